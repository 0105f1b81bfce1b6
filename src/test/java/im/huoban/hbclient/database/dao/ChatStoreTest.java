package im.huoban.hbclient.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.testing.MainLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

    private static final AtomicInteger sUserIds = new AtomicInteger(5000);

    private final int me = sUserIds.incrementAndGet();

    @Before
    public void setUp() {
        // A new account id makes DBManager open this user's own chat database, as after a login.
        Account.getInstance().setUserId(me);
        DBManager.getInstance().getSQLiteHelper(MessageDao.class);
    }

    @Test
    public void chatDatabaseCreatesItsTablesAndMessageTablesOnlyWhenWritten() {
        SQLiteDatabase db = DBManager.getInstance().getSQLiteHelper(ConversationDao.class).openDatabase();
        assertTrue(db.getPath().endsWith("chat_" + me + ".db"));
        List<String> tables = tableNames(db);
        assertTrue(tables.toString(), tables.contains("conversation"));
        assertEquals(25, columnCount(db, "conversation"));
        assertFalse(tables.toString(), tables.stream().anyMatch(t -> t.startsWith("messages_")));

        MessageDao messageDao = DBManager.getInstance().getDao(MessageDao.class);
        // Readers never create a table; a conversation with no table reads as empty.
        assertNull(latest(messageDao, 77, ConversationType.GROUP));
        assertFalse(tableNames(db).contains("messages_77_2_0"));

        messageDao.insert(text("g1", 77, ConversationType.GROUP, 77, 1000, 1, "hello group"));
        assertNotNull(latest(messageDao, 77, ConversationType.GROUP));
        assertTrue(tableNames(db).contains("messages_77_2_0"));
        assertEquals(21, columnCount(db, "messages_77_2_0"));

        // A new DAO (as after a restart) knows the table only once init has read sqlite_master.
        MessageDao restarted = new MessageDao();
        assertNull(latest(restarted, 77, ConversationType.GROUP));
        restarted.init();
        assertEquals("g1", latest(restarted, 77, ConversationType.GROUP).getMessageId());
    }

    @Test
    public void messagesAreWrittenAndReadBack() {
        MessageDao dao = DBManager.getInstance().getDao(MessageDao.class);
        Message first = text("m1", 1001, ConversationType.SINGLE, 1001, 2000, 11, "first");
        Message second = text("m2", 1001, ConversationType.SINGLE, me, 3000, 12, "second");
        second.setSendStatus(MessageSendStatus.SUCCESS);
        second.setUnread(0);
        dao.insert(Arrays.asList(first, second));

        Message latest = latest(dao, 1001, ConversationType.SINGLE);
        assertEquals("m2", latest.getMessageId());
        assertEquals(me, latest.getSenderId());
        assertEquals(12, latest.getSequence());
        assertEquals(MessageSendStatus.SUCCESS, latest.getSendStatus());
        assertEquals("second", ((TextBody) latest.getMessageBody()).getText());

        Message stored = exists(dao, "m1", 1001, ConversationType.SINGLE);
        assertEquals("first", ((TextBody) stored.getMessageBody()).getText());
        assertEquals(1, stored.getUnread());
        assertEquals(MessageSendStatus.RECEIVE, stored.getSendStatus());
        assertNull(exists(dao, "m3", 1001, ConversationType.SINGLE));

        // The same message id replaces its row instead of adding one.
        Message edited = text("m1", 1001, ConversationType.SINGLE, 1001, 2000, 11, "edited");
        dao.insert(edited);
        assertEquals("edited", ((TextBody) exists(dao, "m1", 1001, ConversationType.SINGLE).getMessageBody()).getText());
        assertEquals(2, rowCount("messages_1001_1_0"));

        // Private chats leave out messages whose countdown ends within three seconds of now.
        long now = System.currentTimeMillis();
        TimeManager.getInstance().setCurrentTimestamp(now);
        Message lasting = text("p1", 1002, ConversationType.PRIVATE_SINGLE, 1002, now - 5000, 1, "stays");
        Message expiring = text("p2", 1002, ConversationType.PRIVATE_SINGLE, 1002, now - 1000, 2, "goes");
        expiring.setMessageCountDownTimestamp(now + 1000);
        dao.insert(Arrays.asList(lasting, expiring));
        assertEquals("p1", latest(dao, 1002, ConversationType.PRIVATE_SINGLE).getMessageId());
    }

    @Test
    public void conversationIsWrittenAndReadBackWithItsLatestMessage() {
        MessageDao messageDao = DBManager.getInstance().getDao(MessageDao.class);
        ConversationDao dao = DBManager.getInstance().getDao(ConversationDao.class);
        messageDao.insert(text("c1", 300, ConversationType.GROUP, 301, 4000, 40, "latest in group"));

        Conversation conversation = new Conversation(300, ConversationType.GROUP, 0);
        conversation.setUnreadCount(3);
        conversation.setDraft("draft text");
        conversation.setDraftType(DraftType.create(1));
        conversation.setMinSequence(30);
        conversation.setMaxSequence(40);
        conversation.setHide(true);
        conversation.setReadSequence(37);
        conversation.addAllLectureUnread(Arrays.asList(38L, 39L));
        conversation.setDraftReplyMessage(text("r1", 300, ConversationType.GROUP, 302, 3500, 35, "quoted"));
        dao.insert(conversation);
        conversation.setUnreadCount(4);
        dao.insert(conversation);

        List<Conversation> all = dao.selectAll();
        assertEquals(1, all.size());
        Conversation read = all.get(0);
        assertEquals(300, read.getConversationId());
        assertEquals(4, read.getUnreadCount());
        assertEquals("draft text", read.getDraft());
        assertEquals(DraftType.VOICE, read.getDraftType());
        assertEquals(30, read.getMinSequence());
        assertEquals(40, read.getMaxSequence());
        assertTrue(read.isHide());
        assertEquals(37, read.getReadSequence());
        assertEquals(Arrays.asList(38L, 39L), read.getLectureUnread());
        assertEquals("r1", read.getDraftReplyMessage().getMessageId());
        assertEquals("quoted", ((TextBody) read.getDraftReplyMessage().getMessageBody()).getText());
        assertEquals("c1", read.getLastMessage().getMessageId());
    }

    private Message text(String id, int conversationId, ConversationType type, int senderId, long timestamp,
                         long sequence, String text) {
        Message message = new Message(id);
        message.setConversationId(conversationId);
        message.setConversationType(type);
        message.setSenderId(senderId);
        message.setTimestamp(timestamp);
        message.setSequence(sequence);
        message.setSendStatus(MessageSendStatus.RECEIVE);
        message.setUnread(1);
        TextBody body = new TextBody();
        body.setText(text);
        message.setMessageBody(body);
        return message;
    }

    private static Message latest(MessageDao dao, int conversationId, ConversationType type) {
        return await(callBack -> dao.loadLatestMessage(conversationId, type, 0, callBack));
    }

    private static Message exists(MessageDao dao, String id, int conversationId, ConversationType type) {
        return await(callBack -> dao.messageIsExist(id, conversationId, type, 0, callBack));
    }

    private static Message await(Consumer<DBCallBack<Message>> query) {
        AtomicReference<Message> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        query.accept(message -> {
            result.set(message);
            done.set(true);
        });
        MainLooper.idleUntil(done::get);
        return result.get();
    }

    private static List<String> tableNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private static int columnCount(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            return cursor.getCount();
        }
    }

    private static long rowCount(String table) {
        SQLiteDatabase db = DBManager.getInstance().getSQLiteHelper(MessageDao.class).openDatabase();
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
