package im.huoban.ui.chat.view;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Personal cards both ways: bob's card of carol shows in alice's list and chat; alice picks carol
 * from the + panel's 个人名片 and, once she confirms, bob gets carol's card.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCardTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void cardsGoBothWays() throws Exception {
        session = AppSession.start();
        int carol = session.server.addUser("carol", "secret3", "Carol").userId;
        session.server.makeFriends(AppSession.ALICE, "carol");
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        ProtocolClient bob = session.connect(AppSession.BOB);

        bob.sendBody(Account.getInstance().getUserId(), SocketProtocol.SocketBodyPersonalCard.newBuilder()
                .setUserId(carol).setName("Carol").setType(CommonProtocol.CommonUserType.CommonUserTypeNormalUser).build());
        MainLooper.idleUntilTimed(() -> AppSession.shows(main.getWindow().getDecorView(), "[个人名片] Carol"));
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "Carol") && AppSession.shows(list, "个人名片"));

        chat.findViewById(R.id.chatting_attach_btn).performClick();
        ShadowLooper.idleMainLooper();
        View tile = (View) AppSession.textView(chat.findViewById(R.id.chatting_bottom_panel), "个人名片").getParent();
        tile.findViewById(R.id.img_chat_more).performClick();
        PersonalCardSelectActivity select = session.openNext(chat, PersonalCardSelectActivity.class);
        RecyclerView friends = select.findViewById(R.id.rv_personal_card_select);
        MainLooper.idleUntil(() -> AppSession.shows(friends, "Carol"));
        // The friends' list takes the screen under the action bar; bob, whose chat this is, is not offered.
        assertTrue(friends.getHeight() > select.getWindow().getDecorView().getHeight() / 2);
        assertEquals(null, AppSession.textView(friends, "Bob"));
        ChatScreen.row(friends, AppSession.textView(friends, "Carol")).findViewById(R.id.rl_click).performClick();

        shadowOf(chat).receiveResult(select.getIntent(),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppSession.shows(confirm.getWindow().getDecorView(), "Carol"));
        confirm.findViewById(R.id.tv_sure).performClick();

        SocketProtocol.SocketBodyPersonalCard card = SocketProtocol.SocketBodyPersonalCard.parseFrom(
                bob.next(SocketProtocol.SocketBodyPersonalCard.class).getBody().getData());
        assertEquals(carol, card.getUserId());
    }
}
