/*
 * Lets the user compose a vote for a conversation, or edit an existing one when a fetched vote is
 * passed in, and submits it through ChatApi. The title, option texts, select count and
 * anonymous/open-result flags live in this activity's fields and are pushed into a
 * VoteOptionAdapter, whose callbacks write edits back here. The list has a row at position 0, one
 * row per option, and a last row that is rebound whenever the select count changes. Option index i
 * sits at adapter position i+1, and every notify call and the drag handler rely on that. In edit
 * mode the loaded values are also kept as defaults, so the save button is enabled only after
 * something differs.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.chat.adapter.VoteOptionAdapter;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoteActivity extends BaseCompatActivity implements VoteOptionAdapter.OnVoteClickListener {
    /**
     * Intent extra key for the conversation id; initView reads it back with a default of 0.
     */
    private static final String CONVERSATION_ID = "CONVERSATION_ID";

    /**
     * Intent extra key for the serialized vote; its presence is what puts the screen in edit mode.
     */
    private static final String HTTP_RESPONSE_BODY_GET_VOTE = "HTTP_RESPONSE_BODY_GET_VOTE";

    private int conversationId;

    /**
     * 投票选项限制最大值
     */
    public static final int VOTE_OPTION_MAX_LIMIT = 10;

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    /**
     * Option texts in display order, shown at adapter positions 1 to option.size(); creating
     * starts with two empty entries.
     */
    private List<String> option = new ArrayList<>();

    /**
     * Select count sent to the server: 1 by default, replaced by the loaded vote's select count in
     * edit mode and by VoteTypeActivity's result.
     */
    private int voteType = 1;

    private boolean voteAnonymous;

    private boolean voteOpenResult = true;

    /**
     * Set while a create or update request is in flight so repeated taps send nothing; cleared
     * only on error, since success finishes the activity.
     */
    private boolean isRunning;

    private VoteOptionAdapter adapter;

    private LinearLayoutManager manager;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Null when creating, the vote being edited otherwise; each switch between create and edit
     * behaviour tests this field.
     */
    private HttpProtocol.HttpResponseBodyGetVote getVote;

    /**
     * Opens the screen in create mode; no vote extra is set, so initData reads null.
     */
    public static void create(Context context, int conversationId) {
        Intent intent = new Intent(context, VoteActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationId);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; the vote travels as a Serializable extra and is cast back in
     * initData.
     */
    public static void modify(Context context, int conversationId, HttpProtocol.HttpResponseBodyGetVote getVote) {
        Intent intent = new Intent(context, VoteActivity.class);
        intent.putExtra(HTTP_RESPONSE_BODY_GET_VOTE, getVote);
        intent.putExtra(CONVERSATION_ID, conversationId);
        context.startActivity(intent);
    }

    /**
     * 标题
     */
    private String titleText;
    /**
     * 默认信息(Update Vote时，用于判断文本内容以及选项内容和顺序是否更改了)
     */
    private List<String> defaultOption = new ArrayList<>();
    /**
     * Field initializers run in declaration order, so these start as a null title, select count 1,
     * not anonymous and open result; only edit mode reads them, after initData overwrites them
     * with the loaded vote.
     */
    private String defaultTitleText = titleText;
    private int defaultVoteType = voteType;
    private boolean defaultVoteAnonymous = voteAnonymous;
    private boolean defaultVoteOpenResult = voteOpenResult;

    @Override
    protected void onCreate() {
        super.onCreate();
        // initView attaches the drag helper before initData creates the adapter; the callback
        // reads adapter only when a drag happens, by which time it exists.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        // Long-press dragging is off, so a drag starts only through onOptionOrderClickListener.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // The first and last rows are not options and get no movement flags.
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0); //UP DOWN方向就是拖动
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int src = viewHolder.getAdapterPosition();
                int dst = target.getAdapterPosition();

                // Drop targets exclude the same two rows, so an option can never land on them.
                if (dst == 0 || dst == adapter.getItemCount() - 1 || src == 0 || src == adapter.getItemCount() - 1) {
                    return false;
                }
                // Adapter positions are turned into list indices by subtracting 1, and the item
                // bubbles one step at a time. Example: dragging position 3 to 1 runs i = 2 then 1,
                // swapping (2,1) and (1,0), so option index 2 ends at index 0.
                if (src < dst) {
                    for (int i = src - 1; i < dst - 1; i++) {
                        Collections.swap(option, i, i + 1); //改变Data数据的位置
                    }
                } else {
                    for (int i = src - 1; i > dst - 1; i--) {
                        Collections.swap(option, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(src, dst); //界面上交换两个位置
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // After the drop, every option row is rebound at its final position; in edit mode
                // the save button is then re-checked, since a new order alone counts as a change.
                adapter.notifyItemRangeChanged(1, option.size());
                super.clearView(recyclerView, viewHolder);
                if (getVote != null) {
                    refreshTitleRightText();
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(rvContent);
    }

    private void initListener() {
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action-bar right button submits: create when no vote was passed in, update
                // otherwise.
                if (getVote == null) {
                    createVote();
                } else {
                    modifyVote();
                }
            }
        });
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(VoteActivity.this);
                finish();
            }
        });
    }

    private void createVote() {

        // A non-empty result means the user may not send in this conversation; that message is
        // shown and no request is made.
        String error = GroupManager.getInstance().meIsSendMessagePermission(conversationId);

        if (!StringUtils.isEmpty(error)) {
            AppToast.toastMsg(error);
            return;
        }

        if (isRunning) {
            return;
        }
        isRunning = true;

        showLoading(R.string.vote_creating);

        // No deadline is set; both create and update pass 0.
        long deadline = 0;
        ChatApi.createVote(conversationId, titleText, deadline, option, voteAnonymous, voteOpenResult, voteType, new HttpCallBack<HttpProtocol.HttpResponseBodyCreateVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCreateVote body) {
                dismissLoading();
                finish();
            }

            @Override
            public void error(HttpError httpError) {
                // Cleared so the user can tap again to retry.
                isRunning = false;
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });

    }

    private void modifyVote() {

        if (isRunning) {
            return;
        }
        isRunning = true;

        showLoading(R.string.video_save_file);

        long deadline = 0;
        // The update sends the vote id with the full current state, not just the fields that
        // changed.
        ChatApi.updateVote(getVote.getVoteId(), titleText, deadline, option, voteAnonymous, voteOpenResult, voteType, new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateVote>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUpdateVote body) {
                dismissLoading();
                finish();
            }

            @Override
            public void error(HttpError httpError) {
                isRunning = false;
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
                // For the update-failed error code the screen closes after the toast instead of
                // staying open for a retry.
                if (httpError.getErrorCode() == HttpError.VoteUpdateFailed.getErrorCode()) {
                    finish();
                }
            }
        });

    }

    private void initData() {
        manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);
        // The vote extra decides the mode for the whole lifetime of the screen.
        getVote = (HttpProtocol.HttpResponseBodyGetVote) getIntent().getSerializableExtra(HTTP_RESPONSE_BODY_GET_VOTE);
        if (getVote == null) {
            // Two options is the minimum that onDeleteOptionClick keeps.
            option.add("");
            option.add("");
            getActionBarView().setRightText(R.string.vote_do);
            setTitle(R.string.vote_title);
        } else {
            //Update Vote
            setTitle(R.string.vote_modify_title);
            // Each chained assignment sets the working value and its baseline for change detection
            // together.
            defaultVoteType = voteType = getVote.getSelectCount();
            defaultVoteAnonymous = voteAnonymous = getVote.getAnonymous();
            defaultVoteOpenResult = voteOpenResult = getVote.getOpen();
            defaultTitleText = titleText = getVote.getTitle();
            for (CommonProtocol.CommonVoteOptionDetail optionDetail : getVote.getDetailOptionsList()) {
                // Order is kept, because refreshTitleRightText compares the whole lists.
                option.add(optionDetail.getDescription());
                defaultOption.add(optionDetail.getDescription());
            }
            getActionBarView().setRightText(R.string.save);
        }
        adapter = new VoteOptionAdapter(option, this);
        adapter.setVoteType(voteType);
        adapter.setAnonymous(voteAnonymous);
        adapter.setOpenResult(voteOpenResult);
        adapter.setTitle(titleText);
        rvContent.setAdapter(adapter);
    }

    @Override
    public void onAddOptionClick() {
        // Running animations are ended first so the positions used below match the layout.
        rvContent.getItemAnimator().endAnimations();
        // At VOTE_OPTION_MAX_LIMIT (10) options, nothing is added and the limit is shown.
        if (option.size() >= VOTE_OPTION_MAX_LIMIT) {
            AppToast.toastMsg(StringUtils.format(R.string.vote_add_option_limit, VOTE_OPTION_MAX_LIMIT));
            return;
        }
        boolean changeType = false;
        // A select count equal to the option count rises with it. Example: 3 options and select
        // count 3 become 4 and 4; with select count 2 it stays 2.
        if (voteType == option.size()) {
            voteType++;
            changeType = true;
        }
        option.add("");
        // The new option at index size-1 appears at adapter position size.
        adapter.notifyItemInserted(option.size());
        // Rows 1 and 2 are rebound when the count crosses from two to three, the same threshold
        // below which deletion is refused; onDeleteOptionClick does the same when going back to
        // two.
        if (option.size() == 3) {
            adapter.notifyItemRangeChanged(1, 2);
        }
        if (changeType) {
            adapter.setVoteType(voteType);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
        // Posted so it runs after the insert is laid out; the keyboard opens on the new last
        // option only if its row is already on screen.
        rvContent.post(new Runnable() {
            @Override
            public void run() {
                View view = manager.findViewByPosition(option.size());
                if (view != null) {
                    RecyclerView.ViewHolder holder = rvContent.getChildViewHolder(view);
                    if (holder instanceof VoteOptionAdapter.VoteOptionContentViewHolder) {
                        KeyboardUtils.showSoftInput(((VoteOptionAdapter.VoteOptionContentViewHolder) holder).tvOption, 0);
                    }
                }

            }
        });

    }

    @Override
    public void onDeleteOptionClick(int localPosition) {
        rvContent.getItemAnimator().endAnimations();
        // Deletion keeps at least two options and ignores list indices outside the list.
        if (option.size() <= 2 || localPosition >= option.size() || localPosition < 0) {
            return;
        }
        boolean changeType = false;
        // Example: 4 options with select count 4 become 3 options with select count 3.
        if (voteType == option.size()) {
            voteType--;
            changeType = true;
        } else if (voteType == option.size() - 1) {
            changeType = true;
        }
        option.remove(localPosition);
        // The list index maps to adapter position localPosition + 1.
        adapter.notifyItemRemoved(localPosition + 1);
        if (option.size() == 2) {
            adapter.notifyItemRangeChanged(1, 2);
        } else {
            // Rebinds the rows that shifted up. Example: with 4 options, deleting index 1 leaves
            // 3, so rows from position 2 are rebound for a count of 3.
            adapter.notifyItemRangeChanged(localPosition + 1, option.size() - localPosition + 1);
        }
        if (changeType) {
            adapter.setVoteType(voteType);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
        refreshTitleRightText();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onVoteTypeClick() {
        KeyboardUtils.hideSoftInput(this);
        adapter.notifyDataSetChanged();
        // VoteTypeActivity gets the option count and current select count; the chosen value comes
        // back in onActivityResult.
        VoteTypeActivity.createForResult(this, option.size(), voteType);
    }

    @Override
    public void onVoteAnonymousCheck(boolean anonymous) {
        KeyboardUtils.hideSoftInput(this);
        voteAnonymous = anonymous;
        adapter.setAnonymous(anonymous);
        refreshTitleRightText();
    }

    @Override
    public void onVoteOpenResultCheck(boolean openResult) {
        KeyboardUtils.hideSoftInput(this);
        voteOpenResult = openResult;
        adapter.setOpenResult(openResult);
        refreshTitleRightText();
    }

    @Override
    public void onOptionTextChangeListener(String newData, int position) {
        // position here is a list index, not an adapter position.
        option.set(position, newData);
        refreshTitleRightText();
    }

    @Override
    public void onHeaderTextChangeListener(String newData) {
        titleText = newData;
        refreshTitleRightText();
    }

    @Override
    public void onOptionOrderClickListener(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean getAutoHideSoftInput() {
        // The handlers in this class hide the keyboard themselves through KeyboardUtils.
        return false;
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_vote;
    }

    private void refreshTitleRightText() {
        TextView tvRight = getActionBarView().getTvRight();
        // The button stays disabled while the title is empty or any option is empty or null, in
        // either mode.
        if (StringUtils.isEmpty(titleText) || option.contains("") || option.contains(null)) {
            //标题或选项不能为空
            tvRight.setEnabled(false);
            tvRight.setTextColor(getResources().getColor(R.color.gray_cccccc));
            return;
        }
        if (getVote != null) {
            //Update Vote
            //数据与投票原始数据不相同时，才能够保存
            boolean isDefault = defaultVoteType == voteType;
            isDefault = defaultVoteAnonymous == voteAnonymous && isDefault;
            isDefault = defaultVoteOpenResult == voteOpenResult && isDefault;
            // In edit mode defaultTitleText comes from the loaded vote; List.equals compares
            // element by element in order, so reordering alone counts as a change.
            isDefault = defaultTitleText.equals(titleText) && isDefault;
            isDefault = defaultOption.equals(option) && isDefault;
            if (isDefault) {
                //No Data Change
                tvRight.setEnabled(false);
                tvRight.setTextColor(getResources().getColor(R.color.gray_cccccc));
            } else {
                tvRight.setEnabled(true);
                tvRight.setTextColor(getResources().getColor(R.color.gray_333333));
            }
        } else {
            // In create mode the button is enabled as soon as the title and every option are
            // filled.
            tvRight.setEnabled(true);
            tvRight.setTextColor(getResources().getColor(R.color.gray_333333));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; a missing VOTE_TYPE extra falls back to 1. The last row
        // is then rebound and the save button re-checked.
        if (resultCode == VoteTypeActivity.VOTE_TYPE_RESULT_CODE) {
            voteType = data.getIntExtra("VOTE_TYPE", 1);
            adapter.setVoteType(voteType);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            refreshTitleRightText();
        }
    }
}
