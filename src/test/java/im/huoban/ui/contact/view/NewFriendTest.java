package im.huoban.ui.contact.view;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.FriendFragment;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

/**
 * Carol asks alice to be friends from her own device: the request shows under 新的朋友 in alice's
 * contacts, alice accepts it there, carol hears of it and each has the other in her list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendTest {

    private AppSession session;
    private ProtocolClient carol;

    @After
    public void tearDown() {
        if (carol != null) {
            carol.close();
        }
        session.stop();
    }

    @Test
    public void aRequestFromCarolIsAcceptedInNewFriends() throws Exception {
        session = AppSession.start();
        Store.User carolUser = session.server.addUser("carol", "secret3", "Carol");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        Store.User alice = session.server.store.findUser(AppSession.ALICE);
        carol = ProtocolClient.connect(session.server, "carol");
        session.server.sendFriendRequest("carol", AppSession.ALICE, "我是Carol，一起开会");

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        Fragment contacts = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FriendFragment).findFirst().get();
        MainLooper.idleUntil(() -> AppSession.shows(contacts.getView().findViewById(R.id.ll_new_friend), "1"));
        contacts.getView().findViewById(R.id.ll_new_friend).performClick();
        NewFriendActivity requests = session.openNext(main, NewFriendActivity.class);
        RecyclerView list = requests.findViewById(R.id.rv_new_friend);
        MainLooper.idleUntil(() -> AppSession.shows(row(list, "Carol"), "我是Carol，一起开会"));
        assertTrue(AppSession.click(row(list, "Carol"), "接受"));

        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return alice.friends.containsKey(carolUser.userId) && carolUser.friends.containsKey(alice.userId);
            }
        });
        MainLooper.idleUntil(() -> AppSession.shows(row(list, "Carol"), "已添加"));
        carol.next(SocketProtocol.SocketBodyAcceptFriendRequest.class);
        requests.finish();
        MainLooper.idleUntil(() -> AppSession.shows(contacts.getView(), "Carol"));
    }

    @Test
    public void aRequestDeletedInNewFriendsLeavesTheServer() throws Exception {
        session = AppSession.start();
        Store.User carolUser = session.server.addUser("carol", "secret3", "Carol");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.server.sendFriendRequest("carol", AppSession.ALICE, "我是Carol，一起开会");

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        Fragment contacts = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FriendFragment).findFirst().get();
        MainLooper.idleUntil(() -> AppSession.shows(contacts.getView().findViewById(R.id.ll_new_friend), "1"));
        contacts.getView().findViewById(R.id.ll_new_friend).performClick();
        NewFriendActivity requests = session.openNext(main, NewFriendActivity.class);
        RecyclerView list = requests.findViewById(R.id.rv_new_friend);
        MainLooper.idleUntil(() -> AppSession.shows(row(list, "Carol"), "我是Carol，一起开会"));
        ChatScreen.hold(row(list, "Carol"));
        AppSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");

        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return session.server.store.friendRequests.stream().noneMatch(r -> r.fromUserId == carolUser.userId);
            }
        });
    }

    /** The list's row that shows the text (an empty view while there is none). */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppSession.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return new View(list.getContext());
    }
}
