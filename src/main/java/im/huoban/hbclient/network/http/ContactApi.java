/*
 * Builds protobuf request messages for the contact service's friend, user, invite and company
 * endpoints, then either hands each one to the HttpApi singleton with a callback or wraps it as an
 * HttpRequestBodyBatchItem for the caller to bundle. Every endpoint path is the fixed
 * "/api/contact" root, a sub-area segment and an endpoint name, joined by the four path helpers.
 * Direct senders pass the serialized bytes together with the request class, while batch-item
 * builders store the same bytes and the class's simple name inside an HttpBody, wrap that in an
 * HttpRequest and pair it with the path. All members are static and each call creates fresh
 * builders, so no state is shared between calls.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonConversationType;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure.HttpPhoneAddressBook;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless facade: each public method builds one request and either sends it at once or returns
 * it as a batch item, so methods can be called in any order and from any caller.
 */
public class ContactApi {
    private static final String CONTACTS_PATH = "/api/contact";
    /**
     * Derived once from CONTACTS_PATH, so FRIENDS_PATH is "/api/contact/friend"; the other three
     * sub-area roots follow the same pattern with "user", "invite" and "company".
     */
    private static final String FRIENDS_PATH = String.format("%s/friend", CONTACTS_PATH);
    private static final String USER_PATH = String.format("%s/user", CONTACTS_PATH);
    private static final String INVITE_PATH = String.format("%s/invite", CONTACTS_PATH);
    private static final String COMPANY_PATH = String.format("%s/company", CONTACTS_PATH);

    /**
     * Joins with a single slash and does no validation, so getFriendsPath("getMyFriends") gives
     * "/api/contact/friend/getMyFriends", while an argument that starts with "/" would produce a
     * double slash.
     */
    public static String getFriendsPath(String path) {
        return String.format("%s/%s", FRIENDS_PATH, path);
    }

    public static String getUserPath(String path) {
        return String.format("%s/%s", USER_PATH, path);
    }

    /**
     * Private, unlike the other path helpers, so invite paths can only be produced inside this
     * class, by getInvitationUrl and checkInvitationCode.
     */
    private static String getInvitePath(String path) {
        return String.format("%s/%s", INVITE_PATH, path);
    }

    public static String getCompanyPath(String path) {
        return String.format("%s/%s", COMPANY_PATH, path);
    }

    /**
     * The request has no fields set, but it is still serialized and sent so the server receives a
     * typed body; the request class travels with the bytes so HttpApi knows the body type.
     */
    public static void getMyFriends(HttpCallBack<HttpResponseBodyGetMyFriends> callBack) {
        HttpRequestBodyGetMyFriends.Builder httpRequestBodyGetMyFriends = HttpRequestBodyGetMyFriends.newBuilder();
        HttpApi.getInstance().send(getFriendsPath("getMyFriends"), httpRequestBodyGetMyFriends.build().toByteString(),
                HttpRequestBodyGetMyFriends.class, callBack);
    }

    /**
     * Batch counterpart of getMyFriends: it targets the same path, so a batched call and a direct
     * call reach the same endpoint, but it returns the item instead of sending it.
     */
    public static HttpRequestBodyBatchItem getMyFriendsBatchItem() {

        HttpRequestBodyGetMyFriends.Builder httpRequestBodyGetMyFriends = HttpRequestBodyGetMyFriends.newBuilder();

        HttpRequestBodyBatchItem.Builder builder = HttpRequestBodyBatchItem.newBuilder();

        HttpBody.Builder httpBody = HttpBody.newBuilder();
        // The data and body type must be set before setBody, because protobuf's setBody(Builder)
        // builds the HttpBody at that moment, and later changes to httpBody would not reach the
        // request.
        httpBody.setData(httpRequestBodyGetMyFriends.build().toByteString());
        // The type tag is the simple class name, here "HttpRequestBodyGetMyFriends", which matches
        // the class that the direct send path passes to HttpApi.
        httpBody.setBodyType(HttpRequestBodyGetMyFriends.class.getSimpleName());

        HttpRequest.Builder httpRequest = HttpRequest.newBuilder();
        httpRequest.setBody(httpBody);
        // The path must match the one used by getMyFriends; a mismatch would send the batched body
        // to a different endpoint.
        builder.setPath(getFriendsPath("getMyFriends"));
        builder.setRequest(httpRequest);

        return builder.build();
    }

