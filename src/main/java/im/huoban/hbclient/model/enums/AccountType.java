/*
 * Maps account kinds between integer codes and the protobuf CommonServerAccountType. Null and
 * unmatched input fall back to BASIC, not UNDEFINED.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum AccountType{
  //未定义
  UNDEFINED(0),
  // 个人账号
  BASIC(1),
  // 伙伴办公用户
  HB_OFFICE(2),
  // 企业用户
  COMPANY(3)
  ;

  int value;

  AccountType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Null gives BASIC's code 1 rather than UNDEFINED's 0.
   */
  public static int value(AccountType type){
    if (type == null) return BASIC.getValue();
    return type.getValue();
  }

  public static AccountType valueOf(int value){
    for (AccountType type : values()){
      if (value == type.getValue()){
        return type;
      }
    }
    // An unknown code such as 7 reads back as BASIC.
    return BASIC;
  }

  public static AccountType convert(CommonProtocol.CommonServerAccountType type){
    if (type == null) return BASIC;
    switch (type){

      // A protobuf number the generated enum does not know yields UNDEFINED, while a null type
      // yields BASIC.
      case UNRECOGNIZED:
        return UNDEFINED;

      case CommonServerAccountTypeBasic:
        return BASIC;

      case CommonServerAccountTypeHbOffice:
        return HB_OFFICE;

      case CommonServerAccountTypeCompany:
        return COMPANY;

      case CommonServerAccountTypeUndefined:
        return UNDEFINED;
    }

    return BASIC;
  }

}
