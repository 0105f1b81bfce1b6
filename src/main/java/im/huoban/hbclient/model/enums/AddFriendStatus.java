/*
 * Converts the protobuf add-friend status into SEND, IS_FRIEND or ADD_SUCCESS.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum AddFriendStatus {
  // 申请中
  SEND,
  // 已经是好友了
  IS_FRIEND,
  // 成功
  ADD_SUCCESS
  ;

  /**
   * Returns null both for null input and for any protobuf value without a case, so callers must
   * check the result.
   */
  public static AddFriendStatus convert(CommonProtocol.CommonAddFriendStatusType status){
    if (status == null) return null;
    switch (status){
      case CommonAddFriendStatusTypeSend:
        return SEND;

      case CommonAddFriendStatusTypeIsFriend:
        return IS_FRIEND;

      case CommonAddFriendStatusTypeAddSuccess:
        return ADD_SUCCESS;
    }
    return null;
  }

}
