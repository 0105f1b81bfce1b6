package im.huoban.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.HttpOfflineTaskManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.response.CreateGroupResponse;
import im.huoban.ui.login.view.LoginActivity;
import im.huoban.ui.login.view.SplashActivity;
import im.huoban.ui.login.view.WelcomeActivity;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a user meets it, against the stub server: the server with two friends, alice
 * (secret1, Alice) and bob (secret2, Bob); the launcher screen with its privacy agreement, agreed by
 * clicking 同意; the sign-in screen, filled in and clicked; then the main screen once the socket has
 * signed in and the offline sync has finished.
 * Use: {@code session = AppSession.start(); session.signIn("alice", "secret1"); ... session.stop();}
 * (stop in {@code @After}).
 */
public final class AppSession {

    public static final String ALICE = "alice";
    public static final String ALICE_PASSWORD = "secret1";
    public static final String BOB = "bob";
    public static final String BOB_PASSWORD = "secret2";
    public static final String ALICE_PHONE = "13800000001";
    public static final String BOB_PHONE = "13800000002";

    public final StubServer server;
    /** The screens this session opened, in order. */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final AtomicInteger companyLoads = new AtomicInteger();
    /** The other devices this session connected. */
    private final List<ProtocolClient> clients = new ArrayList<>();

    private AppSession(StubServer server) {
        this.server = server;
    }

    /** The server with alice and bob as friends, running on the ports of pack_config.json. */
    public static AppSession start() throws Exception {
        return start(false);
    }

    /** The same, with the server's new-device check on or off (on: a sign-in from an unknown device asks for an SMS code). */
    public static AppSession start(boolean newDeviceCheck) throws Exception {
        Device.install();
        File data = Files.createTempDirectory("stubserver").toFile();
        long end = System.currentTimeMillis() + 10 * 60 * 1000;
        while (true) {
            StubServer server = StubServer.fromConfig(new File("src/main/assets/pack_config.json"), data, newDeviceCheck);
            server.addUser(ALICE, ALICE_PASSWORD, "Alice").phoneNumber = ALICE_PHONE;
            server.addUser(BOB, BOB_PASSWORD, "Bob").phoneNumber = BOB_PHONE;
            try {
                server.start();
            } catch (java.net.BindException busy) {
                // The ports of pack_config.json are taken by another run's server: wait for it to stop.
                stopQuietly(server);
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(1000);
                continue;
            }
            server.makeFriends(ALICE, BOB);
            online();
            return new AppSession(server);
        }
    }

    private static void stopQuietly(StubServer server) {
        try {
            server.stop();
        } catch (RuntimeException ignored) {
            // parts that never started
        }
    }

    /**
     * The company "1" (星辰科技), made before signing in: alice in its 研发部 as 工程师, bob in
     * 移动组 under 研发部. Returns the company's id.
     */
    public String addCompany() {
        EventBus.getDefault().register(this);
        String company = server.addCompany("星辰科技");
        String research = server.addDepartment(company, "研发部", null);
        String mobile = server.addDepartment(company, "移动组", research);
        server.addCompanyMember(company, ALICE, "工程师", research);
        server.addCompanyMember(company, BOB, "", mobile);
        return company;
    }

    /**
     * A group made on the server before signing in, with no message in it yet: the owner first,
     * then the other members, named after them all.
     */
    public Store.Group addGroup(String owner, String... members) {
        synchronized (server.store) {
            List<String> names = new ArrayList<>();
            List<Store.User> users = new ArrayList<>();
            users.add(server.store.findUser(owner));
            for (String member : members) {
                users.add(server.store.findUser(member));
            }
            for (Store.User user : users) {
                names.add(user.name);
            }
            Store.Group group = server.store.createGroup(String.join("、", names), users.get(0).userId, false);
            for (Store.User user : users) {
                group.members.put(user.userId, System.currentTimeMillis());
            }
            return group;
        }
    }

    /** A company the client has loaded (CompanyManager.addCompany), counted once addCompany has run. */
    @Subscribe
    public void onCompanyLoaded(CompanyEvent event) {
        if (event.getEvent() == CompanyEvent.EVENT_COMPANY_INFO_CHANGE && event.getObject() != null) {
            companyLoads.incrementAndGet();
        }
    }

