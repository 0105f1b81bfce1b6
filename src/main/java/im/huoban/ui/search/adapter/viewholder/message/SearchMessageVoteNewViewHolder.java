/*
 * Renders a vote message in search results from either a VoteBody or a ServiceAccountVoteBody. It
 * shows a highlighted title, a status line, one VoteOptionView per option and a set of action
 * views. setData first folds both body types into the same local values. It then builds the status
 * line (running or ended, selection rule, anonymity), refills the options from the caller's
 * optionViews pool, and picks the action views from whether the viewer sent the vote, has voted,
 * and whether it has ended. The holder subscribes to EventBus when built, rebinds itself when an
 * update for its message arrives, and unsubscribes when the search adapter posts its destroy
 * event.
 */
package im.huoban.ui.search.adapter.viewholder.message;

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
import im.huoban.hbclient.model.event.ViewEvent;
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
import im.huoban.widget.search.SearchFormatTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMessageVoteNewViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.tv_vote_title)
    SearchFormatTextView tvVoteTitle;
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
    @BindView(R.id.tv_vote_detail)
    TextView tvVoteDetail;

    /**
     * Pool of spare option views supplied by the caller; setData takes from its front and
     * clearOptionViews returns views to its end.
     */
    private List<VoteOptionView> optionViews;
    /**
     * Set through setSelectOptionIds and handed to every option view; refreshVoteBtn calls size()
     * on it, so it must be non-null before a vote the viewer can still cast is bound.
     */
    private List<Integer> selectOptionIds;
    /**
     * Kept so onMessageState can rebind with the same highlight term.
     */
    private String searchKey;

    public SearchMessageVoteNewViewHolder(View itemView, List<VoteOptionView> optionViews) {
        super(itemView);
        this.optionViews = optionViews;
        // Undone only in onViewState, so the holder keeps receiving message events until the
        // destroy event is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setData(Message message, String searchKey) {
        this.searchKey = searchKey;
        super.setData(message, searchKey);
        String title;
        long endTimestamp;
        boolean alreadyVote, voteByMine;
        List<VoteOptionDetail> normaloptionDetails;
        int options, selectCount;
        boolean anonymous, open;
        boolean fromServiceAccount;
        if(message.getMessageBody() instanceof VoteBody) {
            VoteBody voteBody = (VoteBody) message.getMessageBody();
            title = voteBody.getTitle();
            endTimestamp = voteBody.getEndTimestamp();
            // For a normal vote the viewer has voted if their user id is in the voter list, and
            // owns the vote if they sent it.
            alreadyVote = voteBody.getVoteMemberIds().contains(im.huoban.hbclient.model.normal.Account.getInstance().getUserId());
            voteByMine = voteBody.getSenderId() == Account.getInstance().getUserId();
            normaloptionDetails = voteBody.getDetailOptions();
            options = voteBody.getAllVoteCount();
            anonymous = voteBody.isAnonymous();
            open = voteBody.isOpen();
            selectCount = voteBody.getSelectCount();
            fromServiceAccount = false;
        } else {
            // Any body that is not a VoteBody is cast here. For a service-account vote, voted
            // means the viewer's chosen option ids are non-empty, and the viewer never counts as
            // the sender.
            ServiceAccountVoteBody voteBody = (ServiceAccountVoteBody) message.getMessageBody();
            title = voteBody.getTitle();
            endTimestamp = voteBody.getEndTimestamp();
            alreadyVote = !EmptyUtils.isEmpty(voteBody.getMyVoteOptionIds());
            voteByMine = false;
            normaloptionDetails = voteBody.getDetailOptions();
            options = voteBody.getAllVoteCount();
            anonymous = voteBody.isAnonymous();
            open = voteBody.isOpen();
            selectCount = voteBody.getSelectCount();
            fromServiceAccount = true;
        }

        tvVoteTitle.setText(title, searchKey, false);

        SpannableStringBuilder timeText = new SpannableStringBuilder();

        boolean voteEnd = false;
        // An end timestamp of zero or less means no deadline, so the vote is running. Otherwise it
        // has ended once the current time reaches the end: an end of 1000 with a current time of
        // 1000 shows as ended.
        if (endTimestamp <= 0 || endTimestamp > TimeManager.getInstance().getCurrentTimestamp()) {
            timeText.append(ResourceUtils.getString(R.string.vote_detail_vote_having));
            // The colour span is set before anything else is appended, and its exclusive end keeps
            // the later separator and rule text out of it.
            timeText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.yellow_ffac29)), 0, timeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            timeText.append(ResourceUtils.getString(R.string.vote_detail_vote_end));
            timeText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), 0, timeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            voteEnd = true;
        }
        // Returns the previous bind's option views to the pool first, so they are reused instead
        // of piling up in llOptions.
        clearOptionViews();

        for(int i = 0; i < normaloptionDetails.size(); i++) {
            VoteOptionView view;
            // Uses a pooled view when one is left, otherwise builds one and applies the theme to
            // it.
            if(optionViews.size() > 0) {
                view = optionViews.remove(0);
            } else {
                view = new VoteOptionView(itemView.getContext());
                view.translate();
            }
            view.setVoteOption(normaloptionDetails.get(i), options, anonymous, open, alreadyVote, voteByMine, selectOptionIds, searchKey, voteEnd);
            llOptions.addView(view);
        }
        // Exactly 1 shows the single-choice text. A limit above 1 that differs from the option
        // count (for example 2 of 4) shows the formatted limit. Zero, a negative value, or a limit
        // equal to the option count shows the multi-choice text.
        if(selectCount == 1) {
            timeText.append(" | ").append(ResourceUtils.getString(R.string.vote_type_one));
        } else if(selectCount > 0 && selectCount != normaloptionDetails.size()) {
            timeText.append(" | ").append(StringUtils.format(R.string.vote_type_two, selectCount));
        } else {
            timeText.append(" | ").append(ResourceUtils.getString(R.string.vote_type_more_than));
        }
        if(anonymous) {
            timeText.append(ResourceUtils.getString(R.string.vote_anonymous));
        } else {
            timeText.append(ResourceUtils.getString(R.string.vote_not_anonymous));
        }

        tvVoteTime.setText(timeText);
        //服务号投票不显示查看详情
        tvVoteDetail.setVisibility(fromServiceAccount?View.GONE:View.VISIBLE);
        // Only the can-vote branches set the vote button, divider and detail button. The other
        // branches set only llVoteDetail, llVoteDo and tvChatVote.
        if(voteByMine) {
            //投票发起人 是否投过票 || 投票是否已经结束   true ：不显示投票按钮
            if (!alreadyVote && !voteEnd) {
                //刷新投票按钮状态
                refreshVoteBtn();
                //设置查看结果按钮不可见
                llVoteDetail.setVisibility(View.GONE);
                //设置已投票不可见
                tvChatVote.setVisibility(View.GONE);
                //设置投票按钮可见
                llVoteDo.setVisibility(View.VISIBLE);
                //设置投票按钮可见
                tvVoteBtn.setVisibility(View.VISIBLE);
                //显示分隔线
                viewLineDetail.setVisibility(View.VISIBLE);
                //显示查看详情按钮
                tvDetailBtn.setVisibility(View.VISIBLE);
            }else {
                //设置查看结果按钮可见
                llVoteDetail.setVisibility(View.VISIBLE);
                //设置投票按钮不可见
                llVoteDo.setVisibility(View.GONE);
                //设置已投票不可见
                tvChatVote.setVisibility(View.GONE);
            }
        }else {
            //别人创建的投票
            //是否投过票 || 投票是否已经结束   true ：不显示投票按钮
            if (!alreadyVote && !voteEnd) {
                //刷新投票按钮状态
                refreshVoteBtn();
                //设置查看结果按钮不可见
                llVoteDetail.setVisibility(View.GONE);
                //设置已投票不可见
                tvChatVote.setVisibility(View.GONE);
                //设置投票按钮可见
                llVoteDo.setVisibility(View.VISIBLE);
                //设置投票按钮可见
                tvVoteBtn.setVisibility(View.VISIBLE);
                //隐藏分隔线
                viewLineDetail.setVisibility(View.GONE);
                //隐藏查看详情按钮
                tvDetailBtn.setVisibility(View.GONE);
            }else {
                //设置查看结果按钮不可见
                llVoteDetail.setVisibility(View.GONE);
                //设置投票按钮不可见
                llVoteDo.setVisibility(View.GONE);
                //设置已投票可见
                tvChatVote.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setSelectOptionIds(List<Integer> selectOptionIds) {
        this.selectOptionIds = selectOptionIds;
    }

    /**
     * Enables the vote button only when at least one option is picked; an empty list greys it out
     * and disables it.
     */
    private void refreshVoteBtn() {
        if(selectOptionIds.size() > 0) {
            tvVoteBtn.setTextColor(ResourceUtils.getColor(R.color.blue));
            tvVoteBtn.setEnabled(true);
        } else {
            tvVoteBtn.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
            tvVoteBtn.setEnabled(false);
        }
    }

    /**
     * Always removes index 0, so the loop ends as the child count shrinks. Each child is cast to
     * VoteOptionView, so llOptions may hold only those.
     */
    public void clearOptionViews() {
        while(llOptions.getChildCount() > 0) {
            VoteOptionView view = (VoteOptionView) llOptions.getChildAt(0);
            llOptions.removeViewAt(0);
            optionViews.add(view);
        }
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(tvVoteTitle);
        Theme.translateTextView(tvVoteTime);
        Theme.translateTextView(tvChatVote);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageState(MessageEvent event) {
        // Only receive and local-not-found-update events carrying a Message with this row's id
        // trigger a refresh. The new data is copied into the held message object, and the row is
        // rebound with the stored searchKey.
        if(event.getEvent() == MessageEvent.MESSAGE_RECEIVE || MessageEvent.LOCAL_NOT_FOUND_MESSAGE_UPDATE == event.getEvent()) {
            Object object = event.getObject();
            if(!(object instanceof Message)) {
                return;
            }
            Message _message = (Message) object;
            if(!message.getMessageId().equals(_message.getMessageId())) {
                return;
            }
            message.copyMessage(_message);
            setData(message,searchKey);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewState(ViewEvent event) {
        // Ends the subscription started in the constructor.
        if("SEARCH_MESSAGE_ADAPTER_DESTROY".equals(event.getViewEvent())) {
            EventBus.getDefault().unregister(this);
        }
    }
}
