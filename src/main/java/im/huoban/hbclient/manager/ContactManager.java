/*
 * Keeps an in-memory, per-category cache of contacts that mirrors the contact database tables and
 * answers lookups from it before going to the server. init loads every stored contact into one of
 * five maps keyed by user id, chosen by the same flag order that addContact uses: friend, system
 * account, followed service account, expand service account, else plain contact. Adds and removes
 * first update the maps, then the friend-change listener, then the DAO rows, then post a
 * ContactEvent. Cache misses fall back to AppLogic's contact logic through HttpCallBack. The DAOs
 * exist only between init and release, so init must run before anything that writes or reads
 * detail rows. A separate map holds per-user distances.
 */
package im.huoban.hbclient.manager;

import android.text.TextUtils;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.ContactDao;
import im.huoban.hbclient.database.dao.ContactGroupRobotDao;
import im.huoban.hbclient.database.dao.ContactServiceAccountDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton. The five contact maps are ConcurrentHashMaps, so lookups from other
 * threads can run while the maps are being updated, but a move between two maps is not atomic.
 */
public class ContactManager {
    private static final String TAG = "ContactManager";
    /**
     * Created eagerly with the class, so getInstance never returns null. The maps stay empty until
     * init is called.
     */
    private static final ContactManager sInstance = new ContactManager();
    /**
     * The three DAOs are null before init and after release. Methods that touch them assume init
     * has already run.
     */
    private ContactDao mContactDao;
    private ContactGroupRobotDao mContactGroupRobotDao;
    private ContactServiceAccountDao mContactServiceAccountDao;

    //好友列表
    private final ConcurrentHashMap<Integer, Contact> mFriendCache = new ConcurrentHashMap<>();
    //非好友列表
    private final ConcurrentHashMap<Integer, Contact> mContactCache = new ConcurrentHashMap<>();
    //系统号列表
    private final ConcurrentHashMap<Integer, Contact> mSystemAccountCache = new ConcurrentHashMap<>();
    //服务号列表
    private final ConcurrentHashMap<Integer, Contact> mServiceAccountCache = new ConcurrentHashMap<>();
    //易客通用户
    private final ConcurrentHashMap<Integer, Contact> mExpandServiceAccountCache = new ConcurrentHashMap<>();

    //用户距离列表
    private final ConcurrentHashMap<Integer, Double> mUserDistance = new ConcurrentHashMap<>();

    /**
     * Only one listener is held, and each call to setOnFriendChangeListener replaces the previous
     * one. It is called after cache changes in addContact and when a friend is removed.
     */
    private OnFriendChangeListener friendChangeListener;

    private ContactManager() {
    }

    public static ContactManager getInstance() {
        return sInstance;
    }

    /**
     * Does not clear the maps first. Calling it twice without release re-puts the same keys, and
     * put replaces the old values.
     */
    public void init() {
        LogUtils.d(TAG, "init...");

        mContactDao = DBManager.getInstance().getDao(ContactDao.class);
        mContactGroupRobotDao = DBManager.getInstance().getDao(ContactGroupRobotDao.class);
        mContactServiceAccountDao = DBManager.getInstance().getDao(ContactServiceAccountDao.class);

        List<Contact> contacts = mContactDao.selectAll();
        // Categories are checked in a fixed order, so a contact flagged both friend and system
        // account lands only in the friend map. addContact uses the same order, so a reloaded
        // cache matches one built by adds.
        for (Contact contact : contacts) {
            if (contact.isFriend()) {
                mFriendCache.put(contact.getUserId(), contact);
            } else if (contact.isSystemAccount()) {
                mSystemAccountCache.put(contact.getUserId(), contact);
            } else if (contact.isFollowServiceAccount()) {
                mServiceAccountCache.put(contact.getUserId(), contact);
            } else if (contact.isExpandServiceAccount()) {
                mExpandServiceAccountCache.put(contact.getUserId(), contact);
            } else {
                mContactCache.put(contact.getUserId(), contact);
            }
        }
        LogUtils.d(TAG, "init mFriendCache: " + mFriendCache);
        LogUtils.d(TAG, "init mContactCache: " + mContactCache);
        LogUtils.d(TAG, "init mSystemAccountCache: " + mSystemAccountCache);
        LogUtils.d(TAG, "init mServiceAccountCache: " + mServiceAccountCache);
        LogUtils.d(TAG, "init mExpandServiceAccountCache: " + mExpandServiceAccountCache);
    }

