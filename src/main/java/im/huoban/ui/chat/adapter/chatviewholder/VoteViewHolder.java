/*
 * Shows a vote message as a title, a running or ended status, and up to four option texts in fixed
 * slots; setMessageInfo fills these from a VoteBody, and translate themes them.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.other.VoteOption;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;

import java.util.List;

public class VoteViewHolder extends ChatViewHolder {

    @BindView(R.id.tv_option_one)
    TextView tvOptionOne;
    @BindView(R.id.tv_option_two)
    TextView tvOptionTwo;
    @BindView(R.id.tv_option_three)
    TextView tvOptionThree;
    @BindView(R.id.tv_option_four)
    TextView tvOptionFour;
    @BindView(R.id.tv_vote_title)
    TextView tvVoteTitle;
    @BindView(R.id.tv_vote_time)
    TextView tvVoteTime;
    /**
     * Only themed in this class; its text and visibility are not set here.
     */
    @BindView(R.id.tv_chat_vote)
    TextView tvChatVote;

    public VoteViewHolder(View itemView, boolean isDefault, boolean isSelf, boolean isServerSearch) {
        super(itemView, isDefault, isSelf, isServerSearch);
    }

    @Override
    public void setMessageInfo() {
        // The body is cast without a check, so this holder works only for messages whose body is a
        // VoteBody.
        VoteBody voteBody = (VoteBody) mMessage.getMessageBody();
        tvVoteTitle.setText(voteBody.getTitle());
        String timeStr;
        int voteColor;
        // Ended only with a positive end time that is not after now; here the colour is applied to
        // the whole text view rather than through a span.
        if (voteBody.getEndTimestamp() > 0 && voteBody.getEndTimestamp() <= TimeManager.getInstance().getCurrentTimestamp()) {
            timeStr = ResourceUtils.getString(R.string.vote_detail_vote_end);
            voteColor = ResourceUtils.getColor(R.color.gray_999999);
        } else {
            timeStr = ResourceUtils.getString(R.string.vote_detail_vote_having);
            voteColor = ResourceUtils.getColor(R.color.yellow_ffac29);
        }
        tvVoteTime.setText(timeStr);
        tvVoteTime.setTextColor(voteColor);
        // Each slot shows the option at its index only if the list reaches that index and the
        // entry is non-null; for example, a 2-option vote shows slots one and two and hides three
        // and four. Options past the fourth are never shown.
        List<VoteOption> options = voteBody.getOptions();
        if (options.size() >= 1 && options.get(0) != null) {
            tvOptionOne.setText(options.get(0).getDescription());
            tvOptionOne.setVisibility(View.VISIBLE);
        } else {
            tvOptionOne.setVisibility(View.GONE);
        }
        if (options.size() >= 2 && options.get(1) != null) {
            tvOptionTwo.setText(options.get(1).getDescription());
            tvOptionTwo.setVisibility(View.VISIBLE);
        } else {
            tvOptionTwo.setVisibility(View.GONE);
        }
        if (options.size() >= 3 && options.get(2) != null) {
            tvOptionThree.setText(options.get(2).getDescription());
            tvOptionThree.setVisibility(View.VISIBLE);
        } else {
            tvOptionThree.setVisibility(View.GONE);
        }
        if (options.size() >= 4 && options.get(3) != null) {
            tvOptionFour.setText(options.get(3).getDescription());
            tvOptionFour.setVisibility(View.VISIBLE);
        } else {
            tvOptionFour.setVisibility(View.GONE);
        }
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(tvOptionOne);
        Theme.translateTextView(tvOptionTwo);
        Theme.translateTextView(tvOptionThree);
        Theme.translateTextView(tvOptionFour);
        Theme.translateTextView(tvVoteTitle);
        Theme.translateTextView(tvVoteTime);
        Theme.translateTextView(tvChatVote);
    }
}
