/*
 * Tracks friendship state with the codes -1 to 3 and converts it from the protobuf
 * CommonFriendStatusType.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

// 好友状态
public enum FriendStatus {
  // 通讯录用户和通讯录的好友标示 -1
  NOT_FRIEND(-1),
  // 未定义的
  UNDEFINED(0),
  // 发送请求状态 1
  SENT_REQUEST(1),
  // 等待接收状态 2
  NOT_ACCEPTED(2),
  // 好友状态 3
  FRIEND(3)
  ;

  private int value;

  FriendStatus(int value) {
    this.value = value;
  }

  /**
   * Null gives 0, UNDEFINED's code.
   */
  public static int value(FriendStatus status){
    if (status == null) return UNDEFINED.value;
    return status.value;
  }

  /**
   * valueOf(-1) gives NOT_FRIEND, and an unknown code gives UNDEFINED.
   */
  public static FriendStatus valueOf(int value){
    for (FriendStatus status : values()){
      if (value == status.value){
        return status;
      }
    }
    return UNDEFINED;
  }

  public static FriendStatus convert(CommonProtocol.CommonFriendStatusType type){
    // A null type throws here. NOT_FRIEND never comes from this method, and any value without a
    // case gives UNDEFINED.
    switch (type){

      case UNRECOGNIZED:
        return UNDEFINED;

      case CommonFriendStatusTypeSentRequest:
        return SENT_REQUEST;

      case CommonFriendStatusTypeNotAccepted:
        return NOT_ACCEPTED;

      case CommonFriendStatusTypeFriend:
        return FRIEND;
    }
    return UNDEFINED;
  }
}
