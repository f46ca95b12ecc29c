/*
 * Holds a check result code with its messages, and merges that result into an earlier status. A
 * previous code of 2 always wins, a previous 1 yields only to a new 2, a previous 3 yields only to
 * a new 1 or 2, and otherwise the new code is returned.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** 
* データクラス。 
* メソッドの引数チェックの戻り値。 
*/ 
@Data 
@AllArgsConstructor 
@NoArgsConstructor 
public class CheckOutDto implements Serializable { 
  /** 
  * 固定値。 
  */ 
  private static final long serialVersionUID = 1L; 

  /** 
  * 戻り値。 
  * 正常終了します。 : 0
  * 異常終了します。 : 1
  * 警告だが事業日終了（Quit）します。 : 2
  * チェック対象外/DBアクセス時が対象 : 3
  */ 
  private int retFlag;

  /** 
  * メッセージリスト 
  */ 
  private List<MessageDto> messageList;

  /**
  * 前回フラグと現在フラグから現在の状態を返却し、メッセージを追加する
  */
  public int getCurrentStatusAndAddMessage(int beforeFlag, List<MessageDto> addMessageList) {
    // Messages are copied only for a non-zero result, and a null message list adds nothing.
    if (retFlag != 0) {
      Optional.ofNullable(messageList).ifPresent(addMessageList::addAll);
    }

    // 警告は最優先
    if (beforeFlag == 2) {
      return 2;
    }

    // 異常終了の場合は中断
    if (beforeFlag == 1) {
      if (retFlag == 2) {
        return retFlag;
      }
      return 1;
    }

    // チェック対象外/DBアクセス時の場合は、現在フラグが異常・警告でなければBeforeFlagを返却
    if (beforeFlag == 3) {
        // For example, a previous 3 with a new 0 stays 3.
        if (retFlag == 2 || retFlag == 1) {
          return retFlag;
        }
        return beforeFlag;
    }

    // それ以外は、現在フラグを返却
    return retFlag;
  }

  /**
  * 異常終了（Error）
  */
  public static boolean isErrorStatus(int retFlag) {
    // Codes 1 and 2 both count as errors here, so the warning code also returns true.
    if (retFlag == 1 || retFlag == 2) {
      return true;
    }
    return false;
  }
}
