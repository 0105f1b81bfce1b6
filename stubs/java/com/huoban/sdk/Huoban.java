// Stand-in for the Huoban open-platform SDK (com.huoban.sdk): asks an installed app that handles
// ACTION_AUTH to authorise this app; that app answers by starting this app's AuthAssitantActivity.
package com.huoban.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class Huoban {

    public static final String ACTION_AUTH = "com.huoban.sdk.action.AUTH";
    public static final String EXTRA_APP_ID = "huoban_app_id";
    public static final String EXTRA_CALLER_PACKAGE = "huoban_caller_package";

    private final Context context;
    private final String appId;

    private Huoban(Context context, String appId, boolean debug) {
        this.context = context;
        this.appId = appId;
    }

    public static Huoban getInstance(Context context, String appId, boolean debug) {
        return new Huoban(context, appId, debug);
    }

    public boolean isAppInstalled() {
        return findAuthApp() != null;
    }

    /**
     * The installed app can authorise when one of its screens takes ACTION_AUTH.
     */
    public boolean isAppSupportAPI() {
        ResolveInfo info = findAuthApp();
        return info != null && info.activityInfo.exported;
    }

    public void login() {
        ResolveInfo info = findAuthApp();
        if (info == null) {
            return;
        }
        Intent intent = new Intent(ACTION_AUTH)
                .setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ResolveInfo findAuthApp() {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent(ACTION_AUTH), 0);
        if (list == null) {
            return null;
        }
        for (ResolveInfo info : list) {
            if (info.activityInfo != null && !context.getPackageName().equals(info.activityInfo.packageName)) {
                return info;
            }
        }
        return null;
    }
}
