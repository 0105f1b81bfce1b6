// Stand-in for the Honor push SDK (com.hihonor.push.sdk): init with autoInit gives this device a token kept
// in the app's preferences and starts the app's HonorMessageService with it.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class HonorPushClient {

    private static final String PREFS = "honor_push";
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (autoInit) {
            this.context.startService(new Intent(HonorMessageService.ACTION)
                    .setPackage(this.context.getPackageName())
                    .putExtra(HonorMessageService.EXTRA_TOKEN, getPushToken()));
        }
    }

    /**
     * The device's token, made on first use and kept.
     */
    public String getPushToken() {
        if (context == null) {
            throw new IllegalStateException("HonorPushClient.init has not run");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
