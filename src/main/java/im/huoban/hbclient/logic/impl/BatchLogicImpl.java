package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.DBCallBack;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.ConversationDao;
import im.huoban.hbclient.logic.IBatchLogic;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.network.http.BatchApi;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.utils.EmptyUtils;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests that go out together in one batch call: the data a login loads, the refresh after the
 * socket's offline sync, and a few small pairs (both platforms' download links, an external
 * account's latest conversations). Each reply is handed to the parse method of the logic that
 * owns it; parse methods that return further items start a second round.
 */
public class BatchLogicImpl implements IBatchLogic {

    /**
     * Client version and build sent with checkVersion, the same pair MeLogicImpl sends.
     */
    private static final String APP_VERSION = "1.23.1";
    private static final int APP_BUILD = 949;

    BatchLogicImpl() {
    }

    /**
     * After the socket's offline sync: settings, emotions, configuration, friend requests and the
     * lists of friends, groups and companies are fetched again, since changes may have been missed
     * while offline.
     */
    @Override
    public void socketLogin(final HasArgCallBack<HttpError> callback) {
        List<HttpProtocol.HttpRequestBodyBatchItem> items = new ArrayList<>();
        items.add(AppLogic.getMeLogic().getSettingsRequest());
        items.add(getAddedEmotionsRequest());
        items.add(AppLogic.getCommonLogic().getTabInfo());
        items.add(AppLogic.getCommonLogic().getCommonConfig());
        items.add(AppLogic.getCommonLogic().getListenConfig());
        items.add(AppLogic.getContactLogic().getLatestFriendRequestStatusRequest());
        items.add(AppLogic.getContactLogic().getFishIconUserInfosRequest());
        items.add(AppLogic.getContactLogic().getMyFriendsRequest());
        items.add(AppLogic.getGroupLogic().getMyGroupsRequest());
        items.add(AppLogic.getGroupLogic().getMyPrivateGroupsRequest());
        items.add(AppLogic.getCompanyLogic().getMyCompaniesRequest());
        sendRounds(items, false, callback);
    }

