/*
 * Forwards native client and EventBus notifications to Flutter as channel events. FlutterManager
 * calls init when the engine's plugins are registered. The init flag turns repeat calls into
 * no-ops, so the client lifecycle callback and the EventBus subscription are added once. Account
 * callbacks and main-thread EventBus events each become a FlutterProtocol.FlutterEvent name sent
 * through FlutterManager.sendEvent, which queues the event until the channel exists. A logoff
 * sends the user to the login screen instead of sending an event.
 */
package im.huoban.flutter;

import im.huoban.hbclient.manager.HBClientManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.ui.ActivityManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterSyncer {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static FlutterSyncer INSTANCE = new FlutterSyncer();

    public static FlutterSyncer getInstance() {
        return INSTANCE;
    }

    /**
     * Guards init; it is checked and set without locking.
     */
    private boolean init;

    private FlutterSyncer() {

    }

    public void init() {
        if(init) {
            return;
        }
        init = true;

        HBClientManager.getInstance().registerHBClientLifeCallback(new HBClientManager.BaseHBClientLifeCallback() {
            @Override
            public void onAccountLoginFinish() {
                // A finished login and a token refresh both send the same OnAccountStatusChange
                // event.
                FlutterSyncer.onAccountStatusChange();
            }

            @Override
            public void onAccountTokenRefresh() {
                FlutterSyncer.onAccountStatusChange();
            }

            @Override
            public void onAccountInfoChange() {
                FlutterSyncer.onAccountInfoChange();
            }

            @Override
            public void onFlutterEvent(FlutterProtocol.FlutterEvent event, Map<Object, Object> param) {
                // Flutter events raised by the client pass through by name, with their parameter
                // map.
                FlutterManager.sendEvent(event.name(), param);
            }

            @Override
            public void onAccountLogoff() {
                ActivityManager.getInstance().gotoLogin();
            }

            @Override
            public void onAccountSettingChange() {
                FlutterSyncer.onAccountSettingChange();
            }
        });

        // Registration lets the @Subscribe methods below receive events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ViewEvent event) {
        // Only this view event string is forwarded; other view events are ignored.
        if ("EVENT_SERVICE_ACCOUNT_DISABLE_STATUS_CHANGE".equals(event.getViewEvent())) {
            FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnServiceAccountStatusChange.name());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        // Every GroupEvent, whatever its content, becomes one OnGroupInfoChange event.
        FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnGroupInfoChange.name());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnContactInfoChange.name());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassifyChange(ConversationEvent event) {
        // Only classification changes are forwarded; other conversation events are ignored.
        if (ConversationEvent.CONVERSATION_CLASSIFY_CHANGE == event.getEvent()) {
            FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnConversationClassifyChange.name());
        }
    }

    public static void onCommonConfigChange() {
        // Sends an event whose method name is an empty string, with no arguments.
        FlutterManager.sendEvent("");
    }

    /**
     * The body is empty, so this call sends nothing to Flutter.
     */
    public static void onAppConfigChange() {
    }

    public static void onAccountStatusChange() {
        FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnAccountStatusChange.name());
    }

    public static void onAccountSettingChange() {
        FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnAccountSettingChange.name());
    }

    public static void onAccountInfoChange() {
        FlutterManager.sendEvent(FlutterProtocol.FlutterEvent.OnAccountInfoChange.name());
    }

}
