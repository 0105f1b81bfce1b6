/*
 * Renders one option of a poll message and turns taps on it into either a change of selection or a
 * request for the option's details. setVoteOption must run before any click or getOptionId,
 * because both read the stored option detail. It picks one of two modes. The selectable mode shows
 * the checkbox and an empty bar. The result mode shows the vote count, a mark if the current user
 * chose this option, and a bar whose filled share equals the option's share of all votes. The mode
 * depends on whether the viewer sent the message, has voted, whether the poll has ended and, for
 * receivers, whether results are open. Selection changes go through the OnVoteOptionClick
 * listener, which can refuse them.
 */
package im.huoban.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.VoteOptionDetail;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.search.SearchFormatTextView;

import java.util.List;

/**
 * 投票选项view
 */

public class VoteOptionView extends RelativeLayout implements Translate {

    @BindView(R.id.view_blue)
    View viewBlue;
    @BindView(R.id.tv_option)
    TextView tvOption;
    @BindView(R.id.tv_option_count)
    TextView tvOptionCount;
    @BindView(R.id.cb_option)
    CheckBox cbOption;
    @BindView(R.id.ll_option)
    LinearLayout llOption;
    @BindView(R.id.view_transparent)
    View viewTransparent;
    @BindView(R.id.iv_vote_select)
    ImageView ivVoteSelect;
    @BindView(R.id.tv_search_option)
    SearchFormatTextView tvSearchOption;
    private boolean isOpen;
    private boolean meIsVote;
    private boolean meIsSender;
    private boolean isAnonymous;
    /**
     * Null until setVoteOption runs. onViewClicked, getOptionId and refreshSelectState all read
     * it.
     */
    private VoteOptionDetail optionDetail;
    private OnVoteOptionClick optionClick;
    private boolean isEnd; //是否超过截止投票日期

    public VoteOptionView(Context context) {
        super(context);
        init();
    }

