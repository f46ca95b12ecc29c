/*
 * Writes one calculation's results to a CSV file. The file has a header and one row for the
 * calculation-info DTO, then a second header and one row per result DTO. The calculation mode
 * picks which result list and header are written. Rows come from writeRow, which reads every
 * non-static declared field of a record through its bean getter. Any write or reflection failure
 * is logged and rethrown as BusinessSystemException.
 */
package jp.co.altario.var.core.result;

import java.beans.PropertyDescriptor;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 計算結果をCSVファイルに出力するクラス。
 */
public final class CalcCsvExporter {

	/**
	 * ログ
	 */
	private static final Logger log = LoggerFactory.getLogger(CalcCsvExporter.class);

	/**
	 * シングルトンインスタンス
	 */
	private static final CalcCsvExporter instance = new CalcCsvExporter();

	/**
	 * プライベートコンストラクタ
	 */
	private CalcCsvExporter() {
		super();
	}

	/**
	 * インスタンス取得
	 */
	public static CalcCsvExporter getInstance() {
		return instance;
	}

	/**
	 * 計算結果をCSVに出力する
	 *
	 * @param calcMode
	 *            計算モード
	 * @param dirPath
	 *            ディレクトリパス
	 * @param csvFileName
	 *            ファイル名
	 * @param calcInfoDto
	 *            計算情報Dto
	 * @param calculationRetDto
	 *            計算サーバ実行結果Dto
	 */
	public static void writeCsv(final int calcMode, final String dirPath, final String csvFileName,
			final CalcInfoDto calcInfoDto, final CalculationRetDto calculationRetDto) {

		/** CSVヘッダーを取得 */
		final String calcInfoHeader = PropertyUtil.getCsvHeader("calcInfo");
		List<?> tempList = null;
		String calcHeader = null;

		/** CSVファイル書き込み開始 */
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0046));

		// The file path is directory plus "/" plus file name. FileWriter replaces an existing
		// file. Try-with-resources closes the writer on both the normal path and the error path.
		try (PrintWriter outFile = new PrintWriter(
				new BufferedWriter(new FileWriter(dirPath + "/" + csvFileName)));) {

			// CSVヘッダー・DTOのレコードを条件分岐・書き込み
			// 計算情報DTO
			outFile.write(calcInfoHeader);
			// Headers and rows both end in CRLF, so every line of the file has the same line
			// ending.
			outFile.write("\r\n");
			writeRow(calcInfoDto, outFile);

			// 計算情報：計算モードに応じてCSVヘッダーを変更
			if (0 == calcMode) {
				calcHeader = PropertyUtil.getCsvHeader("calcAll");
				tempList = calculationRetDto.getCalcAllDtoList();
			}
			// Mode 0 writes the full-result list under the calcAll header, and mode 1 writes the
			// VaR-margin list under the calcVarMargin header.
			if (1 == calcMode) {
				calcHeader = PropertyUtil.getCsvHeader("calcVarMargin");
				tempList = calculationRetDto.getCalcVarMarginDtoList();
			}
			outFile.write(calcHeader);
			outFile.write("\r\n");
			for (final Object paramDto : tempList) {
				writeRow(paramDto, outFile);
			}
			// PrintWriter does not throw on write errors. checkError flushes and reports whether
			// an error occurred, and turning it into an IOException sends it to the same catch
			// block.
			if (outFile.checkError()) {
				throw new IOException("CSV write error: " + dirPath + "/" + csvFileName);
			}
		} catch (final IOException e) {
			log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0502));
			log.error(e.toString());
			throw new BusinessSystemException(null);
		}

		/** CSVファイル書き込み終了 */
		log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0047));
	}

	/**
	 * レコードを追記する。
	 *
	 * @param record
	 *            出力レコード
	 * @param writer
	 *            PrintWriter
	 */
	private static void writeRow(final Object record, final PrintWriter writer) {

		// 初期処理
		final Class<?> clazz = record.getClass();
		// getDeclaredFields returns only the runtime class's own fields, so fields inherited from
		// a superclass are not written.
		final Field[] declaredFields = clazz.getDeclaredFields();
		boolean fieldWritten = false;

		try {

			// 行書き込み動作
			for (final Field field : declaredFields) {

				if (Modifier.isStatic(field.getModifiers())) {

					// 静的変数の場合：何もしない
					continue;

				} else {

					// The flag is set after the first written field, so a comma goes before every
					// field except the first.
					if (fieldWritten) {

						// 要素間カンマを書き込む
						writer.write(",");
					}

					// 要素の値を書き込む
					fieldWritten = true;
					// PropertyDescriptor needs a getter matching the field name. If none exists it
					// throws, and the catch block below turns that into BusinessSystemException.
					final PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
					final Method method = pd.getReadMethod();
					final Object retObj = method.invoke(record);
					// String.valueOf writes a null getter result as the text null.
					writer.write(String.valueOf(retObj));
				}
			}

			// レコード終了
			writer.write("\r\n");

		} catch (final Exception e) {
			log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0502));
			log.error(e.toString());
			throw new BusinessSystemException(null);
		}
	}
}
