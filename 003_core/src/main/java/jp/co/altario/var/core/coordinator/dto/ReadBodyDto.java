/*
 * Request body for a read: a base date and the folder to read from.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The constructor's argument order matches the field order: baseDate, then inputFilesFolder.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor

/**
 *ファイル読み込み依頼POST時リクエストボディDTO
 *
 */
public class ReadBodyDto implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 基準日 */
    private String baseDate;

    /** ファイル読み込み対象フォルダ */
    private String inputFilesFolder;

}
