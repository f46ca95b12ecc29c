/*
 * Runs the parameter file check chosen by the URL parameter against the JPX parameter folder and
 * returns its status and messages with no calculation result. all runs the combined file check,
 * bpfvar the BPF/VARPF check and apf the APF check.
 */
package jp.co.altario.var.core.coordinator.impl;

import jp.co.altario.var.core.coordinator.IReadApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.CommonServiceOutputDto;
import jp.co.altario.var.core.coordinator.dto.ReadApiInDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.logic.CheckRunner;
import jp.co.altario.var.core.logic.CombinedCheckOut;
import jp.co.altario.var.core.logic.CombinedCheckRunner;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ReadApiCoordinatorクラス
 *
 */
public class ReadApiCoordinatorImpl implements IReadApiCoordinator {

    /**
     * ロガーインスタンス。
     */
    private static final Logger logger = LoggerFactory.getLogger(ReadApiCoordinatorImpl.class);

    /**
     * インスタンス。
     */
    private static IReadApiCoordinator instance = null;

    /**
     * コンストラクタ
     */
    protected ReadApiCoordinatorImpl() {}

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス
     */
    public static IReadApiCoordinator getInstance() {
        // Creates the instance on the first call and returns the same object afterwards.
        if (instance == null) {
            instance = new ReadApiCoordinatorImpl();
        }

        return instance;
    }

    /**
     * The three ifs test distinct values, so at most one check runs. Any other parameter,
     * including null because the literal is the receiver of equals, runs no check. It then returns
     * the status and message list of the freshly constructed CheckOutDto.
     */
    @Override
    public CommonServiceOutputDto execReadApiCoordinator(final ReadApiInDto input) {

        CommonServiceOutputDto commonServiceOutputDto = new CommonServiceOutputDto();
        CheckOutDto checkOutDto = new CheckOutDto();

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0009));

        // URLパラメータによって各コーディネータを分岐
        if ("all".equals(input.getUrlParam())) {
            // ファイルチェック 
            CombinedCheckRunner.getInstance();
            checkOutDto = CombinedCheckRunner.check(input.getJpxParameterFolder());
        }

        if ("bpfvar".equals(input.getUrlParam())) {
            // BPF/VARPFチェック 
            CombinedCheckOut.getInstance();
            checkOutDto = CombinedCheckOut.checkCombined(input.getJpxParameterFolder());
        }

        if ("apf".equals(input.getUrlParam())) {
            // APFのチェック 
            CheckRunner.getInstance();
            checkOutDto = CheckRunner.check(input.getJpxParameterFolder());
        }

        // The status and messages are copied unchanged from whichever check ran.
        commonServiceOutputDto.setRetFlag(checkOutDto.getRetFlag());
        commonServiceOutputDto.setMessageList(checkOutDto.getMessageList());
        commonServiceOutputDto.setRetCalculationDto(null); // 戻り値なし設定

        logger.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0010));

        return commonServiceOutputDto;
    }
}
