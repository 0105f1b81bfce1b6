/*
 * Classifies red packets as personal or group (normal or random) and converts between the
 * constant, its int code and the protocol's CommonRedpacketType. vaule and valueOf handle the int
 * side, returning UNDEFINED for null and unknown codes. convert reads the protocol enum and also
 * lands on UNDEFINED for anything unlisted.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * 红包类型
 */
public enum RedpacketType {

    UNDEFINED(0),
    PERSONAL(1),//个人
    GROUP_NORMAL(2),//普通类型红包
    GROUP_RANDOM(3),//随机类型红包
    ;


    private int value;

    RedpacketType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 返回枚举值
     *
     * @param type
     * @return
     */

    public static int vaule(RedpacketType type) {
        if (type == null) {
            return UNDEFINED.value;
        } else {
            return type.value;
        }
    }

    /**
     * int类型转enum
     *
     * @param value
     * @return
     */
    public static RedpacketType valueOf(int value) {
        // valueOf(3) returns GROUP_RANDOM; negative or larger codes match nothing and return
        // UNDEFINED.
        for (RedpacketType redpacketType : RedpacketType.values()) {
            if (value == redpacketType.value) {
                return redpacketType;
            }
        }

        return UNDEFINED;
    }

    public static RedpacketType convert(CommonProtocol.CommonRedpacketType type) {
        RedpacketType redpacketType;
        // A null type throws NullPointerException; protocol values not named here take the default
        // branch and become UNDEFINED.
        switch (type) {
            case CommonRedpacketTypeUndefined:
                redpacketType = UNDEFINED;
                break;
            case CommonRedpacketTypePersonal:
                redpacketType = PERSONAL;
                break;
            case CommonRedpacketTypeGroupNormal:
                redpacketType = GROUP_NORMAL;
                break;
            case CommonRedpacketTypeGroupRandom:
                redpacketType = GROUP_RANDOM;
                break;
            default:
                redpacketType = UNDEFINED;
        }
        return redpacketType;
    }
}
