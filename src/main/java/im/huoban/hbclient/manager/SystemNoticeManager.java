/*
 * Stores per-conversation system notices received over the socket and republishes them to the UI
 * as conversation events. A single shared instance holds a DAO reference that init sets and
 * release clears. While the DAO is unset, the read and delete calls do nothing, and add skips only
 * the database write.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.database.dao.SystemNoticeDao;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

public class SystemNoticeManager {
    private static SystemNoticeManager manager;

    /**
     * Null until init runs and again after release; each method below checks it before touching
     * the database.
     */
    private SystemNoticeDao noticeDao;

    private SystemNoticeManager() {

    }

    public static synchronized SystemNoticeManager getInstance() {
        if(manager == null)
            manager = new SystemNoticeManager();
        return manager;
    }

    public void init() {
        noticeDao = DBManager.getInstance().getDao(SystemNoticeDao.class);
    }

    public void release() {
        noticeDao = null;
    }

    public void addSystemNotice(int conversationId, ConversationType conversationType,
                                SocketProtocol.SocketBodySystemNotice socketNotice) {
        SystemNotice notice = new SystemNotice();
        notice.setConversationId(conversationId);
        notice.setConversationType(conversationType);
        // Link infos are wrapped into the local protobuf only when the socket notice carries at
        // least one; otherwise the notice keeps no link info at all.
        if(socketNotice.getLinkInfosCount() > 0) {
            LocalProtocol.SystemNoticeLinkInfos.Builder linkInfosBuilder = LocalProtocol.SystemNoticeLinkInfos.newBuilder();
            linkInfosBuilder.addAllInfos(socketNotice.getLinkInfosList());
            notice.setLinkInfos(linkInfosBuilder.build());
        }
        notice.setText(socketNotice.getText());
        long expiredTimestamp = socketNotice.getExpiredTimestamp();
        notice.setExpiredTimestamp(expiredTimestamp);
        // Without an initialized DAO the notice is not stored, yet the event below is still posted
        // so the open view still updates.
        if(noticeDao != null) {
            noticeDao.insert(notice);
        }

        ConversationEvent viewEvent = new ConversationEvent(ConversationEvent.CONVERSATION_SYSTEM_NOTICE_CHANGE);
        viewEvent.setObject(notice);
        viewEvent.post();
    }

    public void getSystemNotice(int conversationId, ConversationType conversationType) {
        if(noticeDao == null) {
            return;
        }
        // The lookup is asynchronous and its result arrives in the callback, so this method
        // returns before any event is posted.
        noticeDao.getSystemNotice(conversationId, conversationType, new DBCallBack<SystemNotice>() {
            @Override
            public void callback(SystemNotice systemNotice) {
                if (systemNotice != null) {
                    long expiredTimestamp = systemNotice.getExpiredTimestamp();
                    // Expiry is checked against TimeManager's clock rather than the device clock:
                    // a notice expiring at 5000 is posted while the clock reads 4999 but not at
                    // 5000. Nothing is posted for a missing or expired notice.
                    if (expiredTimestamp > TimeManager.getInstance().getCurrentTimestamp()) {
                        ConversationEvent viewEvent = new ConversationEvent(ConversationEvent.CONVERSATION_SYSTEM_NOTICE_CHANGE);
                        viewEvent.setObject(systemNotice);
                        viewEvent.post();
                    }
                }
            }
        });
    }

    public void deleteSystemNotice(int conversationId, ConversationType conversationType) {
        if(noticeDao == null) {
            return;
        }
        noticeDao.deleteSystemNotice(conversationId, conversationType);
    }
}
