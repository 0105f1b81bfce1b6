package im.huoban.ui.camera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;

import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;

import java.util.List;

/**
 * Pages of the album preview: each picture in a zoomable view (a video shows its first frame with
 * a play mark). A single tap is reported to the listener, which shows or hides the title and the
 * foot bar.
 */
public class PreviewPageAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<MediaItem> mItems;
    private PhotoViewClickListener mPhotoViewClickListener;

    public PreviewPageAdapter(Context context, List<MediaItem> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.mPhotoViewClickListener = listener;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        MediaItem item = mItems.get(position);
        FrameLayout page = new FrameLayout(mContext);
        PhotoView photoView = new PhotoView(mContext);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setZoomable(item.isImage());
        page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!item.isImage()) {
            ImageView play = new ImageView(mContext);
            play.setImageResource(android.R.drawable.ic_media_play);
            int size = ConvertUtils.dp2px(56);
            page.addView(play, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        ImageLoadApi.setLocalImage(mContext, item.getPath(), photoView, 0, 0);

        // PhotoView takes every touch while zoomable, so the single tap is picked out here and
        // the touch still goes on to the view.
        GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoViewClickListener != null) {
                    float x = photoView.getWidth() == 0 ? 0 : e.getX() / photoView.getWidth();
                    float y = photoView.getHeight() == 0 ? 0 : e.getY() / photoView.getHeight();
                    mPhotoViewClickListener.OnPhotoTapListener(photoView, x, y);
                }
                return true;
            }
        });
        photoView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return false;
        });
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }
}
