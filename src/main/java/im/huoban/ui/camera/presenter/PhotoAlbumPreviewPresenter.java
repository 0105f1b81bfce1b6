/*
 * Backs the full-screen preview. It reads the shared MediaConfig prepared by the album presenter,
 * keeps only the image entries of the preview list, and toggles the current item in and out of the
 * shared selection. Selection changes go straight to config.getCheckList(); checkList is that same
 * list, taken once in initData. finish and send end the activity with different result codes and
 * no extras, so the caller reads the outcome from MediaConfig.
 */
package im.huoban.ui.camera.presenter;

import android.content.Intent;

import im.huoban.R;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.ui.camera.view.IPhotoAlbumPreviewView;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;

/**
 * 预览页面Presenter
 */
public class PhotoAlbumPreviewPresenter {
    //UI
    private IPhotoAlbumPreviewView mViews;

    //MediaConfig
    private MediaConfig config;

    private ArrayList<MediaItem> dataList;
    private ArrayList<MediaItem> checkList;

    public PhotoAlbumPreviewPresenter(IPhotoAlbumPreviewView view) {
        this.mViews = view;
        // initData dereferences config at once, so sMediaConfig must be set before this presenter
        // is built.
        config = MediaConfig.sMediaConfig;

        initData();
    }

    private void initData() {
        ArrayList<MediaItem> data = new ArrayList<>();
        dataList = config.getPreviewCurrentDataList();
        // Videos are dropped, so positions count images only. If the list is video, image, image,
        // the second image is at position 1.
        for (MediaItem media : dataList) {
            if (media.isImage()) {
                data.add(media);
            }
        }

        dataList = data;
        checkList = config.getCheckList();
    }

    public void onDestroy() {
        mViews = null;
        config = null;

        dataList = null;
        checkList = null;
    }

    public MediaConfig getMediaConfig() {
        return config;
    }

    public int getCurrentPosition() {
        if (config.getCurrentItem() == null) {
            return 0;
        }
        // Returns -1 when the current item is not among the filtered images, for example a video.
        return dataList.indexOf(config.getCurrentItem());
    }

    public ArrayList<MediaItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<MediaItem> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<MediaItem> getCheckList() {
        return checkList;
    }

    public void setCheckList(ArrayList<MediaItem> checkList) {
        this.checkList = checkList;
    }

    public String getOriginSize() {
        long totalSize = 0;
        for (MediaItem mediaItem : config.getCheckList()) {
            totalSize += mediaItem.getSize();
        }

        // An empty selection, or one whose sizes are all zero, yields null rather than a zero-size
        // string.
        if (totalSize == 0) {
            return null;
        }

        return FileUtils.byte2FitMemorySizeNotSpot(totalSize);
    }

    public boolean isCurrentChoices() {
        return config.getCheckList().contains(config.getCurrentItem());
    }

    /**
     * 设置当前选中
     */
    public void setCurrentChoices() {
        MediaItem media = config.getCurrentItem();
        // A selected item is always removed, even if it breaks a limit. The size limit is checked
        // only for images, and before the count limit.
        if (isCurrentChoices()) {
            // 如果已选中，移除
            config.getCheckList().remove(media);
        } else if (media.isImage() && config.checkImageMaxLength(media.getPath())) {
            // 图片超过限制
            AppToast.toastMsg(StringUtils.format(R.string.choices_more_than_image_max_length,
                            Theme.formatImageSize(config.getImageMaxLength())));
        } else if (config.getCheckList().size() < config.getMaxChoicesCount()) {
            // 未达到最大选择数目
            config.getCheckList().add(media);
        } else {
            // 选择数目超过限制
            if (config.isShowVideo()) {
                AppToast.toastMsg(R.string.choices_more_than_9);
            } else {
                AppToast.toastMsg(R.string.choices_more_than_9_not_video);
            }
        }
    }

    /**
     * 完成
     */
    public void finish() {
        Intent intent = new Intent();
        mViews.getActivity().setResult(MediaConfig.RESULT_CODE_BACK, intent);
        mViews.getActivity().finish();
    }

    public void send() {
        Intent intent = new Intent();
        // With nothing selected, sending uses the item being previewed, so the result holds at
        // least that item.
        if (checkList.size() == 0) {
            checkList.add(config.getCurrentItem());
        }
        mViews.getActivity().setResult(MediaConfig.RESULT_CODE_SEND, intent);
        mViews.getActivity().finish();
    }
}
