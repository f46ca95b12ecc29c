/*
 * Reads the "vmaVersion" key from the classpath resource /vmaVersion.properties into a single
 * shared instance and writes it to the log. Callers get the instance with getInstance() and call
 * outVmaVersionToLog() to load the value. Until that call succeeds, getVmaVersion() returns an
 * empty string.
 */
package jp.co.altario.var.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VMAバージョン
 *
 */
public final class OutputVmaVersion {
    /** ロガー */
    private static final Logger log = LoggerFactory.getLogger(OutputVmaVersion.class);

    /**
     * コンストラクタ
     */
    private OutputVmaVersion() {
    }
    
    /**
     * 自クラスインスタンス
     */
    private static final OutputVmaVersion INSTANCE = new OutputVmaVersion();
    
    /**
     * VMAバージョン
     */
    private String vmaVersion = "";
    
    /**
     * プロパティファイル のパス
     */
    private String vmaPropertyFilePath = "/vmaVersion.properties";
    
    /**
     * VMAバージョンを出力するクラスのインスタンスを取得する
     * <br/>
     * @return VMAバージョンを出力するクラスのインスタンス
     */
    public static OutputVmaVersion getInstance() {
        return INSTANCE;
    }

    /**
     * VMAバージョンを取得する。
     * @return VMAバージョンプロパティの値
     */
    public String getVmaVersion() {
        // Holds whatever the last successful outVmaVersionToLog() call stored, or the initial
        // empty string.
        return vmaVersion;
    }
    
    /**
     * VMAバージョンをログに出力する。
     */
    public void outVmaVersionToLog() {
        // getResourceAsStream returns null when the resource is absent. The InputStreamReader
        // constructor in the try header then throws a NullPointerException, which the catch below
        // handles.
        InputStream inputStream = OutputVmaVersion.class.getResourceAsStream(vmaPropertyFilePath);

        // Closing the reader also closes the resource stream. The reader decodes with the platform
        // default charset.
        try (BufferedReader bufferedReader =
            new BufferedReader(new InputStreamReader(inputStream));) {
            
            Properties vmaVerProperties = new Properties();
            vmaVerProperties.load(bufferedReader);

            // A missing key yields the empty default, so the field is never set to null here.
            vmaVersion = vmaVerProperties.getProperty("vmaVersion", "");
            log.info("VMA Version: " + vmaVersion);
            
        } catch (Exception e) {
            // The failure is only logged and not rethrown, so vmaVersion keeps its previous value.
            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
            log.error(e.getMessage(), e);
        }
    }

}
