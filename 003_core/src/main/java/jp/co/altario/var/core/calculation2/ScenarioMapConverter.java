/*
 * Collapses the group, instrument and scenario PnL maps from step one into one scenario map per
 * aggregation group, then rolls each group's totals into every ancestor key derived from the
 * underscores in the group name. calculateStep2 passes each instrument map to
 * accumulateScenarioPnl, which prefixes scenario keys with H_ and sums them per group, requiring
 * every instrument in a group to carry the same scenario keys. The per-group totals then go to
 * mergeParentKeys. Any mismatch in scenario key sets, whether within a group or between a group
 * and an ancestor, is logged and raised as a ServiceSystemException carrying message E0011.
 */
package jp.co.altario.var.core.calculation2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.ServiceSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 処理名　：ScenarioMapConverter
 * 処理概要：バッチ処理：VaR計算処理：ステップ２：ScenarioMapConverter
 */
public final class ScenarioMapConverter {

    /**
     * インスタンス
     */
    private final static ScenarioMapConverter instance = new ScenarioMapConverter();
    
    /**
     * コンストラクタ
     */
    private ScenarioMapConverter() {
    };

    /**
     * MLC : ScenarioMapConverterのユニークなインスタンスを返す。
     */
    public static ScenarioMapConverter getInstance() {
        // ユニークなインスタンスを返す。
        return ScenarioMapConverter.instance;
    }

    /**
     * SLF4J
     */
    private static final Logger logger = LoggerFactory.getLogger(ScenarioMapConverter.class);

