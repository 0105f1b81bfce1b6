/*
 * Holds a server-defined custom button for the more panel. The constructor copies the name, both
 * icon URLs, the callback URL and the action type out of a group member button item, and the
 * getters return those copies.
 */
package im.huoban.widget.chat.more;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;

public class MorePanelCustomModel extends MorePanelModel {

    private String iconUrl;
    private String hoverIconUrl;
    private String callbackUrl;
    private CommonProtocol.CommonExtButtonActionType actionType;

    public MorePanelCustomModel(HttpDataStructure.HttpGroupMemberButtonItem customItem) {
        // Passes 0 as the first base-constructor argument and the item's name as the second.
        super(0, customItem.getName());
        this.iconUrl = customItem.getIconUrl();
        this.hoverIconUrl = customItem.getHoverIconUrl();
        this.callbackUrl = customItem.getCallbackUrl();
        this.actionType = customItem.getActionType();
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHoverIconUrl() {
        return hoverIconUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public CommonProtocol.CommonExtButtonActionType getActionType() {
        return actionType;
    }
}
