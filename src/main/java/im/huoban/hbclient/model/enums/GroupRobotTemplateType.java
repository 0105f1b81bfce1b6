/*
 * Maps group-robot template kinds between the enum constant, its stored int code and the
 * protocol's CommonGroupRobotTemplateType. value and valueOf convert between constant and int, and
 * convert reads the protocol type. UNDEFINED is the fallback for null, unknown codes and unlisted
 * protocol values.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * 模板类型
 */

public enum GroupRobotTemplateType {

    UNDEFINED(0),
    CUSTOM(1),  //自定义消息
    PUSH_MESSAGE(2); //推送机制消息

    /**
     * 获取枚举值
     *
     * @param type
     * @return
     */
    public static int value(GroupRobotTemplateType type) {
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
    public static GroupRobotTemplateType valueOf(int value) {
        // Linear search over the three constants: valueOf(2) returns PUSH_MESSAGE, while
        // valueOf(9) matches nothing and returns UNDEFINED.
        for (GroupRobotTemplateType type : values()) {
            if (value == type.value) {
                return type;
            }
        }

        return UNDEFINED;
    }

    public static GroupRobotTemplateType convert(CommonProtocol.CommonGroupRobotTemplateType type) {
        // type must not be null, since switching on null throws NullPointerException; protocol
        // values not named here fall through to UNDEFINED below.
        switch (type) {
            case CommonGroupRobotTemplateTypeUndefined:
                return UNDEFINED;
            case CommonGroupRobotTemplateTypeCustom:
                return CUSTOM;

            case CommonGroupRobotTemplateTypePushMessage:
                return PUSH_MESSAGE;

        }
        return UNDEFINED;
    }


    private int value;

    GroupRobotTemplateType(int value) {
        this.value = value;
    }

}
