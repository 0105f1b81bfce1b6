package im.huoban.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.idlefish.flutterboost.FlutterBoost;

import im.huoban.flutter.page.CommonActivity;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.main.view.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    public void aFlutterPageGetsContactsAndAsksTheServerForTheOthers() throws Exception {
        session = AppSession.start();
        int dave = session.server.addUser("dave", "secret4", "Dave").userId;
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;

        FlutterProtocol.GetContactInfoResponse local = contactInfo(false, bob, dave);
        assertEquals(1, local.getUserInfoListCount());
        assertEquals("Bob", local.getUserInfoList(0).getUserBasicInfo().getName());

        FlutterProtocol.GetContactInfoResponse both = contactInfo(true, bob, dave);
        assertEquals(2, both.getUserInfoListCount());
        assertEquals("Bob", both.getUserInfoList(0).getUserBasicInfo().getName());
        assertEquals("Dave", both.getUserInfoList(1).getUserBasicInfo().getName());

        assertEquals(0, contactInfo(true, 987654).getUserInfoListCount());
    }

    @Test
    public void aMutedContactIsNotSentAsManuallyEdited() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        ContactSettingManager.getInstance().updateContactMuteNotification(bob, 0, true);
        assertFalse(contactInfo(false, bob).getUserInfoList(0).getUserBasicInfo().getManualModifyAccount());
    }

    @Test
    public void closingAFlutterPageNamesItsUrl() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        List<Object> disposed = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().setDartHandler(HuobanChannel.CHANNEL_NAME, (call, result) -> {
            if (FlutterProtocol.FlutterEvent.OnPageDispose.name().equals(call.method)) disposed.add(call.argument("path"));
        });
        try {
            ContactInformationActivity.create(main, bob, AddFriendSource.OTHER);
            CommonActivity card = session.openNext(main, CommonActivity.class);
            FlutterRouter.openSettingPage(card);
            session.openNext(card, CommonActivity.class);

            session.screens.remove(session.screens.size() - 1).pause().stop().destroy();
            session.screens.remove(session.screens.size() - 1).pause().stop().destroy();
            MainLooper.idleUntil(() -> disposed.size() == 2);
            assertEquals(Arrays.asList("huoban://setting_page", "sardine://contact_info_page"), disposed);
        } finally {
            FlutterBoost.instance().getEngine().getDartExecutor().setDartHandler(HuobanChannel.CHANNEL_NAME, null);
        }
    }

    /** What the native side answers the Flutter page's GetContactInfoRequest for these users. */
    private static FlutterProtocol.GetContactInfoResponse contactInfo(boolean fromServer, int... userIds) throws Exception {
        FlutterProtocol.GetContactInfoRequest.Builder request = FlutterProtocol.GetContactInfoRequest.newBuilder().setIsNullFromServer(fromServer);
        for (int userId : userIds) {
            request.addUserIds(userId);
        }
        byte[][] reply = new byte[1][];

        FlutterBoost.instance().getEngine().getDartExecutor().dispatch(HuobanChannel.CHANNEL_NAME,
                new MethodCall("/huoban/method/GetContactInfoRequest", request.build().toByteArray()),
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
        return FlutterProtocol.GetContactInfoResponse.parseFrom(reply[0]);
    }
}
