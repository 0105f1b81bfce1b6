/*
 * Handles FlutterBoost page-open requests. openContainer first tries NativeRouter with the current
 * activity, then forwards any URL with a recognised prefix to a Flutter page, and shows a toast
 * for any other URL. openFlutter builds an intent for CommonActivity on the cached Flutter engine
 * and starts it from FlutterBoost's current activity.
 */
package im.huoban.flutter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import im.huoban.flutter.page.CommonActivity;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.widget.toast.AppToast;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Map;

public class RouterManager {
    /**
     * Extra key under which openFlutter stores the page name in each intent it starts.
     */
    public static final String FLUTTER_PAGE_ROUTER = "FLUTTER_PAGE_ROUTER";
    /**
     * Eagerly created singleton with no state of its own. Each call reads FlutterBoost's current
     * activity afresh.
     */
    private static RouterManager INSTANCE = new RouterManager();

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public void openContainer(FlutterBoostRouteOptions options) {
        Activity currentActivity = FlutterBoost.instance().currentActivity();
        String url = options.pageName();
        Map params = options.arguments();
        int requestCode = options.requestCode();

        Log.i("RouterManager", "open url: " + url + ", params" + params);
        // Any Throwable from native routing or the Flutter launch, such as a failed cast on
        // params, ends in a toast with its message instead of propagating.
        try {
            if (NativeRouter.openPageByUrl(currentActivity, url, params, requestCode))
                return;

            //转到flutter路由
            if (url.startsWith("huoban://") || url.startsWith("sardine")) {
                if (url.endsWith("?")) {
                    url = url.substring(0, url.length() - 1);
                }
                //转到flutter页面
                FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                // Rebuilds the request with the cleaned page name and leaves the arguments,
                // request code and unique id unchanged.
                builder.pageName(url);
                builder.arguments(params);
                builder.requestCode(options.requestCode());
                builder.uniqueId(options.uniqueId());
                openFlutter(builder.build());
            } else {
                AppToast.toastMsg("无法打开: " + url);
            }
        } catch (Throwable t) {
            AppToast.toastMsg("无法打开: " + url + ", e: " + t.getMessage());
        }
    }

    public void openFlutter(FlutterBoostRouteOptions options) {
        FlutterBoostActivity.CachedEngineIntentBuilder intentBuilder =
                new FlutterBoostActivity.CachedEngineIntentBuilder(CommonActivity.class);

        // A null or empty argument map is replaced with a new HashMap, so the page always receives
        // a map.
        Intent intent = intentBuilder
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque) // 不透明背景
                .destroyEngineWithActivity(false)  // 关闭Activity时，不销毁Engine
                .uniqueId(options.uniqueId())  // 唯一id
                .url(options.pageName())  // 页面的名字
                .urlParams(options.arguments() == null || EmptyUtils.isEmpty(options.arguments()) ? new HashMap<>() : options.arguments()) // 传递给Flutter页面的参数
                .build(FlutterBoost.instance().currentActivity());
        intent.putExtra(FLUTTER_PAGE_ROUTER, options.pageName()); // 页面关闭时告诉flutter的路由
        FlutterBoost.instance().currentActivity().startActivity(intent);
    }
}
