package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class GroupRobotTemplate implements Serializable {

    private int templateId;
    private int templateType;
    private String templateName;
    private String avatarUrl;
    private String thumbAvatarUrl;
    private String briefIntroduce;
    private String detailIntroduce;
    private String messagePreview;
    private String sourceUrl;
    private String settingsIntroduceUrl;

    public GroupRobotTemplate() {
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getTemplateName() {
        return templateName == null ? "" : templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getThumbAvatarUrl() {
        return thumbAvatarUrl == null ? "" : thumbAvatarUrl;
    }

    public void setThumbAvatarUrl(String thumbAvatarUrl) {
        this.thumbAvatarUrl = thumbAvatarUrl;
    }

    public String getBriefIntroduce() {
        return briefIntroduce == null ? "" : briefIntroduce;
    }

    public void setBriefIntroduce(String briefIntroduce) {
        this.briefIntroduce = briefIntroduce;
    }

    public String getDetailIntroduce() {
        return detailIntroduce == null ? "" : detailIntroduce;
    }

    public void setDetailIntroduce(String detailIntroduce) {
        this.detailIntroduce = detailIntroduce;
    }

    public String getMessagePreview() {
        return messagePreview == null ? "" : messagePreview;
    }

    public void setMessagePreview(String messagePreview) {
        this.messagePreview = messagePreview;
    }

    public String getSourceUrl() {
        return sourceUrl == null ? "" : sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSettingsIntroduceUrl() {
        return settingsIntroduceUrl == null ? "" : settingsIntroduceUrl;
    }

    public void setSettingsIntroduceUrl(String settingsIntroduceUrl) {
        this.settingsIntroduceUrl = settingsIntroduceUrl;
    }
}
