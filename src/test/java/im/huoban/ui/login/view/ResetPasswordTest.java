package im.huoban.ui.login.view;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password: from the sign-in screen, the code the server sent, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void resetsThePasswordWithTheCodeTheServerSent() throws Exception {
        session = AppSession.start();
        LoginActivity login = session.openSignIn();
        login.findViewById(R.id.tv_lost_pwd).performClick();
        ResetPasswordActivity reset = session.openNext(login, ResetPasswordActivity.class);
        AppSession.type(reset, R.id.csv_accounts, AppSession.ALICE_PHONE);
        reset.findViewById(R.id.tv_get_identifying_code).performClick();
        AppSession.solveCaptcha();
        MainLooper.idleUntil(() -> session.server.lastVerificationCode("forget", AppSession.ALICE_PHONE) != null);
        AppSession.type(reset, R.id.csv_identifying_code, session.server.lastVerificationCode("forget", AppSession.ALICE_PHONE));
        reset.findViewById(R.id.tv_next_step).performClick();
        MainLooper.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        SettingPwdActivity setting = session.openNext(reset, SettingPwdActivity.class);

        AppSession.type(setting, R.id.csv_first_pwd, "alice2024");
        AppSession.type(setting, R.id.csv_second_pwd, "alice2025");
        setting.findViewById(R.id.tv_reset_ok).performClick();
        assertEquals(setting.getString(R.string.setting_pwd_second_not_same), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setting).peekNextStartedActivity());

        AppSession.type(setting, R.id.csv_second_pwd, "alice2024");
        setting.findViewById(R.id.tv_reset_ok).performClick();
        MainLooper.idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals("alice2024", session.server.store.findUser(AppSession.ALICE).password);
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppSession.ALICE_PHONE, LoginActivity.sDefaultAccount);
    }

    @Test
    public void anEmailAccountResetsItsPassword() throws Exception {
        session = AppSession.start();
        String email = "alice@example.com";
        synchronized (session.server.store) {
            session.server.store.findUser(AppSession.ALICE).email = email;
        }
        LoginActivity login = session.openSignIn();
        login.findViewById(R.id.tv_lost_pwd).performClick();
        ResetPasswordActivity reset = session.openNext(login, ResetPasswordActivity.class);
        AppSession.type(reset, R.id.csv_accounts, email);
        reset.findViewById(R.id.tv_get_identifying_code).performClick();
        AppSession.solveCaptcha();
        MainLooper.idleUntil(() -> session.server.lastVerificationCode("forget", email) != null);
        AppSession.type(reset, R.id.csv_identifying_code, session.server.lastVerificationCode("forget", email));
        reset.findViewById(R.id.tv_next_step).performClick();
        MainLooper.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        SettingPwdActivity setting = session.openNext(reset, SettingPwdActivity.class);

        AppSession.type(setting, R.id.csv_first_pwd, "alice2024");
        AppSession.type(setting, R.id.csv_second_pwd, "alice2024");
        setting.findViewById(R.id.tv_reset_ok).performClick();
        MainLooper.idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals("alice2024", session.server.store.findUser(AppSession.ALICE).password);
    }

    @Test
    public void aWrongCodeIsRefusedAndThePasswordKept() throws Exception {
        session = AppSession.start();
        LoginActivity login = session.openSignIn();
        login.findViewById(R.id.tv_lost_pwd).performClick();
        ResetPasswordActivity reset = session.openNext(login, ResetPasswordActivity.class);
        AppSession.type(reset, R.id.csv_accounts, AppSession.ALICE_PHONE);
        reset.findViewById(R.id.tv_get_identifying_code).performClick();
        AppSession.solveCaptcha();
        MainLooper.idleUntil(() -> session.server.lastVerificationCode("forget", AppSession.ALICE_PHONE) != null);
        String sent = session.server.lastVerificationCode("forget", AppSession.ALICE_PHONE);
        AppSession.type(reset, R.id.csv_identifying_code, sent.equals("000000") ? "111111" : "000000");
        reset.findViewById(R.id.tv_next_step).performClick();
        MainLooper.idleUntil(() -> "你输入的验证码错误，请重新输入".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(reset).peekNextStartedActivity());
        assertEquals(AppSession.ALICE_PASSWORD, session.server.store.findUser(AppSession.ALICE).password);
    }
}
