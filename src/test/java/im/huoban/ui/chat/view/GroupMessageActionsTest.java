package im.huoban.ui.chat.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.AppSession;
import im.huoban.testing.ChatScreen;
import im.huoban.testing.MainLooper;
import im.huoban.testing.ProtocolClient;
import im.huoban.ui.main.view.MainActivity;
import stubserver.Store;

/**
 * A message in the group's chat: alice answers bob's message to everyone with its quick OK reply,
 * and, the group's owner, pins it at the top of the chat (置顶); bob hears of both.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageActionsTest {

    private AppSession session;
    private MainActivity main;
    private Store.Group group;
    private ProtocolClient bob;

    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        group = session.addGroup(AppSession.ALICE, AppSession.BOB);
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        bob = session.connect(AppSession.BOB);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void bobsMessageGetsAnEmojiReplyAndIsPinned() throws Exception {
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        RecyclerView list = ChatScreen.list(chat);
        bob.sendIn(CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat, group.groupId, SocketProtocol.SocketBodyText.newBuilder().setText("周五聚餐").setAtAll(true).build());
        MainLooper.idleUntil(() -> AppSession.shows(list, "周五聚餐"));

        ChatScreen.tapMessage(row(list).findViewById(R.id.ll_chat_ok_reply));
        SocketProtocol.SocketBodyMessageUpdate update = SocketProtocol.SocketBodyMessageUpdate.parseFrom(
                bob.next(SocketProtocol.SocketBodyMessageUpdate.class).getBody().getData());
        assertEquals(Account.getInstance().getUserId(), update.getMessage().getBaseInfo().getEmojiReplyItems(0).getUserId());
        MainLooper.idleUntil(() -> row(list).findViewById(R.id.id_flowlayout).getVisibility() == View.VISIBLE);

        ChatScreen.action(row(list).findViewById(R.id.layout_content), "置顶");
        SocketProtocol.SocketBodyGroupInfoModify pinned = SocketProtocol.SocketBodyGroupInfoModify.parseFrom(
                bob.next(SocketProtocol.SocketBodyGroupInfoModify.class).getBody().getData());
        assertEquals(update.getMessage().getBaseInfo().getMessageId(), pinned.getUpdateGroupInfo().getTopMessage().getBaseInfo().getMessageId());
        MainLooper.idleUntil(() -> chat.findViewById(R.id.ll_top_message) != null
                && AppSession.shows(chat.findViewById(R.id.ll_top_message), "周五聚餐"));
    }

    @Test
    public void atAllInsideTheTextIsMarkedOnItsOwnCharacters() throws Exception {
        BaseChatActivity.create(main, group.groupId, 0, ConversationType.GROUP.getValue());
        PublicGroupChatActivity chat = session.openNext(main, PublicGroupChatActivity.class);
        AppSession.type(chat, R.id.chatting_content_et, "周五 @all 聚餐");
        chat.findViewById(R.id.chatting_send_btn).performClick();
        SocketProtocol.SocketBodyText text = SocketProtocol.SocketBodyText.parseFrom(
                bob.next(SocketProtocol.SocketBodyText.class).getBody().getData());
        assertEquals(3, text.getAtUserInfos(0).getStartPosition());
        assertEquals(7, text.getAtUserInfos(0).getEndPosition());
    }

    private static View row(RecyclerView list) {
        return ChatScreen.row(list, AppSession.textView(list, "周五聚餐"));
    }
}
