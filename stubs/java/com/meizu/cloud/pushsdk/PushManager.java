// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): registration gives this device a push id kept
// in the app's preferences and tells the app's MzPushMessageReceiver through a broadcast.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "meizu_push";

    private PushManager() {
    }

    public static void register(Context context, String appId, String appKey) {
        RegisterStatus status = new RegisterStatus();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            status.setCode("110000");
            status.setMessage("appId and appKey are required");
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String pushId = prefs.getString("push_id", null);
            if (pushId == null) {
                pushId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("push_id", pushId).apply();
            }
            status.setCode(BasicPushStatus.SUCCESS_CODE);
            status.setMessage("success");
            status.setPushId(pushId);
        }
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_TYPE, MzPushMessageReceiver.TYPE_REGISTER_STATUS)
                .putExtra(MzPushMessageReceiver.EXTRA_DATA, status));
    }

    public static String getPushId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("push_id", null);
    }
}
