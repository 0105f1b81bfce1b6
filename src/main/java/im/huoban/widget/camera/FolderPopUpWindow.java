package im.huoban.widget.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hblibrary.api.image.ImageLoadApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The album chooser of the photo picker: the window above the foot bar is dimmed and the list of
 * folders (cover, name, number of items, a mark on the chosen one) slides up from the bottom of
 * it. A tap on a folder is reported to the OnItemClickListener; a tap on the dimmed part closes
 * the window. isPrivate picks the dark colours of private conversations.
 */
public class FolderPopUpWindow extends PopupWindow {

    private static final long ANIMATION_DURATION = 250;

    private final Context mContext;
    private final boolean isPrivate;
    private final List<MediaFolder> mFolders = new ArrayList<>();
    private final FolderAdapter mAdapter = new FolderAdapter();
    private final ListView mListView;
    private final View mMaskView;
    private OnItemClickListener mListener;
    private int mSelection;
    private int mMargin;

    public FolderPopUpWindow(Context context, boolean isPrivate) {
        super(new FrameLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.mContext = context;
        this.isPrivate = isPrivate;
        FrameLayout root = (FrameLayout) getContentView();

        mMaskView = new View(context);
        mMaskView.setBackgroundColor(context.getResources().getColor(isPrivate ? R.color.private_black_alpha_64 : R.color.black_alpha_64));
        mMaskView.setOnClickListener(v -> dismiss());
        root.addView(mMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mListView = new ListView(context);
        mListView.setBackgroundColor(context.getResources().getColor(isPrivate ? R.color.private_gray_222222 : R.color.white));
        mListView.setDivider(new ColorDrawable(context.getResources().getColor(isPrivate ? R.color.private_gray_333333 : R.color.gray_eeeeee)));
        mListView.setDividerHeight(1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemClick(mFolders.get(position), position);
            }
        });
        root.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Marks the folder at position as the chosen one.
     */
    public void setSelection(int position) {
        if (mSelection == position) {
            return;
        }
        mSelection = position;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The space left free at the bottom of the window, above which the chooser sits (the height
     * of the foot bar). With 0 the anchor's own height is used.
     */
    public void setMargin(int margin) {
        this.mMargin = margin;
    }

    public void notifyDataSetChanged(List<MediaFolder> folders) {
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        if (mSelection >= mFolders.size()) {
            mSelection = 0;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the chooser over the window's visible area, down to the top of the bottom margin.
     */
    public void show(View anchor) {
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int bottom = mMargin > 0 ? mMargin : anchor.getHeight();
        int height = frame.height() - bottom;
        setHeight(height);
        // The list takes at most five eighths of the space, so part of the dimmed window stays
        // visible to tap on.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        params.height = Math.min(height * 5 / 8, mAdapter.getCount() * itemHeight());
        mListView.setLayoutParams(params);
        mListView.setSelection(mSelection);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, 0, frame.top);

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(ANIMATION_DURATION);
        mMaskView.startAnimation(alpha);
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translate.setDuration(ANIMATION_DURATION);
        mListView.startAnimation(translate);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        return dp2px(72) + mListView.getDividerHeight();
    }

    public interface OnItemClickListener {
        void onItemClick(MediaFolder folder, int position);
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public MediaFolder getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderHolder holder;
            if (convertView == null) {
                holder = new FolderHolder();
                convertView = holder.create();
                convertView.setTag(holder);
            } else {
                holder = (FolderHolder) convertView.getTag();
            }
            MediaFolder folder = getItem(position);
            holder.tvName.setText(folder.getName());
            int count = folder.getImages() == null ? 0 : folder.getImages().size();
            holder.tvCount.setText("(" + count + ")");
            if (folder.getCover() != null) {
                ImageLoadApi.setLocalImage(mContext, folder.getCover().getPath(), holder.ivCover, 0, R.drawable.review_images_bad_picture);
            } else {
                holder.ivCover.setImageDrawable(null);
            }
            holder.ivSelected.setVisibility(position == mSelection ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    private class FolderHolder {
        ImageView ivCover;
        TextView tvName;
        TextView tvCount;
        ImageView ivSelected;

        View create() {
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp2px(12);
            item.setPadding(padding, 0, padding, 0);
            item.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(72)));

            ivCover = new ImageView(mContext);
            ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(ivCover, new LinearLayout.LayoutParams(dp2px(56), dp2px(56)));

            tvName = new TextView(mContext);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvName.setTextColor(mContext.getResources().getColor(isPrivate ? R.color.private_gray_eeeeee : R.color.gray_333333));
            tvName.setSingleLine(true);
            tvName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tvName.setPadding(padding, 0, 0, 0);
            item.addView(tvName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvCount = new TextView(mContext);
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvCount.setTextColor(mContext.getResources().getColor(isPrivate ? R.color.private_gray_888888 : R.color.gray_999999));
            tvCount.setPadding(dp2px(4), 0, 0, 0);
            item.addView(tvCount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            ivSelected = new ImageView(mContext);
            ivSelected.setImageResource(R.drawable.message_btn_circle_selected);
            item.addView(ivSelected, new LinearLayout.LayoutParams(dp2px(20), dp2px(20)));
            return item;
        }
    }
}
