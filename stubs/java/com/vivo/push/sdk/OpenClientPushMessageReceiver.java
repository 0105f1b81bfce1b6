// Stand-in for the Vivo push SDK (com.vivo.push): the app's receiver; a broadcast of ACTION_RECEIVE
// (declared for the receiver in the manifest) carries a new reg id, an arrived notification (shown,
// with title and content, by the system; tapping it comes back as a clicked one) or a clicked one.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

import standin.push.SystemNotification;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "vivo_reg_id";
    public static final String EXTRA_ARRIVED_MESSAGE = "vivo_arrived_message";
    public static final String EXTRA_CLICKED_MESSAGE = "vivo_clicked_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
        Object arrived = intent.getSerializableExtra(EXTRA_ARRIVED_MESSAGE);
        if (arrived instanceof UPSNotificationMessage) {
            UPSNotificationMessage notification = (UPSNotificationMessage) arrived;
            SystemNotification.showClickingBack(context, notification.getTitle(), notification.getContent(),
                    new Intent(ACTION_RECEIVE).putExtra(EXTRA_CLICKED_MESSAGE, notification));
        }
        Object message = intent.getSerializableExtra(EXTRA_CLICKED_MESSAGE);
        if (message instanceof UPSNotificationMessage) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) message);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
