/*
 * Shows a task message as text next to a checkbox-style state icon, and lets the user toggle it.
 * setMessageInfo picks one of four icons from the deleted and finished flags and styles the text
 * to match. A tap on the state area reaches onClick, which hands the TaskBody to the chat
 * delegate. onMessageStatus refreshes the row from an incoming event, but only when the holder is
 * in server-search mode.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;

public class TaskViewHolder extends ChatViewHolder {

    @BindView(R.id.tv_task_content)
    TextView tvTaskContent;

    @BindView(R.id.ll_task_state)
    LinearLayout llTaskState;

    @BindView(R.id.iv_task_state)
    ImageView ivTaskState;

    @BindView(R.id.tv_chat_task)
    TextView tvChatTask;

    @BindView(R.id.tv_task_state)
    TextView tvTaskState;

    public TaskViewHolder(View itemView, boolean isLeft, boolean isServerSearch, boolean isEdit) {
        super(itemView, isLeft, isServerSearch, isEdit);
        // The click target inherited from ChatViewHolder is set to the content view.
        this.mClickView = mContentView;
    }

    @Override
    public void setMessageInfo() {
        TaskBody body = (TaskBody) mMessage.getMessageBody();
        SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(body.getContent()), tvTaskContent.getTextSize());
        tvTaskContent.setText(spannableString);
        // The holder itself is the listener, so taps land in onClick below.
        llTaskState.setOnClickListener(this);
        tvTaskContent.getPaint().setAntiAlias(true);
        int imgRes;
        // Deleted tasks get struck-through gray text, a disabled icon and a disabled state area,
        // so taps on that area no longer reach onClick.
        if(body.isDelete()) {
            if(body.isFinish()) {
                imgRes = R.drawable.icon_task_box_selected_disable;
            }else {
                imgRes = R.drawable.icon_task_box_disable;
            }
            tvTaskContent.getPaint().setStrikeThruText(true);
            tvTaskContent.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
            llTaskState.setEnabled(false);
        }else {
            if(body.isFinish()) {
                imgRes = R.drawable.icon_task_box_selected;
            }else {
                imgRes = R.drawable.icon_task_box_normal;
            }
            // Strike-through is reset explicitly, because the paint flag would otherwise carry
            // over to a holder reused from a deleted task.
            tvTaskContent.getPaint().setStrikeThruText(false);
            tvTaskContent.setTextColor(ResourceUtils.getColor(R.color.black));
            llTaskState.setEnabled(true);
        }
        ivTaskState.setImageResource(imgRes);
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first for every view; this override only adds handling for the
        // state area.
        super.onClick(view);
        int id = view.getId();
        if(id == R.id.ll_task_state) {
            //修改任务状态
            if(mChatDelegate != null) {
                TaskBody body = (TaskBody) mMessage.getMessageBody();
                mChatDelegate.onTaskFinishClick(body);
            }
        }

    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateView(ivTaskState);
        Theme.translateTextView(tvTaskContent);
        Theme.translateTextView(tvChatTask);
        Theme.translateTextView(tvTaskState);
    }

    @Override
    public void onMessageStatus(MessageEvent event) {
        super.onMessageStatus(event);
        int status = event.getEvent();
        // Only event codes 21 or 0 are handled, and only when the holder was created for server
        // search.
        if((21 == status || event.getEvent() == 0)&& mIsServerSearch) {
            Object obj = event.getObject();
            if (!(obj instanceof Message)) {
                return;
            }
            Message message = (Message) obj;
            // Events for other messages are dropped. A matching message is copied into mMessage,
            // and the row is then rebound through setMessageData.
            if (!mMessage.getMessageId().equals(message.getMessageId())) {
                return;
            }
            mMessage.copyMessage(message);
            setMessageData(mMessage);
        }
    }
}
