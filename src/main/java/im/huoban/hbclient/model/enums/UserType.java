/*
 * Types users by kind with int codes. The negative codes FRIEND and FOLLOW_SERVICE_ACCOUNT have no
 * protocol value of their own, so convert folds them into the normal-user and service-account
 * values. value and valueOf go between constant and int with NORMAL as the fallback, and convert
 * maps each kind onto one of four CommonUserType values.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * 用户的类型 0-正常用户 1-系统账号 2-服务账号 3-服务通知
 */
public enum UserType {

    
    FRIEND(-1),// 自定义类型 好友
    FOLLOW_SERVICE_ACCOUNT(-2),//自定义类型 关注服务号
    NORMAL(0),//正常
    SYSTEM_ACCOUNT(1), //系统账号
    SERVICE_ACCOUNT(2), //服务号
    SERVICE_NOTIFICATION(3), //服务通知
    GROUP_ROBOT(4), //群机器人
    EXPAND_SERVICE_ACCOUNT(5), //扩展服务号
    ;
    int value;

    UserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 拿到int 用户类型
     *
     * @param type
     * @return
     */
    public static int value(UserType type) {
        if (type == null) return UserType.NORMAL.getValue();
        return type.getValue();
    }

    /**
     * 通过整形拿到用户类型
     *
     * @param value
     * @return
     */
    public static UserType valueOf(int value) {
        // Negative codes are matched too, so valueOf(-1) returns FRIEND; a code such as 9 matches
        // nothing and returns NORMAL.
        for (UserType type : UserType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return NORMAL;
    }

    public static CommonProtocol.CommonUserType convert(UserType type) {
        // Several kinds share one protocol value, so the mapping cannot be reversed:
        // SERVICE_NOTIFICATION becomes SystemAccount and EXPAND_SERVICE_ACCOUNT becomes
        // ServiceAccount. A null type throws NullPointerException.
        switch (type) {
            case FRIEND:
            case NORMAL:
                return CommonProtocol.CommonUserType.CommonUserTypeNormalUser;
            case GROUP_ROBOT:
                return CommonProtocol.CommonUserType.CommonUserTypeGroupRobot;
            case SYSTEM_ACCOUNT:
            case SERVICE_NOTIFICATION:
                return CommonProtocol.CommonUserType.CommonUserTypeSystemAccount;
            case SERVICE_ACCOUNT:
            case EXPAND_SERVICE_ACCOUNT:
            case FOLLOW_SERVICE_ACCOUNT:
                return CommonProtocol.CommonUserType.CommonUserTypeServiceAccount;
        }
        // Every current constant has a case, so this return is reached only by a constant added
        // without one.
        return  CommonProtocol.CommonUserType.UNRECOGNIZED;
    }
}
