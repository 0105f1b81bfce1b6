/*
 * Shows a list of tables as rows with an icon, a name, and an optional status label or edit icon.
 * Rows are styled by two flags given at construction: private colors, and whether edit mode is on.
 * The caller sets the list and the click listener. Each bind stores the row's item as a tag on the
 * icon view, and the holder's click handlers read that tag back to report the item to the
 * listener. The remove method deletes one item and animates only that row.
 */
package im.huoban.ui.huoban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.UserTableInfo;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ViewLine;

import java.util.List;

@SuppressWarnings("all")
public class HuobanOfficeTableAdapter extends RecyclerView.Adapter<HuobanOfficeTableAdapter.WorkGroupViewHolder> {

    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, rows show the edit icon instead of the status label.
     */
    private boolean mIsShowEditView;
    /**
     * Used as given, not copied, so remove changes the caller's list too; a null list counts as
     * empty.
     */
    private List<UserTableInfo> mDatas;
    private Context mContext;
    /**
     * Chooses the private color set both in the holder and on every bind.
     */
    private boolean isPrivate;

    public HuobanOfficeTableAdapter(Context context, boolean IsShowEditView, boolean isPrivate) {
        this.mContext = context;
        this.mIsShowEditView = IsShowEditView;
        this.isPrivate = isPrivate;
    }

    /**
     * No notify call is made here, so the caller must refresh the adapter after setting new data.
     */
    public void setData(List<UserTableInfo> list) {
        this.mDatas = list;
    }

    public List<UserTableInfo> getDatas() {
        return mDatas;
    }

    /**
     * Removes only the first item equal to info and notifies that single position; nothing happens
     * on an empty or null list.
     */
    public void remove(UserTableInfo info) {
        if (EmptyUtils.isEmpty(mDatas)) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            if (info.equals(mDatas.get(i))) {
                mDatas.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public WorkGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_huoban_office_table_item, parent, false);
        // The private flag is handed to each holder so that it styles its fixed parts once, when
        // it is created.
        return new WorkGroupViewHolder(view, isPrivate);
    }

