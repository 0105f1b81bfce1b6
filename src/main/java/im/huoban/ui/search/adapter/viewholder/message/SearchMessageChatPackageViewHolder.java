/*
 * Renders a combined chat message as a search result: a title built from the chat name, then up to
 * four content lines, one per contained item, each reading sender name, a separator string and the
 * item's brief, with the search keyword highlighted. setData first lets the base holder bind its
 * shared parts, then sets the title, then fills or hides the four content views. translate
 * re-applies the theme to all six bound views after the base views.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.other.CombinedMessageItem;
import im.huoban.theme.Theme;
import im.huoban.widget.search.SearchFormatTextView;

import java.util.List;

/**
 * 搜索##汇话##
 */
public class SearchMessageChatPackageViewHolder extends SearchMessageBaseViewHolder {

    /**
     * The six views below are assigned by the matching _ViewBinding class and are null after its
     * unbind.
     */
    @BindView(R.id.tv_chat_package_title)
    SearchFormatTextView mTvChatPackageTitle;
    @BindView(R.id.tv_chat_package_content_one)
    SearchFormatTextView mTvChatPackageContentOne;
    @BindView(R.id.tv_chat_package_content_two)
    SearchFormatTextView mTvChatPackageContentTwo;
    @BindView(R.id.tv_chat_package_content_three)
    SearchFormatTextView mTvChatPackageContentThree;
    @BindView(R.id.tv_chat_package_content_four)
    SearchFormatTextView mTvChatPackageContentFour;
    @BindView(R.id.tv_chat_package_source)
    TextView mTvChatPackageSource;

    public SearchMessageChatPackageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String keyword) {
        super.setData(message, keyword);

        // The cast assumes the adapter only sends combined-body messages to this holder; any other
        // body type throws ClassCastException here.
        CombinedMessageBody combinedBody = (CombinedMessageBody) message.getMessageBody();
        setTitleText(combinedBody, keyword);

        List<CombinedMessageItem> items = combinedBody.getItems();
        int size = items.size();
        // An empty item list hides all four content lines, leaving only the title and source
        // visible.
        if (size <= 0) {
            mTvChatPackageContentOne.setVisibility(View.GONE);
            mTvChatPackageContentTwo.setVisibility(View.GONE);
            mTvChatPackageContentThree.setVisibility(View.GONE);
            mTvChatPackageContentFour.setVisibility(View.GONE);
        } else {
            CombinedMessageItem item;
            item = items.get(0);
            mTvChatPackageContentOne.setVisibility(View.VISIBLE);
            // The format string is "%s", then the chat_package_content text, then "%s"; for sender
            // "Ann" and brief "hi", a separator of ": " would give "Ann: hi".
            mTvChatPackageContentOne.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", item.getSenderName(), item.getBrief()), keyword, false);
            // Each deeper level fills the next line, and every else branch hides all later lines,
            // so a recycled holder never keeps lines from an earlier, longer message. For example,
            // size 2 shows lines one and two and hides three and four. Items past the fourth are
            // never shown.
            if ((size >= 2)) {
                item = items.get(1);
                mTvChatPackageContentTwo.setVisibility(View.VISIBLE);
                mTvChatPackageContentTwo.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", item.getSenderName(), item.getBrief()), keyword, false);
                if ((size >= 3)) {
                    item = items.get(2);
                    mTvChatPackageContentThree.setVisibility(View.VISIBLE);
                    mTvChatPackageContentThree.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", item.getSenderName(), item.getBrief()), keyword, false);
                    if ((size >= 4)) {
                        item = items.get(3);
                        mTvChatPackageContentFour.setVisibility(View.VISIBLE);
                        mTvChatPackageContentFour.setText(String.format("%s" + mTvChatPackageContentOne.getResources().getString(R.string.chat_package_content) + "%s", item.getSenderName(), item.getBrief()), keyword, false);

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
    }

    /**
     * The chat_package_title resource is used as a format string with the chat name as its single
     * argument, and the keyword is highlighted in the result.
     */
    private void setTitleText(CombinedMessageBody body, String keyword) {
        mTvChatPackageTitle.setText(String.format(mTvChatPackageTitle.getResources().getString(R.string.chat_package_title), body.getChatName()), keyword, false);
    }

    @Override
    public void translate() {
        // The base views are themed first, then this holder's own title, content and source views.
        super.translate();
        Theme.translateTextView(mTvChatPackageTitle);
        Theme.translateTextView(mTvChatPackageContentOne);
        Theme.translateTextView(mTvChatPackageContentTwo);
        Theme.translateTextView(mTvChatPackageContentThree);
        Theme.translateTextView(mTvChatPackageContentFour);
        Theme.translateTextView(mTvChatPackageSource);
    }

}