    /**
     * Empties every cache, including distances, and drops the DAO references. Calls that write to
     * the database must not run again until init has run again.
     */
    public void release() {
        LogUtils.d(TAG, "release...");
        mFriendCache.clear();
        mContactCache.clear();
        mSystemAccountCache.clear();
        mServiceAccountCache.clear();
        mExpandServiceAccountCache.clear();

        mUserDistance.clear();

        mContactDao = null;
        mContactGroupRobotDao = null;
        mContactServiceAccountDao = null;
    }

    /**
     * Answers only from the caches, with no server fallback. An uncached id yields an empty string
     * rather than null.
     */
    public String getContactName(int userId) {
        Contact contact = getContact(userId);
        return contact == null ? "" : contact.getDisplayName();
    }

    /**
     * Searches friends, then system accounts, then followed service accounts, then expand service
     * accounts, then plain contacts. The first hit wins, so if an id sits in two maps, the earlier
     * one decides the result.
     */
    public Contact getContact(int userId) {
        Contact contact = mFriendCache.get(userId);
        if (contact != null) return contact;
        contact = mSystemAccountCache.get(userId);
        if (contact != null) return contact;
        contact = mServiceAccountCache.get(userId);
        if (contact != null) return contact;
        contact = mExpandServiceAccountCache.get(userId);
        if (contact != null) return contact;

        return mContactCache.get(userId);
    }

    /**
     * On a cache hit, a null callback is tolerated. On a miss, the callback goes unchanged to
     * getContactInfo with the id as a string, and the server answer is not put into the caches
     * here.
     */
    public void getContact(int userId, HttpCallBack<Contact> callBack) {
        Contact contact = getContact(userId);
        if (contact != null) {
            if (callBack != null) callBack.success(contact);
        } else {
            AppLogic.getContactLogic().getContactInfo(String.valueOf(userId), callBack);
        }
    }

    /**
     * The key is compared with both email and phone number across four maps. The plain-contact map
     * is not scanned here, so a key held only there goes to the server.
     */
    public void getContact(String key, HttpCallBack<Contact> callBack) {
        if (TextUtils.isEmpty(key)) {
            // Unlike the int overload, this path calls the callback without a null check, so
            // callers must pass one.
            callBack.error(HttpError.Unknown);
            return;
        }

        for (Contact contact : mFriendCache.values()) {
            if (key.equals(contact.getEmail()) || key.equals(contact.getPhoneNumber())) {
                callBack.success(contact);
                return;
            }
        }
        for (Contact contact : mSystemAccountCache.values()) {
            if (key.equals(contact.getEmail()) || key.equals(contact.getPhoneNumber())) {
                callBack.success(contact);
                return;
            }
        }
        for (Contact contact : mServiceAccountCache.values()) {
            if (key.equals(contact.getEmail()) || key.equals(contact.getPhoneNumber())) {
                callBack.success(contact);
                return;
            }
        }
        for (Contact contact : mExpandServiceAccountCache.values()) {
            if (key.equals(contact.getEmail()) || key.equals(contact.getPhoneNumber())) {
                callBack.success(contact);
                return;
            }
        }
        AppLogic.getContactLogic().getContactInfo(key, callBack);
    }

    public Contact getFriend(int userId) {
        return mFriendCache.get(userId);
    }

    /**
     * Requires both membership in the friend map and user type FRIEND. An entry in the map whose
     * type differs counts as not a friend.
     */
    public boolean isFriend(int userId) {
        Contact contact = mFriendCache.get(userId);
        return contact != null && contact.getUserType() == UserType.FRIEND;
    }

    public void getContactFromService(int userId, HttpCallBack<Contact> callBack) {
        getContactFromService(userId, false, callBack);
    }