    /**
     * Returns a batch item only; there is no direct-send variant. The caller's fishVersion is
     * stored as fishIconVersion, and the item goes under the user path rather than the friend
     * path.
     */
    public static HttpRequestBodyBatchItem getFishIconUserInfos(int fishVersion) {
        HttpRequestBodyGetFishIconUserInfos.Builder request = HttpRequestBodyGetFishIconUserInfos.newBuilder();
        request.setFishIconVersion(fishVersion);


        HttpRequestBodyBatchItem.Builder builder = HttpRequestBodyBatchItem.newBuilder();

        HttpBody.Builder httpBody = HttpBody.newBuilder();
        httpBody.setData(request.build().toByteString());
        httpBody.setBodyType(HttpRequestBodyGetFishIconUserInfos.class.getSimpleName());

        HttpRequest.Builder httpRequest = HttpRequest.newBuilder();
        httpRequest.setBody(httpBody);
        builder.setPath(getUserPath("getFishIconUserInfos"));
        builder.setRequest(httpRequest);

        return builder.build();
    }

    /**
     * Builds the same body as getFriendsInfo but never sets isBrowseCard, so batched lookups carry
     * that field's default value.
     */
    public static HttpRequestBodyBatchItem getFriendsInfoBatchItem(List<Integer> userIds) {
        HttpRequestBodyGetFriendsInfo.Builder httpRequestBodyGetFriendsInfo = HttpRequestBodyGetFriendsInfo.newBuilder();
        // The ids are copied into the message when this runs, so later changes to the caller's
        // list do not affect the item; an empty list yields a request with no ids.
        httpRequestBodyGetFriendsInfo.addAllUserIds(userIds);

        HttpRequestBodyBatchItem.Builder builder = HttpRequestBodyBatchItem.newBuilder();

        HttpBody.Builder httpBody = HttpBody.newBuilder();
        httpBody.setData(httpRequestBodyGetFriendsInfo.build().toByteString());
        httpBody.setBodyType(HttpRequestBodyGetFriendsInfo.class.getSimpleName());

        HttpRequest.Builder httpRequest = HttpRequest.newBuilder();
        httpRequest.setBody(httpBody);
        builder.setPath(getFriendsPath("getFriendsInfo"));
        builder.setRequest(httpRequest);

        return builder.build();
    }

    /**
     * Direct variant of getFriendsInfoBatchItem that also forwards isBrowseCard, with the same
     * path and body type.
     */
    public static void getFriendsInfo(List<Integer> userIds, boolean isBrowseCard, HttpCallBack<HttpResponseBodyGetFriendsInfo> callBack) {
        HttpRequestBodyGetFriendsInfo.Builder httpRequestBodyGetFriendsInfo = HttpRequestBodyGetFriendsInfo.newBuilder();
        httpRequestBodyGetFriendsInfo.addAllUserIds(userIds);
        httpRequestBodyGetFriendsInfo.setIsBrowseCard(isBrowseCard);
        HttpApi.getInstance().send(getFriendsPath("getFriendsInfo"), httpRequestBodyGetFriendsInfo.build().toByteString(),
                HttpRequestBodyGetFriendsInfo.class, callBack);
    }

    /**
     * Sends only the target userId and the new alias; protobuf string setters reject null, so
     * alias must be non-null.
     */
    public static void setFriendAlias(int userId, String alias, HttpCallBack<HttpResponseBodySetFriendAlias> callBack) {
        HttpRequestBodySetFriendAlias.Builder httpRequestBodySetFriendAlias = HttpRequestBodySetFriendAlias.newBuilder();
        httpRequestBodySetFriendAlias.setUserId(userId);
        httpRequestBodySetFriendAlias.setAlias(alias);
        HttpApi.getInstance().send(getFriendsPath("setFriendAlias"), httpRequestBodySetFriendAlias.build().toByteString(),
                HttpRequestBodySetFriendAlias.class, callBack);
    }

