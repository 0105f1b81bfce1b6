package im.huoban.ui.group.adapter;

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

import im.huoban.R;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

/**
 * 群组添加机器人Adapter
 */
public class GroupRobotTempletListAdapter extends RecyclerView.Adapter<GroupRobotTempletListAdapter.GroupMemberViewHolder> {

    private final LayoutInflater mInflater;

    private List<GroupRobotTemplate> mData;

    /**
     * 设置点击事件
     *
     * @param mListener 监听类
     */
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    private OnItemClickListener mListener;

    private boolean isPrivate;

    public GroupRobotTempletListAdapter(Context context, boolean isPrivate) {
        mInflater = LayoutInflater.from(context);
        this.isPrivate = isPrivate;
    }

    /**
     * 设置数据
     *
     * @param data 机器人模板列表
     */
    public void setData(List<GroupRobotTemplate> data) {
        mData = data;
    }

    @Override
    public int getItemCount() {

        // 根据data的长度，返回显示的条目数
        return mData == null ? 0 : mData.size();

    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 得到item的View
        View view = mInflater.inflate(R.layout.adapter_contact_item, parent, false);
        return new GroupMemberViewHolder(view);

    }


    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, int position) {

        GroupRobotTemplate robotTemplate = mData.get(position);
        if (robotTemplate == null) {
            return;
        }
        holder.mTvRobotName.setTag(robotTemplate);

        // 设置名字
        holder.mTvRobotName.setText(robotTemplate.getTemplateName());

        //设置简介
        holder.mTvRobotInfo.setText(robotTemplate.getDetailIntroduce());

        ImageLoadApi.setRobotAvatarImage(robotTemplate.getThumbAvatarUrl(), holder.mImgRobotHead);

        if (position == 0) {
            holder.vMarginTop.setVisibility(View.VISIBLE);
        } else {
            holder.vMarginTop.setVisibility(View.GONE);
        }

        if (position == mData.size() - 1) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }

    }


    public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.iv_contact_head)
        CircleImageView mImgRobotHead;

        @BindView(R.id.tv_contact_name)
        TextView mTvRobotName;

        @BindView(R.id.tv_contact_msg)
        TextView mTvRobotInfo;

        @BindView(R.id.iv_contact_right)
        ImageView mIvRobotRight;

        @BindView(R.id.v_divider)
        ViewLine vDivider;

        @BindView(R.id.v_margin_top)
        View vMarginTop;

        @BindView(R.id.rl_click)
        RelativeLayout rlClick;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();

            mIvRobotRight.setVisibility(View.VISIBLE);

            mTvRobotInfo.setVisibility(View.VISIBLE);

            if (isPrivate) {
                vMarginTop.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                mTvRobotName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                mTvRobotInfo.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                mIvRobotRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
                vDivider.setBlackStyle();
            }


        }

        @Override
        public void translate() {
            Theme.translateView(mImgRobotHead);
            Theme.translateView(mIvRobotRight);
            Theme.translateTextView(mTvRobotName);
            Theme.translateTextView(mTvRobotInfo);
        }

        @OnClick(R.id.rl_click)
        public void onViewClicked() {
            GroupRobotTemplate robotTemplate = (GroupRobotTemplate) mTvRobotName.getTag();
            if (mListener != null && robotTemplate != null) {
                mListener.onItemClick(robotTemplate);
            }
        }
    }


    /**
     * item点击事件接口
     */
    public interface OnItemClickListener {
        public void onItemClick(GroupRobotTemplate GroupRobotTemplate);
    }

}
