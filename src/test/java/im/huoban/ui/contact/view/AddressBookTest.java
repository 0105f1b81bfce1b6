package im.huoban.ui.contact.view;

import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.PhoneContacts;
import im.huoban.ui.main.view.MainActivity;

/**
 * The phone's contacts, carol (a user) and dave (not one): opening 手机联系人 sends their numbers to
 * the server, which names carol; the add-friend screen counts her as new, and the list, once the
 * server's answer is in, offers to add her and to invite dave.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void theServerTellsWhichPhoneContactsAreUsers() throws Exception {
        session = AppSession.start();
        session.server.addUser("carol", "secret3", "Carol").phoneNumber = "13800000003";
        PhoneContacts.install("Carol", "+86 138-0000-0003", "Dave", "139 0000 0009");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);

        FriendAddActivity.create(main);
        FriendAddActivity add = session.openNext(main, FriendAddActivity.class);
        add.findViewById(R.id.rl_add_phone_contact).performClick();
        RecyclerView list = session.openNext(add, AddFriendFromContactActivity.class).findViewById(R.id.rv_friend);
        MainLooper.idleUntil(() -> AppSession.shows(add.findViewById(R.id.tv_add_friend_count), "1")
                && AppSession.shows(NewFriendTest.row(list, "Carol"), "添加好友")
                && AppSession.shows(NewFriendTest.row(list, "Dave"), "邀请"));
    }
}
