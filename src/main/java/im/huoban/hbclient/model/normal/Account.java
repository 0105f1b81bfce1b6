/*
 * Keeps one shared Account object that holds the signed-in user's profile, token, settings and
 * custom emotion list, restored from the AccountDao record of the last logged-in user when it is
 * first created. Login by password or SMS code switches the token and user id, loads per-account
 * data and clears old conversation data on the common queue, then runs the batch login on the main
 * thread; its callback either rolls the account back or fills in the session fields, saves and
 * connects the socket. The profile setters change local fields only after the server call
 * succeeds, while the setHttp methods hand the change to HttpOfflineTaskApi and apply it at once.
 * The emotion-changing methods use mEmotionDao, which loadData sets and releaseData clears, so
 * they expect loadData to have run. Most changes end with saveToDB, which writes the whole object
 * and posts UserEvent(0).
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.database.dao.AccountDao;
import im.huoban.hbclient.database.dao.EmotionDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DBManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.HBClientManager;
import im.huoban.hbclient.manager.HttpOfflineTaskManager;
import im.huoban.hbclient.manager.MessageAckManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.RemindMessageManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.AccountType;
import im.huoban.hbclient.model.enums.DataVersion;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.LoginType;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.other.AccountExtension;
import im.huoban.hbclient.model.other.EmotionList;
import im.huoban.hbclient.network.http.HttpOfflineTaskApi;
import im.huoban.hbclient.network.http.LoginApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile, token and settings fields come from AccountExtension; this class adds persistence, the
 * login and logout flows, server-backed setters and the in-memory emotion list.
 */
public class Account extends AccountExtension {

    private static final String TAG = "Account" ;

    // 默认7天反注意更新当前token
    private static final long TOKEN_REFRESH_LAST_TIME = 1000 * 60 * 60 * 24 * 7 ;

    /**
     * Built lazily by getInstance on the first call and never replaced afterwards, so logging out
     * or in changes this object's fields rather than creating a new one.
     */
    private static Account sAccount ;

    /**
     * Set once in the constructor and used by every save, so account fields can be written even
     * before loadData has run.
     */
    private AccountDao accountDao ;
    private String mDeviceId ;
    /**
     * Set before the loading work starts and cleared before the release work starts, so repeated
     * calls to loadData or releaseData do nothing until the opposite call has run.
     */
    private boolean mLoadedData ;

    /**
     * Null until loadData and again after releaseData; parseGetAddedEmotionsResponse, addEmotion,
     * deleteEmotion, topEmotions and bottomEmotions all dereference it.
     */
    private EmotionDao mEmotionDao ;
    /**
     * Filled from the DAO in loadData, replaced as a whole by parseGetAddedEmotionsResponse and
     * changed piece by piece by the add, delete and reorder calls.
     */
    private EmotionList mEmotions = new EmotionList() ;

    private Account() {
        this.accountDao = DBManager.getInstance().getDao(AccountDao.class) ;
        // With a stored user its fields are copied in; with none, every inherited field keeps its
        // default value until a login fills it.
        AccountExtension lastedAccount = accountDao.getLastedLoginUser() ;
        if (lastedAccount != null) {
            setAccountExtension(lastedAccount);
        }
    }

    /**
     * Building the instance reads the last logged-in account from the database at that moment, so
     * the first call is the one that touches the DAO.
     */
    public static Account getInstance() {
        if (sAccount == null) {
            sAccount = new Account() ;
        }
        return sAccount ;
    }

    /**
     * Copies the stored record into this singleton field by field; the record object itself is not
     * kept.
     */
    private void setAccountExtension(AccountExtension accountExtension) {
        setUserId(accountExtension.getUserId());

        setServerId(accountExtension.getServerId());
        setAccount(accountExtension.getAccount());
        setPhoneNumber(accountExtension.getPhoneNumber());
        setEmail(accountExtension.getEmail());
        setGender(accountExtension.getGender());
        setName(accountExtension.getName());
        setRegion(accountExtension.getRegion());
        setSignature(accountExtension.getSignature());
        setVersion(accountExtension.getVersion());

        // Token, expiry and login time are restored as well, so after a process restart isLogin
        // can report true without a new login while the stored expiry is still ahead.
        setToken(accountExtension.getToken());
        setExpiredTimestamp(accountExtension.getExpiredTimestamp());
        setLoginTime(accountExtension.getLoginTime());
        setLoginType(accountExtension.getLoginType());
        setQrCode(accountExtension.getQrCode());
        setAvatarVersion(accountExtension.getAvatarVersion());
        setNewMessageNotification(accountExtension.isNewMessageNotification());
        setDisplayPushMessageDetail(accountExtension.isDisplayPushMessageDetail());
        setWebOnlinePhoneMuteNotification(accountExtension.isWebOnlinePhoneMuteNotification());
        setSound(accountExtension.isSound());
        setRemindMessageSound(accountExtension.isRemindMessageSound());
        setVibration(accountExtension.isVibration());
        setGroupRobotTemplateVersion(accountExtension.getGroupRobotTemplateVersion());
        setServerAccountType(accountExtension.getServerAccountType());
        setHbOfficeUserId(accountExtension.getHbOfficeUserId());
        setHbOfficeToken(accountExtension.getHbOfficeToken());
        setBindHbOfficeAccount(accountExtension.getBindHbOfficeAccount());
        setMuteNotification(accountExtension.isMuteNotification());
        setMuteNotificationStartTime(accountExtension.getMuteNotificationStartTime());
        setMuteNotificationEndTime(accountExtension.getMuteNotificationEndTime());
        setTimezone(accountExtension.getTimezone());
        setAddFriendVerify(accountExtension.isAddFriendVerify());
        setSearchEmail(accountExtension.isSearchEmail());
        setSearchPhoneNumber(accountExtension.isSearchPhoneNumber());
        setSearchAccount(accountExtension.isSearchAccount());
        setGroupChatAddFriend(accountExtension.isGroupChatAddFriend());
        setPersonalCardAddFriend(accountExtension.isPersonalCardAddFriend());
        setQrcodeAddFriend(accountExtension.isQrcodeAddFriend());
        setCompanyAddFriend(accountExtension.isCompanyAddFriend());
        setManualModifyAccount(accountExtension.isManualModifyAccount());

        setAuthTag(accountExtension.getAuthTag());
        setIntroduction(accountExtension.getIntroduction());
        setAchievement(accountExtension.getAchievement());
        setSkill(accountExtension.getSkill());

        setAuthExtensions(accountExtension.getAuthExtensions());
        setAuthExtensionItems(accountExtension.getAuthExtensionItems());
        setStatisticExtension(accountExtension.getStatisticExtension());

        setWorkOnlineStatus(accountExtension.getWorkOnlineStatus());

        setSuperAdmin(accountExtension.isSuperAdmin());
        setLeaveTime(accountExtension.getLeaveTime());

        setPermissionSupport(accountExtension.isPermissionSupport());
        setChannelMember(accountExtension.isChannelMember());
        setInContactBlackList(accountExtension.isInContactBlackList());
    }

