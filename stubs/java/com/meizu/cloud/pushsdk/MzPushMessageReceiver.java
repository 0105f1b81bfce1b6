// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): the app's receiver; a broadcast of
// ACTION_RECEIVE (declared for the receiver in the manifest) is handed to the matching callback. A
// notification that arrives is shown first (title and content); tapping it comes back as a clicked one.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;

import standin.push.SystemNotification;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String EXTRA_TYPE = "mz_type";
    public static final String EXTRA_DATA = "mz_data";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_REGISTER_STATUS = "register_status";
    public static final String TYPE_UNREGISTER_STATUS = "unregister_status";
    public static final String TYPE_PUSH_STATUS = "push_status";
    public static final String TYPE_SUB_TAGS_STATUS = "sub_tags_status";
    public static final String TYPE_SUB_ALIAS_STATUS = "sub_alias_status";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String TYPE_NOTIFICATION_DELETED = "notification_deleted";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Serializable data = intent.getSerializableExtra(EXTRA_DATA);
        if (type == null) {
            return;
        }
        switch (type) {
            case TYPE_MESSAGE:
                onMessage(context, data == null ? null : data.toString());
                break;
            case TYPE_REGISTER_STATUS:
                RegisterStatus registerStatus = (RegisterStatus) data;
                onRegisterStatus(context, registerStatus);
                onRegister(context, registerStatus.getPushId());
                break;
            case TYPE_UNREGISTER_STATUS:
                UnRegisterStatus unRegisterStatus = (UnRegisterStatus) data;
                onUnRegisterStatus(context, unRegisterStatus);
                onUnRegister(context, unRegisterStatus.isUnRegisterSuccess());
                break;
            case TYPE_PUSH_STATUS:
                onPushStatus(context, (PushSwitchStatus) data);
                break;
            case TYPE_SUB_TAGS_STATUS:
                onSubTagsStatus(context, (SubTagsStatus) data);
                break;
            case TYPE_SUB_ALIAS_STATUS:
                onSubAliasStatus(context, (SubAliasStatus) data);
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onUpdateNotificationBuilder(new PushNotificationBuilder());
                MzPushMessage arrived = (MzPushMessage) data;
                SystemNotification.showClickingBack(context, arrived.getTitle(), arrived.getContent(),
                        new Intent(ACTION_RECEIVE).putExtra(EXTRA_TYPE, TYPE_NOTIFICATION_CLICKED).putExtra(EXTRA_DATA, arrived));
                onNotificationArrived(context, arrived);
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationClicked(context, (MzPushMessage) data);
                break;
            case TYPE_NOTIFICATION_DELETED:
                onNotificationDeleted(context, (MzPushMessage) data);
                break;
            default:
                break;
        }
    }

    public void onMessage(Context context, String message) {
    }

    @Deprecated
    public void onRegister(Context context, String pushId) {
    }

    @Deprecated
    public void onUnRegister(Context context, boolean success) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
    }

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage message) {
    }
}
