/*
 * Shows MainDialogModel entries as main-menu rows with text, icon and a divider between rows.
 * Binding tags each row container with the entry's text and position and makes the adapter its
 * click handler; onClick reads the tags and forwards them to the listener from
 * setOnItemCLickListener, doing nothing while none is set. The list passed in is used directly, so
 * later changes to it appear only after the caller notifies the adapter.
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
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.model.MainDialogModel;

import java.util.List;

//主菜单  adapter

public class MainDialogAdapter extends RecyclerView.Adapter<MainDialogAdapter.MiddleDialogViewHolder> implements View.OnClickListener {

    private LayoutInflater mInflater;
    private List<MainDialogModel> mData;
    private OnDialogItemClickListener mListener;

    public MainDialogAdapter(Context context, List<MainDialogModel> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public MiddleDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_dialog_main_item, parent, false);
        return new MiddleDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MiddleDialogViewHolder holder, final int position) {
        // Reset to visible first since a recycled holder may come from the last row; then only the
        // final row hides it, e.g. of 4 rows only position 3 has no divider.
        holder.mDividerLine.setVisibility(View.VISIBLE);
        if (mData.size() == 1 || position == mData.size() - 1) {
            holder.mDividerLine.setVisibility(View.GONE);
        }
        // 获取数据
        MainDialogModel modelTemp = mData.get(position);
        // 设置item点击事件
        holder.mLinearLayoutItem.setTag(R.id.dialog_click_action_tag, modelTemp.getContent());
        holder.mLinearLayoutItem.setTag(R.id.dialog_click_position_tag, position);
        holder.mLinearLayoutItem.setOnClickListener(this);
        // 绑定数据
        holder.mTvContent.setText(modelTemp.getContent());
        holder.mImgDialog.setImageResource(modelTemp.getIconId());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View view) {
        if (null == mListener)
            return;
        // The tags were written in onBindViewHolder, so they hold the row's text and an Integer
        // position that unboxes to int.
        String actionStr = (String) view.getTag(R.id.dialog_click_action_tag);
        int position = (int) view.getTag(R.id.dialog_click_position_tag);
        mListener.onItemClick(view, actionStr, position);
    }

    /**
     * A new listener takes effect on the next click of any row, since onClick reads mListener at
     * click time rather than rows capturing it.
     */
    public void setOnItemCLickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    public class MiddleDialogViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.img_dialog)
        ImageView mImgDialog;
        @BindView(R.id.divider_line)
        View mDividerLine;
        @BindView(R.id.layout_linear_dialog_item)
        LinearLayout mLinearLayoutItem;

        public MiddleDialogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
