/*
 * Holds a card-like message body with a title, body text, button label and button link, plus a
 * timestamp and an avatar flag. It converts to and from SocketBodyUrlWithButton field by field, in
 * the same order both ways. The title drives the conversation list and push text, and the title
 * together with the body forms the search text.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class UrlWithButtonBody extends NormalBody {

    private String title;
    private String body;
    private String buttonText;
    private String buttonUrl;
    private long timestamp;
    private boolean showAvatar;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyUrlWithButton.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        // The caller must pass a SocketBodyUrlWithButton, because any other type fails this cast
        // with ClassCastException.
        SocketProtocol.SocketBodyUrlWithButton socketBody = (SocketProtocol.SocketBodyUrlWithButton) body;
        setTitle(socketBody.getTitle());
        setBody(socketBody.getBody());
        setButtonText(socketBody.getButtonText());
        setButtonUrl(socketBody.getButtonUrl());
        setTimestamp(socketBody.getTimestamp());
        setShowAvatar(socketBody.getShowAvatar());
    }

    @Override
    public Object localBodyToSocketBody() {
        // Unlike TextBody and VideoBody, the getters here do not turn null into an empty string,
        // so the values go to the builder exactly as stored.
        SocketProtocol.SocketBodyUrlWithButton.Builder socketBodyBuilder = SocketProtocol.SocketBodyUrlWithButton.newBuilder();
        socketBodyBuilder.setTitle(getTitle());
        socketBodyBuilder.setBody(getBody());
        socketBodyBuilder.setButtonText(getButtonText());
        socketBodyBuilder.setButtonUrl(getButtonUrl());
        socketBodyBuilder.setTimestamp(getTimestamp());
        socketBodyBuilder.setShowAvatar(isShowAvatar());
        // The builder is returned unbuilt, matching the other bodies' localBodyToSocketBody
        // contract.
        return socketBodyBuilder;
    }

    @Override
    public String conversationListDescription() {
        return getTitle();
    }

    @Override
    public String pushDescription() {
        // The title is placed into the shared-link brief string with String.format, so the push
        // text reads as a shared link titled by this card.
        return String.format(ResourceUtils.getString(R.string.brief_message_share_url), getTitle());
    }

    @Override
    public String searchContent() {
        // Title and body are combined by the shared search helper, so a search can match words
        // from either.
        return StringUtils.getSearchContent(getTitle(), getBody());
    }

}
