// Stand-in for ActivityRouter (com.github.mzule.activityrouter): opens the route that a URL names. The
// routes are the @Router annotations of the classes that the manifest names in RouterActivity's
// meta-data ROUTES (comma-separated): on a screen, the screen is started with the URL's parts as extras;
// on a static (Context, Bundle) method, the method is called with them. The URL's query parameters
// become extras too.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.github.mzule.activityrouter.annotation.Router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routers {

    public static final String ROUTES = "com.github.mzule.activityrouter.ROUTES";

    private Routers() {
    }

    public static boolean open(Context context, String url) {
        return url != null && open(context, Uri.parse(url));
    }

    /**
     * Opens the first route that matches the URL's host and path and returns true, or returns false
     * when no route does.
     */
    public static boolean open(Context context, Uri uri) {
        if (context == null || uri == null || !uri.isHierarchical()) {
            return false;
        }
        List<String> parts = new ArrayList<>();
        if (uri.getHost() != null && !uri.getHost().isEmpty()) {
            parts.add(uri.getHost());
        }
        parts.addAll(uri.getPathSegments());
        for (Class<?> holder : holders(context)) {
            if (Activity.class.isAssignableFrom(holder)) {
                Bundle extras = match(holder.getAnnotation(Router.class), parts, uri);
                if (extras != null) {
                    Intent intent = new Intent(context, holder).putExtras(extras);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                }
            }
            for (Method method : holder.getDeclaredMethods()) {
                Bundle extras = Modifier.isStatic(method.getModifiers()) ? match(method.getAnnotation(Router.class), parts, uri) : null;
                if (extras != null) {
                    try {
                        method.invoke(null, context, extras);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalStateException("route " + uri + " failed", e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /** The URL's extras when one of the router's routes matches its parts, else null. */
    private static Bundle match(Router router, List<String> parts, Uri uri) {
        if (router == null) {
            return null;
        }
        List<String> intParams = Arrays.asList(router.intParams());
        for (String route : router.value()) {
            String[] pattern = route.split("/");
            if (pattern.length != parts.size()) {
                continue;
            }
            Bundle extras = new Bundle();
            boolean matches = true;
            for (int i = 0; i < pattern.length && matches; i++) {
                if (pattern[i].startsWith(":")) {
                    matches = put(extras, pattern[i].substring(1), parts.get(i), intParams);
                } else {
                    matches = pattern[i].equals(parts.get(i));
                }
            }
            for (String name : uri.getQueryParameterNames()) {
                matches = matches && put(extras, name, uri.getQueryParameter(name), intParams);
            }
            if (matches) {
                return extras;
            }
        }
        return null;
    }

    /** Puts the value as a string, or as an int for the router's int names; false when it is no int. */
    private static boolean put(Bundle extras, String name, String value, List<String> intParams) {
        if (!intParams.contains(name)) {
            extras.putString(name, value);
            return true;
        }
        try {
            extras.putInt(name, Integer.parseInt(value));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The classes that the manifest names as holding the app's routes. */
    private static List<Class<?>> holders(Context context) {
        List<Class<?>> holders = new ArrayList<>();
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(context, RouterActivity.class), PackageManager.GET_META_DATA);
            String names = info.metaData == null ? null : info.metaData.getString(ROUTES);
            for (String name : names == null ? new String[0] : names.split(",")) {
                holders.add(Class.forName(name.trim()));
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("the app's routes are not declared", e);
        }
        return holders;
    }
}
