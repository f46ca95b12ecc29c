package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * パラメータ連携仕様_タグ連携IF Req.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class InputDto implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 基準日(yyyyMMdd)
     */
    private String baseDate;

    /**
     * ポジション取得ファイル
     */
    private String positionFile;

    /**
     * リスクパラメータCSVファイルのフォルダパス
     */
    private String inputFilesFolder;

    /**
     * 証拠金計算結果ファイル出力のフォルダパス
     */
    private String outputFolder;

    /**
     * 証拠金計算結果ファイルの名称（拡張子を除く）
     */
    private String outputFileName;

    /**
     * 証拠金計算結果ファイルの出力形式
     */
    private String outputType;
}
