/*
 * Carries a remind message between the SocketBodyRemindMessage protobuf and this local body, and
 * supplies its list, push and search text. The getters for play type, ring type, strength and file
 * URL return defaults while their field is null. Those defaults depend on CustomPackDataManager's
 * translate support, so a locally created body sends values chosen by that setting. After
 * socketBodyToLocalBody, the fields hold the socket's values, and the defaults stop applying.
 * localBodyToSocketBody reads through the getters, so any defaults in effect are what gets
 * serialized.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;

public class RemindMessageBody extends NormalBody {
    private String text;
    private ArrayList<Integer> remindUsers;
    /**
     * Starts as true, so a new body reminds everyone unless setRemindAll(false) is called or a
     * socket body overwrites it.
     */
    private boolean remindAll = true;

    // CommonRemindMessagePlayType,
    private CommonProtocol.CommonRemindMessagePlayType playType;

    // CommonRemindMessageSpecialRingType
    private CommonProtocol.CommonRemindMessageSpecialRingType specialRingType;

    // CommonRemindMessageStrengthType
    private CommonProtocol.CommonRemindMessageStrengthType strengthType;

    // voice
    private String playFileUrl;
    private String templateText;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<Integer> getRemindUsers() {
        return remindUsers;
    }

    public void setRemindUsers(ArrayList<Integer> remindUsers) {
        this.remindUsers = remindUsers;
    }

    public boolean isRemindAll() {
        return remindAll;
    }

    public void setRemindAll(boolean remindAll) {
        this.remindAll = remindAll;
    }

    /**
     * Used only while no play type has been set: Voice when translate support is on, otherwise
     * Special.
     */
    public CommonProtocol.CommonRemindMessagePlayType getPlayType() {
        if (playType != null) {
            return playType;
        }

        if (CustomPackDataManager.getInstance().isTranslateSupport()) {
            return CommonProtocol.CommonRemindMessagePlayType.CommonRemindMessagePlayTypeVoice;
        } else {
            return CommonProtocol.CommonRemindMessagePlayType.CommonRemindMessagePlayTypeSpecial;
        }
    }

    public void setPlayType(CommonProtocol.CommonRemindMessagePlayType playType) {
        this.playType = playType;
    }

    /**
     * Used only while no ring type has been set: Undefined when translate support is on, otherwise
     * OnDuty.
     */
    public CommonProtocol.CommonRemindMessageSpecialRingType getSpecialRingType() {
        if (specialRingType != null) {
            return specialRingType;
        }

        if (CustomPackDataManager.getInstance().isTranslateSupport()) {
            return CommonProtocol.CommonRemindMessageSpecialRingType.CommonRemindMessageSpecialRingTypeUndefined;
        } else {
            return CommonProtocol.CommonRemindMessageSpecialRingType.CommonRemindMessageSpecialRingTypeOnDuty;
        }
    }

    public void setSpecialRingType(CommonProtocol.CommonRemindMessageSpecialRingType specialRingType) {
        this.specialRingType = specialRingType;
    }

    /**
     * A body that has never had a strength set reports Normal.
     */
    public CommonProtocol.CommonRemindMessageStrengthType getStrengthType() {
        if (strengthType == null) {
            return CommonProtocol.CommonRemindMessageStrengthType.CommonRemindMessageStrengthTypeNormal;
        } else {
            return strengthType;
        }
    }

    public void setStrengthType(CommonProtocol.CommonRemindMessageStrengthType strengthType) {
        this.strengthType = strengthType;
    }

    /**
     * Gives an empty string instead of null, because protobuf string setters reject null and
     * localBodyToSocketBody passes this value straight to one.
     */
    public String getPlayFileUrl() {
        if (playFileUrl == null) {
            return "";
        } else {
            return playFileUrl;
        }
    }

    public void setPlayFileUrl(String playFileUrl) {
        this.playFileUrl = playFileUrl;
    }

    public String getTemplateText() {
        return templateText;
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyRemindMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyRemindMessage body = (SocketProtocol.SocketBodyRemindMessage) socketBody;

        setText(body.getText());

        // Refills the existing list in place. A list handed in through setRemindUsers is cleared
        // and receives the socket's user ids, so any other holder of that list sees the change.
        if (remindUsers == null) {
            remindUsers = new ArrayList<>();
        }
        remindUsers.clear();
        remindUsers.addAll(body.getRemindUsersList());

        setRemindAll(body.getRemindAll());
        // These three setters store the socket's enums, so the field is non-null and the getters'
        // defaults no longer apply.
        setPlayType(body.getPlayType());
        setSpecialRingType(body.getSpecialRingType());
        setStrengthType(body.getStrengthType());
        setPlayFileUrl(body.getPlayFileUrl());
        setTemplateText(body.getTemplateText());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyRemindMessage.Builder builder = SocketProtocol.SocketBodyRemindMessage.newBuilder();

        builder.setText(getText());

        // A null list adds no users, which is treated the same as an empty list.
        if (getRemindUsers() != null) {
            builder.addAllRemindUsers(getRemindUsers());
        }

        builder.setRemindAll(isRemindAll());
        // Calls the getters rather than reading the fields, so unset values go out as their
        // defaults.
        builder.setPlayType(getPlayType());
        builder.setSpecialRingType(getSpecialRingType());
        builder.setStrengthType(getStrengthType());
        builder.setPlayFileUrl(getPlayFileUrl());
        builder.setTemplateText(getTemplateText());

        // Returns the unbuilt builder for the caller to finish.
        return builder;
    }

    @Override
    public String conversationListDescription() {
        return getText();
    }

    @Override
    public String pushDescription() {
        // The push line wraps the remind text in a localized template, and searchShowContent
        // reuses that same line.
        return String.format(ResourceUtils.getString(R.string.push_content_remind), getText());
    }

    @Override
    public String searchShowContent() {
        return pushDescription();
    }

    @Override
    public String searchContent() {
        // Only the raw text is searched, without the push template around it.
        return getText();
    }
}
