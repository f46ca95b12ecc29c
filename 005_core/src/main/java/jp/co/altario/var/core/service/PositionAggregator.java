/*
 * Aggregates position records into maps supplied by the caller, grouped first by account and then
 * by instrument. addPosition keys each record by an account built from clearing firm, account ID
 * and ID. It then files the record under its JSCC instrument code or, when that code is empty,
 * under an instrument descriptor built from the product and contract fields. A record that lands
 * on an existing entry is merged into it by sumPositions, and each instrument's descriptor is also
 * registered once in one of two lookup maps. addAccountPosition separately keeps one quantity-free
 * summary per account; the class holds no state of its own, so the same maps must be passed on
 * every call for records to merge.
 */
package jp.co.altario.var.core.service;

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
 * 建玉情報集計クラス
 */
public final class PositionAggregator {

    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory
            .getLogger(PositionAggregator.class);

    /**
     * Instance
     */
    private static final PositionAggregator instance = new PositionAggregator();

    /**
     * コンストラクタ
     * 
     */
    private PositionAggregator() {
    }

    /**
     * インスタンスを返送する。
     * 
     * @return PositionAggregator
     */
    public static PositionAggregator getInstance() {
        // Returns the single instance created when the class loads; the aggregation methods are
        // static and do not use it.
        return instance;
    }

