/*
 * Drives the rows of a middle list dialog from one of four sources chosen at construction: plain
 * strings, strings with per-row text colors, strings keyed by icon resource, or TaskInfo objects.
 * String sources fill mData, with mImgs or mColors alongside at the same indexes, and tasks fill
 * mTasks; getItemCount and onBindViewHolder use mData when present and fall back to mTasks. Each
 * row's container carries its content and position as view tags, and onClick turns them into a
 * call on the registered listener.
 */
package im.huoban.widget.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.MiddleDialogViewHolder> implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<String> mData;
    private List<TaskInfo> mTasks;
    // 用于记录数据时候包含图片
    private boolean hasImg;
    private List<Integer> mImgs;

    // 用于记录数据是否包含颜色，颜色为 -1 时使用默认颜色
    private boolean hasColor;
    private List<Integer> mColors;
    private OnDialogItemClickListener mListener;

    /**
     * Builds parallel lists from the ColorContent entries so index i of mData and mColors describe
     * the same row; a color of -1 keeps the default black text.
     */
    public static ListDialogAdapter getColorContentAdapter(Context context, List<MiddleListDialog.ColorContent> data) {
        ListDialogAdapter adapter = new ListDialogAdapter(context);
        adapter.hasColor = true;
        adapter.mData = new ArrayList<>();
        adapter.mColors = new ArrayList<>();
        for (MiddleListDialog.ColorContent colorContent : data) {
            adapter.mData.add(colorContent.content);
            adapter.mColors.add(colorContent.color);
        }
        return adapter;
    }

    /**
     * Called by getColorContentAdapter, which fills mData and mColors itself.
     */
    private ListDialogAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public ListDialogAdapter(Context context, List <String> data) {
        mInflater = LayoutInflater.from(context);
        this.mData = data;
        hasImg = false;
    }

    /**
     * Keys are icon resource ids and values are row texts; LinkedHashMap iteration order keeps
     * values() and keySet() aligned, so mImgs.get(i) is the icon for mData.get(i). Map keys are
     * unique, so two rows cannot share one icon id.
     */
    public ListDialogAdapter(Context context, LinkedHashMap<Integer, String> data) {
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>(data.values());
        mImgs = new ArrayList<>(data.keySet());
        hasImg = true;
    }

    /**
     * Parameter order differs from the List<String> constructor because both lists erase to List,
     * so two (Context, List) constructors could not coexist.
     */
    public ListDialogAdapter(List <TaskInfo> tasks, Context context) {
        mInflater = LayoutInflater.from(context);
        this.mTasks = tasks;
        hasImg = true;
    }

    @Override
    public MiddleDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_dialog_middle_item, parent, false);
        return new MiddleDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MiddleDialogViewHolder holder, final int position) {
        // The last row hides its divider, e.g. with 3 rows positions 0 and 1 show it and 2 hides
        // it; both branches set visibility because holders are recycled between positions.
        if (getItemCount() == 1 || position == getItemCount() - 1) {
            holder.mDividerLine.setVisibility(View.GONE);
        }else {
            holder.mDividerLine.setVisibility(View.VISIBLE);
        }
        if (mData != null) {
            if (hasImg) {
                holder.mIvContent.setVisibility(View.VISIBLE);
                holder.mIvContent.setImageResource(mImgs.get(position));
            }else {
                holder.mIvContent.setVisibility(View.GONE);
            }
            holder.mIvContentRight.setVisibility(View.GONE);
            // -1 marks the default color; the else branch also resets text a recycled row may have
            // kept from a previous custom color.
            if (hasColor && mColors.get(position) != -1) {
                holder.mTvContent.setTextColor(mColors.get(position));
            }else {
                holder.mTvContent.setTextColor(ResourceUtils.getColor(R.color.black));
            }
            String content = mData.get(position);
            holder.mTvContent.setText(content);
            // The tag holds the row text, which onClick passes to the listener.
            holder.mLlClickView.setTag(R.id.dialog_click_action_tag, content);
        }else if (mTasks != null) {
            // Task rows get horizontal padding from normal_16 and vertical padding from normal_12.
            int padding = (int) ResourceUtils.getDimension(R.dimen.normal_12);
            int paddingH = (int) ResourceUtils.getDimension(R.dimen.normal_16);
            holder.mLlClickView.setPadding(paddingH, padding, paddingH, padding);
            holder.mTvContent.setTextColor(ResourceUtils.getColor(R.color.black));
            TaskInfo task = mTasks.get(position);
            holder.mTvContent.setText(task.getContent());
            // Here the tag is the TaskInfo itself, not a String, so onClick reports a null action
            // and listeners must identify the task by position.
            holder.mLlClickView.setTag(R.id.dialog_click_action_tag, task);
        }
        holder.mLlClickView.setTag(R.id.dialog_click_position_tag, position);
        holder.mLlClickView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // The raw List lets either source be counted; the count is zero when neither exists.
        List data = mData == null ? mTasks : mData;
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View view) {
        if (null == mListener)
            return;
        Object dialogItem = view.getTag(R.id.dialog_click_action_tag);
        int position = (int) view.getTag(R.id.dialog_click_position_tag);
        // Non-String tags, such as TaskInfo in task mode, are passed on as null.
        mListener.onItemClick(view, dialogItem instanceof String ? (String) dialogItem : null, position);
    }

    public void setOnItemCLickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    public class MiddleDialogViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.iv_content)
        ImageView mIvContent;
        @BindView(R.id.iv_content_right)
        ImageView mIvContentRight;
        @BindView(R.id.divider_line)
        View mDividerLine;
        @BindView(R.id.ll_click_view)
        LinearLayout mLlClickView;

        public MiddleDialogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
