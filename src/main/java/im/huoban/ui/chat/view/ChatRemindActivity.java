/*
 * Builds and sends an alarm-style remind message into a conversation. onCreate sets up a
 * RemindMessageBody with voice playback, a RecyclerView whose rows are a mixed list of integer
 * markers and server templates, and a send button in the action bar. The adapter reports text,
 * template, strength, retry and member-picker events through the listener callbacks, and each of
 * these writes into the shared mRemindMessageBody. refreshRightText recomputes whether sending is
 * allowed after every text or template change. On send, group permissions are checked, the chosen
 * text is turned into voice by the server, and the returned URL is attached before the message is
 * handed to the message manager.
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
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.RemindMessageState;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.chat.adapter.ChatRemindAdapter;
import im.huoban.ui.group.view.GroupMemberSelectActivity;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟提醒
 */

public class ChatRemindActivity extends BaseCompatActivity implements View.OnClickListener, ChatRemindAdapter.OnChatRemindListener {
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    @BindView(R.id.rv_remind_content)
    RecyclerView rvContent;

    private ConversationType mConversationType;
    private int mConversationId;
    /**
     * True when the voice option is active; it decides whether the free text or the template text
     * is sent for voice conversion.
     */
    private boolean isRemindVoice;
    private RemindMessageBody mRemindMessageBody;
    /**
     * Holds integer markers such as 0, 1, 3 and 4 mixed with template objects from the server, so
     * the adapter picks a row type from each entry's class and value.
     */
    private List<Object> contents = new ArrayList<>();
    private LinearLayoutManager manager;
    private ChatRemindAdapter adapter;
    //闹钟消息状态
    private RemindMessageState remindMessageState;

