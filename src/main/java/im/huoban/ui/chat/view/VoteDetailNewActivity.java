/*
 * Shows the detail screen for one vote. The vote id, conversation id and message arrive through
 * the Intent built by create, and every onResume reloads the vote from the server into the
 * adapter. The loaded response is kept in getVote and shared by the more menu, the end-vote
 * handler and the not-voted callback, so those paths depend on a successful load first. The more
 * menu is made visible only to the vote's sender. It builds its items from the end timestamp and
 * the voted-member count, then dispatches to modify, end or delete; each of these calls ChatApi
 * and updates the views on success.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.ui.chat.adapter.VoteDetailNewAdapter;
import im.huoban.ui.group.view.GroupMemberListActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;

public class VoteDetailNewActivity extends BaseCompatActivity implements VoteDetailNewAdapter.OnOptionClickListener{

    /**
     * Intent extra keys, written by create and read back in initView.
     */
    private static final String VOTE_ID = "VOTE_ID";
    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String MESSAGE = "MESSAGE";

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.include_vote_delete)
    View voteDelete;

    private DefaultDialog defaultDialog;
    /**
     * Latest vote response from refreshData. It is null until the first successful load, and
     * finishVote replaces it locally with an ended copy.
     */
    private HttpProtocol.HttpResponseBodyGetVote getVote;
    private int conversationId;
    private VoteDetailNewAdapter adapter;
    private long voteId;
    private RightListDialog rightListDialog;
    private Message message;


    /**
     * The caller supplies all three values, and initView reads them back as a long, an int and a
     * Serializable.
     */
    public static void create(Context context, long voteId, int conversationId, Message message){
        Intent intent = new Intent(context, VoteDetailNewActivity.class);
        intent.putExtra(VOTE_ID, voteId);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra(MESSAGE, message);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // initView only wires the adapter; the vote data itself is loaded in onResume through
        // refreshData.
        initView();
        initListener();
    }


    private void initView(){
        setTitle(R.string.vote_detail_title);
        // Missing extras fall back to 0, so refreshData would then only accept a vote whose id is
        // 0.
        voteId = getIntent().getLongExtra(VOTE_ID, 0);
        conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        message=(Message)getIntent().getSerializableExtra(MESSAGE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);
        adapter = new VoteDetailNewAdapter();
        // This activity receives the adapter's option clicks and not-voted clicks.
        adapter.setOnOptionClickListener(this);
        rvContent.setAdapter(adapter);
    }

    private void initListener(){
        getActionBarView().setOnBackViewClickListener(view -> finish());
        // The item list is rebuilt on every click so it reflects the current getVote. This
        // dereferences getVote, and refreshData only makes the more button visible after a load.
        getActionBarView().setOnMoreViewClickListener(view -> {
            if(rightListDialog == null){
                rightListDialog = RightListDialog.build(getWindow().getDecorView());
            }
            rightListDialog.setContent(new ArrayList<String>(){
                {
                    // Modify and end are offered while the end time is still ahead of now or is 0.
                    // For example, end 1000 and now 900 gives true; end 800 and now 900 leaves
                    // only delete.
                    boolean showModifyItem = getVote.getEndTimestamp() > TimeManager.getInstance().getCurrentTimestamp() || getVote.getEndTimestamp() == 0;
                    // Modify is only offered while the voted-member count is not above 0.
                    if(showModifyItem && getVote.getVoteMemberCount() <= 0) {
                        add(getString(R.string.vote_detail_modify));
                    }
                    if(showModifyItem) {
                        add(getString(R.string.vote_detail_end));
                    }
                    // Delete is always the last item, whatever the vote state.
                    add(getString(R.string.vote_detail_delete));
                }
            }).setOnItemCLickListener((dialogView, item, position) -> {
                rightListDialog.dismiss();
                // Items are matched by comparing the tapped text with the localized strings, so
                // any text matching none of the earlier branches falls through to deleteVote.
                if(getString(R.string.vote_detail_modify).equals(item)){
                    // Hands the current vote response to the editor screen; any edits show up when
                    // onResume reloads.
                    VoteActivity.modify(this, conversationId, getVote);
                }else if(getString(R.string.vote_detail_resend).equals(item)){
                    resendGroup();
                }else if(getString(R.string.vote_detail_end).equals(item)){
                    finishVote();
                }else {
                    deleteVote();
                }
            }).show();
        });
    }


    /**
     * 删除投票
     */
    private void deleteVote(){
        // One dialog is created lazily and shared with finishVote; each call resets its text and
        // sure listener before showing it.
        if(defaultDialog == null){
            defaultDialog = DefaultDialog.build(this);
        }
        defaultDialog.setContent(getString(R.string.vote_detail_delete_hint))
                .setOnSureClickListener(view -> {
                    defaultDialog.dismiss();
                    showLoading();
                    ChatApi.deleteVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteVote>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyDeleteVote response) {
                            dismissLoading();
                            // On success the screen switches to the same deleted state that
                            // refreshData shows: the list is hidden, the placeholder is shown, and
                            // the more menu is hidden.
                            rvContent.setVisibility(View.GONE);
                            voteDelete.setVisibility(View.VISIBLE);
                            getActionBarView().setMoreVisibility(View.GONE);
                                AppToast.toastMsg(getString(R.string.vote_detail_delete_success));
                        }

                        @Override
                        public void error(HttpError error) {
                            dismissLoading();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
                }).show();
    }

    /**
     * 重发
     */
    private void resendGroup(){
        // On success this screen closes; on error it stays open and shows the server's message.
        showLoading();
        ChatApi.resendVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyResendVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyResendVote response) {
                dismissLoading();
                VoteDetailNewActivity.this.finish();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * 结束投票
     */
    private void finishVote(){
        if(defaultDialog == null){
            defaultDialog = DefaultDialog.build(this);
        }
        defaultDialog.setContent(getString(R.string.vote_detail_finish_hint))
                .setOnSureClickListener(view -> {
                    defaultDialog.dismiss();
                    showLoading();
                    ChatApi.finishVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyFinishVote>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyFinishVote response) {
                            dismissLoading();
                            // 投票结束时 修改投票信息
                            long time = TimeManager.getInstance().getCurrentTimestamp();
                            // The proto is rebuilt with an end time one less than now. The menu's
                            // end check then fails and the adapter renders the vote as ended,
                            // without a new request.
                            getVote = getVote.toBuilder()
                                    .setEndTimestamp(time - 1)
                                    .build();
                            adapter.setGetVote(getVote);
                            adapter.notifyDataSetChanged();
                            AppToast.toastMsg(getString(R.string.vote_detail_finish_success));
                        }

                        @Override
                        public void error(HttpError error) {
                            dismissLoading();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
                }).show();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on screens opened from here, such as the
        // modify editor.
        refreshData();
    }


    private void refreshData(){
        showLoading();
        ChatApi.getVote(voteId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetVote response) {
                // The response is stored before the deleted check, so getVote holds even a deleted
                // or mismatched vote.
                getVote = response;
                dismissLoading();
                // A deleted flag, or a response for a different id, both show the deleted
                // placeholder. The return skips the adapter update and leaves the more menu
                // hidden.
                if (getVote.getDelete() || getVote.getVoteId() != voteId) {
                    rvContent.setVisibility(View.GONE);
                    voteDelete.setVisibility(View.VISIBLE);
                    getActionBarView().setMoreVisibility(View.GONE);
                    return;
                }
                adapter.setGetVote(getVote);
                adapter.notifyDataSetChanged();

                // Only the vote's sender gets the more button; for anyone else its visibility is
                // left as it was.
                if(getVote.getSenderId() == Account.getInstance().getUserId()){
                    getActionBarView().setMoreVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                dismissLoading();
            }
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_vote_detail_new;
    }

    @Override
    public void onItemClick(int position, String name) {
        // Opens the detail for the tapped option, using the position and name supplied by the
        // adapter.
        LookVoteOptionDetailActivity.create(this, voteId, position, name,conversationId,false);
    }

    @Override
    public void onNotVoteClick() {
        // Copies the not-voted member ids into a new list; this relies on getVote already being
        // loaded.
        GroupMemberListActivity.createNotVoteMember(this, getVote.getGroupId(), new ArrayList<>(getVote.getNotVoteMemberIdsList()), message);
    }
}
