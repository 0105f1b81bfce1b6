/*
 * Renders a Markdown chat message into a text view, with a flow of emoji-reply tags beneath it.
 * setMessageInfo registers this holder as the long-click listener on the bubble, the text and the
 * tag layout. It then hands the body to the shared MarkdownRenderer with a resolver: image links
 * go to the chat item click, and other links go to the renderer's URL check. Long clicks from
 * these views and from each inflated tag all land in onLongClick, which forwards only some view
 * ids to the delegate.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.markdown.expand.HBLinkSpan;

/**
 * @Desc :Markdown消息
 */

public class MarkdownViewHolder extends ChatViewHolder {
    @BindView(R.id.tv_chat_text_content)
    TextView mChatTextViewContent;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout tagFlowLayout;

    /**
     * Created lazily from the text view's context the first time an adapter is built, then reused.
     */
    private LayoutInflater mInflater;
    private TagAdapter mTagAdapter;

    public MarkdownViewHolder(final View itemView, boolean isLeft, boolean isShowHead, boolean isPrivate) {
        super(itemView, isLeft, isShowHead, isPrivate);
        // In private chats the bubble gets the white private background, with a wider left padding
        // (normal_18) than on the other sides (normal_12).
        if (isPrivate) {
            mContentView.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_from);
            int leftPadding = (int) ResourceUtils.getDimension(R.dimen.normal_18);
            int padding = (int) ResourceUtils.getDimension(R.dimen.normal_12);
            mContentView.setPadding(leftPadding, padding, padding, padding);
        }
    }


    @Override
    public void setMessageInfo() {
        mHeadView.setVisibility(View.VISIBLE);
        setItemLongClickView(mContentView);
        mContentView.setOnLongClickListener(this);
        setItemLongClickView(mChatTextViewContent);
        mChatTextViewContent.setOnLongClickListener(this);
        setItemLongClickView(tagFlowLayout);
        tagFlowLayout.setOnLongClickListener(this);
        setContent((MarkdownBody) mMessage.getMessageBody(), mChatTextViewContent);
    }

    private void setContent(final MarkdownBody body, TextView chatTextViewContent) {
        // For an image link, the tapped URL is written into the body and the tapped rect is stored
        // as the view tag before the delegate click, so both are available on the body and the
        // view when that click is handled.
        HBLinkSpan.Resolver resolver = (textView, url, type, rect) -> {
            if (type == HBLinkSpan.LINK_TYPE_IMG) {
                body.setImageUrl(url);
                textView.setTag(rect);
                mChatDelegate.onChatItemClick(textView, mMessage);
            } else {
                MarkdownRenderer.getInstance().checkLinkUrl(url, textView.getContext(), mMessage.isPrivate());
            }
        };
        MarkdownRenderer.getInstance().setMarkdown(chatTextViewContent, body.getBody(), resolver);

        // A tap on the last tag position, the extra entry after the replies, opens the emoji
        // picker and consumes the event; other positions return false.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //最后一项打开更多表情页
                if (position == mMessage.getEmojiReplyTextArray().size() - 1) {
                    mChatDelegate.onMsgReplyEmojiClick(view, mMessage);
                    return true;
                }
                return false;
            }

        });
        // With no emoji replies the tag row is hidden; otherwise a new adapter is built on every
        // bind.
        if (EmptyUtils.isEmpty(mMessage.getEmojiReply())) {
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setAdapter(getTagAdapter());
        }

    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mChatTextViewContent);
    }

    @Override
    public boolean onLongClick(View v) {
        // While the time is showing, long clicks are consumed without reaching the base handler or
        // the delegate.
        if (showingTime) {
            return true;
        }
        longClick = true;
        super.onLongClick(v);
        // Only the tag layout, bubble and text view ids reach the delegate; every path returns
        // true, so the long click is consumed either way.
        if (v.getId() != R.id.id_flowlayout && v.getId() != R.id.layout_content && v.getId() != R.id.tv_chat_text_content) {
            return true;
        }
        if (mChatDelegate != null && mMessage != null) {
            // The text view is always passed as the anchor, whichever view was pressed, together
            // with the raw touch coordinates kept by the base class.
            mChatDelegate.onChatItemLongClick(mChatTextViewContent, mMessage, rawX, rawY);
        }
        return true;
    }

    private TagAdapter getTagAdapter() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mChatTextViewContent.getContext());
        }
        // Entries are strings. The entry equal to more_emoji becomes an emoji-button tag that
        // opens the picker when tapped; every other entry is converted to an emotion span at the
        // text view's size.
        mTagAdapter = new TagAdapter<String>(mMessage.getEmojiReplyTextArray()) {
            @Override
            public View getView(FlowLayout parent, int position, String userId) {
                View itemView = mInflater.inflate(R.layout.item_emoji_reply, parent, false);
                itemView.setOnLongClickListener(MarkdownViewHolder.this);
                TextView textView = itemView.findViewById(R.id.tv_text);
                CharSequence spanDrawable;
                if (userId.equals("more_emoji")) {
                    textView.setOnClickListener(v -> {
                        mChatDelegate.onMsgReplyEmojiClick(itemView, mMessage);
                    });
                    textView.setTag("more_emoji");
                    spanDrawable = ImageUtils.getImageSpanDrawable(R.drawable.chat_page_btn_expression_normal, textView.getTextSize());
                } else {
                    textView.setOnClickListener(null);
                    spanDrawable = EmotionUtils.getInstance().filterEmotionItems(userId, textView.getTextSize());
                }
                textView.setText(spanDrawable);
                return itemView;
            }
        };
        return mTagAdapter;
    }

}
