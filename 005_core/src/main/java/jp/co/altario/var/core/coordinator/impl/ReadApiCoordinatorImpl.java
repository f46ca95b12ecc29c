/*
 * Runs the read API, where the URL parameter picks one of five read paths (all, bpfvar, apf, sam,
 * spf) and the status and message list from that path are copied into a CommonServiceOutputDto.
 * The all and sam paths first release held data through ReleaseHelper. They then read BPF, VAR,
 * APF and, for sam, SPF files in that fixed order from the input's JPX parameter folder, passing
 * each reader's status on to the next. The bpfvar, apf and spf paths each hand the folder to a
 * single service call and use its CheckOutDto as the result.
 */
package jp.co.altario.var.core.coordinator.impl;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.altario.var.core.coordinator.IReadApiCoordinator;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.CommonServiceOutputDto;
import jp.co.altario.var.core.coordinator.dto.ReadApiInDto;
import jp.co.altario.var.core.dto.ApfFileReadInDto;
import jp.co.altario.var.core.dto.ApfFileReadInDtoBuilder;
import jp.co.altario.var.core.dto.ApfFileReadOutDto;
import jp.co.altario.var.core.dto.BpfFileReadInDto;
import jp.co.altario.var.core.dto.BpfFileReadInDtoBuilder;
import jp.co.altario.var.core.dto.BpfFileReadOutDto;
import jp.co.altario.var.core.dto.SpfFileReadInDto;
import jp.co.altario.var.core.dto.SpfFileReadInDtoBuilder;
import jp.co.altario.var.core.dto.SpfFileReadOutDto;
import jp.co.altario.var.core.dto.VarPfFileReadOutDto;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.service.AllProcessor;
import jp.co.altario.var.core.logic.ApfFileReader;
import jp.co.altario.var.core.service.ApfProcessor;
import jp.co.altario.var.core.logic.BpfFileReader;
import jp.co.altario.var.core.service.InstrumentCheckService;
import jp.co.altario.var.core.service.ReleaseHelper;
import jp.co.altario.var.core.service.SamProcessor;
import jp.co.altario.var.core.logic.SpfFileReader;
import jp.co.altario.var.core.service.SpfProcessor;
import jp.co.altario.var.core.logic.VarPfFileReader;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <dl>
 *  <dt>ファイル読み込みAPIのATSを実装するCoordinatoImpl</dt>
 *  <dd>ファイル読み込みAPIのATSを実装する</dd>
 * </dl>
 */
public class ReadApiCoordinatorImpl implements IReadApiCoordinator{

  private static final Logger LOG = LoggerFactory.getLogger(ReadApiCoordinatorImpl.class);

  private static IReadApiCoordinator instance = null;

  /**
   * <p>コンストラクタ</p>
   */
  protected ReadApiCoordinatorImpl() {
  }

  /**
   * <p>インスタンスの生成、取得</p>
   */
  public static IReadApiCoordinator getInstance() {
    // Lazy creation: the first call builds the instance and every later call returns that same
    // object.
    if (instance == null) {
      instance = new ReadApiCoordinatorImpl();
    }
    return instance;
  }

