/*
 * Shows a markdown chat message in a search-result row by passing its body to the shared
 * MarkdownRenderer. The constructor makes the content text view the inherited click target and
 * stores the combined flag. Unlike the other message holders, setData does not forward the keyword
 * to the content, so matches are not highlighted.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.markdown.MarkdownRenderer;

public class SearchMessageMarkdownViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.tv_chat_text_content)
    TextView mChatTextViewContent;

    /**
     * 文本消息是否是聚合消息
     */
    private boolean isCombined;

    public SearchMessageMarkdownViewHolder(View itemView, boolean isCombined) {
        super(itemView);
        clickView = mChatTextViewContent;
        this.isCombined = isCombined;
    }

    @Override
    public void setData(Message message, String keyword) {
        super.setData(message, keyword);

        // Fixes the text width to the chat item width and requests a layout, so the rendered
        // markdown wraps at that width.
        mChatTextViewContent.getLayoutParams().width = ScreenUtils.getChatViewHolderWidth();
        mChatTextViewContent.requestLayout();

        setContent(message, mChatTextViewContent);
    }

    /**
     * 设置 markdown 内容
     *
     * @param message     消息
     * @param messageText 展示内容
     */
    private void setContent(Message message, TextView messageText) {
        // Unchecked cast: only markdown messages may reach this holder.
        MarkdownBody body = (MarkdownBody) message.getMessageBody();
        MarkdownRenderer.getInstance().setMarkdown(messageText, body.getBody(), null);
    }
    
    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mChatTextViewContent);
    }
}
