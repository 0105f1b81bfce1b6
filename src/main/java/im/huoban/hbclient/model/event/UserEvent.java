/*
 * Bus event for account and device state, such as profile edits, logout, receiver mode, version
 * checks, socket status, notifications and recognition reminders. The constructors attach either a
 * payload or an HttpError kept under DATA_ERROR. The codes are plain integers, so compare getEvent
 * directly: USER_INFO_MODIFY is 0 and never passes BaseEvent's bitwise match, and 3 would pass
 * marks 1 and 2.
 */
package im.huoban.hbclient.model.event;

import im.huoban.hbclient.model.enums.HttpError;

public class UserEvent extends BaseEvent {

    public static final int USER_INFO_MODIFY = 0;

    public static final int USER_LOGOUT = 1;

    public static final int RECEIVER_MODE = 2;//接听模式发生变化

    public static final int CHECK_VERSION = 3;  // 版本检查

    public static final int SOCKET_STATUS_CHANGE = 4; //socket连接状态改变

    public static final int WEB_ONLINE_PHONE_MUTE_NOTIFICATION = 5; //网电静音状态变化

    public static final int PC_ONLINE_STATUS = 6;  //pc在线状态变化

    public static final int USER_CONTACT_SETTING_CHANGE = 7;  //联系人设置

    public static final int EMOTION_UPDATE = 8;  //表情列表更新

    public static final int NOTIFICATION_REMIND = 9;  //发起手机/邮箱/QQ/微信等方式提醒

    public static final int RECOGNITION_REMIND = 10;  //人脸或语音识别设置成功提醒

    public static final int RECOGNITION_REMIND_ALERT = 11;  //人脸或语音识别报警提醒

    public UserEvent(int event) {
        super(event);
    }

    public UserEvent(int event, HttpError error) {
        super(event, error);
    }

    public UserEvent(int event, Object object) {
        super(event, object);
    }
}
