/*
 * Holds a contact card for a user (id, name and user type) and maps it to and from
 * SocketBodyPersonalCard. The push text reuses the conversation-list text, and search uses the
 * name.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

/**
 * 成员名片
 * 
 */
public class PersonalCardBody extends NormalBody {


	private int userId;
	private String name;
	/**
	 * Decides which card wording conversationListDescription uses.
	 */
	private CommonProtocol.CommonUserType type;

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

    public CommonProtocol.CommonUserType getType() {
        return type;
    }

    public void setType(CommonProtocol.CommonUserType type) {
        this.type = type;
    }


	
	@Override
	public String getSocketBodyType() {
		return SocketProtocol.SocketBodyPersonalCard.class.getSimpleName();
	}

	@Override
	public void socketBodyToLocalBody(Object socketBody) {
		// Overwrites all three fields from the message.
		SocketProtocol.SocketBodyPersonalCard bc = (SocketProtocol.SocketBodyPersonalCard) socketBody;
        setUserId(bc.getUserId());
        setName(bc.getName());
        setType(bc.getType());
	}

	@Override
	public Object localBodyToSocketBody() {
		// Returns the builder unbuilt.
		SocketProtocol.SocketBodyPersonalCard.Builder bc = SocketProtocol.SocketBodyPersonalCard.newBuilder();
		bc.setUserId(getUserId());
        bc.setName(getName());
		bc.setType(getType());
		return bc;
	}

    @Override
    public String conversationListDescription() {
        // Service-account cards use brief_message_service_account_card; any other type, including
        // null, uses brief_message_personal_card. String.format then puts the name into the chosen
        // format.
        String format = getType() == CommonProtocol.CommonUserType.CommonUserTypeServiceAccount ? ResourceUtils.getString(R.string.brief_message_service_account_card) : ResourceUtils.getString(R.string.brief_message_personal_card);
        return String.format(format, getName());
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        return getName();
    }


}
