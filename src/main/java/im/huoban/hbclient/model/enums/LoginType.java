/*
 * Holds the login method with its int code; create maps a stored code back to a constant and
 * returns Phone for any code other than 0, 1 or 2.
 */
package im.huoban.hbclient.model.enums;

/**
 * 登陆方式，Phone 指的是手机号登陆，Email 指的是邮箱登陆, Account表示账号登录
 */
public enum LoginType {
    Phone(0),
    Email(1),
    Account(2)
    ;

    int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LoginType create(int value) {
        for (LoginType type : LoginType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return LoginType.Phone;
    }
}
