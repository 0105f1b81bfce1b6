/*
 * Holds one system notice for a conversation: the conversation id and type, the text, the link
 * entries and an expiry time, all through plain accessors. The static getLinkInfoSpan uses none of
 * this state. It turns any text and list of link positions into a SpannableStringBuilder whose
 * link ranges are blue, clickable and report to one shared listener.
 */
package im.huoban.hbclient.model.normal;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.LocalProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.List;

/**
 * Description:系统通知
 */
public class SystemNotice {

    /**
     * 系统消息对应的会话 ID
     */
    private int conversationId;

    /**
     * 系统消息所在会话的类型
     */
    private ConversationType conversationType;

    /**
     * 系统消息的内容
     */
    private String text;

    /**
     * 文本中存在的链接信息，如 URL、@等信息
     */
    private LocalProtocol.SystemNoticeLinkInfos linkInfos;

    /**
     * 系统消息的过期时间
     */
    private long expiredTimestamp;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LocalProtocol.SystemNoticeLinkInfos getLinkInfos() {
        return linkInfos;
    }

    public void setLinkInfos(LocalProtocol.SystemNoticeLinkInfos linkInfos) {
        this.linkInfos = linkInfos;
    }

    public long getExpiredTimestamp() {
        return expiredTimestamp;
    }

    public void setExpiredTimestamp(long expiredTimestamp) {
        this.expiredTimestamp = expiredTimestamp;
    }

    /**
     * Builds the display text for a notice: each usable link entry becomes one ClickableSpan over
     * its character range. An empty text yields an empty builder. A null or empty list yields the
     * plain text with no spans.
     */
    public static SpannableStringBuilder getLinkInfoSpan(String text, List<CommonProtocol.CommonLinkInfo> list,
                                                         View.OnClickListener listener) {
        if(StringUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if(EmptyUtils.isEmpty(list)) {
            return ssb;
        }
        final int length = text.length();
        for(final CommonProtocol.CommonLinkInfo linkInfo : list) {
            // This is a skip, not a break: an entry that starts at or past the text end, or whose
            // start is not before its end, gets no span, and later entries are still handled.
            if(linkInfo.getStartPosition() >= length || linkInfo.getStartPosition() >= linkInfo.getEndPosition()) {
                continue;
            }
            // Ranges are clamped to the text. For a 10-character text, an entry from -3 to 15 gets
            // a span over 0 to 10, while an entry starting at 10 was already skipped above.
            final int end = linkInfo.getEndPosition() > length ? length : linkInfo.getEndPosition();
            final int start = linkInfo.getStartPosition() < 0 ? 0 : linkInfo.getStartPosition();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Links draw in the app's blue color, and the underline that ClickableSpan
                    // draws by default is turned off.
                    textPaint.setColor(ResourceUtils.getColor(R.color.blue));
                    textPaint.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {
                    // The url and numeric link type are stored as tags on the clicked view before
                    // the shared listener runs. The listener can therefore read them from the view
                    // to tell which link fired; each click overwrites the previous tags.
                    v.setTag(R.id.link_info_url, linkInfo.getUrl());
                    v.setTag(R.id.link_info_type, linkInfo.getType().getNumber());
                    listener.onClick(v);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the range
            // outside the span.
            ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
