/*
 * Singleton holder whose calcMode field is fixed to CalcMode.ALL; getInstance returns the one
 * shared instance created at class load.
 */
package jp.co.altario.var.core.logic;

import jp.co.altario.var.core.enumeration.CalcMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CalcModeAllMode {
    public static final Logger log = LoggerFactory.getLogger(CalcModeAllMode.class);

    public final CalcMode calcMode = CalcMode.ALL;

    private static final CalcModeAllMode INSTANCE
            = new CalcModeAllMode();

    private CalcModeAllMode() {
        // dummy.
    }

    public static CalcModeAllMode getInstance() {
        return INSTANCE;
    }
}
