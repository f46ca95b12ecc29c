/*
 * Writes one CSV file that holds a calculation's input and its per-silo results. exportCsv opens
 * calcDir/calcResultFileName and writes the calcInfo header followed by one row for the
 * CalcInfoDto. It then uses CalcMode to pick a second header and a result list from
 * CalculationRetDto, and writes one row for each list element. writeRow turns any bean into a
 * comma-separated CRLF line by calling the getter of each non-static declared field. Any file or
 * reflection failure is logged and rethrown as BusinessSystemException.
 */
package jp.co.altario.var.core.calc;

import java.beans.PropertyDescriptor;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import jp.co.altario.var.core.coordinator.dto.CalculationRetDto;
import jp.co.altario.var.core.dto.CalcInfoDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CSV形式データ出力処理を行うクラスです。
 */
public final class CalcCsvExporter {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(CalcCsvExporter.class);

    /**
     * インスタンス生成します。
     */
    private CalcCsvExporter() {
        //シングルトン実装
    }

    /**
     * インスタンス生成します。
     */
    private static final CalcCsvExporter instance = new CalcCsvExporter();

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス
     */
    public static CalcCsvExporter getInstance() {
        // The instance has no fields, and both exportCsv and writeRow are static, so callers can
        // use them without going through it.
        return instance;
    }

    /**
      * 計算入力情報と計算結果をCSVファイルに出力します.
      *
      * @param calcMode モード
      * @param calcDir 計算結果出力フォルダパス
      * @param calcResultFileName 計算結果ファイル名
      * @param calcInfo 計算入力情報
      * @param calculationRetDto 計算結果
      */
     public static void exportCsv(final CalcMode calcMode, final String calcDir, final String calcResultFileName,
             final CalcInfoDto calcInfo, final CalculationRetDto calculationRetDto) {

         //CsvHeader
         String calcInfoHeader = PropertyUtil.getCsvHeader("calcInfo");
         //指定した計算オプションCSVヘッダ
         String calcModeHeader = null;
         //指定した計算オプションリストデータ
         List<?> calcDtoList = null;

         // Logged before the file is opened and paired with I0047 after the writer has closed; a
         // failure logs E0502 instead, and I0047 is never reached.
         logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0046));

         //ファイル出力
         try (PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(calcDir + "/" + calcResultFileName)));) {
             //ヘッダ作成（計算用）
             pw.write(calcInfoHeader);
             //改行
             pw.write("\r\n");

             //データ内容
             writeRow(calcInfo, pw);

             //全機能
             if (calcMode == CalcMode.ALL) {
                 //ヘッダ
                 calcModeHeader = PropertyUtil.getCsvHeader("calcAll");
                 //結果Dto
                 calcDtoList = calculationRetDto.getCalcAllDtoList();
             }
             //VarMargin計算機能
             if (calcMode == CalcMode.VARMARGIN) {
                 //ヘッダ
                 calcModeHeader = PropertyUtil.getCsvHeader("calcVarMargin");
                 //結果Dto
                 calcDtoList = calculationRetDto.getCalcVarMarginDtoList();
             }
             //AddOnCharge計算機能
             if (calcMode == CalcMode.ADDONCHARGE) {
                 //ヘッダ
                 calcModeHeader = PropertyUtil.getCsvHeader("calcAddOnCharge");
                 //結果Dto
                 calcDtoList = calculationRetDto.getCalcAddOnChargeDtoList();
             }
             //Varrisk計算機能
             if (calcMode == CalcMode.VARRISK) {
                 //ヘッダ
                 calcModeHeader = PropertyUtil.getCsvHeader("calcVarRisk");
                 //結果Dto
                 calcDtoList = calculationRetDto.getCalcVarRiskDtoList();
             }
             //StressAddOnMargin計算機能
             if (calcMode == CalcMode.STRESSADDONMARGIN) {
                 //ヘッダ
                 calcModeHeader = PropertyUtil.getCsvHeader("calcStressAddOnMargin");
                 //結果Dto
                 calcDtoList = calculationRetDto.getCalcStressAddOnMarginDtoList();
             }

             //ヘッダ
             pw.write(calcModeHeader);
             //改行
             pw.write("\r\n");

             //各リストの項目値の取得
             for (Object obj : calcDtoList) {
                 //Rowデータ出力
                 writeRow(obj, pw);
             }
             // PrintWriter does not throw on write failures and only sets an internal flag.
             // checkError flushes the buffer and reports that flag, so throwing here sends a
             // failed write into the catch below.
             if (pw.checkError()) {
                 throw new IOException("CSV write error: " + calcDir + "/" + calcResultFileName);
             }

         } catch (IOException e) {
             // This catch also covers the FileWriter constructor, for example when calcDir does
             // not exist. The cause is logged only as text, and the BusinessSystemException is
             // built with null.
             logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0502));
             logger.error(e.toString());
             throw new BusinessSystemException(null);
         }

         logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0047));

     }

     /**
      * 値を書き込みます.
      *
      * @param obj オブジェクト
      * @param pw PrintWriter
      */
     private static void writeRow(final Object obj, final PrintWriter pw) {

         // Only fields declared on the object's own class are read, not inherited ones. The column
         // order is the order getDeclaredFields returns, and it has to line up with the header
         // taken from PropertyUtil.
         Class<?> settingClazz = obj.getClass();
         Field[] fieldList = settingClazz.getDeclaredFields();
         //Rowデータ項目区切り制御用フラグ
         boolean delimiter = false;
         try {

             // A comma goes before each kept value except the first, so a bean with non-static
             // fields a=1 and b=null gives "1,null" plus CRLF. Static fields are skipped before
             // the flag is set, so they never take the first-column slot.
             for (Field field : fieldList) {
                 //static項目の場合、除外します
                 if (Modifier.isStatic(field.getModifiers())) {
                     continue;
                 }

                 //区切りフラグ制御
                 if (delimiter) {
                     pw.write(",");
                 }
                 //区切り増加判定
                 delimiter = true;
                 // This PropertyDescriptor constructor needs both a getter (getX, or isX for
                 // boolean) and a setter named after the field. If either is missing it throws
                 // IntrospectionException, which the catch below handles.
                 PropertyDescriptor pd = new PropertyDescriptor(field.getName(), settingClazz);
                 // A null property value is written as the text "null" by String.valueOf, not as
                 // an empty column.
                 Object result = pd.getReadMethod().invoke(obj);
                 //書き込み情報
                 pw.write(String.valueOf(result));

             }
             //改行
             pw.write("\r\n");
         } catch (Exception e) {
             // Reflection failures end the same way as file errors in exportCsv: E0502 is logged
             // and BusinessSystemException propagates to the caller.
             logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0502));
             logger.error(e.toString());
             throw new BusinessSystemException(null);
         }
     }
}
