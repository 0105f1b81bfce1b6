package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.main.view.MainActivity;

import static org.junit.Assert.assertEquals;

/**
 * Forwarding several messages: alice picks two of bob's texts (多选, then a tap on the other),
 * forwards them to the chat with bob one by one (逐条转发), then the same two combined into one
 * record (合并转发); bob gets both texts, then the record naming them.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardSeveralTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void pickedMessagesReachTheChosenChatBothWays() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        ProtocolClient bob = session.connect(AppSession.BOB);
        bob.sendText(Account.getInstance().getUserId(), "第一句");
        bob.sendText(Account.getInstance().getUserId(), "第二句");
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "第二句"));

        forwardBoth(chat, "逐条转发");
        assertEquals("第一句", SocketProtocol.SocketBodyText.parseFrom(bob.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());
        assertEquals("第二句", SocketProtocol.SocketBodyText.parseFrom(bob.next(SocketProtocol.SocketBodyText.class).getBody().getData()).getText());

        forwardBoth(chat, "合并转发");
        SocketProtocol.SocketBodyCombinedMessage combined = SocketProtocol.SocketBodyCombinedMessage.parseFrom(
                bob.next(SocketProtocol.SocketBodyCombinedMessage.class).getBody().getData());
        assertEquals(2, combined.getItemsCount());
        assertEquals("第一句", combined.getItems(0).getBrief());
        assertEquals("第二句", combined.getItems(1).getBrief());
    }

    /**
     * In 多选, alice finds the group 周会 through its member Bob in the search, picks it, then taps its
     * picked head off again: the group is no longer among the chats the message goes to.
     */
    @Test
    public void groupPickedThroughItsMemberAndTakenOffIsNoLongerSentTo() throws Exception {
        session = AppSession.start();
        session.addGroup(AppSession.ALICE, AppSession.BOB).name = "周会";
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        ProtocolClient bob = session.connect(AppSession.BOB);
        bob.sendText(Account.getInstance().getUserId(), "第一句");
        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "第一句"));
        ChatScreen.action(ChatScreen.row(list, AppSession.textView(list, "第一句")).findViewById(R.id.layout_content), "转发");
        ForwardActivity forward = session.openNext(chat, ForwardActivity.class);
        TextView send = forward.getActionBarView().getTvRight();
        AppSession.tap(send);

        View picked = forward.findViewById(R.id.sv_create_group);
        RecyclerView results = forward.findViewById(R.id.rv_forward_search);
        MainLooper.idleUntil(() -> {
            AppSession.type(picked.findViewById(R.id.edt_search), "Bob");
            return AppSession.shows(results, "周会");
        });
        AppSession.clickRow(results, "周会");
        assertEquals(forward.getString(R.string.forward_send) + "(1)", send.getText().toString());

        ((RecyclerView) picked.findViewById(R.id.rv_search)).getChildAt(0).performClick();
        assertEquals(forward.getString(R.string.forward_send), send.getText().toString());
    }

    /** Picks bob's two texts, forwards them the given way and sends them to the chat with bob. */
    private void forwardBoth(PublicSingleChatActivity chat, String way) {
        RecyclerView list = ChatScreen.list(chat);
        ChatScreen.action(ChatScreen.row(list, AppSession.textView(list, "第一句")).findViewById(R.id.layout_content), "多选");
        ChatScreen.tapMessage(ChatScreen.row(list, AppSession.textView(list, "第二句")).findViewById(R.id.layout_content));
        AppSession.tap(AppSession.textView(chat.findViewById(R.id.layout_linear_collect_root), "转发"));
        AppSession.tap(AppSession.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), way));
        ForwardActivity forward = session.openNext(chat, ForwardActivity.class);
        AppSession.tap(AppSession.textView(forward.getWindow().getDecorView(), "Bob"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }
}
