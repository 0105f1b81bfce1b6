/*
 * Lists password time-span options stored as codes 0 to 4 rather than durations; create maps a
 * code back and returns NOW for any unknown code, such as 7.
 */
package im.huoban.hbclient.model.enums;

import java.io.Serializable;

public enum PasswordTimeSpaceType implements Serializable {
    NOW(0),//立即
    ONE_MINUTE(1),//1分钟
    FIVE_MINUTE(2),//5分钟
    ONE_HOUR(3),// 1小时
    FOUR_HOUR(4),//4小时
    ;
    int value;

    PasswordTimeSpaceType(int value) {
        this.value = value;
    }

    public static PasswordTimeSpaceType create(int value){
        for (PasswordTimeSpaceType type : PasswordTimeSpaceType.values()){
            if(type.value ==  value){
                return type;
            }
        }
        return NOW;
    }

    public int getValue() {
        return value;
    }
}
