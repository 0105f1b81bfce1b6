/*
 * Holds a Markdown message body: title, body text, avatar flag, template type, image info and
 * @-mention data, plus the source and button extensions kept by BaseExtBody. socketBodyToLocalBody
 * and localBodyToSocketBody map these to and from SocketBodyMarkdown, converting source and
 * buttons through BodySourceExt and BodyButtonExt. Display text comes from getParseText, which
 * uses one parser shared by all instances and installed through the static setMarkdownParser. The
 * push text switches to an @ format when the current account or everyone is mentioned.
 */
package im.huoban.hbclient.model.message.normal;

import android.text.TextUtils;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.BodySourceExt;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Markdown 消息
 */
public class MarkdownBody extends BaseExtBody {

    private String title; //消息的标题
    private String body; //消息正文
    private boolean showAvatar; //是否显示头像
    private String imageUrl; //图片
    private CommonProtocol.CommonMarkdownTemplateType templateType; //模板选择
    /**
     * Kept as the raw protobuf image message rather than as ImageBodyItem objects.
     */
    private SocketProtocol.SocketBodyImage imageInfo; //图片及其大小
    private boolean atAll; //是否含有全体成员
    /**
     * Stays null until a decoded message lists at least one mentioned user id.
     */
    private List<Integer> atUsers; //被@的成员

    /**
     * A null title reads as an empty string.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public CommonProtocol.CommonMarkdownTemplateType getTemplateType() {
        return templateType;
    }

    public void setTemplateType(CommonProtocol.CommonMarkdownTemplateType templateType) {
        this.templateType = templateType;
    }

    public SocketProtocol.SocketBodyImage getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(SocketProtocol.SocketBodyImage imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * markdown 支持
     *
     * @return
     */
    public String getParseText() {
        // With no parser installed, or a parser that returns null or an empty result, the raw body
        // is returned. Example: body "**hi**" with no parser gives back "**hi**".
        String result = null;
        if (mMarkdownParser != null) {
            CharSequence charSequence = mMarkdownParser.parse(getBody());
            if (charSequence != null) {
                result = charSequence.toString();
            }
        }
        return TextUtils.isEmpty(result) ? getBody() : result;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public List<Integer> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<Integer> atUsers) {
        this.atUsers = atUsers;
    }

    public boolean isAtMe() {
        // Checks whether the current account's user id is in the list; a null list means no
        // mention.
        if (atUsers == null) {
            return false;
        }
        return atUsers.contains(Account.getInstance().getUserId());
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyMarkdown.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyMarkdown mc = (SocketProtocol.SocketBodyMarkdown) socketBody;
        setTitle(mc.getTitle());
        setBody(mc.getBody());
        setShowAvatar(mc.getShowAvatar());
        // Source and buttons are set only when present, so absent ones leave earlier values in
        // place.
        if (mc.hasSource()) {
            setSource(BodySourceExt.convert(mc.getSource()));
        }
        if (mc.hasButtonOptions()) {
            setButtonOptions(BodyButtonExt.convert(mc.getButtonOptions()));
        }
        setTemplateType(mc.getTemplateType());
        // Protobuf getters return default values for an unset message or enum, so these two fields
        // are non-null after decoding even when the sender left them out.
        setImageInfo(mc.getImageInfo());
        setAtAll(mc.getAtAll());
        // The repeated field is copied into a new ArrayList; an empty list leaves atUsers
        // unchanged rather than clearing it.
        if (mc.getAtUsersCount() > 0) {
            setAtUsers(new ArrayList<>(mc.getAtUsersList()));
        }

    }

    @Override
    public Object localBodyToSocketBody() {
        // Optional parts are written only when they are non-null or non-empty; the builder is
        // returned unbuilt.
        SocketProtocol.SocketBodyMarkdown.Builder mb = SocketProtocol.SocketBodyMarkdown.newBuilder();
        mb.setTitle(getTitle());
        mb.setBody(getBody());
        mb.setShowAvatar(isShowAvatar());
        if (getSource() != null) {
            mb.setSource(BodySourceExt.reverse(getSource()));
        }
        if (getButtonOptions() != null) {
            mb.setButtonOptions(BodyButtonExt.reverse(getButtonOptions()));
        }
        if (getTemplateType() != null) {
            mb.setTemplateType(getTemplateType());
        }
        if (getImageInfo() != null) {
            mb.setImageInfo(getImageInfo());
        }
        mb.setAtAll(isAtAll());
        if (!EmptyUtils.isEmpty(getAtUsers())) {
            mb.addAllAtUsers(getAtUsers());
        }

        return mb;
    }

    @Override
    public String conversationListDescription() {
        return getTitle();
    }

    @Override
    public String pushDescription() {
        // A mention of this account or of everyone selects the push_content_text_at format around
        // the title.
        if (isAtMe() || isAtAll()) {
            return StringUtils.format(R.string.push_content_text_at, getTitle());
        } else {
            return getTitle();
        }
    }

    @Override
    public String searchContent() {
        BodySourceExt sourceExt = getSource();
        // The source title is added to the search text only when it is non-empty.
        if (sourceExt != null && !StringUtils.isEmpty(sourceExt.getTitle())) {
            return StringUtils.getSearchContent(getTitle(), getBody(), sourceExt.getTitle());
        }
        return StringUtils.getSearchContent(getTitle(), getBody());
    }

    @Override
    protected String getContentText() {
        return getParseText();
    }

    /**
     * Static and shared by every MarkdownBody; it stays null until setMarkdownParser is called.
     */
    private static MarkdownParser mMarkdownParser;

    public static void setMarkdownParser(MarkdownParser markdownParser) {
        mMarkdownParser = markdownParser;
    }

    public static MarkdownParser getMarkdownParser() {
        return mMarkdownParser;
    }

    /**
     * Turns Markdown source into display text; getParseText uses only the toString form of the
     * result.
     */
    public interface MarkdownParser {
        CharSequence parse(String markdown);
    }

}
