package im.huoban.ui.contact.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.idlefish.flutterboost.FlutterBoost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.huoban.R;
import im.huoban.flutter.HuobanChannel;
import im.huoban.flutter.page.CommonActivity;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import stubserver.Store;

/**
 * Alice adds carol: the + menu's 加好友, the search by account, carol's contact page (a Flutter page,
 * whose add button the test presses as its Dart code would), the request screen and 发送.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void aliceFindsCarolByAccountAndSendsARequest() throws Exception {
        session = AppSession.start();
        Store.User carol = session.server.addUser("carol", "secret3", "Carol");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);

        main.findViewById(R.id.img_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MainLooper.idleUntil(() -> tap(menu.getContentView(), "加好友"));
        FriendAddActivity add = session.openNext(main, FriendAddActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        add.findViewById(R.id.layout_linear_search).performClick();
        SearchAddressBookAndServerActivity search = session.openNext(add, SearchAddressBookAndServerActivity.class);
        AppSession.type(search, R.id.csv_search, "carol");
        search.findViewById(R.id.tv_right).performClick();

        MainLooper.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        CommonActivity page = session.openNext(search, CommonActivity.class);
        assertEquals("sardine://contact_info_page", page.getUrl());
        assertEquals(String.valueOf(carol.userId), page.getUrlParams().get("userId"));
        FlutterBoost.instance().getEngine().getDartExecutor().dispatch(HuobanChannel.CHANNEL_NAME,
                new MethodCall("/huoban/method/AddFriendRequest", FlutterProtocol.AddFriendRequest.newBuilder()
                        .setUserId(String.valueOf(carol.userId)).setConversationId("0")
                        .setCommonAddFriendSource((Integer) page.getUrlParams().get("commonAddFriendSource")).build().toByteArray()),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { }
                    @Override public void error(String code, String message, Object details) { throw new AssertionError(code); }
                    @Override public void notImplemented() { throw new AssertionError("not implemented"); }
                });

        MainLooper.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        FriendSendRequestActivity send = session.openNext(page, FriendSendRequestActivity.class);
        send.getActionBarView().getTvRight().performClick();
        MainLooper.idleUntil(send::isFinishing);
        synchronized (session.server.store) {
            Store.FriendRequest request = session.server.store.friendRequests.get(session.server.store.friendRequests.size() - 1);
            assertEquals(carol.userId, request.toUserId);
            assertEquals("我是Alice", request.message);
        }
    }

    /** A Flutter page's add button, with no conversation behind it, adds a user who takes anyone. */
    @Test
    public void aFlutterPageWithoutAConversationAddsAnOpenUser() throws Exception {
        session = AppSession.start();
        Store.User carol = session.server.addUser("carol", "secret3", "Carol");
        synchronized (session.server.store) {
            carol.settings.addFriendVerify = false;
        }
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int alice = session.server.store.findUser(AppSession.ALICE).userId;
        FlutterBoost.instance().getEngine().getDartExecutor().dispatch(HuobanChannel.CHANNEL_NAME,
                new MethodCall("/huoban/method/AddFriendRequest", FlutterProtocol.AddFriendRequest.newBuilder()
                        .setUserId(String.valueOf(carol.userId))
                        .setCommonAddFriendSource(CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceOther.getNumber()).build().toByteArray()),
                new MethodChannel.Result() {
                    @Override public void success(Object result) { }
                    @Override public void error(String code, String message, Object details) { throw new AssertionError(code); }
                    @Override public void notImplemented() { throw new AssertionError("not implemented"); }
                });

        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return carol.friends.containsKey(alice);
            }
        });
    }

    /** Taps the row (the nearest view that takes clicks) around the visible text. */
    static boolean tap(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view.isShown() && view.performClick()) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return true;
            }
        }
        return false;
    }
}
