/*
 * Adds a limited number of the worst stress-scenario results to the historical group maps. merge
 * first sums the step-three maps per composite group, putting an S_ prefix on each scenario key.
 * It then rolls those sums into every ancestor key derived from the underscores in the group name.
 * Only after that does it take, for each key, the number of lowest PnL values set in that key's
 * VaR setting and write them into the matching map in step2RetMap. Results reach the caller only
 * through in-place changes to step2RetMap. Mismatched scenario key sets, or a key missing from
 * step2RetMap, raise ServiceSystemException with message E0012.
 */
package jp.co.altario.var.core.calculation2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.dto.VarPfVarDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.ServiceSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 処理名　：VarPfMerger
 * 処理概要：バッチ処理：VaR計算処理：ステップ４：VarPfMerger
 */
public final class VarPfMerger {

    /**
     * インスタンス
     */
    private final static VarPfMerger instance = new VarPfMerger();
    
    /**
     * コンストラクタ
     */
    private VarPfMerger() {
    };

    /**
     * MLC : VarPfMergerのユニークなインスタンスを返す。
     */
    public static VarPfMerger getInstance() {
        // ユニークなインスタンスを返す。
        return VarPfMerger.instance;
    }

    /**
     * SLF4J
     */
    private static final Logger logger = LoggerFactory.getLogger(VarPfMerger.class);

