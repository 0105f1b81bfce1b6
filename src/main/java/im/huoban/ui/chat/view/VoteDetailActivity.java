/*
 * Shows one vote from a conversation. It lets the current user pick options and submit them, and
 * lets the vote's sender modify, end or delete it from the action bar menu. Each resume fetches
 * the vote with ChatApi.getVote into getVote, which then drives the adapter and the bottom button.
 * Submitting and ending patch getVote locally from the successful response instead of fetching
 * again. The user's picks live in selectOptionIds, a list shared with the adapter, and a select
 * flag in the adapter decides whether options can be picked; back navigation leaves that mode
 * before leaving the screen when the viewer is the sender.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.chat.adapter.VoteDetailAdapter;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back onOptionClick when an option is toggled and onItemClick when an option's
 * details are opened; translate comes from Translate.
 */
public class VoteDetailActivity extends BaseCompatActivity implements VoteDetailAdapter.OnOptionClickListener, Translate {

    /**
     * Intent extra keys written by create and read back in initView.
     */
    private static final String                    CONVERSATION_ID              = "CONVERSATION_ID";
    /**
     * Name of the view event posted from onDestroy, so other code can react when this screen goes
     * away.
     */
    public static final String                     VOTE_DETAIL_ACTIVITY_DESTROY = "VOTE_DETAIL_ACTIVITY_DESTROY";
    private static final String                    VOTE_ID                      = "VOTE_ID";

    @BindView(R.id.rv_content)
    RecyclerView                                   rvContent;
    @BindView(R.id.tv_vote)
    TextView                                       tvVote;
    @BindView(R.id.tv_goto_vote)
    TextView                                       tvGotoVote;
    @BindView(R.id.ll_goto_vote)
    LinearLayout                                   llGotoVote;
    @BindView(R.id.include_vote_delete)
    View                                           voteDelete;

    private RightListDialog                        rightListDialog;
    private DefaultDialog                          defaultDialog;

    /**
     * Read once in initView; it is 0 if the extra is missing.
     */
    private long                                   voteId;
    private int                                    conversationId;
    private VoteDetailAdapter                      adapter;
    /**
     * Latest snapshot of the vote. It is null until the first successful fetch, and later changes
     * replace it with a rebuilt copy rather than editing it.
     */
    private HttpProtocol.HttpResponseBodyGetVote   getVote;

    private List<Integer>                          selectOptionIds              = new ArrayList<>();

