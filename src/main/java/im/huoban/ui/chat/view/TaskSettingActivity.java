/*
 * Shows and changes two switches for a conversation: sync when a task is created and sync when a
 * task is finished. onCreate reads the conversation ID and type from the Intent, wires both
 * switches to onCheckedChanged, and then calls getData. getData loads the server's current values
 * into the switches. Each later toggle sends one request, and if it fails the switch is set back
 * to its old state.
 */
package im.huoban.ui.chat.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

public class TaskSettingActivity extends BaseCompatActivity implements Translate, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys written by create and read in onCreate. The type is passed as a
     * Serializable enum.
     */
    private static final String TASK_CONVERSATION_ID = "TASK_CONVERSATION_ID";
    private static final String TASK_CONVERSATION_TYPE = "TASK_CONVERSATION_TYPE";

    @BindView(R.id.tv_task_auto_send_conversation)
    TextView tvAutoSendConversation;
    @BindView(R.id.tv_task_created)
    TextView tvTaskCreated;
    @BindView(R.id.sb_task_created)
    SwitchButton sbTaskCreated;
    @BindView(R.id.tv_task_finished)
    TextView tvTaskFinished;
    @BindView(R.id.sb_task_finished)
    SwitchButton sbTaskFinished;
    //conversation info
    private int conversationId;
    private ConversationType conversationType;

    public static void create(Context context, int conversationId, ConversationType conversationType) {
        Intent intent = new Intent(context, TaskSettingActivity.class);
        intent.putExtra(TASK_CONVERSATION_ID, conversationId);
        intent.putExtra(TASK_CONVERSATION_TYPE, conversationType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_task_setting;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        conversationId = getIntent().getIntExtra(TASK_CONVERSATION_ID, 0);
        // This cast returns null if the Activity was started without the type extra, so callers
        // should use create.
        conversationType = (ConversationType) getIntent().getSerializableExtra(TASK_CONVERSATION_TYPE);
        initView();
        translate();
        getData();
    }


    private void initView() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(R.string.setting);
        sbTaskCreated.setOnCheckedChangeListener(this);
        sbTaskFinished.setOnCheckedChangeListener(this);
    }

    /**
     * Loads the saved flags into the switches with initChecked. If the load fails, the screen
     * shows the error and closes, so the switches are never left in a state that differs from the
     * server.
     */
    private void getData() {
        showLoading();
        ChatApi.getTaskSetting(conversationId, conversationType, new HttpCallBack<HttpProtocol.HttpResponseBodyGetTaskSetting>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetTaskSetting o) {
                dismissLoading();
                sbTaskCreated.initChecked(o.getCreatedSync());
                sbTaskFinished.initChecked(o.getFinishSync());
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                dismissLoading();
                finish();
            }
        });
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvAutoSendConversation);
        Theme.translateTextView(tvTaskCreated);
        Theme.translateTextView(tvTaskFinished);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, and the view ID decides which setting request is
        // sent.
        switch (buttonView.getId()) {
            case R.id.sb_task_created:
                setTaskCreated(isChecked);
                break;
            case R.id.sb_task_finished:
                setTaskFinished(isChecked);
                break;
        }
    }

    /**
     * Sends the new created-sync value. If the request fails, the switch is set back to !isChecked
     * so it matches the value the server still holds.
     */
    private void setTaskCreated(boolean isChecked) {
        showLoading();
        ChatApi.setTaskCreatedSync(isChecked, conversationId, conversationType, new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskCreatedSync>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetTaskCreatedSync o) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                sbTaskCreated.initChecked(!isChecked);
            }
        });
    }

    /**
     * Works the same way as setTaskCreated for the finished-sync flag, and reverts sbTaskFinished
     * if the request fails.
     */
    private void setTaskFinished(boolean isChecked) {
        showLoading();
        ChatApi.setTaskFinishSync(isChecked, conversationId, conversationType, new HttpCallBack<HttpProtocol.HttpResponseBodySetTaskFinishSync>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetTaskFinishSync o) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
                sbTaskFinished.initChecked(!isChecked);
            }
        });
    }
}
