/*
 * Holds one user's online status (an overall state, separate mobile and PC states with device
 * models, offline time, blacklist flag and update time) and converts it to the protocol status
 * message. Contact obtains instances by userId from ContactSettingManager to answer its
 * online-state and offline-time queries. Only the overall state has a fallback value; every other
 * field is returned as stored.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.io.Serializable;

public class ContactOnlineInfo implements Serializable {

    private int userId;
    private long offlineTime;
    private OnlineState onlineState;
    private boolean isInBlackList;

    // 移动端和PC端的在线状态
    private OnlineState mobileStatus;
    private OnlineState pcStatus;

    // 设备型号
    private String mobileDeviceModel;
    private String pcDeviceModel;

    // 更新时间
    private long updateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }

    /**
     * An unset state is reported as OFFLINE, so callers and convertToCommonStatus never receive
     * null here.
     */
    public OnlineState getOnlineState() {
        if (onlineState == null) {
            return OnlineState.OFFLINE;
        } else {
            return onlineState;
        }
    }

    public void setOnlineState(OnlineState onlineState) {
        this.onlineState = onlineState;
    }

    public boolean isInBlackList() {
        return isInBlackList;
    }

    public void setInBlackList(boolean isInBlackList) {
        this.isInBlackList = isInBlackList;
    }

    public OnlineState getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(OnlineState mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public OnlineState getPcStatus() {
        return pcStatus;
    }

    public void setPcStatus(OnlineState pcStatus) {
        this.pcStatus = pcStatus;
    }

    public String getMobileDeviceModel() {
        return mobileDeviceModel;
    }

    public void setMobileDeviceModel(String mobileDeviceModel) {
        this.mobileDeviceModel = mobileDeviceModel;
    }

    public String getPcDeviceModel() {
        return pcDeviceModel;
    }

    public void setPcDeviceModel(String pcDeviceModel) {
        this.pcDeviceModel = pcDeviceModel;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The overall status comes from getOnlineState(), so it never fails on an unset state. The
     * mobile and PC status getters have no default, so both must be set before this call. The
     * device model strings must also be non-null, because protobuf builders reject null.
     */
    public CommonProtocol.CommonUserOnlineStatus convertToCommonStatus() {
        CommonProtocol.CommonUserOnlineStatus.Builder builder = CommonProtocol.CommonUserOnlineStatus.newBuilder();
        builder.setUserId(getUserId());
        // Each state is sent by its numeric value through the builder's value setter, so the
        // OnlineState values must match the protocol enum's numbers.
        builder.setStatusValue(getOnlineState().getValue());
        builder.setOfflineTimestamp(getOfflineTime());
        builder.setIsInBlackList(isInBlackList());

        builder.setMobileStatusValue(getMobileStatus().getValue());
        builder.setMobileDeviceModel(getMobileDeviceModel());
        builder.setPcStatusValue(getPcStatus().getValue());
        builder.setPcDeviceModel(getPcDeviceModel());

        return builder.build();
    }

}
