// Stand-in for the Heytap (Oppo) push SDK (com.heytap.msp.push): registration gives this device a register
// id kept in the app's preferences and reports it to the callback.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static final String PREFS = "heytap_push";
    private static Context appContext;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            if (callback != null) {
                callback.onRegister(-2, null);
            }
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registerId = prefs.getString("register_id", null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("register_id", registerId).apply();
        }
        if (callback != null) {
            callback.onRegister(0, registerId);
        }
    }

    public static String getRegisterID() {
        return appContext == null ? null
                : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("register_id", null);
    }
}
