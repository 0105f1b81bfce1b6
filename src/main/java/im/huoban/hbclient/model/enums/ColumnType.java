/*
 * Names the kinds of form column (text, number, date, option, department or member) and translates
 * them between integer codes and the protobuf CommonColumnType. Every lookup falls back to
 * ColumnTypeNone for null input, an unknown code or an unrecognized protobuf value.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.io.Serializable;

public enum ColumnType implements Serializable {
  // 无
  ColumnTypeNone(0),
  // 1 文本框
  ColumnTypeText(1),
  // 2 数值
  ColumnTypeNumber(2),
  // 3 日期时间
  ColumnTypeDate(3),
  // 4 选项
  ColumnTypeOption(4),
  // 5 部门或成员
  ColumnTypeGroupAlias(5);

  int value;

  ColumnType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public static int value(ColumnType type){
    if (type == null) return ColumnTypeNone.getValue();
    return type.getValue();
  }

  /**
   * Scans the six constants in order. For example, 3 gives ColumnTypeDate and 9 gives
   * ColumnTypeNone.
   */
  public static ColumnType valueOf(int value){
    for (ColumnType type : values()){
      if (value == type.getValue()){
        return type;
      }
    }
    return ColumnTypeNone;
  }

  public static ColumnType convert(CommonProtocol.CommonColumnType type){
    if (type == null) return ColumnTypeNone;
    switch (type){

      // Protobuf numbers the generated enum does not know are treated as no column type.
      case UNRECOGNIZED:
      case CommonColumnTypeNone:
        return ColumnTypeNone;

      case CommonColumnTypeText:
        return ColumnTypeText;

      case CommonColumnTypeNumber:
        return ColumnTypeNumber;

      case CommonColumnTypeDate:
        return ColumnTypeDate;

      case CommonColumnTypeOption:
        return ColumnTypeOption;

      case CommonColumnTypeGroupAlias:
        return ColumnTypeGroupAlias;
    }
    return ColumnTypeNone;
  }

}
