package im.huoban.widget.dialog.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.model.TaskDialogModel;

/**
 * Rows of the task screen's menu: a label and, for the "only my tasks" row, a check box showing
 * whether that filter is on. A tapped row's view carries its TaskDialogModel as tag.
 */
public class TaskDialogAdapter extends RecyclerView.Adapter<TaskDialogAdapter.TaskDialogViewHolder> {

    private final Context mContext;
    private final List<TaskDialogModel> mData;
    private View.OnClickListener mListener;
    private boolean isOnlyMyTask;

    public TaskDialogAdapter(Context context, List<TaskDialogModel> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemCLickListener(View.OnClickListener listener) {
        mListener = listener;
        notifyDataSetChanged();
    }

    public void setIsOnlyMyTask(boolean onlyMyTask) {
        isOnlyMyTask = onlyMyTask;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * density);
        root.setPadding(padding, 0, padding, 0);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        TextView content = new TextView(mContext);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setTextColor(ResourceUtils.getColor(R.color.gray_333333));
        content.setSingleLine(true);
        root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        CheckBox checkBox = new CheckBox(mContext);
        // The box only shows the state; the row handles the tap.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        root.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TaskDialogViewHolder(root, content, checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskDialogViewHolder holder, int position) {
        TaskDialogModel model = mData.get(position);
        holder.content.setText(model.getContent());
        holder.checkBox.setVisibility(model.isHasCheckBox() ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(model.isHasCheckBox() && isOnlyMyTask);
        holder.itemView.setTag(model);
        holder.itemView.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class TaskDialogViewHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final CheckBox checkBox;

        TaskDialogViewHolder(View itemView, TextView content, CheckBox checkBox) {
            super(itemView);
            this.content = content;
            this.checkBox = checkBox;
        }
    }
}
