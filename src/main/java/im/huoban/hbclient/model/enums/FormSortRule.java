/*
 * Names how form rows are sorted (none, manual drag, ascending or descending value, creation or
 * update time in either direction, option) and translates the rule between integer codes and the
 * protobuf CommonFormSortRule. FormSortRuleNone, code 0, is the fallback for null input, unknown
 * codes and unrecognized protobuf values.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum FormSortRule {

  // 0 无
  FormSortRuleNone(0),
  // 1 拖动排序
  FormSortRuleManual(1),
  // 2 正序
  FormSortRuleASC(2),
  // 3 反序
  FormSortRuleDESC(3),
  // 4 创建时间正序
  FormSortRuleCreateTimestampASC(4),
  // 5 创建时间倒序
  FormSortRuleCreateTimestampDESC(5),
  // 6 更新时间正序
  FormSortRuleUpdateTimestampASC(6),
  // 7 更新时间倒序
  FormSortRuleUpdateTimestampDESC(7),
  // 8 按选项
  FormSortRuleOption(8)
  ;

  int value;

  FormSortRule(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Null gives 0, the same code as FormSortRuleNone.
   */
  public static int value(FormSortRule rule){
    if (rule == null) return FormSortRuleNone.getValue();
    return rule.getValue();
  }

  /**
   * For example, 6 gives FormSortRuleUpdateTimestampASC and 12 gives FormSortRuleNone.
   */
  public static FormSortRule valueOf(int value){
    for (FormSortRule rule : values()){
      if (value == rule.getValue()){
        return rule;
      }
    }
    return FormSortRuleNone;
  }

  public static FormSortRule convert(CommonProtocol.CommonFormSortRule rule){
    if (rule == null) return FormSortRuleNone;
    // The cases are not in declaration order, but each protobuf value still maps to the constant
    // of the same name. For example, CommonFormSortRuleCreateTimestampDESC gives
    // FormSortRuleCreateTimestampDESC, whose code is 5.
    switch (rule){

      // Unrecognized protobuf numbers mean no sorting.
      case UNRECOGNIZED:
      case CommonFormSortRuleNone:
        return FormSortRuleNone;

      case CommonFormSortRuleManual:
        return FormSortRuleManual;

      case CommonFormSortRuleASC:
        return FormSortRuleASC;

      case CommonFormSortRuleDESC:
        return FormSortRuleDESC;

      case CommonFormSortRuleCreateTimestampASC:
        return FormSortRuleCreateTimestampASC;

      case CommonFormSortRuleUpdateTimestampASC:
        return FormSortRuleUpdateTimestampASC;

      case CommonFormSortRuleCreateTimestampDESC:
        return FormSortRuleCreateTimestampDESC;

      case CommonFormSortRuleUpdateTimestampDESC:
        return FormSortRuleUpdateTimestampDESC;

      case CommonFormSortRuleOption:
        return FormSortRuleOption;

    }
    return FormSortRuleNone;
  }

}
