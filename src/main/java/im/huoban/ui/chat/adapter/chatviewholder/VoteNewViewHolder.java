/*
 * Renders a vote chat message whose body is either a VoteBody or a ServiceAccountVoteBody, and
 * tracks the user's picks until they submit. setMessageInfo reads the body, builds a status line,
 * fills llOptions with VoteOptionView rows, and chooses which footer to show. It takes rows from
 * the optionViews pool, or creates them when the pool is empty. Option rows call back into
 * selectOption and lookOptionDetail. selectOption edits the selectOptionIds list in place, and the
 * rows, the vote button state and the delegate's onVoteDoClick all read that same list.
 * setSelectOptionIds must supply a non-null list before binding, because refreshVoteBtn and
 * selectOption call size() on it.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.VoteOptionDetail;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.chat.VoteOptionView;
import im.huoban.widget.toast.AppToast;

import java.util.List;

public class VoteNewViewHolder extends ChatViewHolder implements VoteOptionView.OnVoteOptionClick {

    @BindView(R.id.tv_vote_title)
    TextView tvVoteTitle;
    @BindView(R.id.tv_vote_time)
    TextView tvVoteTime;
    @BindView(R.id.ll_option)
    public LinearLayout llOptions;
    @BindView(R.id.ll_vote_detail)
    LinearLayout llVoteDetail;
    @BindView(R.id.tv_vote_btn)
    TextView tvVoteBtn;
    @BindView(R.id.view_line_detail)
    View viewLineDetail;
    @BindView(R.id.tv_detail_btn)
    TextView tvDetailBtn;
    @BindView(R.id.ll_vote_do)
    LinearLayout llVoteDo;
    @BindView(R.id.tv_chat_vote)
    TextView tvChatVote;
    @BindView(R.id.tv_vote_update)
    TextView tvVoteUpdate;
    @BindView(R.id.tv_vote_detail)
    TextView tvVoteDetail;


    /**
     * Ids of the options the user has ticked. The caller supplies the list through
     * setSelectOptionIds, and selectOption changes it in place, so the option rows and
     * onVoteDoClick see the same contents.
     */
    private List<Integer> selectOptionIds;

    /**
     * Pool of detached option rows: clearOptionViews appends rows to it and setMessageInfo takes
     * them from the front, so rows are reused rather than rebuilt on each bind.
     */
    private List<VoteOptionView> optionViews;
    /**
     * True when the vote's end time had passed at the last setMessageInfo; lookOptionDetail
     * forwards this value to the delegate.
     */
    private boolean isEnd;

    public VoteNewViewHolder(View itemView, boolean isDefault, boolean isSelf, List<VoteOptionView> optionViews, boolean isServerSearch) {
        // The detail button and the detail area both open the message through onChatItemClick, and
        // the vote button hands the current selection to onVoteDoClick. The listeners read
        // mMessage and selectOptionIds when clicked, not at construction, so they follow later
        // binds. These views are also passed to setItemLongClickView along with mContentView.
        super(itemView, isDefault, isSelf, isServerSearch);
        this.optionViews = optionViews;
        View.OnClickListener detailClickListener = v -> {
            if (mChatDelegate != null)
                mChatDelegate.onChatItemClick(v, mMessage);
        };
        tvDetailBtn.setOnClickListener(detailClickListener);
        llVoteDetail.setOnClickListener(detailClickListener);
        tvVoteBtn.setOnClickListener(v -> {
            if (mChatDelegate != null)
                mChatDelegate.onVoteDoClick(mMessage, selectOptionIds);
        });
        setItemLongClickView(mContentView);
        setItemLongClickView(tvDetailBtn);
        setItemLongClickView(llVoteDetail);
        setItemLongClickView(tvVoteBtn);
        setItemLongClickView(tvChatVote);
    }

    /**
     * Must be called with a non-null list before setMessageInfo or any option click, because
     * refreshVoteBtn and selectOption call size() on it.
     */
    public void setSelectOptionIds(List<Integer> selectOptionIds) {
        this.selectOptionIds = selectOptionIds;
    }

    @Override
    public void setMessageInfo() {
        VoteBody voteBody = null;
        ServiceAccountVoteBody serviceAccountVoteBody = null;
        String title;
        long endTimestamp;
        boolean anonymous;
        boolean isVoted;
        boolean visible;
        boolean isSelf = false;
        List<VoteOptionDetail> options;
        int memberCount;
        int maxVoteCount;
        boolean isServiceAccount;

        // The two body types find isVoted and isSelf differently. A normal vote checks whether the
        // current user's id is among its voter ids and whether that user sent it. A
        // service-account vote counts as voted when its own-choice list is non-empty, and it
        // leaves isSelf false.
        if (mMessage.getMessageBody() instanceof VoteBody) {
            isServiceAccount = false;
            voteBody = (VoteBody) mMessage.getMessageBody();
            title = voteBody.getTitle();
            endTimestamp = voteBody.getEndTimestamp();
            isVoted = voteBody.getVoteMemberIds().contains(Account.getInstance().getUserId());
            isSelf = voteBody.getSenderId() == Account.getInstance().getUserId();
            options = voteBody.getDetailOptions();
            memberCount = voteBody.getAllVoteCount();
            anonymous = voteBody.isAnonymous();
            visible = voteBody.isOpen();
            maxVoteCount = voteBody.getSelectCount();
        } else {
            isServiceAccount = true;
            serviceAccountVoteBody = (ServiceAccountVoteBody) mMessage.getMessageBody();
            title = serviceAccountVoteBody.getTitle();
            endTimestamp = serviceAccountVoteBody.getEndTimestamp();
            isVoted = !EmptyUtils.isEmpty(serviceAccountVoteBody.getMyVoteOptionIds());
            options = serviceAccountVoteBody.getDetailOptions();
            memberCount = serviceAccountVoteBody.getAllVoteCount();
            anonymous = serviceAccountVoteBody.isAnonymous();
            visible = serviceAccountVoteBody.isOpen();
            maxVoteCount = serviceAccountVoteBody.getSelectCount();
        }
        tvVoteTitle.setText(title);
        SpannableStringBuilder timeTypeBuilder = new SpannableStringBuilder();
        isEnd = false;
        // A vote has ended only when it has a positive end time that is not after the current
        // time; an end time of 0 or less is shown as still running.
        if (endTimestamp > 0 && endTimestamp <= TimeManager.getInstance().getCurrentTimestamp()) {
            timeTypeBuilder.append(ResourceUtils.getString(R.string.vote_detail_vote_end));
            // The colour span covers only the status word: with INCLUSIVE_EXCLUSIVE, text appended
            // after it later does not take the colour.
            timeTypeBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), 0, timeTypeBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            isEnd = true;
        } else {
            timeTypeBuilder.append(ResourceUtils.getString(R.string.vote_detail_vote_having));
            timeTypeBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.yellow_ffac29)), 0, timeTypeBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Current rows go back to the pool first so the loop below can reuse them; for example,
        // rebinding a 3-option vote after a 4-option one takes 3 pooled rows and leaves the rest
        // in the pool.
        clearOptionViews();
        for (int i = 0; i < options.size(); i++) {
            VoteOptionView optionView;
            if (optionViews.size() > 0) {
                optionView = optionViews.remove(0);
            } else {
                optionView = new VoteOptionView(this.itemView.getContext());
                // translate is called only on newly made rows, not on rows taken from the pool.
                optionView.translate();
            }
            optionView.setOnVoteOptionClick(this);
            optionView.setVoteOption(options.get(i), memberCount, anonymous, visible, isVoted, isSelf, selectOptionIds, null, isEnd);
            llOptions.addView(optionView);
        }
        // Picks the choice-type label. A limit of 1 gives the single-choice text. A limit of 0 or
        // less, or one equal to the option count, gives the unlimited text. Any other limit is
        // formatted into vote_type_two; for example, a limit of 2 on 5 options shows vote_type_two
        // with 2.
        if (maxVoteCount == 1) {
            timeTypeBuilder.append(" | ").append(ResourceUtils.getString(R.string.vote_type_one));
        } else if (maxVoteCount <= 0 || maxVoteCount == options.size()) {
            timeTypeBuilder.append(" | ").append(ResourceUtils.getString(R.string.vote_type_more_than));
        } else {
            timeTypeBuilder.append(" | ").append(StringUtils.format(R.string.vote_type_two, maxVoteCount));
        }
        // The anonymity text is appended straight after the type label, with no separator added
        // here.
        if (anonymous)
            timeTypeBuilder.append(ResourceUtils.getString(R.string.vote_anonymous));
        else
            timeTypeBuilder.append(ResourceUtils.getString(R.string.vote_not_anonymous));
        tvVoteTime.setText(timeTypeBuilder);

        // Service-account votes show tvVoteUpdate in place of tvVoteDetail.
        tvVoteDetail.setVisibility(isServiceAccount ? View.GONE : View.VISIBLE);
        tvVoteUpdate.setVisibility(isServiceAccount ? View.VISIBLE : View.GONE);

        // Once the user has voted or the vote has ended, service-account open votes and the
        // sender's own vote show the detail area, and anyone else sees tvChatVote. Before that,
        // the vote button shows, and only the sender also gets the detail button and divider. A
        // service-account vote that is not open has isSelf false, so it falls into the last
        // branch.
        if (isServiceAccount && visible) {
            if (isVoted || isEnd) {
                llVoteDetail.setVisibility(View.VISIBLE);
                llVoteDo.setVisibility(View.GONE);
                tvChatVote.setVisibility(View.GONE);
            } else {
                // The button's enabled state is refreshed only on the paths where the button is
                // about to be shown.
                refreshVoteBtn();
                llVoteDetail.setVisibility(View.GONE);
                tvChatVote.setVisibility(View.GONE);
                llVoteDo.setVisibility(View.VISIBLE);
                tvVoteBtn.setVisibility(View.VISIBLE);
                viewLineDetail.setVisibility(View.GONE);
                tvDetailBtn.setVisibility(View.GONE);
            }
        } else {
            if (isSelf) {
                if (isVoted || isEnd) {
                    llVoteDetail.setVisibility(View.VISIBLE);
                    llVoteDo.setVisibility(View.GONE);
                    tvChatVote.setVisibility(View.GONE);
                } else {
                    refreshVoteBtn();
                    llVoteDetail.setVisibility(View.GONE);
                    tvChatVote.setVisibility(View.GONE);
                    llVoteDo.setVisibility(View.VISIBLE);
                    tvVoteBtn.setVisibility(View.VISIBLE);
                    viewLineDetail.setVisibility(View.VISIBLE);
                    tvDetailBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if (isVoted || isEnd) {
                    llVoteDetail.setVisibility(View.GONE);
                    llVoteDo.setVisibility(View.GONE);
                    tvChatVote.setVisibility(View.VISIBLE);
                } else {
                    refreshVoteBtn();
                    llVoteDetail.setVisibility(View.GONE);
                    tvChatVote.setVisibility(View.GONE);
                    llVoteDo.setVisibility(View.VISIBLE);
                    tvVoteBtn.setVisibility(View.VISIBLE);
                    viewLineDetail.setVisibility(View.GONE);
                    tvDetailBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Detaches every row from llOptions and returns it to the pool, always taking index 0 so the
     * shrinking child list is never skipped; every child is assumed to be a VoteOptionView.
     */
    public void clearOptionViews() {
        VoteOptionView optionView;
        while (llOptions.getChildCount() > 0) {
            optionView = (VoteOptionView) llOptions.getChildAt(0);
            llOptions.removeViewAt(0);
            optionViews.add(optionView);
        }
    }

    /**
     * Enables the vote button in blue only when at least one option is picked; otherwise it greys
     * and disables the button, so an empty choice cannot be sent from it.
     */
    private void refreshVoteBtn() {
        if (selectOptionIds.size() > 0) {
            tvVoteBtn.setTextColor(ResourceUtils.getColor(R.color.blue));
            tvVoteBtn.setEnabled(true);
        } else {
            tvVoteBtn.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
            tvVoteBtn.setEnabled(false);
        }
    }

    @Override
    public void translate() {
        // Only these three text views are themed here; option rows are themed when they are
        // created in setMessageInfo.
        super.translate();
        Theme.translateTextView(tvVoteTitle);
        Theme.translateTextView(tvVoteTime);
        Theme.translateTextView(tvChatVote);
    }

    @Override
    public boolean selectOption(boolean add, int optionId) {
        int maxVoteCount;
        if (mMessage.getMessageBody() instanceof VoteBody) {
            maxVoteCount = ((VoteBody) mMessage.getMessageBody()).getSelectCount();
        } else if (mMessage.getMessageBody() instanceof ServiceAccountVoteBody) {
            maxVoteCount = ((ServiceAccountVoteBody) mMessage.getMessageBody()).getSelectCount();
        } else {
            maxVoteCount = 0;
        }
        if (add && maxVoteCount > 0 && selectOptionIds.size() >= maxVoteCount) {
            if (maxVoteCount != 1) {
                AppToast.toastMsg(StringUtils.format(R.string.vote_type_two, maxVoteCount));
                return false;
            }
            VoteOptionView optionView;
            for (int i = 0; i < llOptions.getChildCount(); i++) {
                optionView = (VoteOptionView) llOptions.getChildAt(i);
                if (selectOptionIds.contains(optionView.getOptionId())) {
                    selectOptionIds.remove(optionView.getOptionId());
                    optionView.refreshSelectState(selectOptionIds);
                }
                if (selectOptionIds.size() == 0) break;
            }
            selectOptionIds.clear();
        }
        if (add)
            selectOptionIds.add(optionId);
        else
            selectOptionIds.remove((Integer) optionId);
        refreshVoteBtn();
        return true;
    }

    @Override
    public void lookOptionDetail(VoteOptionDetail voteOption) {
        if (mChatDelegate != null)
            mChatDelegate.onVoteOptionDetailClick(voteOption.getOptionId(), voteOption.getDescription(), isEnd, mMessage);
    }

    @Override
    public void onMessageStatus(MessageEvent event) {
        super.onMessageStatus(event);
        if (21 != event.getEvent() && event.getEvent() != 0)
            return;
        if (mIsServerSearch) {
            Object object = event.getObject();
            if (!(object instanceof Message)) return;
            Message message = (Message) object;
            if (!mMessage.getMessageId().equals(message.getMessageId()))
                return;
            mMessage.copyMessage(message);
            setMessageData(mMessage);
        }
    }
}