    /**
     * Unlike setFriendAlias, this carries both userId and contactUserId and is routed under the
     * user path, not the friend path.
     */
    public static void setContactAlias(int userId, int contactUserId, String alias, HttpCallBack<HttpResponseBodySetContactAlias> callBack) {
        HttpRequestBodySetContactAlias.Builder httpRequestBodySetContactAlias = HttpRequestBodySetContactAlias.newBuilder();
        httpRequestBodySetContactAlias.setUserId(userId);
        httpRequestBodySetContactAlias.setAlias(alias);
        httpRequestBodySetContactAlias.setContactUserId(contactUserId);
        HttpApi.getInstance().send(getUserPath("setContactAlias"), httpRequestBodySetContactAlias.build().toByteString(),
                HttpRequestBodySetContactAlias.class, callBack);
    }

    /**
     * The app-level AddFriendSource is passed through AddFriendSource.reverse before being stored,
     * so the message holds that method's result rather than the caller's enum value; groupId is
     * sent unchanged.
     */
    public static void sendFriendRequest(int userId, String requestMessage, AddFriendSource addFriendSource, int groupId, HttpCallBack<HttpResponseBodySendFriendRequest> callBack) {
        HttpRequestBodySendFriendRequest.Builder httpRequestBodySendFriendRequest = HttpRequestBodySendFriendRequest.newBuilder();
        httpRequestBodySendFriendRequest.setUserId(userId);
        httpRequestBodySendFriendRequest.setRequestMessage(requestMessage);
        httpRequestBodySendFriendRequest.setGroupId(groupId);
        // Calls reverse on the enum class with the value as its argument; the value stored is
        // whatever reverse returns for addFriendSource.
        httpRequestBodySendFriendRequest.setAddFriendSource(AddFriendSource.reverse(addFriendSource));
        HttpApi.getInstance().send(getFriendsPath("sendFriendRequest"), httpRequestBodySendFriendRequest.build().toByteString(),
                HttpRequestBodySendFriendRequest.class, callBack);
    }

    /**
     * Carries only the requesting user's id; the response type is fixed by the callback's generic
     * parameter.
     */
    public static void acceptFriendRequest(int userId, HttpCallBack<HttpResponseBodyAcceptFriendRequest> callBack) {

        HttpRequestBodyAcceptFriendRequest.Builder httpRequestBodyAcceptFriendRequest = HttpRequestBodyAcceptFriendRequest.newBuilder();
        httpRequestBodyAcceptFriendRequest.setUserId(userId);
        HttpApi.getInstance().send(getFriendsPath("acceptFriendRequest"), httpRequestBodyAcceptFriendRequest.build().toByteString(),
                HttpRequestBodyAcceptFriendRequest.class, callBack);
    }

    public static void removeFriend(int userId, HttpCallBack<HttpResponseBodyRemoveFriend> callBack) {
        HttpRequestBodyRemoveFriend.Builder httpRequestBodyRemoveFriend = HttpRequestBodyRemoveFriend.newBuilder();
        httpRequestBodyRemoveFriend.setUserId(userId);
        HttpApi.getInstance().send(getFriendsPath("removeFriend"), httpRequestBodyRemoveFriend.build().toByteString(),
                HttpRequestBodyRemoveFriend.class, callBack);
    }

    /**
     * Empty request body, like getMyFriends: the endpoint takes no parameters, but a typed body is
     * still sent.
     */
    public static void getLatestFriendRequestStatus(HttpCallBack<HttpResponseBodyGetLatestFriendRequestStatus> callBack) {
        HttpRequestBodyGetLatestFriendRequestStatus.Builder httpRequestBodyGetLatestFriendRequestStatus = HttpRequestBodyGetLatestFriendRequestStatus.newBuilder();
        HttpApi.getInstance().send(getFriendsPath("getLatestFriendRequestStatus"), httpRequestBodyGetLatestFriendRequestStatus.build().toByteString(),
                HttpRequestBodyGetLatestFriendRequestStatus.class, callBack);
    }

