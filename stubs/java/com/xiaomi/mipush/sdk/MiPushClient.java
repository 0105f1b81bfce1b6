// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): registration gives this device a token kept in
// the app's preferences, and every command result goes to the app's PushMessageReceiver as a broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    private static final String PREFS = "mipush_client";

    private MiPushClient() {
    }

    /**
     * Registers the app: the token is made once and kept, and the app's receiver gets a
     * COMMAND_REGISTER result whose first argument is the token.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            sendCommandResult(context, COMMAND_REGISTER, 70000001L, "appId and appKey are required");
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("reg_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("reg_id", regId).putString("app_id", appId).apply();
        }
        sendCommandResult(context, COMMAND_REGISTER, 0L, null, regId);
    }

    /**
     * The token given at registration; null before it.
     */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }

    /**
     * Binds alias to this device once it is registered; the result comes back as COMMAND_SET_ALIAS.
     */
    public static void setAlias(Context context, String alias, String category) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString("reg_id", null) == null || TextUtils.isEmpty(alias)) {
            sendCommandResult(context, COMMAND_SET_ALIAS, 70000004L, "not registered or empty alias", alias);
            return;
        }
        prefs.edit().putString("alias", alias).apply();
        sendCommandResult(context, COMMAND_SET_ALIAS, 0L, null, alias, category);
    }

    private static void sendCommandResult(Context context, String command, long resultCode, String reason, String... args) {
        MiPushCommandMessage message = new MiPushCommandMessage(command,
                new ArrayList<>(Arrays.asList(args)), resultCode, reason);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
