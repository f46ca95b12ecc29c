/*
 * Logs an INFO line before and after every method execution in the api, cli and gui controller
 * packages and the core coordinator package. The start line holds the target's runtime class name,
 * the method name and the comma-joined argument strings from getArguments. The end line holds the
 * return value from getReturnValue. Any Throwable, from the target or from building the log text,
 * is logged at ERROR and rethrown unchanged, so callers see the same outcome as without the
 * aspect.
 */
package jp.co.altario.var.common.advice;

import java.util.ArrayList;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * ログ出力用クラス
 * <br/> 
 * AOP(Aspect Oriented Programming)を使用して以下を出力する。
 * <br/> 
 * ・メソッドの開始と終了
 * <br/> 
 * ・メソッドの引数、返り値
 * <br/>
 */
@Aspect 
@Component
public class LogAdvice {
    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(LogAdvice.class);
    
    /**
     * 実行前、実行後処理
     * @param proceedingJoinPoint 対象メソッド
     * @return 対象メソッドの処理結果
     * @throws Throwable 対象メソッドで発生した例外
     */
    @Around("execution(* jp.co.altario.var.api.controller..*(..)) "
        + "|| execution(* jp.co.altario.var.cli.controller..*(..)) "
        + "|| execution(* jp.co.altario.var.gui.controller..*(..)) "
        + "|| execution(* jp.co.altario.var.core.coordinator..*(..))")
    public Object invokeAround(
            ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        
        Object result = null;
        try {
            // 完全修飾クラス名とメソッド名で開始ログを組み立てる
            String logMessageStart = "START - "
                + proceedingJoinPoint.getTarget().getClass().getName() + "#"
                + proceedingJoinPoint.getSignature().getName();
            
            // 引数を取得
            logMessageStart += " : " + getArguments(proceedingJoinPoint);

            // STARTログ出力
            log.info(logMessageStart);
            
            // Aroundアノテーション実行メソッドの呼び出し
            result = proceedingJoinPoint.proceed();
            
            // Reached only when proceed() returns normally, so a failing call gets an ERROR entry
            // instead of an END line.
            String logMessageEnd = "END - "
                + proceedingJoinPoint.getTarget().getClass().getName() + "#"
                + proceedingJoinPoint.getSignature().getName();
            
            // 戻り値を取得
            logMessageEnd += " : " + getReturnValue(result);
            
            // ENDログ出力
            log.info(logMessageEnd);

            return result;
        } catch (Throwable e) {
            // 例外処理
            log.error(e.getMessage(), e);
            // Rethrowing the same object keeps the original type and stack trace for the caller.
            throw e;
        }
    }

    /**
     * 実行メソッドの引数を取得。
     * @param proceedingJoinPoint 対象メソッド
     * @return 対象メソッドの引数
     */
    private String getArguments(ProceedingJoinPoint proceedingJoinPoint) {
        
        // The null check guards the later getArgs().length access.
        if (proceedingJoinPoint.getArgs() == null) {
            return "argument is null";
        }
        // 引数取得
        Object[] arguments = proceedingJoinPoint.getArgs();
        // Example: arguments ("a", null, 3) become "a,<null>,3". A method with no arguments gives
        // an empty string, so its START line ends with " : ".
        final ArrayList<String> argumentStrings = new ArrayList<>();
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] != null) {
                String arg = arguments[i].toString();
                argumentStrings.add(arg);
            } else {
                // The placeholder avoids calling toString on a null argument.
                argumentStrings.add("<null>");
            }
        }
            
        return String.join(",", argumentStrings);
    }
    
    /**
     * 戻り値を取得。
     * @param result 対象クラスの戻り値
     * @return 対象クラスの戻り値
     */
    private String getReturnValue(Object result) {
        
        // Void methods and methods that return null both produce this text, so the END line cannot
        // tell them apart.
        if (result == null) {
            return "return value is null";
        }
        return result.toString();
    }
}
