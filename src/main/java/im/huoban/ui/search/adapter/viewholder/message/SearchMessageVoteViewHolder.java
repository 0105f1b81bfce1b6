/*
 * Fills a search result row for a vote message: the title with the keyword passed to its
 * formatting view, an ended or in-progress label, and up to four option rows. setData does this
 * work and builds on the base holder's setData, and translate passes each text view to Theme after
 * the base holder's own translate.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.other.VoteOption;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.search.SearchFormatTextView;

import java.util.List;

public class SearchMessageVoteViewHolder extends SearchMessageBaseViewHolder {
    @BindView(R.id.tv_vote_title)
    SearchFormatTextView tvVoteTitle;

    @BindView(R.id.tv_vote_time)
    TextView tvVoteTime;

    @BindView(R.id.tv_option_one)
    TextView tvOptionOne;

    @BindView(R.id.tv_option_two)
    TextView tvOptionTwo;

    @BindView(R.id.tv_option_three)
    TextView tvOptionThree;

    @BindView(R.id.tv_option_four)
    TextView tvOptionFour;

    @BindView(R.id.tv_chat_vote)
    TextView tvChatVote;

    public SearchMessageVoteViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String keyword) {
        super.setData(message, keyword);

        // The cast assumes the row was created for a vote message; any other body type throws
        // ClassCastException here.
        VoteBody voteBody = (VoteBody) message.getMessageBody();
        // 设置标题
        tvVoteTitle.setText(voteBody.getTitle(), keyword, false);

        // 投票结束时间
        String timeText;
        int textColor;
        // A vote counts as ended only when it has a positive end time that is not after the
        // current time. For example, end 1000 with now 1500 gives the ended label in gray. An end
        // time of 0 gives the in-progress label in yellow, whatever the current time.
        if (voteBody.getEndTimestamp() > 0
                && voteBody.getEndTimestamp() <= TimeManager.getInstance().getCurrentTimestamp()) {
            timeText = ResourceUtils.getString(R.string.vote_detail_vote_end);
            textColor = ResourceUtils.getColor(R.color.gray_999999);
        } else {
            timeText = ResourceUtils.getString(R.string.vote_detail_vote_having);
            textColor = ResourceUtils.getColor(R.color.yellow_ffac29);
        }
        tvVoteTime.setText(timeText);
        tvVoteTime.setTextColor(textColor);

        // 设置选项
        List<VoteOption> voteOptionList = voteBody.getOptions();
        // Each of the four rows is shown only if the list has an entry at its index and that entry
        // is non-null. For example, two options show rows one and two and hide rows three and
        // four. Options past the fourth are never shown. Rows are hidden explicitly because
        // holders are reused, so a row left visible by an earlier message with more options would
        // otherwise remain.
        if (voteOptionList.size() >= 1) {
            VoteOption voteOption = voteOptionList.get(0);
            if (voteOption != null) {
                tvOptionOne.setText(voteOption.getDescription());
                tvOptionOne.setVisibility(View.VISIBLE);
            } else {
                tvOptionOne.setVisibility(View.GONE);
            }
        } else {
            tvOptionOne.setVisibility(View.GONE);
        }

        if (voteOptionList.size() >= 2) {
            VoteOption voteOption = voteOptionList.get(1);
            if (voteOption != null) {
                tvOptionTwo.setText(voteOption.getDescription());
                tvOptionTwo.setVisibility(View.VISIBLE);
            } else {
                tvOptionTwo.setVisibility(View.GONE);
            }
        } else {
            tvOptionTwo.setVisibility(View.GONE);
        }

        if (voteOptionList.size() >= 3) {
            VoteOption voteOption = voteOptionList.get(2);
            if (voteOption != null) {
                tvOptionThree.setText(voteOption.getDescription());
                tvOptionThree.setVisibility(View.VISIBLE);
            } else {
                tvOptionThree.setVisibility(View.GONE);
            }
        } else {
            tvOptionThree.setVisibility(View.GONE);
        }

        if (voteOptionList.size() >= 4) {
            VoteOption voteOption = voteOptionList.get(3);
            if (voteOption != null) {
                tvOptionFour.setText(voteOption.getDescription());
                tvOptionFour.setVisibility(View.VISIBLE);
            } else {
                tvOptionFour.setVisibility(View.GONE);
            }
        } else {
            tvOptionFour.setVisibility(View.GONE);
        }
    }

    @Override
    public void translate() {
        // Covers every bound text view, including tvChatVote, which setData leaves untouched.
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