    @Override
    public void onBindViewHolder(WorkGroupViewHolder holder, int position) {
        // The item is stored as a tag on the icon so that the click handlers can find it without
        // looking up the position.
        UserTableInfo userTableInfo = mDatas.get(position);
        // 图标
        holder.mTvTableIcon.setTag(userTableInfo);
        // 应用名称
        holder.mTvTableName.setText(userTableInfo.getName());
        // Disabled rows get the 64-alpha version of each color and the icon call with 64; enabled
        // rows get the full colors and the two-argument call.
        if (userTableInfo.isDisable()) {// 禁用
            if (isPrivate) {
                holder.mTvTableIcon.setTextColor(ResourceUtils.getColor(R.color.private_black_alpha_64));// 图标颜色
                holder.mTvTableName.setTextColor(ResourceUtils.getColor(R.color.private_white_alpha_64));// 名称颜色
            } else {
                holder.mTvTableIcon.setTextColor(ResourceUtils.getColor(R.color.white_alpha_64));// 图标颜色
                holder.mTvTableName.setTextColor(ResourceUtils.getColor(R.color.black_alpha_64));// 名称颜色
            }
            holder.mTvTableStatus.setTextColor(ResourceUtils.getColor(R.color.gray_aaaaaa_alpha_64));//禁用颜色
            UIUtil.setHuobanOfficeTableIcon(holder.mTvTableIcon, userTableInfo.getIcon(), 64);
        } else {//正常
            if (isPrivate) {
                holder.mTvTableIcon.setTextColor(ResourceUtils.getColor(R.color.private_gray_222222));// 图标颜色
                holder.mTvTableName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));// 名称颜色
            } else {
                holder.mTvTableIcon.setTextColor(ResourceUtils.getColor(R.color.white));// 图标颜色
                holder.mTvTableName.setTextColor(ResourceUtils.getColor(R.color.black));// 名称颜色
            }
            holder.mTvTableStatus.setTextColor(ResourceUtils.getColor(R.color.gray_aaaaaa));//禁用颜色
            UIUtil.setHuobanOfficeTableIcon(holder.mTvTableIcon, userTableInfo.getIcon());
        }

        // 是否显示编辑
        if (mIsShowEditView) {
            // In edit mode the status label is always hidden and only enabled rows show the edit
            // icon; otherwise the edit icon is hidden and only disabled rows show the status
            // label.
            holder.mTvTableStatus.setVisibility(View.GONE);
            holder.mIvTableEdit.setVisibility(userTableInfo.isDisable() ? View.GONE : View.VISIBLE);
        } else {
            holder.mIvTableEdit.setVisibility(View.GONE);
            holder.mTvTableStatus.setVisibility(userTableInfo.isDisable() ? View.VISIBLE : View.GONE);
        }
        // Only the first row gets the top spacer and only the last row loses its divider; with
        // three items, row 0 has the spacer, rows 0 and 1 have dividers, and row 2 has neither.
        if (position == 0) {
            holder.vMarginTop.setVisibility(View.VISIBLE);
        } else {
            holder.vMarginTop.setVisibility(View.GONE);
        }
        if (position == mDatas.size() - 1) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both callbacks receive the row's item, read from the tag set when the row was bound.
     */
    public interface OnItemClickListener {

        void onItemClick(UserTableInfo userTableInfo);

        void onItemLongClick(UserTableInfo userTableInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Inner class so its click handlers can reach the adapter's listener.
     */
    public class WorkGroupViewHolder extends RecyclerView.ViewHolder implements Translate {

        // 图标
        @BindView(R.id.tv_table_icon)
        TextView mTvTableIcon;
        // 应用名称
        @BindView(R.id.tv_table_name)
        TextView mTvTableName;
        // 应用状态
        @BindView(R.id.tv_table_status)
        TextView mTvTableStatus;
        // 编辑应用
        @BindView(R.id.iv_table_edit)
        ImageView mIvTableEdit;
        // 分割线
        @BindView(R.id.v_divider)
        ViewLine vDivider;
        // 顶部间距
        @BindView(R.id.v_margin_top)
        View vMarginTop;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;

        public WorkGroupViewHolder(View itemView, boolean isPrivate) {
            super(itemView);
            // Binding must come first, because translate and the private styling both use the
            // bound fields.
            ButterKnife.bind(this, itemView);
            translate();
            // Private rows get a different click background, status color and divider style once,
            // when the holder is created.
            if (isPrivate) {
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg);
                mTvTableStatus.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                vDivider.setBlackStyle();
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(mTvTableIcon);
            Theme.translateTextView(mTvTableName);
            Theme.translateTextView(mTvTableStatus);
            Theme.translateView(mIvTableEdit);
        }

        @OnClick(R.id.ll_root_view)
        public void onViewClick(View view) {
            // The tag is null until the holder has been bound, and then the click is dropped.
            final UserTableInfo userTableInfo = (UserTableInfo) mTvTableIcon.getTag();
            if (view.getId() == R.id.ll_root_view) {
                if (mOnItemClickListener != null && userTableInfo != null) {
                    mOnItemClickListener.onItemClick(userTableInfo);
                }
            }
        }

        @OnLongClick(R.id.ll_root_view)
        public boolean onViewLongClick(View view) {
            final UserTableInfo userTableInfo = (UserTableInfo) mTvTableIcon.getTag();
            if (view.getId() == R.id.ll_root_view) {
                if (mOnItemClickListener != null && userTableInfo != null) {
                    mOnItemClickListener.onItemLongClick(userTableInfo);
                }
            }
            // Returns true even when no listener is set, so the long press is always consumed and
            // no click follows it.
            return true;
        }
    }
}
