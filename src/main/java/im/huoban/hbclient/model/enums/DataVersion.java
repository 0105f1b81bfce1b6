package im.huoban.hbclient.model.enums;

/**
 * 同步的数据类型
 */
public enum DataVersion {
  // 所有类型
  ALL(0,0),

  // 1 群聊数据
  GROUP(1,949),

  // 2 群成员数据
  GROUP_MEMBER(2,949),

  // 3 租户数据
  COMPANY(3,6),

  // 4 联系人
  CONTACT(4,6),

  // 5 群聊状态
  GROUP_LIVE(5,949),

  // 6 最新会话数据
  LATEST_CONVERSATION(6,5),

  // 7 SDK客户端用户数据
  ACCOUNT(7,2),

  //8 租户分组数据
  CLASSIFY(8,1),

  //9 频道会话数据
  CHANNEL(9,1)
  ;

  int value;

  int version;

  /**
   * The first argument is the type code from the comments above. The second is the value returned
   * by getVersion.
   */
  DataVersion(int value,int version) {
    this.value = value;
    this.version = version;
  }

  public int getVersion() {
    return version;
  }
}
