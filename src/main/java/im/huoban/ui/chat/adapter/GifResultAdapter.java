/*
 * Shows GIF search results in a two-column staggered grid, where each cell is a fixed-width
 * thumbnail with a like button. The base StaggeredGridLayoutAdapter calls onCreateHolder and
 * onBindItemView, which pass each GifSearchItem to OneViewHolder.setData. setData sizes the cell
 * from the thumbnail's aspect ratio, loads the GIF and picks the like icon from the map given to
 * setGifAddHistories. Clicks on the image or the like button go, with the adapter position, to the
 * OnItemListener set by setOnItemListener. isBlackStyle is fixed at construction and recolours the
 * load-more footer text.
 */
package im.huoban.ui.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.ImageBodyItem;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.recyclerview.loadmore.adapter.RecyclerViewAdapter;
import im.huoban.widget.recyclerview.loadmore.adapter.StaggeredGridLayoutAdapter;

import java.util.HashMap;
import java.util.List;

public class GifResultAdapter extends StaggeredGridLayoutAdapter<GifResultAdapter.GifSearchItem> {

    private OnItemListener listener;
    private boolean isBlackStyle;
    /**
     * Maps an original GIF URL to an emotion key. A row gets gif_btn_collect_normal only when its
     * URL is in this map and Account still holds an emotion under that key. The map stays null
     * until setGifAddHistories is called, and until then every row shows
     * gif_btn_cancrl_collect_normal.
     */
    private HashMap<String, String> mGifAddHistoryMap;

    public GifResultAdapter(Activity context, List<GifSearchItem> items, boolean isBlackStyle) {
        super(context, items);
        this.isBlackStyle = isBlackStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images_gif, parent, false);
        return new OneViewHolder(view, isBlackStyle);
    }

    @Override
    protected void onBindHeaderView(View view) {

    }

    @Override
    protected void onBindFooterView(View view) {
        TextView textView = view.findViewById(R.id.cube_views_load_more_default_footer_text_view);
        textView.setText(R.string.gif_search_load_more);
        if (isBlackStyle) {
            textView.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
        }
    }

    @Override
    protected void onBindItemView(RecyclerView.ViewHolder viewHolder, GifSearchItem data) {
        // The cast holds because onCreateHolder only creates OneViewHolder, which is a
        // BaseViewHolder subclass.
        BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
        baseViewHolder.setData(data);
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        void setData(GifSearchItem item) {

        }
    }

    public class OneViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_gif)
        ImageView ivImage;
        @BindView(R.id.iv_like)
        ImageView ivLike;
        @BindView(R.id.fl_root)
        FrameLayout flRoot;

        OneViewHolder(View itemView, boolean isBlackStyle) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns -1 when the holder is no longer tied to a row,
                    // so such clicks are dropped instead of reporting a bad index. listener is
                    // read from the adapter at click time, so a listener set after the holders
                    // exist still receives clicks.
                    if (listener != null && getAdapterPosition() >= 0) {
                        listener.OnItemClick(ivLike, getAdapterPosition());
                    }
                }
            });
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() >= 0) {
                        listener.onLikeClick(v, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        void setData(GifSearchItem item) {
            // The width is half the screen less 5dp, and the height keeps the thumbnail's ratio.
            // Example: on a 1080px screen where 5dp = 15px, width = 540 - 15 = 525, and a 200x300
            // thumb gives 525 / 200 * 300 = 787.5, truncated to 787.
            ViewGroup.LayoutParams layoutParams = flRoot.getLayoutParams();
            int margin = ConvertUtils.dp2px(5f);
            float screenWidth = ScreenUtils.getScreenWidth();
            float width = screenWidth / 2 - margin;
            layoutParams.width = (int) width;
            layoutParams.height = (int) ((width / item.thumb.getWidth()) * item.thumb.getHeight());
            flRoot.setLayoutParams(layoutParams);
            String url = item.thumb.getUrl();
            ImageLoadApi.setRemoteGifNoHeaderImage(ivImage.getContext(), url, ivImage, 0, 0);
            // Every branch sets the like icon, so a recycled holder never keeps the previous row's
            // icon.
            if (mGifAddHistoryMap != null && mGifAddHistoryMap.containsKey(item.origin.getUrl())) {
                String emotionKey = mGifAddHistoryMap.get(item.origin.getUrl());
                if (Account.getInstance().getEmotion(emotionKey) == null) {
                    ivLike.setImageResource(R.drawable.gif_btn_cancrl_collect_normal);
                } else {
                    ivLike.setImageResource(R.drawable.gif_btn_collect_normal);
                }
            } else {
                ivLike.setImageResource(R.drawable.gif_btn_cancrl_collect_normal);
            }
        }
    }

    public interface OnItemListener {
        void OnItemClick(View v, int position);

        void onLikeClick(View view, int position);
    }

    /**
     * Stores the caller's map by reference and does not notify the adapter, so rows already on
     * screen change only when they are next bound.
     */
    public void setGifAddHistories(HashMap<String, String> map) {
        mGifAddHistoryMap = map;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Each recycled row clears Glide's whole in-memory cache, not just the image of that row.
        Glide.get(getContext()).clearMemory();
    }

    /**
     * One search result. origin's URL keys the history map, and thumb supplies the displayed URL
     * and the size used for the cell. setData reads both without null checks, so both must be set
     * before the item is bound.
     */
    public static class GifSearchItem implements RecyclerViewAdapter.Item {
        private ImageBodyItem origin;
        private ImageBodyItem thumb;

        public ImageBodyItem getOrigin() {
            return origin;
        }

        public void setOrigin(ImageBodyItem origin) {
            this.origin = origin;
        }

        public ImageBodyItem getThumb() {
            return thumb;
        }

        public void setThumb(ImageBodyItem thumb) {
            this.thumb = thumb;
        }

        @Override
        public int getType() {
            return 2;
        }
    }

}
