package im.huoban.helper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import im.huoban.flutter.page.CommonActivity;
import im.huoban.testing.AppSession;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.chat.view.PublicSingleChatActivity;
import im.huoban.ui.contact.view.NewFriendActivity;
import im.huoban.ui.group.view.DecodeGroupInfoActivity;

/**
 * The app's own URLs, in every scheme its code builds them with: a scanned user or group code, a
 * markdown link, a notification's chat or friend-request page each open their screen, with the URL's
 * parts as the extras that screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRoutesTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) {
            session.stop();
        }
    }

    @Test
    public void eachRouteOpensItsScreen() throws Exception {
        session = AppSession.start();
        session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        int bob = session.server.store.findUser(AppSession.BOB).userId;
        for (String scheme : new String[]{"cn.sdyxq.app://", "huobanim://"}) {
            Intent contact = opened(scheme + "user/info/" + bob);
            assertEquals(CommonActivity.class.getName(), contact.getComponent().getClassName());
            assertEquals(String.valueOf(bob), ((Map<?, ?>) contact.getSerializableExtra("url_param")).get("userId"));
        }
        Intent group = opened("cn.sdyxq.app://group/join/50001/qr7");
        assertEquals(DecodeGroupInfoActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(50001, group.getIntExtra(DecodeGroupInfoActivity.GROUP_ID, 0));
        assertEquals("qr7", group.getStringExtra(DecodeGroupInfoActivity.GROUP_QR_CODE));
        Intent chat = opened("org.example.im://chat/1/" + bob + "?userId=0");
        assertEquals(PublicSingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getIntExtra(BaseChatActivity.CONVERSATION_ID, 0));
        assertEquals(NewFriendActivity.class.getName(), opened("org.example.im://app/openPage/addFriendRequest").getComponent().getClassName());
    }

    private static Intent opened(String url) throws ClassNotFoundException {
        return AppSession.openUrl(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
