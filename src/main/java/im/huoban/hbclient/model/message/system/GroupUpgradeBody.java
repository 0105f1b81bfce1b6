/*
 * Holds a system message that a group was upgraded. It copies a company id and name field for
 * field between the SocketProtocol body and local fields. The conversation-list text inserts only
 * the company name into the localized template.
 */
package im.huoban.hbclient.model.message.system;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

public class GroupUpgradeBody extends SystemBody {

    private String companyId;
    private String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyGroupUpgrade.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object object) {
        SocketProtocol.SocketBodyGroupUpgrade socketBodyGroupUpgrade = (SocketProtocol.SocketBodyGroupUpgrade) object;
        // Both strings are copied without presence checks. Protobuf getters return an empty string
        // for unset fields, so neither is null after decoding.
        setCompanyId(socketBodyGroupUpgrade.getCompanyId());
        setCompanyName(socketBodyGroupUpgrade.getCompanyName());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyGroupUpgrade.Builder socketBodyGroupUpgrade = SocketProtocol.SocketBodyGroupUpgrade.newBuilder();
        socketBodyGroupUpgrade.setCompanyId(getCompanyId());
        socketBodyGroupUpgrade.setCompanyName(getCompanyName());
        // Returned unbuilt. Protobuf builder setters reject null, so both fields must hold values
        // before this is called.
        return socketBodyGroupUpgrade;
    }

    @Override
    public String conversationListDescription() {
        return String.format(ResourceUtils.getString(R.string.system_message_group_upgrade), getCompanyName());
    }

}
