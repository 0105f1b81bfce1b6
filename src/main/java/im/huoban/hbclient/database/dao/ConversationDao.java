package im.huoban.hbclient.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.database.helper.Automation;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DraftType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.other.ConversationTag;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.utils.CloseUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversationDao extends BaseDao implements Automation {

    private static final String NAME = "conversation";

    private static final String COLUMN_CONVERSATION_ID = "conversation_id";
    private static final String COLUMN_CONVERSATION_TYPE = "conversation_type";
    private static final String COLUMN_UNREAD_COUNT = "unread_count";
    private static final String COLUMN_AT_DATA = "at_data";
    private static final String COLUMN_INVITATION_VERIFICATION_DATA = "invitation_verification_data";
    private static final String COLUMN_DRAFT = "draft";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_INPUT_MODE = "input_mode";
    private static final String COLUMN_MIN_SEQUENCE = "min_sequence";
    private static final String COLUMN_MAX_SEQUENCE = "max_sequence";
    private static final String COLUMN_LATEST_READ_MESSAGE_TIMESTAMP = "latest_read_message_timestamp";
    private static final String COLUMN_TRANSFER_LIST_DATA = "transfer_list_data";
    private static final String COLUMN_IS_HIDE = "is_hide";
    private static final String COLUMN_DRAFT_REPLY_MESSAGE = "draft_reply_message";
    private static final String COLUMN_REPLY_MESSAGE_LIST = "reply_message_list";
    private static final String COLUMN_P2P_FILE_MESSAGE_LIST = "p2p_file_message_list";
    private static final String COLUMN_EXTERNAL_USER_ID = "external_user_id";
    private static final String COLUMN_CHAT_LIVE_BARRAGE = "chat_live_barrage";
    private static final String COLUMN_FULL_SCREEN_BARRAGE = "full_screen_barrage";
    private static final String COLUMN_LECTURE_UNREAD = "lecture_unread";
    private static final String COLUMN_QUESTION_UNREAD = "question_unread";
    private static final String COLUMN_EXCLUSIVE_RED_PACKET_MSG = "exclusive_red_packet_msg";

    // 当前已读消息SEQ
    private static final String COLUMN_READ_SEQUENCE = "read_sequence";

    private static final String COLUMN_ALL_UNREAD = "all_unread";
    private static final String COLUMN_LATEST_ADD_UNREAD_MESSAGE_TIMESTAMP = "latest_add_unread_message_timestamp";

    private static final int COLUMN_SIZE = 25;

    private void async(Runnable runnable) {
        getSQLiteHelper().async(runnable);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name() //
                + "(" + COLUMN_CONVERSATION_ID + " INTEGER NOT NULL" //
                + "," + COLUMN_CONVERSATION_TYPE + " INTEGER NOT NULL" //
                + "," + COLUMN_UNREAD_COUNT + " INTEGER" //
                + "," + COLUMN_AT_DATA + " BLOB" //
                + "," + COLUMN_INVITATION_VERIFICATION_DATA + " BLOB" //
                + "," + COLUMN_DRAFT + " TEXT" //
                + "," + COLUMN_TIMESTAMP + " INTEGER" //
                + "," + COLUMN_INPUT_MODE + " INTEGER" //
                + "," + COLUMN_MIN_SEQUENCE + " INTEGER" //
                + "," + COLUMN_MAX_SEQUENCE + " INTEGER" //
                + "," + COLUMN_LATEST_READ_MESSAGE_TIMESTAMP + " INTEGER" //
                + "," + COLUMN_TRANSFER_LIST_DATA + " BLOB" //
                + "," + COLUMN_IS_HIDE + " INTEGER" //
                + "," + COLUMN_DRAFT_REPLY_MESSAGE + " BLOB" //
                + "," + COLUMN_REPLY_MESSAGE_LIST + " BLOB" //
                + "," + COLUMN_P2P_FILE_MESSAGE_LIST + " BLOB" //
                + "," + COLUMN_EXTERNAL_USER_ID + " INTEGER" //
                + "," + COLUMN_CHAT_LIVE_BARRAGE + " INTEGER" //
                + "," + COLUMN_FULL_SCREEN_BARRAGE + " INTEGER" //
                + "," + COLUMN_LECTURE_UNREAD + " BLOB" //
                + "," + COLUMN_QUESTION_UNREAD + " BLOB" //
                + "," + COLUMN_ALL_UNREAD + " BLOB" //
                + "," + COLUMN_EXCLUSIVE_RED_PACKET_MSG + " BLOB" //
                + "," + COLUMN_READ_SEQUENCE + " INTEGER" //
                + "," + COLUMN_LATEST_ADD_UNREAD_MESSAGE_TIMESTAMP + " INTEGER"//
                + String.format(", PRIMARY KEY(%s,%s)", COLUMN_CONVERSATION_ID, COLUMN_CONVERSATION_TYPE)//
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_TRANSFER_LIST_DATA));
        }
        if (oldVersion < 4) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_IS_HIDE));
        }
        if (oldVersion < 6) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_DRAFT_REPLY_MESSAGE));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_REPLY_MESSAGE_LIST));
        }
        if (oldVersion < 7) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_P2P_FILE_MESSAGE_LIST));
        }
        if (oldVersion < 11) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_EXTERNAL_USER_ID));
        }
        if (oldVersion < 13) {
            db.execSQL(
                    String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", name(), COLUMN_CHAT_LIVE_BARRAGE));
            db.execSQL(
                    String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", name(), COLUMN_FULL_SCREEN_BARRAGE));
        }
        if (oldVersion < 15) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_LECTURE_UNREAD));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_QUESTION_UNREAD));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_ALL_UNREAD));
        }

        if (oldVersion < 17) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s BLOB", name(), COLUMN_EXCLUSIVE_RED_PACKET_MSG));
        }

        if (oldVersion < 20) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(), COLUMN_READ_SEQUENCE));
        }
        if (oldVersion < 23) {
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", name(),
                    COLUMN_LATEST_ADD_UNREAD_MESSAGE_TIMESTAMP));
        }
    }

    @Override
    public String name() {
        return NAME;
    }

    private void convertArgs(Conversation conversation, Object[] args) {
        args[0] = conversation.getConversationId();
        args[1] = conversation.getConversationType().getValue();
        args[2] = conversation.getUnreadCount();
        args[3] = conversation.getAtDatas().build().toByteArray();
        args[4] = conversation.getGroupSendInviteVerification().build().toByteArray();
        args[5] = conversation.getDraft();
        args[6] = conversation.getTimestamp();
        args[7] = conversation.getDraftType().getValue();
        args[8] = conversation.getMinSequence();
        args[9] = conversation.getMaxSequence();
        args[10] = conversation.getUnreadMessageFirstTimestamp();
        args[11] = conversation.getTransferList().build().toByteArray();
        args[12] = ConvertUtils.boolean2int(conversation.isHide());
        CommonProtocol.CommonMessage commonMessage = null;
        Message draftReplyMessage = conversation.getDraftReplyMessage();
        if (draftReplyMessage != null && (commonMessage =
                MessageConvert.localMessageToSocketMessage(conversation.getDraftReplyMessage(), true)) != null) {
            args[13] = commonMessage.toByteArray();
        } else {
            args[13] = null;
        }
        args[14] = conversation.getReplyMessageList().build().toByteArray();
        args[15] = conversation.getP2pFileMessageList().build().toByteArray();
        args[16] = conversation.getExternalUserId();
        args[17] = ConvertUtils.boolean2int(conversation.isChatLiveBarrage());
        args[18] = ConvertUtils.boolean2int(conversation.isFullScreenBarrage());

        ArrayList<Long> lectureUnread = conversation.getLectureUnread();
        if (!EmptyUtils.isEmpty(lectureUnread)) {
            LocalProtocol.SequenceList.Builder builder = LocalProtocol.SequenceList.newBuilder();
            try {
                builder.addAllSequence(lectureUnread);
            } catch (Exception e) {
            }
            args[19] = builder.build().toByteArray();
        } else {
            args[19] = null;
        }

        ArrayList<Long> questionUnread = conversation.getQuestionUnread();
        if (!EmptyUtils.isEmpty(questionUnread)) {
            LocalProtocol.SequenceList.Builder builder = LocalProtocol.SequenceList.newBuilder();
            try {
                builder.addAllSequence(questionUnread);
            } catch (Exception e) {
            }
            args[20] = builder.build().toByteArray();
        } else {
            args[20] = null;
        }

        ArrayList<Long> discussUnread = conversation.getDiscussUnread();
        if (!EmptyUtils.isEmpty(discussUnread)) {
            LocalProtocol.SequenceList.Builder builder = LocalProtocol.SequenceList.newBuilder();
            try {
                builder.addAllSequence(discussUnread);
            } catch (Exception e) {
            }
            args[21] = builder.build().toByteArray();
        } else {
            args[21] = null;
        }

        byte[] redPacketData = null;
        if (conversation.getExclusiveRedPacketMsg() != null) {
            CommonProtocol.CommonMessage commonMessage2 =
                    MessageConvert.localMessageToSocketMessage(conversation.getExclusiveRedPacketMsg(), true);
            if (commonMessage2 != null) {
                redPacketData = commonMessage2.toByteArray();
            }
        }
        args[22] = redPacketData;
        args[23] = conversation.getReadSequence();
        args[24] = conversation.getLatestAddUnreadMessageTimestamp();
    }

    private Conversation convertResult(Cursor cursor, SQLiteDatabase database) {
        int conversationId = cursor.getInt(0);
        Conversation conversation =
                new Conversation(conversationId, ConversationType.create(cursor.getInt(1)), 0);
        conversation.setUnreadCount(cursor.getInt(2));
        byte[] atData = cursor.getBlob(3);
        try {
            conversation.addAllAtData(LocalProtocol.AtDatas.parseFrom(atData).getAtDatasList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        byte[] groupSendInviteVerification = cursor.getBlob(4);
        try {
            conversation.addAllGroupSendInviteVerification(LocalProtocol.InvitationVerificationData
                    .parseFrom(groupSendInviteVerification).getSeqenceList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        conversation.setDraft(cursor.getString(5));
        conversation.setTimestamp(cursor.getLong(6));
        conversation.setDraftType(DraftType.create(cursor.getInt(7)));
        conversation.setMinSequence(cursor.getLong(8));
        conversation.setMaxSequence(cursor.getLong(9));
        conversation.setUnreadMessageFirstTimestamp(cursor.getLong(10));
        byte[] transferListData = cursor.getBlob(11);
        if (transferListData != null) {
            try {
                conversation.addAllTransfer(LocalProtocol.TransferData.parseFrom(transferListData).getSeqenceList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        conversation.setHide(ConvertUtils.int2boolean(cursor.getInt(12)));
        byte[] draftReplyMessageData = cursor.getBlob(13);
        if (draftReplyMessageData != null) {
            try {
                CommonProtocol.CommonMessage commonMessage = CommonProtocol.CommonMessage.parseFrom(draftReplyMessageData);
                if (commonMessage != null) {
                    Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
                    conversation.setDraftReplyMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] replyMessageListData = cursor.getBlob(14);
        if (replyMessageListData != null) {
            try {
                conversation.addAllReplyMessage(LocalProtocol.ReplyData.parseFrom(replyMessageListData).getSeqenceList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] p2pMessageListData = cursor.getBlob(15);
        if (p2pMessageListData != null) {
            try {
                conversation.addAllP2pFileMessage(LocalProtocol.P2pFileData.parseFrom(p2pMessageListData).getSeqenceList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        conversation.setExternalUserId(cursor.getInt(16));
        conversation.setChatLiveBarrage(ConvertUtils.int2boolean(cursor.getInt(17)));
        conversation.setFullScreenBarrage(ConvertUtils.int2boolean(cursor.getInt(18)));

        byte[] lectureData = cursor.getBlob(19);
        if (lectureData != null) {
            try {
                conversation.addAllLectureUnread(LocalProtocol.SequenceList.parseFrom(lectureData).getSequenceList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] questionData = cursor.getBlob(20);
        if (questionData != null) {
            try {
                conversation.addAllQuestionUnread(LocalProtocol.SequenceList.parseFrom(questionData).getSequenceList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] allUnreadData = cursor.getBlob(21);
        if (allUnreadData != null) {
            try {
                conversation.addAllDiscussUnread(LocalProtocol.SequenceList.parseFrom(allUnreadData).getSequenceList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        byte[] redPacketData = cursor.getBlob(22);
        if (redPacketData != null) {
            try {
                CommonProtocol.CommonMessage commonMessage = CommonProtocol.CommonMessage.parseFrom(redPacketData);
                if (commonMessage != null) {
                    Message message = MessageConvert.socketMessageToLocalMessage(commonMessage);
                    conversation.setExclusiveRedPacketMsg(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        conversation.setReadSequence(cursor.getLong(23));
        conversation.setLatestAddUnreadMessageTimestamp(cursor.getLong(24));

        conversation.setLastMessage(DBManager.getInstance().getDao(MessageDao.class)
                .syncLoadLatestMessage(conversationId, conversation.getConversationType(),
                        conversation.getExternalUserId(), database));
        return conversation;
    }

    /**
     * 插入会话列表
     *
     * @param conversations
     */
    public void insert(final List<Conversation> conversations) {
        async(new Runnable() {

            @Override
            public void run() {

                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < COLUMN_SIZE; i++) {
                    stringBuilder.append("?,");
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                String sql = String.format("REPLACE INTO %s VALUES(%s)", name(), stringBuilder.toString());

                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.beginTransaction();
                Object[] args = new Object[COLUMN_SIZE];
                for (Conversation conversation : conversations) {
                    convertArgs(conversation, args);
                    db.execSQL(sql, args);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    public void transactionInsertNotEnd(Collection<Conversation> conversations, SQLiteDatabase database) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < COLUMN_SIZE; i++) {
            stringBuilder.append("?,");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String sql = String.format("REPLACE INTO %s VALUES(%s)", name(), stringBuilder.toString());

        Object[] args = new Object[COLUMN_SIZE];
        for (Conversation conversation : conversations) {
            convertArgs(conversation, args);
            database.execSQL(sql, args);
        }
    }

    /**
     * 插入/更新会话
     *
     * @param conversation
     */
    public void insert(final Conversation conversation) {
        async(new Runnable() {
            @Override
            public void run() {

                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < COLUMN_SIZE; i++) {
                    stringBuilder.append("?,");
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                String sql = String.format("REPLACE INTO %s VALUES(%s)", name(), stringBuilder.toString());

                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                Object[] args = new Object[COLUMN_SIZE];
                convertArgs(conversation, args);
                db.execSQL(sql, args);
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    /**
     * 查询所有会话
     *
     * @return 所有会话
     */
    public List<Conversation> selectAll() {
        final List<Conversation> conversations = new ArrayList<Conversation>();
        getSQLiteHelper().sync(new Runnable() {

            @Override
            public void run() {
                String sql = String.format("SELECT * FROM %s", name());
                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    conversations.add(convertResult(cursor, db));
                }
                CloseUtils.closeIO(cursor);
                getSQLiteHelper().closeDatabase();
            }
        });
        return conversations;
    }

    /**
     * 保存/清空草稿
     *
     * @param conversationId
     * @param conversationType
     * @param draft            草稿内容
     * @param draftType        输入方式
     * @param draftTimestamp   草稿时间
     */
    public void saveDraft(final int conversationId, final ConversationType conversationType, final String draft,
                          final DraftType draftType, final long draftTimestamp) {
        async(new Runnable() {

            @Override
            public void run() {
                String sql = String.format("UPDATE %s SET %s = ?, %s = %s, %s = %s "
                                + "Where %s = %s AND %s = %s", name(), COLUMN_DRAFT, COLUMN_INPUT_MODE,
                        draftType.getValue(), COLUMN_TIMESTAMP, draftTimestamp, COLUMN_CONVERSATION_ID,
                        conversationId, COLUMN_CONVERSATION_TYPE, conversationType.getValue());
                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.execSQL(sql, new Object[]{draft});
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    public void clearAllConversation(boolean isSync) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String sql = "DELETE FROM conversation";
                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.execSQL(sql);
                getSQLiteHelper().closeDatabase();
            }
        };
        if (isSync) {
            getSQLiteHelper().sync(runnable);
        } else {
            async(runnable);
        }
    }

    /**
     * 删除 会话
     *
     * @param conversationId
     * @param conversationType
     */
    public void deleteConversation(final int conversationId, final ConversationType conversationType) {
        async(new Runnable() {

            @Override
            public void run() {
                String sql = String.format("DELETE FROM %s WHERE %s=%s AND %s = %s", name(),
                        COLUMN_CONVERSATION_ID, conversationId, COLUMN_CONVERSATION_TYPE,
                        conversationType.getValue());

                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.execSQL(sql);
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    public void checkConversationUnreadWidthSequence(final int conversationId,
                                                     final ConversationType conversationType, int externalUserId,
                                                     final long targetSequence,
                                                     final DBCallBack<MessageDao.UnreadState> callback) {
        if (Account.getInstance().isExternalAccount(externalUserId)) {
            externalUserId = 0;
        }
        DBManager.getInstance().getDao(MessageDao.class).checkConversationUnreadWidthSequence(conversationId,
                conversationType, externalUserId, targetSequence, callback);
    }

    public void updateSequence(final int conversationId, final ConversationType conversationType,
                               final long maxSequence, final long minSequence) {
        async(new Runnable() {

            @Override
            public void run() {
                String sql = String.format("UPDATE %s SET %s = %s, %s = %s Where %s = %s AND %s = %s",
                        name(), COLUMN_MAX_SEQUENCE, maxSequence, COLUMN_MIN_SEQUENCE, minSequence,
                        COLUMN_CONVERSATION_ID, conversationId, COLUMN_CONVERSATION_TYPE,
                        conversationType.getValue());

                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.execSQL(sql);
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    public void clearMinSequence(List<ConversationTag> needClearUnreadIds) {
        async(new Runnable() {

            @Override
            public void run() {
                String sql = String.format("UPDATE %s SET %s = 0 WHERE %s = ? AND %s = ?", name(),
                        COLUMN_MIN_SEQUENCE, COLUMN_CONVERSATION_ID, COLUMN_CONVERSATION_TYPE);
                Object[] args = new Object[]{null, null};
                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.beginTransaction();
                for (ConversationTag tag : needClearUnreadIds) {
                    args[0] = tag.getConversationId();
                    args[1] = tag.getConversationType().getValue();
                    db.execSQL(sql, args);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    public void updateConversationHide(final int conversationId, final ConversationType conversationType,
                                       final boolean ishide) {
        async(new Runnable() {

            @Override
            public void run() {
                String sql = String.format("UPDATE %s SET %s = %s WHERE %s = %s AND %s = %s", name(),
                        COLUMN_IS_HIDE, ConvertUtils.boolean2int(ishide), COLUMN_CONVERSATION_ID,
                        conversationId, COLUMN_CONVERSATION_TYPE, conversationType.getValue());
                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.execSQL(sql);
                getSQLiteHelper().closeDatabase();
            }
        });
    }

    public void clearAllPrivateConversation() {
        async(new Runnable() {

            @Override
            public void run() {
                String sql = "DELETE FROM " + name() + " WHERE " + COLUMN_CONVERSATION_TYPE + " = 3 OR "
                        + COLUMN_CONVERSATION_TYPE + " = 4";// 3代表私聊消息,4代表临时对话消息
                SQLiteDatabase db = getSQLiteHelper().openDatabase();
                if (db == null) {
                    return;
                }
                db.execSQL(sql);
                getSQLiteHelper().closeDatabase();
            }
        });
    }
}