    /**
     * After signing in with addCompany's company (and any other): waits until the client holds them for
     * good. Each is loaded at sign-in, then dropped and loaded again by the refresh after the socket's sync.
     */
    public void waitUntilCompanyLoaded() {
        MainLooper.idleUntil(() -> companyLoads.get() >= 2 * server.store.companies.size());
    }

    /** Another account signed in on its own socket connection (see ProtocolClient), closed when the session stops. */
    public ProtocolClient connect(String account) throws Exception {
        ProtocolClient client = ProtocolClient.connect(server, account);
        clients.add(client);
        return client;
    }

    /**
     * Boots the launcher, agrees to the privacy terms, goes through the guide pages when they show and
     * returns the sign-in screen it opens.
     */
    public LoginActivity openSignIn() {
        SplashActivity splash = open(SplashActivity.class, null);
        agreePrivacy();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null && WelcomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            WelcomeActivity guide = open(WelcomeActivity.class, next);
            next = passGuide(guide);
        }
        if (next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open the sign-in screen: " + next);
        }
        return open(LoginActivity.class, next);
    }

    /** Swipes the guide to its last page and taps 立即体验; returns what that starts. */
    public static Intent passGuide(WelcomeActivity guide) {
        androidx.viewpager.widget.ViewPager pages = guide.findViewById(R.id.vp_welcome);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        if (!click(guide.getWindow().getDecorView(), guide.getString(R.string.welcome_start))) {
            throw new AssertionError("the guide's last page has no " + guide.getString(R.string.welcome_start));
        }
        return shadowOf(guide).getNextStartedActivity();
    }

    /** Clicks 同意 on the splash's privacy agreement dialog, as a user would. */
    public static void agreePrivacy() {
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement == null || !agreement.isShowing()) {
            throw new AssertionError("no privacy agreement is showing");
        }
        if (!click(agreement.getWindow().getDecorView(), "同意")) {
            throw new AssertionError("the agreement has no 同意 button");
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The whole start: splash, agreement, sign-in screen, account and password typed, the agreement
     * box ticked, 登录 clicked; returns the main screen once the client is connected and synced.
     */
    public MainActivity signIn(String account, String password) {
        return signIn(openSignIn(), account, password);
    }

    /** The same on a sign-in screen that is open. */
    public MainActivity signIn(LoginActivity login, String account, String password) {
        type(login, R.id.csv_accounts, account);
        type(login, R.id.csv_password, password);
        CheckBox agree = login.findViewById(R.id.cb_login_check);
        if (!agree.isChecked()) {
            agree.performClick();
        }
        login.findViewById(R.id.bt_login).performClick();
        MainLooper.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity activity = openNext(login, MainActivity.class);
        waitUntilSynced();
        return activity;
    }

    /** Waits until the socket has signed in (CONNECTED) and the offline messages have all arrived. */
    public static void waitUntilSynced() {
        try {
            MainLooper.idleUntil(() -> Account.getInstance().isLogin()
                    && SocketManager.getInstance().getSocketStatus() == SocketStatus.CONNECTED
                    && !(boolean) ReflectionHelpers.getField(ConversationMessageManager.getInstance(), "mLoadOfflineMessage"));
        } catch (AssertionError timedOut) {
            throw new AssertionError("not synced: signed in " + Account.getInstance().isLogin()
                    + ", socket " + SocketManager.getInstance().getSocketStatus() + ", loading offline messages "
                    + ReflectionHelpers.getField(ConversationMessageManager.getInstance(), "mLoadOfflineMessage"));
        }
    }

    /** The machine's network as the app sees it: connected, by Wi-Fi, to the internet. */
    public static void online() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Starts a screen by its intent (or a plain one) through its whole setup, as the device shows it, and keeps it. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        ShadowLooper.idleMainLooper();
        Device.giveSurfaces(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /** Opens the screen that {@code from} started last, which must be of type {@code screen}. */
    public <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not open " + screen.getSimpleName() + ": " + next);
        }
        return open(screen, next);
    }

    /**
     * Answers the captcha dialog that is showing the way its page does when the user has solved it:
     * the page redirects to the app's captcha callback with code 0, a ticket and a random string.
     */
    public static void solveCaptcha() {
        for (int i = 0; i < 20 && captchaPage() == null; i++) {
            // the screens open it after a short delay
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        android.webkit.WebView page = captchaPage();
        if (page == null) {
            throw new AssertionError("no captcha is showing");
        }
        android.net.Uri callback = android.net.Uri.parse(page.getContext().getPackageName()
                + "://captcha?code=0&ticket=t" + System.nanoTime() + "&randstr=r" + System.nanoTime());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return callback; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        });
        ShadowLooper.idleMainLooper();
    }

    private static android.webkit.WebView captchaPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.web_view) : null;
    }

    /**
     * Opens an app URL (a VIEW intent) as the device does: the screen of this app that takes it
     * runs; returns what that screen started.
     */
    public static Intent openUrl(Intent view) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo taker = app.getPackageManager().resolveActivity(view.setPackage(app.getPackageName()), 0);
        if (taker == null) {
            throw new AssertionError("no screen takes " + view.getData());
        }
        Robolectric.buildActivity(Class.forName(taker.activityInfo.name).asSubclass(Activity.class),
                new Intent(view).setClassName(app, taker.activityInfo.name)).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The notification showing the text, once it is shown. */
    public static Notification notificationShowing(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[1];
        MainLooper.idleUntilTimed(() -> {
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                    shown[0] = notification;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** A group of the signed-in user with the given friends, made through the app's own logic; returns its id. */
    public int createGroup(String... friendAccounts) {
        List<Integer> members = new ArrayList<>();
        for (String account : friendAccounts) {
            members.add(server.store.findUser(account).userId);
        }
        int[] groupId = new int[1];
        AppLogic.getGroupLogic().createGroup("", members, false, 0, null, null, null, GroupType.GroupTypeGeneral,
                new HttpCallBack<CreateGroupResponse>() {
                    @Override
                    public void success(CreateGroupResponse response) {
                        groupId[0] = response.getGroup().getGroupId();
                    }

                    @Override
                    public void error(HttpError error) {
                        throw new AssertionError(error.getErrorInfo());
                    }
                });
        MainLooper.idleUntil(() -> groupId[0] != 0);
        return groupId[0];
    }

    /** Types into an edit text of a screen, replacing what is there. */
    public static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the first visible text view under the root whose text is exactly {@code text}. */
    public static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first text view under the root whose text is exactly {@code text}, or null. */
    public static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text under the root and taps the nearest clickable view around it. */
    public static void clickRow(View root, String text) {
        MainLooper.idleUntil(() -> textView(root, text) != null);
        View view = textView(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view, or the nearest view around it that takes taps (a row, a tile). */
    public static void tap(View view) {
        for (View around = view; ; around = (View) around.getParent()) {
            View target = tappable(around);
            if (target != null) {
                target.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
    }

    private static View tappable(View root) {
        if (root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tappable(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a visible text view under the root shows text containing {@code text}. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into an edit text, replacing what is there. */
    public static void type(View edit, String text) {
        edit.requestFocus();
        ((EditText) edit).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Every view under the root (the root too) with the id. */
    public static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Opens the chat's + panel and taps its tile of that name (a tile takes the tap on its icon). */
    public static void tapChatTile(Activity chat, String name) {
        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        View panel = chat.getWindow().getDecorView();
        MainLooper.idleUntil(() -> textView(panel, name) != null);
        ((View) textView(panel, name).getParent()).findViewById(R.id.img_chat_more).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Whether a row of the list shows text containing {@code text}, scrolling the list through its rows. */
    public static boolean listShows(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            if (shows(list, text)) {
                return true;
            }
        }
        return false;
    }

    /** Closes the other devices, destroys the screens this session opened and stops the server. */
    public void stop() {
        for (ProtocolClient client : clients) {
            client.close();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException | AssertionError ignored) {
                // a screen that has finished itself is already gone
            }
        }
        if (Account.getInstance().isLogin()) {
            Account.getInstance().localLogout(false);
        } else {
            SocketManager.getInstance().disconnect();
        }
        ShadowLooper.idleMainLooper();
        // An offline task under way (a closed chat's read state) hears its answer now, else the
        // app's queue of them stays held in the next session.
        Object offlineTasks = ReflectionHelpers.getStaticField(HttpOfflineTaskManager.class, "sHttpOfflineTaskManager");
        MainLooper.idleUntil(() -> offlineTasks == null || !(boolean) ReflectionHelpers.getField(offlineTasks, "running"));
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        server.stop();
    }
}
