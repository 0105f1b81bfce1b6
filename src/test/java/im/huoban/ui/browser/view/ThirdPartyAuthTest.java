package im.huoban.ui.browser.view;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import im.huoban.R;
import im.huoban.auth.AuthUserInfo;
import im.huoban.share.Api;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks to sign its user in (ACTION_LOGIN): the server's page, agreed to, hands it a token. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAuthTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void agreeingOnThePageGivesTheAppAToken() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.server.auth.addApp("notes-1", "org.example.notes", "记事本");

        Intent login = new Intent(Api.ACTION_LOGIN)
                .putExtra(Api.EXTRA_APP_ID, "notes-1")
                .putExtra(Api.EXTRA_BUNDLE_ID, "org.example.notes");
        ThirdPartyAuthActivity auth = session.open(ThirdPartyAuthActivity.class,
                login.setClass(session.screens.get(0).get(), ThirdPartyAuthActivity.class));
        WebView page = auth.findViewById(R.id.web_view);
        MainLooper.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);

        // The page as the web view gets it; its 同意 button calls the app's bridge by prompt().
        String html;
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("记事本 请求使用你的账号（Alice）登录"));
        Matcher agree = Pattern.compile("prompt\\('([^']*loginSuccess[^']*)'\\)\">同意").matcher(html);
        assertTrue(html, agree.find());
        String message = agree.group(1).replace("&amp;", "&");
        shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), message, "",
                new JsPromptResult(result -> { }));

        assertTrue(auth.isFinishing());
        Intent result = shadowOf(auth).getResultIntent();
        assertEquals(0, result.getIntExtra(Api.EXTRA_LOGIN_RESULT_CODE, -1));
        String token = ((AuthUserInfo) result.getSerializableExtra(Api.EXTRA_LOGIN_RESULT_INFO)).getToken();
        assertTrue(message, message.contains(token) && !token.isEmpty());
    }
}
