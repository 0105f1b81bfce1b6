package im.huoban.ui.login.view;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register a phone number: account, the code the server sent, then name and password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13900000077";

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    private RegisterCheckAccountActivity openRegister(String phone) {
        session.openSignIn();
        RegisterCheckAccountActivity account = session.open(RegisterCheckAccountActivity.class, null);
        AppSession.type(account, R.id.csv_accounts, phone);
        account.findViewById(R.id.iv_reg_check_box).performClick();
        account.findViewById(R.id.tv_reg_next).performClick();
        return account;
    }

    @Test
    public void registersWithTheCodeTheServerSent() throws Exception {
        session = AppSession.start();
        RegisterCheckAccountActivity account = openRegister(PHONE);
        MainLooper.idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        RegisterCheckVerifyCodeActivity check = session.openNext(account, RegisterCheckVerifyCodeActivity.class);
        AppSession.type(check, R.id.csv_identifying_code, session.server.lastVerificationCode("register", PHONE));
        check.findViewById(R.id.tv_reg_next).performClick();
        MainLooper.idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        RegisterSetUserInfoActivity info = session.openNext(check, RegisterSetUserInfoActivity.class);

        AppSession.type(info, R.id.csv_nick_name, "Carol");
        AppSession.type(info, R.id.csv_password, "12345678");
        info.findViewById(R.id.tv_reg_register).performClick();
        assertEquals("all digits is too easy", info.getString(R.string.err_pwd_too_easy), ShadowToast.getTextOfLatestToast());
        assertNull(session.server.store.findUser(PHONE));

        AppSession.type(info, R.id.csv_password, "carol2024");
        info.findViewById(R.id.tv_reg_register).performClick();
        MainLooper.idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);

        Store.User carol = session.server.store.findUser(PHONE);
        assertEquals("Carol", carol.name);
        assertEquals("carol2024", carol.password);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, LoginActivity.sDefaultAccount);
        assertTrue(info.isFinishing());
    }

    @Test
    public void anEmailGetsItsCodeAndGoesOn() throws Exception {
        session = AppSession.start();
        RegisterCheckAccountActivity account = openRegister("carol@example.com");
        MainLooper.idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        session.openNext(account, RegisterCheckVerifyCodeActivity.class);
        assertNotNull(session.server.lastVerificationCode("register", "carol@example.com"));
    }

    @Test
    public void aRegisteredNumberIsSentBackToSignIn() throws Exception {
        session = AppSession.start();
        RegisterCheckAccountActivity account = openRegister(AppSession.ALICE_PHONE);
        MainLooper.idleUntil(() -> AppSession.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                account.getString(R.string.err_reg_al_registered)));
        assertNull(shadowOf(account).peekNextStartedActivity());
        assertNull(session.server.lastVerificationCode("register", AppSession.ALICE_PHONE));
    }
}