    /**
     * Reads the device id from AppSharedPreferences on the first call and caches it; the method is
     * synchronized so concurrent first calls share one cache. If the preference yields null, the
     * next call reads it again.
     */
    public synchronized String getDeviceId() {
        if (mDeviceId == null) {
            mDeviceId = AppSharedPreferences.getInstance().getDeviceId() ;
        }
        return mDeviceId ;
    }

    /**
     * Logged in needs a non-empty token and an expiry strictly later than TimeManager's current
     * time; localLogout sets the expiry to 0, which fails the check even if a token were left.
     */
    public boolean isLogin() {
        return !StringUtils.isEmpty(getToken()) && (getExpiredTimestamp() > TimeManager.getInstance().getCurrentTimestamp()) ;
    }

    /**
     * The constant is 1000*60*60*24*7 = 604,800,000, computed in int arithmetic and below
     * Integer.MAX_VALUE, so it fits before widening. Returns true whenever less than that remains,
     * including an expired token whose difference is negative. Example: an expiry 3 days ahead
     * leaves 259,200,000, below the limit, so true; 10 days ahead gives false.
     */
    public boolean isNeedRefreshToken() {
        if (getExpiredTimestamp() - TimeManager.getInstance().getCurrentTimestamp() < TOKEN_REFRESH_LAST_TIME) {
            return true ;
        }
        return false ;
    }

    public boolean isLoadedData() {
        return mLoadedData ;
    }

    /**
     * The flag is set first so a second call returns at once. Emotions are then loaded from the
     * DAO and HBClientManager is told of the login. The socket connects only when asked and only
     * when it is DISCONNECTED. Both login flows pass false because they connect the socket
     * themselves after the batch login succeeds.
     */
    public void loadData(boolean needConnectSocket) {
        if (mLoadedData) {
            return;
        }
        mLoadedData = true ;

        mEmotionDao = DBManager.getInstance().getDao(EmotionDao.class) ;
        // addAll appends to the current list; releaseData clears it, so a load after a release
        // starts from the stored emotions only.
        mEmotions.addAll(mEmotionDao.selectAll()) ;

        HBClientManager.getInstance().onAccountLogin();

        if (needConnectSocket) {
            if (SocketManager.getInstance().getSocketStatus() == SocketStatus.DISCONNECTED) {
                SocketManager.getInstance().connect();
            }
        }
    }

    /**
     * Undoes loadData: it clears the emotions, drops the DAO, reports the logout and disconnects
     * the socket. Does nothing when data is not loaded.
     */
    public void releaseData() {
        if (!mLoadedData) {
            return;
        }
        mLoadedData = false ;

        mEmotions.clear();
        mEmotionDao = null ;

        HBClientManager.getInstance().onAccountLogout();
        SocketManager.getInstance().disconnect();
    }

    /**
     * Writes the whole object through accountDao.insert and posts UserEvent(0) on every call, so
     * each path that saves also fires that event.
     */
    public void saveToDB() {
        accountDao.insert(this);
        new UserEvent(0).post();
    }

    /**
     * This and the next three savers write one column each for the current user id and, unlike
     * saveToDB, post no UserEvent.
     */
    public void saveMuteNotification() {
        accountDao.saveMuteNotification(isMuteNotification(), getUserId());
    }

    public void saveMuteNotificationStartTime() {
        accountDao.saveMuteNotificationStartTime(getMuteNotificationStartTime(), getUserId());
    }

    public void saveMuteNotificationEndTime() {
        accountDao.saveMuteNotificationEndTime(getMuteNotificationEndTime(), getUserId());
    }

    public void saveTimezone() {
        accountDao.saveTimezone(getTimezone(), getUserId());
    }

