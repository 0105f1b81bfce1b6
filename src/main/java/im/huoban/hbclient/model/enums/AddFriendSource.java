/*
 * Lists where a friend request came from, each with a Chinese display name, and translates to and
 * from the protobuf CommonAddFriendSource. Null or unmatched input maps to the undefined value in
 * both directions. Each constant also carries a mutable group id, set through a chainable setter.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum AddFriendSource {
  // 未定义
  UNDEFINED("未定义"),
  // 1 群聊
  GROUP_CHAT("群聊"),
  // 2 二维码
  QRCODE("二维码"),
  // 3 名片
  PERSONAL_CARD("名片"),
  // 组织通讯录 4
  COMPANY("组织通讯录"),
  // 5 其他
  OTHER("其他")
  ;

  private String nickName;
  /**
   * Held on the shared enum constant, so a value set here is seen by every user of that constant
   * until it is set again.
   */
  private int groupId;

  AddFriendSource(String nickName) {
    this.nickName = nickName;
  }

  /**
   * Protobuf values with no case here, such as CommonAddFriendSourceUndefined, fall through to
   * UNDEFINED.
   */
  public static AddFriendSource convert(CommonProtocol.CommonAddFriendSource source){
    if (source == null) return UNDEFINED;
    switch (source){

      case CommonAddFriendSourceGroupChat:
        return GROUP_CHAT;

      case CommonAddFriendSourceQRCode:
        return QRCODE;

      case CommonAddFriendSourcePersonalCard:
        return PERSONAL_CARD;

      case CommonAddFriendSourceCompany:
        return COMPANY;

      case CommonAddFriendSourceOther:
        return OTHER;
    }
    return UNDEFINED;
  }

  /**
   * Each current constant has its own case, so the trailing return is reached only by a constant
   * that has no case.
   */
  public static CommonProtocol.CommonAddFriendSource reverse(AddFriendSource source){
    if (source == null) return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceUndefined;
    switch (source){

      case UNDEFINED:
        return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceUndefined;

      case GROUP_CHAT:
        return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceGroupChat;

      case QRCODE:
        return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceQRCode;

      case PERSONAL_CARD:
        return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourcePersonalCard;

      case COMPANY:
        return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceCompany;

      case OTHER:
        return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceOther;
    }
    return CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceUndefined;
  }

  public String getNickName() {
    return nickName;
  }

  public int getGroupId() {
    return groupId;
  }

  /**
   * Returns the same constant so the call can be chained: GROUP_CHAT.setGroupId(5) passes on
   * GROUP_CHAT, now holding group id 5.
   */
  public AddFriendSource setGroupId(int groupId) {
    this.groupId = groupId;
    return this;
  }

}
