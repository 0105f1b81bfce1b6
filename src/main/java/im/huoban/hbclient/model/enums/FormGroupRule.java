/*
 * Names how form rows are grouped (none, manual drag, first letter, same field value, option) and
 * translates the rule between integer codes and the protobuf CommonFormGroupRule. GroupRuleNone,
 * code 0, is the fallback for null input, unknown codes and unrecognized protobuf values.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.io.Serializable;

public enum FormGroupRule implements Serializable {
  // 不分组
  GroupRuleNone(0),
  // 1 手动拖拽
  GroupRuleManual(1),
  // 2 按首字母
  GroupRuleInitial(2),
  // 3 按相同字段值
  GroupRuleSameValue(3),
  // 4 按选项
  GroupRuleOption(4);

  int value;

  FormGroupRule(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Null gives 0, the same code as GroupRuleNone.
   */
  public static int value(FormGroupRule rule){
    if (rule == null) return GroupRuleNone.getValue();
    return rule.getValue();
  }

  /**
   * For example, 2 gives GroupRuleInitial and 8 gives GroupRuleNone.
   */
  public static FormGroupRule valueOf(int value){
    for (FormGroupRule rule : values()){
      if (value == rule.getValue()){
        return rule;
      }
    }
    return GroupRuleNone;
  }

  public static FormGroupRule convert(CommonProtocol.CommonFormGroupRule rule){
    if (rule == null) return GroupRuleNone;
    switch (rule){

      // Unrecognized protobuf numbers are treated as no grouping.
      case UNRECOGNIZED:
      case CommonFormGroupRuleNone:
        return GroupRuleNone;

      case CommonFormGroupRuleManual:
        return GroupRuleManual;

      case CommonFormGroupRuleInitial:
        return GroupRuleInitial;

      case CommonFormGroupRuleSameValue:
        return GroupRuleSameValue;

      case CommonFormGroupRuleOption:
        return GroupRuleOption;

    }
    return GroupRuleNone;
  }

}