    /**
     * Chooses email, phone or account-name login from which inputs are filled, clears cookies and
     * calls LoginApi. On success the follow-up runs on the common queue and then the main thread.
     * callBack receives null on success, or the HttpError from either the login request or the
     * batch login.
     */
    public void login(String account, String email, String password, final HasArgCallBack<HttpError> callBack) {
        final LoginType loginType ;
        final String loginPhoneNumber ;
        final String loginEmail ;
        final String mAccount ;

        // If the email field holds text that passes isMobileNO or contains "@", a value containing
        // "@" logs in by email and any other value logs in by phone number.
        if (!StringUtils.isEmpty(email) && (StringUtils.isMobileNO(email) || email.contains("@"))) {
            // 特别处理一下，直接用邮箱登录输入的是手机号的情况
            if (email.contains("@")) {
                loginType = LoginType.Email ;
                loginPhoneNumber = "" ;
                loginEmail = email ;
                mAccount = account != null ? account : "" ;
            }
            else {
                loginType = LoginType.Phone ;
                loginPhoneNumber = email ;
                loginEmail = "" ;
                mAccount = account != null ? account : "" ;
            }
        }
        else if (!StringUtils.isEmpty(email) && StringUtils.isEmpty(account)) {
            // Email text that is neither a phone number nor contains "@", together with an empty
            // account, is treated as an account name. Example: email "user01" and account "" give
            // an Account login with mAccount "user01".
            loginType = LoginType.Account;
            loginPhoneNumber = "" ;
            loginEmail = "" ;
            mAccount = email ;
        }
        else {
            // Otherwise the account field is used and the email is ignored; for example email ""
            // and account null give an Account login with an empty account name.
            loginType = LoginType.Account ;
            loginPhoneNumber = "" ;
            loginEmail = "" ;
            mAccount = account != null ? account : "" ;
        }

        // Cookies are cleared before the request, so the login does not start with cookies left
        // from the previous session.
        AppManager.clearCookie();

        LoginApi.login(loginPhoneNumber, loginEmail, mAccount, password, getDeviceId(), new HttpCallBack<HttpProtocol.HttpResponseBodyLogin>() {
            @Override
            public void success(final HttpProtocol.HttpResponseBodyLogin response) {
                // The previous user id is kept so that a failed batch login can put it back.
                final int lastUserId = getUserId() ;

                // Token and user id are switched before the queued work, so loadData and the
                // manager calls below run under the new account. The remaining session fields wait
                // until the batch login succeeds.
                setToken(response.getToken());
                setUserId(response.getUserId());

                final HasArgCallBack<HttpError> loginCallBack = new HasArgCallBack<HttpError>() {
                    @Override
                    public void callback(HttpError httpError) {
                        // Rollback on batch-login failure clears the token, restores the old user
                        // id and releases loaded data. Expiry and the other session fields were
                        // not changed yet, so they still hold the previous values, and isLogin is
                        // false because the token is null.
                        if (httpError != null) {
                            setToken(null);
                            setUserId(lastUserId);

                            releaseData();

                            callBack.callback(httpError);
                            return;
                        }

                        setLoginType(loginType);
                        setServerId(response.getServerId());
                        // Drops any QR code URL left from the previous user; getHttpMyQrCode
                        // fetches a new one.
                        setQrCode(null);
                        setExpiredTimestamp(response.getExpiredTimestamp());
                        setToken(response.getToken());
                        setLoginTime(TimeManager.getInstance().getCurrentTimestamp());
                        setServerAccountType(AccountType.convert(response.getServerAccountType()));
                        setHbOfficeUserId(response.getHbOfficeUserId());
                        setHbOfficeToken(response.getHbOfficeToken());

                        // Runs only after the token and office token fields hold the new values.
                        AppManager.getInstance().syncCookie();
                        setBindHbOfficeAccount(response.getBindHbOfficeAccount());

                        // Saved before the socket connect and the finish notification, so the new
                        // record is already written when those run.
                        saveToDB();

                        if (SocketManager.getInstance().getSocketStatus() == SocketStatus.DISCONNECTED) {
                            SocketManager.getInstance().connect();
                        }

                        HBClientManager.getInstance().onAccountLoginFinish();

                        // Only the password login asks for a version check; loginBySmsCode skips
                        // it.
                        AppLogic.getMeLogic().checkVersion();

                        callBack.callback(null);
                    }
                };

                // Database work runs on the common queue, off the caller's thread, and the batch
                // login is then posted back to the main thread. The numbered steps keep their
                // order, so the new account's data is loaded before friends are read and old
                // conversations are cleared.
                QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                    @Override
                    public void run() {
                        // 1、先要用新的帐号加载好数据库
                        loadData(false);

                        // 2、先加载最新好友
                        ContactManager.getInstance().getAllFriends();

                        // 3、然后清空会话消息
                        ConversationMessageManager.getInstance().clearAllConversationAndMessage(true);
                        // On every password login, message acks and group info are cleared along
                        // with conversations.
                        MessageAckManager.getInstance().syncClearAllMessageAcks();
                        GroupManager.getInstance().syncClearAllGroupInfo();

                        MainThread.async(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Passes true every time, unlike loginBySmsCode, which passes
                                // whether local data was cleared.
                                AppLogic.getBatchLogic().httpLogin(true, loginCallBack);
                            }
                        });
                    }
                });
            }

            @Override
            public void error(HttpError httpError) {
                // A failed login request changes no account field; only the callback runs.
                callBack.callback(httpError);
            }
        });
    }

    /**
     * Follows the same flow as login, but the server checks the SMS code and the login type is
     * always Phone. Local data is cleared only when the last device differs or no friends are
     * stored.
     */
    public void loginBySmsCode(String phoneNumber, String verificationCode, String loginCode, final HasArgCallBack<HttpError> callBack) {
        LoginApi.checkLoginVerificationCode(phoneNumber, verificationCode, loginCode, new HttpCallBack<HttpProtocol.HttpResponseBodyCheckLoginVerificationCode>() {
            @Override
            public void success(final HttpProtocol.HttpResponseBodyCheckLoginVerificationCode response) {
                final int lastUserId = getUserId() ;

                setToken(response.getToken());
                setUserId(response.getUserId());

                final HasArgCallBack<HttpError> loginCallBack = new HasArgCallBack<HttpError>() {
                    @Override
                    public void callback(HttpError httpError) {
                        if (httpError != null) {
                            setToken(null);
                            setUserId(lastUserId);

                            releaseData();

                            callBack.callback(httpError);
                            return;
                        }

                        setLoginType(LoginType.Phone);
                        setServerId(response.getServerId());
                        setQrCode(null);
                        setExpiredTimestamp(response.getExpiredTimestamp());
                        setToken(response.getToken());
                        setLoginTime(TimeManager.getInstance().getCurrentTimestamp());
                        setServerAccountType(AccountType.convert(response.getServerAccountType()));
                        setHbOfficeUserId(response.getHbOfficeUserId());
                        setHbOfficeToken(response.getHbOfficeToken());

                        AppManager.getInstance().syncCookie();
                        setBindHbOfficeAccount(response.getBindHbOfficeAccount());

                        saveToDB();

                        if (SocketManager.getInstance().getSocketStatus() == SocketStatus.DISCONNECTED) {
                            SocketManager.getInstance().connect();
                        }

                        HBClientManager.getInstance().onAccountLoginFinish();

                        callBack.callback(null);
                    }
                };

                QueueManager.getInstance().getCommonQueue().async(new Runnable() {
                    @Override
                    public void run() {
                        // 1、先要用新的帐号加载好数据库
                        loadData(false);

                        // 2、先加载最新好友
                        ArrayList<Contact> contacts = ContactManager.getInstance().getAllFriends() ;
                        // Example: the same device id as the server's last device and 12 stored
                        // friends give false, so conversations and groups are kept. A different
                        // device id, or zero friends, gives true.
                        boolean clearData = !getDeviceId().equals(response.getLastDeviceId()) || contacts.size() == 0 ;

                        // Conversations and acks are also cleared when the UserSharedPreferences
                        // flag is set, even if clearData is false; groups are cleared only when
                        // clearData is true.
                        if (clearData || UserSharedPreferences.getInstance().isLoadLatestConversationVersionChange()) {
                            // 3、如果上次登录的账号（设备）不一样要清空会话以及相关其他数据
                            ConversationMessageManager.getInstance().clearAllConversationAndMessage(true);
                            MessageAckManager.getInstance().syncClearAllMessageAcks();
                        }

                        if (clearData) {
                            GroupManager.getInstance().syncClearAllGroupInfo();
                        }

                        // Copied into a final local so the anonymous Action can capture it.
                        final boolean differentDeviceId = clearData ;
                        MainThread.async(new Action() {
                            @Override
                            public void run() throws Exception {
                                AppLogic.getBatchLogic().httpLogin(differentDeviceId, loginCallBack);
                            }
                        });
                    }
                });
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * Applies user info only when the response carries basic info for the current user id;
     * otherwise nothing changes and null is returned. With needBatchGetUserInfo true, the result
     * is checkExternalUserIds' list of ids to fetch, which may be empty. With false it is null
     * even though the record was saved.
     */
    public List<Integer> parseGetAccountInfoResponse(HttpProtocol.HttpResponseBodyGetUserInfo response, boolean needBatchGetUserInfo) {
        List<Integer> needGetExternalAccountInfo = null ;
        if (response != null && response.getUser().getUserBasicInfo() != null) {
            if (response.getUser().getUserBasicInfo().getUserId() == getUserId()) {
                HttpDataStructure.HttpUserBasicInfo userBasicInfo = response.getUser().getUserBasicInfo() ;

                setName(userBasicInfo.getName());
                setPhoneNumber(userBasicInfo.getPhoneNumber());
                setEmail(userBasicInfo.getEmail());
                setAccount(userBasicInfo.getAccount());
                setRegion(userBasicInfo.getRegion());
                setSignature(userBasicInfo.getSignature());
                setGender(userBasicInfo.getGender());
                setAvatarVersion(userBasicInfo.getAvatarVersion());
                setVersion(userBasicInfo.getVersion());
                setManualModifyAccount(userBasicInfo.getManualModifyAccount());

                setAuthTag(userBasicInfo.getAuthTag());
                setIntroduction(userBasicInfo.getIntroduction());
                setAchievement(userBasicInfo.getAchievement());
                setSkill(userBasicInfo.getSkill());

                setSuperAdmin(userBasicInfo.getSuperAdmin());
                setPermissionSupport(userBasicInfo.getPermissionSupport());

                setAuthExtensions(response.getUser().getAuthExtensionsList());
                setAuthExtensionItems(response.getUser().getAuthExtensionItemsList());
                setStatisticExtension(response.getUser().getStatisticExtension());

                setChannelMember(userBasicInfo.getIsChannelMember());
                setInContactBlackList(userBasicInfo.getIsInContactBlackList());

                if (needBatchGetUserInfo) {
                    // The external id check runs before saveToDB, so the new external id list is
                    // already set on the object when it is written.
                    needGetExternalAccountInfo = checkExternalUserIds(userBasicInfo.getExternalUserIdsList());
                    saveToDB();
                } else {
                    saveToDB();
                }
            }
        }
        return needGetExternalAccountInfo ;
    }

    /**
     * Overwrites profile fields from a Contact that describes this user and reconciles the
     * external ids. It then asks the contact logic to fetch the ids that need it, saves, notifies
     * HBClientManager and records the current account data version.
     */
    public void parseGetFriendInfoResponse(Contact contact, List<Integer> externalUserIds, boolean isChannelMember) {
        setName(contact.getName());
        setAuthTag(contact.getAuthTag());
        setPhoneNumber(contact.getPhoneNumber());

        setEmail(contact.getEmail());
        setAccount(contact.getAccount());
        setRegion(contact.getRegion());
        setSignature(contact.getSignature());
        setGender(contact.getGender());
        setAvatarVersion(contact.getAvatarVersion());
        setVersion(contact.getVersion());

        setIntroduction(contact.getIntroduction());
        setAchievement(contact.getAchievement());
        setSkill(contact.getSkill());

        setAuthExtensions(contact.getAuthExtensions());
        setAuthExtensionItems(contact.getAuthExtensionItems());
        setStatisticExtension(contact.getStatisticExtension());

        setSuperAdmin(contact.isSuperAdmin());
        setPermissionSupport(contact.isPermissionSupport());

        setInContactBlackList(contact.isInContactBlackList());
        setChannelMember(isChannelMember);

        // getExternalUserAllInfo is called even when the list to fetch is empty.
        List<Integer> needGetExternalFriends = checkExternalUserIds(externalUserIds);
        AppLogic.getContactLogic().getExternalUserAllInfo(needGetExternalFriends) ;

        saveToDB();

        // saveToDB above already posted UserEvent(0), so each call of this method fires that event
        // twice.
        new UserEvent(0).post();

        HBClientManager.getInstance().onAccountInfoChange();

        // Stores DataVersion.ACCOUNT's version, marking the stored account data as matching that
        // version.
        UserSharedPreferences.getInstance().setDataAccountVersion(DataVersion.ACCOUNT.getVersion());
    }

    /**
     * Compares the stored external user ids with the new list. Ids that were dropped are unbound,
     * and their conversations and settings are deleted. The return value holds only ids that need
     * fetching. Example: old [5,7] and new [7,9] unbind 5 and return [7,9], and the stored list
     * becomes [7,9]. If nothing was stored before, every new id is returned. If the new list is
     * null or empty, everything is unbound and the result is empty.
     */
    private List<Integer> checkExternalUserIds(List<Integer> externalUserIdList) {
        // A null list is logged as "{}".
        LogUtils.d(TAG, "externalUserIds:" + (externalUserIdList != null ? externalUserIdList.toString() : "{}"));

        List<Integer> oldExternalUserIds = getExternalUserIds();
        List<Integer> needGetExternalRecentFriends = new ArrayList<>() ;

        if (oldExternalUserIds.size() > 0) {
            if (externalUserIdList == null || externalUserIdList.size() == 0) {
                ContactEvent.postUnbindExternalUserEvent(oldExternalUserIds);
                ConversationMessageManager.getInstance().clearAllExternalConversationAndMessage();
                ContactSettingManager.getInstance().removeAllExternalContactSetting();
            } else {
                List<Integer> needDeleteExternalUserIds = new ArrayList<>() ;
                for (Integer externalUserId : oldExternalUserIds) {
                    // contains on a List scans it linearly, so these two loops cost about old size
                    // times new size comparisons.
                    if (!externalUserIdList.contains(externalUserId)) {
                        needDeleteExternalUserIds.add(externalUserId) ;
                    } else {
                        needGetExternalRecentFriends.add(externalUserId) ;
                    }
                }
                // Ids that are new since the last call follow the kept ones in the result, in
                // input order; a duplicate in the new list is added once for each occurrence.
                for (Integer externalUserId : externalUserIdList) {
                    if (!oldExternalUserIds.contains(externalUserId)) {
                        needGetExternalRecentFriends.add(externalUserId) ;
                    }
                }

                if (needDeleteExternalUserIds.size() > 0) {
                    ContactEvent.postUnbindExternalUserEvent(needDeleteExternalUserIds);
                    ConversationMessageManager.getInstance().deleteExternalConversationAndMessage(needDeleteExternalUserIds);
                    ContactSettingManager.getInstance().removeExternalContactSetting(needDeleteExternalUserIds);
                }
            }
        } else if (externalUserIdList != null) {
            // On the first sync the input is returned in full, with its order and any duplicates.
            needGetExternalRecentFriends.addAll(externalUserIdList) ;
        }

        // The passed list is stored as is, null included, on every path.
        setExternalUserIds(externalUserIdList);
        return needGetExternalRecentFriends ;
    }

    /**
     * Copies notification, privacy and status settings from the server and writes the mute times
     * as two-digit hour and minute. A null response or settings leaves everything unchanged and
     * saves nothing.
     */
    public void parseGetSettingsResponse(HttpProtocol.HttpResponseBodyGetSettings response, boolean isBatchGetUserInfo) {
        if (response == null || response.getSettings() == null) {
            return;
        }

        setNewMessageNotification(response.getSettings().getNewMessageNotification());
        setWebOnlinePhoneMuteNotification(response.getSettings().getWebOnlinePhoneMuteNotification());
        setDisplayPushMessageDetail(response.getSettings().getDisplayPushMessageDetail());
        setSound(response.getSettings().getSound());
        setRemindMessageSound(response.getSettings().getRemindMessageSound());
        setVibration(response.getSettings().getVibration());

        setMuteNotification(response.getSettings().getMuteNotification());

        // Example: "8:5" splits into ["8","5"], both below 10, giving "08:05", while "22:30" keeps
        // its parts as sent. Text without a colon, or with a part that is not a number, throws
        // inside the try; the stack trace is printed and the start time keeps its previous value.
        // An empty string also keeps the previous value.
        if (!StringUtils.isEmpty(response.getSettings().getMuteNotificationStart())) {
            try {
                String[] temp = response.getSettings().getMuteNotificationStart().split(":");

                int hour = Integer.parseInt(temp[0]);
                if (hour < 10) {
                    temp[0] = "0" + hour;
                }

                int minute = Integer.parseInt(temp[1]);
                if (minute < 10) {
                    temp[1] = "0" + minute;
                }

                setMuteNotificationStartTime(temp[0] + ":" + temp[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The end time gets the same treatment, so for example "7:0" becomes "07:00".
        if (!StringUtils.isEmpty(response.getSettings().getMuteNotificationEnd())) {
            try {
                String[] temp = response.getSettings().getMuteNotificationEnd().split(":");
                int hour = Integer.parseInt(temp[0]);
                if (hour < 10) {
                    temp[0] = "0" + hour;
                }

                int minute = Integer.parseInt(temp[1]);
                if (minute < 10) {
                    temp[1] = "0" + minute;
                }

                setMuteNotificationEndTime(temp[0] + ":" + temp[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setTimezone(response.getSettings().getTimezone());

        setAddFriendVerify(response.getSettings().getAddFriendVerify());

        setSearchEmail(response.getSettings().getSearchEmail());
        setSearchPhoneNumber(response.getSettings().getSearchPhoneNumber());
        setSearchAccount(response.getSettings().getSearchAccount());

        setGroupChatAddFriend(response.getSettings().getGroupChatAddFriend());
        setPersonalCardAddFriend(response.getSettings().getPersonalCardAddFriend());
        setQrcodeAddFriend(response.getSettings().getQrcodeAddFriend());
        setCompanyAddFriend(response.getSettings().getCompanyAddFriend());

        setManualModifyAccount(response.getSettings().getManualModifyAccount());

        setWorkOnlineStatus(response.getSettings().getOnlineStatus());
        setLeaveTime(response.getSettings().getLeaveTime());

        // The record is always saved; the setting-change notification is skipped during a batch
        // user-info fetch.
        saveToDB();
        if (!isBatchGetUserInfo) {
            HBClientManager.getInstance().onAccountSettingChange();
        }
    }

    /**
     * The server logout runs first. Local cleanup, UserEvent(1) and the null callback happen only
     * when it succeeds, so on error the account stays logged in locally.
     */
    public void logout(final HasArgCallBack<HttpError> callBack) {
        LoginApi.logout(new HttpCallBack<HttpProtocol.HttpResponseBodyLogout>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyLogout response) {
                localLogout(false);
                new UserEvent(1).post();

                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    // 当登录超时或者其他设备登录导致的退出不需要掉服务器
    public void localLogout(boolean exitRemote) {
        // Ends the session but keeps the user record: the token becomes null and the expiry 0, so
        // isLogin turns false, and saveToDB writes the rest, so the constructor later restores
        // this user without a session. releaseData is not called here, so mLoadedData and the
        // emotion list stay as they were.
        SocketManager.getInstance().disconnect();
        setToken(null);
        setExpiredTimestamp(0);
        saveToDB();

        ConversationMessageManager.getInstance().clearAllSendingMessage();
        HttpOfflineTaskManager.getInstance().removeAllTask();

        // Per-user preferences are released and cookies cleared after pending sends and offline
        // tasks have been dropped.
        UserSharedPreferences.getInstance().release();
        AppManager.clearCookie();

        // With exitRemote the server logout is sent after the local cleanup, and both of its
        // outcomes are ignored.
        if (exitRemote) {
            LoginApi.logout(new HttpCallBack<HttpProtocol.HttpResponseBodyLogout>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyLogout logout) {

                }

                @Override
                public void error(HttpError httpError) {

                }
            });
        }
    }

    /**
     * Replaces the token, office token and expiry from the response, syncs cookies, saves and
     * notifies HBClientManager. On error nothing changes and no one is told.
     */
    public void refreshToken() {
        LoginApi.refreshToken(new HttpCallBack<HttpProtocol.HttpResponseBodyRefreshToken>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyRefreshToken response) {
                setToken(response.getToken());
                setHbOfficeToken(response.getHbOfficeToken());

                AppManager.getInstance().syncCookie();
                setExpiredTimestamp(response.getExpiredTimestamp());
                saveToDB();

                HBClientManager.getInstance().onAccountTokenRefresh();
            }

            @Override
            public void error(HttpError httpError) {

            }
        });
    }

    /**
     * Local name and version change only after the server accepts, and the version comes from the
     * response. Groups whose names depend on this user are checked after the callback has already
     * run.
     */
    public void setMyName(final String name, final HasArgCallBack<HttpError> callBack) {
        MeApi.setMyName(name, new HttpCallBack<HttpProtocol.HttpResponseBodySetMyName>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetMyName response) {
                setName(name);
                setVersion(response.getVersion());
                saveToDB();

                callBack.callback(null);

                GroupManager.getInstance().checkGroupNameOnUserChange(getUserId());
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * As with setMyName, the local gender and version change only on success, and a failure leaves
     * them untouched.
     */
    public void setMyGender(final CommonProtocol.CommonUserGender gender, final HasArgCallBack<HttpError> callBack) {
        MeApi.setMyGender(gender, new HttpCallBack<HttpProtocol.HttpResponseBodySetMyGender>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetMyGender response) {
                setGender(gender);
                setVersion(response.getVersion());
                saveToDB();

                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * The region and the server's version are applied and saved only after success.
     */
    public void setMyRegion(final String region, final HasArgCallBack<HttpError> callBack) {
        MeApi.setMyRegion(region, new HttpCallBack<HttpProtocol.HttpResponseBodySetMyRegion>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetMyRegion response) {
                setRegion(region);
                setVersion(response.getVersion());
                saveToDB();

                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * Only the avatar version from the response is stored; the uploaded bytes are not kept here.
     */
    public void uploadMyAvatar(byte[] data, final HasArgCallBack<HttpError> callBack) {
        MeApi.uploadMyAvatar(data, new HttpCallBack<HttpProtocol.HttpResponseBodyUploadMyAvatar>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUploadMyAvatar response) {
                setAvatarVersion(response.getAvatarVersion());
                saveToDB();

                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * The signature and the server's version are applied and saved only after success.
     */
    public void setMySignature(final String signature, final HasArgCallBack<HttpError> callBack) {
        MeApi.setMySignature(signature, new HttpCallBack<HttpProtocol.HttpResponseBodySetMySignature>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetMySignature response) {
                setSignature(signature);
                setVersion(response.getVersion());
                saveToDB();

                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * No field changes here; saveToDB rewrites the record and posts UserEvent(0).
     */
    public void modifyPassword(String oldPassword, String newPassword, final HasArgCallBack<HttpError> callBack) {
        LoginApi.modifyPassword(oldPassword, newPassword, new HttpCallBack<HttpProtocol.HttpResponseBodyModifyPassword>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyModifyPassword response) {
                saveToDB();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * Like the other setHttp methods, this hands the change to HttpOfflineTaskApi, then applies
     * and saves it locally at once without waiting for a server result.
     */
    public void setHttpSound(boolean sound) {
        HttpOfflineTaskApi.setSound(sound);

        setSound(sound);
        saveToDB();
    }

    public void setHttpRemindMessageSound(boolean remindMessage) {
        HttpOfflineTaskApi.setRemindMessageSound(remindMessage);

        setRemindMessageSound(remindMessage);
        saveToDB();

        // Turning the remind sound off also clears all pending remind messages.
        if (!remindMessage) {
            RemindMessageManager.getInstance().clearAllRemindMessage();
        }
    }

    public void setHttpVibration(boolean vibration) {
        HttpOfflineTaskApi.setVibration(vibration);
        setVibration(vibration);
        saveToDB();
    }

    public void setHttpNewMessageNotification(boolean newMessageNotification) {
        HttpOfflineTaskApi.setNewMessageNotification(newMessageNotification);
        setNewMessageNotification(newMessageNotification);
        saveToDB();
    }

    public void setHttpDisplayPushMessageDetail(boolean isDisplayPushMessageDetail) {
        HttpOfflineTaskApi.setDisplayPushMessageDetail(isDisplayPushMessageDetail);
        setDisplayPushMessageDetail(isDisplayPushMessageDetail);
        saveToDB();
    }

    public void setHttpWebOnlinePhoneMuteNotification(boolean webOnlinePhoneMuteNotification) {
        HttpOfflineTaskApi.setWebOnlinePhoneMuteNotification(webOnlinePhoneMuteNotification);
        setWebOnlinePhoneMuteNotification(webOnlinePhoneMuteNotification);
        saveToDB();
    }

    public void setHttpAddFriendVerify(boolean addFriendVerify) {
        HttpOfflineTaskApi.setAddFriendVerify(addFriendVerify);
        setAddFriendVerify(addFriendVerify);
        saveToDB();
    }

    public void setHttpSearchEmail(boolean searchEmail) {
        HttpOfflineTaskApi.setSearchEmail(searchEmail);
        setSearchEmail(searchEmail);
        saveToDB();
    }

    public void setHttpSearchPhoneNumber(boolean searchPhoneNumber) {
        HttpOfflineTaskApi.setSearchPhoneNumber(searchPhoneNumber);
        setSearchPhoneNumber(searchPhoneNumber);
        saveToDB();
    }

    public void setHttpSearchAccount(boolean searchAccount) {
        HttpOfflineTaskApi.setSearchAccount(searchAccount);
        setSearchAccount(searchAccount);
        saveToDB();
    }

    public void setHttpGroupChatAddFriend(boolean groupChatAddFriend) {
        HttpOfflineTaskApi.setGroupChatAddFriend(groupChatAddFriend);
        setGroupChatAddFriend(groupChatAddFriend);
        saveToDB();
    }

    public void setHttpQrcodeAddFriend(boolean qrcodeAddFriend) {
        HttpOfflineTaskApi.setQrcodeAddFriend(qrcodeAddFriend);
        setQrcodeAddFriend(qrcodeAddFriend);
        saveToDB();
    }

    public void setHttpPersonalCardAddFriend(boolean personalCardAddFriend) {
        HttpOfflineTaskApi.setPersonalCardAddFriend(personalCardAddFriend);
        setPersonalCardAddFriend(personalCardAddFriend);
        saveToDB();
    }

    public void setHttpCompanyAddFriend(boolean companyAddFriend) {
        HttpOfflineTaskApi.setCompanyAddFriend(companyAddFriend);
        setCompanyAddFriend(companyAddFriend);
        saveToDB();
    }

    /**
     * The current timezone is sent with the mute window. The start and end times are stored
     * exactly as passed, without the two-digit formatting that parseGetSettingsResponse applies.
     */
    public void setHttpMuteNotification(boolean muteNotification, String muteNotificationStartTime, String muteNotificationEndTime) {
        HttpOfflineTaskApi.setGlobalMuteNotification(muteNotification, muteNotificationStartTime, muteNotificationEndTime, getTimezone());

        setMuteNotification(muteNotification);
        setMuteNotificationStartTime(muteNotificationStartTime);
        setMuteNotificationEndTime(muteNotificationEndTime);
        saveToDB();
    }

    /**
     * CustomPackDataManager decides whether a public QR code URL is requested; the returned URL is
     * saved as the QR code.
     */
    public void getHttpMyQrCode(final HasArgCallBack<HttpError> callBack) {
        boolean isPublic = CustomPackDataManager.getInstance().isPublic() ;
        MeApi.getMyQRCodeShortUrl(isPublic, new HttpCallBack<HttpProtocol.HttpResponseBodyGetMyQRCodeShortUrl>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetMyQRCodeShortUrl response) {
                setQrCode(response.getUrl());
                saveToDB();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * A non-empty list replaces both the memory list and the table; an empty list clears them only
     * if something was held. Local paths survive because each conversion looks up the old emotion
     * before mEmotions is cleared, so the conversion loop must stay ahead of the clear.
     */
    public void parseGetAddedEmotionsResponse(HttpProtocol.HttpResponseBodyGetAddedEmotions response) {
        if (response.getEmotionsCount() > 0) {
            List<Emotion> listEmotion = new ArrayList<>(response.getEmotionsCount()) ;
            for (HttpDataStructure.HttpEmotion httpEmotion : response.getEmotionsList()) {
                Emotion localEmotion = httpEmotionToLocalEmotion(httpEmotion) ;
                listEmotion.add(localEmotion) ;
            }

            mEmotions.clear();
            mEmotions.addAll(listEmotion) ;

            mEmotionDao.deleteAll();
            mEmotionDao.insert(listEmotion);
        } else if (mEmotions.size() > 0) {
            mEmotions.clear();
            mEmotionDao.deleteAll();
        }
    }

    /**
     * Copies the server fields and keeps the local path of the emotion with the same id already in
     * mEmotions, if there is one.
     */
    private Emotion httpEmotionToLocalEmotion(HttpDataStructure.HttpEmotion httpEmotion) {
        Emotion localEmotion = new Emotion();
        localEmotion.setEmotionId(httpEmotion.getEmotionId()) ;
        localEmotion.setEmotionUrl(httpEmotion.getEmotionUrl());
        localEmotion.setWidth(httpEmotion.getWidth());
        localEmotion.setHeight(httpEmotion.getHeight());
        localEmotion.setOrderId(httpEmotion.getOrderId());

        Emotion oldEmotion = mEmotions.getEmotion(localEmotion.getEmotionId()) ;
        if (oldEmotion != null) {
            localEmotion.setLocalPath(oldEmotion.getLocalPath());
        }
        return localEmotion ;
    }

    public Emotion getEmotion(String emotionId) {
        return mEmotions.getEmotion(emotionId) ;
    }

    public void addEmotion(final Emotion emotion, final HasArgCallBack<HttpError> callBack) {
        MeApi.addEmotion(emotion, new HttpCallBack<HttpProtocol.HttpResponseBodyAddEmotion>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyAddEmotion response) {
                // The caller's local path replaces any path the conversion took from an existing
                // entry.
                Emotion localEmotion = httpEmotionToLocalEmotion(response.getEmotion()) ;
                localEmotion.setLocalPath(emotion.getLocalPath());

                mEmotionDao.insert(localEmotion);
                mEmotions.add(localEmotion);

                new UserEvent(8).post();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * After the server confirms, each id is removed from memory and then all of them are deleted
     * from the DAO in one call.
     */
    public void deleteEmotion(final List<String> emotionIds, final HasArgCallBack<HttpError> callBack) {
        MeApi.deleteEmotions(emotionIds, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteEmotions>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteEmotions response) {
                for (String emotionId : emotionIds) {
                    mEmotions.removeEmotion(emotionId) ;
                }
                mEmotionDao.delete(emotionIds);

                new UserEvent(8).post();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * Builds copies of locally held emotions carrying the server's new order ids; response entries
     * that are not held locally are skipped. The copies go to mEmotions and the DAO, then
     * UserEvent(8) is posted.
     */
    public void topEmotions(List<String> emotionIds, final HasArgCallBack<HttpError> callBack) {
        MeApi.topEmotions(emotionIds, new HttpCallBack<HttpProtocol.HttpResponseBodyTopEmotions>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyTopEmotions response) {
                List<Emotion> listEmotion = new ArrayList<>() ;
                for (HttpDataStructure.HttpEmotionOrder emotionOrder : response.getEmotionsList()) {
                    Emotion oldEmotion = mEmotions.getEmotion(emotionOrder.getEmotionId()) ;
                    if (oldEmotion != null) {
                        Emotion newEmotion = oldEmotion.copyEmotion() ;
                        newEmotion.setOrderId(emotionOrder.getOrderId());
                        listEmotion.add(newEmotion);
                    }
                }

                mEmotions.addAll(listEmotion);
                mEmotionDao.insert(listEmotion);

                new UserEvent(8).post();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * Works as topEmotions does, and the response here is also parsed as
     * HttpResponseBodyTopEmotions.
     */
    public void bottomEmotions(List<String> emotionIds, final HasArgCallBack<HttpError> callBack) {
        MeApi.bottomEmotions(emotionIds, new HttpCallBack<HttpProtocol.HttpResponseBodyTopEmotions>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyTopEmotions response) {
                List<Emotion> listEmotion = new ArrayList<>() ;
                for (HttpDataStructure.HttpEmotionOrder emotionOrder : response.getEmotionsList()) {
                    Emotion oldEmotion = mEmotions.getEmotion(emotionOrder.getEmotionId()) ;
                    if (oldEmotion != null) {
                        Emotion newEmotion = oldEmotion.copyEmotion() ;
                        newEmotion.setOrderId(emotionOrder.getOrderId());
                        listEmotion.add(newEmotion);
                    }
                }

                mEmotions.addAll(listEmotion);
                mEmotionDao.insert(listEmotion);

                new UserEvent(8).post();
                callBack.callback(null);
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(httpError);
            }
        });
    }

    /**
     * Returns a new list, so callers can change it without touching mEmotions; the Emotion objects
     * inside it are shared.
     */
    public ArrayList<Emotion> getEmotions() {
        return new ArrayList<>(mEmotions) ;
    }

    /**
     * True for the own user id and for any id in the external id list.
     */
    public boolean isMe(int userId) {
        return userId == getUserId() || getExternalUserIds().contains(userId);
    }

    /**
     * Resets the office token, office user id and bound account to empty values and saves them.
     */
    public void clearHBOfficeInfo() {
        setHbOfficeToken("");
        setHbOfficeUserId(0);
        setBindHbOfficeAccount("");
        saveToDB();
    }

    /**
     * True for any non-zero id other than the own id; the external id list is not checked, so with
     * own id 10, the ids 42 and 11 both give true.
     */
    public boolean isExternalAccount(int userId) {
        return userId != 0 && userId != getUserId() ;
    }

    /**
     * 不依赖于服务端的登出
     */
    public void logoff() {
        // Local logout without the server call, after which HBClientManager is told the account
        // logged off.
        this.localLogout(false);

        HBClientManager.getInstance().onAccountLogoff() ;
    }
}
