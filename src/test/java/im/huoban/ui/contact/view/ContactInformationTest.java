package im.huoban.ui.contact.view;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ContactInformationTest {

    private AppSession session;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void friendsInformationShowsTheirName() {
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        // The screen a user mention opens for a friend.
        ContactInformationActivity.createReal(main, false, bob);
        ContactInformationActivity info = session.openNext(main, ContactInformationActivity.class);

        MainLooper.idleUntil(() -> AppSession.shows(info.getWindow().getDecorView(), "Bob"));
    }

    @Test
    public void aStrangerOpenedFromAMentionCanBeAdded() {
        Store.User carol = session.server.addUser("carol", "secret3", "Carol");
        ContactInformationActivity.createReal(main, false, carol.userId);
        ContactInformationActivity info = session.openNext(main, ContactInformationActivity.class);
        View page = info.getWindow().getDecorView();

        MainLooper.idleUntil(() -> AppSession.shows(page, "Carol") && AppSession.click(page, "添加到通讯录"));
        MainLooper.idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        session.openNext(info, FriendSendRequestActivity.class);
    }
}
