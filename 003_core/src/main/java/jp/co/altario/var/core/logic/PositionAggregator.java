/*
 * Merges single position records into per-account maps supplied by the caller, and builds two
 * lookup maps between instrument keys. aggregatePosition keys an account by clearing firm, account
 * id and id. A record whose JSCC instrument code is not the empty string is filed in that
 * account's instrumentMap under the code. Otherwise it goes into instrumentDtoMap under an
 * InstrumentInfoDto built from its product fields. The first record for a key is stored as a copy,
 * and later ones are added into that copy by sumPosition. registerPosition keeps one zeroed,
 * account-level record per account, and the first record seen wins. Every lookup depends on how
 * AccountDto and InstrumentInfoDto compare as map keys.
 */
package jp.co.altario.var.core.logic;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.AccountDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.InstrumentPositionDto;
import jp.co.altario.var.core.dto.PositionDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ポジション集計クラス
 */
public final class PositionAggregator {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(PositionAggregator.class);

    private static final PositionAggregator instance = new PositionAggregator();

    private PositionAggregator() {
    }

    /**
     * インスタンス取得
     */
    public static PositionAggregator getInstance() {
        return instance;
    }

    /**
     * ポジションの合算
     * 
     * @param positionDto
     *            ポジションデータ項目
     * @param instrumentPositionMap
     *            口座単位のポジションを集計したマップ
     * @param instrumentInfoMap
     *            JSCC商品コードと商品情報の対応マップ（コードからの対応）
     * @param jsccInstrumentCodeMap
     *            商品情報とJSCC商品コードの対応マップ（商品情報からの対応）
     */
    public static void aggregatePosition(PositionDto positionDto,
            Map<AccountDto, InstrumentPositionDto> instrumentPositionMap,
            Map<String, InstrumentInfoDto> instrumentInfoMap,
            Map<InstrumentInfoDto, String> jsccInstrumentCodeMap) {

        // Fresh key and value objects are built on every call. tempMap1 and tempMap2 are attached
        // only when the account's entry lacks that map, and otherwise they are discarded.
        AccountDto accountDto = new AccountDto();
        InstrumentInfoDto instrumentInfoDto = new InstrumentInfoDto();
        PositionDto tempDto = new PositionDto();
        InstrumentPositionDto instrumentPositionDto = new InstrumentPositionDto();
        // The empty string is the only value that routes a record to instrumentDtoMap. A null code
        // fails "".equals and is filed in instrumentMap under a null key, which HashMap accepts.
        String jsccInstCode = "";
        Map<String, PositionDto> tempMap1 = new HashMap<>();
        Map<InstrumentInfoDto, PositionDto> tempMap2 = new HashMap<>();

        // 開始ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0043, "Position"));

        jsccInstCode = positionDto.getJsccInstrumentCode();

        // DTO作成
        accountDto.clearingFirmId = positionDto.getClearingFirmId();
        accountDto.accountId = positionDto.getAccountId();
        accountDto.id = positionDto.getId();
        // The copy keeps identifiers, quantities and instrument fields but blanks the descriptive
        // account fields. An aggregated entry therefore never carries currency, name or type data.
        tempDto.setId(positionDto.getId());
        tempDto.setCurrency(null);
        tempDto.setCustomerAccountType(null);
        tempDto.setOmnibusIndicator(null);
        tempDto.setParentPortfolioId(null);
        tempDto.setMemo(null);
        tempDto.setClearingFirmId(positionDto.getClearingFirmId());
        tempDto.setAccountId(positionDto.getAccountId());
        tempDto.setAccountName(null);
        tempDto.setOriginType(null);
        tempDto.setFundSegregationType(null);
        tempDto.setCustomerAccountType2(null);
        // The first occurrence's quantities become the starting totals. Later records with the
        // same key change this object in place through sumPosition.
        tempDto.setNetPosition(positionDto.getNetPosition());
        tempDto.setNakedLongQuantity(positionDto.getNakedLongQuantity());
        tempDto.setNakedShortQuantity(positionDto.getNakedShortQuantity());
        tempDto.setClearingOrganizationId(null);
        tempDto.setExchangeId(null);
        tempDto.setProductCode(positionDto.getProductCode());
        tempDto.setProductType(positionDto.getProductType());
        tempDto.setContractPeriodCode(positionDto.getContractPeriodCode());
        tempDto.setPutCallIndicator(positionDto.getPutCallIndicator());
        tempDto.setStrike(positionDto.getStrike());
        tempDto.setUnderlyingPeriodCode(positionDto.getUnderlyingPeriodCode());
        tempDto.setJsccInstrumentCode(positionDto.getJsccInstrumentCode());

        instrumentInfoDto.productCode = positionDto.getProductCode();
        instrumentInfoDto.productType = positionDto.getProductType();
        instrumentInfoDto.putCallIndicator = positionDto.getPutCallIndicator();
        instrumentInfoDto.contractPeriodCode = positionDto.getContractPeriodCode();
        instrumentInfoDto.underlyingPeriodCode = positionDto.getUnderlyingPeriodCode();
        instrumentInfoDto.strike = positionDto.getStrike();

        // ポジションリストに含める
        if (instrumentPositionMap.containsKey(accountDto)) {
            instrumentPositionDto = instrumentPositionMap.get(accountDto);
            if ("".equals(jsccInstCode)) {
                // 商品情報をキーとして設定
                if (instrumentPositionDto.instrumentDtoMap != null) {
                    if (instrumentPositionDto.instrumentDtoMap.containsKey(instrumentInfoDto)) {
                        sumPosition(positionDto, instrumentPositionDto.instrumentDtoMap.get(instrumentInfoDto));
                    } else {
                        instrumentPositionDto.instrumentDtoMap.put(instrumentInfoDto, tempDto);
                    }
                } else {
                    // The account already exists from records of the other key type, so its
                    // instrumentDtoMap is created lazily with this first entry.
                    tempMap2.put(instrumentInfoDto, tempDto);
                    instrumentPositionDto.instrumentDtoMap = tempMap2;
                }
            } else {
                // JSCC商品の情報を設定
                if (instrumentPositionDto.instrumentMap != null) {
                    if (instrumentPositionDto.instrumentMap.containsKey(jsccInstCode)) {
                        sumPosition(positionDto, instrumentPositionDto.instrumentMap.get(jsccInstCode));
                    } else {
                        instrumentPositionDto.instrumentMap.put(jsccInstCode, tempDto);
                    }
                } else {
                    // Same lazy creation for instrumentMap when the account so far held only
                    // product-keyed records.
                    tempMap1.put(jsccInstCode, tempDto);
                    instrumentPositionDto.instrumentMap = tempMap1;
                }
            }
        } else {
            // New account: only one of the two maps is set, and the other keeps whatever the new
            // InstrumentPositionDto starts with.
            if (!"".equals(jsccInstCode)) {
                // JSCC商品の情報を設定
                tempMap1.put(jsccInstCode, tempDto);
                instrumentPositionDto.instrumentMap = tempMap1;
            } else {
                // 商品情報をキーとして設定
                tempMap2.put(instrumentInfoDto, tempDto);
                instrumentPositionDto.instrumentDtoMap = tempMap2;
            }
            instrumentPositionMap.put(accountDto, instrumentPositionDto);
        }

        jsccInstCode = positionDto.getJsccInstrumentCode();

        // インスタンス生成
        instrumentInfoDto = new InstrumentInfoDto();
        instrumentInfoDto.productCode = positionDto.getProductCode();
        instrumentInfoDto.productType = positionDto.getProductType();
        instrumentInfoDto.putCallIndicator = positionDto.getPutCallIndicator();
        instrumentInfoDto.contractPeriodCode = positionDto.getContractPeriodCode();
        instrumentInfoDto.underlyingPeriodCode = positionDto.getUnderlyingPeriodCode();
        instrumentInfoDto.strike = positionDto.getStrike();

        // マップに情報を登録
        if ("".equals(jsccInstCode)) {
            // 引数で渡されたマップに登録
            if (!jsccInstrumentCodeMap.containsKey(instrumentInfoDto)) {
                jsccInstrumentCodeMap.put(instrumentInfoDto, jsccInstCode);
            }
        } else {
            // 引数で渡されたマップに登録
            if (!instrumentInfoMap.containsKey(jsccInstCode)) {
                instrumentInfoMap.put(jsccInstCode, instrumentInfoDto);
            }
        }

        // 終了ログ
        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044, "Position"));
    }

    /**
     * ポジションの集計
     * 
     * @param positionDto
     *            ポジションデータ項目
     * @param sumPositionDto
     *            集計後ポジションデータ項目
     */
    private static void sumPosition(final PositionDto positionDto, PositionDto sumPositionDto) {
        // Merges one incoming record into the stored aggregate. Net positions are always added.
        // Naked quantities survive only while the net total is zero. For example, a stored net of
        // 5 plus an incoming -5 gives 0, so the naked quantities are then accumulated.
        if (logger.isTraceEnabled()) {
            String beforeLog = "sumPositionDto.NetPosition: " + sumPositionDto.getNetPosition() + "; positionDto.NetPosition: "
                    + positionDto.getNetPosition();
            String afterLog = "netPosition: 0";
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, beforeLog, afterLog));
        }
        // ネットポジション
        long netPosition = sumPositionDto.getNetPosition() + positionDto.getNetPosition();
        if (logger.isTraceEnabled()) {
            String afterMessage = "netPosition: " + netPosition;
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, afterMessage));
        }
        // The new net is stored before the zero test. Long addition wraps on overflow without an
        // error.
        sumPositionDto.setNetPosition(netPosition);
        // ネットポジションが0でない場合、ネーキッド数量を0とする

        if (0L != netPosition) {
            sumPositionDto.setNakedLongQuantity(0L);
            sumPositionDto.setNakedShortQuantity(0L);
            return;
        }

        // Only a positive incoming naked long is added. For example, a stored 2 plus an incoming 3
        // gives 5, while an incoming 0 or a negative value leaves 2 unchanged.
        if (0L < positionDto.getNakedLongQuantity()) {
            if (logger.isTraceEnabled()) {
                String beforeLog = "sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity()
                        + "; positionDto.NakedLongQuantity: " + positionDto.getNakedLongQuantity();
                String afterLog = "sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity();
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, beforeLog, afterLog));
            }
            // ロングポジション増加
            sumPositionDto.setNakedLongQuantity(sumPositionDto.getNakedLongQuantity() + positionDto.getNakedLongQuantity());
            if (logger.isTraceEnabled()) {
                String afterMessage = "sumPositionDto.NakedLongQuantity: " + sumPositionDto.getNakedLongQuantity();
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, afterMessage));
            }
        }
        // Same rule for the short side: non-positive incoming quantities are ignored.
        if (0L < positionDto.getNakedShortQuantity()) {
            if (logger.isTraceEnabled()) {
                String beforeLog = "sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity()
                        + "; positionDto.NakedShortQuantity: " + positionDto.getNakedShortQuantity();
                String afterLog = "sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity();
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001, beforeLog, afterLog));
            }
            // ショートポジション増加
            sumPositionDto.setNakedShortQuantity(positionDto.getNakedShortQuantity() + sumPositionDto.getNakedShortQuantity());
            if (logger.isTraceEnabled()) {
                String afterMessage = "sumPositionDto.NakedShortQuantity: " + sumPositionDto.getNakedShortQuantity();
                logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002, afterMessage));
            }
        }

    }

    /**
     * ポジションを記録する
     * 
     * @param positionDto
     *            ポジションデータ項目
     * @param aggregateToPositionMap
     *            口座単位のポジションマップ
     */
    public static void registerPosition(PositionDto positionDto, Map<AccountDto, PositionDto> aggregateToPositionMap) {
        // Uses the same account key as aggregatePosition, so both methods can be used for the same
        // accounts. This copy keeps the descriptive account fields and zeroes all quantities.
        AccountDto accountDto = new AccountDto();
        PositionDto tempDto = new PositionDto();

        // DTO作成
        accountDto.clearingFirmId = positionDto.getClearingFirmId();
        accountDto.accountId = positionDto.getAccountId();
        accountDto.id = positionDto.getId();
        tempDto.setId(positionDto.getId());
        tempDto.setCurrency(positionDto.getCurrency());
        tempDto.setCustomerAccountType(positionDto.getCustomerAccountType());
        tempDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
        tempDto.setParentPortfolioId(positionDto.getParentPortfolioId());
        tempDto.setMemo(positionDto.getMemo());
        tempDto.setClearingFirmId(positionDto.getClearingFirmId());
        tempDto.setAccountId(positionDto.getAccountId());
        tempDto.setAccountName(positionDto.getAccountName());
        tempDto.setOriginType(positionDto.getOriginType());
        tempDto.setFundSegregationType(positionDto.getFundSegregationType());
        tempDto.setCustomerAccountType2(positionDto.getCustomerAccountType2());
        tempDto.setNetPosition(0L);
        tempDto.setNakedLongQuantity(0L);
        tempDto.setNakedShortQuantity(0L);
        // Instrument fields are nulled because this record describes the account, not any single
        // instrument.
        tempDto.setClearingOrganizationId(null);
        tempDto.setExchangeId(null);
        tempDto.setProductCode(null);
        tempDto.setProductType(null);
        tempDto.setContractPeriodCode(null);
        tempDto.setPutCallIndicator(null);
        tempDto.setStrike(null);
        tempDto.setUnderlyingPeriodCode(null);
        tempDto.setJsccInstrumentCode(null);

        // ポジションを記録
        if (!aggregateToPositionMap.containsKey(accountDto)) {
            aggregateToPositionMap.put(accountDto, tempDto);
        }
    }
}