  /**
   * <dl>
   *  <dt>ATSを実装するメソッド</dt>
   *  <dd>読込ＡＰＩを実行</dd>
   * </dl>
   */
  @Override
  public CommonServiceOutputDto execReadApiCoordinator(ReadApiInDto input) {

    CommonServiceOutputDto ret = new CommonServiceOutputDto();
    // The five branches below are separate ifs, but their literals differ, so at most one runs. If
    // the URL parameter matches none of them, this no-argument CheckOutDto supplies the flag and
    // message list copied into ret.
    CheckOutDto coordinatorReturn = new CheckOutDto();
    LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0009));

    // 拡張リスクの読み込み(ALL)
    if ("all".equals(input.getUrlParam())) {
      AllProcessor allProcess = AllProcessor.getInstance();
      String jpxParameterFolder = input.getJpxParameterFolder();
      ApfFileReadOutDto apfOut = new ApfFileReadOutDto();
      BpfFileReadOutDto bpfOut = new BpfFileReadOutDto();
      VarPfFileReadOutDto varOut = new VarPfFileReadOutDto();
      // Raw list shared by every reader in this path. Each getCurrentStatusAndAddMessage call is
      // handed the same list, so the messages from all readers collect in one place.
      ArrayList messageList = new ArrayList<>();
      AllProcessor.LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0077));
      // Release comes before any file is read, so the BPF, VAR and APF reads below start only
      // after releaseAll has run.
      ReleaseHelper.init();
      ReleaseHelper.releaseAll();

      // BPF input uses read type 2 and the input's parameter folder, and gets two fresh empty maps
      // for primary and secondary data rather than null.
      BpfFileReadInDtoBuilder bpfBuilder = BpfFileReadInDto.builder();
      bpfBuilder.readType = 2;
      bpfBuilder.jpxParameterFolder = jpxParameterFolder;
      bpfBuilder.primaryMap = new HashMap<>();
      bpfBuilder.secondaryMap = new HashMap<>();
      BpfFileReadInDto bpfIn = bpfBuilder.build();
      // The returned instance is discarded, and the read itself goes through the static
      // BpfFileReader.read, which fills bpfOut.
      BpfFileReader.getInstance();
      BpfFileReader.read(bpfIn, bpfOut);
      // 各読込のステータスを引き継ぎ、メッセージを集約する
      int bpfStatus = bpfOut.checkOutDto.getCurrentStatusAndAddMessage(0, messageList);

      VarPfFileReader.getInstance();
      // The VAR reader takes the read type and folder as plain arguments instead of an input DTO.
      VarPfFileReader.read(2, jpxParameterFolder, varOut);
      int varStatus = varOut.checkOutDto.getCurrentStatusAndAddMessage(bpfStatus, messageList);

      ApfFileReadInDtoBuilder apfBuilder = ApfFileReadInDto.builder();
      apfBuilder.readType = 2;
      // Calc mode comes from the AllProcessor instance fetched at the top of this branch, and
      // dataMap is left null, unlike the BPF maps.
      apfBuilder.calcMode = allProcess.calcMode;
      apfBuilder.jpxParameterFolder = jpxParameterFolder;
      apfBuilder.dataMap = null;
      ApfFileReadInDto apfIn = apfBuilder.build();
      ApfFileReader.getInstance();
      ApfFileReader.read(apfIn, apfOut);
      // Status chain: the BPF call starts from 0 and each later call receives the status returned
      // by the one before, so apfStatus is the result of the whole BPF, VAR, APF sequence.
      int apfStatus = apfOut.checkOutDto.getCurrentStatusAndAddMessage(varStatus, messageList);

      AllProcessor.LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0078));
      // A final status of 0 gives a CheckOutDto with a null message list, for example (0, null).
      // Any other status carries every message the three calls added.
      coordinatorReturn = new CheckOutDto(apfStatus, apfStatus == 0 ? null : messageList);
    }

    // BPF及びVARファイルの読み込み(BPFVAR)
    if ("bpfvar".equals(input.getUrlParam())) {

      InstrumentCheckService.getInstance();
      // BPF and VAR checking is delegated entirely, and the returned CheckOutDto becomes the
      // result unchanged.
      coordinatorReturn = InstrumentCheckService.checkInstrument(input.getJpxParameterFolder());
    }

    // APFファイルの読み込み(APF)
    if ("apf".equals(input.getUrlParam())) {

      ApfProcessor.getInstance();
      coordinatorReturn = ApfProcessor.execute(input.getJpxParameterFolder());
    }

    // SAMファイルの読み込み(SAM)
    if ("sam".equals(input.getUrlParam())) {

      SamProcessor samProcess = SamProcessor.getInstance();
      String jpxParameterFolder = input.getJpxParameterFolder();
      ApfFileReadOutDto apfOut = new ApfFileReadOutDto();
      BpfFileReadOutDto bpfOut = new BpfFileReadOutDto();
      VarPfFileReadOutDto varOut = new VarPfFileReadOutDto();
      SpfFileReadOutDto spfOut = new SpfFileReadOutDto();
      ArrayList messageList = new ArrayList<>();
      SamProcessor.LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0092));
      ReleaseHelper.init();
      // The sam path uses the same release-then-read order as the all path, but calls releaseSam,
      // and its chain continues past APF to SPF.
      ReleaseHelper.releaseSam();

      BpfFileReadInDtoBuilder bpfBuilder = BpfFileReadInDto.builder();
      bpfBuilder.readType = 2;
      bpfBuilder.jpxParameterFolder = jpxParameterFolder;
      bpfBuilder.primaryMap = new HashMap<>();
      bpfBuilder.secondaryMap = new HashMap<>();
      BpfFileReadInDto bpfIn = bpfBuilder.build();
      BpfFileReader.getInstance();
      BpfFileReader.read(bpfIn, bpfOut);
      // 各読込のステータスを引き継ぎ、メッセージを集約する
      int bpfStatus = bpfOut.checkOutDto.getCurrentStatusAndAddMessage(0, messageList);

      VarPfFileReader.getInstance();
      VarPfFileReader.read(2, jpxParameterFolder, varOut);
      int varStatus = varOut.checkOutDto.getCurrentStatusAndAddMessage(bpfStatus, messageList);

      ApfFileReadInDtoBuilder apfBuilder = ApfFileReadInDto.builder();
      apfBuilder.readType = 2;
      apfBuilder.calcMode = samProcess.calcMode;
      apfBuilder.jpxParameterFolder = jpxParameterFolder;
      apfBuilder.dataMap = null;
      ApfFileReadInDto apfIn = apfBuilder.build();
      ApfFileReader.getInstance();
      ApfFileReader.read(apfIn, apfOut);
      int apfStatus = apfOut.checkOutDto.getCurrentStatusAndAddMessage(varStatus, messageList);

      // SPF input mirrors the APF input: read type 2, the SamProcessor calc mode, the same folder
      // and a null dataMap.
      SpfFileReadInDtoBuilder spfBuilder = SpfFileReadInDto.builder();
      spfBuilder.readType = 2;
      spfBuilder.calcMode = samProcess.calcMode;
      spfBuilder.jpxParameterFolder = jpxParameterFolder;
      spfBuilder.dataMap = null;
      SpfFileReadInDto spfIn = spfBuilder.build();
      SpfFileReader.getInstance();
      SpfFileReader.read(spfIn, spfOut);
      int spfStatus = spfOut.checkOutDto.getCurrentStatusAndAddMessage(apfStatus, messageList);

      SamProcessor.LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0093));
      // spfStatus ends the four-step chain that began from 0 at the BPF call, and only a zero
      // status drops the message list.
      coordinatorReturn = new CheckOutDto(spfStatus, spfStatus == 0 ? null : messageList);
    }

    // SPFファイルの読み込み(SPF)
    if ("spf".equals(input.getUrlParam())) {

      SpfProcessor.getInstance();
      // SPF reading is delegated to SpfProcessor, and its CheckOutDto is used as is.
      coordinatorReturn = SpfProcessor.execute(input.getJpxParameterFolder());
    }

    // 戻り値の生成
    ret.setRetFlag(coordinatorReturn.getRetFlag());
    ret.setMessageList(coordinatorReturn.getMessageList());
    // A read produces no calculation, so the calculation result is set to null on every path.
    ret.setRetCalculationDto(null);

    LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0010));
    return ret;
  }
}