    /**
     * Loads the logged-in user's data after the server accepted the login: the account itself,
     * its settings, friends, groups, companies and configuration, then connects the socket. With
     * readLocalToken the locally stored data of the account is opened first, so what arrives is
     * merged into it.
     */
    @Override
    public void httpLogin(boolean readLocalToken, final HasArgCallBack<HttpError> callback) {
        final Account account = Account.getInstance();
        if (readLocalToken) {
            account.loadData(false);
        }
        List<HttpProtocol.HttpRequestBodyBatchItem> items = new ArrayList<>();
        items.add(getAccountInfoRequest(account.getUserId()));
        items.add(AppLogic.getMeLogic().getSettingsRequest());
        items.add(getAddedEmotionsRequest());
        items.add(AppLogic.getContactLogic().getMyFriendsRequest());
        items.add(AppLogic.getGroupLogic().getMyGroupsRequest());
        items.add(AppLogic.getGroupLogic().getMyPrivateGroupsRequest());
        items.add(AppLogic.getCompanyLogic().getMyCompaniesRequest());
        items.add(AppLogic.getCommonLogic().getTabInfo());
        items.add(AppLogic.getCommonLogic().getCommonConfig());
        items.add(AppLogic.getCommonLogic().getListenConfig());
        items.add(AppLogic.getContactLogic().getLatestFriendRequestStatusRequest());
        items.add(AppLogic.getContactLogic().getFishIconUserInfosRequest());
        sendRounds(items, true, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                if (error == null) {
                    account.loadData(true);
                    if (SocketManager.getInstance().getSocketStatus() == SocketStatus.DISCONNECTED) {
                        SocketManager.getInstance().connect();
                    }
                }
                if (callback != null) {
                    callback.callback(error);
                }
            }
        });
    }

    /**
     * Sends the items, parses every reply, and sends the items the parsing asks for next, until
     * none are left. The callback gets null, or the first error.
     */
    private void sendRounds(List<HttpProtocol.HttpRequestBodyBatchItem> items, final boolean login,
                            final HasArgCallBack<HttpError> callback) {
        List<HttpProtocol.HttpRequestBodyBatchItem> validItems = new ArrayList<>();
        for (HttpProtocol.HttpRequestBodyBatchItem item : items) {
            if (item != null) {
                validItems.add(item);
            }
        }
        if (validItems.isEmpty()) {
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }
        BatchApi.batch(validItems, true, new HttpCallBack<List<Object>>() {
            @Override
            public void success(List<Object> responses) {
                List<HttpProtocol.HttpRequestBodyBatchItem> next = new ArrayList<>();
                if (responses != null) {
                    for (Object response : responses) {
                        parseResponse(response, login, next);
                    }
                }
                sendRounds(next, login, callback);
            }

            @Override
            public void error(HttpError error) {
                if (callback != null) {
                    callback.callback(error);
                }
            }
        });
    }

    private void parseResponse(Object response, boolean login, List<HttpProtocol.HttpRequestBodyBatchItem> next) {
        Account account = Account.getInstance();
        if (response instanceof HttpProtocol.HttpResponseBodyGetUserInfo) {
            List<Integer> externalUserIds = account.parseGetAccountInfoResponse((HttpProtocol.HttpResponseBodyGetUserInfo) response, login);
            if (!EmptyUtils.isEmpty(externalUserIds)) {
                next.add(AppLogic.getContactLogic().getHttpRequestBatchGetUserInfo(externalUserIds));
                next.add(getHttpRequestExternalLatestConversation(externalUserIds));
            }
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetSettings) {
            account.parseGetSettingsResponse((HttpProtocol.HttpResponseBodyGetSettings) response, login);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetAddedEmotions) {
            account.parseGetAddedEmotionsResponse((HttpProtocol.HttpResponseBodyGetAddedEmotions) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetMyFriends) {
            HttpProtocol.HttpRequestBodyBatchItem item =
                    AppLogic.getContactLogic().parseGetMyFriendsResponse((HttpProtocol.HttpResponseBodyGetMyFriends) response);
            if (item != null) {
                next.add(item);
            }
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetFriendsInfo) {
            AppLogic.getContactLogic().parseGetFriendsInfoResponse((HttpProtocol.HttpResponseBodyGetFriendsInfo) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyBatchGetUserInfo) {
            AppLogic.getContactLogic().parseBatchGetUserInfoResponse((HttpProtocol.HttpResponseBodyBatchGetUserInfo) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetContactSettings) {
            AppLogic.getContactLogic().parseGetContactSettingsResponse((HttpProtocol.HttpResponseBodyGetContactSettings) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus) {
            AppLogic.getContactLogic().parseGetLatestFriendRequestStatusResponse((HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetFishIconUserInfos) {
            AppLogic.getContactLogic().parseGetFishIconUserInfosResponse((HttpProtocol.HttpResponseBodyGetFishIconUserInfos) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetMyGroupIds) {
            addAll(next, AppLogic.getGroupLogic().parseGetMyGroupsResponse((HttpProtocol.HttpResponseBodyGetMyGroupIds) response));
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetMyPrivateGroupIds) {
            addAll(next, AppLogic.getGroupLogic().parseGetMyPrivateGroupsResponse((HttpProtocol.HttpResponseBodyGetMyPrivateGroupIds) response));
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetGroupsAllInfo) {
            AppLogic.getGroupLogic().parseGetGroupsAllInfoResponse((HttpProtocol.HttpResponseBodyGetGroupsAllInfo) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetGroupsInfo) {
            AppLogic.getGroupLogic().parseGetGroupsInfoResponse((HttpProtocol.HttpResponseBodyGetGroupsInfo) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetGroupMembers) {
            AppLogic.getGroupLogic().parseGetGroupMembersResponse((HttpProtocol.HttpResponseBodyGetGroupMembers) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyBatchGetGroupLiveInfo) {
            AppLogic.getGroupLogic().parseBatchGetGroupLiveInfo((HttpProtocol.HttpResponseBodyBatchGetGroupLiveInfo) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetMyCompanies) {
            addAll(next, AppLogic.getCompanyLogic().parseGetMyCompaniesResponse((HttpProtocol.HttpResponseBodyGetMyCompanies) response));
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetCompanyOrganization) {
            AppLogic.getCompanyLogic().parseGetCompanyOrganizationResponse((HttpProtocol.HttpResponseBodyGetCompanyOrganization) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetTabInfo) {
            AppLogic.getCommonLogic().parseGetTabInfoResponse((HttpProtocol.HttpResponseBodyGetTabInfo) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetCommonConfig) {
            AppLogic.getCommonLogic().parseGetCommonConfigResponse((HttpProtocol.HttpResponseBodyGetCommonConfig) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetListenConfig) {
            AppLogic.getCommonLogic().parseGetListenConfigResponse((HttpProtocol.HttpResponseBodyGetListenConfig) response);
        } else if (response instanceof HttpProtocol.HttpResponseBodyGetExternalLatestConversations) {
            checkHttpLatestConversations(((HttpProtocol.HttpResponseBodyGetExternalLatestConversations) response).getConversationsList());
        }
    }

    private static void addAll(List<HttpProtocol.HttpRequestBodyBatchItem> next, List<HttpProtocol.HttpRequestBodyBatchItem> items) {
        if (items != null) {
            for (HttpProtocol.HttpRequestBodyBatchItem item : items) {
                if (item != null) {
                    next.add(item);
                }
            }
        }
    }

    @Override
    public void getAddedEmotions() {
        MeApi.getAddedEmotions(new HttpCallBack<HttpProtocol.HttpResponseBodyGetAddedEmotions>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetAddedEmotions response) {
                Account.getInstance().parseGetAddedEmotionsResponse(response);
            }

            @Override
            public void error(HttpError error) {
            }
        });
    }

    @Override
    public HttpProtocol.HttpRequestBodyBatchItem getHttpRequestExternalLatestConversation(List<Integer> userIds) {
        HttpProtocol.HttpRequestBodyGetExternalLatestConversations.Builder body =
                HttpProtocol.HttpRequestBodyGetExternalLatestConversations.newBuilder();
        body.addAllUserIds(userIds);
        return batchItem(ChatApi.getConversationPath("getExternalLatestConversations"),
                HttpProtocol.HttpRequestBodyGetExternalLatestConversations.class, body.build().toByteString());
    }

    /**
     * The latest conversations of external accounts: their latest messages are stored like
     * offline messages, and each conversation takes the server's unread count.
     */
    @Override
    public void checkHttpLatestConversations(final List<HttpDataStructure.HttpConversation> httpLatestConversations) {
        if (EmptyUtils.isEmpty(httpLatestConversations)) {
            return;
        }
        List<Object> messages = new ArrayList<>();
        for (HttpDataStructure.HttpConversation httpConversation : httpLatestConversations) {
            if (!httpConversation.hasLatestMessage()) {
                continue;
            }
            Message message = MessageConvert.socketMessageToLocalMessage(httpConversation.getLatestMessage());
            if (message != null) {
                message.setOffline(true);
                // The unread count is taken from the server below, not counted per message.
                message.setUnread(0);
                messages.add(message);
            }
        }
        ConversationMessageManager.getInstance().receiveMessages(messages, new DBCallBack<Object>() {
            @Override
            public void callback(Object o) {
                ConversationDao conversationDao = DBManager.getInstance().getDao(ConversationDao.class);
                for (HttpDataStructure.HttpConversation httpConversation : httpLatestConversations) {
                    int conversationId = httpConversation.getConversationId();
                    ConversationType type = ConversationType.create(httpConversation.getConversationTypeValue());
                    Conversation conversation = ConversationMessageManager.getInstance()
                            .getConversation(conversationId, httpConversation.getUserId(), type);
                    conversation.setUnreadCount(httpConversation.getUnreadCount());
                    if (httpConversation.getUnreadCount() <= 0) {
                        conversation.clearUnread();
                    }
                    if (httpConversation.getMaxSequence() > conversation.getMaxSequence()) {
                        conversation.setMaxSequence(httpConversation.getMaxSequence());
                    }
                    conversationDao.insert(conversation);
                }
                new ConversationEvent(ConversationEvent.CONVERSATION_UNREAD_CHANGE).post();
            }
        });
    }

    /**
     * The current download link of both the Android and the iOS app, in that order.
     */
    @Override
    public void getAndroidAndIOSAppDownloadQrcode(final HttpCallBack<List<HttpProtocol.HttpResponseBodyCheckVersion>> callback) {
        List<HttpProtocol.HttpRequestBodyBatchItem> items = new ArrayList<>();
        items.add(getCheckVersionRequest(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid));
        items.add(getCheckVersionRequest(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeiOS));
        BatchApi.batch(items, true, new HttpCallBack<List<Object>>() {
            @Override
            public void success(List<Object> responses) {
                List<HttpProtocol.HttpResponseBodyCheckVersion> versions = new ArrayList<>();
                if (responses != null) {
                    for (Object response : responses) {
                        if (response instanceof HttpProtocol.HttpResponseBodyCheckVersion) {
                            versions.add((HttpProtocol.HttpResponseBodyCheckVersion) response);
                        }
                    }
                }
                callback.success(versions);
            }

            @Override
            public void error(HttpError error) {
                callback.error(error);
            }
        });
    }

    private HttpProtocol.HttpRequestBodyBatchItem getCheckVersionRequest(CommonProtocol.CommonUserDeviceType deviceType) {
        HttpProtocol.HttpRequestBodyCheckVersion.Builder body = HttpProtocol.HttpRequestBodyCheckVersion.newBuilder();
        body.setCurrentVersion(APP_VERSION);
        body.setCurrentBuild(APP_BUILD);
        body.setDeviceType(deviceType);
        return batchItem(MeApi.getSettingsPath("checkVersion"), HttpProtocol.HttpRequestBodyCheckVersion.class,
                body.build().toByteString());
    }

    private HttpProtocol.HttpRequestBodyBatchItem getAccountInfoRequest(int userId) {
        HttpProtocol.HttpRequestBodyGetUserInfo.Builder body = HttpProtocol.HttpRequestBodyGetUserInfo.newBuilder();
        body.setUserId(String.valueOf(userId));
        return batchItem(ContactApi.getUserPath("getUserInfo"), HttpProtocol.HttpRequestBodyGetUserInfo.class,
                body.build().toByteString());
    }

    private HttpProtocol.HttpRequestBodyBatchItem getAddedEmotionsRequest() {
        HttpProtocol.HttpRequestBodyGetAddedEmotions.Builder body = HttpProtocol.HttpRequestBodyGetAddedEmotions.newBuilder();
        return batchItem(MeApi.getEmotionsPath("getAddedEmotions"), HttpProtocol.HttpRequestBodyGetAddedEmotions.class,
                body.build().toByteString());
    }

    /**
     * A batch item names its body by the request class's simple name, as every batch item does.
     */
    private static HttpProtocol.HttpRequestBodyBatchItem batchItem(String path, Class<?> bodyClass, ByteString data) {
        HttpProtocol.HttpBody.Builder body = HttpProtocol.HttpBody.newBuilder();
        body.setBodyType(bodyClass.getSimpleName());
        body.setData(data);
        HttpProtocol.HttpRequest.Builder request = HttpProtocol.HttpRequest.newBuilder();
        request.setBody(body);
        HttpProtocol.HttpRequestBodyBatchItem.Builder item = HttpProtocol.HttpRequestBodyBatchItem.newBuilder();
        item.setPath(path);
        item.setRequest(request);
        return item.build();
    }
}
