/*
 * Renders a CombinedMessageBody as a chat bubble, with a title built from the body's chat name and
 * up to four preview rows of sender name and brief text. setMessageInfo reads the current message
 * body and fills the title through setTitleText. It then shows or hides each row according to how
 * many items the body holds. translate reapplies the theme to every text view, including the
 * source view, whose text setMessageInfo does not set. The six views are assigned by the matching
 * _ViewBinding class, so they must be bound before setMessageInfo runs.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.other.CombinedMessageItem;
import im.huoban.theme.Theme;

import java.util.List;

/**
 * 描述：聊天界面，联合消息的显示类
 * :所有消息完全通过这个合并一次性就显示出来
 */

public class ChatPackageViewHolder extends ChatViewHolder {
    @BindView(R.id.tv_chat_package_title)
    /**
     * 消息标题
     */
    TextView mTvChatPackageTitle;
    @BindView(R.id.tv_chat_package_content_one)
    /**
     * 第一条消息内容
     */
    TextView mTvChatPackageContentOne;
    @BindView(R.id.tv_chat_package_content_two)
    /**
     * 第二条消息内容
     */
    TextView mTvChatPackageContentTwo;
    @BindView(R.id.tv_chat_package_content_three)
    /**
     * 第三条消息内容
     */
    TextView mTvChatPackageContentThree;
    @BindView(R.id.tv_chat_package_content_four)
    /**
     * 第四条消息内容
     */
    TextView mTvChatPackageContentFour;
    @BindView(R.id.tv_chat_package_source)
    /**
     * 来源
     */
    TextView mTvChatPackageSource;

    /**
     * Passes the three display flags straight to ChatViewHolder; this class adds no state of its
     * own beyond the bound views.
     */
    public ChatPackageViewHolder(View itemView, boolean isServerSearch, boolean isPin, boolean isNumber) {
        super(itemView, isServerSearch, isPin, isNumber);
    }

    @Override
    public void setMessageInfo() {
        // The body is cast without a check, so this holder must only be given messages whose body
        // is a CombinedMessageBody; any other type throws ClassCastException.
        CombinedMessageBody combinedMessageBody = (CombinedMessageBody) mMessage.getMessageBody();
        setTitleText(combinedMessageBody);

        List<CombinedMessageItem> list = combinedMessageBody.getItems();
        // An empty list hides all four rows before returning, because a recycled holder may still
        // show rows from a previous message; the title has already been set at this point.
        if (list.size() <= 0) {
            mTvChatPackageContentOne.setVisibility(View.GONE);
            mTvChatPackageContentTwo.setVisibility(View.GONE);
            mTvChatPackageContentThree.setVisibility(View.GONE);
            mTvChatPackageContentFour.setVisibility(View.GONE);
            return;
        }
        CombinedMessageItem item = list.get(0);
        mTvChatPackageContentOne.setVisibility(View.VISIBLE);
        // Each row is formatted as the sender name, then the localized chat_package_content
        // string, then the brief.
        mTvChatPackageContentOne.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", item.getSenderName(), item.getBrief()));
        // The nested checks show the first min(size, 4) items and hide the rest; for example,
        // three items show rows one to three and hide row four, and a fifth or later item is never
        // shown.
        if (list.size() >= 2) {
            CombinedMessageItem itemTwo = list.get(1);
            mTvChatPackageContentTwo.setVisibility(View.VISIBLE);
            mTvChatPackageContentTwo.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", itemTwo.getSenderName(), itemTwo.getBrief()));
            if (list.size() >= 3) {
                CombinedMessageItem itemThree = list.get(2);
                mTvChatPackageContentThree.setVisibility(View.VISIBLE);
                mTvChatPackageContentThree.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", itemThree.getSenderName(), itemThree.getBrief()));
                if (list.size() >= 4) {
                    CombinedMessageItem itemFour = list.get(3);
                    mTvChatPackageContentFour.setVisibility(View.VISIBLE);
                    mTvChatPackageContentFour.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", itemFour.getSenderName(), itemFour.getBrief()));
                } else {
                    mTvChatPackageContentFour.setVisibility(View.GONE);
                }
            } else {
                mTvChatPackageContentThree.setVisibility(View.GONE);
                mTvChatPackageContentFour.setVisibility(View.GONE);
            }
        } else {
            mTvChatPackageContentTwo.setVisibility(View.GONE);
            mTvChatPackageContentThree.setVisibility(View.GONE);
            mTvChatPackageContentFour.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题文字
     *
     * @param combinedMessageBody 联合消息的body
     */
    private void setTitleText(CombinedMessageBody combinedMessageBody) {
        // The chat_package_title resource is used as a format string, with the chat name as its
        // one argument.
        mTvChatPackageTitle.setText(String.format(mTvChatPackageTitle.getResources().getString(R.string.chat_package_title), combinedMessageBody.getChatName()));
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvChatPackageTitle);
        Theme.translateTextView(mTvChatPackageContentOne);
        Theme.translateTextView(mTvChatPackageContentTwo);
        Theme.translateTextView(mTvChatPackageContentThree);
        Theme.translateTextView(mTvChatPackageContentFour);
        Theme.translateTextView(mTvChatPackageSource);
    }
}
