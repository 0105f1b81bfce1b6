/*
 * Binds one cell of a three-column media grid. Each cell shows a thumbnail, a GIF or video badge,
 * and a numbered checkbox for multi-selection. The adapter must call setMediaConfig, setCheckList
 * and setOnMediaClickListener before setData, because setData reads both the config and the
 * selection list. The selection list is held by reference, so holders given the same list share
 * one selection. A CHECK_CLICK event through EventBus lets every registered holder redraw its mask
 * and number; each holder registers on creation and unregisters only on PHOTO_ACTIVITY_DESTROY.
 */
package im.huoban.ui.me.adapter.deleagte;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.ui.camera.adapter.MultiItemPhotoAlbumAdapter;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_thumb)
    ImageView ivThumb;
    @BindView(R.id.mask)
    View mask;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.fl_checkbox)
    FrameLayout flCheckbox;
    @BindView(R.id.view_shade)
    View viewShade;
    @BindView(R.id.tv_video_duration)
    TextView tvVideoDuration;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.tv_gif)
    TextView tvGif;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    /**
     * Item shown by this holder, or null when setData received something else; the checkbox click
     * acts on it.
     */
    private MediaItem mediaItem;
    /**
     * Selected items in tap order; an item's index plus one is the number it displays. It is
     * replaced wholesale by setCheckList.
     */
    private ArrayList<MediaItem> checkList = new ArrayList<>();

    private MultiItemPhotoAlbumAdapter.onMediaClickListener listener;

    private MediaConfig mediaConfig;

    public MediaViewHolder(View ItemView) {
        super(ItemView);
        ButterKnife.bind(this, ItemView);
        EventBus.getDefault().register(this);
    }

    /**
     * Input that is not a MediaItem clears mediaItem and leaves all views as they were.
     */
    public void setData(Object o) {
        if (!(o instanceof MediaItem)) {
            mediaItem = null;
            return;
        }
        mediaItem = (MediaItem) o;

        // setChecked reads the item back from this tag, which lets the EventBus handler redraw the
        // bound item without a setData call.
        tvPosition.setTag(mediaItem);

        // Square cell side is the screen width less two dp worth of pixels, split in three and
        // truncated: 1080 px at density 3 gives (1080 - 6) / 3 = 358.
        int width= (int) ((flRoot.getResources().getDisplayMetrics().widthPixels-2* flRoot.getResources().getDisplayMetrics().density)/3);
        ViewGroup.LayoutParams layoutParams= flRoot.getLayoutParams();
        layoutParams.width=width;
        layoutParams.height=width;
        flRoot.setLayoutParams(layoutParams);

        // The thumbnail path is preferred when non-empty, otherwise the full media path is loaded.
        String thumb = mediaItem.getPath();

        if (!TextUtils.isEmpty(mediaItem.getThumbPath())) {
            thumb = mediaItem.getThumbPath();
        }

        // Decode size is a third of the screen width, e.g. 360 for a 1080 px screen.
        int imageSize = ScreenUtils.getScreenWidth() / 3;
        Object tobj = ivThumb.getTag(R.id.fish_icon_tag);
        // The loaded path is kept in a tag so rebinding the same item skips reloading; a recycled
        // view showing a different path loads again.
        if (tobj == null || !tobj.equals(thumb)) {
            ivThumb.setTag(R.id.fish_icon_tag, thumb);
            ImageLoadApi.setLocalImage(ivThumb.getContext(), thumb, ivThumb, 0, R.drawable.review_gif_bad_picture, imageSize);
        }

        // GIF is tested first, so a GIF gets the GIF badge and shade rather than the duration row;
        // anything neither GIF nor image is drawn as video.
        if (mediaItem.isGif()) {
            tvGif.setVisibility(View.VISIBLE);
            viewShade.setVisibility(View.VISIBLE);
            llVideo.setVisibility(View.GONE);
        } else if (mediaItem.isImage()) {
            llVideo.setVisibility(View.GONE);
            viewShade.setVisibility(View.GONE);
            tvGif.setVisibility(View.GONE);
        } else {
            llVideo.setVisibility(View.VISIBLE);
            tvVideoDuration.setText(DateUtils.getVideoTimeLength(mediaItem.getDuration()));
            viewShade.setVisibility(View.VISIBLE);
            tvGif.setVisibility(View.GONE);
        }

        mask.setTag(mediaItem);
        //设置遮罩
        if (!mediaItem.isImage() && checkList.size() > 0) {
            setMaskVisibility(View.VISIBLE);
        } else {
            setMaskVisibility(View.GONE);
        }

        //设置选中状态
        if (mediaItem.isImage()) {
            setChecked();
        }
        // The checkbox area shows only outside single-choice mode and only for images.
        if (mediaConfig.isSingleChoices()) {
            flCheckbox.setVisibility(View.GONE);
        } else if (!mediaItem.isImage()) {
            flCheckbox.setVisibility(View.GONE);
        } else {
            flCheckbox.setVisibility(View.VISIBLE);
        }
    }


    /**
     * An item already selected is removed before any limit check, so deselecting works even at the
     * cap. A new image over the configured size is refused with a toast, then the count cap is
     * checked, with toast wording that depends on whether videos are shown. The listener is told
     * in every case, even when nothing changed.
     */
    @OnClick(R.id.fl_checkbox)
    public void onCheckboxClick(View view) {
        if (checkList.contains(mediaItem)) {
            checkList.remove(mediaItem);
            setChecked();
        } else if (mediaItem.isImage() && mediaConfig.checkImageMaxLength(mediaItem.getPath())) {
            AppToast.toastMsg(StringUtils.format(R.string.choices_more_than_image_max_length, Theme.formatImageSize(mediaConfig.getImageMaxLength())));
        } else if (checkList.size() < mediaConfig.getMaxChoicesCount()) {
            checkList.add(mediaItem);
            setChecked();
        } else {
            if (mediaConfig.isShowVideo()) {
                AppToast.toastMsg(R.string.choices_more_than_9);
            } else {
                AppToast.toastMsg(R.string.choices_more_than_9_not_video);
            }
        }
        if (listener != null) {
            listener.onCheckBoxClicked();
        }
    }

    /**
     * Forwards the bound item and its current adapter position to the listener, if one is set.
     */
    @OnClick(R.id.fl_root)
    public void onRootClick() {
        if (listener != null) {
            listener.onRootClicked(mediaItem, getAdapterPosition());
        }
    }

    public void setMediaConfig(MediaConfig mediaConfig) {
        this.mediaConfig = mediaConfig;
    }

    /**
     * Ticks the checkbox and writes the 1-based position of the tagged item in checkList, or an
     * empty string if absent: with checkList [A, B, C], B shows "2".
     */
    private void setChecked() {
        MediaItem item = (MediaItem) tvPosition.getTag();
        checkbox.setChecked(checkList.contains(item));

        String position = "";
        for (int i = 0; i < checkList.size(); i++) {
            MediaItem mi = checkList.get(i);
            if (item.equals(mi)) {
                position = String.valueOf(i + 1);
                break;
            }
        }

        tvPosition.setText(position);
    }

    private void setMaskVisibility(int visibility) {
        mask.setVisibility(visibility);
    }

    public void setCheckList(ArrayList<MediaItem> checkList) {
        this.checkList = checkList;
    }

    public void setOnMediaClickListener(MultiItemPhotoAlbumAdapter.onMediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * CHECK_CLICK redraws the mask and number from the shared list; a holder not yet bound has a
     * null mask tag and ignores it.
     */
    @Subscribe
    public void onReceiveMessage(ViewEvent viewStatus) {
        if ("CHECK_CLICK".equals(viewStatus.getViewEvent())) {
            MediaItem item = (MediaItem) mask.getTag();
            if (item == null) {
                return;
            }
            //设置遮罩
            if (!item.isImage() && checkList.size() > 0) {
                setMaskVisibility(View.VISIBLE);
            } else {
                setMaskVisibility(View.GONE);
            }

            setChecked();
        } else if ("PHOTO_ACTIVITY_DESTROY".equals(viewStatus.getViewEvent())) {
            EventBus.getDefault().unregister(this);
        }
    }

}
