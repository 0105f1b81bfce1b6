/*
 * Translates robot kinds between an int code (valueOf, getValue) and the protocol's
 * CommonGroupRobotType in both directions, with parse reading it and convert writing it.
 * TypeDefault is the result for unknown ints and unrecognized protocol values, and it maps back to
 * CommonGroupRobotTypeDefault, so a round trip keeps both kinds.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

public enum GroupRobotType {
    TypeDefault(0),
    TypeSystem(1);

    int value;

    GroupRobotType(int value) {
        this.value = value;
    }


    /**
     * valueOf(1) gives TypeSystem; any code other than 0 or 1 gives TypeDefault.
     */
    public static GroupRobotType valueOf(int value) {
        for (GroupRobotType type : values()) {
            if (value == type.value) {
                return type;
            }
        }

        return TypeDefault;
    }


    public int getValue() {
        return value;
    }

    public static GroupRobotType parse(CommonProtocol.CommonGroupRobotType type) {
        GroupRobotType groupRobotType;
        // A null argument throws NullPointerException here; UNRECOGNIZED, which stands for a
        // number this enum does not define, is grouped with the default kind.
        switch (type) {
            case UNRECOGNIZED:
            case CommonGroupRobotTypeDefault:
                groupRobotType = TypeDefault;
                break;
            case CommonGroupRobotTypeSystem:
                groupRobotType = TypeSystem;
                break;
            default:
                groupRobotType = TypeDefault;
        }
        return groupRobotType;
    }

    public static CommonProtocol.CommonGroupRobotType convert(GroupRobotType type) {
        CommonProtocol.CommonGroupRobotType commonGroupRobotType;
        // Also throws NullPointerException on null; the default branch is reached only by a
        // constant not listed above.
        switch (type) {
            case TypeDefault:
                commonGroupRobotType = CommonProtocol.CommonGroupRobotType.CommonGroupRobotTypeDefault;
                break;
            case TypeSystem:
                commonGroupRobotType = CommonProtocol.CommonGroupRobotType.CommonGroupRobotTypeSystem;
                break;
            default:
                commonGroupRobotType = CommonProtocol.CommonGroupRobotType.CommonGroupRobotTypeDefault;
        }
        return commonGroupRobotType;
    }
}
