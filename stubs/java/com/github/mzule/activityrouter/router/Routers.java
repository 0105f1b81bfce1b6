// Stand-in for ActivityRouter (com.github.mzule.activityrouter): opens the app's screen that a URL names.
// A screen names the URLs it opens by an intent filter (action VIEW, the URL's scheme/host/path) in the
// manifest; the URL's query parameters become string extras.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class Routers {

    private Routers() {
    }

    public static boolean open(Context context, String url) {
        return url != null && open(context, Uri.parse(url));
    }

    /**
     * Starts the screen and returns true, or returns false when no screen of this app takes the
     * URL.
     */
    public static boolean open(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        if (target == null || target.activityInfo == null) {
            return false;
        }
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
