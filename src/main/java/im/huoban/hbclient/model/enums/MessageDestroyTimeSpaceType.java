/*
 * Lists how long a message lives before it is destroyed, each choice holding its span in
 * milliseconds, with NEVER as 0. create turns a stored millisecond value back into a choice, and
 * createText fetches the matching display string through ResourceUtils from the Android string
 * resources.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.R;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.io.Serializable;

public enum MessageDestroyTimeSpaceType implements Serializable {
    /**
     * The products are computed in int; the largest, 1000 * 60 * 60 * 24 = 86400000, stays well
     * below Integer.MAX_VALUE.
     */
    TWO_MINUTE(1000 * 60 * 2),//2分钟 120000
    TEN_MINUTE(1000 * 60 * 10),//10分钟 600000
    ONE_HOUR(1000 * 60 * 60 ),// 1小时 3600000
    SIX_HOUR(1000 * 60 * 60 * 6),//6小时 21600000
    ONE_DAY(1000 * 60 * 60 * 24),//1天 86400000
    NEVER(0),// 永不
    ;
    int value;

    MessageDestroyTimeSpaceType(int value) {
        this.value = value;
    }

    /**
     * Only an exact millisecond match is accepted: create(600000) gives TEN_MINUTE, and
     * create(300000), which matches no span, also falls back to TEN_MINUTE.
     */
    public static MessageDestroyTimeSpaceType create(int value) {
        for (MessageDestroyTimeSpaceType type : MessageDestroyTimeSpaceType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return MessageDestroyTimeSpaceType.TEN_MINUTE;
    }

    public int getValue() {
        return value;
    }

    /**
     * desc starts empty, but every branch including default overwrites it, so the returned text
     * always comes from a string resource.
     */
    public  String createText() {
        String desc = "";
        switch (this) {
            case NEVER:
                desc = ResourceUtils.getString(R.string.destroy_time_space_never);
                break;
            case TWO_MINUTE:
                desc = ResourceUtils.getString(R.string.destroy_time_space_two_minute);
                break;
            case TEN_MINUTE:
                desc = ResourceUtils.getString(R.string.destroy_time_space_ten_minute);
                break;
            case ONE_HOUR:
                desc = ResourceUtils.getString(R.string.destroy_time_space_one_hour);
                break;
            case SIX_HOUR:
                desc = ResourceUtils.getString(R.string.destroy_time_space_six_hour);
                break;
            case ONE_DAY:
                desc = ResourceUtils.getString(R.string.destroy_time_space_one_day);
                break;
            default:
                desc = ResourceUtils.getString(R.string.destroy_time_space_ten_minute);
                break;
        }
        return desc;
    }
}
