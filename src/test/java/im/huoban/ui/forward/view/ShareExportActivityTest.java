package im.huoban.ui.forward.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import im.huoban.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.share.Api;
import im.huoban.share.ErrorCode;
import im.huoban.share.SendMessage;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;

/**
 * Another app shares a web page through the app's share API: alice sends it to bob, the other app
 * gets RES SUCCESS and the link in her chat opens the page; a share she backs out of answers CANCEL.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExportActivityTest {

    private AppSession session;
    private ProtocolClient bob;

    @After
    public void stop() {
        if (bob != null) {
            bob.close();
        }
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void theSharingAppHearsSuccessAndCancel() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = ProtocolClient.connect(session.server, AppSession.BOB);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ThirdPartyShareActivity share = shareFromAnotherApp();
        View friends = share.findViewById(R.id.rl_click);
        friends.performClick();
        MainLooper.idleUntil(() -> AppSession.shows(share.findViewById(R.id.rv_other), "Bob"));
        ViewGroup list = share.findViewById(R.id.rv_other);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppSession.shows(list.getChildAt(i), "Bob")) {
                list.getChildAt(i).findViewById(R.id.rl_click).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        MainLooper.idleUntil(share::isFinishing);
        assertEquals(ErrorCode.SUCCESS, result(share));
        SocketProtocol.SocketBodyShareUrl link = SocketProtocol.SocketBodyShareUrl.parseFrom(
                bob.next(SocketProtocol.SocketBodyShareUrl.class).getBody().getData());
        assertEquals("http://127.0.0.1/minutes", link.getUrl());

        // The link in alice's chat with bob opens the page.
        PublicSingleChatActivity chat = session.open(PublicSingleChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublicSingleChatActivity.class)
                .putExtra(BaseChatActivity.CONVERSATION_ID, bob.userId()).putExtra(BaseChatActivity.CONVERSATION_TYPE, 1));
        ViewGroup rows = chat.findViewById(R.id.rv_chatting);
        MainLooper.idleUntil(() -> AppSession.shows(rows, "会议纪要"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppSession.shows(rows.getChildAt(i), "会议纪要")) {
                rows.getChildAt(i).findViewById(R.id.layout_message_body).performClick();
            }
        }
        Intent[] opened = new Intent[1];
        MainLooper.idleUntilTimed(() -> (opened[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(BrowserActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("http://127.0.0.1/minutes", opened[0].getStringExtra("EXTRA_URL"));

        ThirdPartyShareActivity backedOut = shareFromAnotherApp();
        backedOut.getActionBarView().getBackView().performClick();
        assertEquals(ErrorCode.CANCEL_ERROR, result(backedOut));
    }

    /** The screen that another app's Api.sendReq opens, with the page's link loaded. */
    private ThirdPartyShareActivity shareFromAnotherApp() throws Exception {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Api api = Api.builder(other, "minutes-app");
        SendMessage.WebShareUrlMessage page = new SendMessage.WebShareUrlMessage();
        page.setTitle("会议纪要");
        page.setDescribe("周一例会");
        page.setUrl("http://127.0.0.1/minutes");
        page.setThumbData(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        api.sendReq(SendMessage.buildReq(page), api.getPublicIMAppInfo());
        Intent request = shadowOf(other).getNextStartedActivityForResult().intent;
        ThirdPartyShareActivity share = session.open(
                Class.forName(request.getComponent().getClassName()).asSubclass(ThirdPartyShareActivity.class), request);
        MainLooper.idleUntil(() -> share.findViewById(R.id.rl_click) != null && share.findViewById(R.id.rl_click).isShown());
        return share;
    }

    private static ErrorCode result(Activity share) {
        assertEquals(Api.SHARE_RESULT_CODE, shadowOf(share).getResultCode());
        return ((SendMessage.Res) shadowOf(share).getResultIntent().getSerializableExtra(Api.RES)).getErrorCode();
    }
}