    /**
     * PF：VaR計算設定からストレスシナリオ数分のPnlを抽出する。
     *
     * @param step3RetThreeMap ：Map<String, Map<String, Map<String, Long>>>
     * @param varPfVarDtoMap ：VaR計算設定(RDBから取得)
     * @param step2RetMap ：シナリオ毎ポジションPnl集計
     * @throws ServiceSystemException ：業務異常例外
     * @throws ServiceSystemException :システム例外
     */
    public static void merge(Map<String, Map<String, Map<String, Long>>> step3RetThreeMap,
            Map<String, VarPfVarDto> varPfVarDtoMap, Map<String, Map<String, Long>> step2RetMap) {
        // ログ出力 デバッグ：処理開始ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0021));
        // The guard skips concatenating both input maps unless trace logging is on.
        if (logger.isTraceEnabled()) {
            // ログ出力 トレース：パラメータログ
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0021,
                    "step3RetThreeMap: " + step3RetThreeMap + "; step2RetMap: " + step2RetMap));
        }

        // ***********************************************************************
        // 集約グループ毎かつティッカー毎のシナリオキーを採番するとともに、集約グループ毎にフラットな形のマップに変換する。
        // ***********************************************************************
        Map<String, Map<String, Long>> step4RetMap = flattenToScenarioMap(step3RetThreeMap);

        // ***********************************************************************
        // 加算処理を行い、step3で集計された合成グループ-銘柄毎-スクリプションID毎シナリオPnlに親キーを追加したうえで、リターンマップに加算する
        // ***********************************************************************
        step4RetMap = propagateParentKeys(step4RetMap);

        // ***********************************************************************
        // シナリオ数毎にマージしてstep2RetMapに加算し、結果をstep2RetMapとして上位に返す。
        // ***********************************************************************
        applyStressScenarioLimit(step4RetMap, varPfVarDtoMap, step2RetMap);

        // ログ出力 デバッグ：処理終了ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0022));
        // step2RetMap is logged as the outcome because merge returns nothing and changes that map
        // in place.
        if (logger.isTraceEnabled()) {
            // ログ出力 トレース：戻り値ログ
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_T0022, "step2RetMap: " + step2RetMap));
        }

    }

    /**
     * <pre>
     *  step3のマップ型をフラットなマップに変換
     * </pre>
     *
     * @param step3RetThreeMap
     * @return step4RetFlatMap
     */
    private static Map<String, Map<String, Long>> flattenToScenarioMap(
            Map<String, Map<String, Map<String, Long>>> step3RetThreeMap) {
        // 戻値
        Map<String, Map<String, Long>> step4RetFlatMap = new HashMap<>();

        // 合成グループ-銘柄毎-スクリプションID毎シナリオPnlループ
        for (Entry<String, Map<String, Map<String, Long>>> scenarioPnlRef : step3RetThreeMap.entrySet()) {

            // 合成グループ
            String loopKey1 = scenarioPnlRef.getKey();
            // シナリオPnl集合
            Map<String, Map<String, Long>> stressScenarioPnlMapTmp = scenarioPnlRef.getValue();

            // All second-level entries of one composite group are summed into a single S_ map for
            // that group, and scenarioPnlMap is used only when the group has no entry yet.
            for (String loopKey2 : stressScenarioPnlMapTmp.keySet()) {
                // シナリオを一つ一つ見て、シナリオマップに保持する。
                // こちらはあくまで加算する集約グループ単位のシナリオPnlマップ。

                Map<String, Long> scenarioPnlMap = new HashMap<>();
                // こちらは合成グループ単位で見る集約グループシナリオPnlマップ

                // シナリオPnlマージ
                collectStressEntries(scenarioPnlMap, stressScenarioPnlMapTmp, loopKey1, loopKey2, step4RetFlatMap);

            }
        }
        // There is one map per composite group, keyed by S_ plus the scenario id and holding the
        // sum over all second-level entries of that group.
        return step4RetFlatMap;
    }

    /**
     * <pre>
     * 親キーへの加算処理
     * </pre>
     *
     * @param step4RetFlatMap
     * @return
     */
    private static Map<String, Map<String, Long>> propagateParentKeys(
            Map<String, Map<String, Long>> step4RetFlatMap) {
        // ×2ループ処理の対象データを保持するマップ（下記で親キーへの加算を続けた結果のマップをこちらに移すのが好ましくない場合に使う）
        Map<String, Map<String, Long>> MertgedTmpMap = new HashMap<>(step4RetFlatMap);
        // ***********************************************************************
        // 加算処理を行い、step3で集計された合成グループ-銘柄毎-スクリプションID毎シナリオPnlに親キーを追加したうえで、
        // 集約グループ-スクリプションIDのマップにPnlを加算する前に加算を行い、加算後のPnl情報を格納する。
        // ***********************************************************************
        // 集約グループ毎-スクリプションID毎マップしたものをLoop
        // -------------------------Loop1
        for (Entry<String, Map<String, Long>> step4RetFlatRef : step4RetFlatMap.entrySet()) {
            // 集約グループ
            String loopKey1 = step4RetFlatRef.getKey();
            // 集約グループ配下のティッカー
            Map<String, Long> aggregationOnePnl = step4RetFlatRef.getValue();

            // Ancestors are found as in ScenarioMapConverter: P_Q_R splits into three parts and so
            // has two ancestors, P_Q and then P.
            String[] parentKeyArr = loopKey1.split("_");
            int parentCnt = parentKeyArr.length - 1;
            // Starting from the full key lets each pass cut one more trailing segment off
            // loopKey1.
            String loopKeyParent = loopKey1;
            //----------------------------Loop2
            for (int i = parentCnt; i > 0; i--) {
                // 親キーのみ取り出す。子のキーはサブストリングで取り出すため 0 から
                loopKeyParent = loopKey1.substring(0, loopKeyParent.lastIndexOf("_"));
                // The outer loop reads step4RetFlatMap, which this method never changes, so every
                // group adds only its own sums to each ancestor, once.
                if (!MertgedTmpMap.containsKey(loopKeyParent)) {
                    // This stores the child's own map object, not a copy. It stays unchanged
                    // because the branch below always copies an ancestor map before adding to it
                    // and then replaces the entry.
                    MertgedTmpMap.put(loopKeyParent, aggregationOnePnl);
                } else {
                    // 親Map取り出し
                    Map<String, Long> parentMap = new HashMap<>(MertgedTmpMap.get(loopKeyParent));
                    // 要素数整合性確認
                    if (parentMap.size() != aggregationOnePnl.size()) {
                        // ログ出力 エラー：エラーメッセージログ
                        logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0012));
                        // The ancestor and the child must hold the same number of S_ keys.
                        throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0012.toString(),
                                PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0012))));
                    }
                    // 親キーで加算処理
                    for (Entry<String, Long> aggregationOnePnlRef : aggregationOnePnl.entrySet()) {
                        // スクリプションID
                        String loopKey2 = aggregationOnePnlRef.getKey();
                        // シナリオPnl
                        long step3ScenarioPnl = aggregationOnePnlRef.getValue();
                        // With the size check above, the ancestor and the child need identical S_
                        // key sets.
                        if (!parentMap.containsKey(loopKey2)) {
                            // ログ出力 エラー：エラーメッセージログ
                            logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0012));
                            throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0012.toString(),
                                    PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0012))));
                        } else {
                            // 既存のシナリオPnl
                            long resultScenarioPnl = parentMap.get(loopKey2);
                            // ログ出力 トレース：増加前カウントログ
                            if (logger.isTraceEnabled()) {
                                // ログ出力 トレース：変数状態ログ
                                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                                        "loopKey1: " + loopKey1 + "; loopKey2: " + loopKey2 + "; step3ScenarioPnl: "
                                                + step3ScenarioPnl + "; resultScenarioPnl: " + resultScenarioPnl,
                                        "step4ScenarioPnl: 0"));
                            }
                            // For example, ancestor S_2=-800 plus child S_2=-300 gives -1100; the
                            // long addition wraps silently on overflow.
                            long step4ScenarioPnl = step3ScenarioPnl + resultScenarioPnl;
                            // ログ出力 トレース：増加後カウントログ
                            if (logger.isTraceEnabled()) {
                                // ログ出力 トレース：変数状態ログ
                                logger.trace(
                                        PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "step4ScenarioPnl: " + step4ScenarioPnl));
                            }
                            // This changes only the copy made above.
                            parentMap.replace(loopKey2, step4ScenarioPnl);
                        }
                    }
                    // The summed copy becomes the ancestor's entry, so a later child of the same
                    // ancestor adds onto it.
                    MertgedTmpMap.replace(loopKeyParent, parentMap);
                }
            }

        }
        // The result holds each composite group from step three plus every ancestor key, and each
        // of these must also exist in varPfVarDtoMap and step2RetMap for the next stage.
        return MertgedTmpMap;
    }

    /**
     * <pre>
     *  シナリオ数毎にマージしてstep2RetMapに加算し、結果をstep2RetMapとして上位に返す。
     * </pre>
     *
     * @param step4RetFlatMap
     * @param varPfVarDtoMap
     * @param step2RetMap
     */
    private static void applyStressScenarioLimit(Map<String, Map<String, Long>> step4RetFlatMap,
            Map<String, VarPfVarDto> varPfVarDtoMap, Map<String, Map<String, Long>> step2RetMap) {

        // 加算処理後のマップをループして、残っているデータは抽出すべきデータ
        // ---------------------------------ループ1
        for (Entry<String, Map<String, Long>> efRow : step4RetFlatMap.entrySet()) {
            // 合成グループ
            String loopKey1 = efRow.getKey();
            // このキーに紐づくVaR計算設定
            VarPfVarDto pfVarDto = varPfVarDtoMap.get(loopKey1);
            // ストレスシナリオ数
            int stressScenarioNumber = pfVarDto.getStressScenarioNumber();
            // このループのシナリオPnlマップを抽出する。元のマップは破壊されるとまずい場合、上記のような形でNewする。
            Map<String, Long> scenarioPnlTmpMap = new HashMap<>(efRow.getValue());
            // シナリオPknlをマージ
            Map<String, Long> stressScenarioPnlMap = new HashMap<>();
            // varPfVarDtoMap must hold every key, ancestors included, or getStressScenarioNumber
            // above throws NullPointerException. scenarioNum is the number of S_ scenarios for
            // this key.
            int scenarioNum = scenarioPnlTmpMap.size();
            // VaR設定値のストレスシナリオ数の方が大きい場合、小さい方に合わせる
            if (scenarioNum < stressScenarioNumber) {
                // The cap keeps get(rank) inside the sorted list; a setting of 5 with 3 scenarios
                // takes all 3.
                stressScenarioNumber = scenarioNum;
            }
            // Pnlの昇順（損失の大きい順）にソートする
            List<Entry<String, Long>> sortedPnlList = scenarioPnlTmpMap.entrySet()
                    .stream()
                    .sorted(Entry.comparingByValue())
                    .collect(Collectors.toList());

            // Ascending order puts the most negative PnL first, so {S_1=-500, S_2=200, S_3=-100}
            // with a setting of 2 keeps S_1 and S_3. Tied values follow the map's iteration order,
            // so which tied scenario is kept is not fixed. A setting of zero or less adds nothing.
            for (int rank = 0; rank < stressScenarioNumber; rank++) {
                // シナリオを一つ一つ見て、シナリオマップに保持する。
                // こちらはあくまで加算する集約グループ単位のシナリオPnlマップ。
                Entry<String, Long> aggResult = sortedPnlList.get(rank);
                String loopKey3 = aggResult.getKey();
                long aggPnlValue = aggResult.getValue();
                // The keys keep their S_ prefix, so the putAll below cannot overwrite the H_
                // historical entries.
                stressScenarioPnlMap.put(loopKey3, aggPnlValue);

            }

            // ***********************************************************************
            // スクリプション毎のVaR算出。
            // スクリプション毎に損失の大きい順でソートし、ストレスシナリオ数分の損失をストレスシナリオとする。
            // ***********************************************************************
            // マージ対象の集約グループ単位のマップ
            if (!step2RetMap.containsKey(loopKey1)) {
                // ログ出力 エラー：エラーメッセージログ
                logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0012));
                // Keys handled earlier in this loop have already been written into the caller's
                // step2RetMap when this is thrown.
                throw new ServiceSystemException(Arrays.asList(
                        new MessageDto(MessageCode.ENUM_ERROR_E0012.toString(), PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0012))));
            } else {
                // ヒストリカル損失とマージ(上書き更新)して次のステップへ
                step2RetMap.get(loopKey1).putAll(stressScenarioPnlMap);
            }
        }

    }

    /**
     * <pre>
     *  シナリオPnlを加算する。
     * </pre>
     *
     * @param stressScenarioPnlMap     シナリオPnlマップ
     * @param stressScenarioPnlMapTmp  シナリオPnlマップ一時領域
     * @param loopKey1            ループキー1
     * @param loopKey2            ループキー2
     * @param step4RetMap             戻値
     */
    private static void collectStressEntries(Map<String, Long> stressScenarioPnlMap,
            Map<String, Map<String, Long>> stressScenarioPnlMapTmp, String loopKey1, String loopKey2,
            Map<String, Map<String, Long>> step4RetMap) {

        // ループ：スクリプションID毎損失(複数銘柄の足し算のものもある。)シナリオ毎に加算していく。こっちの集計用マップも、しっかりとシナリオ毎損失が出ていること。
        Map<String, Long> scenarioPnlTmpMap = stressScenarioPnlMapTmp.get(loopKey2);

        // The first second-level entry for a composite group fills the fresh map passed in, and
        // later entries of the same group take the else branch and are added to it.
        if (!step4RetMap.containsKey(loopKey1)) {
            // 存在しなかった場合、初見のキーなため、スクリプションIDマップをそのまま挿入する。
            // このイテレートが初回でもあるので、要素数がアンバランスになることはない。アンバランスになる場合は下記のループ3が意図した加算処理を行っていない可能性がある。
            // ループ：損失マップに値をセット
            for (Entry<String, Long> scenarioPnlTmpRef : scenarioPnlTmpMap.entrySet()) {
                // スクリプションID
                String loopKey3 = scenarioPnlTmpRef.getKey();
                // シナリオPnl
                long step3ScenarioPnl = scenarioPnlTmpRef.getValue();
                // This is null only so the before-trace line can show that the id is not built
                // yet.
                String stressScenarioId = null;
                // ログ出力 トレース：増加前カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey1: " + loopKey1 + "; loopKey2: " + loopKey2 + "; loopKey3: " + loopKey3 + "; stressScenarioId: "
                                    + loopKey3 + "; ",
                            "stressScenarioIdTmp: " + stressScenarioId));
                }
                // シナリオIDには接頭辞(S_)を入れておく。例えばスクリプションID「2」は「S_2」となる。
                stressScenarioId = "S_" + loopKey3;

                // ログ出力 トレース：増加後カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "stressScenarioIdTmp: " + stressScenarioId));
                }
                // This is a put rather than an addition, because each S_ key is new on the first
                // visit.
                stressScenarioPnlMap.put(stressScenarioId, step3ScenarioPnl);
            }
            // 集計データとして保持
            step4RetMap.put(loopKey1, stressScenarioPnlMap);
        } else {
            // 集計データとPnl保持Mapのサイズが異なる場合はエラーとする。
            Map<String, Long> step4RetMapOld = step4RetMap.get(loopKey1);
            // Every second-level entry of a composite group must have as many scenarios as the
            // first entry did.
            if (step4RetMapOld.size() != scenarioPnlTmpMap.size()) {
                // ログ出力 エラー：エラーメッセージログ
                logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0012));
                // The exception is thrown before any of this entry's values are added.
                throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0012.toString(),
                        PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0012))));
            }
            // サイズが同じならば足す
            for (Entry<String, Long> stressScenarioPnlTmpRef : scenarioPnlTmpMap.entrySet()) {
                // スクリプションID
                String loopKey3 = stressScenarioPnlTmpRef.getKey();
                // シナリオPnl
                long step3ScenarioPnl = stressScenarioPnlTmpRef.getValue();
                // As in the first branch, this null appears only in the before-trace line.
                String scenarioId = null;
                // ログ出力 トレース：増加前カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                            "loopKey1: " + loopKey1 + "; loopKey2: " + loopKey2 + "; loopKey3: " + loopKey3 + "; scenarioId: "
                                    + loopKey3,
                            "stressScenarioId2: " + scenarioId));
                }
                // シナリオIDには接頭辞(S_)を入れておく。例えばスクリプションID「2」は「S_2」となる。
                scenarioId = "S_" + loopKey3;

                // ログ出力 トレース：増加後カウントログ
                if (logger.isTraceEnabled()) {
                    // ログ出力 トレース：変数状態ログ
                    logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "stressScenarioId2: " + scenarioId));
                }
                // With the size check, this requires identical scenario key sets, and a
                // differently numbered scenario fails here. The sum below replaces the value in
                // step4RetMapOld, which is the stored map, so no second put is needed.
                if (!step4RetMapOld.containsKey(scenarioId)) {
                    // ログ出力 エラー：エラーメッセージログ
                    logger.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0012));
                    // Flattening runs before applyStressScenarioLimit, so an exception here ends
                    // merge before step2RetMap is changed.
                    throw new ServiceSystemException(Arrays.asList(new MessageDto(MessageCode.ENUM_ERROR_E0012.toString(),
                            PropertyUtil.getMessage(MessageCode.ENUM_ERROR_E0012))));
                } else {
                    // 加算するオリジナルの損失
                    long scenarioPnlTmp = step4RetMapOld.get(scenarioId);
                    // ログ出力 トレース：増加前カウントログ
                    if (logger.isTraceEnabled()) {
                        // ログ出力 トレース：変数状態ログ
                        logger.trace(
                                PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, "loopKey1: " + loopKey1 + "; loopKey2: "
                                        + loopKey2 + "; loopKey3: " + loopKey3 + "; step3ScenarioPnl: " + step3ScenarioPnl
                                        + "; scenarioPnlTmp: " + scenarioPnlTmp, "scenarioPnlLast: 0"));
                    }
                    // 現在シナリオを計算した集計用シナリオPnlMapに対して、集約グループ毎・ティッカー毎の値を加算する。
                    long scenarioPnlLast = step3ScenarioPnl + scenarioPnlTmp;
                    // ログ出力 トレース：増加後カウントログ
                    if (logger.isTraceEnabled()) {
                        // ログ出力 トレース：変数状態ログ
                        logger.trace(
                                PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, "scenarioPnlLast: " + scenarioPnlLast));
                    }

                    // 加算後の対象集計マップ更新
                    step4RetMapOld.replace(scenarioId, scenarioPnlLast);
                }
            }
        }

    }
}
