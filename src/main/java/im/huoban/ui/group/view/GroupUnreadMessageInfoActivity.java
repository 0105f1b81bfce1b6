package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.ui.group.adapter.GroupUnreadMessageAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has and who has not read one of my group messages, on two tabs. Members still in the group
 * are listed as GroupMember; ids of people who have left are listed as Integer, which the adapter
 * shows as removed.
 */
public class GroupUnreadMessageInfoActivity extends BaseCompatActivity implements TabLayout.OnTabSelectedListener {

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    @BindView(R.id.layout_tab)
    TabLayout mLayoutTab;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;

    private Message mMessage;
    private int mGroupId;
    private final ArrayList<Object> mUnreadMembers = new ArrayList<>();
    private final ArrayList<Object> mReadMembers = new ArrayList<>();
    private GroupUnreadMessageAdapter mUnreadAdapter;
    private GroupUnreadMessageAdapter mReadAdapter;

    /**
     * isPrivate is stored as "check_safe_password"; the group id goes under "conversation_destroy"
     * only when it is true.
     */
    public static void create(Context context, Message message, boolean isPrivate) {
        Intent intent = new Intent(context, GroupUnreadMessageInfoActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            intent.putExtra("conversation_destroy", message.getConversationId());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mMessage = (Message) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if (mMessage == null) {
            finish();
            return;
        }
        mGroupId = mMessage.getConversationId();
        getActionBarView().setTitleText(R.string.group_read_message_info_title);
        getActionBarView().setOnBackViewClickListener(v -> finish());

        mUnreadAdapter = new GroupUnreadMessageAdapter(mUnreadMembers, isBlackStyle(), mGroupId);
        mReadAdapter = new GroupUnreadMessageAdapter(mReadMembers, isBlackStyle(), mGroupId);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(mUnreadAdapter);
        if (isBlackStyle()) {
            mLayoutTab.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            mLayoutTab.setTabTextColors(getResources().getColor(R.color.private_gray_999999), getResources().getColor(R.color.blue));
            WaterMarkUtils.setWaterMarkBackground(mRvContent, getResources().getColor(R.color.private_gray_222222), false);
        } else {
            WaterMarkUtils.setWaterMarkBackground(mRvContent);
        }
        // Tab 0 lists the unread members, tab 1 the read ones.
        mLayoutTab.addTab(mLayoutTab.newTab());
        mLayoutTab.addTab(mLayoutTab.newTab());
        refreshTabText();
        mLayoutTab.addOnTabSelectedListener(this);
        loadData();
    }

    private void loadData() {
        showLoading();
        ChatApi.getGroupMessageUnreadDetails(mGroupId, mMessage.getMessageId(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupMessageUnreadDetails>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupMessageUnreadDetails response) {
                dismissLoading();
                if (isDestroy()) {
                    return;
                }
                fillMembers(mUnreadMembers, response.getUnreadUserIdsList());
                fillMembers(mReadMembers, response.getReadUserIdsList());
                refreshTabText();
                mUnreadAdapter.notifyDataSetChanged();
                mReadAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void fillMembers(ArrayList<Object> members, List<Integer> userIds) {
        members.clear();
        for (Integer userId : userIds) {
            GroupMember member = GroupManager.getInstance().getGroupMember(mGroupId, userId);
            members.add(member != null ? member : userId);
        }
    }

    private void refreshTabText() {
        TabLayout.Tab unreadTab = mLayoutTab.getTabAt(0);
        if (unreadTab != null) {
            unreadTab.setText(getString(R.string.group_read_message_info_unread, mUnreadMembers.size()));
        }
        TabLayout.Tab readTab = mLayoutTab.getTabAt(1);
        if (readTab != null) {
            readTab.setText(getString(R.string.group_read_message_info_read, mReadMembers.size()));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mRvContent.setAdapter(tab.getPosition() == 1 ? mReadAdapter : mUnreadAdapter);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_unread_message_info;
    }
}
