package im.huoban.ui.contact.view;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;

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
}
