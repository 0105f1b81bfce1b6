package im.huoban.ui.task.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

import java.util.List;

/**
 * Rows of the task group menu: one row per group name. A tap reports the row's TaskInfo through
 * the listener. The list is the presenter's reused group list, so a refresh of it only needs
 * notifyDataSetChanged.
 */
public class TaskGroupMenuAdapter extends RecyclerView.Adapter<TaskGroupMenuAdapter.TaskGroupMenuViewHolder> {

    private List<TaskInfo> mGroups;
    private OnItemClickListener mListener;

    public TaskGroupMenuAdapter(List<TaskInfo> groups) {
        mGroups = groups;
    }

    @Override
    public TaskGroupMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_task_group_menu_item, parent, false);
        return new TaskGroupMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskGroupMenuViewHolder holder, int position) {
        TaskInfo group = mGroups.get(position);
        holder.tvContent.setText(group.getContent());
        // The click handler reads the group back from this tag.
        holder.tvContent.setTag(group);
    }

    @Override
    public int getItemCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public class TaskGroupMenuViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_content)
        TextView tvContent;

        public TaskGroupMenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvContent);
        }

        @OnClick(R.id.tv_content)
        public void onViewClicked(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, view.getTag());
            }
        }
    }
}
