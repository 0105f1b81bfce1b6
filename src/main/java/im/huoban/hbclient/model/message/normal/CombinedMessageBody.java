package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.CombinedMessageItem;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CombinedMessageBody extends NormalBody {
    private String chatName;
    private int conversationId;
    private ConversationType conversationType;
    private boolean init;
    private List<CombinedMessageItem> items;
    private int externalUserId;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public List<CombinedMessageItem> getItems() {
        return items;
    }

    public void setItems(List<CombinedMessageItem> items) {
        this.items = items;
    }

    public int getExternalUserId() {
        if (externalUserId == Account.getInstance().getUserId())
            return 0;
        return externalUserId;
    }

    public void setExternalUserId(int externalUserId) {
        this.externalUserId = externalUserId;
    }

    @Override
    public String searchContent() {
        StringBuilder builder = new StringBuilder();
        for(CombinedMessageItem item : getItems()){
            builder.append(item.getBrief());
            builder.append("\u0005");
            builder.append(item.getSenderName());
            builder.append("\u0005");
        }
        return StringUtils.getSearchContent(getChatName() + "的聊天记录", builder.toString());
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyCombinedMessage.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyCombinedMessage body = (SocketProtocol.SocketBodyCombinedMessage) socketBody;
        setChatName(body.getChatName());
        setConversationId(body.getConversationId());
        setConversationType(ConversationType.create(body.getConversationTypeValue()));
        setInit(body.getInit());
        setExternalUserId(body.getUserId());
        List<CombinedMessageItem> items = new ArrayList<>();
        for (SocketProtocol.SocketBodyCombinedMessageItem item : body.getItemsList()) {
            CombinedMessageItem subItem = new CombinedMessageItem();
            subItem.setSenderId(item.getSenderId());
            subItem.setMessageId(item.getMessageId());
            subItem.setSenderName(item.getSenderName());
            subItem.setBodyType(item.getBodyType());
            subItem.setBrief(item.getBrief());
            items.add(subItem);
        }
        setItems(items);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyCombinedMessage.Builder body = SocketProtocol.SocketBodyCombinedMessage.newBuilder();
        body.setConversationId(getConversationId());
        body.setConversationTypeValue(getConversationType().getValue());
        body.setChatName(getChatName());
        body.setInit(isInit());
        body.setUserId(getExternalUserId());
        for (CombinedMessageItem item : getItems()) {
            SocketProtocol.SocketBodyCombinedMessageItem.Builder subBody = SocketProtocol.SocketBodyCombinedMessageItem.newBuilder();
            subBody.setBodyType(item.getBodyType());
            subBody.setBrief(item.getBrief());
            subBody.setMessageId(item.getMessageId());
            subBody.setSenderId(item.getSenderId());
            subBody.setSenderName(item.getSenderName());
            body.addItems(subBody);
        }
        return body;
    }

    @Override
    public String conversationListDescription() {
        return StringUtils.format(R.string.brief_message_combined_message, getChatName());
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }
}
