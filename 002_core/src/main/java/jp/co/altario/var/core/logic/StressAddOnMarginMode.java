/*
 * Singleton holder whose calcMode field is fixed to CalcMode.STRESSADDONMARGIN; getInstance
 * returns the one instance built when the class loads, and the constructor is private.
 */
package jp.co.altario.var.core.logic;

import jp.co.altario.var.core.enumeration.CalcMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StressAddOnMarginMode {
    public static final Logger log = LoggerFactory.getLogger(StressAddOnMarginMode.class);

    public final CalcMode calcMode = CalcMode.STRESSADDONMARGIN;

    private static final StressAddOnMarginMode INSTANCE
            = new StressAddOnMarginMode();

    private StressAddOnMarginMode() {
        // do nothing.
    }

    public static StressAddOnMarginMode getInstance() {
        return INSTANCE;
    }
}
