/*
 * Carries a group-card message with the group id, name and a private flag, converted to and from
 * SocketBodyGroupCard. The private flag chooses which template the conversation-list and push text
 * use, and search matches only the group name.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class GroupCardBody extends NormalBody {
    private int groupId;
    private String groupName;
    private boolean isPrivate;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupCard.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObject) {
        SocketProtocol.SocketBodyGroupCard bodyGroupCard = (SocketProtocol.SocketBodyGroupCard) socketBodyObject;
        setGroupId(bodyGroupCard.getGroupId());
        setGroupName(bodyGroupCard.getGroupName());
        setPrivate(bodyGroupCard.getIsPrivate());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupCard.Builder bodyGroupCard = SocketProtocol.SocketBodyGroupCard.newBuilder();
        bodyGroupCard.setGroupId(getGroupId());
        // The protobuf setter rejects null, so a group name must be set before serialising.
        bodyGroupCard.setGroupName(getGroupName());
        bodyGroupCard.setIsPrivate(isPrivate);
        return bodyGroupCard;
    }

    @Override
    public String conversationListDescription() {
        // Private groups are formatted through StringUtils.format with the resource id; public
        // ones fetch the string first and then apply String.format.
        if (isPrivate()) {
            return StringUtils.format(R.string.brief_message_group_card_private, getGroupName());
        }
        return String.format(ResourceUtils.getString(R.string.brief_message_group_card), getGroupName());
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        // Search uses the raw group name, with no template text.
        return getGroupName();
    }
}
