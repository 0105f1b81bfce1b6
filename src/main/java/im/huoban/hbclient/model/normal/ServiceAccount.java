/*
 * Extends Contact with service-account data: an authentication entity (id, protobuf type, info
 * text), follow, reply and menu flags, a menu list, and an int of bit flags. Four boolean
 * properties (disable, extend, official, app service) have no fields of their own. Each reads or
 * writes one bit of serviceAccountStateInfo through two private helpers. So calling
 * setServiceAccountStateInfo with a whole int changes all four at once, and setting one property
 * leaves the other three bits as they were. equals checks the Contact part through super.equals
 * and then compares every field declared here.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.List;

public class ServiceAccount extends Contact {

    /**
     * All bits set, since -1 is 0xFFFFFFFF in two's complement. XOR with a flag gives a mask with
     * only that bit cleared, for example -1 ^ 2 = 0xFFFFFFFD.
     */
    private static final int STATE_FLAG = -1;
    /**
     * The flags 1, 2, 4 and 8 are each one distinct bit, so they combine in
     * serviceAccountStateInfo without overlap, in line with the 0x0001 to 0x0008 list on the
     * setter.
     */
    private static final int STATE_DISABLE_STATUS = 1;
    private static final int STATE_IS_EXTEND = 2;
    private static final int STATE_IS_OFFICIAL = 4;
    private static final int STATE_IS_APP_SERVICE = 8;

    private int authenticationEntityId;
    private CommonProtocol.CommonAuthenticationEntityType authenticationEntityType;
    private String authenticationEntityInfo;

    private boolean unfollow;// 是否取消关注该账户
    private boolean reply;// 公众账号是否回复
    private boolean menuState;

    /**
     * 0 by default, so all four flag properties start false on a new account.
     */
    private int serviceAccountStateInfo;// 账号标识

    private List<ServiceAccountMenu> menus;

    public ServiceAccount() {

    }

    public ServiceAccount(int userId) {
        // userId is a field inherited from Contact and is assigned directly; every other field
        // keeps its default.
        this.userId = userId;
    }

    /**
     * 获取认证实体id
     */
    public int getAuthenticationEntityId() {
        return authenticationEntityId;
    }

    /**
     * 设置认证实体id
     */
    public void setAuthenticationEntityId(int authenticationEntityId) {
        this.authenticationEntityId = authenticationEntityId;
    }

    /**
     * 获取认证实体类型
     */
    public CommonProtocol.CommonAuthenticationEntityType getAuthenticationEntityType() {
        // An unset type reads as the protobuf UNRECOGNIZED constant rather than null. This lets
        // equals compare with == without a null check, and two accounts with no type set compare
        // equal on this field.
        return authenticationEntityType == null ? CommonProtocol.CommonAuthenticationEntityType.UNRECOGNIZED : authenticationEntityType;
    }

    /**
     * 设置认证实体类型
     */
    public void setAuthenticationEntityType(CommonProtocol.CommonAuthenticationEntityType authenticationEntityType) {
        this.authenticationEntityType = authenticationEntityType;
    }

    /**
     * 获取认证详情
     */
    public String getAuthenticationEntityInfo() {
        return authenticationEntityInfo;
    }

    /**
     * 设置认证详情
     */
    public void setAuthenticationEntityInfo(String authenticationEntityInfo) {
        this.authenticationEntityInfo = authenticationEntityInfo;
    }

    /**
     * 是否取消关注
     */
    public boolean isUnfollow() {
        return unfollow;
    }

    /**
     * 设置取消关注状态
     */
    public void setUnfollow(boolean unfollow) {
        this.unfollow = unfollow;
    }

    /**
     * 公众账号是否回复
     */
    public boolean isReply() {
        return reply;
    }

    /**
     * 设置公众账号是否回复
     */
    public void setReply(boolean reply) {
        this.reply = reply;
    }

    /**
     * 获取账号菜单
     */
    public List<ServiceAccountMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<ServiceAccountMenu> menus) {
        this.menus = menus;
    }

    /**
     * 获取菜单状态
     */
    public boolean isMenuState() {
        return menuState;
    }

    /**
     * 设置菜单状态
     */
    public void setMenuState(boolean menuState) {
        this.menuState = menuState;
    }

    /**
     * 是否禁用
     */
    public boolean isDisableStatus() {
        return getServiceAccountStateValue(STATE_DISABLE_STATUS);
    }

    public void setDisableStatus(boolean disableStatus) {
        setServiceAccountStateValue(STATE_DISABLE_STATUS, disableStatus);
    }

    /**
     * 跨组织账号标识（0x0002）
     */
    public boolean isExtend() {
        return getServiceAccountStateValue(STATE_IS_EXTEND);
    }

    public void setExtend(boolean extend) {
        setServiceAccountStateValue(STATE_IS_EXTEND, extend);
    }

    /**
     * 官方账号标识
     */
    public boolean isOfficial() {
        return getServiceAccountStateValue(STATE_IS_OFFICIAL);
    }

    public void setOfficial(boolean official) {
        setServiceAccountStateValue(STATE_IS_OFFICIAL, official);
    }

    /**
     * 应用公众号标识
     */
    public boolean isAppService() {
        return getServiceAccountStateValue(STATE_IS_APP_SERVICE);
    }

    public void setAppService(boolean appService) {
        setServiceAccountStateValue(STATE_IS_APP_SERVICE, appService);
    }

    public int getServiceAccountStateInfo() {
        return serviceAccountStateInfo;
    }

    /**
     * 账号状态组合标识：
     * DisableStatus = 0x0001,
     * Extend = 0x0002,
     * Official = 0x0004,
     * AppService = 0x0008
     */
    public void setServiceAccountStateInfo(int serviceAccountStateInfo) {
        this.serviceAccountStateInfo = serviceAccountStateInfo;
    }

    /**
     * 获取该二进制位对应的值
     */
    private boolean getServiceAccountStateValue(int targetState) {

        // A flag counts as set only when all of its bits are present. For state 0x0006, target 4
        // gives 6 & 4 = 4, which is true; target 1 gives 6 & 1 = 0, which is false.
        return (getServiceAccountStateInfo() & targetState) == targetState;
    }

    /**
     * 设置或清除对应的二进制位
     */
    private void setServiceAccountStateValue(int targetState, boolean isTarget) {

        if (isTarget) {

            // OR sets the target bit and leaves the others as they were. For example, 4 | 1 = 5,
            // which turns on disable while official stays set.
            setServiceAccountStateInfo(getServiceAccountStateInfo() | targetState);
        } else {

            // AND with the all-but-target mask clears only that bit. For example, clearing 2 from
            // 6 gives 6 & 0xFFFFFFFD = 4, so the official bit survives.
            setServiceAccountStateInfo(getServiceAccountStateInfo() & (
                    ServiceAccount.STATE_FLAG ^ targetState)
            );
        }
    }

    @Override
    public boolean equals(Object o) {
        // null and any object that is not a ServiceAccount return false before the identity check.
        // Instances of subclasses pass the instanceof test.
        if (o == null || !(o instanceof ServiceAccount)) {
            return false;
        }
        if (this == o) return true;
        ServiceAccount that = (ServiceAccount) o;
        // The Contact part is compared first, then each field here. The info text goes through
        // StringUtils.isEquals. Menus count equal when both are null, or when List.equals holds,
        // which compares elements in order using their own equals. The four flags are compared
        // together as one int.
        return super.equals(that) &&
                getAuthenticationEntityId() == that.getAuthenticationEntityId() &&
                getAuthenticationEntityType() == that.getAuthenticationEntityType() &&
                StringUtils.isEquals(getAuthenticationEntityInfo(), that.getAuthenticationEntityInfo()) &&
                isUnfollow() == that.isUnfollow() &&
                isReply() == that.isReply() && (
                (getMenus() == null && that.getMenus() == null) ||
                        (getMenus() != null &&
                                getMenus().equals(that.getMenus()))
        ) &&
                isMenuState() == that.isMenuState() &&
                getServiceAccountStateInfo() == that.getServiceAccountStateInfo();
    }
}