    /**
     * PF：シナリオPnlのマップ型をフラットなマップに変換する。<br>
     * 集約グループ毎かつティッカー毎のシナリオPnlを集約グループ毎のシナリオPnlかつ合算（集約グループ
     * には配下のすべてのティッカーのシナリオPnlのリストが保持されるが、リストに含まれる同じシナリオIDに紐づくPnlが合算される） ＜入力＞
     *
     * @param step1RetThreeMap ：Map<String, Map<String, Map<String, Long>>>
     * @return ：Map<String, Map<String, Long>> step2RetMap
     * @throws ServiceSystemException ：業務異常例外
     * @throws ServiceSystemException :システム例外
     */
    public static Map<String, Map<String, Long>> calculateStep2(Map<String, Map<String, Map<String, Long>>> step1RetThreeMap) {

        // ログ出力 デバッグ：処理開始ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0017));
        // The guard skips concatenating the whole input map unless trace logging is on.
        if (logger.isTraceEnabled()) {
            // ログ出力 トレース：パラメータログ
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0017, "step1RetThreeMap: " + step1RetThreeMap));
        }

        // ***********************************************************************
        // スクリプションIDに階層情報をつける(H_1のような形)。
        // ***********************************************************************
        Map<String, Map<String, Long>> step2RetMap = new HashMap<>();
        // Pnl計算結果 集約グループ毎-ティッカー毎-スクリプションID毎Pnlループ
        for (Entry<String, Map<String, Map<String, Long>>> scenarioPnlRef : step1RetThreeMap.entrySet()) {

            // 集約グループ
            String loopKey1 = scenarioPnlRef.getKey();
            // Every instrument map of one group is added into the same row of step2RetMap, and the
            // fresh HashMap argument is used only when the group has no row yet. For example,
            // group G with X {1=-100, 2=50} and Y {1=-30, 2=10} ends as G {H_1=-130, H_2=60},
            // whichever instrument the HashMap yields first.
            for (Entry<String, Map<String, Long>> ele1Ref : scenarioPnlRef.getValue().entrySet()) {

                // ティッカー
                String loopKey2 = ele1Ref.getKey();
                // シナリオPnl集合
                Map<String, Long> scenarioPnlMap = ele1Ref.getValue();

                // シナリオPnlを集約グループ毎かつティッカー毎のシナリオPnlを集約グループ毎のシナリオPnlかつ合算
                accumulateScenarioPnl(step2RetMap, loopKey1, scenarioPnlMap, loopKey2, new HashMap<>());

            }
        }

        // 現在は集約グループ単位のシナリオPnlMapが保持されている。
        // これでStep3に進むと、損失シナリオ算出時に合成グループ算出用のシナリオPnlMapが「差分」となり、正常な挙動とならない。
        // そのため、「親キーのシナリオPnlの加算処理」を行う。
        // イニシャルは集約グループであり、親キーの加算を実施し続けると一記号「_」を取り除くーまで延々と加算されてしまう。
        // そのため、「_」の数をカウントし、その数分だけ親キーにするティッカーリストMapを用意しておく。
        // ***********************************************************************
        // シナリオPnlに親キーをセットする。
        // ***********************************************************************
        step2RetMap = mergeParentKeys(step2RetMap);

        // ログ出力 デバッグ：処理終了ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0018));
        // The logged map now also holds the ancestor keys that mergeParentKeys created.
        if (logger.isTraceEnabled()) {
            // ログ出力 トレース：戻り値ログ
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0018, "step2RetMap: " + step2RetMap));
        }

        // Each key maps to its own totals plus those of every descendant group, and none of the
        // inner maps is one of the step-one input maps.
        return step2RetMap;
    }

    /**
     ** <pre>
     * 親キーへの加算処理
     * </pre>
     *
     * @param step2RetMap
     * @return
     */
    private static Map<String, Map<String, Long>> mergeParentKeys(Map<String, Map<String, Long>> step2RetMap) {
        // ×2ループ処理の対象データを保持するマップ（下記で親キーへの加算を続けた結果のマップをこちらに移すのが好ましくない場合に使う）
        Map<String, Map<String, Long>> step2RetIterTmpMap = new HashMap<>(step2RetMap);
        // ---ループ1
        for (Entry<String, Map<String, Long>> step2RetRef : step2RetMap.entrySet()) {
            // 集約グループ
            String loopKey1 = step2RetRef.getKey();
            // 集約グループ配下のティッカー
            Map<String, Long> scenarioPnl = step2RetRef.getValue();
            // 親キー算出のため、下記のように「_」でスプリットする。カウントには自身のキーも含むので、スプリット後の配列の長さ - 1をカウント数とし、その数だけ親キーへの加算を実施する。
            String[] parentKeyArr = loopKey1.split("_");
            // split drops trailing empty strings, so for a name without a trailing underscore the
            // count equals the number of underscores; for G1_A_B it is 2.
            int parentCnt = parentKeyArr.length - 1;
            // Starting from the full key means the first pass strips only the last segment, so
            // G1_A_B yields G1_A and then G1, each a prefix of loopKey1.
            String loopKeyParent = loopKey1;
            // ---ループ2
            for (int i = parentCnt; i > 0; i--) {
                // 配置が「_」から始まるキーが存在するが、子以外（親）のキーのみ取り出す。子のキーはサブストリングで取り出すため 0 から
                // 親キーで既存のものがない場合は自身のこのループのティッカーMapをx新規追加する。
                loopKeyParent = loopKey1.substring(0, loopKeyParent.lastIndexOf("_"));
                // The outer loop reads the original map, whose inner maps are never changed here,
                // so each group adds only its own totals to each ancestor, once. An ancestor that
                // is itself a group ends with its own totals plus those of all its descendants.
                if (!step2RetIterTmpMap.containsKey(loopKeyParent)) {
                    // An ancestor that is not yet a key starts as a copy of this child's totals,
                    // so later additions never alter the child's map.
                    step2RetIterTmpMap.put(loopKeyParent, new HashMap<>(scenarioPnl));
                } else {
                    // 親キーが存在した場合、同じデータ構造の足し算を行う。
                    // 親マップを用意
                    Map<String, Long> parentMap = new HashMap<>(step2RetIterTmpMap.get(loopKeyParent));
                    // 念のため、要素数の整合性を確認しておく。
                    if (parentMap.size() != scenarioPnl.size()) {
                        // ログ出力 エラー：エラーメッセージログ
                        logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0011));
                        // The exception ends the step, so the caller never receives
                        // step2RetIterTmpMap, which is local to this method.
                        throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0011.toString(),
                                PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0011))));
                    }
                    // ---ループ3：親キーへの足し算処理
                    for (Entry<String, Long> entry : scenarioPnl.entrySet()) {
                        // スクリプションID
                        String loopKey2 = entry.getKey();
                        // シナリオPnl
                        long step1ScenarioPnl = entry.getValue();
                        // Together with the size check, this requires the child and the ancestor
                        // to have exactly the same scenario keys.
                        if (!parentMap.containsKey(loopKey2)) {
                            // ログ出力 エラー：エラーメッセージログ
                            logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0011));
                            // This uses the same message E0011 as the size mismatch, so the log
                            // does not tell the two cases apart.
                            throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0011.toString(),
                                    PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0011))));
                        } else {
                            // 念のため、同じのキーが存在するか確認しておく。
                            // addやputで加算するとキーは増えるので、親キーの要素のサイズは変わらないために確認しておく
                            // 同じ方式で足し算を行う。
                            long resultScenarioPnl = parentMap.get(loopKey2);

                            // ログ出力 トレース：増加前カウントログ
                            if (logger.isTraceEnabled()) {
                                // ログ出力 トレース：変数状態ログ
                                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                        "loopKey1: " + loopKey1 + "; loopKey2: " + loopKey2 + "; step1ScenarioPnl: "
                                                + step1ScenarioPnl + "; resultScenarioPnl: " + resultScenarioPnl,
                                        "step2ScenarioPnl: 0"));
                            }

                            // Step1で保持している子シナリオPnl＋Stepで算出された親キーでのシナリオPnl
                            long step2ScenarioPnl = step1ScenarioPnl + resultScenarioPnl;

                            // ログ出力 トレース：増加後カウントログ
                            if (logger.isTraceEnabled()) {
                                // ログ出力 トレース：変数状態ログ
                                logger.trace(
                                        PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "step2ScenarioPnl: " + step2ScenarioPnl));
                            }

                            // This updates only the copy, and the stored ancestor map is swapped
                            // for it after every scenario is summed. For example, ancestor
                            // H_1=-130 plus child H_1=-40 gives -170; the long sum wraps silently
                            // on overflow.
                            parentMap.replace(loopKey2, step2ScenarioPnl);
                        }
                    }
                    // 加算後の親MapをStep2RetMapに設定する。
                    step2RetIterTmpMap.replace(loopKeyParent, parentMap);
                }
            }
        }
        // The result holds every original group key plus each derived ancestor key.
        return step2RetIterTmpMap;
    }

    /**
     * <pre>
     *  シナリオPnlを加算する。
     * </pre>
     *
     * @param step2RetMap        戻値
     * @param loopKey1           ループキー1
     * @param step1RetMap        Pnl
     * @param loopKey2           ループキー2
     * @param accumulateTmpMap   累計Pnl
     */
    private static void accumulateScenarioPnl(Map<String, Map<String, Long>> step2RetMap, String loopKey1,
            Map<String, Long> step1RetMap, String loopKey2, Map<String, Long> accumulateTmpMap) {

        // The first instrument seen for a group fills the fresh accumulateTmpMap, and later
        // instruments of the same group take the else branch and add into that map.
        if (!step2RetMap.containsKey(loopKey1)) {
            // 存在しなかった場合、初見のキーなため、ティッカーマップをそのまま挿入する。
            // このイテレートが初回でもあるので、要素数がアンバランスになることはない。アンバランスになる場合は下記のループ3が意図した加算処理を行っていない可能性がある。
            // ループ3
            for (Entry<String, Long> scenarioPnlRef2 : step1RetMap.entrySet()) {
                // スクリプションID
                String loopKey3 = scenarioPnlRef2.getKey();
                // シナリオPnl
                long step1ScenarioPnl = scenarioPnlRef2.getValue();
                // This is null only so the before-trace line can show that the id is not built
                // yet.
                String scenarioId = null;
                // ログ出力 トレース：増加前カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey1: " + loopKey1 + "; loopKey2: " + loopKey2 + "; loopKey3: " + loopKey3 + "; scenarioId1: "
                                    + loopKey3,
                            "scenarioIdTmp1: " + scenarioId));
                }// スクリプションIDには接頭辞(H_)を入れておく。例えばスクリプションID「2」は「H_2」となる。
                // VarPfMerger.merge writes S_-prefixed stress keys into the group maps it receives
                // as step2RetMap, so the distinct H_ prefix keeps historical keys from being
                // overwritten there.
                scenarioId = "H_" + loopKey3;

                // ログ出力 トレース：増加後カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "scenarioIdTmp1: " + scenarioId));
                }
                // This is a put, not an addition, because on the first visit to a group each
                // scenario key arrives once.
                accumulateTmpMap.put(scenarioId, step1ScenarioPnl);
            }
            // 集計データとして保持
            step2RetMap.put(loopKey1, accumulateTmpMap);
        } else {
            // 集計データとPnl保持Mapのサイズが異なる場合はエラーとする。
            Map<String, Long> step2RetRow = step2RetMap.get(loopKey1);
            // Every instrument in a group must carry as many scenarios as the row built from the
            // first instrument, and with the key check below this forces identical key sets.
            if (step2RetRow.size() != step1RetMap.size()) {
                // ログ出力 エラー：エラーメッセージログ
                logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0011));
                // The exception is thrown before any of this instrument's values are added to the
                // row.
                throw new ServiceSystemException(Arrays.asList(
                        new MessageDto(MessageCode.ENUM_ERROR_E0011.toString(), PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0011))));
            }
            // サイズが同じならば足す
            for (Entry<String, Long> scenarioPnlRef2 : step1RetMap.entrySet()) {
                // スクリプションID
                String loopKey3 = scenarioPnlRef2.getKey();
                // シナリオPnl
                long step1ScenarioPnl = scenarioPnlRef2.getValue();
                // As in the first branch, this null appears only in the before-trace line.
                String scenarioId = null;
                // ログ出力 トレース：増加前カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey1: " + loopKey1 + "; loopKey2: " + loopKey2 + "; loopKey3: " + loopKey3 + "; scenarioId: "
                                    + loopKey3,
                            "scenarioId2: " + scenarioId));
                }// スクリプションIDには接頭辞(H_)を入れておく。例えばスクリプションID「2」は「H_2」となる。
                // The prefix must match the first branch, or the lookup below would never find the
                // key.
                scenarioId = "H_" + loopKey3;

                // ログ出力 トレース：増加後カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "scenarioId2: " + scenarioId));
                }
                // A map with the same count but a differently numbered scenario, such as H_4 where
                // the row holds H_3, fails here.
                if (!step2RetRow.containsKey(scenarioId)) {
                    // ログ出力 エラー：エラーメッセージログ
                    logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0011));
                    throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0011.toString(),
                            PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0011))));
                } else {
                    // 加算対象となるシナリオPnl
                    long scenarioPnlTmp = step2RetRow.get(scenarioId);

                    // ログ出力 トレース：増加前カウントログ
                    if (logger.isTraceEnabled()) {
                        // ログ出力 トレース：変数状態ログ
                        logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                "loopKey1: " + loopKey1 + "; loopKey2: " + loopKey2 + "; loopKey3: " + loopKey3 + "; step1ScenarioPnl: "
                                        + step1ScenarioPnl + "; scenarioPnlTmp: " + scenarioPnlTmp,
                                "scenarioPnlLast: 0"));
                    }

                    // 現在ループ内の対象シナリオPnl＋集計用Mapに保持されたPnl
                    long scenarioPnlLast = step1ScenarioPnl + scenarioPnlTmp;

                    // ログ出力 トレース：増加後カウントログ
                    if (logger.isTraceEnabled()) {
                        // ログ出力 トレース：変数状態ログ
                        logger.trace(
                                PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "scenarioPnlLast: " + scenarioPnlLast));
                    }

                    // step2RetRow is the map stored in step2RetMap, so replacing in place updates
                    // the group total without a second put.
                    step2RetRow.replace(scenarioId, scenarioPnlLast);
                }
            }
        }

    }
}
