/*
 * Sends Flutter method-channel calls to plugin methods found by reflection. When the class loads,
 * each listed plugin's public methods are scanned. Each method that takes a protobuf request
 * message and a MethodChannel.Result is stored under the request class's simple name, together
 * with that class's static parseFrom(byte[]). onMethodCall answers getNativeImage itself. Any
 * other method name must start with /huoban/method/, and its last path segment picks the handler.
 * The call's byte arguments are parsed into the request before the plugin method runs.
 */
package im.huoban.flutter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;

import im.huoban.flutter.plugin.AccountPlugin;
import im.huoban.flutter.plugin.AppPlugin;
import im.huoban.flutter.plugin.CompanyPlugin;
import im.huoban.flutter.plugin.ContactPlugin;
import im.huoban.flutter.plugin.ConversationPlugin;
import im.huoban.flutter.plugin.GroupPlugin;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FlutterPlugins implements MethodChannel.MethodCallHandler {
    private static final String TAG = "FlutterPlugins";
    /**
     * Keyed by the request class's simple name. If two plugin methods take the same request type,
     * the later registration replaces the earlier one.
     */
    private static final Map<String, MethodHandler> HANDLER_MAP = new HashMap<>();

    static {
        registerPlugin(new AppPlugin());
        registerPlugin(new AccountPlugin());
        registerPlugin(new GroupPlugin());
        registerPlugin(new CompanyPlugin());
        registerPlugin(new ContactPlugin());
        registerPlugin(new ConversationPlugin());
    }

    /**
     * The try covers the whole loop, so one exception, such as a missing parseFrom, stops the rest
     * of this plugin's methods from registering. Plugins registered later still register.
     */
    private static void registerPlugin(Object plugin){
        try {
            Class clazz = plugin.getClass();
            // getMethods returns only public methods, including inherited ones.
            Method[] methods = clazz.getMethods();
            for(Method method : methods){
                method.setAccessible(true);
                Class[] paramTypes = method.getParameterTypes();
                if(paramTypes == null || paramTypes.length != 2){
                    continue;
                }
                if(paramTypes[1] != MethodChannel.Result.class){
                    continue;
                }
                Class requestClass = paramTypes[0];
                Class superClass = requestClass.getSuperclass();
                // Only direct subclasses of GeneratedMessageV3 qualify. Two-argument methods whose
                // first parameter is anything else are skipped.
                if(superClass == GeneratedMessageV3.class){
                    Method parseMethod = requestClass.getMethod("parseFrom", byte[].class);
                    HANDLER_MAP.put(requestClass.getSimpleName(), new MethodHandler(plugin, method, parseMethod));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "registerPlugin error." + e.getMessage());
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtils.e(TAG, "onMethodCall" + call.method);
        try {
            String name = call.method;
            if ("getNativeImage".equals(name)) {
                String args = (String) call.arguments;
                getNativeImage(args, result);
                return;
            } else {
                if (!name.startsWith("/huoban/method/")) {
                    result.error(name, "method not start with /huoban/method/.", null);
                    return;
                }
            }
            // Keeps the text after the last slash. For example, "/huoban/method/FooRequest" gives
            // "FooRequest", and a name that ends in a slash gives an empty string.
            String request = name.substring(name.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(request)) {
                result.error(name, "request is null.", null);
                return;
            }
            MethodHandler handler = HANDLER_MAP.get(request);
            if (handler == null) {
                result.notImplemented();
                return;
            }
            // The arguments must be the serialized request bytes. Any other type throws
            // ClassCastException, which the catch below reports.
            byte[] args = (byte[]) call.arguments;
            handler.invoke(args, result);
        } catch (Exception e) {
            e.printStackTrace();
            result.error(call.method, e.getMessage(), e.toString());
        }
    }

    /**
     * Looks the name up as a drawable first, then as a mipmap. An id of 0 from both means not
     * found, and the reply is null rather than an error. A found image is returned as PNG bytes.
     */
    private void getNativeImage(String args, MethodChannel.Result result){
        int drawableId = ResourceUtils.getDrawableIdentifier(args);
        if(drawableId == 0){
            drawableId = ResourceUtils.getIdentifier(args, "mipmap");
        }
        Drawable drawable = drawableId == 0 ? null : ResourceUtils.getDrawable(drawableId);
        if(drawable == null){
            result.success(null);
            return;
        }
        result.success(ImageUtils.drawable2Bytes(drawable, Bitmap.CompressFormat.PNG));
    }

    /**
     * Links one registered plugin method to the parser for its request type.
     */
    private static class MethodHandler {

        private Object plugin;
        private Method invokeMethod;
        private Method requestBuilder;

        public MethodHandler(Object plugin, Method invokeMethod, Method requestBuilder) {
            this.plugin = plugin;
            this.invokeMethod = invokeMethod;
            this.requestBuilder = requestBuilder;
        }

        private void invoke(byte[] args, MethodChannel.Result result){
            try {
                // parseFrom is static, so the receiver is null. Bytes that fail to parse stop
                // here, and the plugin method is not called.
                Object request = requestBuilder.invoke(null, args);
                invokeMethod.invoke(plugin, request, result);
            } catch (Exception e) {
                e.printStackTrace();
                result.error(invokeMethod.getName(), e.getMessage(), e.toString());
            }
        }
    }

}
