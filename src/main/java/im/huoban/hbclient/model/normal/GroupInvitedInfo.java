/*
 * Holds a group invitation: the sender, the request text, the invited members and departments, the
 * join type from CommonProtocol, confirm and reject flags, the related message id and an expiry
 * time. Avatar URLs for the sender and for each invited member are not read from fields but built
 * on each call from the user id through ServerConfig. The nested GroupInviteDepartment returns
 * empty strings in place of null for all of its text fields, while the top-level class and
 * GroupInviteMember return stored strings as they are.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.io.Serializable;
import java.util.List;

public class GroupInvitedInfo implements Serializable{

    private int senderId;

    private String senderName;

    private String senderThumbAvatar;

    private String requestMessage;

    private List<GroupInviteMember> inviteMembers;

    private List<GroupInviteDepartment> departmentInfos;

    private CommonProtocol.CommonGroupJoinType joinType;

    /**
     * hasConfirmed and hasReject are separate flags, each set on its own.
     */
    private boolean hasConfirmed;

    private boolean hasReject;

    private String messageId;

    private long expiredTimestamp;

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Reads not the senderThumbAvatar field but the contact avatar URL from ServerConfig for
     * senderId, with 0L as the second argument, so the result follows whatever ServerConfig holds
     * at call time.
     */
    public String getSenderThumbAvatar()
    {
        return ServerConfig.getInstance().getContactAvatarUrl(senderId, 0L);
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public boolean isHasConfirmed() {
        return hasConfirmed;
    }

    public void setHasConfirmed(boolean hasConfirmed) {
        this.hasConfirmed = hasConfirmed;
    }

    public boolean isHasReject() {
        return hasReject;
    }

    public void setHasReject(boolean hasReject) {
        this.hasReject = hasReject;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public List<GroupInviteMember> getInviteMembers() {
        return inviteMembers;
    }

    public void setInviteMembers(List<GroupInviteMember> inviteMembers) {
        this.inviteMembers = inviteMembers;
    }

    public List<GroupInviteDepartment> getDepartmentInfos() {
        return departmentInfos;
    }

    public void setDepartmentInfos(List<GroupInviteDepartment> departmentInfos) {
        this.departmentInfos = departmentInfos;
    }

    public CommonProtocol.CommonGroupJoinType getJoinType() {
        return joinType;
    }

    public void setJoinType(CommonProtocol.CommonGroupJoinType joinType) {
        this.joinType = joinType;
    }

    /**
     * One invited department with its company. Each string getter maps null to an empty string, so
     * its result can be used without a null check.
     */
    public static class GroupInviteDepartment implements Serializable {

        private String companyId;

        private String companyName;

        private String departmentId;

        private String departmentName;

        private String companyAvatarUrl;

        private int departmentMemberCount;

        public String getCompanyId() {
            return companyId == null ? "" : companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getCompanyName() {
            return companyName == null ? "" : companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getDepartmentId() {
            return departmentId == null ? "" : departmentId;
        }

        public void setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
        }

        public String getDepartmentName() {
            return departmentName == null ? "" : departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public int getDepartmentMemberCount() {
            return departmentMemberCount;
        }

        public void setDepartmentMemberCount(int departmentMemberCount) {
            this.departmentMemberCount = departmentMemberCount;
        }

        public String getCompanyAvatarUrl() {
            return companyAvatarUrl == null ? "" : companyAvatarUrl;
        }

        public void setCompanyAvatarUrl(String companyAvatarUrl) {
            this.companyAvatarUrl = companyAvatarUrl;
        }
    }

    /**
     * One invited user, identified by userId and carrying a display name.
     */
    public static class GroupInviteMember implements Serializable {

        private int userId;

        private String name;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Built on each call from userId through ServerConfig with 0L as the second argument, the
         * same way as the sender's avatar.
         */
        public String getThumbAvatarUrl()
        {
            return ServerConfig.getInstance().getContactAvatarUrl(userId, 0L);
        }
    }
}
