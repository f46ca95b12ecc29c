/*
 * Serializable holder for one aggregation-group ratio row with up to two named double parameters.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Equality covers all nine fields including both doubles, and the all-args constructor takes them
 * in declaration order from level to paramValue02.
 */
@Data
@AllArgsConstructor // 全引数付きコンストラクタ
@NoArgsConstructor
@ToString
public class RatioDto implements Serializable {
    /* 集計フラグ */
    private String level;

    /* 集計グループ */
    private String aggregationGroup;

    /* 親集計グループ */
    private String parentAggregationGroup;

    /* 集計タイプ */
    private String type;

    /* パラメータ数 */
    private int numberOfParam;

    /* パラメータ名01 */
    private String paramName01;

    /* パラメータ値01 */
    private double paramValue01;

    /* パラメータ名02 */
    private String paramName02;

    /* パラメータ値02 */
    private double paramValue02;
}