    /**
     * Targets one user's request-status entry by userId under the friend path.
     */
    public static void removeFriendRequestStatus(int userId, HttpCallBack<HttpResponseBodyRemoveFriendRequestStatus> callBack) {
        HttpRequestBodyRemoveFriendRequestStatus.Builder httpRequestBodyRemoveFriendRequestStatus = HttpRequestBodyRemoveFriendRequestStatus.newBuilder();
        httpRequestBodyRemoveFriendRequestStatus.setUserId(userId);
        HttpApi.getInstance().send(getFriendsPath("removeFriendRequestStatus"), httpRequestBodyRemoveFriendRequestStatus.build().toByteString(),
                HttpRequestBodyRemoveFriendRequestStatus.class, callBack);
    }


    public static void getFriendRelationship(int userId, HttpCallBack<HttpResponseBodyGetFriendRelationship> callBack) {
        HttpRequestBodyGetFriendRelationship.Builder builder = HttpRequestBodyGetFriendRelationship.newBuilder();
        builder.setUserId(userId);
        HttpApi.getInstance().send(getFriendsPath("getFriendRelationship"), builder.build().toByteString(),
                HttpRequestBodyGetFriendRelationship.class, callBack);
    }

    /**
     * A single endpoint handles both directions: followStatus true or false is sent as-is for the
     * given serviceAccountId.
     */
    public static void followServiceAccount(int serviceAccountId, boolean followStatus, HttpCallBack<HttpResponseBodyFollowServiceAccount> callBack) {
        HttpRequestBodyFollowServiceAccount.Builder request = HttpRequestBodyFollowServiceAccount.newBuilder();
        request.setServiceAccountId(serviceAccountId);
        request.setFollowStatus(followStatus);
        HttpApi.getInstance().send(getUserPath("followServiceAccount"), request.build().toByteString(),
                HttpRequestBodyFollowServiceAccount.class, callBack);
    }

    /**
     * Converts each PhoneAddressBook into an HttpPhoneAddressBook that copies only its name and
     * phone number, keeping the input order. An empty list sends a request with no contacts, and a
     * null list fails in the for-each before anything is sent.
     */
    public static void uploadPhoneAddressBook(List<PhoneAddressBook> phoneAddressBooks, HttpCallBack<HttpResponseBodyUploadPhoneAddressBook> callBack) {
        HttpRequestBodyUploadPhoneAddressBook.Builder request = HttpRequestBodyUploadPhoneAddressBook.newBuilder();
        // Raw ArrayList is used only as a staging list before addAllContacts copies its entries
        // into the request.
        List<HttpPhoneAddressBook> httpPhoneAddressBooks = new ArrayList();
        for (PhoneAddressBook phoneAddressBook : phoneAddressBooks) {
            HttpPhoneAddressBook.Builder builder = HttpPhoneAddressBook.newBuilder();
            // Protobuf string setters reject null, so an entry with a null name or phone number
            // throws here and aborts the whole upload.
            builder.setName(phoneAddressBook.getName());
            builder.setPhoneNumber(phoneAddressBook.getPhoneNumber());
            httpPhoneAddressBooks.add(builder.build());
        }
        request.addAllContacts(httpPhoneAddressBooks);
        HttpApi.getInstance().send(getUserPath("uploadPhoneAddressBook"), request.build().toByteString(),
                HttpRequestBodyUploadPhoneAddressBook.class, callBack);
    }

    /**
     * Here the userId is a String, unlike the int ids used by most other methods in this class,
     * and it is sent together with the isBrowseCard flag.
     */
    public static void getUserInfo(String userId, boolean isBrowseCard, HttpCallBack<HttpResponseBodyGetUserInfo> callBack) {
        HttpRequestBodyGetUserInfo.Builder request = HttpRequestBodyGetUserInfo.newBuilder();
        request.setUserId(userId);
        request.setIsBrowseCard(isBrowseCard);
        HttpApi.getInstance().send(getUserPath("getUserInfo"), request.build().toByteString(),
                HttpRequestBodyGetUserInfo.class, callBack);
    }

    /**
     * Takes String ids, unlike batchGetUserOnlineStatus, which takes Integer ids under the same
     * user path.
     */
    public static void batchGetUserInfo(List<String> userIds, HttpCallBack<HttpResponseBodyBatchGetUserInfo> callBack) {
        HttpRequestBodyBatchGetUserInfo.Builder request = HttpRequestBodyBatchGetUserInfo.newBuilder();
        request.addAllUserIds(userIds);
        HttpApi.getInstance().send(getUserPath("batchGetUserInfo"), request.build().toByteString(),
                HttpRequestBodyBatchGetUserInfo.class, callBack);
    }

