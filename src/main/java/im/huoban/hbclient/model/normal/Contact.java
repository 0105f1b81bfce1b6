/*
 * Holds one user's profile as received from the server, plus local derived data, and rebuilds the
 * protobuf user record from it. Text getters turn null into an empty string. The pinyin getters
 * compute name and alias pinyin on first use and keep the result in fields. Per-user settings
 * (top, star, mute, background, online state and an external user's alias) are not stored here:
 * each call looks them up by userId in ContactSettingManager, so results follow that manager's
 * current state. Join, super-admin and permission flags share one int bit field, and the Letter
 * methods delegate to the display-name methods, which prefer the alias over the name.
 */
package im.huoban.hbclient.model.normal;

import android.text.TextUtils;

import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.other.Letter;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.utils.PinyinUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人模型类，缓存姓名和别名的拼音
 * -----------------------------
 * 属性包括两类：
 * 一类是接口中基本属性， 一类是本地属性
 */
public class Contact implements Letter, Serializable {

    /**
     * 用户ID
     */
    protected int userId;

    /**
     * 用户类型
     */
    private UserType userType;

    /**
     * 用户性别
     */
    private CommonProtocol.CommonUserGender gender;

    /**
     * 用户昵称
     */
    private String name;

    /**
     * 用户别名
     */
    private String alias;

    /**
     * 用户所在地区
     */
    private String region;

    /**
     * 用户签名
     */
    private String signature;

    /**
     * 用户的账号
     */
    private String account;

    /**
     * 用户手机号码
     */
    private String phoneNumber;

    /**
     * 用户邮箱信息
     */
    private String email;

    /**
     * 用户信息版本
     */
    private long version;

    /**
     * 用户头像版本
     */
    private long avatarVersion;

    /**
     * 用户的联系人设置的版本号
     */
    private long contactSettingsVersion;

    /**
     * 姓名的全拼
     */
    private String namePinyinFull;

    /**
     * 姓名的拼音首字母
     */
    private String namePinyinInitial;

    /**
     * 别名的全拼
     */
    private String aliasPinyinFull;

    /**
     * 别名的拼音首字母
     */
    private String aliasPinyinInitial;

    /**
     * 用于保存用户的部分状态，每个状态占一位
     *
     * 位      |  值  |  意义
     * 0          1               是否加入
     * 8          256             是否超级管理员
     * 9          512             是否获取权限列表
     */
    private int stateInfo;

    private static final int STATE_FLAG = -1; // 不可改变
    /**
     * Each flag is a single bit of stateInfo (1 is bit 0, 256 is bit 8, 512 is bit 9), so the
     * flags can be set and cleared independently through setStateValue.
     */
    public static final int STATE_IS_JOIN = 1; // 是否加入
    public static final int STATE_IS_SUPER_ADMIN = 256; // 是否超级管理员
    public static final int STATE_PERMISSION_SUPPORT = 512; // 是否获取权限列表

    /** 用户扩展信息: 来源标题 */
    private String sourceTitle;

    /** 用户扩展信息: 来源URL */
    private String sourceUrl;

    /** 推荐的id */
    private int myExternalUserId;

    /** 非本地维护字段: 是否是外部用户 */
    private boolean isExternal;

    /** 非本地维护字段:是否在联系人黑名单列表*/
    private boolean isInContactBlackList;

    /*******************    扩展信息    *******************/
    private String introduction;    // 个性签名
    private String achievement;     // 个人成就
    private String skill;           // 个人技能
    /*******************    扩展信息结束    *******************/

    /*******************    个人认证    *******************/
    private String authTag;          // 认证标签 [如：高新创业者|列表顶部多一行标签]
    /**
     * Package-private with no initializer, so it is null until setAuthExtensions runs; after that
     * it always holds a list, because the setter stores a copy or an empty list.
     */
    List<HttpDataStructure.HttpUserAuthInfoExtension> authExtensions; // 认证信息 [如：XXX证书  |  证书码：XXX|认证标签点击后的响应页面]
    /**
     * Stored by reference; equals compares it with its own equals, and convertHttpUserInfo adds it
     * only when non-null.
     */
    HttpDataStructure.HttpUserStatisticInfoExtension statisticExtension;    // 统计信息

    /**
     * Same rule as authExtensions: null until its setter runs, then a copied or empty list.
     */
    List<HttpDataStructure.HttpUserAuthExtension> authExtensionItems;    // detail认证信息

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public CommonProtocol.CommonUserGender getGender() {
        // A missing gender is reported as Undefined, so equals and cloneToContact treat null and
        // Undefined as the same value.
        if (gender == null) {
            return CommonProtocol.CommonUserGender.CommonUserGenderUndefined;
        }
        return gender;
    }

