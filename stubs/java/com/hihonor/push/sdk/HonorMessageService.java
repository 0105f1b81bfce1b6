// Stand-in for the Honor push SDK (com.hihonor.push.sdk): the app's service; a start intent carrying a new
// token (EXTRA_TOKEN) or a message (EXTRA_MESSAGE) is handed to onNewToken or onMessageReceived.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    public static final String ACTION = "com.hihonor.push.action.MESSAGING_EVENT";
    public static final String EXTRA_TOKEN = "honor_push_token";
    public static final String EXTRA_MESSAGE = "honor_push_message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            if (token != null) {
                onNewToken(token);
            }
            Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
            if (message instanceof HonorPushDataMsg) {
                onMessageReceived((HonorPushDataMsg) message);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String pushToken) {
    }

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
