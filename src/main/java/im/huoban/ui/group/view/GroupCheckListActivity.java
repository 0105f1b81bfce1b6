/*
 * Shows a group's pending invite requests as a paged list and lets an admin accept or reject them
 * one at a time or all at once. Pages of 20 are fetched by offset and appended to mCheckList. An
 * Integer marker at the end of the list means more pages exist; scrolling to the bottom swaps it
 * for the next request. The cached pending count in GroupManager decides whether the two bulk
 * buttons are enabled. That count is refreshed after each page load, bulk action, returning detail
 * screen and restart.
 */
package im.huoban.ui.group.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;
import im.huoban.hbclient.model.response.GetGroupInviteMembersListResponse;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.group.adapter.GroupCheckListAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class GroupCheckListActivity extends BaseCompatActivity implements Translate {
    /**
     * Sentinel stored as a boxed Integer in mCheckList beside GroupInvitedInfo items; when present
     * it is the last element and means another page can be loaded.
     */
    public static final int FOOTER_REFRESH = 1;
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    /**
     * Page size sent with every list request; the offset is the count of items already loaded.
     */
    private static final int INVITE_MEMBERS_LIMIT = 20;
    @BindView(R.id.rv_check_list)
    RecyclerView mRvCheckList;
    @BindView(R.id.tv_reject_all)
    TextView mTvRejectAll;
    @BindView(R.id.tv_accept_all)
    TextView mTvAcceptAll;
    @BindView(R.id.view_empty)
    View mEmptyView;

    private GroupCheckListAdapter mAdapter;

    private LinearLayoutManager mManager;

    /**
     * Adapter data, shared by reference through setData, so changes here must be followed by a
     * matching notify call.
     */
    private ArrayList<Object> mCheckList = new ArrayList<>();

    private int mGroupId;

    private Group mGroup;

    /**
     * Adapter position of the last clicked item; onActivityResult uses it to update that entry.
     */
    private int mPosition;

    /**
     * The auth flag is stored as "check_safe_password" and read again on item click. Only when it
     * is set is the group id also put under "conversation_destroy".
     */
    public static void create(GroupManagerActivity context, int groupId, boolean auth) {
        Intent intent = new Intent(context, GroupCheckListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra("check_safe_password", auth);
        if (auth) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        // translate runs before initView, so it uses views bound by super.onCreate. initView must
        // install the adapter before initData starts a request whose callback writes to it.
        super.onCreate();
        translate();
        initView();
        if (isBlackStyle()) {
            mTvRejectAll.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            mEmptyView.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            WaterMarkUtils.setWaterMarkBackground(mRvCheckList, getResources().getColor(R.color.private_gray_222222), false);
        } else {
            WaterMarkUtils.setWaterMarkBackground(mRvCheckList);
        }
        initData();
    }

    private void initView() {
        getActionBarView().setTitleText(R.string.group_check_list_title);
        getActionBarView().setOnBackViewClickListener(v -> finish());

        mRvCheckList.setLayoutManager(mManager = new LinearLayoutManager(getApplicationContext()));
        mRvCheckList.setAdapter(mAdapter = new GroupCheckListAdapter(getApplicationContext(), isBlackStyle()));
        mAdapter.setData(mCheckList);
        mRvCheckList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The marker removed here was the last element, so after removal the list size is both
            // its old index and the next offset. Example: 20 items plus marker is 21 entries;
            // removal leaves 20, notifies position 20 and requests offset 20. With no marker no
            // request is made, so a page that returns no more stops paging.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滑到底部且有加载更多标记时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1
                        && mCheckList.contains(FOOTER_REFRESH)) {
                    ArrayUtils.removeIntegerValue2(mCheckList, FOOTER_REFRESH);
                    mAdapter.notifyItemRemoved(mCheckList.size());
                    getGroupInviteMembersList(mCheckList.size());
                }
            }
        });

        mAdapter.setOnItemClickListener((position, data) -> {
            // Saved so the result of the detail screen can be applied to this row.
            mPosition = position;
            GroupApplyActivity.create(GroupCheckListActivity.this, mGroupId, data.getMessageId(), data.getExpiredTimestamp(), getIntent().getBooleanExtra("check_safe_password", false));
        });
    }

    private void initData() {
        // A missing extra gives -1. Any id with no cached group closes the screen before a request
        // is made.
        mGroupId = getIntent().getIntExtra(EXTRA_GROUP_ID, -1);
        if ((mGroup = GroupManager.getInstance().getGroup(mGroupId)) == null) {
            finish();
            return;
        }
        // Uses the cached count so the buttons are right before the first page arrives; the page
        // response sets them again.
        refreshButton(GroupManager.getInstance().getGroupProcessingInviteCount(mGroupId) != 0);
        getGroupInviteMembersList(0);
    }

    private void refreshButton(boolean hasData) {

        // Both backgrounds and both text colours depend on hasData and the theme. With no pending
        // invites both buttons get the disabled shape and white text. Otherwise reject gets a
        // theme-specific selector and accept gets the blue selector.
        int toAcceptId = R.drawable.shape_btn_click_bg_disable;     //左边拒绝按钮的背景
        int toRefuseId;     //右边同意按钮的背景
        int teColor;     //  text颜色
        int acColor;     // text颜色
        if (hasData) {

            if (isBlackStyle()) {
                toAcceptId = R.drawable.selector_private_friend_information_add_contact;
                teColor = getResources().getColor(R.color.private_gray_eeeeee);
            } else {
                toAcceptId = R.drawable.selector_friend_information_add_contact;
                teColor = getResources().getColor(R.color.black);
            }
            toRefuseId = R.drawable.selector_blue_click_bg;
            acColor = getResources().getColor(R.color.white);
        } else {
            toRefuseId = R.drawable.shape_btn_click_bg_disable;
            acColor = getResources().getColor(R.color.white);
            teColor = getResources().getColor(R.color.white);
        }

        // Disabling also blocks the bulk actions while nothing is pending.
        mTvRejectAll.setEnabled(hasData);
        mTvRejectAll.setBackgroundResource(toAcceptId);
        mTvRejectAll.setTextColor(teColor);
        mTvAcceptAll.setEnabled(hasData);
        mTvAcceptAll.setBackgroundResource(toRefuseId);
        mTvAcceptAll.setTextColor(acColor);


    }

    @OnClick({R.id.tv_reject_all, R.id.tv_accept_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reject_all:
                rejectAllMembers();
                break;
            case R.id.tv_accept_all:
                acceptAllMembers();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply marks the saved row accepted or rejected, based on
        // RESULT_IS_ACCEPT. Any other result for the same request just rebinds the row. Buttons
        // are refreshed from the cache after every result, whatever the request code.
        if (resultCode == RESULT_OK && requestCode == GroupApplyActivity.REQUEST_GROUP_APPLY) {
            GroupInvitedInfo info = (GroupInvitedInfo) mCheckList.get(mPosition);
            if (data.getBooleanExtra("RESULT_IS_ACCEPT", false)) {
                info.setHasConfirmed(true);
            } else {
                info.setHasReject(true);
            }
            mAdapter.notifyItemChanged(mPosition);
        } else if (requestCode == GroupApplyActivity.REQUEST_GROUP_APPLY) {
            mAdapter.notifyItemChanged(mPosition);
        }
        refreshButton(GroupManager.getInstance().getGroupProcessingInviteCount(mGroupId) != 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the pending count from the server when the activity comes back. The buttons are
        // refreshed from the cache even if the sync reports an error.
        AppLogic.getGroupLogic().syncGroupProcessingInviteCount(mGroupId,
                error -> refreshButton(GroupManager.getInstance().getGroupProcessingInviteCount(mGroupId) != 0));
    }

    private void rejectAllMembers() {
        showLoading();
        // On success the first page is reloaded and the cached count is set to 0, so the buttons
        // disable at once. The reload response later sets the count and buttons again from the
        // server.
        AppLogic.getGroupLogic().rejectAllGroupInviteMembers(mGroupId, error -> {
            dismissLoading();
            if (error != null) {
                AppToast.toastMsg(error.getErrorInfo());
            } else {
                AppToast.toastMsg(R.string.group_check_reject_all_ok);
                getGroupInviteMembersList(0);
                GroupManager.getInstance().addGroupProcessingInviteCount(mGroupId, 0);
                refreshButton(false);
                AppLogic.getGroupLogic().syncGroupInfo(mGroupId);
            }
        });
    }

    private void acceptAllMembers() {
        showLoading();
        // Same sequence as rejectAllMembers, with the accept call and message.
        AppLogic.getGroupLogic().acceptAllGroupInviteMembers(mGroupId, error -> {
            dismissLoading();
            if (error != null) {
                AppToast.toastMsg(error.getErrorInfo());
            } else {
                AppToast.toastMsg(R.string.group_check_accept_all_ok);
                getGroupInviteMembersList(0);
                GroupManager.getInstance().addGroupProcessingInviteCount(mGroupId, 0);
                refreshButton(false);
                AppLogic.getGroupLogic().syncGroupInfo(mGroupId);
            }
        });
    }

    private void getGroupInviteMembersList(int offset) {
        // The loading dialog is shown only for a first-page load; later pages load silently, but
        // both callbacks always dismiss it.
        if (offset == 0) {
            showLoading();
        }
        AppLogic.getGroupLogic().getGroupInviteMembersList(mGroupId, offset, INVITE_MEMBERS_LIMIT, new HttpCallBack<GetGroupInviteMembersListResponse>() {
            @Override
            public void success(GetGroupInviteMembersListResponse response) {
                dismissLoading();
                // The cached count is updated before the empty checks, so it stays current even
                // when no items come back.
                GroupManager.getInstance().addGroupProcessingInviteCount(mGroupId, response.getProcessingInviteCount());
                // On an empty first page the method returns before refreshButton, so the buttons
                // keep their earlier state.
                if (offset == 0 && EmptyUtils.isEmpty(response.getItems())) {
                    // 没有数据,显示空页面
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                if (EmptyUtils.isEmpty(response.getItems())) {
                    return;
                }
                handlerInviteMembers(offset, response.isHasMore(), response.getItems());
                refreshButton(response.getProcessingInviteCount() != 0);
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                // A failed later page puts the marker back, so scrolling to the end again retries
                // the same offset. A failed first page adds no marker.
                if (offset != 0) {
                    mCheckList.add(FOOTER_REFRESH);
                    mAdapter.notifyItemInserted(mCheckList.size() - 1);
                }
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Offset 0 replaces the whole list; any other offset appends. Example: 20 loaded items plus 15
     * new with hasMore gives index 20 and count 16, covering the new marker.
     */
    private void handlerInviteMembers(int offset, boolean hasMore, List<GroupInvitedInfo> invitedInfos) {
        if (offset == 0) {
            mCheckList.clear();
            mCheckList.addAll(invitedInfos);
            if (hasMore) {
                mCheckList.add(FOOTER_REFRESH);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            int index = mCheckList.size();
            int count = invitedInfos.size();

            mCheckList.addAll(invitedInfos);
            if (hasMore) {
                mCheckList.add(FOOTER_REFRESH);
                count++;
            }

            mAdapter.notifyItemRangeInserted(index, count);
        }
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvAcceptAll);
        Theme.translateTextView(mTvRejectAll);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_check_list;
    }
}
