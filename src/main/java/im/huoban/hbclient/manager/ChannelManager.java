/*
 * Keeps in-memory maps of channel info, member lists and the pinyin of channel names, loaded from
 * ChannelDao by init and written back to the database on each add. It also maps virtual
 * conversation ids of zero or less to a real conversationId and customerId pair, persisted through
 * ChannelIdDao and used by CIDManager. init must run before the add methods or
 * getVirtualConversationId, because the DAOs are assigned there; release clears every map and
 * nulls both DAOs. The name, avatar and search helpers combine channel info with the customer's
 * contact, and start a contact fetch when it is not cached.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.database.dao.ChannelDao;
import im.huoban.hbclient.database.dao.ChannelIdDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.DataVersion;
import im.huoban.hbclient.model.event.ChannelEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ChannelIdInfo;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {
    private static final String TAG = "ChannelManager";

    private final static ChannelManager sIntance = new ChannelManager();

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return sIntance;
    }

    private ChannelDao mChannelDao;
    private ChannelIdDao mChannelIdDao;

    /**
     * Virtual id mapped to {real conversationId, customerId}; filled from the database at init and
     * by getVirtualConversationId.
     */
    private final ConcurrentHashMap<Integer, int[]> mChannelConversation = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<Integer, HttpDataStructure.HttpChannelInfo> mChannelInfoMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, List<HttpDataStructure.HttpChannelMemberInfo>> mChannelMemberListMap = new ConcurrentHashMap<>();
    /**
     * Pinyin maps keyed by channel id, written only by putChannelInfo and read by
     * searchChannelConversationName.
     */
    private final ConcurrentHashMap<Integer, String> mChannelNamePinYinFullMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, String> mChannelNamePinYinInitialMap = new ConcurrentHashMap<>();

    public void init() {
        LogUtils.d(TAG, "init...");

        mChannelDao = DBManager.getInstance().getDao(ChannelDao.class);
        mChannelIdDao = DBManager.getInstance().getDao(ChannelIdDao.class);

        // Reloads earlier pairs so virtual ids from past sessions still resolve to real ones.
        List<ChannelIdInfo> channelIdInfos = mChannelIdDao.selectAll();
        for (ChannelIdInfo channelIdInfo : channelIdInfos) {
            mChannelConversation.put(channelIdInfo.getChannelId(),
                    new int[]{channelIdInfo.getConversationId(),
                            channelIdInfo.getCustomerId()});
        }

        // On a version mismatch with an empty table, the current version is stored and init
        // returns early, because there is nothing to load. With rows present, every distinct
        // channel id is sent for a batch refresh and the version is not updated here.
        boolean version = UserSharedPreferences.getInstance().isDataChannelVersionEqual();
        if (!version) {
            // 去同步数据库中渠道信息，更新数据
            List<HttpDataStructure.HttpChannelAllInfo> channelAllInfoList = mChannelDao.selectAll();
            if (EmptyUtils.isEmpty(channelAllInfoList)) {
                UserSharedPreferences.getInstance().setDataChannelVersion(DataVersion.CHANNEL.getVersion());
                return;
            } else {
                List<Integer> channelIdList = new ArrayList<>();
                for (HttpDataStructure.HttpChannelAllInfo channelAllInfo : channelAllInfoList) {
                    // Linear scan of the list collected so far, so each channel id is requested
                    // once.
                    if (channelIdList.contains(channelAllInfo.getChannelInfo().getChannelId())) {
                        continue;
                    }
                    channelIdList.add(channelAllInfo.getChannelInfo().getChannelId());
                }

                if (!EmptyUtils.isEmpty(channelIdList)) {
                    AppLogic.getChannelLogic().batchGetChannelAllInfo(channelIdList);
                }
            }
        }

        // Loads whatever the table holds now into the maps.
        List<HttpDataStructure.HttpChannelAllInfo> channelAllInfoList = mChannelDao.selectAll();
        for (HttpDataStructure.HttpChannelAllInfo channelAllInfo : channelAllInfoList) {
            // Rows without channel info are skipped because the map key comes from that info.
            if (!channelAllInfo.hasChannelInfo()) continue;

            HttpDataStructure.HttpChannelInfo channelInfo = channelAllInfo.getChannelInfo();
            putChannelInfo(channelInfo);
            mChannelMemberListMap.put(channelInfo.getChannelId(), channelAllInfo.getChannelMembersList());
        }

        LogUtils.d(TAG, "init mChannelInfoMap: " + mChannelInfoMap);
        LogUtils.d(TAG, "init mChannelMemberListMap: " + mChannelMemberListMap);
    }

    public void release() {
        LogUtils.d(TAG, "release...");
        mChannelConversation.clear();
        mChannelInfoMap.clear();
        mChannelMemberListMap.clear();
        mChannelNamePinYinFullMap.clear();
        mChannelNamePinYinInitialMap.clear();

        mChannelDao = null;
        mChannelIdDao = null;
    }

    /* --------------------------------------------- 数据业务 ---------------------------------------- */

    // 获取第一个元素为 conversationId，第二个元素为 customerId
    // 这个方法不会请求网络
    public int[] getRealConversationId(int conversationId) {
        return getRealConversationId(conversationId, ConversationType.CHANNEL);
    }

    /**
     * Only CHANNEL ids of zero or less go through the map, and an unknown one returns null. Every
     * other id comes back as {id, 0}: for example, 57 gives {57, 0}, so callers read index 0 as
     * the channel id and index 1 as the customer.
     */
    public int[] getRealConversationId(int conversationId, ConversationType type) {
        if (type == ConversationType.CHANNEL && conversationId <= 0) {
            // conversationId > 0 不需要转换
            return mChannelConversation.get(conversationId);
        }
        return new int[]{conversationId, 0};
    }

    public int getVirtualConversationId(int conversationId, int customerId) {
        return getVirtualConversationId(conversationId, customerId, ConversationType.CHANNEL);
    }

    public int getVirtualConversationId(int conversationId, int customerId, ConversationType type) {
        // Returns 0 before init or after release.
        if (mChannelIdDao == null) return 0;

        if (type == ConversationType.CHANNEL && customerId != 0) {
            // conversationId < 0 已是虚拟 id，不需要转换
            if (conversationId < 0) return conversationId;

            // The negated absolute hash is never positive (Integer.MIN_VALUE stays negative), and
            // the same pair always yields the same id. Each call re-stores the pair in the map and
            // in the database.
            int vId = -Math.abs((conversationId + "-" + customerId).hashCode());
            mChannelConversation.put(vId, new int[]{conversationId, customerId});
            mChannelIdDao.insert(new ChannelIdInfo(vId, customerId, conversationId));
            return vId;
        }
        return conversationId;
    }

    /* --------------------------------------------- 业务逻辑 ----------------------------------------- */

    public void syncChannelInfo(int channelId) {
        // The sync methods only start requests with no callback passed, and return at once.
        AppLogic.getChannelLogic().getChannelInfo(channelId, null);
    }

    public void syncChannelAllInfo(int channelId) {
        AppLogic.getChannelLogic().getChannelAllInfo(channelId, null);
    }

    public void syncChannelMemberInfo(int channelId) {
        AppLogic.getChannelLogic().getChannelMemberInfo(channelId, null);
    }

    /* --------------------------------------------- 对外接口 ----------------------------------------- */

    public HttpDataStructure.HttpChannelInfo getChannelInfo(int conversationId) {
        // Index 0 of the resolved pair is the channel id, which keys mChannelInfoMap.
        int[] ids = getRealConversationId(conversationId);
        if (ids != null && ids.length > 0) {
            int channelId = ids[0];
            return mChannelInfoMap.get(channelId);
        }
        return null;
    }

    /**
     * Linear scan; returns null when the channel has no cached members or the user is not among
     * them.
     */
    public HttpDataStructure.HttpChannelMemberInfo getChannelMemberInfo(int channelId, int userId) {
        List<HttpDataStructure.HttpChannelMemberInfo> memberInfoList = mChannelMemberListMap.get(channelId);
        if (memberInfoList != null) {
            for (HttpDataStructure.HttpChannelMemberInfo memberInfo : memberInfoList) {
                if (memberInfo.getUserId() == userId) {
                    return memberInfo;
                }
            }
        }
        return null;
    }

    /**
     * Caches the info with its name's pinyin, computed once here so searchChannelConversationName
     * does not convert names on each keystroke.
     */
    private void putChannelInfo(HttpDataStructure.HttpChannelInfo channelInfo) {
        int channelId = channelInfo.getChannelId();
        mChannelInfoMap.put(channelId, channelInfo);
        mChannelNamePinYinFullMap.put(channelId, PinyinUtils.getFullLetter(channelInfo.getChannelName()));
        mChannelNamePinYinInitialMap.put(channelId, PinyinUtils.getFirstLetterString(channelInfo.getChannelName()));
    }

    /**
     * Keeps any cached member list in the stored row, so replacing the info does not drop its
     * members.
     */
    public void addChannelInfo(HttpDataStructure.HttpChannelInfo channelInfo) {
        int channelId = channelInfo.getChannelId();
        putChannelInfo(channelInfo);

        List<HttpDataStructure.HttpChannelMemberInfo> channelMemberInfoList = mChannelMemberListMap.get(channelId);
        HttpDataStructure.HttpChannelAllInfo.Builder builder = HttpDataStructure.HttpChannelAllInfo.newBuilder();
        builder.setChannelInfo(channelInfo);
        if (channelMemberInfoList != null) {
            builder.addAllChannelMembers(channelMemberInfoList);
        }
        mChannelDao.insert(builder.build());

        new ChannelEvent(ChannelEvent.CHANNEL_INFO_MODIFY).post();
    }

    /**
     * Replaces both info and members in memory and in the database, then notifies listeners.
     */
    public void addChannelAllInfo(HttpDataStructure.HttpChannelAllInfo channelAllInfo) {
        int channelId = channelAllInfo.getChannelInfo().getChannelId();
        putChannelInfo(channelAllInfo.getChannelInfo());
        mChannelMemberListMap.put(channelId, channelAllInfo.getChannelMembersList());
        mChannelDao.insert(channelAllInfo);

        new ChannelEvent(ChannelEvent.CHANNEL_INFO_MODIFY).post();
    }

    /**
     * If no info is cached yet, the row is stored without channel info, and init later skips such
     * rows when loading.
     */
    public void addChannelMemberInfo(int channelId, List<HttpDataStructure.HttpChannelMemberInfo> channelMemberInfoList) {
        mChannelMemberListMap.put(channelId, channelMemberInfoList);

        HttpDataStructure.HttpChannelInfo channelInfo = mChannelInfoMap.get(channelId);

        HttpDataStructure.HttpChannelAllInfo.Builder builder = HttpDataStructure.HttpChannelAllInfo.newBuilder();
        if (channelInfo != null) {
            builder.setChannelInfo(channelInfo);
        }
        builder.addAllChannelMembers(channelMemberInfoList);
        mChannelDao.insert(builder.build());

        new ChannelEvent(ChannelEvent.CHANNEL_INFO_MODIFY).post();
    }

    /**
     * For a positive id, the customer is 0, so only a contactId of 0 matches.
     */
    public boolean isCustomer(int conversationId, int contactId) {
        int[] ids = getRealConversationId(conversationId);
        if (ids != null) {
            int customerId = ids[1];
            if (customerId == contactId)
                return true;
        }
        return false;
    }

    /* ------------------------------------------ 特殊对外业务 ------------------------------------------ */

    // 专用于组装渠道名称（联系人名称-渠道名称）
    public String getChannelConversationName(int conversationId) {
        HttpDataStructure.HttpChannelInfo channelInfo = getChannelInfo(conversationId);
        // Fallback label when neither channel info nor a mapping is known.
        if (channelInfo == null) return "客服系统";
        String channelName = channelInfo.getChannelName();

        int[] ids = getRealConversationId(conversationId);
        if (ids == null) return "客服系统";

        int customerId = ids[1];

        // Another user's conversation shows "contact-channel" once the contact is cached. Until
        // then the plain channel name is used and a fetch is started, so a later call can return
        // the combined name.
        if (!Account.getInstance().isMe(customerId)) {
            Contact contact = ContactManager.getInstance().getContact(customerId);
            if (contact == null) {
                ContactManager.getInstance().getContactFromService(customerId, null);
            } else {
                channelName = contact.getDisplayName() + "-" + channelName;
            }
        }

        return channelName;
    }

    // 专用于搜索渠道名称
    public boolean searchChannelConversationName(Conversation conversation, String kw) {
        // Writes the combined pinyin into the conversation's caches as a side effect, whether or
        // not the keyword matches.
        if (StringUtils.isEmpty(kw) || conversation == null) return false;

        int conversationId = conversation.getConversationId();
        HttpDataStructure.HttpChannelInfo channelInfo = getChannelInfo(conversationId);
        if (channelInfo == null) return false;

        String channelName = channelInfo.getChannelName();

        int[] ids = getRealConversationId(conversationId);
        if (ids == null) return false;

        // Channel pinyin is precomputed by putChannelInfo; the contact part is joined with "-" in
        // the same order as the display name.
        String channelNamePinyinFull = mChannelNamePinYinFullMap.get(channelInfo.getChannelId());
        String channelNamePinyinInitial = mChannelNamePinYinInitialMap.get(channelInfo.getChannelId());

        int customerId = ids[1];

        if (!Account.getInstance().isMe(customerId)) {
            Contact contact = ContactManager.getInstance().getContact(customerId);
            if (contact == null) {
                ContactManager.getInstance().getContactFromService(customerId, null);
            } else {
                channelName = contact.getDisplayName() + "-" + channelName;
                channelNamePinyinFull = PinyinUtils.createPinyinConnect(contact.getDisplayNamePinyinFull(), "-", channelNamePinyinFull);
                channelNamePinyinInitial = PinyinUtils.createPinyinConnect(contact.getDisplayNamePinyinInitial(), "-", channelNamePinyinInitial);
            }
        }

        conversation.setChannelNamePinyinFullCache(channelNamePinyinFull);
        conversation.setChannelNamePinyinInitialCache(channelNamePinyinInitial);

        if (channelName.contains(kw)) return true;

        // The raw keyword is tried against the displayed name first; only the pinyin checks use
        // the upper-cased keyword, and a non-null index means a match.
        kw = kw.toUpperCase();
        if (StringUtils.indexOf(channelNamePinyinFull, kw, (char) 0) != null) return true;
        if (StringUtils.indexOf(channelNamePinyinInitial, kw, (char) 0) != null) return true;

        return false;
    }

    // 专用于组装渠道头像
    public String getChannelConversationAvatar(int conversationId) {
        HttpDataStructure.HttpChannelInfo channelInfo = getChannelInfo(conversationId);
        if (channelInfo == null) return "";
        String channelAvatar = channelInfo.getAvatarUrl();

        int[] ids = getRealConversationId(conversationId);
        if (ids == null) return "";

        int customerId = ids[1];

        // The current user counts as a channel member when any cached member's userId is theirs.
        List<HttpDataStructure.HttpChannelMemberInfo> channelMemberInfoList = mChannelMemberListMap.get(channelInfo.getChannelId());
        boolean isChannelMember = false;
        if (!EmptyUtils.isEmpty(channelMemberInfoList)) {
            for (HttpDataStructure.HttpChannelMemberInfo channelMemberInfo : channelMemberInfoList) {
                if (channelMemberInfo != null && Account.getInstance().isMe(channelMemberInfo.getUserId())) {
                    isChannelMember = true;
                    break;
                }
            }
        }

        // The channel avatar is shown only when the current user is the customer and not a member.
        // In every other case the customer's thumbnail is used, falling back to the channel avatar
        // while the contact is fetched.
        if (!isChannelMember && Account.getInstance().isMe(customerId)) {
            return channelAvatar;
        } else {
            Contact contact = ContactManager.getInstance().getContact(customerId);
            if (contact == null) {
                ContactManager.getInstance().getContactFromService(customerId, null);
            } else {
                channelAvatar = contact.getThumbAvatarUrl();
            }
        }

        return channelAvatar;
    }

    public boolean isWecomChannel(int conversationId) {
        HttpDataStructure.HttpChannelInfo channelInfo = getChannelInfo(conversationId);
        if (channelInfo == null) {
            return false;
        }

        // False when the channel info is not cached, whatever its real type.
        return channelInfo.getChannelType() == CommonProtocol.CommonCSChannelType.CommonCSChannelTypeWecom;
    }

    /**
     * Uses only the cached member list, so it returns false for channels whose members are not
     * loaded.
     */
    public boolean meIsChannelMemberInChannelId(int channelId) {
        List<HttpDataStructure.HttpChannelMemberInfo> channelMemberInfoList = mChannelMemberListMap.get(channelId);

        if (!EmptyUtils.isEmpty(channelMemberInfoList)) {
            for (HttpDataStructure.HttpChannelMemberInfo channelMemberInfo : channelMemberInfoList) {
                if (channelMemberInfo != null && Account.getInstance().isMe(channelMemberInfo.getUserId())) {
                    return true;
                }
            }
        }

        return false;
    }
}
