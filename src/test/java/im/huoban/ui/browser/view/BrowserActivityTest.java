package im.huoban.ui.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.DeviceGeocoder;
import im.huoban.testing.MainLooper;
import im.huoban.ui.forward.view.ForwardActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private AppSession session;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
    }

    @After
    public void tearDown() {
        if (session != null) {
            session.stop();
        }
    }

    private static final String PAGE = "https://example.org/page.html";

    private BrowserActivity open() {
        Activity caller = session.screens.get(session.screens.size() - 1).get();
        BrowserActivity.create(caller, PAGE, false);
        return session.openNext(caller, BrowserActivity.class);
    }

    /** What the page's prompt() gets back, and the callback script the bridge runs in the page. */
    private static String prompt(WebView webView, String message) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsPromptResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(android.webkit.JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        assertTrue(chrome.onJsPrompt(webView, PAGE, message, "", result));
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    private static String bridgeCall(String action, String params) throws Exception {
        return "sardine://hybrid?action=" + action + "&params=" + URLEncoder.encode(params, "UTF-8") + "&callback=7";
    }

    @Test
    public void loadsTheUrlAndTheBridgeOpensAnotherPage() throws Exception {
        BrowserActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        prompt(webView, bridgeCall("openWebview", "{\"appId\":\"a1\",\"url\":\"https://example.org/next\"}"));

        MainLooper.idleUntil(() -> shadow.getLastEvaluatedJavascript() != null);
        assertEquals("javascript:HBIM.bridgeCallback(\"7\", {\"code\":200,\"msg\":\"成功\"});", shadow.getLastEvaluatedJavascript());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.org/next", next.getStringExtra("EXTRA_URL"));
    }

    /** The bridge's answer to one call of a registered web app, as the page gets it. */
    private static JSONObject answer(WebView webView, String action, String params) throws Exception {
        return answer(webView, action, params, () -> { });
    }

    /** The same, with what the device does while the page waits. */
    private static JSONObject answer(WebView webView, String action, String params, Runnable device) throws Exception {
        String id = action + System.nanoTime();
        prompt(webView, "sardine://hybrid?action=" + action + "&params=" + URLEncoder.encode(params, "UTF-8") + "&callback=" + id);
        device.run();
        ShadowWebView shadow = shadowOf(webView);
        MainLooper.idleUntil(() -> shadow.getLastEvaluatedJavascript() != null && shadow.getLastEvaluatedJavascript().contains(id));
        String script = shadow.getLastEvaluatedJavascript();
        return new JSONObject(script.substring(script.indexOf(", ") + 2, script.lastIndexOf(')')));
    }

    @Test
    public void bridgeGivesARegisteredAppTheServersTokensAndTheDevice() throws Exception {
        session.server.apps.addApp("a1", "Planner", "example.org");
        BrowserActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);

        JSONObject temp = answer(webView, "tempToken", "{\"appId\":\"a1\"}");
        assertEquals(200, temp.getInt("code"));
        assertEquals("a1", session.server.apps.tokens.get(temp.getJSONObject("data").getString("token")).appId);
        JSONObject sdk = answer(webView, "getSDKToken", "{\"appId\":\"a1\"}");
        assertEquals(200, sdk.getInt("code"));
        assertEquals(session.server.store.findUser(AppSession.ALICE).userId, sdk.getJSONObject("data").getInt("userId"));
        assertEquals(200, answer(webView, "wifi", "{\"appId\":\"a1\"}").getInt("code"));
        // The device's place: the fix its location service gives once asked, named by its geocoder.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        Address place = new Address(Locale.CHINA);
        place.setLatitude(fix.getLatitude());
        place.setLongitude(fix.getLongitude());
        DeviceGeocoder.setPlaces(Collections.singletonList(place));
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        JSONObject location = answer(webView, "location", "{\"appId\":\"a1\"}", () -> {
            MainLooper.idleUntil(() -> !locations.getLocationUpdateListeners().isEmpty());
            locations.simulateLocation(fix);
        });
        assertEquals(200, location.getInt("code"));
        assertEquals(39.91, location.getJSONObject("data").getDouble("latitude"), 0.01);
        assertEquals(200, answer(webView, "customShare",
                "{\"appId\":\"a1\",\"data\":{\"title\":\"Plan\",\"url\":\"https://example.org/plan\"}}").getInt("code"));
        assertEquals(ForwardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An app of another domain gets nothing on this page.
        session.server.apps.addApp("b2", "Other", "example.com");
        assertEquals(104, answer(webView, "wifi", "{\"appId\":\"b2\"}").getInt("code"));
    }

    @Test
    public void bridgeAnswersBadCallsWithTheirErrorCodes() throws Exception {
        BrowserActivity activity = open();
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);

        // Not the bridge's scheme: the prompt is left to the page, nothing runs.
        assertNull(prompt(webView, "https://example.org/?action=openWebview"));
        assertNull(shadow.getLastEvaluatedJavascript());

        prompt(webView, bridgeCall("noSuchAction", "{}"));
        MainLooper.idleUntil(() -> shadow.getLastEvaluatedJavascript() != null);
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("\"code\":106"));

        prompt(webView, bridgeCall("openWebview", "{\"appId\":\"a1\"}"));
        MainLooper.idleUntil(() -> shadow.getLastEvaluatedJavascript().contains("\"code\":101"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        prompt(webView, bridgeCall("closeWebView", "{}"));
        MainLooper.idleUntil(activity::isFinishing);
    }
}