    /**
     * Always goes to the server, even on a cache hit; the cache only picks the endpoint.
     * getFriendInfo is used when the cached contact is not external and is a friend, system
     * account, followed service account or the current user. Otherwise getContactInfo is used with
     * the id as a string. For example, an uncached id always takes the getContactInfo route.
     */
    public void getContactFromService(int userId, boolean isShowWrongMessage, HttpCallBack<Contact> callBack) {
        Contact contact = getContact(userId);
        if (contact != null && !contact.isExternal() && (contact.isFriend() || contact.isSystemAccount() || contact.isFollowServiceAccount() || Account.getInstance().isMe(userId))) {
            AppLogic.getContactLogic().getFriendInfo(userId, isShowWrongMessage, callBack);
        } else {
            AppLogic.getContactLogic().getContactInfo(String.valueOf(userId), isShowWrongMessage, callBack);
        }
    }

    /**
     * Needs the contact in some cache map, then reads the matching detail row through the
     * group-robot DAO. It returns null when the contact is not cached or no row matches.
     */
    public GroupRobot getGroupRobot(int userId) {
        Contact contact = getContact(userId);
        return contact != null ? mContactGroupRobotDao.selectByContact(contact) : null;
    }

    /**
     * A cache miss is resolved through getContactFromService. Success is reported only when the
     * returned Contact is actually a GroupRobot instance; any other subtype becomes
     * HttpError.Unknown.
     */
    public void getGroupRobot(final int userId, final HttpCallBack<GroupRobot> callBack) {
        final GroupRobot groupRobot = getGroupRobot(userId);
        if (groupRobot != null) {
            callBack.success(groupRobot);
        } else {
            getContactFromService(userId, new HttpCallBack<Contact>() {
                @Override
                public void success(Contact response) {
                    if (response instanceof GroupRobot) {
                        callBack.success((GroupRobot) response);
                    } else {
                        callBack.error(HttpError.Unknown);
                    }
                }

                @Override
                public void error(HttpError error) {
                    callBack.error(error);
                }
            });
        }
    }

    public ServiceAccount getServiceAccount(int userId) {
        Contact contact = getContact(userId);
        return contact != null ? mContactServiceAccountDao.selectByContact(contact) : null;
    }

    /**
     * Delivers a cached ServiceAccount at once, but still always refreshes from the server. A
     * server success therefore calls success a second time, while a server error is only forwarded
     * when nothing cached was delivered.
     */
    public void getServiceAccount(final int userId, final HttpCallBack<ServiceAccount> callBack) {
        final ServiceAccount serviceAccount = getServiceAccount(userId);
        // A one-element array lets the anonymous callback read the flag, because captured locals
        // must be effectively final.
        final boolean[] isCallback = {false};

        if (serviceAccount != null) {
            callBack.success(serviceAccount);
            isCallback[0] = true;
        }

        getContactFromService(userId, new HttpCallBack<Contact>() {
            @Override
            public void success(Contact response) {
                if (response instanceof ServiceAccount) {
                    callBack.success((ServiceAccount) response);
                } else {
                    callBack.error(HttpError.Unknown);
                }
            }

            @Override
            public void error(HttpError error) {
                if (!isCallback[0]) callBack.error(error);
            }
        });
    }

    /**
     * Null is returned for an empty email or no match. Scan order is friends, system accounts,
     * followed service accounts, then plain contacts; the expand-service-account map is not
     * scanned.
     */
    public Contact getContactByEmail(String email) {
        if (TextUtils.isEmpty(email)) return null;
        for (Contact contact : mFriendCache.values()) {
            if (email.equals(contact.getEmail())) {
                return contact;
            }
        }
        for (Contact contact : mSystemAccountCache.values()) {
            if (email.equals(contact.getEmail())) {
                return contact;
            }
        }
        for (Contact contact : mServiceAccountCache.values()) {
            if (email.equals(contact.getEmail())) {
                return contact;
            }
        }
        for (Contact contact : mContactCache.values()) {
            if (email.equals(contact.getEmail())) {
                return contact;
            }
        }
        return null;
    }

