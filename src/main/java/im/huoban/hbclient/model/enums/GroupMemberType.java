/*
 * Separates ordinary group members (0) from robots (1) so the type can be stored as an integer.
 */
package im.huoban.hbclient.model.enums;

import java.io.Serializable;

// 群成员类型
public enum GroupMemberType implements Serializable {
  // 普通用户
  NORMAL_USER(0),
  // 1 机器人
  ROBOT(1)
  ;

  int value;

  GroupMemberType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Null is stored as 0, NORMAL_USER's code.
   */
  public static int parse(GroupMemberType type){
    if (type == null) return NORMAL_USER.getValue();
    return type.getValue();
  }

  /**
   * Any code other than 1 reads back as NORMAL_USER.
   */
  public static GroupMemberType create(int value){
    for (GroupMemberType type : values()){
      if (value == type.getValue()) return type;
    }
    return NORMAL_USER;
  }

}