    public void setGender(CommonProtocol.CommonUserGender gender) {
        this.gender = gender;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        // For an external contact the stored alias field is ignored: the alias is looked up by
        // both userId and myExternalUserId. Every method that calls getAlias (display name,
        // equals, clone, proto conversion) therefore follows ContactSettingManager for such users.
        if (isExternal()) { // 外部用户的别名由联系人设置管理
            return ContactSettingManager.getInstance().getExternalAlias(getUserId(), getMyExternalUserId());
        }
        return alias == null ? "" : alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSignature() {
        return signature == null ? "" : signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public long getContactSettingsVersion() {
        return contactSettingsVersion;
    }

    public void setContactSettingsVersion(long contactSettingsVersion) {
        this.contactSettingsVersion = contactSettingsVersion;
    }

    public String getNamePinyinFull() {
        // Caches on first use: the pinyin of the name field is computed once and then returned
        // until setNamePinyinFull replaces it. setName does not clear it, so after a rename the
        // old pinyin stays until the cache is reset. An empty cached value counts as missing and
        // is recomputed on every call.
        if (!TextUtils.isEmpty(namePinyinFull)) {
            return namePinyinFull;
        } else {
            if (!TextUtils.isEmpty(name)) {
                namePinyinFull = PinyinUtils.getFullLetter(name);
                return namePinyinFull;
            } else {
                return "";
            }
        }
    }

    public void setNamePinyinFull(String namePinyinFull) {
        this.namePinyinFull = namePinyinFull;
    }

    public String getNamePinyinInitial() {

        // Same caching rule as getNamePinyinFull, but it stores the string of first letters.
        if (!TextUtils.isEmpty(namePinyinInitial)) {
            return namePinyinInitial;
        } else {
            if (!TextUtils.isEmpty(name)) {
                namePinyinInitial = PinyinUtils.getFirstLetterString(name);
                return namePinyinInitial;
            } else {
                return "";
            }
        }
    }

    public void setNamePinyinInitial(String namePinyinInitial) {
        this.namePinyinInitial = namePinyinInitial;
    }

    public String getAliasPinyinFull() {

        if (!TextUtils.isEmpty(aliasPinyinFull)) {
            return aliasPinyinFull;
        } else {
            // Reads the alias field directly, not getAlias(), so for an external contact the
            // pinyin comes from the stored field and not from the alias held by
            // ContactSettingManager. With no cache and no alias it returns "" and leaves the cache
            // null.
            if (!TextUtils.isEmpty(alias)) {
                aliasPinyinFull = PinyinUtils.getFullLetter(alias);
            }
            return aliasPinyinFull == null ? "" : aliasPinyinFull;
        }
    }

    public void setAliasPinyinFull(String aliasPinyinFull) {
        this.aliasPinyinFull = aliasPinyinFull;
    }

    public String getAliasPinyinInitial() {

        if (!TextUtils.isEmpty(aliasPinyinInitial)) {
            return aliasPinyinInitial;
        } else {
            // Same as getAliasPinyinFull: it uses the raw alias field and returns "" when neither
            // the cache nor the field has text.
            if (!TextUtils.isEmpty(alias)) {
                aliasPinyinInitial = PinyinUtils.getFirstLetterString(alias);
            }
            return aliasPinyinInitial == null ? "" : aliasPinyinInitial;
        }
    }

    public void setAliasPinyinInitial(String aliasPinyinInitial) {
        this.aliasPinyinInitial = aliasPinyinInitial;
    }

    /**
     * 获取头像的url地址
     */
    public String getAvatarUrl() {
        // Nothing is cached here; ServerConfig builds the URL from userId and avatarVersion on
        // every call, so a new avatarVersion is reflected at once.
        return ServerConfig.getInstance().getContactAvatarUrl(userId, avatarVersion);
    }

    /**
     * 获取缩略头像的url地址
     */
    public String getThumbAvatarUrl() {
        return ServerConfig.getInstance().getContactThumbAvatarUrl(userId, avatarVersion);
    }

    /**
     * 获取联系人的背景路径
     */
    public String getBackground() {
        return ContactSettingManager.getInstance().getBackgroundPath(userId);
    }

    /**
     * 判断联系人是否置顶
     */
    public boolean isTop() {
        // Like the other settings checks, this asks ContactSettingManager by userId on each call;
        // the value is never stored in the contact, and cloneToContact and equals ignore it.
        return ContactSettingManager.getInstance().isTopUser(userId);
    }

    /**
     * 判断联系人是否置顶一对一（私聊置顶）
     */
    public boolean isPrivateTop() {
        return ContactSettingManager.getInstance().isPrivateTopUser(userId);
    }

    /**
     * 判断联系人是否加星
     */
    public boolean isStar() {
        return ContactSettingManager.getInstance().isStartUser(userId);
    }

    /**
     * 判断是否免打扰
     */
    public boolean isMuteNotifications() {
        return ContactSettingManager.getInstance().isMuteNotificationUser(userId);
    }

    /**
     * A contact keeps no manual account edit flag, so this is false; the account overrides it.
     */
    public boolean isManualModifyAccount() {
        return false;
    }

    /**
     * 判断是否单独设置了新消息通知
     */
    public boolean isPrivateMuteNotifications() {
        return ContactSettingManager.getInstance().isPrivateMuteNotificationUser(userId);
    }

    /**
     * 获取联系人离线的时间戳
     */
    public long getOfflineTimestamp() {
        // Returns 0 when the manager has no online record for this user.
        ContactOnlineInfo status = ContactSettingManager.getInstance().getContactOnlineInfo(userId);
        return status == null ? 0 : status.getOfflineTime();
    }

    /**
     * 获取联系人状态
     */
    public OnlineState getOnlineStatus() {
        // Returns null when there is no online record, unlike ContactOnlineInfo.getOnlineState,
        // which falls back to OFFLINE; callers must handle null.
        ContactOnlineInfo status = ContactSettingManager.getInstance().getContactOnlineInfo(userId);
        return status == null ? null : status.getOnlineState();
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getMyExternalUserId() {
        return myExternalUserId;
    }

    public void setMyExternalUserId(int myExternalUserId) {
        this.myExternalUserId = myExternalUserId;
    }

    /*******************    扩展信息相关接口    *******************/
    public String getIntroduction() {
        return StringUtils.null2Empty(introduction);
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAchievement() {
        return StringUtils.null2Empty(achievement);
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getSkill() {
        return StringUtils.null2Empty(skill);
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getAuthTag() {
        return StringUtils.null2Empty(authTag);
    }

    public void setAuthTag(String authTag) {
        this.authTag = authTag;
    }

    public List<HttpDataStructure.HttpUserAuthInfoExtension> getAuthExtensions() {
        return authExtensions;
    }

    public void setAuthExtensions(List<HttpDataStructure.HttpUserAuthInfoExtension> authExtensions) {
        // A copy is stored, so later changes to the caller's list do not reach this contact. A
        // null argument becomes an empty list.
        if (authExtensions == null) {
            this.authExtensions = new ArrayList<>();
        } else {
            this.authExtensions = new ArrayList<>(authExtensions);
        }
    }

    public HttpDataStructure.HttpUserStatisticInfoExtension getStatisticExtension() {
        return statisticExtension;
    }

    public void setStatisticExtension(HttpDataStructure.HttpUserStatisticInfoExtension statisticExtension) {
        this.statisticExtension = statisticExtension;
    }

    public List<HttpDataStructure.HttpUserAuthExtension> getAuthExtensionItems() {
        return authExtensionItems;
    }

    public void setAuthExtensionItems(List<HttpDataStructure.HttpUserAuthExtension> authExtensionItems) {
        if (authExtensionItems == null) {
            this.authExtensionItems = new ArrayList<>();
        } else {
            this.authExtensionItems = new ArrayList<>(authExtensionItems);
        }
    }

    /*******************    扩展信息相关接口结束    *******************/

    /**
     * 获得显示名
     */
    public String getDisplayName() {
        // A non-empty alias wins; otherwise the name is used, which is "" when unset. For an
        // external contact each getAlias call queries ContactSettingManager, and this method calls
        // it twice.
        if (!TextUtils.isEmpty(getAlias())) {
            return getAlias();
        }
        return getName();
    }

    /**
     * 获得显示名全拼
     */
    public String getDisplayNamePinyinFull() {
        return getDisplayNamePinyinFull(false);
    }

    public String getDisplayNamePinyinFull(boolean isHasRemark) {
        // Choice order: the signed-in user always uses their own name pinyin and ignores the
        // alias. Otherwise a non-empty getAlias() selects the alias pinyin. With isHasRemark, the
        // company member's pinyin is used when the member has a non-empty name. The contact's own
        // name pinyin is the last fallback.
        if (Account.getInstance().isMe(getUserId())) {
            return getNamePinyinFull();
        } else if (!TextUtils.isEmpty(getAlias())) {
            return getAliasPinyinFull();
        } else {
            // 没有别名时，按需使用企业成员名
            if (isHasRemark) {
                // The member is looked up by userId only; a missing member or an empty member name
                // falls through to the contact's name pinyin.
                CompanyMember member = CompanyManager.getInstance().getOneMemberByUserId(userId);
                if (member != null && !TextUtils.isEmpty(member.getMemberName())) {
                    return member.getPinyinFull();
                }
            }
            return getNamePinyinFull();
        }
    }

    /**
     * 获得显示名首字母
     */
    public String getDisplayNamePinyinInitial() {
        return getDisplayNamePinyinInitial(false);
    }

    public String getDisplayNamePinyinInitial(boolean isHasRemark) {
        if (Account.getInstance().isMe(getUserId())) {
            // For the signed-in user the initials come from Account, not from this contact's name,
            // whereas getDisplayNamePinyinFull uses this contact's name pinyin in the same case.
            return Account.getInstance().getNamePinyinInitial();
        } else if (!TextUtils.isEmpty(getAlias())) {
            return getAliasPinyinInitial();
        } else {
            // 没有别名时，按需使用企业成员名
            if (isHasRemark) {
                CompanyMember member = CompanyManager.getInstance().getOneMemberByUserId(userId);
                if (member != null && !TextUtils.isEmpty(member.getMemberName())) {
                    return member.getPinyinInitial();
                }
            }
            return getNamePinyinInitial();
        }
    }

    /**
     * 获得显示名的字母.
     */
    public char getDisplayNameLetter() {
        return getDisplayNameLetter(false);
    }

    public char getDisplayNameLetter(boolean isHasRemark) {
        // The letter is derived from the full pinyin chosen by the same rules as
        // getDisplayNamePinyinFull, not from the initials string.
        return PinyinUtils.getPinyinLetter(getDisplayNamePinyinFull(isHasRemark));
    }

    /**
     * 获取信息状态
     */
    public int getStateInfo() {
        return stateInfo;
    }

    /**
     * 设置状态信息
     */
    public void setStateInfo(int info) {
        this.stateInfo = info;
    }

    /**
     * 获取对应的状态值
     */
    protected boolean getStateValue(int flag) {
        // True only when every bit of flag is set. With stateInfo 256: flag 256 gives true, flag 1
        // gives false, and a combined flag 257 gives false.
        return (getStateInfo() & flag) == flag;
    }

    /**
     * 设置状态值
     */
    protected void setStateValue(int flag, boolean enabled) {
        // Sets or clears only the bits in flag and keeps the others. Starting from 0, enabling 256
        // gives 256, enabling 1 gives 257, and disabling 1 gives 257 & ~1 = 256.
        if (enabled) {
            setStateInfo(getStateInfo() | flag);
        } else {
            setStateInfo(getStateInfo() & (~flag));
        }
    }

    /**
     * 是否已经加入
     */
    public boolean isJoin() {
        return getStateValue(STATE_IS_JOIN);
    }

    public void setJoin(boolean isJoin) {
        setStateValue(STATE_IS_JOIN, isJoin);
    }

    /**
     * 是否超级管理员
     */
    public boolean isSuperAdmin() {
        return getStateValue(STATE_IS_SUPER_ADMIN);
    }

    public void setSuperAdmin(boolean superAdmin) {
        setStateValue(STATE_IS_SUPER_ADMIN, superAdmin);
    }

    /**
     * 是否获取权限列表
     */
    public boolean isPermissionSupport() {
        return getStateValue(STATE_PERMISSION_SUPPORT);
    }

    public void setPermissionSupport(boolean hasPermissionSupport) {
        setStateValue(STATE_PERMISSION_SUPPORT, hasPermissionSupport);
    }


    /*******************    其他方法    *******************/

    @Override
    public char getPinyinLetter() {
        // The Letter methods call the no-argument forms, so isHasRemark is false and company
        // member names never affect these values.
        return getDisplayNameLetter();
    }

    @Override
    public String getPinyinFull() {
        return getDisplayNamePinyinFull();
    }

    @Override
    public String getPinyinInitial() {
        return getDisplayNamePinyinInitial();
    }

    public boolean isNormal() {
        return getUserType() == UserType.NORMAL;
    }

    public boolean isFriend() {
        return getUserType() == UserType.FRIEND;
    }

    public boolean isGroupRobot() {
        return getUserType() == UserType.GROUP_ROBOT;
    }

    public boolean isSystemAccount() {
        return getUserType() == UserType.SYSTEM_ACCOUNT;
    }

    /**
     * 判断是否服务号（包括订阅类和扩展类）
     */
    public boolean isServiceAccount() {
        // Reads the field directly; three user types count as service accounts, and a null type
        // matches none of them.
        return userType == UserType.SERVICE_ACCOUNT || userType == UserType.FOLLOW_SERVICE_ACCOUNT || userType == UserType.EXPAND_SERVICE_ACCOUNT;
    }

    /**
     * 判断是否订阅类服务号
     */
    public boolean isFollowServiceAccount() {
        return userType == UserType.FOLLOW_SERVICE_ACCOUNT;
    }

    /**
     * 是否是扩展性质的用户
     */
    public boolean isExpandServiceAccount() {
        return userType == UserType.EXPAND_SERVICE_ACCOUNT;
    }

    /**
     * 判断是不是服务号消息（固定的服务通知用户ID）
     */
    public boolean isServiceNotification() {
        // Depends only on the user id matching a fixed id in AppConfig, not on userType.
        return getUserId() == AppConfig.SYSTEM_ROBOT_NOTIFICATION;
    }

    /**
     * 是否是外部用户
     */
    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean isExternal) {
        this.isExternal = isExternal;
    }

    public boolean isInContactBlackList() {
        return isInContactBlackList;
    }

    public void setInContactBlackList(boolean isInContactBlackList) {
        this.isInContactBlackList = isInContactBlackList;
    }

    public boolean isSdyAuth() {
        // True when the raw authTag field is non-empty; null and "" both give false.
        return !im.huoban.hblibrary.utils.StringUtils.isEmpty(authTag);
    }

    @Override
    public boolean equals(Object o) {

        // The instanceof test also rejects null, so no separate null handling is needed below.
        if (o == null || !(o instanceof Contact)) {
            return false;
        }

        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // Contact, even with identical fields.
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }

        if (this == o) {
            return true;
        }

        Contact info = (Contact) o;
        // Fields are compared through the getters, so a null string equals "", a null gender
        // equals Undefined, and an external contact's alias comes from ContactSettingManager.
        // authExtensions, authExtensionItems, the pinyin caches and settings held by the manager
        // are not compared.
        return getUserId() == info.getUserId() && getUserType() == info.getUserType() && getVersion() == info.getVersion() && getAvatarVersion() == info.getAvatarVersion()
                && getContactSettingsVersion() == info.getContactSettingsVersion() && getGender() == info.getGender() && StringUtils.isEquals(getName(), info.getName())
                && StringUtils.isEquals(getAlias(), info.getAlias()) && StringUtils.isEquals(getRegion(), info.getRegion()) && StringUtils.isEquals(getSignature(), info.getSignature())
                && StringUtils.isEquals(getAccount(), info.getAccount()) && StringUtils.isEquals(getPhoneNumber(), info.getPhoneNumber()) && StringUtils.isEquals(getEmail(), info.getEmail())
                && getStateInfo() == info.getStateInfo() && getMyExternalUserId() == info.getMyExternalUserId() && StringUtils.isEquals(getSourceUrl(), info.getSourceUrl())
                && StringUtils.isEquals(getSourceTitle(), info.getSourceTitle()) && isExternal() == info.isExternal()
                && StringUtils.isEquals(getIntroduction(), info.getIntroduction()) && StringUtils.isEquals(getAchievement(), info.getAchievement()) && StringUtils.isEquals(getSkill(), info.getSkill())
                &&  isInContactBlackList() == info.isInContactBlackList()
                && StringUtils.isEquals(getAuthTag(), info.getAuthTag())
                && ((getStatisticExtension() == null && info.getStatisticExtension() == null) || (getStatisticExtension() != null && getStatisticExtension().equals(info.getStatisticExtension())));
    }

    // 所有字段赋值，用于完全复制
    public void cloneToContact(Contact info) {
        // Copies through the getters, so the target receives "" for null text fields, Undefined
        // for a null gender, and, for an external contact, the manager's alias stored into its
        // alias field. The target's pinyin caches are not touched and keep whatever they held
        // before.
        info.setUserId(getUserId());

        info.setUserType(getUserType());

        info.setName(getName());

        info.setAccount(getAccount());

        info.setPhoneNumber(getPhoneNumber());

        info.setEmail(getEmail());

        info.setAlias(getAlias());

        info.setGender(getGender());

        info.setRegion(getRegion());

        info.setSignature(getSignature());

        info.setExternal(isExternal());

        info.setVersion(getVersion());

        info.setAvatarVersion(getAvatarVersion());

        info.setContactSettingsVersion(getContactSettingsVersion());

        info.setStateInfo(getStateInfo());

        info.setSourceUrl(getSourceUrl());

        info.setSourceTitle(getSourceTitle());

        info.setMyExternalUserId(getMyExternalUserId());

        info.setIntroduction(getIntroduction());

        info.setAchievement(getAchievement());

        info.setSkill(getSkill());

        info.setAuthTag(getAuthTag());

        // The setters copy both lists, so a null list here reaches the target as an empty list.
        info.setAuthExtensions(getAuthExtensions());

        info.setAuthExtensionItems(getAuthExtensionItems());

        // Shared by reference: source and target hold the same statistic object afterwards.
        info.setStatisticExtension(getStatisticExtension());

        info.setInContactBlackList(isInContactBlackList());
    }

    /**
     * 转换成proto的用户信息
     */
    public HttpDataStructure.HttpUserInfo convertHttpUserInfo() {
        // Builds the proto from getters, so the builders receive "" rather than null for name,
        // account, phone, email, region, signature, introduction, achievement, skill and authTag;
        // avatar URLs are computed fresh from ServerConfig.
        HttpDataStructure.HttpUserInfo.Builder httpUserInfo = HttpDataStructure.HttpUserInfo.newBuilder();

        HttpDataStructure.HttpUserBasicInfo.Builder userBasicInfoBuilder = HttpDataStructure.HttpUserBasicInfo.newBuilder();

        userBasicInfoBuilder.setAccount(getAccount());

        userBasicInfoBuilder.setAchievement(getAchievement());

        userBasicInfoBuilder.setAuthTag(getAuthTag());

        userBasicInfoBuilder.setAvatarUrl(getAvatarUrl());

        userBasicInfoBuilder.setAvatarVersion(getAvatarVersion());

        userBasicInfoBuilder.setContactsSettingsVersion(getContactSettingsVersion());

        userBasicInfoBuilder.setEmail(getEmail());

        userBasicInfoBuilder.setGender(getGender());

        userBasicInfoBuilder.setIntroduction(getIntroduction());

        userBasicInfoBuilder.setJoined(isJoin());

        userBasicInfoBuilder.setManualModifyAccount(isManualModifyAccount());

        userBasicInfoBuilder.setName(getName());

        userBasicInfoBuilder.setPhoneNumber(getPhoneNumber());

        userBasicInfoBuilder.setRegion(getRegion());

        userBasicInfoBuilder.setSignature(getSignature());

        userBasicInfoBuilder.setSkill(getSkill());

        userBasicInfoBuilder.setUserId(getUserId());

        userBasicInfoBuilder.setVersion(getVersion());

        // The local UserType enum is mapped to the protocol's type by UserType.convert.
        userBasicInfoBuilder.setUserType(UserType.convert(getUserType()));

        userBasicInfoBuilder.setThumbAvatarUrl(getThumbAvatarUrl());

        userBasicInfoBuilder.setIsInContactBlackList(isInContactBlackList());

        httpUserInfo.setUserBasicInfo(userBasicInfoBuilder);

        // 添加好友的扩展
        if (isFriend()) {
            // The friend extension, and with it the alias, is added only for FRIEND contacts;
            // other user types send no alias.
            HttpDataStructure.HttpFriendInfoExtension.Builder httpFriendExtension = HttpDataStructure.HttpFriendInfoExtension.newBuilder();
            httpFriendExtension.setAlias(getAlias());
            httpUserInfo.setFriendExtension(httpFriendExtension);
        }

        // The list and statistic extensions are added only when set, so a contact whose setters
        // never ran produces a proto without them.
        if (getAuthExtensions() != null) {
            httpUserInfo.addAllAuthExtensions(getAuthExtensions());
        }

        if (getStatisticExtension() != null) {
            httpUserInfo.setStatisticExtension(getStatisticExtension());
        }

        if (getAuthExtensionItems() != null) {
            httpUserInfo.addAllAuthExtensionItems(getAuthExtensionItems());
        }

        return httpUserInfo.build();
    }
}
