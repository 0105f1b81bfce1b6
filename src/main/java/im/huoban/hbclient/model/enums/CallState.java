/*
 * Maps the state of a call's caller between integer codes, enum constants and the protobuf
 * CommonCallMemberStatus.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

// 视频通话中,发起者的状态
public enum CallState {
  // 未定义
  UNDEFINED(0),
  // 1 呼叫中
  CALLING(1),
  // 2 等待接听
  WAITING(2),
  // 3 通话结束
  FINISH(3),
  // 4 正在直播
  LIVING(4),

  ;

  private int value;

  CallState(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Null gives UNDEFINED's code 0.
   */
  public static int vaule(CallState state){
    if (state == null) return UNDEFINED.value;
    return state.value;
  }

  /**
   * An unknown code falls back to UNDEFINED.
   */
  public static CallState valueOf(int value){
    for (CallState state : values()){
      if (value == state.value){
        return state;
      }
    }
    return UNDEFINED;
  }

  /**
   * Only the calling and waiting statuses map, so FINISH and LIVING never come from here and every
   * other status becomes UNDEFINED. A null status throws, because switching on null dereferences
   * it.
   */
  public static CallState convert(CommonProtocol.CommonCallMemberStatus status){
    switch (status){

      case CommonCallMemberStatusCalling:
        return CALLING;

      case CommonCallMemberStatusWaiting:
        return WAITING;
    }
    return UNDEFINED;
  }
}
