package im.huoban.flutter;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's method channel to its Flutter pages. Calls from Dart go to the handlers added here;
 * events and method calls from the native side go out on the same channel. It exists once the
 * engine's plugins are registered, and singleton() is null until then.
 */
public class HuobanChannel implements MethodChannel.MethodCallHandler {

    public static final String CHANNEL_NAME = "huoban";

    private static HuobanChannel sInstance;

    private final MethodChannel mChannel;
    private final List<MethodChannel.MethodCallHandler> mHandlers = new CopyOnWriteArrayList<>();

    private HuobanChannel(BinaryMessenger messenger) {
        mChannel = new MethodChannel(messenger, CHANNEL_NAME);
        mChannel.setMethodCallHandler(this);
    }

    /**
     * Opens the channel on the engine's messenger; a later engine replaces the earlier channel.
     */
    public static synchronized void registerWith(BinaryMessenger messenger) {
        sInstance = new HuobanChannel(messenger);
    }

    public static synchronized HuobanChannel singleton() {
        return sInstance;
    }

    public void addMethodCallHandler(MethodChannel.MethodCallHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    /**
     * A call from Dart goes to the handlers in the order they were added, until one of them
     * implements it; with none, it is not implemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (mHandlers.isEmpty()) {
            result.notImplemented();
            return;
        }
        dispatch(call, result, mHandlers.iterator());
    }

    private void dispatch(final MethodCall call, final MethodChannel.Result result,
                          final Iterator<MethodChannel.MethodCallHandler> handlers) {
        if (!handlers.hasNext()) {
            result.notImplemented();
            return;
        }
        handlers.next().onMethodCall(call, new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                result.success(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                result.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                dispatch(call, result, handlers);
            }
        });
    }

    /**
     * Tells the Flutter side that something changed; args may be null.
     */
    public void sendEvent(String method, Map args) {
        mChannel.invokeMethod(method, args);
    }

    public void invokeMethod(String method, Serializable args) {
        mChannel.invokeMethod(method, args);
    }
}