    /**
     * 建玉を集計する
     * 
     * @param positionDto
     * 
     *            Position情報
     * 
     * @param accountPositions
     * 
     *            口座ごとの建玉情報
     * 
     * @param instrumentInfos
     * 
     *            金融商品情報Map(jsccInstrumentCodeがキー)
     * 
     * @param infoKeys
     * 
     *            金融商品情報Map(jsccInstrumentCode無しがKey)
     * 
     */
    public static void addPosition(PositionDto positionDto,
            Map<AccountDto, InstrumentPositionDto> accountPositions,
            Map<String, InstrumentInfoDto> instrumentInfos,
            Map<InstrumentInfoDto, String> infoKeys) {

        // The D0043 and D0044 debug messages bracket the handling of one record.
        logger.debug(PropertyUtil.getMessageInfo(
                MessageCode.ENUM_DEBUG_D0043, "Position"));

        // The account key is rebuilt from the record on every call, so finding an existing entry
        // in accountPositions depends on AccountDto's equals and hashCode, not on object identity.
        AccountDto accountDto = new AccountDto();
        PositionDto sumPositionDto = new PositionDto();
        InstrumentInfoDto instrumentInfoDto = new InstrumentInfoDto();
        InstrumentPositionDto instrumentPositionDto = new InstrumentPositionDto();
        // A null code also passes the not-empty checks below, so such a record is filed in the
        // code-keyed map under a null key rather than in the descriptor map.
        String jsccInstrumentCode = positionDto.getJsccInstrumentCode();
        // These fresh maps are attached only when the account has no map of that kind yet;
        // otherwise they are dropped unused.
        Map<String, PositionDto> instrumentMap = new HashMap<String, PositionDto>();
        Map<InstrumentInfoDto, PositionDto> instrumentDtoMap = new HashMap<InstrumentInfoDto, PositionDto>();

        accountDto.setClearingFirmId(positionDto.getClearingFirmId());
        accountDto.setAccountId(positionDto.getAccountId());
        accountDto.setId(positionDto.getId());

        // The per-instrument entry carries only the account identifiers; other account attributes
        // are left null here, while addAccountPosition keeps them in its own per-account entry.
        sumPositionDto.setId(positionDto.getId());

        // 口座区分のセット
        sumPositionDto.setCurrency(null);
        sumPositionDto.setCustomerAccountType(null);
        sumPositionDto.setOmnibusIndicator(null);
        sumPositionDto.setParentPortfolioId(null);
        sumPositionDto.setMemo(null);
        sumPositionDto.setClearingFirmId(positionDto.getClearingFirmId());
        sumPositionDto.setAccountId(positionDto.getAccountId());
        sumPositionDto.setAccountName(null);
        sumPositionDto.setOriginType(null);
        sumPositionDto.setFundSegregationType(null);
        sumPositionDto.setCustomerAccountType2(null);

        // Quantities are copied as given, so the first record stored for an instrument keeps its
        // naked quantities even when its net position is non-zero; the zeroing rule in
        // sumPositions applies only when a later record merges into it.
        sumPositionDto.setNetPosition(positionDto.getNetPosition());
        sumPositionDto.setNakedLongQuantity(positionDto.getNakedLongQuantity());
        sumPositionDto
                .setNakedShortQuantity(positionDto.getNakedShortQuantity());
        sumPositionDto.setClearingOrganizationId(null);
        sumPositionDto.setExchangeId(null);

        // 金融商品分類
        sumPositionDto.setProductCode(positionDto.getProductCode());
        sumPositionDto.setProductType(positionDto.getProductType());
        sumPositionDto.setContractPeriodCode(positionDto.getContractPeriodCode());
        sumPositionDto.setPutCallIndicator(positionDto.getPutCallIndicator());
        sumPositionDto.setStrike(positionDto.getStrike());
        sumPositionDto.setUnderlyingPeriodCode(positionDto.getUnderlyingPeriodCode());
        sumPositionDto.setJsccInstrumentCode(positionDto.getJsccInstrumentCode());

        // 金融商品情報の設定
        instrumentInfoDto.setProductCode(positionDto.getProductCode());
        instrumentInfoDto.setProductType(positionDto.getProductType());
        instrumentInfoDto.setPutCallIndicator(positionDto.getPutCallIndicator());
        instrumentInfoDto.setContractPeriodCode(positionDto.getContractPeriodCode());
        instrumentInfoDto.setUnderlyingPeriodCode(positionDto.getUnderlyingPeriodCode());
        instrumentInfoDto.setStrike(positionDto.getStrike());

        if (accountPositions.containsKey(accountDto)) {

            // For a known account the stored InstrumentPositionDto is updated in place, so
            // accountPositions needs no second put.
            instrumentPositionDto = accountPositions
                    .get(accountDto);
            // jsccInstrumentCodeが存在する場合
            if(!"".equals(jsccInstrumentCode)) {
                // Mapが存在する場合
                if (null != instrumentPositionDto.getInstrumentMap()) {
                    Map<String, PositionDto> sumInstrumentMap = instrumentPositionDto
                            .getInstrumentMap();
                    // 指定したjsccInstrumentCodeが含まれている場合
                    if (sumInstrumentMap.containsKey(jsccInstrumentCode)) {
                        // The stored entry replaces the freshly built copy and is mutated by
                        // sumPositions, so the running total inside the map grows without
                        // re-inserting it.
                        sumPositionDto = sumInstrumentMap
                                .get(jsccInstrumentCode);
                        sumPositions(positionDto, sumPositionDto);
                    }
                    // 指定したjsccInstrumentCodeが含まれていない場合
                    else {
                        // First record for this code under the account: the freshly built copy
                        // becomes the running total.
                        sumInstrumentMap.put(jsccInstrumentCode, sumPositionDto);
                    }
                } else {
                    // The account has no code-keyed entries yet, so a new map is started holding
                    // just this record.
                    instrumentMap.put(jsccInstrumentCode, sumPositionDto);
                    instrumentPositionDto.setInstrumentMap(instrumentMap);
                }
            }
            // jsccInstrumentCodeが存在しない場合
            else {
             // Mapが存在する場合
                if (null != instrumentPositionDto.getInstrumentDtoMap()) {
                    Map<InstrumentInfoDto, PositionDto> sumInstrumentDtoMap
                              = instrumentPositionDto.getInstrumentDtoMap();
                    // 指定した金融商品情報が含まれている場合
                    if (sumInstrumentDtoMap.containsKey(instrumentInfoDto)) {
                        // Same merge as for coded records, but matched by descriptor; the stored
                        // entry is mutated in place.
                        sumPositionDto = sumInstrumentDtoMap
                                 .get(instrumentInfoDto);
                        sumPositions(positionDto, sumPositionDto);
                    }
                    // 指定した金融商品情報が含まれていない場合
                    else {
                        sumInstrumentDtoMap.put(instrumentInfoDto, sumPositionDto);
                    }
                } else {
                    instrumentDtoMap.put(instrumentInfoDto, sumPositionDto);
                    instrumentPositionDto.setInstrumentDtoMap(instrumentDtoMap);
                }
            }
                          } else {
            // New account: only the one map matching this record's kind is set on the fresh
            // InstrumentPositionDto before it is stored.
            if(!"".equals(jsccInstrumentCode)) {
                instrumentMap.put(jsccInstrumentCode, sumPositionDto);
                instrumentPositionDto.setInstrumentMap(instrumentMap);
            }
            else {
                instrumentDtoMap.put(instrumentInfoDto, sumPositionDto);
                instrumentPositionDto.setInstrumentDtoMap(instrumentDtoMap);
            }
            accountPositions.put(accountDto, instrumentPositionDto);
        }

        // 金融商品情報Map(jsccInstrumentCodeがキー)
        // 金融商品情報Map(jsccInstrumentCode無しがKey)
        InstrumentInfoDto instrumentDto = new InstrumentInfoDto();
        // A separate descriptor object is built for the lookup maps, so what is stored there is a
        // different object from the key used in instrumentDtoMap.
        instrumentDto.setProductCode(positionDto.getProductCode());
        instrumentDto.setProductType(positionDto.getProductType());
        instrumentDto.setPutCallIndicator(positionDto.getPutCallIndicator());
        instrumentDto.setContractPeriodCode(positionDto.getContractPeriodCode());
        instrumentDto.setUnderlyingPeriodCode(positionDto.getUnderlyingPeriodCode());
        instrumentDto.setStrike(positionDto.getStrike());

        // Only the first record seen for a code or descriptor is registered; later ones with the
        // same key leave the stored entry unchanged. In the empty-code branch the stored value is
        // the empty string itself.
        if ("".equals(jsccInstrumentCode)) {
            if (!infoKeys.containsKey(instrumentDto)) {
                infoKeys.put(instrumentDto, jsccInstrumentCode);
            }
        } else {
            if (!instrumentInfos.containsKey(jsccInstrumentCode)) {
                instrumentInfos.put(jsccInstrumentCode, instrumentDto);
            }
        }

        logger.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0044,
                "Position"));
    }

    /**
     * 建玉の集計を行う
     *
     * @param positionDto
     *
     * @param sumPositionDto
     *
     */
    private static void sumPositions(PositionDto positionDto,
            PositionDto sumPositionDto) {

        // 建玉・裸の総和をもつ変数
        long netPosition;

        // Merges positionDto into sumPositionDto in place; sumPositionDto must be the entry
        // already held in the map. Trace text is built only when trace is enabled, with TR001
        // logging the values before an update and TR002 the result.
        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR001,
                    new StringBuilder().append("sumPositionDto.NetPosition: ")
                        .append(sumPositionDto.getNetPosition())
                        .append("; positionDto.NetPosition: ")
                        .append(positionDto.getNetPosition()).toString(),
                    "netPosition: 0"));
        }
        // Example: a stored net of 5 plus an incoming -5 gives 0; a stored 2 plus an incoming 3
        // gives 5.
        netPosition = sumPositionDto.getNetPosition()
                + positionDto.getNetPosition();

        if (logger.isTraceEnabled()) {
            logger.trace(PropertyUtil.getMessageInfo(MessageCode.ENUM_TRACE_TR002,
                    "netPosition: " + netPosition));
        }
        sumPositionDto.setNetPosition(netPosition);

        // Any non-zero combined net clears both naked quantities, discarding what was accumulated;
        // e.g. stored net 2 with naked long 2 plus incoming net 3 gives net 5 and naked long 0.
        if (0 != netPosition) {
            sumPositionDto.setNakedLongQuantity(0);
            sumPositionDto.setNakedShortQuantity(0);
        } else {
            // When the net cancels to zero, each incoming naked quantity is added only if
            // positive; e.g. stored net 5, naked long 3 plus incoming net -5, naked long 2 gives
            // net 0, naked long 5. A zero or negative incoming value leaves the total as it is.
            if (positionDto.getNakedLongQuantity() > 0) {
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR001,
                            new StringBuilder()
                                    .append("sumPositionDto.NakedLongQuantity: ")
                                    .append(sumPositionDto.getNakedLongQuantity())
                                    .append("; positionDto.NakedLongQuantity: ")
                                    .append(
                                            positionDto.getNakedLongQuantity())
                                    .toString(),
                            new StringBuilder().append(
                                    "sumPositionDto.NakedLongQuantity: ").append(
                                    sumPositionDto.getNakedLongQuantity())
                                    .toString()));
                }
                sumPositionDto.setNakedLongQuantity(sumPositionDto
                        .getNakedLongQuantity()
                        + positionDto.getNakedLongQuantity());
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR002,
                            new StringBuilder().append(
                                    "sumPositionDto.NakedLongQuantity: ").append(
                                    sumPositionDto.getNakedLongQuantity())
                                    .toString()));
                }
            }
            // The short side follows the same rule as the long side, independently of it.
            if (positionDto.getNakedShortQuantity() > 0) {
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR001,
                            new StringBuilder()
                                    .append("sumPositionDto.NakedShortQuantity: ")
                                    .append(
                                            sumPositionDto
                                                    .getNakedShortQuantity())
                                    .append(
                                            "; positionDto.NakedShortQuantity: ")
                                    .append(
                                            positionDto.getNakedShortQuantity())
                                    .toString(),
                            new StringBuilder().append(
                                    "sumPositionDto.NakedShortQuantity: ").append(
                                    sumPositionDto.getNakedShortQuantity())
                                    .toString()));
                }
                sumPositionDto.setNakedShortQuantity(positionDto
                        .getNakedShortQuantity()
                        + sumPositionDto.getNakedShortQuantity());
                if (logger.isTraceEnabled()) {
                    logger.trace(PropertyUtil.getMessageInfo(
                            MessageCode.ENUM_TRACE_TR002,
                            new StringBuilder().append(
                                    "sumPositionDto.NakedShortQuantity: ").append(
                                    sumPositionDto.getNakedShortQuantity())
                                    .toString()));
                }
            }
        }
    }

    /**
     * 口座を集計する
     *
     * @param positionDto
     *
     * @param accountPositions
     *            口座Map
     */
    public static void addAccountPosition(PositionDto positionDto,
            Map<AccountDto, PositionDto> accountPositions) {

        // The account key is built from the same three fields as in addPosition, so the same
        // account gets equal keys in both kinds of map.
        AccountDto accountDto = new AccountDto();
        PositionDto sumPositionDto = new PositionDto();
        accountDto.setClearingFirmId(positionDto.getClearingFirmId());
        accountDto.setAccountId(positionDto.getAccountId());
        accountDto.setId(positionDto.getId());

        sumPositionDto.setId(positionDto.getId());

        // 口座区分のセット
        sumPositionDto.setCurrency(positionDto.getCurrency());
        sumPositionDto.setCustomerAccountType(positionDto
                .getCustomerAccountType());
        sumPositionDto.setOmnibusIndicator(positionDto.getOmnibusIndicator());
        sumPositionDto.setParentPortfolioId(positionDto.getParentPortfolioId());
        sumPositionDto.setMemo(positionDto.getMemo());
        sumPositionDto.setClearingFirmId(positionDto.getClearingFirmId());
        sumPositionDto.setAccountId(positionDto.getAccountId());
        sumPositionDto.setAccountName(positionDto.getAccountName());
        sumPositionDto.setOriginType(positionDto.getOriginType());
        sumPositionDto.setFundSegregationType(positionDto
                .getFundSegregationType());
        sumPositionDto.setCustomerAccountType2(positionDto
                .getCustomerAccountType2());

        // Quantities are zeroed and instrument fields nulled, since this entry carries only
        // account attributes and nothing here ever sums into it.
        sumPositionDto.setNetPosition(0);
        sumPositionDto.setNakedLongQuantity(0);
        sumPositionDto.setNakedShortQuantity(0);

        // ClearingOrganizationIdはnullとします
        sumPositionDto.setClearingOrganizationId(null);
        sumPositionDto.setExchangeId(null);

        // 金融商品分類は null
        sumPositionDto.setProductCode(null);
        sumPositionDto.setProductType(null);
        sumPositionDto.setContractPeriodCode(null);
        sumPositionDto.setPutCallIndicator(null);
        sumPositionDto.setStrike(null);
        sumPositionDto.setUnderlyingPeriodCode(null);
        sumPositionDto.setJsccInstrumentCode(null);

        // Put only if absent, so the first record for an account fixes its currency, names and
        // other attributes; later records for the same account change nothing.
        if (!accountPositions.containsKey(accountDto)) {
            accountPositions.put(accountDto, sumPositionDto);
        }

    }

}
