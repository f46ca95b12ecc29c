/*
 * Carries the request metadata for one calculation run as JSON, with every value kept as a string
 * and Lombok generating the accessors and constructors.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CalcInfoDto implements Serializable {

    /**
     * This fixed value is what Java serialization compares when an instance is read back.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("RequestID")
    private String requestID;

    @JsonProperty("Version")
    private String version;

    @JsonProperty("SentTime")
    private String sentTime;

    @JsonProperty("BusinessDate")
    private String businessDate;

    @JsonProperty("CycleCode")
    private String cycleCode;

    /**
     * The run number is kept as text, so no numeric parsing or range check happens here.
     */
    @JsonProperty("RunNumber")
    private String runNumber;

    @JsonProperty("Time")
    private String time;

}
