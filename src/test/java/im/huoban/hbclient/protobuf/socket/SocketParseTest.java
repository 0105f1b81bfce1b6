package im.huoban.hbclient.protobuf.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import im.huoban.hbclient.database.dao.ConversationDao;
import im.huoban.hbclient.database.dao.MessageDao;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.manager.ProtocolParseManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.other.MessageSource;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.testing.MainLooper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketParseTest {

    private static final int ME = 7042;

    @Before
    public void setUp() {
        Account.getInstance().setUserId(ME);
        DBManager.getInstance().getSQLiteHelper(MessageDao.class);
        ConversationMessageManager.getInstance().init();
    }

    @Test
    public void receivedFramesAreStoredInTheirConversation() {
        ProtocolParseManager parser = ProtocolParseManager.getInstance();
        parser.parserSocketMessageData(new byte[]{9, 9, 9}, new MessageSource());
        parser.parserSocketMessageData(frame("in-1", 1001, ME, 5, 1_700_000_000_000L, "hello"), new MessageSource());
        Conversation conversation = awaitLastMessage(1001, "in-1");
        assertEquals("in-1", SocketParse.getInstance().getLatestMessageId());
        assertFalse(conversation.isHide());
        assertEquals(1, conversation.getUnreadCount());
        assertEquals(5, conversation.getMaxSequence());
        assertEquals(1_700_000_000_000L, conversation.getUnreadMessageFirstTimestamp());

        // The echo of an own message from another device: no unread, sent successfully.
        parser.parserSocketMessageData(frame("out-1", ME, 1001, 6, 1_700_000_001_000L, "reply"), new MessageSource());
        conversation = awaitLastMessage(1001, "out-1");
        assertEquals(1, conversation.getUnreadCount());
        assertEquals(6, conversation.getMaxSequence());
        assertEquals(MessageSendStatus.SUCCESS, conversation.getLastMessage().getSendStatus());

        // Both are in the store, and the conversation row with them.
        AtomicReference<Message> stored = new AtomicReference<>();
        DBManager.getInstance().getDao(MessageDao.class).messageIsExist("in-1", 1001, ConversationType.SINGLE, 0, stored::set);
        MainLooper.idleUntil(() -> stored.get() != null);
        assertEquals("hello", ((TextBody) stored.get().getMessageBody()).getText());
        Conversation row = DBManager.getInstance().getDao(ConversationDao.class).selectAll().stream()
                .filter(c -> c.getConversationId() == 1001).findFirst().get();
        assertEquals(1, row.getUnreadCount());
        assertEquals("out-1", row.getLastMessage().getMessageId());
    }

    private static Conversation awaitLastMessage(int conversationId, String messageId) {
        AtomicReference<Conversation> found = new AtomicReference<>();
        MainLooper.idleUntil(() -> {
            Conversation conversation = ConversationMessageManager.getInstance().getConversationNullable(conversationId);
            found.set(conversation);
            return conversation != null && conversation.getLastMessage() != null
                    && messageId.equals(conversation.getLastMessage().getMessageId());
        });
        return found.get();
    }

    private static byte[] frame(String id, int from, int to, long sequence, long timestamp, String text) {
        return CommonProtocol.CommonMessage.newBuilder()
                .setBaseInfo(CommonProtocol.CommonMessageBaseInfo.newBuilder()
                        .setMessageId(id)
                        .setSequence(sequence)
                        .setTimestamp(timestamp)
                        .setUnread(1)
                        .setConversationType(CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat)
                        .setBasicType(CommonProtocol.CommonMessageBasicType.CommonMessageBasicTypeNormal)
                        .setFrom(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(from))
                        .setTo(CommonProtocol.CommonChatIdInfo.newBuilder().setChatId(to)))
                .setBody(CommonProtocol.CommonMessageBody.newBuilder()
                        .setBodyType(SocketProtocol.SocketBodyText.class.getSimpleName())
                        .setData(SocketProtocol.SocketBodyText.newBuilder().setText(text).build().toByteString()))
                .build().toByteArray();
    }
}
