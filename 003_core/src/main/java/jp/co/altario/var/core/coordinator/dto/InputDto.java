/*
 * Carries the inputs of one run as plain strings: base date, position file path, input CSV folder,
 * output folder, output file name and output type.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok adds accessors, equals, hashCode and toString, and the all-args constructor takes the six
 * fields in declared order.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor

/**
 *
 * 引数用DTO
 * 
 */
public class InputDto implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 基準日 */
    private String baseDate;

    /** 対象ポジションファイルのフルパス */
    private String positionFile;

    /** 追加証拠金を求める対象となる共通証拠金CSVファイルが格納されているフォルダ */
    private String inputFilesFolder;

    /** 算出結果ファイルの出力フォルダ */
    private String outputFolder;

    /** 算出結果ファイル名 */
    private String outputFileName;

    /** 出力形式 */
    private String outputType;
}
