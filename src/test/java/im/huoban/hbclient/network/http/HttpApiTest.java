package im.huoban.hbclient.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EncryptUtils;
import im.huoban.testing.LocalHttpPeer;
import im.huoban.testing.MainLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    private LocalHttpPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = new LocalHttpPeer();
        ServerConfig.getInstance().reload(peer.url(), "", "", "", null);
    }

    @After
    public void tearDown() {
        peer.close();
    }

    @Test
    public void signedMaskedRequestGetsItsReplyParsedIntoSuccess() {
        peer.answer("/api/app/getAuthInfoUrl", request -> LocalHttpPeer.body(HttpProtocol.HttpResponseBodyGetAuthInfoUrl.newBuilder()
                .addItems(HttpProtocol.HttpGetAuthInfoUrl.newBuilder().setWebType(3).addCookieUrls("https://shop.example/ok"))
                .build()));

        Reply<HttpProtocol.HttpResponseBodyGetAuthInfoUrl> reply = new Reply<>();
        CommonApi.getAuthInfoUrl(reply);
        reply.await();

        assertNull(reply.error);
        assertEquals(3, reply.value.getItems(0).getWebType());

        // With no sign key stored yet, the keys are fetched first, unsigned and masked with 0.
        assertEquals(2, peer.received.size());
        LocalHttpPeer.Received keys = peer.received.get(0);
        assertEquals("/api/app/getSignKeys", keys.path);
        assertNull(keys.sign);
        assertEquals(0, keys.timestamp);
        assertEquals("HttpRequestBodyGetSignKeys", keys.request.getBody().getBodyType());

        LocalHttpPeer.Received call = peer.received.get(1);
        assertEquals("/api/app/getAuthInfoUrl", call.path);
        assertEquals("HttpRequestBodyGetAuthInfoUrl", call.request.getBody().getBodyType());
        assertEquals(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid, call.request.getSession().getDeviceType());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - call.timestamp) < 60);
        // The peer checks the sign: the action and timestamp under the hour's key.
        String key = EncryptUtils.encryptMD5ToString(EncryptUtils.encryptMD5ToString(LocalHttpPeer.SIGN_KEY).toLowerCase()).toLowerCase();
        String expected = EncryptUtils.encryptMD5ToString(EncryptUtils.encryptHmacSHA1ToString("getAuthInfoUrl" + call.timestamp, key).toLowerCase()).toLowerCase();
        assertEquals(expected, call.sign);

        // The stored keys sign the next request without another fetch.
        Reply<HttpProtocol.HttpResponseBodyGetAuthInfoUrl> again = new Reply<>();
        CommonApi.getAuthInfoUrl(again);
        again.await();
        assertEquals(3, peer.received.size());
        assertEquals("/api/app/getAuthInfoUrl", peer.received.get(2).path);
    }

    @Test
    public void errorRepliesReachError() {
        peer.answer("/api/app/getAuthInfoUrl", request -> LocalHttpPeer.error(
                HttpDataStructure.HttpResponseCode.HttpResponseCodeTokenError, Collections.singletonMap(1, "expired")));
        Reply<HttpProtocol.HttpResponseBodyGetAuthInfoUrl> token = new Reply<>();
        CommonApi.getAuthInfoUrl(token);
        token.await();
        assertEquals(HttpError.TokenError, token.error);
        assertEquals(Collections.singletonMap(1, "expired"), token.error.getParams());

        // An unmasked reply is read as it is; a body type the protocol does not know is client data error.
        peer.answerPlain("/api/app/getWecomServerState", request -> HttpProtocol.HttpResponse.newBuilder()
                .setBody(HttpProtocol.HttpBody.newBuilder().setBodyType("HttpResponseBodyNoSuchThing")).build());
        Reply<HttpProtocol.HttpResponseBodyGetWecomServerState> unknown = new Reply<>();
        CommonApi.getWecomServerState(unknown);
        unknown.await();
        assertEquals(HttpError.ClientDataError, unknown.error);

        peer.answerStatus("/api/app/getWecomRobotUserIds", 502);
        Reply<HttpProtocol.HttpResponseBodyGetRobotUserIds> down = new Reply<>();
        CommonApi.getRobotUserIds(down);
        down.await();
        assertEquals(HttpError.NetError, down.error);
    }

    @Test
    public void batchReplyGivesOneResultPerItemInOrder() throws Exception {
        peer.answer("/api/batch", request -> LocalHttpPeer.body(HttpProtocol.HttpResponseBodyBatch.newBuilder()
                .addItems(LocalHttpPeer.body(HttpProtocol.HttpResponseBodyGetTRTCUserSig.newBuilder().setUserSig("sig").build()))
                .addItems(LocalHttpPeer.error(HttpDataStructure.HttpResponseCode.HttpResponseCodeParamError, Collections.emptyMap()))
                .addItems(HttpProtocol.HttpResponse.newBuilder().setBody(HttpProtocol.HttpBody.newBuilder().setBodyType("HttpResponseBodyNoSuchThing")))
                .build()));
        HttpProtocol.HttpRequestBodyBatchItem item = HttpProtocol.HttpRequestBodyBatchItem.newBuilder().setPath("/api/app/getTRTCUserSig").build();
        Reply<List<Object>> reply = new Reply<>();
        BatchApi.batch(Arrays.asList(item, item, item), true, reply);
        reply.await();

        HttpProtocol.HttpRequestBodyBatch sent = HttpProtocol.HttpRequestBodyBatch.parseFrom(peer.received.get(1).request.getBody().getData());
        assertEquals(3, sent.getItemsCount());
        assertTrue(sent.getConcurrent());
        assertEquals(3, reply.value.size());
        assertEquals("sig", ((HttpProtocol.HttpResponseBodyGetTRTCUserSig) reply.value.get(0)).getUserSig());
        assertEquals(HttpError.ParamError, reply.value.get(1));
        assertNull(((HttpError) reply.value.get(1)).getParams());
        assertEquals(HttpError.ClientDataError, reply.value.get(2));
    }

    @Test
    public void channelBatchItemCarriesItsChannelIds() throws Exception {
        HttpProtocol.HttpRequestBodyBatchItem item = ChannelApi.batchGetChannelAllInfo(Arrays.asList(4, 9));
        assertEquals("/api/channel/batchGetChannelAllInfo", item.getPath());
        assertEquals(Arrays.asList(4, 9), HttpProtocol.HttpRequestBodyBatchGetChannelAllInfo
                .parseFrom(item.getRequest().getBody().getData()).getChannelIdsList());
    }

    @Test
    public void fileInfoRequestCarriesTheGivenType() throws Exception {
        peer.answer("/api/file/getFileInfo", request -> LocalHttpPeer.body(HttpProtocol.HttpResponseBodyGetFileInfo.getDefaultInstance()));
        Reply<HttpProtocol.HttpResponseBodyGetFileInfo> reply = new Reply<>();
        FileApi.getFileInfo("abc", 3, Collections.singletonList("a.png"), "png", CommonProtocol.CommonFileType.CommonFileTypeImage_VALUE, false, reply);
        reply.await();

        assertEquals(CommonProtocol.CommonFileType.CommonFileTypeImage, HttpProtocol.HttpRequestBodyGetFileInfo
                .parseFrom(peer.received.get(1).request.getBody().getData()).getFileType());
    }

    private static class Reply<T> implements HttpCallBack<T> {
        T value;
        HttpError error;
        volatile boolean done;

        @Override
        public void success(T responseData) {
            value = responseData;
            done = true;
        }

        @Override
        public void error(HttpError error) {
            this.error = error;
            done = true;
        }

        void await() {
            MainLooper.idleUntil(() -> done);
        }
    }
}