    public static void create(Context context, int conversationId, ConversationType conversationType) {
        Intent intent = new Intent(context, ChatRemindActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra(CONVERSATION_TYPE, conversationType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mConversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        mConversationType = (ConversationType) getIntent().getSerializableExtra(CONVERSATION_TYPE);
        setTitle(R.string.remind_title);
        mRemindMessageBody = new RemindMessageBody();
        mRemindMessageBody.setPlayType(CommonProtocol.CommonRemindMessagePlayType.CommonRemindMessagePlayTypeVoice);
        getActionBarView().showRightText();
        getActionBarView().setRightText(R.string.forward_send);
        getActionBarView().getTvRight().setOnClickListener(this);
        getActionBarView().setOnBackViewClickListener(this);
        // The state comes from a stored app setting; it is passed to the adapter and also decides
        // whether the voice row is added and how content changes are stored.
        remindMessageState = RemindMessageState.valueOf(AppManager.getInstance().getRemindMessageState());
        // The integer 0 entry sits at index 0, and every refresh keeps it there and only touches
        // later indexes.
        contents.add(0);
        // The adapter keeps a reference to this same list, so each change to contents below is
        // followed by a matching notify call.
        adapter = new ChatRemindAdapter(contents, mConversationType, remindMessageState, mRemindMessageBody.getStrengthType());
        adapter.setOnChatRemindListener(this);
        manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);
        rvContent.setAdapter(adapter);
        manager.scrollToPosition(0);
        refreshContent(true);
        refreshRightText();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat_remind;
    }

    /**
     * The isInit flag only controls scrolling back to the top; a retry from the error row passes
     * false so the list stays where it is.
     */
    private void refreshContent(final boolean isInit) {
        if (contents.size() > 1) {
            for (int i = 1; i < contents.size(); i++) {
                contents.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        // The 4 marker occupies the list while the template request is pending and is taken out
        // again by either callback.
        contents.add(4);
        adapter.notifyItemInserted(contents.size() - 1);
        CommonApi.getRemindMessageTemplates(new HttpCallBack<HttpProtocol.HttpResponseBodyGetRemindMessageTemplates>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRemindMessageTemplates templates) {
                if (contents.size() > 1) {
                    for (int i = 1; i < contents.size(); i++) {
                        contents.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
                int startPos = contents.size();
                // In the ANY state, the voice row goes first after the header, and the voice
                // option is selected at once, so a template is set and the send button can enable
                // as soon as text is entered.
                if (remindMessageState==RemindMessageState.ANY) {
                    contents.add(1);//语音闹钟
                    onRemindVoiceClickListener();
                    adapter.setRemindTextPosition(1);
                }
                contents.addAll(templates.getTemplatesList());
                // The inserted range runs from the first index after the header to the end,
                // covering the voice row, when present, and all templates in one notification.
                adapter.notifyItemRangeInserted(startPos, contents.size() - startPos);
                if (isInit) {
                    manager.scrollToPosition(0);
                }
            }

            @Override
            public void error(HttpError error) {
                if (contents.size() > 1) {
                    for (int i = 1; i < contents.size(); i++) {
                        contents.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
                // The 3 marker is the error row, and tapping it calls onNetErrorClickListener,
                // which starts this refresh again.
                contents.add(3);//加载失败
                adapter.notifyItemInserted(contents.size() - 1);
                if (isInit) {
                    manager.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Sending is enabled only when the trimmed text is non-empty and a template text is set; for
     * example, text "  " with template "voice" stays disabled because "  ".trim() is empty.
     */
    public void refreshRightText() {
        if (mRemindMessageBody.getText() == null || StringUtils.isEmpty(mRemindMessageBody.getText().trim())
                || mRemindMessageBody.getTemplateText() == null || StringUtils.isEmpty(mRemindMessageBody.getTemplateText())) {
            getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_cccccc));
            getActionBarView().getTvRight().setEnabled(false);
        } else {
            getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_333333));
            getActionBarView().getTvRight().setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            //判断发言权限
            if (mConversationType == ConversationType.PRIVATE_GROUP || mConversationType == ConversationType.GROUP) {
                String prompt = GroupManager.getInstance().meIsSendMessagePermission(mConversationId);
                // A non-empty prompt from the group manager means the user may not speak in this
                // group, and it is shown as the reason for stopping.
                if (!StringUtils.isEmpty(prompt)) {
                    AppToast.toastMsg(prompt);
                    return;
                }
                //闹钟发送权限：1开启权限，任何人可发送闹钟；2关闭权限：只有群管理可发送闹钟。
                Group group = GroupManager.getInstance().getGroup(mConversationId);
                // If the group is not cached, this check is skipped and sending goes ahead.
                if (group != null && !group.isEveryoneSendRemindMessage() && !group.meIsManager()) {
                    AppToast.toastMsg(R.string.remind_not_send);
                    return;
                }
            }
            showLoading(R.string.gif_send_ing);
            String templetText = mRemindMessageBody.getTemplateText();
            String log;
            // In voice mode the typed text is spoken, and otherwise the selected template text is
            // converted.
            if (isRemindVoice) {
                log = mRemindMessageBody.getText();
            } else {
                log = templetText;
            }
            AppLogic.getTranslateLogic().translateTextToVoice(log, new HttpCallBack<HttpProtocol.HttpResponseBodyTranslateTextToVoice>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyTranslateTextToVoice httpResponseBodyTranslateTextToVoice) {
                    dismissLoading();
                    String url = httpResponseBodyTranslateTextToVoice.getUrl();
                    // The message is built only after the voice URL is set, so it always carries
                    // the converted audio file.
                    mRemindMessageBody.setPlayFileUrl(url);
                    Message message = MessageCreator.createRemindMessage(mConversationId, mConversationType, mRemindMessageBody);
                    ConversationMessageManager.getInstance().sendMessage(message);
                    finish();
                }

                @Override
                public void error(HttpError httpError) {
                    dismissLoading();
                    AppToast.toastMsg(httpError.getErrorInfo());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 18 is handled; other results leave the remind targets unchanged.
        if (18 == resultCode) {
            boolean isRemindAll = data.getBooleanExtra("REMIND_GROUP_MEMBER_ALL", false);
            // Remind-all and a user list are kept mutually exclusive: choosing all clears the
            // list, and choosing users clears the all flag.
            if (isRemindAll) {
                mRemindMessageBody.setRemindAll(true);
                mRemindMessageBody.setRemindUsers(null);
            } else {
                ArrayList<Integer> remindGroupMemberList = data.getIntegerArrayListExtra("REMIND_GROUP_MEMBER_LIST");
                mRemindMessageBody.setRemindUsers(remindGroupMemberList);
                mRemindMessageBody.setRemindAll(false);
            }
            // When remind-all was chosen, this passes the just-cleared user list to the adapter.
            adapter.addAllRemindUsers(mRemindMessageBody.getRemindUsers());
        }
    }

    @Override
    public void onTextChangeListener(String log) {
        // The trimmed text is stored, so leading and trailing spaces never reach the message or
        // the enable check.
        String text = log.trim();
        mRemindMessageBody.setText(text);
        refreshRightText();
    }

    @Override
    public void onRemindPowerChangeListener(CommonProtocol.CommonRemindMessageStrengthType strengthType) {
        mRemindMessageBody.setStrengthType(strengthType);
    }

    @Override
    public void onRemindContentChangeListener(String log) {
        // In the TEMPLET state, the adapter's content is treated as the text to speak, with the
        // voice label as template text; in other states it is the chosen template itself.
        if (remindMessageState == RemindMessageState.TEMPLET) {
            mRemindMessageBody.setText(log);
            isRemindVoice = true;
            mRemindMessageBody.setTemplateText(getString(R.string.play_type_voice));
        } else {
            mRemindMessageBody.setTemplateText(log);
            isRemindVoice = false;
        }
        refreshRightText();
    }

    @Override
    public void onNetErrorClickListener() {
        refreshContent(false);
    }

    @Override
    public void onRemindVoiceClickListener() {
        isRemindVoice = true;
        mRemindMessageBody.setTemplateText(getString(R.string.play_type_voice));
        refreshRightText();
    }

    @Override
    public void onRemindUserClickListener() {
        // The current selection is passed in so the picker can start with it, and the picker's
        // reply comes back through onActivityResult.
        GroupMemberSelectActivity.createRemind(this, mConversationId, mRemindMessageBody.getRemindUsers());
    }
}
