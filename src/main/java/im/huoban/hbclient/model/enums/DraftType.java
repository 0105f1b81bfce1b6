/*
 * Tells text-input drafts (0) apart from voice drafts (1).
 */
package im.huoban.hbclient.model.enums;

import java.io.Serializable;

public enum DraftType implements Serializable {

  // 正常
  INPUT(0),

  // 语音
  VOICE(1),
  ;

  private int value;

  DraftType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Any code other than 1 reads back as INPUT; for example, 2 gives INPUT.
   */
  public static DraftType create(int value){
    for (DraftType draftType : values()){
      if (draftType.getValue() == value){
        return draftType;
      }
    }
    return INPUT;
  }

}