    /**
     * Both phoneNumber and email are always set, so a caller checking only one of them must still
     * pass a non-null value for the other.
     */
    public static void isUserRegistered(String phoneNumber, String email, HttpCallBack<HttpResponseBodyIsUserRegistered> callBack) {
        HttpRequestBodyIsUserRegistered.Builder httpRequestBodyIsUserRegistered = HttpRequestBodyIsUserRegistered.newBuilder();
        httpRequestBodyIsUserRegistered.setPhoneNumber(phoneNumber);
        httpRequestBodyIsUserRegistered.setEmail(email);
        HttpApi.getInstance().send(getUserPath("isUserRegistered"), httpRequestBodyIsUserRegistered.build().toByteString(),
                HttpRequestBodyIsUserRegistered.class, callBack);
    }

    /**
     * Takes the protobuf CommonConversationType directly, so unlike setPrivateCountDown no
     * conversion from the app enum is needed.
     */
    public static void setStar(int conversationId, CommonConversationType conversationType, boolean starStatus, HttpCallBack<HttpResponseBodySetStar> callBack) {
        HttpRequestBodySetStar.Builder request = HttpRequestBodySetStar.newBuilder();
        request.setConversationId(conversationId);
        request.setConversationType(conversationType);
        request.setStarStatus(starStatus);
        HttpApi.getInstance().send(getUserPath("setStar"), request.build().toByteString(), HttpRequestBodySetStar.class, callBack);
    }

    /**
     * Same conversationId and conversationType shape as setStar and setTop; only the boolean field
     * and endpoint differ.
     */
    public static void setMuteNotifications(int conversationId, CommonConversationType conversationType, boolean muteNotifications, HttpCallBack<HttpResponseBodySetMuteNotifications> callBack) {
        HttpRequestBodySetMuteNotifications.Builder request = HttpRequestBodySetMuteNotifications.newBuilder();
        request.setConversationId(conversationId);
        request.setConversationType(conversationType);
        request.setMuteNotifications(muteNotifications);
        HttpApi.getInstance().send(getUserPath("setMuteNotifications"), request.build().toByteString(),
                HttpRequestBodySetMuteNotifications.class, callBack);
    }

    /**
     * Sets the topStatus flag for one conversation through the user path.
     */
    public static void setTop(int conversationId, CommonConversationType conversationType, boolean topStatus, HttpCallBack<HttpResponseBodySetTop> callBack) {
        HttpRequestBodySetTop.Builder request = HttpRequestBodySetTop.newBuilder();
        request.setConversationId(conversationId);
        request.setConversationType(conversationType);
        request.setTopStatus(topStatus);
        HttpApi.getInstance().send(getUserPath("setTop"), request.build().toByteString(), HttpRequestBodySetTop.class, callBack);
    }


    /**
     * Sends all ids in one request; an empty list produces a request with no ids.
     */
    public static void batchGetUserOnlineStatus(List<Integer> userIds, HttpCallBack<HttpResponseBodyBatchGetUserOnlineStatus> callBack) {
        HttpRequestBodyBatchGetUserOnlineStatus.Builder request = HttpRequestBodyBatchGetUserOnlineStatus.newBuilder();
        request.addAllUserIds(userIds);
        HttpApi.getInstance().send(getUserPath("batchGetUserOnlineStatus"), request.build().toByteString(),
                HttpRequestBodyBatchGetUserOnlineStatus.class, callBack);
    }


    /**
     * Both userId and groupId are sent; the path comes from the private invite helper, which gives
     * "/api/contact/invite/getInvitationUrl".
     */
    public static void getInvitationUrl(int userId, int groupId, HttpCallBack<HttpResponseBodyGetInvitationUrl> callBack) {
        HttpRequestBodyGetInvitationUrl.Builder request = HttpRequestBodyGetInvitationUrl.newBuilder();
        request.setUserId(userId);
        request.setGroupId(groupId);
        HttpApi.getInstance().send(getInvitePath("getInvitationUrl"), request.build().toByteString(),
                HttpRequestBodyGetInvitationUrl.class, callBack);
    }