    /**
     * Starts this screen for one vote; both values travel as intent extras.
     */
    public static void create(Context context, long voteId, int conversationId) {
        Intent intent = new Intent(context, VoteDetailActivity.class);
        intent.putExtra(VoteDetailActivity.VOTE_ID, voteId);
        intent.putExtra(VoteDetailActivity.CONVERSATION_ID, conversationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Data is not loaded here; the first fetch happens in onResume, which follows onCreate.
        initView();
        initListener();
        translate();
    }

    private void initView() {
        setTitle(R.string.vote_detail_title);
        voteId = getIntent().getLongExtra(VOTE_ID, 0);
        conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(linearLayoutManager);
        // The adapter gets this same list instance, so the options it shows as selected always
        // match what onOptionClick records.
        adapter = new VoteDetailAdapter(selectOptionIds);
        adapter.setOnOptionClickListener(this);
        rvContent.setAdapter(adapter);
    }

    private void initListener() {
        // Mirrors onBackPressed so the toolbar back arrow and the system back key behave the same.
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the sender in selection mode is taken back to the read-only view; anyone
                // else, or the sender outside selection mode, leaves the screen.
                if (adapter.isSelect() && getVote != null && getVote.getSenderId() == Account.getInstance().getUserId()) {
                    adapter.setSelect(false);
                    adapter.notifyDataSetChanged();
                    refreshBottomBtn();
                    // The more menu was hidden when selection mode started, so it is restored here
                    // unless the vote was deleted.
                    if (!getVote.getDelete() && Account.getInstance().getUserId() == getVote.getSenderId()) {
                        getActionBarView().setMoreVisibility(View.VISIBLE);
                    }
                } else {
                    finish();
                }
            }
        });

        getActionBarView().setOnMoreViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built lazily once and then reused; its content is rebuilt on every open because
                // the vote's state may have changed.
                if (rightListDialog == null) {
                    rightListDialog = RightListDialog.build(getWindow().getDecorView());
                }

                rightListDialog.setContent(new ArrayList<String>() {
                    {
                        // An end timestamp of 0 means no end is set. With end 1000 and now 1500
                        // the vote has ended; with end 0 it never counts as ended.
                        boolean isEnd = getVote.getEndTimestamp() <= TimeManager.getInstance().getCurrentTimestamp() && getVote.getEndTimestamp() != 0;
                        // Modify is offered only while the vote is open and nobody has voted yet.
                        if (!isEnd && getVote.getVoteMemberCount() <= 0) {
                            add(getString(R.string.vote_detail_modify));
                        }
                        if (!isEnd) {
                            add(getString(R.string.vote_detail_end));
                        }
                        add(getString(R.string.vote_detail_delete));
                    }
                }).setOnItemCLickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(View view, String content, int position) {
                        rightListDialog.dismiss();
                        // Items are matched by their displayed text against the string resources,
                        // and any text that matches none of them falls through to delete.
                        if (getString(R.string.vote_detail_modify).equals(content)) {
                            VoteActivity.modify(VoteDetailActivity.this, conversationId, getVote);
                        } else if (getString(R.string.vote_detail_resend).equals(content)) {
                            resendGroup();
                        } else if (getString(R.string.vote_detail_end).equals(content)) {
                            finishVote();
                        } else {
                            deleteVote();
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Asks for confirmation first; the dialog is created once and reused.
     */
    private void deleteVote() {
        if (defaultDialog == null) {
            defaultDialog = DefaultDialog.build(VoteDetailActivity.this);
        }
        defaultDialog.setContent(getString(R.string.vote_detail_delete_hint)).setOnSureClickListener(new OnDialogSureClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                showLoading();
                ChatApi.deleteVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteVote>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyDeleteVote response) {
                        dismissLoading();
                        // Shows the same deleted state as refreshData. Because both bottom views
                        // are now hidden, later refreshBottomBtn calls return early and keep them
                        // hidden.
                        rvContent.setVisibility(View.GONE);
                        tvVote.setVisibility(View.GONE);
                        llGotoVote.setVisibility(View.GONE);
                        voteDelete.setVisibility(View.VISIBLE);
                        getActionBarView().setMoreVisibility(View.GONE);
                    }

                    @Override
                    public void error(HttpError error) {
                        dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
            }
        }).show();
    }

    private void resendGroup() {
        showLoading();
        ChatApi.resendVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyResendVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyResendVote response) {
                dismissLoading();
                // After a successful resend the screen closes instead of refreshing.
                finish();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void finishVote() {
        showLoading();
        ChatApi.finishVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyFinishVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyFinishVote response) {
                dismissLoading();

                // Setting the end to now minus 1 makes the isEnd test pass at once: with now 5000
                // the end becomes 4999, and 4999 <= 5000 with a nonzero end.
                long timestamp = TimeManager.getInstance().getCurrentTimestamp();
                getVote = getVote.toBuilder().setEndTimestamp(timestamp - 1).build();
                adapter.setGetVote(getVote);
                adapter.notifyDataSetChanged();
                refreshBottomBtn();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Picks one of five states for the bottom area from the adapter's select flag, the selection
     * size and getVote, which must already be loaded.
     */
    private void refreshBottomBtn() {
        // both bottom buttons hidden: leave them hidden
        if (llGotoVote.getVisibility() == View.GONE && tvVote.getVisibility() == View.GONE) {
            return;
        }

        llGotoVote.setVisibility(View.GONE);
        tvVote.setVisibility(View.VISIBLE);
        // In selection mode the button stays disabled until at least one option is picked.
        if (adapter.isSelect()) {
            if (selectOptionIds.size() == 0) {
                tvVote.setBackgroundResource(R.drawable.shape_vote_blue_bg);
                tvVote.setEnabled(false);
                tvVote.setText(R.string.vote_detail_vote);
            } else {
                tvVote.setBackgroundResource(R.drawable.selector_blue_click_bg);
                tvVote.setEnabled(true);
                tvVote.setText(R.string.vote_detail_vote);
            }
        } else {
            // Outside selection mode an ended vote takes priority over an already cast vote; if
            // neither applies, the go-to-vote row replaces the button.
            boolean isEnd = getVote.getEndTimestamp() <= TimeManager.getInstance().getCurrentTimestamp() && getVote.getEndTimestamp() != 0;
            if (isEnd) {
                tvVote.setBackgroundResource(R.drawable.shape_vote_gray_bg);
                tvVote.setEnabled(false);
                tvVote.setText(R.string.vote_detail_vote_end);
            } else if (getVote.getMyVoteOptionIdsCount() > 0) {
                tvVote.setBackgroundResource(R.drawable.shape_vote_gray_bg);
                tvVote.setEnabled(false);
                tvVote.setText(R.string.vote_detail_vote_success);
            } else {
                llGotoVote.setVisibility(View.VISIBLE);
                tvVote.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so changes made on another screen, such as a modified
        // vote, appear on return.
        refreshData();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back listener: leaving selection mode takes priority over
        // leaving the screen for the sender.
        if (adapter.isSelect() && getVote != null && getVote.getSenderId() == Account.getInstance().getUserId()) {
            adapter.setSelect(false);
            adapter.notifyDataSetChanged();
            refreshBottomBtn();
            if (!getVote.getDelete() && Account.getInstance().getUserId() == getVote.getSenderId()) {
                getActionBarView().setMoreVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_vote_detail;
    }

    @OnClick({R.id.tv_goto_vote, R.id.tv_vote})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_goto_vote:
                // Enters selection mode and hides the menu so the vote cannot be changed while
                // options are being picked.
                adapter.setSelect(true);
                adapter.notifyDataSetChanged();
                refreshBottomBtn();
                getActionBarView().setMoreVisibility(View.GONE);
                break;
            case R.id.tv_vote:
                sendVote();
                break;
        }
    }

    private void sendVote() {
        showLoading();
        // Sends the picks together with the version of the snapshot that was shown to the user.
        ChatApi.sendVote(voteId, selectOptionIds, getVote.getVersion(), new HttpCallBack<HttpProtocol.HttpResponseBodySendVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySendVote response) {
                HttpProtocol.HttpResponseBodyGetVote.Builder builder = getVote.toBuilder();
                // Counters are adjusted locally. For example, 4 voters and 2 non-voters become 5
                // and 1, and the non-voter count never drops below 0.
                builder.setVoteMemberCount(builder.getVoteMemberCount() + 1);
                if (builder.getNotVoteMemberCount() > 0) {
                    builder.setNotVoteMemberCount(builder.getNotVoteMemberCount() - 1);
                }
                builder.addAllMyVoteOptionIds(selectOptionIds);

                // Adds one vote to each picked option. If options 3 and 5 were picked and option 3
                // had 2 votes, it now shows 3.
                for (int i = 0; i < builder.getDetailOptionsCount(); i++) {
                    CommonProtocol.CommonVoteOptionDetail detailOptions = builder.getDetailOptions(i);
                    if (selectOptionIds.contains(detailOptions.getOptionId())) {
                        builder.setDetailOptions(i, detailOptions.toBuilder().setVoteCount(detailOptions.getVoteCount() + 1).build());
                    }
                }

                getVote = builder.build();

                adapter.setGetVote(getVote);
                // Leaves selection mode; the updated getVote has my-vote ids, so refreshBottomBtn
                // then shows the voted state.
                adapter.setSelect(false);
                if (!getVote.getDelete() && Account.getInstance().getUserId() == getVote.getSenderId()) {
                    getActionBarView().setMoreVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                refreshBottomBtn();
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                // These three errors close the screen; any other error keeps it open with the
                // selection intact, so the user can retry.
                if (error.getErrorCode() == HttpError.VoteContentUpdate.getErrorCode() || error.getErrorCode() == HttpError.VoteFinished.getErrorCode() || error.getErrorCode() == HttpError.VoteNotExistOrDelete.getErrorCode()) {
                    finish();
                }
            }
        });
    }

    private void refreshData() {
        showLoading();
        ChatApi.getVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetVote response) {
                getVote = response;
                dismissLoading();
                // A response whose id differs from the requested voteId is treated the same as a
                // deleted vote.
                if (getVote.getDelete() || getVote.getVoteId() != voteId) {
                    // 已删除
                    rvContent.setVisibility(View.GONE);
                    tvVote.setVisibility(View.GONE);
                    llGotoVote.setVisibility(View.GONE);
                    voteDelete.setVisibility(View.VISIBLE);
                    getActionBarView().setMoreVisibility(View.GONE);
                    return;
                }

                // A viewer who is not the sender, has not voted, and sees a vote with no end or a
                // future end starts directly in selection mode.
                if ((getVote.getSenderId() == Account.getInstance().getUserId()
                        || getVote.getMyVoteOptionIdsCount() > 0 ||
                        (getVote.getEndTimestamp() <= TimeManager.getInstance().getCurrentTimestamp() && getVote.getEndTimestamp() != 0))) {
                    // 自己 或者 已结束 或者 已投过票
                    adapter.setSelect(false);
                } else {
                    adapter.setSelect(true);
                }
                adapter.setGetVote(getVote);
                adapter.notifyDataSetChanged();
                // Making the button visible first stops refreshBottomBtn from returning early,
                // which it does when both bottom views are hidden.
                tvVote.setVisibility(View.VISIBLE);
                refreshBottomBtn();
                // The menu appears only for the sender, and only on this non-deleted path.
                if (getVote.getSenderId() == Account.getInstance().getUserId()) {
                    getActionBarView().setMoreVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpError error) {
                // On failure getVote keeps its previous value, which is still null if no fetch has
                // ever succeeded.
                AppToast.toastMsg(error.getErrorInfo());
                dismissLoading();
            }
        });
    }

    @Override
    public void onOptionClick(int optionId, boolean isSel) {
        // For single-choice votes a new tap replaces the existing pick: with select count 1 and
        // option 2 picked, tapping option 7 clears the list, and 7 is then added.
        if (getVote.getSelectCount() == 1 && isSel && selectOptionIds.size() == 1) {
            selectOptionIds.clear();
        }

        // Selections are capped at a positive getSelectCount; further taps are ignored until one is
        // deselected. selectOptionIds is edited in place and never reassigned, because it is the
        // list handed to the adapter at creation.
        if (isSel && getVote.getSelectCount() > 0 && selectOptionIds.size() >= getVote.getSelectCount()) {
            return;
        }
        if (isSel) {
            selectOptionIds.add(optionId);
        } else {
            // The cast selects List.remove(Object), so the option id is removed as a value and not
            // used as an index.
            selectOptionIds.remove((Integer) optionId);
        }

        // Posts a named view event after each change to the selection.
        ViewEvent.getViewEvent("VOTE_DETAIL_SELECT_REFRESH").post();

        refreshBottomBtn();
    }

    @Override
    protected void onDestroy() {
        // The event is posted before the base class tears the screen down.
        ViewEvent.getViewEvent(VOTE_DETAIL_ACTIVITY_DESTROY).post();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int optionId, String optionNAme) {
        // 查看投票
        LookVoteOptionDetailActivity.create(VoteDetailActivity.this, voteId, optionId, optionNAme, conversationId, false);
    }

    @Override
    public void translate() {
        // Applies the current theme's text translation to both bottom buttons; onCreate calls it
        // once after the views are set up.
        Theme.translateTextView(tvGotoVote);
        Theme.translateTextView(tvVote);
    }
}
