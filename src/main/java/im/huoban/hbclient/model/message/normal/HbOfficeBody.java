/*
 * Holds an office message with a title, markdown content, a link, a table name, the sender's name
 * and account, and a table icon. The string getters turn null into "", so they can go straight
 * into protobuf setters and text output. The icon travels in the protobuf as a JSON string,
 * decoded on receipt and encoded on send. getParseText renders the content through MarkdownBody's
 * shared parser when one is set.
 */
package im.huoban.hbclient.model.message.normal;

import android.text.TextUtils;

import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class HbOfficeBody extends NormalBody {
    private String title;
    private String content;
    private String url;
    private String tableName; // 表格的名字
    private String senderName;
    private long senderAccount;
    private TableIconInfo tableIcon;

    /**
     * Every string getter here returns "" for null, because protobuf setters reject null values.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTableName() {
        return tableName == null ? "" : tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSenderName() {
        return senderName == null ? "" : senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSenderAccount() {
        return senderAccount;
    }

    public void setSenderAccount(long senderAccount) {
        this.senderAccount = senderAccount;
    }

    public TableIconInfo getTableIcon() {
        return tableIcon;
    }

    public void setTableIcon(TableIconInfo tableIcon) {
        this.tableIcon = tableIcon;
    }

    /**
     * Falls back to the raw content when there is no parser or when it returns null or empty text.
     * For example, with no parser set, the content "**x**" is returned unchanged.
     */
    public String getParseText() {
        String ret = null;
        if (MarkdownBody.getMarkdownParser() != null) {
            CharSequence parseText = MarkdownBody.getMarkdownParser().parse(getContent());
            if (parseText != null) {
                ret = parseText.toString();
            }
        }
        if (TextUtils.isEmpty(ret)) {
            ret = getContent();
        }
        return ret;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyHbOffice.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBodyObject) {
        SocketProtocol.SocketBodyHbOffice socketProtocol = (SocketProtocol.SocketBodyHbOffice) socketBodyObject;
        setTitle(socketProtocol.getTitle());
        setContent(socketProtocol.getContent());
        setUrl(socketProtocol.getUrl());
        setTableName(socketProtocol.getTableName());
        setSenderName(socketProtocol.getSenderName());
        setSenderAccount(socketProtocol.getSenderAccount());
        // The table icon arrives as JSON text and is decoded into a TableIconInfo with JSONUtils.
        setTableIcon(JSONUtils.fromJson(socketProtocol.getTableIcon(), TableIconInfo.class));
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyHbOffice.Builder socketProtocol = SocketProtocol.SocketBodyHbOffice.newBuilder();
        socketProtocol.setTitle(getTitle());
        socketProtocol.setContent(getContent());
        socketProtocol.setUrl(getUrl());
        socketProtocol.setTableName(getTableName());
        socketProtocol.setSenderName(getSenderName());
        socketProtocol.setSenderAccount(getSenderAccount());
        // The icon is encoded back to JSON for the string field; a body that never had an icon
        // passes null to toJson.
        socketProtocol.setTableIcon(JSONUtils.toJson(getTableIcon()));
        return socketProtocol;
    }

    @Override
    public String conversationListDescription() {
        return getTitle();
    }

    @Override
    public String pushName() {
        // Pushes are named with a " - " prefix before the sender name, so a sender named X gives "
        // - X", and an unset name gives " - ".
        return " - " + getSenderName();
    }

    @Override
    public String pushDescription() {
        // Push text and conversation-list text both use only the title, not the content.
        return getTitle();
    }

    @Override
    public String searchContent() {
        // Search covers the title and the raw, unparsed markdown content.
        return StringUtils.getSearchContent(getTitle(), getContent());
    }
}
