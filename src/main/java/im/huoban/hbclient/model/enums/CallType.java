/*
 * Converts the voice or video call type among integer codes, enum constants and the protobuf
 * CommonCallType. UNDEFINED, or its protobuf counterpart, is the fallback in every direction.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

// 通话类型
public enum CallType {
  // 未定义
  UNDEFINED(0),
  // 1 语音单聊或者群聊
  VOICE(1),
  // 2 视频单聊或者群聊
  VIDEO(2),
  ;

  private int value;

  CallType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Null yields 0.
   */
  public static int vaule(CallType type){
    if (type == null) return UNDEFINED.value;
    return type.value;
  }

  public static CallType valueOf(int value){
    for (CallType type : values()){
      if (value == type.value){
        return type;
      }
    }
    return UNDEFINED;
  }

  /**
   * Compares by identity, so null and any other protobuf value give UNDEFINED without throwing.
   */
  public static CallType convert(CommonProtocol.CommonCallType type){
    if (type == CommonProtocol.CommonCallType.CommonCallTypeVoice) return VOICE;
    if (type == CommonProtocol.CommonCallType.CommonCallTypeVideo) return VIDEO;
    return UNDEFINED;
  }

  /**
   * Null and UNDEFINED both map to CommonCallTypeUndefined, so passing that result to convert
   * returns UNDEFINED.
   */
  public static CommonProtocol.CommonCallType reverse(CallType type){
    if (type == VOICE) return CommonProtocol.CommonCallType.CommonCallTypeVoice;
    if (type == VIDEO) return CommonProtocol.CommonCallType.CommonCallTypeVideo;
    return CommonProtocol.CommonCallType.CommonCallTypeUndefined;
  }

}
