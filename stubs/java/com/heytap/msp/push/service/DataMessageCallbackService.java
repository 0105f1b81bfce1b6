// Stand-in for the Heytap (Oppo) push SDK (com.heytap.msp.push): the app's service; a start intent that
// carries a DataMessage under EXTRA_MESSAGE is handed to processMessage.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    public static final String EXTRA_MESSAGE = "heytap_data_message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object message = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof DataMessage) {
            processMessage(this, (DataMessage) message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
