/*
 * Identifies the kind of change made to a form row (all, create, update, delete or move) and
 * translates it between integer codes and the protobuf CommonFormActionType. FormActionTypeAll,
 * code 0, is the fallback for null input, unknown codes and unrecognized protobuf values.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

// 表格Action类型
public enum FormActionType {
  // 0 所有
  FormActionTypeAll(0),
  // 1 新增
  FormActionTypeCreate(1),
  // 2 修改
  FormActionTypeUpdate(2),
  // 3 删除
  FormActionTypeDelete(3),
  // 4 移动
  FormActionTypeMove(4)
  ;

  int value;

  FormActionType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Null gives 0, the same code as FormActionTypeAll.
   */
  public static int value(FormActionType type){
    if (type == null) return FormActionTypeAll.getValue();
    return type.getValue();
  }

  /**
   * For example, 4 gives FormActionTypeMove and 7 gives FormActionTypeAll.
   */
  public static FormActionType valueOf(int value){
    for (FormActionType type : values()){
      if (value == type.getValue()){
        return type;
      }
    }
    return FormActionTypeAll;
  }

  public static FormActionType convert(CommonProtocol.CommonFormActionType type){
    if (type == null) return FormActionTypeAll;
    switch (type){

      // Unrecognized protobuf numbers are folded into the all-actions case.
      case UNRECOGNIZED:
      case CommonFormActionTypeAll:
        return FormActionTypeAll;

      case CommonFormActionTypeCreate:
        return FormActionTypeCreate;

      case CommonFormActionTypeUpdate:
        return FormActionTypeUpdate;

      case CommonFormActionTypeDelete:
        return FormActionTypeDelete;

      case CommonFormActionTypeMove:
        return FormActionTypeMove;

    }
    return FormActionTypeAll;
  }

}
