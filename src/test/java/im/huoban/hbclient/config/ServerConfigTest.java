package im.huoban.hbclient.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.testing.LocalHttpPeer;
import im.huoban.testing.MainLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    private final ServerConfig config = ServerConfig.getInstance();

    @Before
    public void setUp() {
        ImageLoadApi.initCookie(null);
    }

    @Test
    public void theStartStoresThePackUrlsAndLaterStartsKeepThem() {
        // The Application's start found no cache and stored the pack config's servers.
        AppSharedPreferences preferences = AppSharedPreferences.getInstance();
        assertEquals("http://127.0.0.1:18080", preferences.getHttpUrl());
        assertEquals("http://127.0.0.1:18082", preferences.getFileUrl());
        assertNull(preferences.getOldHosts());

        // Cached values win; only the center server follows the argument, and null arguments are
        // not read while their cache is set. Old hosts were not cached yet, so they are stored.
        config.init("http://other", null, null, null, "http://c:6", Collections.singletonList("old.example"));
        assertEquals("http://127.0.0.1:18080", config.getHttpUrl());
        assertEquals("http://127.0.0.1:18082", config.getFileUrl());
        assertEquals("http://c:6", config.getCenterServerUrl());
        assertEquals(Collections.singletonList("old.example"), preferences.getOldHosts());
        // Images on an old host are fetched from the file host.
        assertEquals("http://127.0.0.1:18082/a/b.png", ImageLoadApi.getGlideUrl("http://old.example/a/b.png").toStringUrl());

        config.init("http://other", null, null, null, null, Collections.singletonList("other.example"));
        assertEquals("http://other.example/a.png", ImageLoadApi.getGlideUrl("http://other.example/a.png").toStringUrl());
        assertEquals("http://127.0.0.1:18082/a.png", ImageLoadApi.getGlideUrl("http://old.example/a.png").toStringUrl());
    }

    @Test
    public void emptyUrlsAreNotStoredAndReloadOverridesTheCache() {
        // As on a first start with nothing cached.
        AppUtils.getApp().getSharedPreferences(AppSharedPreferences.SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        config.init("", "http://s", "", "http://f", null, Collections.emptyList());
        assertNull(config.getHttpUrl());
        assertNull(AppSharedPreferences.getInstance().getHttpUrl());
        assertNull(AppSharedPreferences.getInstance().getOldHosts());
        config.init("http://late", "http://s2", "ws://late", "http://f2", null, null);
        assertEquals("http://late", config.getHttpUrl());
        assertEquals("http://s", config.getSocketUrl());

        config.reload("http://new", "", "", "http://files:9", Collections.singletonList("legacy.example"));
        assertEquals("http://new", config.getHttpUrl());
        assertEquals("http://s", config.getSocketUrl());
        assertEquals("http://files:9", config.getFileUrl());
        assertEquals("http://new", AppSharedPreferences.getInstance().getHttpUrl());
        assertEquals("http://files:9/x.jpg", ImageLoadApi.getGlideUrl("http://legacy.example/x.jpg").toStringUrl());
        // The next start sees what reload stored.
        config.init("http://ignored", "http://ignored", "ws://ignored", "http://ignored", null, null);
        assertEquals("http://new", config.getHttpUrl());
        assertEquals("http://files:9", config.getFileUrl());
    }

    @Test
    public void authInfoUrlsAreFetchedOnceAndMatchedByPrefix() throws Exception {
        try (LocalHttpPeer peer = new LocalHttpPeer()) {
            peer.answer("/api/app/getAuthInfoUrl", request -> LocalHttpPeer.body(HttpProtocol.HttpResponseBodyGetAuthInfoUrl.newBuilder()
                    .addItems(HttpProtocol.HttpGetAuthInfoUrl.newBuilder().setWebType(1).addCookieUrls("https://a.example/done"))
                    .addItems(HttpProtocol.HttpGetAuthInfoUrl.newBuilder().setWebType(2).addCookieUrls("https://b.example/one").addCookieUrls("https://b.example/two"))
                    .build()));
            config.reload(peer.url(), "", "", "", null);

            assertEquals(2, fetch(2).getCookieUrlsCount());
            int requests = peer.received.size();
            // Now cached: answered at once, with no request.
            AtomicReference<HttpProtocol.HttpGetAuthInfoUrl> cached = new AtomicReference<>();
            config.getAuthInfoUrl(1, callback(cached, new AtomicReference<>()));
            assertEquals(1, cached.get().getWebType());
            assertEquals(requests, peer.received.size());

            assertTrue(config.isAuthInfoSuccessUrl(2, "https://b.example/two?state=1"));
            assertFalse(config.isAuthInfoSuccessUrl(2, "https://a.example/done"));
            assertFalse(config.isAuthInfoSuccessUrl(9, "https://a.example/done"));
            assertFalse(config.isAuthInfoSuccessUrl(1, null));

            // A type the server does not list is an error after one more fetch.
            AtomicReference<HttpError> error = new AtomicReference<>();
            config.getAuthInfoUrl(7, callback(new AtomicReference<>(), error));
            MainLooper.idleUntil(() -> error.get() != null);
            assertEquals(HttpError.Unknown, error.get());
            assertEquals(requests + 1, peer.received.size());
        }
    }

    private HttpProtocol.HttpGetAuthInfoUrl fetch(int webType) {
        AtomicReference<HttpProtocol.HttpGetAuthInfoUrl> value = new AtomicReference<>();
        AtomicReference<HttpError> error = new AtomicReference<>();
        config.getAuthInfoUrl(webType, callback(value, error));
        MainLooper.idleUntil(() -> value.get() != null || error.get() != null);
        assertNull(error.get());
        return value.get();
    }

    private static HttpCallBack<HttpProtocol.HttpGetAuthInfoUrl> callback(AtomicReference<HttpProtocol.HttpGetAuthInfoUrl> value,
                                                                        AtomicReference<HttpError> error) {
        return new HttpCallBack<HttpProtocol.HttpGetAuthInfoUrl>() {
            @Override
            public void success(HttpProtocol.HttpGetAuthInfoUrl responseData) {
                value.set(responseData);
            }

            @Override
            public void error(HttpError httpError) {
                error.set(httpError);
            }
        };
    }
}
