/*
 * Maps rating categories (attitude, professional level, speed) between the enum and the protobuf
 * CommonEvaluationType. Undefined is the fallback when converting from the protobuf type.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

// 评价类型
public enum EvaluationType {
  // 未定义
  Undefined(0),
  // 1 服务态度
  Attitude(1),
  // 2 专业程度
  Professional(2),
  // 3 服务速度
  Speed(3)
  ;

  /**
   * Holds the codes 0 to 3. This enum has no method that turns a code back into a constant.
   */
  private int value;

  EvaluationType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Compares by identity, so null and every protobuf value other than the three named categories
   * give Undefined without throwing.
   */
  public static EvaluationType convert(CommonProtocol.CommonEvaluationType type){
    if (type == CommonProtocol.CommonEvaluationType.CommonEvaluationTypeAttitude) return Attitude;
    if (type == CommonProtocol.CommonEvaluationType.CommonEvaluationTypeProfessional) return Professional;
    if (type == CommonProtocol.CommonEvaluationType.CommonEvaluationTypeSpeed) return Speed;
    return Undefined;
  }

  /**
   * Undefined and null map to the protobuf value numbered 0, so convert of the result gives
   * Undefined again.
   */
  public static CommonProtocol.CommonEvaluationType reverse(EvaluationType type){
    // Each defined category maps to the protobuf value of the same name.
    if (type == Attitude) return CommonProtocol.CommonEvaluationType.CommonEvaluationTypeAttitude;
    if (type == Professional) return CommonProtocol.CommonEvaluationType.CommonEvaluationTypeProfessional;
    if (type == Speed) return CommonProtocol.CommonEvaluationType.CommonEvaluationTypeSpeed;
    return CommonProtocol.CommonEvaluationType.forNumber(0);
  }

}
