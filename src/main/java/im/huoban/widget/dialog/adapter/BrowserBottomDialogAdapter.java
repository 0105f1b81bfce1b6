/*
 * Feeds a list of BrowserBottomDialogModel entries into a RecyclerView, one row per entry showing
 * its text and icon. At bind time each row's container is tagged with the entry's text and
 * position and given the adapter itself as click handler; onClick reads those tags back and hands
 * them to the listener registered through setOnItemCLickListener. Clicks before a listener is set
 * are ignored.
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
import im.huoban.widget.dialog.model.BrowserBottomDialogModel;

import java.util.List;

//网页内容底部Dialog adapter

public class BrowserBottomDialogAdapter extends RecyclerView.Adapter<BrowserBottomDialogAdapter.BrowserBottomDialogViewHolder> implements View.OnClickListener {

    private LayoutInflater mInflater;
    private List<BrowserBottomDialogModel> mData;
    private OnDialogItemClickListener mListener;

    public BrowserBottomDialogAdapter(Context context, List < BrowserBottomDialogModel > data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public BrowserBottomDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_dialog_browser_bottom_item, parent, false);
        return new BrowserBottomDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrowserBottomDialogViewHolder holder, final int position) {
        // 获取数据
        BrowserBottomDialogModel modelTemp = mData.get(position);
        // 设置item点击事件
        holder.mLinearLayoutItem.setTag(R.id.dialog_click_action_tag, modelTemp.getContent());
        // Stored as the bind-time position; replacing the list through notifyDataSetChanged(List)
        // rebinds the visible rows, which rewrites these tags.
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
        // Both tags were set in onBindViewHolder, so the casts match what was stored: the entry's
        // text as String and its position as a boxed Integer unboxed to int.
        String actionStr = (String) view.getTag(R.id.dialog_click_action_tag);
        int position = (int) view.getTag(R.id.dialog_click_position_tag);
        mListener.onItemClick(view, actionStr, position);
    }

    public void setOnItemCLickListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the backing list with the one given, then asks RecyclerView to rebind every visible
     * row; the new list must not be null since getItemCount calls size on it.
     */
    public void notifyDataSetChanged(List<BrowserBottomDialogModel> dataList) {
        mData = dataList;
        notifyDataSetChanged();
    }

    public class BrowserBottomDialogViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.img_dialog)
        ImageView mImgDialog;
        @BindView(R.id.layout_linear_parent)
        LinearLayout mLinearLayoutItem;

        public BrowserBottomDialogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
