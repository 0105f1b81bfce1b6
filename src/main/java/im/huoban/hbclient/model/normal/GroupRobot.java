/*
 * Extends Contact with the settings of a robot bound to a group: group, template and creator ids,
 * webhook address and token, a send-message flag and a robot type. getType substitutes TypeDefault
 * for an unset type, and equals builds on Contact's equality by also comparing every field added
 * here.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.GroupRobotType;
import im.huoban.hblibrary.utils.StringUtils;

public class GroupRobot extends Contact {

    private int groupId;
    private int templateId;
    private int creatorId;
    private String webhook;
    private String webhookToken;
    private boolean sendMessage;
    private GroupRobotType type;

    public GroupRobot(){

    }

    /**
     * Sets the userId field inherited from Contact; the other fields keep their defaults.
     */
    public GroupRobot(int userId){
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getWebhook() {
        return webhook;
    }

    public void setWebhook(String webhook) {
        this.webhook = webhook;
    }

    public String getWebhookToken() {
        return webhookToken;
    }

    public void setWebhookToken(String webhookToken) {
        this.webhookToken = webhookToken;
    }

    public boolean isSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(boolean sendMessage) {
        this.sendMessage = sendMessage;
    }

    public GroupRobotType getType() {
        // Never returns null: an unset type reads as TypeDefault.
        return type == null ? GroupRobotType.TypeDefault : type;
    }

    public void setType(GroupRobotType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof GroupRobot)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        GroupRobot groupRobot = (GroupRobot)obj;

        // Compares through the getters, so a robot with a null type equals one with TypeDefault
        // when every other field matches. Webhook strings are compared through
        // StringUtils.isEquals.
        return super.equals(groupRobot)
                && (this.getGroupId() == groupRobot.getGroupId())
                && (this.getTemplateId() == groupRobot.getTemplateId())
                && (this.getCreatorId() == groupRobot.getCreatorId())
                && StringUtils.isEquals(this.getWebhook(), groupRobot.getWebhook())
                && StringUtils.isEquals(this.getWebhookToken(), groupRobot.getWebhookToken())
                && (this.isSendMessage() == groupRobot.isSendMessage())
                && (this.getType() == groupRobot.getType());
    }
}
