/*
 * Declares contact and friend operations: lookups, friend requests, blacklist, aliases, top, mute
 * and star flags, settings and address book upload. Most calls report through HttpCallBack or
 * HasArgCallBack, but several setters, such as modifyPrivateContactTop, take no callback and
 * return nothing. Settings, friend lists, user info, fish icon users and friend request status use
 * paired methods: one returns an HttpRequestBodyBatchItem and another takes the matching response
 * body.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.List;

public interface IContactLogic {

    /**
     * Contacts are keyed by string id, and friends below by int user id; the list overloads answer
     * with a List of Contact in a single callback.
     */
    void getContactInfo(String contactId, HttpCallBack<Contact> callback);

    void getContactInfo(String contactId, boolean onlyLocal, HttpCallBack<Contact> callback);

    void getContactInfo(List<String> contactIds, HttpCallBack<List<Contact>> callback);

    void getFriendInfo(int userId, HttpCallBack<Contact> callback);

    void getFriendInfo(int userId, boolean onlyLocal, HttpCallBack<Contact> callback);

    void getFriendInfo(List<Integer> userIds, HttpCallBack<List<Contact>> callback);

    void getFriendInfo(List<Integer> userIds, boolean onlyLocal, HttpCallBack<List<Contact>> callback);

    /**
     * sourceId goes with addFriendSource, and the outcome arrives as an AddFriendStatus rather
     * than an HttpError.
     */
    void addFriend(int userId, String reason, AddFriendSource addFriendSource, int sourceId, HttpCallBack<AddFriendStatus> callback);

    void acceptFriend(int userId, HttpCallBack<Boolean> callback);

    void addContactBlackList(int userId, HttpCallBack<HttpProtocol.HttpResponseBodyAddContactBlackList> callback);

    void deleteContactBlackList(int userId, HttpCallBack<HttpProtocol.HttpResponseBodyDeleteContactBlackList> callback);

    void checkIsMyFriend(int userId, HttpCallBack<Boolean> callback);

    void getUserOnlineStates(List<Integer> userIds, HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus> callback);

    void uploadPhoneAddressBook(List<PhoneAddressBook> list, HasArgCallBack<HttpError> callback);

    void followServiceAccount(int userId, boolean followed, HasArgCallBack<HttpError> callback);

    void searchServiceAccount(String keyword, HttpCallBack<List<ServiceAccount>> callback);

    /**
     * This form takes no callback; the overload below takes an HttpCallBack of Object, so its
     * result has no declared type.
     */
    void getContactSettings();

    void getContactSettings(HttpCallBack<Object> callback);

    /**
     * Builds the settings batch item for one work company id, and parseGetContactSettingsResponse
     * takes the matching response.
     */
    HttpProtocol.HttpRequestBodyBatchItem getContactsSettingsRequest(int workCompanyId);

    void parseGetContactSettingsResponse(HttpProtocol.HttpResponseBodyGetContactSettings response);

    void parseGetFriendsInfoResponse(HttpProtocol.HttpResponseBodyGetFriendsInfo response);

    void modifyFriendAlias(int userId, String alias, HasArgCallBack<HttpError> callback);

    /**
     * This setter, modifyPrivateContactMute and setDepartmentStar take no callback, so the caller
     * gets no success or failure signal from the call.
     */
    void modifyPrivateContactTop(int userId, boolean top);

    void modifyPrivateContactMute(int userId, boolean microphoneSilence);

    void setDepartmentStar(String departmentCode, String cryptCompanyId, boolean star);

    /**
     * contactType is a plain int here and in the top and mute setters below, so its type does not
     * limit the values it accepts.
     */
    void modifyContactAlias(int userId, int contactType, String alias, HasArgCallBack<HttpError> callback);

    /**
     * Of the setters keyed by contact type, only this one answers with a response body;
     * modifyContactMute and modifyContactStar take no callback.
     */
    void modifyContactTop(int id, int contactType, boolean top, HttpCallBack<HttpProtocol.HttpResponseBodySetTop> callback);

    void modifyContactMute(int id, int contactType, boolean microphoneSilence);

    void modifyContactStar(int companyId, boolean star);

    void setPrivateCountDown(int userId, ConversationType conversationType, int countDown, HasArgCallBack<HttpError> callback);

    void removeFriend(int userId, HasArgCallBack<HttpError> callback);

    HttpProtocol.HttpRequestBodyBatchItem getLatestFriendRequestStatusRequest();

    void parseGetLatestFriendRequestStatusResponse(HttpProtocol.HttpResponseBodyGetLatestFriendRequestStatus response);

    HttpProtocol.HttpRequestBodyBatchItem getFishIconUserInfosRequest();

    void parseGetFishIconUserInfosResponse(HttpProtocol.HttpResponseBodyGetFishIconUserInfos response);

    void syncFriend(int userId);

    void syncContact(int userId);

    /**
     * Unlike the company and group list parsers, which return lists, parseGetMyFriendsResponse
     * returns a single follow-up batch item.
     */
    HttpProtocol.HttpRequestBodyBatchItem getMyFriendsRequest();

    HttpProtocol.HttpRequestBodyBatchItem parseGetMyFriendsResponse(HttpProtocol.HttpResponseBodyGetMyFriends response);

    /**
     * Builds a batch item for the given user ids, and parseBatchGetUserInfoResponse takes the
     * matching response.
     */
    HttpProtocol.HttpRequestBodyBatchItem getHttpRequestBatchGetUserInfo(List<Integer> userIds);

    void parseBatchGetUserInfoResponse(HttpProtocol.HttpResponseBodyBatchGetUserInfo response);

    void getExternalUserAllInfo(List<Integer> externalUserIds);

    void removeFriendRequest(int removedFriendId);
}
