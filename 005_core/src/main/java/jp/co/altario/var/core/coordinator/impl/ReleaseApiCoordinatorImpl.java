/*
 * Runs the release API, where the URL parameter picks which held data ReleaseHelper releases, with
 * init called before each release call. Five values are recognised: all, bpfvar, apf, sam and spf.
 * Any other value, including null, only logs the start and end messages, because the literal-first
 * equals checks never match.
 */
package jp.co.altario.var.core.coordinator.impl;

import jp.co.altario.var.core.coordinator.IReleaseApiCoordinator;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.service.ReleaseHelper;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <dl>
 *  <dt>メモリ解放APIのATSを実装するCoordinatoImpl</dt>
 *  <dd>メモリ解放APIのATSを実装する</dd>
 * </dl>
 */
public class ReleaseApiCoordinatorImpl implements IReleaseApiCoordinator{

  private static final Logger LOG = LoggerFactory.getLogger(ReleaseApiCoordinatorImpl.class);

  private static IReleaseApiCoordinator instance = null;

  /**
   * <p>コンストラクタ</p>
   */
  protected ReleaseApiCoordinatorImpl() {
  }

  /**
   * <p>インスタンスの生成、取得</p>
   */
  public static IReleaseApiCoordinator getInstance() {
    // Lazy creation: the first call builds the instance and later calls reuse it.
    if (instance == null) {
      instance = new ReleaseApiCoordinatorImpl();
    }
    return instance;
  }

  /**
   * <dl>
   *  <dt>ATSを実装するメソッド</dt>
   *  <dd>解放ＡＰＩを実行</dd>
   * </dl>
   */
  @Override
  public void releaseApi(String urlParam) {

    LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0048));

    // 解放(ALL)
    if ("all".equals(urlParam)) {
      ReleaseHelper.init();
      ReleaseHelper.releaseAll();
    }

    // 解放(BPFVAR)
    if ("bpfvar".equals(urlParam)) {
      ReleaseHelper.init();
      ReleaseHelper.releaseBpfvar();
    }

    // 解放(APF)
    if ("apf".equals(urlParam)) {
      ReleaseHelper.init();
      ReleaseHelper.releaseApf();
    }

    // 解放(SAM)
    if ("sam".equals(urlParam)) {
      ReleaseHelper.init();
      ReleaseHelper.releaseSam();
    }

    // 解放(SPF)
    if ("spf".equals(urlParam)) {
      ReleaseHelper.init();
      // SPF is released through the generic release method, with a null first argument and the key
      // "SPF".
      ReleaseHelper.release(null, "SPF");
    }

    LOG.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_INFO_I0049));
  }
}
