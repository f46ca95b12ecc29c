/*
 * Holds two folder settings as strings: a relative path used in a request URL and a parameter
 * folder.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes urlParam first, then jpxParameterFolder.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
/**
 *
 * ファイル読み込み依頼リクエスト引数用DTO
 * URLパス指定(ルート配下の相対フォルダパス)を設定
 *
 */
public class ReadApiInDto implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** URLパス(相対フォルダパス) */
    private String urlParam;

    /** JPXパラメータフォルダ */
    private String jpxParameterFolder;

}
