/*
 * Supplies a ViewPager with one full-size ImageView per slide. Each view shows the slide's local
 * file when that file exists on disk, and otherwise the best remote image URL the slide offers.
 * Views removed by destroyItem are parked in a cache keyed by position, and instantiateItem reuses
 * them for that same position until release is called. Each view's tag records the path or URL it
 * last loaded, so a reused view skips reloading the same image. Clicks on any page are forwarded
 * to the listener given at construction.
 */
package im.huoban.widget.chat.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import im.huoban.R;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.List;

public class LivePptAdapter extends PagerAdapter implements View.OnClickListener {
    private List<LivePpt> mMorePanels;

    /**
     * Holds views detached from the pager, keyed by the position they showed. An entry is removed
     * when it is reused, so one view is never handed out twice.
     */
    private SparseArray<ImageView> imageViewCache = new SparseArray<>();

    private View.OnClickListener listener;

    /**
     * Set by release. Once true, destroyed views are dropped instead of cached, so the cache stays
     * empty.
     */
    private boolean isRelease;

    public LivePptAdapter(List<LivePpt> panels, View.OnClickListener listener) {
        mMorePanels = panels;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mMorePanels.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView panelContainer = (ImageView) object;
        container.removeView(panelContainer);
        if (!isRelease) {
            imageViewCache.put(position, panelContainer);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view for this exact position usually still carries this slide's tag, so the tag
        // checks below skip a second load.
        ImageView imageView = imageViewCache.get(position);
        if (imageView == null) {
            imageView = createImageView(container.getContext());
        } else {
            imageViewCache.remove(position);
        }
        LivePpt livePpt = mMorePanels.get(position);
        if (FileUtils.isFileExists(livePpt.getLocalPath())) {
            Object tag = imageView.getTag(R.id.chat_live_recycler_view_tag);
            if (!livePpt.getLocalPath().equals(tag)) {
                imageView.setTag(R.id.chat_live_recycler_view_tag, livePpt.getLocalPath());
                ImageLoadApi.setLocalImage(imageView.getContext(), livePpt.getLocalPath(), imageView, android.R.color.black, android.R.color.black);
            }
        } else {
            HttpDataStructure.HttpImage httpImage = livePpt.getImageInfo();
            // Tries the original URL first, then the middle one, then the thumbnail, and keeps the
            // first that is not empty.
            String imageUrl = "";
            if (httpImage != null && httpImage.getOriginImageInfo() != null) {
                imageUrl = httpImage.getOriginImageInfo().getUrl();
            }
            if (StringUtils.isEmpty(imageUrl) && httpImage != null && httpImage.getMiddleImageInfo() != null) {
                imageUrl = httpImage.getMiddleImageInfo().getUrl();
            }
            if (StringUtils.isEmpty(imageUrl) && httpImage != null && httpImage.getThumbImageInfo() != null) {
                imageUrl = httpImage.getThumbImageInfo().getUrl();
            }
            Object tag = imageView.getTag(R.id.chat_live_recycler_view_tag);
            // Loads only when the URL differs from the one recorded on the view. A null URL leaves
            // the view as it was.
            if (imageUrl != null && !imageUrl.equals(tag)) {
                imageView.setTag(R.id.chat_live_recycler_view_tag, imageUrl);
                ImageLoadApi.setRemoteImage(imageView.getContext(), imageUrl, imageView, android.R.color.black, android.R.color.black);
            }
        }
        imageView.setOnClickListener(this);
        container.addView(imageView);

        return imageView;
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * Stops later caching and empties the cache; views still attached to the pager are untouched.
     */
    public void release() {
        isRelease = true;
        imageViewCache.clear();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
