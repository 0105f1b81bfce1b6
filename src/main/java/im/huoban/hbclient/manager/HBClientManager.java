package im.huoban.hbclient.manager;

import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client core's lifecycle: the Application reports its start, and Account reports login,
 * logout and changes. On login every manager loads the logged-in user's data, on logout it
 * releases it, and the registered callbacks hear of each step.
 */
public class HBClientManager {

    private static HBClientManager sInstance;

    private final List<HBClientLifeCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private boolean mAppCreated;

    public static synchronized HBClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new HBClientManager();
        }
        return sInstance;
    }

    private HBClientManager() {
    }

    public void registerHBClientLifeCallback(HBClientLifeCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterHBClientLifeCallback(HBClientLifeCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * The Application has finished its own start: the queues, the clock and the managers that do
     * not depend on a user are made ready.
     */
    public void onAppCreated() {
        if (mAppCreated) {
            return;
        }
        mAppCreated = true;
        QueueManager.getInstance();
        TimeManager.getInstance();
        ThirdPartyManager.getInstance().init();
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAppCreated();
        }
    }

    /**
     * A user's data is about to be used: each manager loads what it keeps for this user. Settings,
     * contacts and groups come before conversations, which read them.
     */
    public void onAccountLogin() {
        AppManager.getInstance().init();
        ContactSettingManager.getInstance().init();
        ContactManager.getInstance().init();
        GroupManager.getInstance().init();
        CompanyManager.getInstance().init();
        ChannelManager.getInstance().init();
        FishIconManager.getInstance().init();
        GiftManager.getInstance().init();
        NoticeManager.getInstance().init();
        SystemNoticeManager.getInstance().init();
        RemindMessageManager.getInstance().init();
        MessageReadManager.getInstance().init();
        MessageAckManager.getInstance().init();
        ChatToolbarManager.getInstance().init();
        FileManager.getInstance().init();
        OfflineLoadManager.getInstance().init();
        ConversationClassifyManager.getInstance().init();
        ConversationMessageManager.getInstance().init();
        HttpOfflineTaskManager.getInstance().init();
        MonitorManager.getInstance().init();
        LiveManager.getInstance().initData();
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAccountLogin();
        }
    }

    /**
     * Login has completed (the server accepted the session and the first data arrived).
     */
    public void onAccountLoginFinish() {
        HttpOfflineTaskManager.getInstance().run();
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAccountLoginFinish();
        }
    }

    /**
     * The user's data is being put away: callbacks hear it first, while the data is still there,
     * then every manager releases what it loaded in onAccountLogin.
     */
    public void onAccountLogout() {
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAccountLogout();
        }
        LiveManager.getInstance().releaseData();
        MonitorManager.getInstance().release();
        HttpOfflineTaskManager.getInstance().release();
        ConversationMessageManager.getInstance().release();
        ConversationClassifyManager.getInstance().release();
        OfflineLoadManager.getInstance().release();
        FileManager.getInstance().release();
        ChatToolbarManager.getInstance().release();
        MessageAckManager.getInstance().release();
        MessageReadManager.getInstance().release();
        RemindMessageManager.getInstance().release();
        SystemNoticeManager.getInstance().release();
        FishIconManager.getInstance().release();
        ChannelManager.getInstance().release();
        CompanyManager.getInstance().release();
        GroupManager.getInstance().release();
        ContactManager.getInstance().release();
        ContactSettingManager.getInstance().release();
        AppManager.getInstance().release();
    }

    public void onAccountInfoChange() {
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAccountInfoChange();
        }
    }

    public void onAccountSettingChange() {
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAccountSettingChange();
        }
    }

    public void onAccountTokenRefresh() {
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAccountTokenRefresh();
        }
    }

    /**
     * The account was deleted on the server.
     */
    public void onAccountLogoff() {
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onAccountLogoff();
        }
    }

    /**
     * Hands an event on to the Flutter side through whichever callback listens for it.
     */
    public void onFlutterEvent(FlutterProtocol.FlutterEvent event, Map<Object, Object> param) {
        for (HBClientLifeCallback callback : mCallbacks) {
            callback.onFlutterEvent(event, param);
        }
    }

    public interface HBClientLifeCallback {
        void onAppCreated();

        void onAccountLogin();

        void onAccountLoginFinish();

        void onAccountLogout();

        void onAccountInfoChange();

        void onAccountSettingChange();

        void onAccountTokenRefresh();

        void onAccountLogoff();

        void onFlutterEvent(FlutterProtocol.FlutterEvent event, Map<Object, Object> param);
    }

    /**
     * A callback with every step empty, so a listener overrides only the steps it needs.
     */
    public static class BaseHBClientLifeCallback implements HBClientLifeCallback {
        @Override
        public void onAppCreated() {
        }

        @Override
        public void onAccountLogin() {
        }

        @Override
        public void onAccountLoginFinish() {
        }

        @Override
        public void onAccountLogout() {
        }

        @Override
        public void onAccountInfoChange() {
        }

        @Override
        public void onAccountSettingChange() {
        }

        @Override
        public void onAccountTokenRefresh() {
        }

        @Override
        public void onAccountLogoff() {
        }

        @Override
        public void onFlutterEvent(FlutterProtocol.FlutterEvent event, Map<Object, Object> param) {
        }
    }
}
