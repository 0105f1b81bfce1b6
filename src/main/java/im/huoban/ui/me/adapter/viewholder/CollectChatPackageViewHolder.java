/*
 * Favourites row for a bundle of chat messages: a title naming the source chat and up to four
 * preview lines, each showing a sender and a brief. Title and previews are set through
 * SearchFormatTextView along with the current search key.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.other.CombinedMessageItem;
import im.huoban.theme.Theme;
import im.huoban.widget.search.SearchFormatTextView;

import java.util.List;

public class CollectChatPackageViewHolder extends CollectBaseViewHolder {
    @BindView(R.id.tv_content_title)
    SearchFormatTextView mTvContentTitle;
    @BindView(R.id.tv_package_one)
    SearchFormatTextView mTvPackageOne;
    @BindView(R.id.tv_package_two)
    SearchFormatTextView mTvPackageTwo;
    @BindView(R.id.tv_package_three)
    SearchFormatTextView mTvPackageThree;
    @BindView(R.id.tv_package_four)
    SearchFormatTextView mTvPackageFour;

    public CollectChatPackageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setCollectMessageInfo() {
        // Precondition: the message body must be a CombinedMessageBody, or this cast throws
        // ClassCastException.
        CombinedMessageBody body = (CombinedMessageBody) mMessage.getMessage().getMessageBody();
        mTvContentTitle.setText(String.format(mTvContentTitle.getResources().getString(R.string.chat_package_title), body.getChatName()), mSearchKey, false);
        List<CombinedMessageItem> combinedMessageItems = body.getItems();

        // All four rows are hidden first so a recycled row does not keep previews from an earlier
        // message.
        mTvPackageOne.setVisibility(View.GONE);
        mTvPackageTwo.setVisibility(View.GONE);
        mTvPackageThree.setVisibility(View.GONE);
        mTvPackageFour.setVisibility(View.GONE);

        // An empty bundle shows the title only.
        if (combinedMessageItems.size() <= 0) {
            return;
        }

        // Rows are revealed in order, one per item, up to four. With three items, rows one to
        // three show and row four stays hidden; items past the fourth are not previewed.
        CombinedMessageItem one = combinedMessageItems.get(0);
        mTvPackageOne.setVisibility(View.VISIBLE);
        // Each line is the sender name, then the separator string from resources, then the brief.
        mTvPackageOne.setText(String.format("%s" + (mTvPackageOne.getResources().getString(R.string.chat_package_content)) + "%s", one.getSenderName(), one.getBrief()), mSearchKey, false);

        if (combinedMessageItems.size() >= 2) {
            CombinedMessageItem two = combinedMessageItems.get(1);
            mTvPackageTwo.setVisibility(View.VISIBLE);
            mTvPackageTwo.setText(String.format("%s" + (mTvPackageOne.getResources().getString(R.string.chat_package_content)) + "%s", two.getSenderName(), two.getBrief()), mSearchKey, false);

            if (combinedMessageItems.size() >= 3) {
                CombinedMessageItem three = combinedMessageItems.get(2);
                mTvPackageThree.setVisibility(View.VISIBLE);
                mTvPackageThree.setText(String.format("%s" + (mTvPackageOne.getResources().getString(R.string.chat_package_content)) + "%s", three.getSenderName(), three.getBrief()), mSearchKey, false);

                if (combinedMessageItems.size() >= 4) {
                    CombinedMessageItem four = combinedMessageItems.get(3);
                    mTvPackageFour.setVisibility(View.VISIBLE);
                    mTvPackageFour.setText(String.format("%s" + (mTvPackageOne.getResources().getString(R.string.chat_package_content)) + "%s", four.getSenderName(), four.getBrief()), mSearchKey, false);
                }
            }
        }

    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvContentTitle);
        Theme.translateTextView(mTvPackageOne);
        Theme.translateTextView(mTvPackageTwo);
        Theme.translateTextView(mTvPackageThree);
        Theme.translateTextView(mTvPackageFour);
    }
}
