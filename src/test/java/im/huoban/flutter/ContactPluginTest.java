package im.huoban.flutter;

import static org.junit.Assert.assertEquals;

import com.idlefish.flutterboost.FlutterBoost;

import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactPluginTest {

    private AppSession session;

    @After
    public void tearDown() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void aFlutterPageGetsTheSignedInUsersContacts() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        byte[][] reply = new byte[1][];

        FlutterBoost.instance().getEngine().getDartExecutor().dispatch(HuobanChannel.CHANNEL_NAME,
                new MethodCall("/huoban/method/GetContactInfoRequest",
                        FlutterProtocol.GetContactInfoRequest.newBuilder().addUserIds(bob).build().toByteArray()),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = (byte[]) result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        throw new AssertionError(errorCode + ": " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        throw new AssertionError("not implemented");
                    }
                });

        MainLooper.idleUntil(() -> reply[0] != null);
        FlutterProtocol.GetContactInfoResponse response = FlutterProtocol.GetContactInfoResponse.parseFrom(reply[0]);
        assertEquals(1, response.getUserInfoListCount());
        assertEquals("Bob", response.getUserInfoList(0).getUserBasicInfo().getName());
    }
}
