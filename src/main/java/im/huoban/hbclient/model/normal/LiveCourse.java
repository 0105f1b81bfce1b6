/*
 * Holds the state of one live course: identity, title and cover, schedule and timestamps, creator,
 * lecturer, assistants and guests, the linked group, capability flags, and protocol enums for
 * type, status, device and resolution. It is a plain holder of setters and getters with no logic
 * beyond a few getters that substitute defaults: an empty title, a fresh empty list for unset
 * assistant or guest ids, and 720p for an unset resolution. Unlike the other models in this
 * package, it does not implement Serializable.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;

import java.util.ArrayList;
import java.util.List;

public class LiveCourse {

    /**
     * The course id is a string, unlike the int user and group ids below.
     */
    private String courseId;
    private String title;
    private String coverUrl;
    /**
     * Protocol enums are stored as received, without conversion to local types.
     */
    private CommonProtocol.CommonLiveType courseType;
    private String introduction;
    /**
     * preStartTimestamp is held apart from startTimestamp and endTimestamp; nothing here derives
     * one from another or from duration.
     */
    private long preStartTimestamp;
    private int duration;
    private int maxMemberCount;
    private boolean playbackSupport;
    private boolean memberSendVoiceSupport;
    private boolean memberMessageUpperLectureAreaSupport;
    private CommonProtocol.CommonLiveStatus courseStatus;
    private long startTimestamp;
    private long endTimestamp;
    private int creatorId;
    private int lecturerId;

    /**
     * May be null; getAssistantIds hides that with an empty list.
     */
    private List<Integer> assistantIds;
    private int groupId;
    private int onlineCount;
    private boolean useDefaultCover;
    private String thumbCoverUrl;
    private CommonProtocol.CommonUserDeviceType deviceType;
    private String h5LiveCourseDetailUrl;
    private boolean isAbnormal;
    private CommonProtocol.CommonLiveResolution resolution;
    private List<Integer> guestIds;
    /**
     * Holds protocol image objects directly; unlike the id lists, its getter returns null when the
     * field is unset.
     */
    private List<HttpDataStructure.HttpImage> imageItems;
    private boolean canShareGroup;

    /**
     * currentLecturerId is set independently of lecturerId, and neither setter updates the other.
     */
    private int currentLecturerId;//当前讲师
    private boolean disableMicrophone;//是否关闭麦克风
    private boolean fixedLive;//是否为固定直播

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        // A null title reads as an empty string, so callers can use it without a null check.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public CommonProtocol.CommonLiveType getCourseType() {
        return courseType;
    }

    public void setCourseType(CommonProtocol.CommonLiveType courseType) {
        this.courseType = courseType;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getPreStartTimestamp() {
        return preStartTimestamp;
    }

    public void setPreStartTimestamp(long preStartTimestamp) {
        this.preStartTimestamp = preStartTimestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public boolean isPlaybackSupport() {
        return playbackSupport;
    }

    public void setPlaybackSupport(boolean playbackSupport) {
        this.playbackSupport = playbackSupport;
    }

    public boolean isMemberSendVoiceSupport() {
        return memberSendVoiceSupport;
    }

    public void setMemberSendVoiceSupport(boolean memberSendVoiceSupport) {
        this.memberSendVoiceSupport = memberSendVoiceSupport;
    }

    public boolean isMemberMessageUpperLectureAreaSupport() {
        return memberMessageUpperLectureAreaSupport;
    }

    public void setMemberMessageUpperLectureAreaSupport(boolean memberMessageUpperLectureAreaSupport) {
        this.memberMessageUpperLectureAreaSupport = memberMessageUpperLectureAreaSupport;
    }

    public CommonProtocol.CommonLiveStatus getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(CommonProtocol.CommonLiveStatus courseStatus) {
        this.courseStatus = courseStatus;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(int lecturerId) {
        this.lecturerId = lecturerId;
    }

    public List<Integer> getAssistantIds() {
        // When the field is null, each call returns a new empty list that is not stored, so items
        // added to it are lost; use setAssistantIds to keep a list.
        return assistantIds == null ? new ArrayList<Integer>() : assistantIds;
    }

    public void setAssistantIds(List<Integer> assistantIds) {
        this.assistantIds = assistantIds;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public boolean isUseDefaultCover() {
        return useDefaultCover;
    }

    public void setUseDefaultCover(boolean useDefaultCover) {
        this.useDefaultCover = useDefaultCover;
    }

    public String getThumbCoverUrl() {
        return thumbCoverUrl;
    }

    public void setThumbCoverUrl(String thumbCoverUrl) {
        this.thumbCoverUrl = thumbCoverUrl;
    }

    public CommonProtocol.CommonUserDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(CommonProtocol.CommonUserDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getH5LiveCourseDetailUrl() {
        return h5LiveCourseDetailUrl;
    }

    public void setH5LiveCourseDetailUrl(String h5LiveCourseDetailUrl) {
        this.h5LiveCourseDetailUrl = h5LiveCourseDetailUrl;
    }

    public boolean isAbnormal() {
        return isAbnormal;
    }

    public void setAbnormal(boolean abnormal) {
        isAbnormal = abnormal;
    }

    public CommonProtocol.CommonLiveResolution getResolution() {
        // An unset resolution reads as CommonLiveResolution720p.
        return resolution == null ? CommonProtocol.CommonLiveResolution.CommonLiveResolution720p : resolution;
    }

    public void setResolution(CommonProtocol.CommonLiveResolution resolution) {
        this.resolution = resolution;
    }

    public List<Integer> getGuestIds() {
        // Same rule as getAssistantIds: a null field gives a fresh empty list that is not stored.
        return guestIds == null ? new ArrayList<Integer>() : guestIds;
    }

    public void setGuestIds(List<Integer> guestIds) {
        this.guestIds = guestIds;
    }

    public List<HttpDataStructure.HttpImage> getImageItems() {
        return imageItems;
    }

    public void setImageItems(List<HttpDataStructure.HttpImage> imageItems) {
        this.imageItems = imageItems;
    }

    public boolean isCanShareGroup() {
        return canShareGroup;
    }

    public void setCanShareGroup(boolean canShareGroup) {
        this.canShareGroup = canShareGroup;
    }

    public int getCurrentLecturerId() {
        return currentLecturerId;
    }

    public void setCurrentLecturerId(int currentLecturerId) {
        this.currentLecturerId = currentLecturerId;
    }

    public boolean isDisableMicrophone() {
        return disableMicrophone;
    }

    public void setDisableMicrophone(boolean disableMicrophone) {
        this.disableMicrophone = disableMicrophone;
    }

    public boolean isFixedLive() {
        return fixedLive;
    }

    public void setFixedLive(boolean fixedLive) {
        this.fixedLive = fixedLive;
    }
}
