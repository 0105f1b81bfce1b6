// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): the app's receiver; a broadcast of
// ACTION_RECEIVE (declared for the receiver in the manifest) is handed to the matching callback. A
// notification message that arrives is shown first (title and description); tapping it comes back as
// a clicked message.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import standin.push.SystemNotification;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "mipush_type";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_CLICKED = "clicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (TYPE_COMMAND.equals(type) && message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            onCommandResult(context, command);
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        } else if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (TYPE_PASS_THROUGH.equals(type)) {
                onReceivePassThroughMessage(context, pushMessage);
            } else if (TYPE_ARRIVED.equals(type)) {
                SystemNotification.showClickingBack(context, pushMessage.getTitle(), pushMessage.getDescription(),
                        new Intent(ACTION_RECEIVE).putExtra(EXTRA_TYPE, TYPE_CLICKED).putExtra(EXTRA_MESSAGE, pushMessage));
                onNotificationMessageArrived(context, pushMessage);
            } else if (TYPE_CLICKED.equals(type)) {
                onNotificationMessageClicked(context, pushMessage);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