    /**
     * The caller's inviteCode is stored in the invitationCode field and checked under the invite
     * path.
     */
    public static void checkInvitationCode(String inviteCode, HttpCallBack<HttpResponseBodyCheckInvitationCode> callBack) {
        HttpRequestBodyCheckInvitationCode.Builder request = HttpRequestBodyCheckInvitationCode.newBuilder();
        request.setInvitationCode(inviteCode);
        HttpApi.getInstance().send(getInvitePath("checkInvitationCode"), request.build().toByteString(),
                HttpRequestBodyCheckInvitationCode.class, callBack);
    }

    /**
     * Builds the same layered item as getMyFriendsBatchItem. The outer builder is created later,
     * which is harmless because only the data-before-setBody order matters.
     */
    public static HttpRequestBodyBatchItem getMyCompaniesBatchItem() {
        HttpRequestBodyGetMyCompanies.Builder request = HttpRequestBodyGetMyCompanies.newBuilder();
        HttpBody.Builder httpBody = HttpBody.newBuilder();
        httpBody.setData(request.build().toByteString());
        httpBody.setBodyType(HttpRequestBodyGetMyCompanies.class.getSimpleName());
        HttpRequest.Builder httpRequest = HttpRequest.newBuilder();
        httpRequest.setBody(httpBody);
        HttpRequestBodyBatchItem.Builder builder = HttpRequestBodyBatchItem.newBuilder();
        builder.setPath(getCompanyPath("getMyCompanies"));
        builder.setRequest(httpRequest);
        return builder.build();
    }

    /**
     * Batch form of getCompanyOrganization: the companyId is embedded before the body is
     * serialized, and the path matches the direct call.
     */
    public static HttpRequestBodyBatchItem getCompanyOrganizationBatchItem(String companyId) {
        HttpRequestBodyGetCompanyOrganization.Builder request = HttpRequestBodyGetCompanyOrganization.newBuilder();
        request.setCompanyId(companyId);
        HttpBody.Builder httpBody = HttpBody.newBuilder();
        httpBody.setData(request.build().toByteString());
        httpBody.setBodyType(HttpRequestBodyGetCompanyOrganization.class.getSimpleName());
        HttpRequest.Builder httpRequest = HttpRequest.newBuilder();
        httpRequest.setBody(httpBody);
        HttpRequestBodyBatchItem.Builder builder = HttpRequestBodyBatchItem.newBuilder();
        builder.setPath(getCompanyPath("getCompanyOrganization"));
        builder.setRequest(httpRequest);
        return builder.build();
    }

    /**
     * Direct counterpart of getMyCompaniesBatchItem, sending the same empty request body to the
     * same company path.
     */
    public static void getMyCompanies(HttpCallBack<HttpResponseBodyGetMyCompanies> callBack) {
        HttpRequestBodyGetMyCompanies.Builder request = HttpRequestBodyGetMyCompanies.newBuilder();
        HttpApi.getInstance().send(getCompanyPath("getMyCompanies"), request.build().toByteString(),
                HttpRequestBodyGetMyCompanies.class, callBack);
    }


    public static void getCompanyOrganization(String companyId, HttpCallBack<HttpResponseBodyGetCompanyOrganization> callBack) {
        HttpRequestBodyGetCompanyOrganization.Builder request = HttpRequestBodyGetCompanyOrganization.newBuilder();
        request.setCompanyId(companyId);
        HttpApi.getInstance().send(getCompanyPath("getCompanyOrganization"), request.build().toByteString(),
                HttpRequestBodyGetCompanyOrganization.class, callBack);
    }


    /**
     * Sends only the companyId to the company path.
     */
    public static void getCompanyBaseInfo(String companyId, HttpCallBack<HttpResponseBodyGetCompanyBaseInfo> callBack) {
        HttpRequestBodyGetCompanyBaseInfo.Builder request = HttpRequestBodyGetCompanyBaseInfo.newBuilder();
        request.setCompanyId(companyId);
        HttpApi.getInstance().send(getCompanyPath("getCompanyBaseInfo"), request.build().toByteString(),
                HttpRequestBodyGetCompanyBaseInfo.class, callBack);
    }


