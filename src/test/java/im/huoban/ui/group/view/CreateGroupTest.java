package im.huoban.ui.group.view;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    private AppSession session;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        session.server.addUser("carol", "secret3", "Carol");
        session.server.makeFriends(AppSession.ALICE, "carol");
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void groupWithBobAndCarolReachesTheServerAndMyGroups() {
        // The main screen's + menu, then 发起群聊.
        main.findViewById(R.id.img_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppSession.clickRow(menu.getContentView(), main.getString(R.string.dialog_main_create_group));
        CreateAndInviteGroupActivity create = session.openNext(main, CreateAndInviteGroupActivity.class);

        RecyclerView friends = create.findViewById(R.id.rv_create_group);
        pick(friends, "Bob");
        pick(friends, "Carol");
        create.getActionBarView().getTvRight().performClick();

        int alice = session.server.store.findUser(AppSession.ALICE).userId;
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        int carol = session.server.store.findUser("carol").userId;
        MainLooper.idleUntil(() -> serverGroup(alice, bob, carol) != null);
        String name = serverGroup(alice, bob, carol).name;

        MyGroupActivity.create(main);
        MyGroupActivity groups = session.openNext(main, MyGroupActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(groups.findViewById(R.id.rv_my_group), name));
    }

    /** Scrolls the list down to the friend's row and ticks it. */
    private static void pick(RecyclerView list, String name) {
        MainLooper.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (AppSession.textView(row, name) != null) {
                    row.findViewById(R.id.rl_click).performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private Store.Group serverGroup(int... members) {
        synchronized (session.server.store) {
            for (Store.Group group : session.server.store.groups.values()) {
                boolean all = group.members.size() == members.length;
                for (int member : members) {
                    all &= group.members.containsKey(member);
                }
                if (all) {
                    return group;
                }
            }
            return null;
        }
    }
}
