/*
 * Shows a grid that mixes space cards and section titles from one list of objects. The class of
 * each element picks the row type, the layout and the holder, and getSpanSize lets a title take a
 * full row of three columns while each card takes one column. Card size is worked out once from
 * the screen width and reused for every later bind. Each card stores its space as a tag, which its
 * click handler reads back to report the space to the listener.
 */
package im.huoban.ui.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.UserSpaceInfo;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

import java.util.List;

@SuppressWarnings("all")
public class HuobanOfficeWorkSpaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for any element that is neither a space nor a string.
     */
    private static final int DEFAULT_TYPE = 0;//默认类型
    private static final int USER_SPACE_TYPE = 1;//用户空间
    private static final int SPACE_TITLE_TYPE = 2;//空间标题

    private OnItemClickListener mOnItemClickListener;

    /**
     * Holds UserSpaceInfo elements for cards and String elements for titles, in display order.
     */
    private List<Object> datas;
    private Context mContext;

    private boolean isPrivate;

    public HuobanOfficeWorkSpaceAdapter(Context context, boolean isPrivate) {
        this.mContext = context;
        this.isPrivate = isPrivate;
    }

    public void setData(List<Object> list) {
        this.datas = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The element's class decides the type, so a String always becomes a title row and a
        // UserSpaceInfo a card.
        Object object = datas.get(position);
        if (object instanceof UserSpaceInfo) {
            return USER_SPACE_TYPE;
        } else if (object instanceof String) {
            return SPACE_TITLE_TYPE;
        }
        return DEFAULT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the space and title types build a holder.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == USER_SPACE_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_huoban_office_work_space_item, parent, false);
            viewHolder = new WorkSpaceViewHolder(view);
        } else if (viewType == SPACE_TITLE_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_huoban_office_work_space_title_item, parent, false);
            viewHolder = new WorkSpaceTitleViewHolder(view, isPrivate);
        }
        return viewHolder;
    }

    /**
     * Card size in pixels, shared by all cards; zero means it has not been worked out yet.
     */
    private int width, height;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Matches on the holder's class, which was picked from the same element's class, so the
        // cast to that element's type fits.
        if (holder instanceof WorkSpaceViewHolder) {
            WorkSpaceViewHolder viewHolder = (WorkSpaceViewHolder) holder;
            UserSpaceInfo userSpaceInfo = (UserSpaceInfo) datas.get(position);
            setWorkSpaceInfo(viewHolder, userSpaceInfo);
        } else if (holder instanceof WorkSpaceTitleViewHolder) {
            WorkSpaceTitleViewHolder viewHolder = (WorkSpaceTitleViewHolder) holder;
            String title = (String) datas.get(position);
            setWorkSpaceTitleInfo(viewHolder, title);
        }
    }

    private void setWorkSpaceTitleInfo(WorkSpaceTitleViewHolder viewHolder, String title) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mTvWorkSpaceTitle.getLayoutParams();
        // The first title gets the larger top margin; later titles, which follow cards, get the
        // smaller one.
        if (viewHolder.getLayoutPosition() == 0) {
            layoutParams.topMargin = (int) ResourceUtils.getDimension(R.dimen.normal_16);
        } else {
            layoutParams.topMargin = (int) ResourceUtils.getDimension(R.dimen.normal_4);
        }
        viewHolder.mTvWorkSpaceTitle.setText(title);
    }

    /**
     * 设置空间信息
     */
    private void setWorkSpaceInfo(WorkSpaceViewHolder viewHolder, UserSpaceInfo userSpaceInfo) {

        // 用户空间信息
        viewHolder.mRlWorkSpace.setTag(userSpaceInfo);

        // Worked out on the first card bind only; the width is a third of the screen width minus
        // the normal_12 dimension.
        if (width == 0 || height == 0) {
            // RecyclerView的宽的总和
            float viewWidth = ScreenUtils.getScreenWidth() - ResourceUtils.getDimension(R.dimen.normal_12);
            // 宽度,单个item轴方向的宽度
            // 高度,按宽度固定比例计算
            width = (int) (viewWidth / 3.0f);
            // If that space were 1080 px, the width would be 360 and the height (int)(360 ×
            // 1.2844036697247707) = 462.
            height = (int) (width * 1.2844036697247707);
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.mRlWorkSpace.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;

        // 背景剪裁图片信息---剪裁信息
        if (userSpaceInfo.getCoverCrop() != null) {
            UserSpaceInfo.CoverCrop coverCrop = userSpaceInfo.getCoverCrop();
            ViewGroup.LayoutParams imageViewParams = viewHolder.mIvWorkSpaceImage.getLayoutParams();
            imageViewParams.width = width;
            // 高度,按剪裁宽高比计算
            imageViewParams.height = (int) (width * (coverCrop.height * 1.0f / coverCrop.width));
        }

        // 背景色
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#" + userSpaceInfo.getCoverBackgroundColor()));
        viewHolder.mIvWorkSpaceBg.setImageDrawable(colorDrawable);
        // 背景图片
        ImageLoadApi.setRemoteImage(mContext, userSpaceInfo.getCoverImage().link.source, viewHolder.mIvWorkSpaceImage, 0, R.drawable.icon_online_computer_normal);
        // 公司名称颜色
        viewHolder.mTvCompanyName.setTextColor(Color.parseColor("#" + userSpaceInfo.getCoverNameColor()));
        // 空间名称颜色
        viewHolder.mTvSpaceName.setTextColor(Color.parseColor("#" + userSpaceInfo.getCoverNameColor()));
        // 公司名称
        viewHolder.mTvCompanyName.setText(userSpaceInfo.getCompanyName());
        // 空间名称
        viewHolder.mTvSpaceName.setText(userSpaceInfo.getName());
        // A company id of 0 means no company, and then the company name is hidden.
        viewHolder.mTvCompanyName.setVisibility(userSpaceInfo.getCompanyId() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns 1 for a card, so three cards fill a row to match the width divided by three, and 3
     * for a title so it fills the whole row.
     */
    public int getSpanSize(int position) {
        Object object = datas.get(position);
        if (object instanceof UserSpaceInfo) {
            return 1;
        } else {
            return 3;
        }
    }

    public interface OnItemClickListener {

        /**
         * 点击空间
         */
        void onItemClick(UserSpaceInfo userSpaceInfo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class WorkSpaceViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.rl_work_space)
        View mRlWorkSpace;//整体空间
        @BindView(R.id.iv_work_space_bg)
        ImageView mIvWorkSpaceBg;//空间背景色
        @BindView(R.id.iv_work_space_img)
        ImageView mIvWorkSpaceImage;//空间背景图
        @BindView(R.id.ll_layout_cover)
        View mLlLayoutCover;
        @BindView(R.id.tv_company_name)
        TextView mTvCompanyName;//公司名称
        @BindView(R.id.tv_space_name)
        TextView mTvSpaceName;//空间名称

        private WorkSpaceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();
        }

        @Override
        public void translate() {
            Theme.translateTextView(mTvCompanyName);
            Theme.translateTextView(mTvSpaceName);
        }

        @OnClick(R.id.rl_work_space)
        public void onViewClicked() {
            // The tag is null until the card has been bound, and the tap is then ignored.
            final UserSpaceInfo userSpaceInfo = (UserSpaceInfo) mRlWorkSpace.getTag();
            if (mOnItemClickListener != null && userSpaceInfo != null) {
                mOnItemClickListener.onItemClick(userSpaceInfo);
            }
        }
    }

    public class WorkSpaceTitleViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_work_space_title)
        TextView mTvWorkSpaceTitle;

        public WorkSpaceTitleViewHolder(View itemView, boolean isPrivate) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();
            // Only private mode changes the title color, and it does so once, when the holder is
            // created.
            if (isPrivate) {
                mTvWorkSpaceTitle.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(mTvWorkSpaceTitle);
        }
    }
}
