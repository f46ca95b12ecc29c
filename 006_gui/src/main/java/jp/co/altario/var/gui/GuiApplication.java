/*
 * Launches the Spring Boot application, then acts as its ApplicationRunner to prepare the
 * calculation window. run tags the thread's log context with a random request ID and locates
 * calculation.properties. It builds a hidden CalculationGui for that path. When the file exists,
 * it copies every entry into the GUI's static property map and fills the position file, input
 * folder and output folder fields from it.
 */
package jp.co.altario.var.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import jp.co.altario.var.common.OutputVmaVersion;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;
import jp.co.altario.var.gui.constant.CommonGuiConstant;
import jp.co.altario.var.gui.view.CalculationGui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

/**SpringBoot起動におけるapplicationクラス
 */
@SpringBootApplication
@ComponentScan(basePackages="jp.co.altario.var.*")
public class GuiApplication implements ApplicationRunner {

	/** ロガー。 */
	private static final Logger log = LoggerFactory.getLogger(GuiApplication.class);
	/** 検証済プロパティファイルパス */
	private String propertyFilePath = null;
	/** 計算プロパティファイルの入出力設定値取得用Propertiesオブジェクト */
	private Properties properties = new Properties();
	/**
	 * メインメソッド
	 * @param args 引数
	 */
	public static void main(final String[] args) {
		// GUI表示を可能にするためheadlessモードを無効化する
		System.setProperty("java.awt.headless", "false");

		// Builds the Spring context; after startup Spring calls run below on this bean.
		SpringApplication.run(GuiApplication.class, args);
	}

	/**propertiesオブジェクトゲッター
	 * @return propertiesオブジェクト
	 */
	public Properties getProperties() {
		// Holds whatever run loaded from calculation.properties; stays empty when the file is
		// missing or fails to load.
		return properties;
	}

	/**VaR算出モジュール起動用run関数
	 * @param args ApplicationArguments
	 */
	@Override
	public void run(final ApplicationArguments args) {
		try {
			// VaRモジュールのバージョン情報ログ
			OutputVmaVersion.getInstance().outVmaVersionToLog();
			// 新しいリクエストIDを生成する。
			String reqId = UUID.randomUUID().toString();
			//現在のスレッドのMapped Diagnostic Context(MDC(NDCの強化版))に新しい値を追加する。
			MDC.put("req-id", reqId);

			// calculation.propertiesファイルのフォルダパスを取得
			var dirCalProp = PropertyUtil.getPropertyParam(CommonGuiConstant.STR_VAR_GUI_PROPERTY);

			String jarPath = null;
			//  var.gui.propertyが指定されていない場合、class.pathから同じフォルダの
			//  calculation.propertiesを参照する
			if (dirCalProp == null) {
				// java.class.pathを取得
				jarPath = System.getProperty("java.class.path");
				// Keeps the class path up to its last separator, e.g. /opt/app/var-gui.jar gives
				// /opt/app/ and so /opt/app/calculation.properties; with no separator the prefix
				// is empty and the file name is resolved against the working directory.
				int last = jarPath.lastIndexOf(File.separator);
				dirCalProp = jarPath.substring(0, last + 1);
				propertyFilePath = dirCalProp + CommonGuiConstant.PROPERTY_FILE_NAME;
			} else {
				// The configured directory is joined with a literal slash rather than
				// File.separator.
				propertyFilePath = dirCalProp + "/" + CommonGuiConstant.PROPERTY_FILE_NAME;
			}

			var calculationGui = new CalculationGui(propertyFilePath, reqId);

			// JFrameのvisibleをfalseに
			calculationGui.setVisible(false);
			File propertyFile = new File(propertyFilePath);

			// テキストボックスへ再取得した各種入出力情報、設定を流し込み
			// プロパティファイルが存在している場合
			if (propertyFile.exists()) {
				try (var fileInputStream = new FileInputStream(propertyFilePath)) {
					properties.load(fileInputStream);
					// プロパティファイルの全KeyValueペアを読み込み
					for (Map.Entry<Object, Object> propertyEntry : properties.entrySet()) {
						// 文字列型に変換
						String propertyKey = propertyEntry.getKey().toString();
						// Each entry overwrites any value already stored under the same key in
						// CalculationGui's static map.
						String propertyValue = propertyEntry.getValue().toString();
						// 値を書き換え
						CalculationGui.getPropertyMap().put(propertyKey, propertyValue);
					}

					// HashMapからテキストボックスに設定
					calculationGui.getPositionFileText().setText(CalculationGui.getPropertyMap()
							.get(CommonGuiConstant.POSITION_FILE_KEY));
					calculationGui.getInputFilesFolderText().setText(CalculationGui.getPropertyMap()
							.get(CommonGuiConstant.INPUT_FILES_FOLDER_KEY));
					calculationGui.getOutputFileFolderText().setText(CalculationGui.getPropertyMap()
							.get(CommonGuiConstant.OUTPUT_FILE_FOLDER_KEY));
				} catch (IOException io) {
					// A read failure is logged with message ES000 and its stack trace, and run
					// then returns without filling the text fields.
					log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
					log.error(io.getMessage(), io);
				}
			}
		} catch (Exception e) {
			// Catching every exception here keeps a failure in version logging, path resolution or
			// GUI construction from propagating out of run into Spring startup.
			log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
			log.error(e.getMessage(), e);
		}
	}
}