    public VoteOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoteOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_vote_option, this);
        // Binds the annotated views and the ll_option click handler, so the layout has to be
        // inflated into this view first.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.ll_option)
    public void onViewClicked() {

        // With no listener set, taps do nothing, not even toggling the checkbox.
        if (optionClick == null) {
            return;
        }

        // After voting or after the deadline, a tap shows details instead of changing the choice.
        if (meIsVote || isEnd) {
            optionClick.lookOptionDetail(optionDetail);
        } else {
            // The checkbox flips only when the listener returns true, so a refused choice leaves
            // it in its old state.
            boolean isSelect = !cbOption.isChecked();
            if (optionClick.selectOption(isSelect, optionDetail.getOptionId())) {
                cbOption.setChecked(isSelect);
            }
        }
    }

    public void setOnVoteOptionClick(OnVoteOptionClick optionClick) {
        this.optionClick = optionClick;
    }

    public Integer getOptionId() {
        return optionDetail.getOptionId();
    }

    /**
     * 设置显示投票选项 消息发送者走发送这分支 消息接受者走接收分支
     * 分支的四级 是否投票 是否匿名 是否公开
     */
    public void setVoteOption(VoteOptionDetail optionDetail, int totalVoteCount, boolean isAnonymous, boolean isOpen, boolean meIsVote, boolean me_is_sender, List<Integer> optionIds,String search,boolean isEnd) {
        // Stored so that onViewClicked later decides between details and selection from meIsVote
        // and isEnd.
        this.isEnd=isEnd;
        this.optionDetail = optionDetail;
        this.isAnonymous = isAnonymous;
        this.isOpen = isOpen;
        this.meIsVote = meIsVote;
        this.meIsSender = me_is_sender;

        //设置投票选项内容
        if (StringUtils.isEmpty(search)) {
            tvOption.setVisibility(VISIBLE);
            tvOption.setText(optionDetail.getDescription());
            tvSearchOption.setVisibility(GONE);
        } else {
            tvSearchOption.setVisibility(VISIBLE);
            tvSearchOption.setText(optionDetail.getDescription(), search,false);
            tvOption.setVisibility(GONE);
        }

        // The sender sees results as soon as they have voted or the poll has ended, whatever
        // isOpen says.
        if (me_is_sender) {
            //我是消息发送者的逻辑
            if (meIsVote || isEnd) {
                tvOptionCount.setVisibility(VISIBLE);
                cbOption.setVisibility(GONE);

                tvOptionCount.setText(String.valueOf(optionDetail.getVoteCount()));
                // The count is drawn darker when anyone chose this option and lighter when nobody
                // did.
                if (optionDetail.getVoteMemberIds().size() > 0) {
                    tvOptionCount.setTextColor(getResources().getColor(R.color.gray_666666));
                } else {
                    tvOptionCount.setTextColor(getResources().getColor(R.color.gray_cccccc));
                }
                // Disabling the row stops its clicks, so anonymous counts cannot open the option
                // details.
                if (!isAnonymous) {
                    tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.contacts_enterprise_icon_right_arrow_gray_normal), null);
                    llOption.setEnabled(true);
                } else {  //匿名时，票数不能点击
                    tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    llOption.setEnabled(false);
                }

                // 显示我是否投了这个选项的 我自己的uid等于这个投票列表上的id就视为投了
                if (optionDetail.getVoteMemberIds().contains(Account.getInstance().getUserId())) {
                    ivVoteSelect.setVisibility(VISIBLE); //超过截止日期还是会面显示状态
                } else {
                    ivVoteSelect.setVisibility(GONE);
                }

                // The two weights split the row between the blue and transparent views. For
                // example, 3 of 12 votes gives 0.25 blue and 0.75 transparent.
                float countWeight = 0;
                if (totalVoteCount <= 0) {
                    countWeight = totalVoteCount;
                } else {
                    // The float cast matters. Integer division would give 0 for any option with
                    // fewer than all the votes.
                    countWeight = (float) optionDetail.getVoteCount() / totalVoteCount;
                }

                LinearLayout.LayoutParams countParams = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                countParams.weight = countWeight;
                viewBlue.setLayoutParams(countParams);

                LinearLayout.LayoutParams transparentParams = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                transparentParams.weight = 1 - countWeight;
                viewTransparent.setLayoutParams(transparentParams);

            } else {
                tvOptionCount.setVisibility(GONE);
                cbOption.setVisibility(VISIBLE);
                ivVoteSelect.setVisibility(GONE);
                llOption.setEnabled(true);
                // Calls contains on optionIds, so the list must be non-null in selectable mode.
                refreshSelectState(optionIds);
                LinearLayout.LayoutParams countParams = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                countParams.weight = 0;
                viewBlue.setLayoutParams(countParams);

                LinearLayout.LayoutParams transparentParams = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                transparentParams.weight = 1;
                viewTransparent.setLayoutParams(transparentParams);
            }


        } else {
            //我是消息接受者的逻辑
            if (meIsVote || isEnd ) {
                // A receiver sees counts only when results are open. Otherwise only the mark for
                // their own vote is shown.
                if (isOpen) {
                    tvOptionCount.setVisibility(VISIBLE);
                    cbOption.setVisibility(GONE);

                    tvOptionCount.setText(String.valueOf(optionDetail.getVoteCount()));
                    if (optionDetail.getVoteMemberIds().size() > 0) {
                        tvOptionCount.setTextColor(getResources().getColor(R.color.gray_666666));
                    } else {
                        tvOptionCount.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    }
                    if (!isAnonymous) {
                        tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.contacts_enterprise_icon_right_arrow_gray_normal), null);
                        llOption.setEnabled(true);
                    } else {
                        tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        llOption.setEnabled(false);
                    }

                    float countWeight = 0;
                    if (totalVoteCount <= 0) {
                        countWeight = totalVoteCount;
                    } else {
                        countWeight = (float) optionDetail.getVoteCount() / totalVoteCount;
                    }

                    LinearLayout.LayoutParams countParams = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                    countParams.weight = countWeight;
                    viewBlue.setLayoutParams(countParams);

                    LinearLayout.LayoutParams transparentParams = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                    transparentParams.weight = 1 - countWeight;
                    viewTransparent.setLayoutParams(transparentParams);

                } else {
                    // Checkbox and count are both hidden and the row is disabled, so taps do
                    // nothing.
                    tvOptionCount.setVisibility(GONE);
                    cbOption.setVisibility(GONE);
                    llOption.setEnabled(false);
                    LinearLayout.LayoutParams countParams = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                    countParams.weight = 0;
                    viewBlue.setLayoutParams(countParams);

                    LinearLayout.LayoutParams transparentParams = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                    transparentParams.weight = 1;
                    viewTransparent.setLayoutParams(transparentParams);
                }
                // 显示我是否投了这个选项 我自己的uid等于这个投票列表上的id就视为投了
                if (optionDetail.getVoteMemberIds().contains(Account.getInstance().getUserId())) {
                    ivVoteSelect.setVisibility(VISIBLE);
                } else {
                    ivVoteSelect.setVisibility(GONE);
                }
            } else {
                // Same selectable mode as the sender's: the checkbox mirrors optionIds and the bar
                // is empty.
                tvOptionCount.setVisibility(GONE);
                cbOption.setVisibility(VISIBLE);
                refreshSelectState(optionIds);
                llOption.setEnabled(true);

                ivVoteSelect.setVisibility(GONE);
                LinearLayout.LayoutParams countParams = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                countParams.weight = 0;
                viewBlue.setLayoutParams(countParams);

                LinearLayout.LayoutParams transparentParams = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                transparentParams.weight = 1;
                viewTransparent.setLayoutParams(transparentParams);

            }

        }
    }

    @Override
    public void translate() {
        // Applies Theme.translateTextView to each of the three text views this row can show.
        Theme.translateTextView(tvOption);
        Theme.translateTextView(tvOptionCount);
        Theme.translateTextView(tvSearchOption);
    }

    public void refreshSelectState(List<Integer> optionIds) {
        // The Integer option id is matched against the list by value through contains.
        cbOption.setChecked(optionIds.contains(optionDetail.getOptionId()));
    }

    /**
     * onViewClicked calls only one of these per tap, choosing it from meIsVote and isEnd.
     */
    public interface OnVoteOptionClick {
        /**
         * 选择玩单一选项后调用此方法
         *
         * @return true表示选择为合法选择，false表示非法选择
         */
        boolean selectOption(boolean isSelect, int optionId);

        /**
         * 查看投票详情
         */
        void lookOptionDetail(VoteOptionDetail optionDetail);
    }
}
