package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.ContactAddressBookDao;
import im.huoban.hbclient.logic.IContactLogic;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.manager.FishIconManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.NoticeManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DataVersion;
import im.huoban.hbclient.model.enums.FriendStatus;
import im.huoban.hbclient.model.enums.GroupRobotType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.enums.ServiceAccountMenuType;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.NoticeFriendRequest;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.model.normal.ServiceAccountMenu;
import im.huoban.hbclient.network.http.BatchApi;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactLogicImpl implements IContactLogic {

    private final String TAG = ContactLogicImpl.class.getSimpleName();

    /**
     * Manager singletons captured once in the constructor; some methods below call
     * ContactManager.getInstance() or ContactSettingManager.getInstance() directly instead.
     */
    private ContactManager mContactManager;
    private ContactSettingManager mContactSettingManager;

    public ContactLogicImpl() {
        mContactManager = ContactManager.getInstance();
        mContactSettingManager = ContactSettingManager.getInstance();
    }

    /**
     * Refreshes one friend through getFriendInfo, which has already written the contact into
     * ContactManager by the time success runs, so the ContactEvent tells listeners to re-read the
     * cache. Errors are swallowed, so no event is posted on failure.
     */
    @Override
    public void syncFriend(int userId) {
        getFriendInfo(userId, new HttpCallBack<Contact>() {
            @Override
            public void success(Contact contact) {
                ContactEvent.postEvent(contact.getUserId());
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    /**
     * Same as syncFriend but uses the general user-info endpoint, where the contact is marked as a
     * friend only if ContactManager already holds it as a friend.
     */
    @Override
    public void syncContact(int userId) {
        getContactInfo(String.valueOf(userId), new HttpCallBack<Contact>() {
            @Override
            public void success(Contact contact) {
                ContactEvent.postEvent(contact.getUserId());
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    /**
     * A SEND status means the request is pending: the caller is told at once and a SENT_REQUEST
     * notice is stored. Any other recognised status is recorded as FRIEND, but only after the
     * friend profile has been fetched and cached. A null body or a status that AddFriendStatus
     * cannot convert ends in HttpError.Unknown.
     */
    @Override
    public void addFriend(int userId, String requestMessage, AddFriendSource source, int sourceId, final HttpCallBack<AddFriendStatus> callBack) {
        ContactApi.sendFriendRequest(userId, requestMessage, source, sourceId, new HttpCallBack<HttpProtocol.HttpResponseBodySendFriendRequest>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySendFriendRequest data) {
                if (data != null) {
                    final AddFriendStatus status = AddFriendStatus.convert(data.getStatus());
                    if (status != null) {
                        // The notice is built before the branch so both outcomes share the friend
                        // id, the current timestamp and the message. It is marked read because the
                        // current user started the request.
                        final NoticeFriendRequest request = new NoticeFriendRequest();
                        request.setFriendId(userId);
                        request.setRead(true);
                        request.setTimestamp(TimeManager.getInstance().getCurrentTimestamp());
                        request.setRequestMessage(requestMessage);

                        if (status == AddFriendStatus.SEND) {
                            callBack.success(AddFriendStatus.SEND);
                            request.setStatus(FriendStatus.SENT_REQUEST);
                            NoticeManager.getInstance().add(request);
                            ContactEvent.postFriendRequestChangeEvent(userId);
                        } else {
                            // The profile fetch puts the new friend into ContactManager before the
                            // notice and the change event are published, so listeners find the
                            // contact already cached.
                            getFriendInfo(userId, new HttpCallBack<Contact>() {
                                @Override
                                public void success(Contact contact) {
                                    request.setStatus(FriendStatus.FRIEND);
                                    NoticeManager.getInstance().add(request);
                                    ContactEvent.postFriendRequestChangeEvent(userId);
                                    callBack.success(status);
                                }

                                // On this path no notice is stored and no change event is posted;
                                // only the caller hears about the result.
                                @Override
                                public void error(HttpError error) {
                                    // 即使拉取好友信息失败, 也提示成功
                                    callBack.success(status);
                                }
                            });
                        }
                        // Returning here keeps the Unknown error below for the null-body and
                        // unknown-status cases only.
                        return;
                    }
                }
                callBack.error(HttpError.Unknown);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * Success is reported only after the accepted friend's profile has been fetched and cached. If
     * that fetch fails, the fetch error reaches the caller even though the server already accepted
     * the request.
     */
    @Override
    public void acceptFriend(final int userId, final HttpCallBack<Boolean> callBack) {
        ContactApi.acceptFriendRequest(userId, new HttpCallBack<HttpProtocol.HttpResponseBodyAcceptFriendRequest>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAcceptFriendRequest data) {
                getFriendInfo(userId, new HttpCallBack<Contact>() {
                    @Override
                    public void success(Contact data) {
                        callBack.success(true);
                    }

                    @Override
                    public void error(HttpError error) {
                        callBack.error(error);
                    }
                });
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * The local friend is removed only after the server confirms. HasArgCallBack gets null for
     * success and the HttpError otherwise, and every HasArgCallBack<HttpError> method in this
     * class follows that rule.
     */
    @Override
    public void removeFriend(final int userId, final HasArgCallBack<HttpError> callBack) {
        ContactApi.removeFriend(userId, new HttpCallBack<HttpProtocol.HttpResponseBodyRemoveFriend>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyRemoveFriend data) {
                mContactManager.removeFriend(userId);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    /**
     * Local state changes first: the address-book entry is marked ignored and the notice is
     * deleted. The server call runs without any handling of its result, so the local change stays
     * even if the request fails.
     */
    @Override
    public void removeFriendRequest(int userId) {
        AddressBookManager.getInstance().updateIgnore(userId);
        NoticeManager.getInstance().removeNoticeFriendRequest(userId);
        ContactApi.removeFriendRequestStatus(userId, new HttpCallBack<HttpProtocol.HttpResponseBodyRemoveFriendRequestStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyRemoveFriendRequestStatus data) {

            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    /**
     * Patches the cached friend only when its version is exactly one below the version the server
     * returns. For example, local 7 and response 8 means this alias change is the only update, so
     * the alias is set in place. Local 5 and response 8 means other changes were missed, so the
     * whole profile is fetched again instead.
     */
    @Override
    public void modifyFriendAlias(final int userId, final String alias, final HasArgCallBack<HttpError> callBack) {
        ContactApi.setFriendAlias(userId, alias, new HttpCallBack<HttpProtocol.HttpResponseBodySetFriendAlias>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetFriendAlias data) {
                Contact contact = mContactManager.getFriend(userId);
                if (contact != null && contact.getVersion() == data.getVersion() - 1L) {
                    contact.setAlias(alias);
                    // The pinyin fields belong to the old alias, so they are cleared rather than
                    // left stale alongside the new one.
                    contact.setAliasPinyinFull(null);
                    contact.setAliasPinyinInitial(null);
                    mContactManager.addContact(contact);
                    callBack.callback(null);
                } else {
                    getFriendInfo(userId, new HttpCallBack<Contact>() {
                        @Override
                        public void success(Contact data) {
                            callBack.callback(null);
                        }

                        @Override
                        public void error(HttpError error) {
                            callBack.callback(error);
                        }
                    });
                }
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    /**
     * External-contact aliases are stored per pair of my external identity and target user in
     * ContactSettingManager, and only after the server accepts the change.
     */
    @Override
    public void modifyContactAlias(final int myExternalUserId, final int userId, final String alias, final HasArgCallBack<HttpError> callBack) {
        ContactApi.setContactAlias(userId, myExternalUserId, alias, new HttpCallBack<HttpProtocol.HttpResponseBodySetContactAlias>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetContactAlias data) {
                ContactSettingManager.getInstance().updateExternalContactAlias(myExternalUserId, userId, alias);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    /**
     * The local top flag is written only on server success, and the raw response is then passed
     * through to the caller.
     */
    @Override
    public void modifyContactTop(final int myExternalUserId, final int userId, final boolean isStart, final HttpCallBack<HttpProtocol.HttpResponseBodySetTop> callBack) {
        ContactApi.setTop(myExternalUserId, CommonProtocol.CommonConversationType.CommonConversationTypeSingleChat, isStart, new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetTop data) {
                mContactSettingManager.updateContactTop(myExternalUserId, userId, isStart);
                callBack.success(data);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * The local setting changes immediately and the server update goes to HttpOfflineTaskApi with
     * no callback, so the caller never waits for the network. Private chats pass 0 as the second
     * id and PRIVATE_SINGLE as the type.
     */
    @Override
    public void modifyPrivateContactTop(int userId, boolean isTop) {
        mContactSettingManager.updatePrivateContactTop(userId, isTop);
        HttpOfflineTaskApi.setTopStatus(userId, 0, ConversationType.PRIVATE_SINGLE, isTop);
    }

    /**
     * Unlike the private variant, the mute task is keyed by both my external user id and the
     * target user with the SINGLE conversation type.
     */
    @Override
    public void modifyContactMute(int myExternalUserId, int userId, boolean isMute) {
        mContactSettingManager.updateContactMuteNotification(myExternalUserId, userId, isMute);
        HttpOfflineTaskApi.setMuteStatus(myExternalUserId, userId, ConversationType.SINGLE, isMute);
    }

    @Override
    public void modifyPrivateContactMute(int userId, boolean isMute) {
        mContactSettingManager.updatePrivateContactMuteNotification(userId, isMute);
        HttpOfflineTaskApi.setMuteStatus(userId, 0, ConversationType.PRIVATE_SINGLE, isMute);
    }

    /**
     * The conversationId means a group id for PRIVATE_GROUP and a user id for every other type. If
     * the group is not cached, nothing local changes, yet the callback still reports success.
     */
    @Override
    public void setPrivateCountDown(final int conversationId, final ConversationType conversationType, final int privateCountDown, final HasArgCallBack<HttpError> http) {
        ContactApi.setPrivateCountDown(conversationId, conversationType, privateCountDown, new HttpCallBack<HttpProtocol.HttpResponseBodySetPrivateCountDown>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetPrivateCountDown data) {
                if (conversationType == ConversationType.PRIVATE_GROUP) {
                    Group group = GroupManager.getInstance().getGroup(conversationId);
                    if (group != null) {
                        group.setPrivateCountDown(privateCountDown);
                        GroupManager.getInstance().addGroup(group);
                    }
                } else {
                    // For non-group conversations the countdown is stored as a contact setting
                    // keyed by the conversation id.
                    mContactSettingManager.updatePrivateCountDown(conversationId, privateCountDown);
                }

                http.callback(null);
            }

            @Override
            public void error(HttpError error) {
                http.callback(error);
            }
        });

    }

    /**
     * Same local-first pattern as the mute and top setters: the star flag changes at once and the
     * server update is queued through HttpOfflineTaskApi.
     */
    @Override
    public void modifyContactStar(int userId, boolean isStar) {
        mContactSettingManager.updateContactStart(userId, isStar);
        HttpOfflineTaskApi.setStarStatus(userId, ConversationType.SINGLE, isStar);
    }

    /**
     * Department stars are kept in CompanyManager and carry the department version along with the
     * id.
     */
    @Override
    public void setDepartmentStar(String departmentId, String departmentVersion, boolean isStar) {
        CompanyManager.getInstance().setDepartmentStar(departmentId, departmentVersion, isStar);
        HttpOfflineTaskApi.setDepartmentStar(departmentId, departmentVersion, isStar);
    }

    /**
     * Following sets FOLLOW_SERVICE_ACCOUNT. Unfollowing sets SERVICE_ACCOUNT and also removes the
     * single conversation with that account, even when no contact is cached. The contact is passed
     * back to addContact so the type change is stored.
     */
    @Override
    public void followServiceAccount(final int userId, final boolean isFollow, final HasArgCallBack<HttpError> callBack) {
        ContactApi.followServiceAccount(userId, isFollow, new HttpCallBack<HttpProtocol.HttpResponseBodyFollowServiceAccount>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyFollowServiceAccount data) {
                Contact contact = ContactManager.getInstance().getContact(userId);
                if (isFollow) {
                    if (contact != null) contact.setUserType(UserType.FOLLOW_SERVICE_ACCOUNT);
                } else {
                    if (contact != null) contact.setUserType(UserType.SERVICE_ACCOUNT);
                    ConversationMessageManager.getInstance().removeConversation(userId, 0, ConversationType.SINGLE, false);
                }
                if (contact != null) ContactManager.getInstance().addContact(contact);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    /**
     * A null body is treated as "not a friend" rather than as an error.
     */
    @Override
    public void checkIsMyFriend(int userId, final HttpCallBack<Boolean> callBack) {
        ContactApi.getFriendRelationship(userId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetFriendRelationship>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetFriendRelationship data) {
                callBack.success(data != null && data.getStatus());
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * The callback may be null. When the response is null or has no status entries, neither
     * success nor error is called and the stored online states stay as they are.
     */
    @Override
    public void getUserOnlineStates(final List<Integer> userIds, final HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus> callBack) {
        ContactApi.batchGetUserOnlineStatus(userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus data) {
                if (data != null && !EmptyUtils.isEmpty(data.getUsersOnlineStatusList())) {
                    ContactSettingManager.getInstance().updateContactOnLineState(converHttpOnlineStatus(data.getUsersOnlineStatusList()));
                    if (callBack != null) {
                        callBack.success(data);
                    }
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    /**
     * Local linking happens before the callback, so callers can read the linked address-book rows
     * as soon as they are told of success.
     */
    @Override
    public void uploadPhoneAddressBook(final List<PhoneAddressBook> phoneAddressBooks, final HasArgCallBack<HttpError> callBack) {
        ContactApi.uploadPhoneAddressBook(phoneAddressBooks, new HttpCallBack<HttpProtocol.HttpResponseBodyUploadPhoneAddressBook>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUploadPhoneAddressBook data) {
                parseUploadPhoneAddressBook(data, phoneAddressBooks);
                callBack.callback(null);
            }

            @Override
            public void error(HttpError error) {
                callBack.callback(error);
            }
        });
    }

    /**
     * For each user the server matched, ensures a cached Contact exists, then links every uploaded
     * entry whose phone number equals that contact's phone by setting its userId. For example,
     * with entries A (phone x) and B (phone y) and one returned user whose phone is x, only A is
     * linked and inserted. The DAO insert and the unread-change event happen only when at least
     * one entry matched.
     */
    private void parseUploadPhoneAddressBook(HttpProtocol.HttpResponseBodyUploadPhoneAddressBook data, List<PhoneAddressBook> value) {
        List<HttpDataStructure.HttpUserInfo> infos = data.getUsersList();
        ContactManager manager = ContactManager.getInstance();
        List<PhoneAddressBook> phoneAddressBooks = new ArrayList<>();
        for (HttpDataStructure.HttpUserInfo info : infos) {
            if (info != null && info.getUserBasicInfo() != null) {
                Contact contact = manager.getContact(info.getUserBasicInfo().getUserId());
                if (contact == null) {
                    // An already cached contact is preferred because converting with
                    // isFriend=false would store an existing friend under a non-friend user type.
                    contact = convertHttpUserInfo(info, false);
                    manager.addContact(contact);
                }
                // convertHttpUserInfo returns null when the record has no basic info, and such
                // users are skipped.
                if (contact == null) {
                    continue;
                }
                for (PhoneAddressBook v : value) {
                    if (!StringUtils.isEmpty(v.getPhoneNumber()) && v.getPhoneNumber().equals(contact.getPhoneNumber())) {
                        v.setUserId(contact.getUserId());
                        phoneAddressBooks.add(v);
                    }
                }
            }
        }
        if (phoneAddressBooks.size() > 0) {
            DBManager.getInstance().getDao(ContactAddressBookDao.class).insert(phoneAddressBooks);
            ViewEvent.getViewEvent("ADDRESS_BOOK_UNREAD_CHANGE").post();
        }

    }

    @Override
    public void getContactSettings() {
        getContactSettings(null);
    }

    /**
     * Builds one settings request for each external identity on the account, then always appends
     * one with id 0, so the batch is never empty. Only GetContactSettings responses are parsed,
     * and the optional callback gets success(null) once all of them have been applied.
     */
    @Override
    public void getContactSettings(final HttpCallBack<Object> callBack) {
        final ArrayList<HttpProtocol.HttpRequestBodyBatchItem> items = new ArrayList<>();
        List<Integer> ids = Account.getInstance().getExternalUserIds();
        if (ids.size() > 0) {
            for (Integer id : ids) {
                HttpProtocol.HttpRequestBodyBatchItem item = getContactsSettingsRequest(id);
                items.add(item);
            }
        }
        items.add(getContactsSettingsRequest(0));

        BatchApi.batch(items, true, new HttpCallBack<List<Object>>() {
            @Override
            public void success(List<Object> list) {
                for (Object data : list) {
                    if (data instanceof HttpProtocol.HttpResponseBodyGetContactSettings) {
                        parseGetContactSettingsResponse((HttpProtocol.HttpResponseBodyGetContactSettings) data);
                    }
                }
                if (callBack != null) {
                    callBack.success(null);
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    /**
     * Fetches three kinds of data for external users in one batch: their profiles, their latest
     * conversations and one settings request per id. Responses are dispatched by runtime type, and
     * batch errors are ignored.
     */
    @Override
    public void getExternalUserAllInfo(List<Integer> ids) {
        if (EmptyUtils.isEmpty(ids)) {
            return;
        }

        ArrayList<HttpProtocol.HttpRequestBodyBatchItem> items = new ArrayList<>();
        if (ids.size() > 0) {

            HttpProtocol.HttpRequestBodyBatchItem item = getHttpRequestBatchGetUserInfo(ids);
            items.add(item);

            item = AppLogic.getBatchLogic().getHttpRequestExternalLatestConversation(ids);
            items.add(item);

            for (Integer id : ids) {
                item = getContactsSettingsRequest(id);
                items.add(item);
            }
        }

        BatchApi.batch(items, true, new HttpCallBack<List<Object>>() {
            @Override
            public void success(List<Object> list) {
                for (Object data : list) {
                    if (data instanceof HttpProtocol.HttpResponseBodyGetContactSettings) {
                        parseGetContactSettingsResponse((HttpProtocol.HttpResponseBodyGetContactSettings) data);
                    } else if (data instanceof HttpProtocol.HttpResponseBodyBatchGetUserInfo) {
                        HttpProtocol.HttpResponseBodyBatchGetUserInfo httpResponseBodyBatchGetUserInfo = (HttpProtocol.HttpResponseBodyBatchGetUserInfo) data;
                        ArrayList<Contact> contacts = new ArrayList<>();
                        for (HttpDataStructure.HttpUserInfo info : httpResponseBodyBatchGetUserInfo.getUsersList()) {
                            // External users are converted as non-friends, so a normal user among
                            // them is stored with the NORMAL type.
                            Contact contact = convertHttpUserInfo(info, false);
                            contacts.add(contact);
                        }
                        mContactManager.addContact(contacts);
                    } else if (data instanceof HttpProtocol.HttpResponseBodyGetExternalLatestConversations) {
                        HttpProtocol.HttpResponseBodyGetExternalLatestConversations conversations = (HttpProtocol.HttpResponseBodyGetExternalLatestConversations) data;
                        // Latest conversations are handed back to the batch logic that built the
                        // matching request item.
                        AppLogic.getBatchLogic().checkHttpLatestConversations(conversations.getConversationsList());
                    }
                }
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    @Override
    public void getContactInfo(final String userId, final HttpCallBack<Contact> callBack) {
        getContactInfo(userId, false, callBack);
    }

    /**
     * The endpoint does not say whether the user is a friend, so friendship is taken from the
     * local friend cache. A response that lacks basic info is converted as a non-friend. The
     * contact is cached before the optional callback fires, and a missing user becomes
     * HttpError.Unknown.
     */
    @Override
    public void getContactInfo(final String userId, boolean isRefresh, final HttpCallBack<Contact> callBack) {
        ContactApi.getUserInfo(userId, isRefresh, new HttpCallBack<HttpProtocol.HttpResponseBodyGetUserInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUserInfo data) {
                if (data != null && data.getUser() != null) {
                    boolean isFriend = data.hasUser() && data.getUser().hasUserBasicInfo()
                            && ContactManager.getInstance().getFriend(data.getUser().getUserBasicInfo().getUserId()) != null;
                    Contact contact = convertHttpUserInfo(data.getUser(), isFriend);
                    mContactManager.addContact(contact);
                    if (callBack != null) {
                        callBack.success(contact);
                    }
                } else {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    /**
     * Batch form of getContactInfo: each record gets the same local friend check, all contacts are
     * cached in one addContact call, and an empty result is reported as HttpError.Unknown.
     */
    @Override
    public void getContactInfo(List<String> userIds, final HttpCallBack<List<Contact>> callBack) {
        ContactApi.batchGetUserInfo(userIds, new HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchGetUserInfo data) {
                if (data != null && !EmptyUtils.isEmpty(data.getUsersList())) {
                    List<Contact> contacts = new ArrayList<>();
                    for (HttpDataStructure.HttpUserInfo info : data.getUsersList()) {
                        boolean isFriend = info.hasUserBasicInfo() && ContactManager.getInstance().getFriend(info.getUserBasicInfo().getUserId()) != null;
                        Contact contact = convertHttpUserInfo(info, isFriend);
                        contacts.add(contact);
                    }

                    mContactManager.addContact(contacts);
                    if (callBack != null) {
                        callBack.success(contacts);
                    }
                } else {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    @Override
    public void getFriendInfo(int friendId, final HttpCallBack<Contact> callBack) {
        getFriendInfo(friendId, false, callBack);
    }

    /**
     * Wraps a single id in a one-element list, uses the list form and hands back only the first
     * contact of the result.
     */
    @Override
    public void getFriendInfo(int friendId, boolean isRefresh, final HttpCallBack<Contact> callBack) {
        List<Integer> ids = new ArrayList<>();
        ids.add(friendId);

        getFriendInfo(ids, isRefresh, new HttpCallBack<List<Contact>>() {
            @Override
            public void success(List<Contact> contacts) {
                if (callBack != null) {
                    callBack.success(contacts.get(0));
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    @Override
    public void getFriendInfo(final List<Integer> friendIds, final HttpCallBack<List<Contact>> callBack) {
        getFriendInfo(friendIds, false, callBack);
    }

    /**
     * An empty or null id list answers success(null) at once without any request. Otherwise every
     * returned record is converted as a friend and records without basic info are dropped.
     */
    @Override
    public void getFriendInfo(final List<Integer> friendIds, boolean isRefresh, final HttpCallBack<List<Contact>> callBack) {
        if (EmptyUtils.isEmpty(friendIds)) {
            callBack.success(null);
            return;
        }

        ContactApi.getFriendsInfo(friendIds, isRefresh, new HttpCallBack<HttpProtocol.HttpResponseBodyGetFriendsInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetFriendsInfo data) {
                if (data != null && !EmptyUtils.isEmpty(data.getUsersList())) {
                    List<Contact> contacts = new ArrayList<>();
                    for (HttpDataStructure.HttpUserInfo info : data.getUsersList()) {
                        Contact contact = convertHttpUserInfo(info, true);
                        if (contact == null) continue;
                        contacts.add(contact);
                    }
                    mContactManager.addContact(contacts);
                    if (callBack != null) {
                        callBack.success(contacts);
                    }
                } else {
                    if (callBack != null) {
                        callBack.error(HttpError.Unknown);
                    }
                }

            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });

    }

    /**
     * Pass-through: the response goes straight to the caller and no local contact state is changed
     * here.
     */
    @Override
    public void addContactBlackList(int userId, HttpCallBack<HttpProtocol.HttpResponseBodyAddContactBlackList> callBack) {
        ContactApi.addContactBlackList(userId, callBack);
    }

    @Override
    public void deleteContactBlackList(int userId, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteContactBlackList> callBack) {
        ContactApi.deleteContactBlackList(userId, callBack);
    }

    /**
     * Only results that convert to ServiceAccount, meaning the server marked them as service
     * accounts, are returned. The results are not stored in ContactManager.
     */
    @Override
    public void searchServiceAccount(String key, final HttpCallBack<List<ServiceAccount>> callBack) {
        ContactApi.searchServiceAccount(key, new HttpCallBack<HttpProtocol.HttpResponseBodySearchServiceAccount>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySearchServiceAccount data) {
                List<ServiceAccount> serviceAccounts = new ArrayList<>();
                for (HttpDataStructure.HttpUserInfo userInfo : data.getUsersList()) {
                    Contact contact = convertHttpUserInfo(userInfo, false);
                    if (contact instanceof ServiceAccount) {
                        serviceAccounts.add((ServiceAccount) contact);
                    }
                }

                callBack.success(serviceAccounts);
            }

            @Override
            public void error(HttpError error) {
                callBack.error(error);
            }
        });
    }

    /**
     * Batch item whose response is expected in parseGetMyFriendsResponse.
     */
    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getMyFriendsRequest() {
        return ContactApi.getMyFriendsBatchItem();
    }

    /**
     * Built with the icon version currently held by FishIconManager. The matching response goes to
     * parseGetFishIconUserInfosResponse, which hands it to refreshAllFishIcon.
     */
    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getFishIconUserInfosRequest() {
        return ContactApi.getFishIconUserInfos(FishIconManager.getInstance().getFishIconVersion());
    }

    @Override
    public void parseGetFishIconUserInfosResponse(HttpProtocol.HttpResponseBodyGetFishIconUserInfos data) {
        FishIconManager.getInstance().refreshAllFishIcon(data);
    }

    /**
     * @return 批量获取好友信息的请求, 无需更新时为 null
     */
    @Override
    public HttpProtocol.HttpRequestBodyBatchItem parseGetMyFriendsResponse(HttpProtocol.HttpResponseBodyGetMyFriends data) {
        // A null response counts as having no friends, so the local contacts are cleared just as
        // for an empty list.
        if (data == null || EmptyUtils.isEmpty(data.getFriendsInfoList())) {
            // 没有好友数据时清空本地联系人
            mContactManager.removeAllContacts();
            return null;
        }
        // Copied into an ArrayList because up-to-date entries are removed from it while iterating.
        List<HttpDataStructure.HttpFriendInfo> friendInfoList = new ArrayList<>(data.getFriendsInfoList());
        Iterator<HttpDataStructure.HttpFriendInfo> friendsInfoIt = friendInfoList.iterator();
        // Local friends that the server lists are removed from this list as they match, so
        // whatever is left afterwards is no longer a friend on the server.
        List<Contact> localFriends = mContactManager.getSyncContacts();

        // When the stored contact data version differs, friends with unchanged versions stay in
        // the list, so every friend is fetched again.
        boolean isDataContactVersionEqual = UserSharedPreferences.getInstance().isDataContactVersionEqual();

        while (friendsInfoIt.hasNext()) {
            HttpDataStructure.HttpFriendInfo friendInfo = friendsInfoIt.next();

            Iterator<Contact> localFriendsIt = localFriends.iterator();
            while (localFriendsIt.hasNext()) {
                Contact contact = localFriendsIt.next();

                // Example with the version flag true: server 1(v3), 2(v5), 4(v1) against local
                // 1(v3), 2(v4), 3(v2). Friend 1 is dropped from the fetch list, 2 and 4 stay to be
                // fetched, and local 3 is left over, so it gets deleted.
                if (friendInfo.getFriendId() == contact.getUserId()) {
                    localFriendsIt.remove(); // 从本地联系人集合中移出与服务器同步的联系人

                    if (friendInfo.getVersion() == contact.getVersion()) { // 联系人版本没有改变不再更新
                        if (isDataContactVersionEqual) {
                            friendsInfoIt.remove();
                        }
                    }
                    // Each server entry matches at most one local contact, so the inner scan stops
                    // at the first id match.
                    break;
                }
            }

        }

        List<Integer> removeFriendIds = new ArrayList<>(); // 需要从本地好友列表中移除的好友
        for (Contact contact : localFriends) {
            removeFriendIds.add(contact.getUserId());
        }

        // Deletes from the local cache the friends the server no longer returns, before any new
        // profiles are requested.
        mContactManager.removeContact(removeFriendIds);

        List<Integer> friendIds = new ArrayList<>();
        for (HttpDataStructure.HttpFriendInfo friendInfo : friendInfoList) {
            friendIds.add(friendInfo.getFriendId());
        }
        LogUtils.d(TAG, "parseGetMyFriendsResponse u: " + friendIds + ",r: " + removeFriendIds);

        // The returned item must be sent and its response passed to parseGetFriendsInfoResponse to
        // finish the sync; null means nothing needs fetching.
        if (!EmptyUtils.isEmpty(friendIds)) { // 需要更新的好友信息, 请求好友的详细信息
            return ContactApi.getFriendsInfoBatchItem(friendIds);
        }
        return null;
    }

    /**
     * Records are converted off the main thread, but storing them and writing the contact data
     * version both run on the main thread in one task. The version is set only after the contacts
     * are stored, and parseGetMyFriendsResponse later uses it to skip unchanged friends.
     */
    @Override
    public void parseGetFriendsInfoResponse(HttpProtocol.HttpResponseBodyGetFriendsInfo data) {
        if (data != null && !EmptyUtils.isEmpty(data.getUsersList())) {
            final List<Contact> contacts = new ArrayList<>();
            for (HttpDataStructure.HttpUserInfo userInfo : data.getUsersList()) {
                Contact contact = convertHttpUserInfo(userInfo, true);
                contacts.add(contact);
            }

            MainThread.async(new Action() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "parseGetFriendsInfoResponse contacts: " + contacts);
                    mContactManager.addContact(contacts);
                    UserSharedPreferences.getInstance().setDataContactVersion(DataVersion.CONTACT.getVersion());
                }
            });

        }
    }

    /**
     * Same as parseGetFriendsInfoResponse but converts the users as non-friends and leaves the
     * contact data version unchanged.
     */
    @Override
    public void parseBatchGetUserInfoResponse(HttpProtocol.HttpResponseBodyBatchGetUserInfo data) {
        if (data != null && !EmptyUtils.isEmpty(data.getUsersList())) {
            final List<Contact> contacts = new ArrayList<>();
            for (HttpDataStructure.HttpUserInfo userInfo : data.getUsersList()) {
                Contact contact = convertHttpUserInfo(userInfo, false);
                contacts.add(contact);
            }
            MainThread.async(new Action() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "parseBatchGetUserInfoResponse contacts: " + contacts);
                    mContactManager.addContact(contacts);
                }
            });
        }
    }

    /**
     * The request body is serialized into HttpBody with the request class's simple name as its
     * body type, wrapped in an HttpRequest and placed under the user path "getContactSettings".
     * getHttpRequestBatchGetUserInfo and getLatestFriendRequestStatusRequest build their items the
     * same way.
     */
    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getContactsSettingsRequest(int externalUserId) {
        HttpProtocol.HttpRequestBodyGetContactSettings.Builder bodyBuilder = HttpProtocol.HttpRequestBodyGetContactSettings.newBuilder();
        bodyBuilder.setUserId(externalUserId);

        HttpProtocol.HttpBody.Builder httpBodyBuilder = HttpProtocol.HttpBody.newBuilder();
        httpBodyBuilder.setData(bodyBuilder.build().toByteString());
        httpBodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetContactSettings.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder httpRequestBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpRequestBuilder.setBody(httpBodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder itemBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        itemBuilder.setPath(ContactApi.getUserPath("getContactSettings"));
        itemBuilder.setRequest(httpRequestBuilder);
        return itemBuilder.build();
    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getHttpRequestBatchGetUserInfo(final List<Integer> ids) {
        HttpProtocol.HttpRequestBodyBatchGetUserInfo.Builder googleBodyBuilder = HttpProtocol.HttpRequestBodyBatchGetUserInfo.newBuilder();
        // Integer ids are turned into strings inside an anonymous ArrayList initializer because
        // the request field holds string user ids.
        googleBodyBuilder.addAllUserIds(new ArrayList<String>() {
            {
                for (Integer id : ids) {
                    add(String.valueOf(id));
                }
            }
        });

        HttpProtocol.HttpBody.Builder httpBodyBuilder = HttpProtocol.HttpBody.newBuilder();
        httpBodyBuilder.setData(googleBodyBuilder.build().toByteString());
        httpBodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyBatchGetUserInfo.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder httpRequestBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpRequestBuilder.setBody(httpBodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder itemBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        itemBuilder.setPath(ContactApi.getUserPath("batchGetUserInfo"));
        itemBuilder.setRequest(httpRequestBuilder);
        return itemBuilder.build();
    }

    /**
     * A null response still calls the manager, with every list null and user id 0, so the manager
     * decides how to reset.
     */
    @Override
    public void parseGetContactSettingsResponse(HttpProtocol.HttpResponseBodyGetContactSettings data) {
        if (data == null) {
            mContactSettingManager.updateAllContactSettings(null, null, null, null, null, 0);
        } else {
            mContactSettingManager.updateAllContactSettings(data.getTopUserIdsList(), data.getStarUserIdsList(), data.getMuteUserIdsList(), data.getContactPrivateSettingsList(), data.getUserAliasListList(), data.getUserId());
        }
    }

    /**
     * The body has no fields set; the batch item exists only to call the
     * "getLatestFriendRequestStatus" endpoint under the friends path.
     */
    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getLatestFriendRequestStatusRequest() {
        HttpProtocol.HttpRequestBodyGetLatestFriendRequestStatus.Builder bodyBuilder = HttpProtocol.HttpRequestBodyGetLatestFriendRequestStatus.newBuilder();

        HttpProtocol.HttpBody.Builder httpBodyBuilder = HttpProtocol.HttpBody.newBuilder();
        httpBodyBuilder.setData(bodyBuilder.build().toByteString());
        httpBodyBuilder.setBodyType(HttpProtocol.HttpRequestBodyGetLatestFriendRequestStatus.class.getSimpleName());

        HttpProtocol.HttpRequest.Builder httpRequestBuilder = HttpProtocol.HttpRequest.newBuilder();
        httpRequestBuilder.setBody(httpBodyBuilder);

        HttpProtocol.HttpRequestBodyBatchItem.Builder itemBuilder = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        itemBuilder.setPath(ContactApi.getFriendsPath("getLatestFriendRequestStatus"));
        itemBuilder.setRequest(httpRequestBuilder);
        return itemBuilder.build();
    }

    /**
     * Every server status becomes a read notice with its own timestamp and converted FriendStatus,
     * all added in one NoticeManager call. An empty or null response only logs and leaves the
     * notices untouched.
     */
    @Override
    public void parseGetLatestFriendRequestStatusResponse(HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus data) {
        if (data == null || EmptyUtils.isEmpty(data.getFriendApplyStatusList())) {
            LogUtils.d(TAG, "getLatestFriendRequestStatus null.");
            return;
        }
        List<NoticeFriendRequest> requestList = new ArrayList<>();
        for (HttpDataStructure.HttpFriendRequestStatus requestStatus : data.getFriendApplyStatusList()) {
            NoticeFriendRequest request = new NoticeFriendRequest();
            request.setFriendId(requestStatus.getUserId());
            request.setTimestamp(requestStatus.getTimestamp());
            request.setRequestMessage(requestStatus.getRequestMessage());
            request.setStatus(FriendStatus.convert(requestStatus.getStatus()));
            request.setRead(true);
            requestList.add(request);
        }
        NoticeManager.getInstance().add(requestList);
    }

    /**
     * Picks the model class and UserType from the server type and the isFriend flag, then copies
     * the common profile fields onto the result. A normal user becomes FRIEND only when isFriend
     * is true and otherwise falls through to NORMAL. Returns null when the record or its basic
     * info is missing.
     */
    public static Contact convertHttpUserInfo(HttpDataStructure.HttpUserInfo userInfo, boolean isFriend) {
        if (userInfo == null) {
            return null;
        }

        HttpDataStructure.HttpUserBasicInfo basicInfo = userInfo.getUserBasicInfo();
        if (basicInfo == null) {
            return null;
        }

        Contact contact;
        // Only friends carry an alias from the friend extension, so only this branch reads it.
        if (basicInfo.getUserType() == CommonProtocol.CommonUserType.CommonUserTypeNormalUser && isFriend) {
            contact = new Contact();
            if (userInfo.getFriendExtension() != null) {
                contact.setAlias(userInfo.getFriendExtension().getAlias());
            }
            contact.setUserType(UserType.FRIEND);
        } else if (basicInfo.getUserType() == CommonProtocol.CommonUserType.CommonUserTypeSystemAccount) {
            contact = new Contact();
            contact.setUserType(UserType.SYSTEM_ACCOUNT);
        } else if (basicInfo.getUserType() == CommonProtocol.CommonUserType.CommonUserTypeServiceAccount) {
            // A service account gets a ServiceAccount object so that callers such as
            // searchServiceAccount can tell it apart with instanceof.
            ServiceAccount serviceAccount = new ServiceAccount(basicInfo.getUserId());
            contact = serviceAccount;
            if (userInfo.getServiceAccountExtension() != null) {
                HttpDataStructure.HttpServiceAccountExtension httpServiceAccountExtension = userInfo.getServiceAccountExtension();
                serviceAccount.setAuthenticationEntityId(httpServiceAccountExtension.getAuthenticationEntityId());
                serviceAccount.setAuthenticationEntityInfo(httpServiceAccountExtension.getAuthenticationEntityInfo());
                serviceAccount.setAuthenticationEntityType(httpServiceAccountExtension.getAuthenticationEntityType());
                serviceAccount.setUnfollow(httpServiceAccountExtension.getUnfollow());
                serviceAccount.setReply(httpServiceAccountExtension.getReply());
                serviceAccount.setMenuState(httpServiceAccountExtension.getMenuState());
                serviceAccount.setDisableStatus(httpServiceAccountExtension.getDisableStatus());
                serviceAccount.setExtend(httpServiceAccountExtension.getExtend());

                // Menus are converted only when present, so an account without menus keeps the
                // ServiceAccount default.
                if (httpServiceAccountExtension.getMenusCount() > 0) {
                    serviceAccount.setMenus(convertHttpServiceAccountMenu(httpServiceAccountExtension.getMenusList()));
                }

                serviceAccount.setOfficial(httpServiceAccountExtension.getOfficial());
                // The account counts as an app service only when its server type is the
                // application service-account type.
                serviceAccount.setAppService(httpServiceAccountExtension.getServiceAccountType() == CommonProtocol.CommonServiceAccountType.CommonServiceAccountTypeApplication);
            }

            // With isFriend true, an extended account becomes EXPAND_SERVICE_ACCOUNT and any other
            // becomes FOLLOW_SERVICE_ACCOUNT. With isFriend false the type is SERVICE_ACCOUNT,
            // whatever the extension says.
            if (isFriend) {
                if (serviceAccount.isExtend()) {
                    contact.setUserType(UserType.EXPAND_SERVICE_ACCOUNT);
                } else {
                    contact.setUserType(UserType.FOLLOW_SERVICE_ACCOUNT);
                }
            } else {
                contact.setUserType(UserType.SERVICE_ACCOUNT);
            }
        } else if (basicInfo.getUserType() == CommonProtocol.CommonUserType.CommonUserTypeGroupRobot) {
            GroupRobot groupRobot = new GroupRobot();
            contact = groupRobot;

            if (userInfo.getGroupRobotExtension() != null) {
                HttpDataStructure.HttpGroupRobotExtension googleGroupRobotExtension = userInfo.getGroupRobotExtension();
                groupRobot.setGroupId(googleGroupRobotExtension.getGroupId());
                groupRobot.setCreatorId(googleGroupRobotExtension.getCreatorId());
                groupRobot.setTemplateId(googleGroupRobotExtension.getTemplateId());
                groupRobot.setSendMessage(googleGroupRobotExtension.getSendMessage());
                groupRobot.setWebhook(googleGroupRobotExtension.getWebhook());
                groupRobot.setWebhookToken(googleGroupRobotExtension.getWebhookToken());
                groupRobot.setType(GroupRobotType.parse(googleGroupRobotExtension.getType()));
            }

            // Group robots get GROUP_ROBOT whatever the isFriend flag is, and the robot type is
            // parsed from the server value.
            contact.setUserType(UserType.GROUP_ROBOT);
        } else {
            contact = new Contact();
            contact.setUserType(UserType.NORMAL);
        }

        if ("1000000001".equals(basicInfo.getAccount())) {
            LogUtils.e("AAAAA", "AAA: " + basicInfo.getAuthTag());
        }

        // These common fields are copied for every branch above and overwrite anything a
        // constructor set, including the user id.
        contact.setUserId(basicInfo.getUserId());
        contact.setEmail(basicInfo.getEmail());
        contact.setAccount(basicInfo.getAccount());
        contact.setPhoneNumber(basicInfo.getPhoneNumber());
        contact.setGender(basicInfo.getGender());
        contact.setName(basicInfo.getName());
        contact.setRegion(basicInfo.getRegion());
        contact.setSignature(basicInfo.getSignature());
        contact.setVersion(basicInfo.getVersion());
        contact.setAvatarVersion(basicInfo.getAvatarVersion());
        contact.setContactSettingsVersion(basicInfo.getContactsSettingsVersion());
        contact.setJoin(basicInfo.getJoined());
        contact.setExternal(basicInfo.getIsExternal());
        contact.setMyExternalUserId(basicInfo.getMyExternalUserId());
        contact.setIntroduction(basicInfo.getIntroduction());
        contact.setAchievement(basicInfo.getAchievement());
        contact.setSkill(basicInfo.getSkill());

        contact.setAuthTag(basicInfo.getAuthTag());
        contact.setAuthExtensions(userInfo.getAuthExtensionsList());
        contact.setAuthExtensionItems(userInfo.getAuthExtensionItemsList());
        contact.setStatisticExtension(userInfo.getStatisticExtension());

        contact.setSuperAdmin(basicInfo.getSuperAdmin());
        contact.setPermissionSupport(basicInfo.getPermissionSupport());

        contact.setInContactBlackList(basicInfo.getIsInContactBlackList());

        // The source title and URL are copied only when the record has a source, so other contacts
        // keep the model defaults.
        if (basicInfo.hasSource()) {
            contact.setSourceTitle(basicInfo.getSource().getTitle());
            contact.setSourceUrl(basicInfo.getSource().getUrl());
        }

        // When the current user comes back in a friend response, the Account singleton is also
        // refreshed with its external user ids and channel membership.
        if (contact.getUserId() == Account.getInstance().getUserId() && isFriend) {
            Account.getInstance().parseGetFriendInfoResponse(contact, basicInfo.getExternalUserIdsList(), basicInfo.getIsChannelMember());
        }

        return contact;
    }

    /**
     * Maps each server online status one to one. The overall, mobile and PC states are each
     * converted through OnlineState.convert, and the device models are copied as given.
     */
    private static List<ContactOnlineInfo> converHttpOnlineStatus(List<CommonProtocol.CommonUserOnlineStatus> commonUserOnlineStatuses) {
        List<ContactOnlineInfo> contactOnlineInfos = new ArrayList<>();
        for (CommonProtocol.CommonUserOnlineStatus commonUserOnlineStatus : commonUserOnlineStatuses) {
            ContactOnlineInfo contactOnlineInfo = new ContactOnlineInfo();
            contactOnlineInfo.setUserId(commonUserOnlineStatus.getUserId());
            contactOnlineInfo.setOfflineTime(commonUserOnlineStatus.getOfflineTimestamp());
            contactOnlineInfo.setOnlineState(OnlineState.convert(commonUserOnlineStatus.getStatus()));
            contactOnlineInfo.setInBlackList(commonUserOnlineStatus.getIsInBlackList());

            contactOnlineInfo.setMobileStatus(OnlineState.convert(commonUserOnlineStatus.getMobileStatus()));
            contactOnlineInfo.setPcStatus(OnlineState.convert(commonUserOnlineStatus.getPcStatus()));
            contactOnlineInfo.setMobileDeviceModel(commonUserOnlineStatus.getMobileDeviceModel());
            contactOnlineInfo.setPcDeviceModel(commonUserOnlineStatus.getPcDeviceModel());

            contactOnlineInfos.add(contactOnlineInfo);
        }
        return contactOnlineInfos;
    }

    /**
     * Converts the menu tree depth-first: each menu's children are converted recursively and
     * attached only when there are any, so leaf menus keep the default child list of
     * ServiceAccountMenu.
     */
    private static List<ServiceAccountMenu> convertHttpServiceAccountMenu(List<HttpDataStructure.HttpServiceAccountExtensionMenu> httpMenus) {
        List<ServiceAccountMenu> menus = new ArrayList<>();
        for (HttpDataStructure.HttpServiceAccountExtensionMenu httpMenu : httpMenus) {
            ServiceAccountMenu menu = new ServiceAccountMenu();
            menu.setMenuId(httpMenu.getMenuId());
            menu.setParentMenuId(httpMenu.getParentMenuId());
            menu.setName(httpMenu.getName());
            menu.setUrl(httpMenu.getUrl());
            menu.setMenuType(ServiceAccountMenuType.convert(httpMenu.getMenuType()));

            if (httpMenu.getMenusCount() > 0) {
                menu.setMenus(convertHttpServiceAccountMenu(httpMenu.getMenusList()));
            }

            menus.add(menu);
        }
        return menus;
    }

}
