package jp.co.altario.var.core.dto;

import java.io.Serializable;
import java.util.Map;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Position file read out result dto
 */
@ToString
@EqualsAndHashCode
public class PositionFileReadOutDto implements Serializable {
    /**
     * Calc info dto
     */
    @Getter
    @Setter
    public CalcInfoDto calcInfoDto;

    /**
     * Position data map
     */
    @Getter
    @Setter
    public Map<AccountDto, InstrumentPositionDto> positionDtoMap;

    /**
     * Instrument code exist map
     */
    @Getter
    @Setter
    public Map<String, InstrumentInfoDto> instrumentCodeExistMap;

    /**
     * Instrument code not exist map
     */
    @Getter
    @Setter
    public Map<InstrumentInfoDto, String> instrumentCodeNotExistMap;

    /**
     * Account position data map
     */
    @Getter
    @Setter
    public Map<AccountDto, PositionDto> accountPositionDtoMap;
    
    /**
     * Check result dto
     */
    @Getter
    @Setter
    public CheckOutDto checkOutDto;
    
    /**
     * Constructor
     * 
     * @param calcInfoDto CalcInfoDto
     * @param positionDtoMap Map<AccountDto, InstrumentPositionDto>
     * @param instrumentCodeExistMap Map<String, InstrumentInfoDto>
     * @param instrumentCodeNotExistMap Map<InstrumentInfoDto, String>
     * @param accountPositionDtoMap Map<AccountDto, PositionDto>
     * @param checkOutDto CheckOutDto
     */
    public PositionFileReadOutDto(
            CalcInfoDto calcInfoDto,
            Map<AccountDto, InstrumentPositionDto> positionDtoMap,
            Map<String, InstrumentInfoDto> instrumentCodeExistMap,
            Map<InstrumentInfoDto, String> instrumentCodeNotExistMap,
            Map<AccountDto, PositionDto> accountPositionDtoMap,
            CheckOutDto checkOutDto) {
        // All arguments are kept as given, including the map references. Later changes made by the
        // caller through those maps show up in this object.
        this.calcInfoDto = calcInfoDto;
        // equals and hashCode from Lombok cover all six fields. Comparing two results therefore
        // compares every map entry.
        this.positionDtoMap = positionDtoMap;
        this.instrumentCodeExistMap = instrumentCodeExistMap;
        // This map is keyed the opposite way to instrumentCodeExistMap, with the instrument info
        // as the key and a String as the value.
        this.instrumentCodeNotExistMap = instrumentCodeNotExistMap;
        this.accountPositionDtoMap = accountPositionDtoMap;
        this.checkOutDto = checkOutDto;
    }

    /**
     * Empty constructor
     */
    public PositionFileReadOutDto() {
    }
}
