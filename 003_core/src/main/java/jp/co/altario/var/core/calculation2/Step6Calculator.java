/*
 * Applies the offset-limit step to the per-key results of the scenario averaging. The result map
 * and the ratio map go to SiloOffsetLimitCalculator, whose output becomes the new result map. The
 * sign map is rebuilt as that output overlaid with the earlier sign entries.
 */
package jp.co.altario.var.core.calculation2;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.Step6RetDto;
import jp.co.altario.var.core.dto.OffsetLimitDto;
import jp.co.altario.var.core.dto.RatioDto;
import jp.co.altario.var.core.dto.Step5RetDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.offset.SiloOffsetLimitCalculator;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Step6Calculator {
    private static final Logger logger = LoggerFactory.getLogger(Step6Calculator.class);
    private static final Step6Calculator instance = new Step6Calculator();

    private Step6Calculator() { }

    public static Step6Calculator getInstance() {
        return instance;
    }

    /**
     * Returns a new Step6RetDto; step5RetDto's result map is handed to the offset calculation by
     * reference, not copied here.
     */
    public static Step6RetDto calculateStep6(Step5RetDto step5RetDto, Map<String, RatioDto> ratioDtoMap) {
        Step6RetDto calcResult = new Step6RetDto();
        OffsetLimitDto offsetLimitDto = new OffsetLimitDto();

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0111));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0111, "step5RetDto: " + step5RetDto));
        }

        offsetLimitDto.calculationRetMap = step5RetDto.hsCalculationRetMap;
        offsetLimitDto.ratioDtoMap = ratioDtoMap;

        calcResult.hsCalculationRetMap = SiloOffsetLimitCalculator.calculateSiloOffsetLimit(offsetLimitDto);

        // Maps merge
        Map<String, Long> hsCalculationSignRetMap = new HashMap<>(calcResult.hsCalculationRetMap);
        // putAll runs after the copy, so for a key in both maps the value from step5's sign map
        // replaces the offset-adjusted one.
        hsCalculationSignRetMap.putAll(step5RetDto.hsCalculationSignRetMap);
        calcResult.hsCalculationSignRetMap = hsCalculationSignRetMap;

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0112));
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0112, "step6RetDto: " + calcResult));
        }

        return calcResult;
    }
}
