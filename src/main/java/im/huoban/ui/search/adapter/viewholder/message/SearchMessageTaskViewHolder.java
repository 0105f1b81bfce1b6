/*
 * Shows a search result for a task message. setData shows the task content, highlighted with the
 * search key, and a checkbox icon chosen from the deleted and finished flags. Each holder
 * registers itself with the default EventBus when created. On the main thread it then rebinds
 * itself whenever a matching message update arrives, and it unregisters when the adapter-destroy
 * view event is posted. The search key is stored so those later rebinds can highlight the same
 * text.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.search.SearchFormatTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务
 *
 */
public class SearchMessageTaskViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.tv_task_state)
    TextView tvTaskState;
    @BindView(R.id.iv_task_state)
    ImageView ivTaskState;
    @BindView(R.id.tv_task_content)
    SearchFormatTextView tvTaskContent;
    @BindView(R.id.tv_chat_task)
    TextView tvChatTask;
    @BindView(R.id.ll_task_state)
    LinearLayout llTaskState;
    /**
     * Holds the last search key given to setData, so onMessageState can rebind with the same
     * highlight.
     */
    private String searchKey;


    public SearchMessageTaskViewHolder(View itemView) {
        super(itemView);
        // contentView becomes the click target, and the content text view is told not to handle
        // clicks itself.
        clickView = contentView;
        tvTaskContent.setOnViewHasClick(false);
        // Registration happens once per holder here. The only unregister in this class is in
        // onViewState.
        EventBus.getDefault().register(this);
    }


    /**
     * The key is stored before super.setData, so a rebind triggered by an event uses the current
     * key. The message body must be a TaskBody, because the cast below is not checked.
     */
    @Override
    public void setData(Message message, String searchKey) {
        this.searchKey = searchKey;
        super.setData(message, searchKey);

        TaskBody taskBody = (TaskBody) (message.getMessageBody());

        //内容
        tvTaskContent.setText(taskBody.getContent(), searchKey, true);

        tvTaskContent.getPaint().setAntiAlias(true);//设置抗锯齿
        //设置任务状态
        int res;
        // A deleted task gets disabled icons, strike-through text and grey text. Otherwise it gets
        // normal icons and black text. In both cases the finish flag picks the selected icon
        // variant; for example, deleted and finished gives icon_task_box_selected_disable.
        if (taskBody.isDelete()) {
            res = taskBody.isFinish() ? R.drawable.icon_task_box_selected_disable
                    : R.drawable.icon_task_box_disable;
            tvTaskContent.getPaint().setStrikeThruText(true);
            tvTaskContent.setTextColor(ResourceUtils.getColor(R.color.gray_999999));

        } else {
            res = taskBody.isFinish() ? R.drawable.icon_task_box_selected
                    : R.drawable.icon_task_box_normal;
            // The strike-through flag is set explicitly in both branches, so a view last bound to
            // a deleted task does not keep its strike-through.
            tvTaskContent.getPaint().setStrikeThruText(false);
            tvTaskContent.setTextColor(ResourceUtils.getColor(R.color.black));
        }
        ivTaskState.setImageResource(res);
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(tvChatTask);
        Theme.translateTextView(tvTaskContent);
        Theme.translateTextView(tvTaskState);
        Theme.translateView(ivTaskState);
    }



    /**
     * Only MESSAGE_RECEIVE and LOCAL_NOT_FOUND_MESSAGE_UPDATE events are handled. The event object
     * must be a Message with the same id as the bound one. Its data is then copied into the held
     * message, which is rebound, so the task state updates in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageState(final MessageEvent messageEvent) {
        if (messageEvent.getEvent() == MessageEvent.MESSAGE_RECEIVE || MessageEvent.LOCAL_NOT_FOUND_MESSAGE_UPDATE == messageEvent.getEvent()) {
            Object object = messageEvent.getObject();
            if (!(object instanceof Message)) {
                return;
            }
            Message message = (Message) object;
            if (!this.message.getMessageId().equals(message.getMessageId())) {
                return;
            }
            this.message.copyMessage(message);
            setData(this.message, searchKey);
        }

    }

    /**
     * Unregisters on the SEARCH_MESSAGE_ADAPTER_DESTROY view event, so the bus stops calling back
     * into a destroyed list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewState(ViewEvent viewEvent) {
        if ("SEARCH_MESSAGE_ADAPTER_DESTROY".equals(viewEvent.getViewEvent())){
            EventBus.getDefault().unregister(this);
        }
    }

}