    /**
     * Sets or clears the star flag on one department, identified by both companyId and
     * departmentId.
     */
    public static void setDepartmentStar(String companyId, String departmentId, boolean status, HttpCallBack<HttpResponseBodySetDepartmentStar> callBack) {
        HttpRequestBodySetDepartmentStar.Builder request = HttpRequestBodySetDepartmentStar.newBuilder();
        request.setCompanyId(companyId);
        request.setDepartmentId(departmentId);
        request.setStatus(status);
        HttpApi.getInstance().send(getCompanyPath("setDepartmentStar"), request.build().toByteString(),
                HttpRequestBodySetDepartmentStar.class, callBack);
    }

    /**
     * Unlike setStar and setTop, this takes the app-level ConversationType and converts it by
     * number to the protobuf enum before sending privateCountDown.
     */
    public static void setPrivateCountDown(int conversationId, ConversationType conversationType, int privateCountDown,
                                           HttpCallBack<HttpResponseBodySetPrivateCountDown> callBack) {
        HttpRequestBodySetPrivateCountDown.Builder request = HttpRequestBodySetPrivateCountDown.newBuilder();
        request.setConversationId(conversationId);
        // forNumber maps by integer value and returns null for a number with no protobuf constant;
        // the protobuf enum setter rejects null, so every ConversationType value used here needs a
        // matching CommonConversationType number.
        request.setConversationType(CommonConversationType.forNumber(conversationType.getValue()));
        request.setPrivateCountDown(privateCountDown);
        HttpApi.getInstance().send(getUserPath("setPrivateCountDown"), request.build().toByteString(),
                HttpRequestBodySetPrivateCountDown.class, callBack);
    }


    /**
     * The path comes from getSearchServiceAccountUrl rather than an inline getUserPath call, so it
     * resolves to "/api/contact/user/searchServiceAccount".
     */
    public static void searchServiceAccount(String key, HttpCallBack<HttpResponseBodySearchServiceAccount> callBack) {
        HttpRequestBodySearchServiceAccount.Builder request = HttpRequestBodySearchServiceAccount.newBuilder();
        request.setKey(key);
        HttpApi.getInstance().send(getSearchServiceAccountUrl(),
                request.build().toByteString(), HttpRequestBodySearchServiceAccount.class, callBack);
    }

    /**
     * Routed under the friend path, even though the other settings-style calls in this class use
     * the user path.
     */
    public static void getUserSettings(int userId, HttpCallBack<HttpResponseBodyGetUserSettings> callBack) {
        HttpRequestBodyGetUserSettings.Builder request = HttpRequestBodyGetUserSettings.newBuilder();
        request.setUserId(userId);
        HttpApi.getInstance().send(getFriendsPath("getUserSettings"), request.build().toByteString(),
                HttpRequestBodyGetUserSettings.class, callBack);
    }

    /**
     * Adds contactUserId to the blacklist through the user path; deleteContactBlackList below
     * sends the same field to the paired endpoint.
     */
    public static void addContactBlackList(int contactUserId, HttpCallBack<HttpResponseBodyAddContactBlackList> callBack) {
        HttpRequestBodyAddContactBlackList.Builder request = HttpRequestBodyAddContactBlackList.newBuilder();
        request.setContactUserId(contactUserId);
        HttpApi.getInstance().send(getUserPath("addContactBlackList"), request.build().toByteString(),
                HttpRequestBodyAddContactBlackList.class, callBack);
    }

    public static void deleteContactBlackList(int contactUserId, HttpCallBack<HttpResponseBodyDeleteContactBlackList> callBack) {
        HttpRequestBodyDeleteContactBlackList.Builder request = HttpRequestBodyDeleteContactBlackList.newBuilder();
        request.setContactUserId(contactUserId);
        HttpApi.getInstance().send(getUserPath("deleteContactBlackList"), request.build().toByteString(),
                HttpRequestBodyDeleteContactBlackList.class, callBack);
    }

    /**
     * Public so callers can obtain the search endpoint path without sending a request;
     * searchServiceAccount uses it to build its own path.
     */
    public static String getSearchServiceAccountUrl() {
        return getUserPath("searchServiceAccount");
    }

}
