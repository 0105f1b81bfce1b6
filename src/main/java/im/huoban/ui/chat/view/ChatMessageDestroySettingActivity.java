/*
 * Lets the user pick how long messages in one conversation last before they are destroyed. The
 * create helper packs the conversation id and type into the Intent, and onCreate reads them back.
 * initData then finds the current setting and shows every MessageDestroyTimeSpaceType in a list
 * with that value marked. Tapping a row sends the chosen time through the contact logic under a
 * loading dialog, and the screen closes only when the server reports no error.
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
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.adapter.MessageDestroyTimeSpaceAdapter;
import im.huoban.widget.actionbar.ActionBarView;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

/**
 * 聊天消息销毁设置
 */

public class ChatMessageDestroySettingActivity extends BaseCompatActivity implements OnItemClickListener {

    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";

    private int mConversationId;
    private ConversationType mConversationType;

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private LoadingDialog mLoadingDialog;

    /**
     * The keys passed here are the same constants onCreate reads, so the id and type survive the
     * round trip through the Intent; the two extra flags are put in alongside them for whatever
     * consumes this Intent.
     */
    public static void create(Context context,int conversationId,ConversationType conversationType){
        Intent intent = new Intent(context, ChatMessageDestroySettingActivity.class);
        intent.putExtra(CONVERSATION_ID,conversationId);
        intent.putExtra(CONVERSATION_TYPE,conversationType);
        intent.putExtra("check_safe_password", true);
        intent.putExtra("conversation_destroy",conversationId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat_message_destroy_setting;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Zero is the fallback when the extra is missing, so a zero id is treated as an invalid
        // launch and the screen closes before any list is built.
        mConversationId = getIntent().getIntExtra(CONVERSATION_ID,0);
        if (mConversationId == 0){
            finish();
            return;
        }
        mConversationType = (ConversationType) getIntent().getSerializableExtra(CONVERSATION_TYPE);
        initData();
    }

    private void initData() {
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        MessageDestroyTimeSpaceType type;
        // Single private chats keep their countdown in the contact settings, while every other
        // conversation type reads it from the cached Group; a group missing from the cache yields
        // null here.
        if(mConversationType==ConversationType.PRIVATE_SINGLE){
            type = ContactSettingManager.getInstance().getPrivateCountDown(mConversationId);
        }else{
            Group group = GroupManager.getInstance().getGroup(mConversationId);
            type = group != null ? group.getPrivateCountDown() : null;
        }
        // When no setting is found, TEN_MINUTE is marked as selected, so the list always has one
        // checked row.
        if (type==null) {
            type=MessageDestroyTimeSpaceType.TEN_MINUTE;
        }
        MessageDestroyTimeSpaceAdapter adapter = new MessageDestroyTimeSpaceAdapter(this, MessageDestroyTimeSpaceType.values(),type);
        adapter.setOnItemClickListener(this);
        rvContent.setAdapter(adapter);
    }

    @Override
    protected void setTitleBar() {
        ActionBarView barView = getActionBarView();
        barView.setTitleText(R.string.message_destroy_title);
        barView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onItemClick(View view, Object data) {
        // Clicks whose payload is not a time-span value are ignored, so no request is sent for
        // them.
        if (!(data instanceof MessageDestroyTimeSpaceType)) return;
        // The dialog is built on the first click and reused on later ones rather than being
        // created again each time.
        if (mLoadingDialog==null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.setting_loading)).show();
        // The server receives the enum's numeric value, not the enum itself.
        int time =((MessageDestroyTimeSpaceType) data).getValue();
        AppLogic.getContactLogic().setPrivateCountDown(mConversationId, mConversationType, time, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                mLoadingDialog.dismiss();
                // A null error means success, and the screen closes; on failure the dialog is
                // dismissed and the server's message is shown, leaving the user on the list to try
                // again.
                if(error==null){
                    finish();
                }else{
                    AppToast.toastMsg(error.getErrorInfo());
                }
            }
        });
    }
}
