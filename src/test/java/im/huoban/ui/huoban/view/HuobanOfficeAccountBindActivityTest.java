package im.huoban.ui.huoban.view;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HuobanOfficeAccountBindActivityTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void bindingAnOfficeAccountShowsIt() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.server.office.addAccount("13900000001", "office-pw", "Alice at the office");

        HuobanOfficeAccountBindActivity.createBindHBOffice(main, false);
        HuobanOfficeAccountBindActivity bind = session.openNext(main, HuobanOfficeAccountBindActivity.class);

        // A wrong password binds nothing and stays on the screen.
        AppSession.type(bind, R.id.csv_accounts, "13900000001");
        AppSession.type(bind, R.id.csv_password, "wrong");
        bind.findViewById(R.id.bt_login).performClick();
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(bind.isFinishing());

        AppSession.type(bind, R.id.csv_password, "office-pw");
        bind.findViewById(R.id.bt_login).performClick();
        MainLooper.idleUntil(bind::isFinishing);

        HuobanOfficeAccountActivity account = session.openNext(bind, HuobanOfficeAccountActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(account.getWindow().getDecorView(), "Alice at the office"));
        assertTrue(AppSession.shows(account.getWindow().getDecorView(), "13900000001"));
    }
}
