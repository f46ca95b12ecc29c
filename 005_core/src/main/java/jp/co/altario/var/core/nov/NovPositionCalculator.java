/*
 * Computes NOV per silo from positions. calculateNov orders the position map by key, then
 * aggregateNov values each position, adds the values per silo in a double map and rounds each
 * total up to a long. The silo is the aggregation group up to its first underscore, so several
 * aggregation groups can share one total. Both methods are static and the class has no instance
 * fields, so the singleton from getInstance carries no state. Trace strings are built only when
 * isTraceEnabled is true.
 */
package jp.co.altario.var.core.nov;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.BpfInstrumentDto;
import jp.co.altario.var.core.dto.NovInDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NOV算出処理クラス
 */
public final class NovPositionCalculator {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(NovPositionCalculator.class);
    
    /** インスタンス */
    private static final NovPositionCalculator instance = new NovPositionCalculator();

    /** コンストラクタ*/
    private NovPositionCalculator() {
    }

    /**
     * インスタンスを取得する。
     */
    public static NovPositionCalculator getInstance() {
        // The calculation methods are static, so they can also be called without this instance.
        return instance;
    }
    
    /**
     * NOV算出処理<br>
     * ポジションDTOマップを金融商品コード順に並べ替え、<br>
     * SILO毎にNOVを集計する。<br>
     * 
     * @param novInDto ポジションDTOマップ、BPF用金融商品マスタDTOマップ、BPF用価格マップ
     * @return SILO毎のNOV集約値マップ
     */
    public static Map<String, Long> calculateNov(final NovInDto novInDto) {
        
        // Info codes I0003 and I0004 bracket the whole calculation in the log.
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0003));

        // positionDtoMap must not be null; streaming its entries below would throw
        // NullPointerException.
        Map<String, PositionDto> positionDtoMap = novInDto.positionDtoMap;
        
        // TRACE出力
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR003,
                    "positionDtoMap: " + positionDtoMap));
        }
        
        // キー順にソート
        LinkedHashMap<String, PositionDto> tmpPositionDtoMap = new LinkedHashMap<String, PositionDto>();
        // Keys are compared in String natural order, so 'B10' sorts before 'B2' and after 'A1',
        // and the LinkedHashMap keeps that order. Each silo is summed in this order, so its
        // floating point total comes out the same for the same input.
        positionDtoMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEachOrdered(x -> tmpPositionDtoMap.put(x.getKey(), x.getValue()));
        // Only the local variable is replaced; novInDto.positionDtoMap itself stays unsorted.
        positionDtoMap = tmpPositionDtoMap;
        
        // TRACE出力
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR004,
                    "positionDtoMap: " + positionDtoMap));
        }
        
        Map<String, Long> novMap = NovPositionCalculator.aggregateNov(novInDto.bpfInstrumentDtoMap, novInDto.bpfPriceMap, positionDtoMap);
        
        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0004));
        
        return novMap;
    }
    
    /**
     * NOV集約処理 <br>
     * ポジションDTOを元に、NOVを算出し、SILO毎に集約する。
     * 
     * @param bpfInstrumentDtoMap BPF用金融商品マスタDTOマップ
     * @param bpfPriceMap BPF用価格マップ
     * @param positionDtoMap ポジションDTOマップ
     * @return sumNov NOV集約値マップ
     */
    private static Map<String, Long> aggregateNov(final Map<String, BpfInstrumentDto> bpfInstrumentDtoMap,
            final Map<String, Double> bpfPriceMap, final Map<String, PositionDto> positionDtoMap) {
        
        Map<String, Long> novResultMap = new HashMap<String, Long>();
        Map<String, Double> siloNovMap = new HashMap<String, Double>();

        // Debug codes D0013 and D0014 bracket the aggregation in the log.
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0013));
        // TRACE出力
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0013,
                    "bpfInstrumentDtoMap: " + bpfInstrumentDtoMap + "; "
                  + "bpfPriceMap: " + bpfPriceMap + "; "
                  + "positionDtoMap: " + positionDtoMap));
        }
        
        
        // The instrument code used for both lookups comes from each DTO, not from the map key.
        for (final PositionDto positionDto : positionDtoMap.values()) {
            
            //キー（金融商品コード）
            final String loopKey = positionDto.getJsccInstrumentCode();
            
            //変数宣言
            double nov = 0.0;//NOV
            
            //網掛け現引値
            double longOptionValue = 0.0;
            
            //網掛け現渡値
            double shortOptionValue = 0.0;
            
            //②ループ毎にポジションDTOから値を取得する。
            //正味ポジション数量
            final long netPosition = positionDto.getNetPosition();
            
            //未カバー買ポジション数量
            final long nakedLongQuantity = positionDto.getNakedLongQuantity();
            
            //未カバー売ポジション数量
            final long nakedShortQuantity = positionDto.getNakedShortQuantity();
            
            //③取得したキーから、BPF用金融商品マスタDTOマップ（bpfInstrumentDtoMap）と価格マップ（bpfPriceMap）を参照し、
            //金融商品マスタDTO（BpfInstrumentDto）、価格（price）、契約サイズ（contractSize)を取得する。
            final BpfInstrumentDto bpfInstrumentDto = bpfInstrumentDtoMap.get(loopKey);
            // The Double from bpfPriceMap is unboxed, so a missing price throws
            // NullPointerException; a missing instrument DTO fails the same way on the next line.
            final double price = bpfPriceMap.get(loopKey);
            // Contract size is stored as text; a non-numeric value throws NumberFormatException
            // and ends the whole run.
            final long contractSize = Long.parseLong(bpfInstrumentDto.getContractSize());
            
            //集約グループ
            String aggregationGroup = bpfInstrumentDto.getAggregationGroup();
            
            //⑤「正味ポジション数量（netPosition）≠0」の場合、
            if (0L != netPosition) {
                
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    // With a non-zero net position, only the net position is used and the naked
                    // quantities are ignored. This trace runs before nov is set, so it shows 0.0.
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey: " + loopKey + "; "
                          + "netPosition: " + netPosition + "; "
                          + "price: " + price + "; "
                          + "contractSize: " + contractSize,
                          "nov: " + nov));
                }
                
                // The long operands widen to double, so NOV keeps the sign of the net position,
                // e.g. -3 × 1500.5 × 100 = -450150.0.
                nov = netPosition * price * contractSize ;
                
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                            "nov: " + nov));
                }
                
            } else {
                //⑥「正味ポジション数量（netPosition）=0」の場合、
                //網掛け現引値 = 価格（price） * 未カバー買ポジション数量（nakedLongQuantity） * 契約サイズ
                
                           
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey: " + loopKey + "; "
                          + "nakedLongQuantity: " + nakedLongQuantity + "; "
                          + "price: " + price + "; "
                          + "contractSize: " + contractSize,
                          "longOptionValue: " + longOptionValue));
                }
                
                // With a zero net position the two naked sides are valued separately, e.g. 5 ×
                // 200.0 × 10 = 10000.0. The first multiply already yields a double, so the long
                // quantity cannot overflow here.
                longOptionValue = nakedLongQuantity * price  * contractSize;
                
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                            "longOptionValue: " + longOptionValue));
                }
                
                //網掛け現渡値 = 価格（price） * 未カバー売ポジション数量（nakedShortQuantity） * 契約サイズ
                
                             
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey: " + loopKey + "; "
                          + "nakedShortQuantity: " + nakedShortQuantity + "; "
                          + "price: " + price + "; "
                          + "contractSize: " + contractSize,
                          "shortOptionValue: " + shortOptionValue));
                }
                
                // The short side is valued the same way, e.g. 2 × 200.0 × 10 = 4000.0.
                shortOptionValue = nakedShortQuantity * price  * contractSize ;
                
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                            "shortOptionValue: " + shortOptionValue));
                }
                
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    // NOV is the long value minus the short value: 10000.0 - 4000.0 = 6000.0 in
                    // the example. With both naked quantities zero it is 0.0, which still creates
                    // the silo entry below.
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey: " + loopKey + "; "
                          + "longOptionValue: " + longOptionValue + "; "
                          + "shortOptionValue: " + shortOptionValue,
                          "nov: " + nov));
                }
                
                //nov = 網掛け現引値 - 網掛け現渡値
                nov = longOptionValue - shortOptionValue;
                
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                            "nov: " + nov));
                }
                
            }

            
            // 集約グループの"_"より前をSILOとする
            final int indexOf = aggregationGroup.indexOf("_");
            // Only the first underscore counts: 'AB_01_X' gives silo 'AB'. A group without an
            // underscore, such as 'AB', is its own silo, so both fall into the same total.
            if (indexOf != -1) {
                aggregationGroup = aggregationGroup.substring(0, indexOf);
            }
            
            final String silo = aggregationGroup;
            final double sumNov;

            // The first position of a silo stores its NOV; later ones add to the running total,
            // e.g. 6000.0 then -450150.0 gives -444150.0.
            Double sumNovObj = siloNovMap.get(silo);
            if (sumNovObj == null) {
                siloNovMap.put(silo, nov);
            } else {
                sumNov = sumNovObj;
                            
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "silo: " + silo + "; "
                          + "sumNov: " + sumNov + "; "
                          + "nov: " + nov,
                          0));
                }
                
                //sumNov = sumNov + nov
                siloNovMap.replace(silo, sumNov + nov);

                
                // TRACE出力
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                            "sumNov: " + siloNovMap.get(silo)));
                }
                            
            }
            
        }
        
        // Totals are converted only after every position is summed, so rounding happens once per
        // silo rather than once per position.
        for (Map.Entry<String, Double> entry : siloNovMap.entrySet()) {
        
        //キー（SILO）
            final String loopKey = entry.getKey();
            double sumNov = entry.getValue();
            
            
         // TRACE出力
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR005,
                        "loopKey: " + loopKey + "; "
                      + "sumNov: " + sumNov,
                      0));
            }
            
        
            // Math.ceil rounds toward positive infinity: 1234.2 becomes 1235 and -444150.7 becomes
            // -444150. A total beyond the long range saturates at Long.MAX_VALUE or Long.MIN_VALUE
            // in the cast.
            novResultMap.put(loopKey, (long) Math.ceil(sumNov));
        
        
         // Put後の合計値出力
            if (logger.isTraceEnabled()) {
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR006,
                        "sumNov: " + novResultMap.get(loopKey)));
            }
        
        }
    

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0014));
        
     // TRACE出力
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0014,
                    "novCalculationRetMap: " + novResultMap));
        }
                
        // With no positions both loops are skipped and an empty map is returned, not null.
        return novResultMap;
        
    }
}
