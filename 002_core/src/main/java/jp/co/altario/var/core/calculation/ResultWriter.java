/*
 * Writes a calculation result to a CSV file. The file starts with a header and one row for the
 * calculation info, followed by a header and one row per detail object chosen by the calculation
 * mode. exportCsv opens the file and picks the detail list from CalculationRetDto. writeRow turns
 * each object into a line by reading its non-static fields through their JavaBeans getters. Header
 * text comes from PropertyUtil separately from the fields, so the header and the field order must
 * list columns in the same order. A write or reflection failure is logged with code E0502 and
 * raised as BusinessSystemException.
 */
package jp.co.altario.var.core.calculation;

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
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class ResultWriter {
    /**
     * Single shared instance; the private constructor keeps other instances from being created.
     */
    private final static ResultWriter INSTANCE = new ResultWriter();

    private ResultWriter(){}

    public static ResultWriter getInstance(){
        return INSTANCE;
    }

    @SneakyThrows
    public static void exportCsv(CalcMode mode, String csvPath, String fileName, CalcInfoDto calcInfo, CalculationRetDto calculationRet) {
        String calcInfoCsvHeader = PropertyUtil.getCsvHeader("calcInfo");
        String detailCsvHeader = null;

        List details = null;

        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0046));

        // The path is joined with a forward slash, and every line ends in CRLF. Try-with-resources
        // closes the file before the catch block runs, whether writing succeeded or failed.
        try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(csvPath + "/" + fileName)))) {
            // 計算情報の書き出し
            writer.write(calcInfoCsvHeader);
            writer.write("\r\n");

            writeRow(calcInfo, writer);

            // 計算モードに応じた明細ヘッダーと明細の選択
            if (mode == CalcMode.ALL) {
                // Each mode selects both its header key and the matching list. The checks compare
                // against distinct constants, so at most one of them matches.
                detailCsvHeader = PropertyUtil.getCsvHeader("calcAll");
                details = calculationRet.getCalcAllDtoList();
            }
            if (mode == CalcMode.VARMARGIN) {
                detailCsvHeader = PropertyUtil.getCsvHeader("calcVarMargin");
                details = calculationRet.getCalcVarMarginDtoList();
            }

            if (mode == CalcMode.ADDONCHARGE) {
                detailCsvHeader = PropertyUtil.getCsvHeader("calcAddOnCharge");
                details = calculationRet.getCalcAddOnChargeDtoList();
            }

            if (mode == CalcMode.VARRISK) {
                detailCsvHeader = PropertyUtil.getCsvHeader("calcVarRisk");
                details = calculationRet.getCalcVarRiskDtoList();
            }

            if (mode == CalcMode.STRESSADDONMARGIN) {
                detailCsvHeader = PropertyUtil.getCsvHeader("calcStressAddOnMargin");
                details = calculationRet.getCalcStressAddOnMarginDtoList();
            }

            // ヘッダー
            writer.write(detailCsvHeader);
            writer.write("\r\n");

            for (Object detail : details) {
                // 明細ごとに出力行を作成
                writeRow(detail, writer);
            }
            // PrintWriter swallows IOExceptions, so checkError, which also flushes, is the only
            // sign that a write failed. Throwing here routes that failure to the same catch block
            // as a failed open.
            if (writer.checkError()) {
                throw new IOException("CSV write error: " + csvPath + "/" + fileName);
            }

        } catch (IOException ex) {
            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0502));
            log.error(ex.toString());
            throw new BusinessSystemException(null);
        }

        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0047));
    }

    private static void writeRow(Object target, PrintWriter writer){
        // A comma goes before every column but the first, so a row with values 1 and null becomes
        // 1,null followed by CRLF.
        boolean addComma = false;
        Class<?> clazz = target.getClass();
        // Column order is whatever order getDeclaredFields returns, and the reflection API does
        // not promise that this is declaration order.
        Field[] fields = clazz.getDeclaredFields();
        
        try{
            for (Field field : fields) {
                // static なものは出力しない。
                if (!Modifier.isStatic(field.getModifiers())) {
                    if (addComma) {
                        writer.write(",");
                    }
                    addComma = true;
                    // The two-argument PropertyDescriptor constructor needs both a getter and a
                    // setter for the field; otherwise it throws IntrospectionException, which the
                    // catch below turns into BusinessSystemException. Values are written with
                    // String.valueOf, so a null property appears as the text null.
                    PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
                    Method getter = pd.getReadMethod();
                    Object o = getter.invoke(target);
                    // 詰め替えしているわけでもないのでそのまま書き込む
                    writer.write(String.valueOf(o));
                }
            }

            // 改行
            writer.write("\r\n");
        } catch (Exception e) {
            // A failure partway through a row leaves the columns already written in the file.
            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0502));
            log.error(e.toString());
            throw new BusinessSystemException(null);
        }
    }
}
