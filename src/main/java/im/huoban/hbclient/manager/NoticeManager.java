/*
 * Keeps the local friend-request notice list in step with the server and the UI, through one
 * eagerly created shared instance. Each method reaches the database through DBManager's
 * ContactFriendRequestDao. init pulls the server's latest request statuses and stores them as
 * already read. The add methods and the read-marking methods post an unread-change NoticeEvent, so
 * listeners can recount with getUnreadFriendRequestCount. The remove methods only delete rows and
 * post no event.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.ContactFriendRequestDao;
import im.huoban.hbclient.model.enums.FriendStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.NoticeEvent;
import im.huoban.hbclient.model.normal.NoticeFriendRequest;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeManager {
    private static final String TAG = "NoticeManager";
    private static final NoticeManager sInstance = new NoticeManager();

    public static NoticeManager getInstance() {
        return sInstance;
    }

    private NoticeManager() {
    }

    /**
     * Runs asynchronously through ContactApi. It only writes rows and posts no NoticeEvent, so
     * listeners are not told about what it stores.
     */
    public void init() {
        LogUtils.d(TAG, "init...");
        ContactApi.getLatestFriendRequestStatus(new HttpCallBack<HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus responseBody) {
                // A null body or an empty status list ends the sync with no database write.
                if (responseBody == null || EmptyUtils.isEmpty(responseBody.getFriendApplyStatusList())) {
                    LogUtils.d(TAG, "getLatestFriendRequestStatus null.");
                    return;
                }

                // apply status -> friend request
                ArrayList<NoticeFriendRequest> noticeFriendRequests = new ArrayList<>();
                for (HttpDataStructure.HttpFriendRequestStatus friendRequestStatus : responseBody.getFriendApplyStatusList()) {
                    NoticeFriendRequest noticeFriendRequest = new NoticeFriendRequest();
                    noticeFriendRequest.setFriendId(friendRequestStatus.getUserId());
                    noticeFriendRequest.setTimestamp(friendRequestStatus.getTimestamp());
                    noticeFriendRequest.setRequestMessage(friendRequestStatus.getRequestMessage());
                    noticeFriendRequest.setStatus(FriendStatus.convert(friendRequestStatus.getStatus()));
                    // Records that come from the server sync are marked read, so they never add to
                    // the unread count.
                    noticeFriendRequest.setRead(true);
                    noticeFriendRequests.add(noticeFriendRequest);
                }

                ContactFriendRequestDao friendRequestDao = DBManager.getInstance().getDao(ContactFriendRequestDao.class);
                // The whole batch is written with one insert call, after every status has been
                // converted.
                friendRequestDao.insert(noticeFriendRequests);
            }

            @Override
            public void error(HttpError error) {
                LogUtils.d(TAG, "getLatestFriendRequestStatus error." + error);
            }
        });
    }

    public void add(NoticeFriendRequest request) {
        // A friendId of 0 is treated as no friend, and the request is dropped without a write or
        // an event.
        if (request == null || request.getFriendId() == 0) {
            return;
        }
        DBManager.getInstance().getDao(ContactFriendRequestDao.class).insert(request);
        NoticeEvent.getNoticeEvent(NoticeEvent.EVENT_NOTICE_UNREAD_CHANGE).post();

        // Only the single-request add posts this per-friend ContactEvent; the list overload posts
        // only the unread-change event.
        ContactEvent.postFriendRequestChangeEvent(request.getFriendId());
    }

    public void add(List<NoticeFriendRequest> requests) {
        if (EmptyUtils.isEmpty(requests)) {
            return;
        }
        DBManager.getInstance().getDao(ContactFriendRequestDao.class).insert(requests);
        NoticeEvent.getNoticeEvent(NoticeEvent.EVENT_NOTICE_UNREAD_CHANGE).post();
    }

    public void removeNoticeFriendRequest(int friendId) {
        ContactFriendRequestDao friendRequestDao = DBManager.getInstance().getDao(ContactFriendRequestDao.class);
        friendRequestDao.deleteByUserId(friendId);
    }

    public void removeNoticeFriendRequest(List<Integer> friendIds) {
        DBManager.getInstance().getDao(ContactFriendRequestDao.class).deleteByUserId(friendIds);
    }

    /**
     * Three outcomes. An existing unread row is marked read and an event is posted. A missing row
     * with timestamp > 0 gets a new read row with status FRIEND and no event. Anything else does
     * nothing. For example, friendId 42 with no row and timestamp 0 changes nothing.
     */
    public void modifyNoticeFriendRequestRead(int friendId, long timestamp) {
        ContactFriendRequestDao friendRequestDao = DBManager.getInstance().getDao(ContactFriendRequestDao.class);
        NoticeFriendRequest noticeFriendRequest = friendRequestDao.selectByUserId(friendId);
        if (noticeFriendRequest != null && !noticeFriendRequest.isRead()) {
            friendRequestDao.updateReadByUserId(friendId);
            NoticeEvent.getNoticeEvent(NoticeEvent.EVENT_NOTICE_UNREAD_CHANGE).post();
        } else if (noticeFriendRequest == null && timestamp > 0) {
            noticeFriendRequest = new NoticeFriendRequest();
            noticeFriendRequest.setFriendId(friendId);
            noticeFriendRequest.setRead(true);
            noticeFriendRequest.setStatus(FriendStatus.FRIEND);
            noticeFriendRequest.setTimestamp(timestamp);
            friendRequestDao.insert(noticeFriendRequest);
        }
    }

    /**
     * Posts the unread-change event even when every row was already read.
     */
    public void modifyNoticeFriendRequestRead() {
        ContactFriendRequestDao friendRequestDao = DBManager.getInstance().getDao(ContactFriendRequestDao.class);
        friendRequestDao.updateAllRead();
        NoticeEvent.getNoticeEvent(NoticeEvent.EVENT_NOTICE_UNREAD_CHANGE).post();
    }

    public int getUnreadFriendRequestCount() {
        return DBManager.getInstance().getDao(ContactFriendRequestDao.class).selectUnreadCount();
    }

    public NoticeFriendRequest getNoticeFriendRequest(int friendId) {
        return DBManager.getInstance().getDao(ContactFriendRequestDao.class).selectByUserId(friendId);
    }

    public ArrayList<NoticeFriendRequest> getAllFriendRequest() {
        return DBManager.getInstance().getDao(ContactFriendRequestDao.class).selectAll();
    }

    public ArrayList<NoticeFriendRequest> getUnreadNoticeFriendRequest() {
        return DBManager.getInstance().getDao(ContactFriendRequestDao.class).selectUnread();
    }
}
