package im.huoban.ui.chat.view;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;

/**
 * A combined message received: bob sends alice two texts and then the record of them; alice's
 * chat shows the record with its lines, and a tap on it opens the messages it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinedMessageTest {

    private AppSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void receivedRecordShowsAndOpensItsMessages() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        ProtocolClient bob = session.connect(AppSession.BOB);
        int alice = Account.getInstance().getUserId();
        SocketProtocol.SocketBodyCombinedMessage.Builder record = SocketProtocol.SocketBodyCombinedMessage.newBuilder()
                .setChatName("Alice").setConversationId(alice)
                .setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat);
        for (String text : new String[] {"早上好", "开会了"}) {
            record.addItems(SocketProtocol.SocketBodyCombinedMessageItem.newBuilder()
                    .setMessageId(bob.sendText(alice, text)).setSenderId(bob.userId()).setSenderName("Bob")
                    .setBodyType(SocketProtocol.SocketBodyText.class.getSimpleName()).setBrief(text));
        }
        bob.sendBody(alice, record.build());

        PublicSingleChatActivity chat = ChatScreen.open(session, main, bob.userId());
        RecyclerView list = ChatScreen.list(chat);
        MainLooper.idleUntil(() -> AppSession.shows(list, "Bob：开会了"));
        ChatScreen.tapMessage(ChatScreen.row(list, AppSession.textView(list, "Bob：开会了")).findViewById(R.id.layout_message_body));
        CombinedMessageDetailActivity detail = session.openNext(chat, CombinedMessageDetailActivity.class);
        RecyclerView items = detail.findViewById(R.id.rv_chatting);
        MainLooper.idleUntilTimed(() -> AppSession.shows(items, "早上好") && AppSession.shows(items, "开会了"));
    }
}
