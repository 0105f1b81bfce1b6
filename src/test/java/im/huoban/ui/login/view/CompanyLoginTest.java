package im.huoban.ui.login.view;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import stubserver.CenterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company login: the center server gives a company's server by its name, then sign-in goes on there. */
@RunWith(RobolectricTestRunner.class)
public class CompanyLoginTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    /** 组织登录 on the sign-in screen, the company's name typed and 下一步 clicked. */
    private CompanyLoginActivity typeCompany(String password) throws Exception {
        session = AppSession.start();
        session.server.addCompany("星河科技");
        session.server.center.setPassword("星河科技", password);
        LoginActivity login = session.openSignIn();
        AppSession.clickRow(login.getWindow().getDecorView(), login.getString(R.string.title_company_login));
        CompanyLoginActivity company = session.openNext(login, CompanyLoginActivity.class);
        AppSession.type(company, R.id.et_company_input, "星河科技");
        company.findViewById(R.id.tv_next).performClick();
        return company;
    }

    @Test
    public void companyNameGivesItsServerAndSignInGoesOn() throws Exception {
        CompanyLoginActivity company = typeCompany("");
        MainLooper.idleUntil(() -> shadowOf(company).peekNextStartedActivity() != null);
        LoginActivity login = session.openNext(company, LoginActivity.class);
        assertEquals(CenterService.SERVER_ID, AppSharedPreferences.getInstance().getCompanyLoginId());
        assertEquals(session.server.config.imServerConfig.getHttp(), ServerConfig.getInstance().getHttpUrl());
        session.signIn(login, AppSession.ALICE, AppSession.ALICE_PASSWORD);
        assertEquals(session.server.store.findUser(AppSession.ALICE).userId, Account.getInstance().getUserId());
    }

    @Test
    public void companyWithPasswordAsksForItAndRefusesAWrongOne() throws Exception {
        CompanyLoginActivity company = typeCompany("xinghe");
        MainLooper.idleUntil(() -> company.getString(R.string.company_login_pwd_hint)
                .contentEquals(((android.widget.EditText) company.findViewById(R.id.et_company_input)).getHint()));

        AppSession.type(company, R.id.et_company_input, "wrong");
        company.findViewById(R.id.tv_next).performClick();
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("组织ID或密码错误", ShadowToast.getTextOfLatestToast());

        AppSession.type(company, R.id.et_company_input, "xinghe");
        company.findViewById(R.id.tv_next).performClick();
        MainLooper.idleUntil(() -> shadowOf(company).peekNextStartedActivity() != null);
        assertTrue(company.isFinishing());
    }
}