    /**
     * Same scan order and map set as getContactByEmail, matching on phone number instead.
     */
    public Contact getContactByPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return null;
        for (Contact contact : mFriendCache.values()) {
            if (phoneNumber.equals(contact.getPhoneNumber())) {
                return contact;
            }
        }
        for (Contact contact : mSystemAccountCache.values()) {
            if (phoneNumber.equals(contact.getPhoneNumber())) {
                return contact;
            }
        }
        for (Contact contact : mServiceAccountCache.values()) {
            if (phoneNumber.equals(contact.getPhoneNumber())) {
                return contact;
            }
        }
        for (Contact contact : mContactCache.values()) {
            if (phoneNumber.equals(contact.getPhoneNumber())) {
                return contact;
            }
        }
        return null;
    }

    public ArrayList<Contact> getAllFriends() {
        // Returns a new list each call, so callers may change it without touching the cache, but
        // the Contact objects are shared.
        return new ArrayList<>(mFriendCache.values());
    }

    /**
     * Returns only friends whose star flag is set, in the map's iteration order, which is not
     * sorted.
     */
    public ArrayList<Contact> getStarFriends() {
        ArrayList<Contact> starContacts = new ArrayList<>();
        for (Contact contact : mFriendCache.values()) {
            if (contact.isStar()) starContacts.add(contact);
        }
        return starContacts;
    }

    public List<Contact> getFollowServiceAccounts() {
        return new ArrayList<>(mServiceAccountCache.values());
    }

    //根据获取所有app服务号或者主题服务号，true为获取所有app服务号
    public List<Contact> getFollowServiceAccounts(boolean isAppServiceAccount) {
        // Splits followed service accounts by the isAppService flag of their detail row read
        // through getServiceAccount. Contacts with no stored ServiceAccount row are left out of
        // both results. An empty cache returns the fresh empty copy at once.
        ArrayList<Contact> serviceAccountList = new ArrayList<>(mServiceAccountCache.values());
        if (EmptyUtils.isEmpty(serviceAccountList)) {
            return serviceAccountList;
        }
        List<Contact> serviceAccountListResult = new ArrayList<>();
        for (Contact contact : serviceAccountList) {
            ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(contact.getUserId());
            if (serviceAccount == null) continue;
            if (isAppServiceAccount && serviceAccount.isAppService()) {
                serviceAccountListResult.add(contact);
            } else if (!isAppServiceAccount && !serviceAccount.isAppService()) {
                serviceAccountListResult.add(contact);
            }
        }
        return serviceAccountListResult;
    }

    @Deprecated
    public ArrayList<Contact> getAllContacts() {
        // Returns plain, non-categorized contacts only.
        return new ArrayList<>(mContactCache.values());
    }

    /**
     * Collects every categorized contact in the order friends, system, service, expand; plain
     * contacts are excluded.
     */
    public ArrayList<Contact> getSyncContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();

        contacts.addAll(mFriendCache.values());
        contacts.addAll(mSystemAccountCache.values());
        contacts.addAll(mServiceAccountCache.values());
        contacts.addAll(mExpandServiceAccountCache.values());

        return contacts;
    }

    public ArrayList<Contact> getAddressBooks() {
        ArrayList<Contact> addressBooks = new ArrayList<>(mFriendCache.values());
        // Adds the contact with the fixed id 100000001 after the friends, but only when it is
        // present in some cache map.
        if (getContact(100000001) != null) {
            addressBooks.add(getContact(100000001));
        }
        return addressBooks;
    }

    /**
     * Uses the same membership rule as getAddressBooks, but does not require the fixed-id contact
     * to be cached.
     */
    public boolean isAddressBook(Contact contact) {
        return contact.isFriend() || contact.getUserId() == 100000001;
    }

    /**
     * A contact entering one of the four categories is taken out of the plain map. A plain contact
     * is taken out of all four category maps. A contact that changes between two non-plain
     * categories keeps its old entry too, and getContact's search order then decides which entry
     * is returned.
     */
    public void addContact(Contact contact) {
        if (contact == null) return;

        if (contact.isFriend()) {
            mContactCache.remove(contact.getUserId());
            mFriendCache.containsKey(contact.getUserId());
            mFriendCache.put(contact.getUserId(), contact);
        } else if (contact.isSystemAccount()) {
            mContactCache.remove(contact.getUserId());
            mSystemAccountCache.put(contact.getUserId(), contact);
        } else if (contact.isFollowServiceAccount()) {
            mContactCache.remove(contact.getUserId());
            mServiceAccountCache.put(contact.getUserId(), contact);
        } else if (contact.isExpandServiceAccount()) {
            mContactCache.remove(contact.getUserId());
            mExpandServiceAccountCache.put(contact.getUserId(), contact);
        } else {
            mFriendCache.containsKey(contact.getUserId());
            mFriendCache.remove(contact.getUserId());
            mSystemAccountCache.remove(contact.getUserId());
            mServiceAccountCache.remove(contact.getUserId());
            mExpandServiceAccountCache.remove(contact.getUserId());
            mContactCache.put(contact.getUserId(), contact);
        }
        // Fires for every added contact, not only friends, and before the database write.
        if (friendChangeListener != null) {
            friendChangeListener.onChange();
        }
        // The base row is written first. GroupRobot and ServiceAccount instances also get a row in
        // their own detail table, which getGroupRobot and getServiceAccount later read.
        mContactDao.insert(contact);

        if (contact instanceof GroupRobot) {
            mContactGroupRobotDao.insert((GroupRobot) contact);
        } else if (contact instanceof ServiceAccount) {
            mContactServiceAccountDao.insert((ServiceAccount) contact);
        }

        ContactEvent.postEvent(contact.getUserId());
    }

    /**
     * A one-element list is routed to the single-item path. Longer lists update all caches first,
     * then do one batch insert per table and post one event with all ids, in input order and
     * duplicates included.
     */
    public void addContact(List<? extends Contact> contacts) {
        if (EmptyUtils.isEmpty(contacts)) return;
        // Skips the whole batch when init has not run or release has cleared the DAOs.
        if (mContactDao == null) return;

        if (contacts.size() == 1) {
            addContact(contacts.get(0));
        } else {
            boolean isNewFriend = false;
            List<GroupRobot> groupRobots = new ArrayList<>();
            List<ServiceAccount> serviceAccounts = new ArrayList<>();
            List<Integer> userIds = new ArrayList<>();
            for (Contact contact : contacts) {
                if (contact.isFriend()) {
                    mContactCache.remove(contact.getUserId());
                    if (!isNewFriend && !mFriendCache.containsKey(contact.getUserId())) {
                        isNewFriend = true;
                    }
                    mFriendCache.put(contact.getUserId(), contact);
                } else if (contact.isSystemAccount()) {
                    mContactCache.remove(contact.getUserId());
                    mSystemAccountCache.put(contact.getUserId(), contact);
                } else if (contact.isFollowServiceAccount()) {
                    mContactCache.remove(contact.getUserId());
                    mServiceAccountCache.put(contact.getUserId(), contact);
                } else if (contact.isExpandServiceAccount()) {
                    mContactCache.remove(contact.getUserId());
                    mExpandServiceAccountCache.put(contact.getUserId(), contact);
                } else {
                    if (!isNewFriend && mFriendCache.containsKey(contact.getUserId())) {
                        isNewFriend = true;
                    }

                    mFriendCache.remove(contact.getUserId());
                    mSystemAccountCache.remove(contact.getUserId());
                    mServiceAccountCache.remove(contact.getUserId());
                    mExpandServiceAccountCache.remove(contact.getUserId());
                    mContactCache.put(contact.getUserId(), contact);
                }

                // Subtype instances are gathered so their detail rows are written in one batch
                // after the loop. An empty list is still passed to the DAO.
                if (contact instanceof GroupRobot) {
                    groupRobots.add((GroupRobot) contact);
                } else if (contact instanceof ServiceAccount) {
                    serviceAccounts.add((ServiceAccount) contact);
                }
                userIds.add(contact.getUserId());
            }
            // Called once per batch, whatever categories the contacts fell into.
            if (friendChangeListener != null) {
                friendChangeListener.onChange();
            }
            mContactDao.insert(contacts);
            mContactGroupRobotDao.insert(groupRobots);
            mContactServiceAccountDao.insert(serviceAccounts);
            ContactEvent.postEvent(userIds);
        }
    }

    public void removeFriend(int userId) {
        // Ends both the private and the single conversation with this user before the cache and
        // row are removed.
        ConversationMessageManager.getInstance().destroyConversation(userId, ConversationType.PRIVATE_SINGLE, false);
        ConversationMessageManager.getInstance().removeConversation(userId, 0, ConversationType.SINGLE, false);

        removeContact(userId);
    }

    public void removeServiceAccount(int userId) {
        removeContact(userId);
    }

    /**
     * A removed friend stays cached as a plain contact with its alias fields cleared and type
     * NORMAL, so name lookups still resolve. Followed and expand service accounts move to the
     * plain map with type SERVICE_ACCOUNT. System accounts are just dropped from the cache. An id
     * found in none of these returns before any cleanup, row delete or event.
     */
    public void removeContact(int userId) {
        boolean isFriend = true;
        Contact contact = mFriendCache.remove(userId);
        if (contact != null) {
            isFriend = true;

            contact.setAlias(null);
            contact.setAliasPinyinFull(null);
            contact.setAliasPinyinInitial(null);
            contact.setUserType(UserType.NORMAL);
            mContactCache.put(userId, contact);

            if (friendChangeListener != null) {
                friendChangeListener.onChange();
            }
        } else {
            isFriend = false;

            Contact contactService = mServiceAccountCache.remove(userId);
            if (contactService != null) {
                contactService.setUserType(UserType.SERVICE_ACCOUNT);
                mContactCache.put(userId, contactService);
            } else {
                Contact contactSystem = mSystemAccountCache.remove(userId);
                if (contactSystem == null) {
                    contactService = mExpandServiceAccountCache.remove(userId);
                    if (contactService == null) {
                        return;
                    } else {
                        contactService.setUserType(UserType.SERVICE_ACCOUNT);
                        mContactCache.put(userId, contactService);
                    }
                }
            }
        }
        // isFriend is false on every non-friend path, so the friend-request cleanup and the
        // company-member exemption in removeContactCorrelation apply only to removed friends.
        removeContactCorrelation(userId, isFriend);

        // The database row is deleted even though the plain-map entry stays in memory, so after
        // release and init the contact is no longer known.
        mContactDao.deleteContact(userId);
        ContactEvent.postEvent(userId);
    }

    /**
     * Applies the same per-id rules as removeContact. Ids not found are skipped only for
     * correlation cleanup; the whole list still goes to deleteContact and the event. The listener
     * fires once per removed friend.
     */
    public void removeContact(List<Integer> userIds) {
        if (EmptyUtils.isEmpty(userIds)) return;
        for (int userId : userIds) {
            boolean isFriend = true;
            Contact contact = mFriendCache.remove(userId);
            if (contact != null) {
                isFriend = true;

                contact.setAlias(null);
                contact.setAliasPinyinFull(null);
                contact.setAliasPinyinInitial(null);
                contact.setUserType(UserType.NORMAL);
                mContactCache.put(userId, contact);
                if (friendChangeListener != null) {
                    friendChangeListener.onChange();
                }
            } else {
                isFriend = false;
                Contact contactService = mServiceAccountCache.remove(userId);
                if (contactService != null) {
                    contactService.setUserType(UserType.SERVICE_ACCOUNT);
                    mContactCache.put(userId, contactService);
                } else {
                    Contact contactSystem = mSystemAccountCache.remove(userId);
                    if (contactSystem == null) {
                        contactService = mExpandServiceAccountCache.remove(userId);
                        if (contactService != null) {
                            contactService.setUserType(UserType.SERVICE_ACCOUNT);
                            mContactCache.put(userId, contactService);
                        } else {
                            continue;
                        }
                    }
                }
            }
            removeContactCorrelation(userId, isFriend);
        }

        mContactDao.deleteContact(userIds);
        ContactEvent.postEvent(userIds);
    }

    public void removeAllContacts() {
        // The early return looks only at the friend, system and service maps. If just expand
        // service accounts remain, nothing is cleared.
        if (EmptyUtils.isEmpty(mFriendCache) && EmptyUtils.isEmpty(mSystemAccountCache) && EmptyUtils.isEmpty(mServiceAccountCache)) {
            return;
        }

        List<Integer> userIds = new ArrayList<>();

        //删除联系人关联
        for (Contact contact : mFriendCache.values()) {
            contact.setAlias(null);
            contact.setAliasPinyinFull(null);
            contact.setAliasPinyinInitial(null);
            contact.setUserType(UserType.NORMAL);
            mContactCache.put(contact.getUserId(), contact);
            removeContactCorrelation(contact.getUserId(), true);
            userIds.add(contact.getUserId());
        }
        mFriendCache.clear();

        for (Contact contactService : mServiceAccountCache.values()) {
            contactService.setUserType(UserType.SERVICE_ACCOUNT);
            mContactCache.put(contactService.getUserId(), contactService);
            removeContactCorrelation(contactService.getUserId(), false);
            userIds.add(contactService.getUserId());
        }
        mServiceAccountCache.clear();

        for (Contact contactSystem : mSystemAccountCache.values()) {
            removeContactCorrelation(contactSystem.getUserId(), false);
            userIds.add(contactSystem.getUserId());
        }
        mSystemAccountCache.clear();

        for (Contact contactExpandService : mExpandServiceAccountCache.values()) {
            contactExpandService.setUserType(UserType.SERVICE_ACCOUNT);
            mContactCache.put(contactExpandService.getUserId(), contactExpandService);
            removeContactCorrelation(contactExpandService.getUserId(), false);
            userIds.add(contactExpandService.getUserId());
        }
        mExpandServiceAccountCache.clear();

        // Deletes every contact row in one call, including plain contacts.
        mContactDao.deleteAllContacts();
        ContactEvent.postEvent(userIds);
    }

    /**
     * For a friend, any pending friend-request notice is always removed. If the user is also a
     * company member, the contact setting and single conversation are kept. Non-friends always
     * lose both.
     */
    private void removeContactCorrelation(int userId, boolean isFriend) {
        if (isFriend) {
            NoticeManager.getInstance().removeNoticeFriendRequest(userId);
            if (CompanyManager.getInstance().isCompanyMember(userId)) return;
        }
        ContactSettingManager.getInstance().removeContactSetting(userId, false);
        ConversationMessageManager.getInstance().removeConversation(userId, 0, ConversationType.SINGLE, false);
    }

    /**
     * The cached contact's join flag is checked first. A contact not cached or not joined falls
     * back to the join state of a company member with the same user id.
     */
    public boolean isJoin(int userId) {
        Contact contact = getContact(userId);
        if (contact != null && contact.isJoin()) {
            return true;
        }
        //多老板关系里带有注册状态
        CompanyMember member = CompanyManager.getInstance().getOneMemberByUserId(userId);
        return member != null && member.isJoined();
    }

    /**
     * Each value is divided by 1000 before storing, so 2500 is kept as 2.5. A later report for the
     * same user overwrites the earlier one, and entries are removed only by release.
     */
    public void addUserDistance(List<HttpDataStructure.HttpUserPositionInfo> userPositionList) {
        for (HttpDataStructure.HttpUserPositionInfo userPositionInfo : userPositionList) {
            double distance = userPositionInfo.getDistance();
            mUserDistance.put(userPositionInfo.getUserId(), distance / 1000);
        }
    }

    public boolean hasUserDistance(int userId) {
        return mUserDistance.containsKey(userId);
    }

    /**
     * -1 marks an unknown distance. The map cannot hold null values, so the null check only covers
     * an entry cleared between containsKey and get, for example by release.
     */
    public double getUserDistance(int userId) {
        if (mUserDistance.containsKey(userId)) {
            Double distance = mUserDistance.get(userId);
            if (distance == null) {
                return -1;
            }
            return distance;
        }
        return -1;
    }

    /**
     * Passing null stops all notifications.
     */
    public void setOnFriendChangeListener(OnFriendChangeListener listener) {
        this.friendChangeListener = listener;
    }

    public interface OnFriendChangeListener {
        void onChange();
    }
}
