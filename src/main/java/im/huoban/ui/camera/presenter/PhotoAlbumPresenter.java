/*
 * Drives the photo album screen. It takes the shared MediaConfig, asks MediaDataSource to load
 * media, keeps folders keyed by path, and copies the selected folder's items into currentData for
 * the list to show. loadDataSource first publishes empty placeholder folders: one for all media
 * under the separator path and, when video is shown, one under /video. onImagesLoaded later
 * replaces these with the loaded set, sorted. The presenter also launches the camera and the image
 * and video previews, and ends the activity with a result code; after onDestroy, load callbacks
 * are ignored.
 */
package im.huoban.ui.camera.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.camera.view.IPhotoAlbumView;
import im.huoban.ui.camera.view.PhotoAlbumPreviewActivity;
import im.huoban.ui.camera.view.VideoPreviewActivity;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.camera.MediaDataSource;
import im.huoban.widget.camera.MediaFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 相册ActivityPresenter
 */
public class PhotoAlbumPresenter implements MediaDataSource.OnImagesLoadedListener {
    //MediaConfig
    private MediaConfig config;

    //ui
    private IPhotoAlbumView mView;
    /**
     * Created lazily in loadDataSource and reused on later calls.
     */
    private MediaDataSource mediaDataSource;

    //当前数据
    private ArrayList<MediaItem> currentData = new ArrayList<>();

    //MediaFolder
    private HashMap<String, MediaFolder> mediaFolders = new HashMap<>();

    //选中item
    private String selectFolderKey = File.separator;

    public PhotoAlbumPresenter(IPhotoAlbumView view) {
        this.mView = view;

        // Runs at construction, so config is non-null before any other method reads it.
        initData();
    }

    public void initData() {
        // Reuses the process-wide MediaConfig when one exists, so the selection carries across
        // screens. Otherwise it creates one and stores it back, so the preview presenter, which
        // reads sMediaConfig directly, sees the same instance.
        config = MediaConfig.sMediaConfig;

        if (config == null) {
            config = new MediaConfig();
            MediaConfig.sMediaConfig = config;
        }
    }

    public void onDestroy() {
        mView = null;
        config = null;

        // Detaching the listener stops a pending load from calling back into this presenter.
        if (mediaDataSource != null) {
            mediaDataSource.setOnLoadedListener(null);
            mediaDataSource = null;
        }

        // onImagesLoaded checks currentData for null, so nulling it here makes any late callback
        // return early.
        currentData = null;
        takeImageFile = null;
    }

    /**
     * 预览图片加载
     */
    public void loadDataSource() {
        final BaseRequestPermitActivity activity = mView.getActivity();
        if (mediaDataSource == null) {
            mediaDataSource = new MediaDataSource(activity);
        }

        mediaDataSource.setOnLoadedListener(this);
        mediaDataSource.loadMediaDataSource(config.isShowVideo(), config.isShowGif());

        // Placeholder folders with empty image lists let the folder picker show entries before the
        // load has delivered anything.
        MediaFolder imageAllFolder = new MediaFolder();
        if (config.isShowVideo()) {
            imageAllFolder.setName(activity.getString(R.string.image_video));
        } else {
            imageAllFolder.setName(activity.getString(R.string.all_images));
        }
        // The all-media folder is keyed by the platform separator, which is also the default
        // selectFolderKey, so it starts out selected.
        imageAllFolder.setPath(File.separator);
        imageAllFolder.setImages(new ArrayList<MediaItem>());
        mediaFolders.put(imageAllFolder.getPath(), imageAllFolder);

        if (config.isShowVideo()) {
            MediaFolder videoAllFolder = new MediaFolder();
            videoAllFolder.setName(activity.getString(R.string.all_video));
            videoAllFolder.setPath("/video");
            videoAllFolder.setImages(new ArrayList<MediaItem>());
            mediaFolders.put(videoAllFolder.getPath(), videoAllFolder);
        }

        // These are taken from the HashMap without sorting, so the placeholders arrive in map
        // order.
        ArrayList<MediaFolder> folders = new ArrayList<>(mediaFolders.values());
        mView.onImagesLoaded(folders);
    }

    /**
     * 获取MediaDataSource图片数据
     *
     * @param mediaFolders
     */
    @Override
    public void onImagesLoaded(HashMap<String, MediaFolder> mediaFolders) {
        // currentData is null only after onDestroy; in that case the callback is dropped.
        if (currentData == null) {
            return;
        }

        // The loaded map replaces every folder, placeholders included, so the set of folders is
        // decided by MediaDataSource.
        this.mediaFolders.clear();
        this.mediaFolders.putAll(mediaFolders);

        // 设置当前所选中相册
        MediaFolder selectedFolder = this.mediaFolders.get(selectFolderKey);

        currentData.clear();
        // If the selected key is no longer present, the list is left empty rather than falling
        // back to another folder.
        if (selectedFolder != null) {
            currentData.addAll(selectedFolder.getImages());
        }

        mView.notifyDataSetChanged();

        if (this.mediaFolders.size() > 0) {
            // 设置数据集
            ArrayList<MediaFolder> folders = new ArrayList<>(this.mediaFolders.values());
            // Sort order: null or unnamed folders first, then the separator-path folder, then
            // /video, then the rest by name with case-sensitive String.compareTo. For example,
            // Screenshots, /video, Camera and the root sort as root, video, Camera, Screenshots.
            Collections.sort(folders, (o1, o2) -> {
                boolean b1 = o1 == null || StringUtils.isEmpty(o1.getName());
                boolean b2 = o2 == null || StringUtils.isEmpty(o2.getName());

                if (b1 && b2) {
                    return 0;
                }
                if (b1) {
                    return -1;
                }
                if (b2) {
                    return 1;
                }

                if (File.separator.equals(o1.getPath())) {
                    return -1;
                }
                if (File.separator.equals(o2.getPath())) {
                    return 1;
                }

                if ("/video".equals(o1.getPath())) {
                    return -1;
                }

                if ("/video".equals(o2.getPath())) {
                    return 1;
                }

                return o1.getName().compareTo(o2.getName());
            });

            mView.onImagesLoaded(folders);
        } else {
            // An empty map still reaches the view, as an empty list, so it can clear its folder
            // list.
            mView.onImagesLoaded(new ArrayList<>());
        }
    }

    /**
     * Reads through to the shared MediaConfig, so this presenter and the preview presenter work on
     * one selection list.
     */
    public ArrayList<MediaItem> getCheckList() {
        return config.getCheckList();
    }

    public void setCheckList(ArrayList<MediaItem> checkLists) {
        config.setCheckList(checkLists);
    }

    public MediaConfig getMediaConfig() {
        return config;
    }

    /**
     * @param folderKey 相册文件夹选中，切换数据
     */
    public void setSelectFolderKey(String folderKey) {
        // currentData is refilled in place rather than replaced, so callers that kept the list
        // from getCurrentData see the new contents.
        selectFolderKey = folderKey;

        //切换数据源
        currentData.clear();
        MediaFolder folder = mediaFolders.get(selectFolderKey);
        if (folder != null) {
            currentData.addAll(folder.getImages());
        }
        mView.notifyDataSetChanged();
    }

    public ArrayList<MediaItem> getCurrentData() {
        return currentData;
    }

    /**
     * 拍照发送图片
     */
    private File takeImageFile;

    public void takePicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // resolveActivity returns null when no app can handle the capture intent, and then nothing
        // is launched.
        if (intent.resolveActivity(mView.getActivity().getPackageManager()) != null) {
            // 创建图片文件
            File imageFile = null;
            imageFile = mView.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String imageFileName = "IMG_";
            String imageFileSuffix = ".jpg";
            // This is only a path. The camera app writes the picture to it, and receiveCameraPic
            // later checks that the file exists.
            takeImageFile = createFile(imageFile, imageFileName, imageFileSuffix);

            Uri uri = null;
            if (takeImageFile != null) {
                // Up to API 23 a file Uri is passed directly. On newer releases, file Uris shared
                // with other apps are rejected, so a FileProvider content Uri is used, with the
                // package name plus .provider as its authority.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                    uri = Uri.fromFile(takeImageFile);
                } else {
                    String packageName = mView.getActivity().getPackageName() + ".provider";
                    uri = FileProvider.getUriForFile(mView.getActivity(), packageName, takeImageFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            }

            // The camera result comes back under request code REQUEST_CODE_TAKE_TAKE_CAMERA_PIC.
            mView.getActivity().startActivityForResult(intent, MediaConfig.REQUEST_CODE_TAKE_TAKE_CAMERA_PIC);
        }
    }

    /**
     * 加载图片
     *
     * @param mediaItem
     *         当前图片路径
     * @param isExternal
     *         passed on as check_safe_password
     * @param conversationDestroy
     *         passed on as conversation_destroy
     */
    public void startPreviewActivity(MediaItem mediaItem, boolean isExternal, int conversationDestroy) {
        // A null item means preview the selection itself, starting at its first entry, so the
        // check list must hold at least one item. Otherwise the preview walks the current folder,
        // starting at the tapped item.
        if (mediaItem == null) {
            config.setPreviewCurrentDataList(getCheckList());
            config.setCurrentItem(config.getPreviewCurrentDataList().get(0));
        } else {
            config.setPreviewCurrentDataList(currentData);
            config.setCurrentItem(mediaItem);
        }

        PhotoAlbumPreviewActivity.create(mView.getActivity(), MediaConfig.REQUEST_CODE_PREVIEW,
                isExternal, conversationDestroy);
    }

    /**
     * 图片选择完成
     */
    public void sendMedia() {
        Intent intent = new Intent();
        // The chosen items are not put in the Intent; the caller reads them from the shared
        // MediaConfig.
        mView.getActivity().setResult(MediaConfig.REQUEST_CODE_TAKE_MEDIA_LIST, intent);
        mView.getActivity().finish();
    }

    /**
     * 创建文件
     *
     * @param imageFile 图片目录
     * @param imageFileName 文件名前缀
     * @param imageFileSuffix 文件后缀
     */
    public static File createFile(File imageFile, String imageFileName, String imageFileSuffix) {
        // Creates the directory if it is missing. The name is the prefix, the time as
        // yyyyMMdd_HHmmss, then the suffix, so two calls within the same second produce the same
        // name.
        if (!imageFile.exists() || !imageFile.isDirectory()) {
            imageFile.mkdirs();
        }
        String currentTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        String fileName = imageFileName + currentTime + imageFileSuffix;
        return new File(imageFile, fileName);
    }

    /**
     * 拍照返回后回调
     */
    public void receiveCameraPic(int resultCode, Intent data) {
        // A cancelled or failed capture leaves the selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (takeImageFile != null && takeImageFile.exists()) {
            String photoPath = takeImageFile.getAbsolutePath();
            if (!StringUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
                // The taken photo replaces any earlier selection. It is returned as non-original
                // with RESULT_CODE_CAMERA.
                getCheckList().clear();
                // The item carries only a name and a path; its other fields keep their defaults.
                MediaItem mediaItem = new MediaItem();
                mediaItem.setName("cameraPic");
                mediaItem.setPath(photoPath);

                getCheckList().add(mediaItem);
                config.setOrigin(false);

                Intent intent = new Intent();
                mView.getActivity().setResult(MediaConfig.RESULT_CODE_CAMERA, intent);
                mView.getActivity().finish();
            }
        }
    }

    /**
     * 播放视频
     *
     * @param mediaItem
     *         当前视频路径
     * @param isExternal
     *         passed on as check_safe_password
     * @param conversationDestroy
     *         passed on as conversation_destroy
     */
    public void startVideoPreviewActivity(MediaItem mediaItem, boolean isExternal, int conversationDestroy) {
        // Unlike the image preview, the item is handed to the activity directly rather than
        // through MediaConfig, together with the external user id from config.
        VideoPreviewActivity.create(mView.getActivity(), MediaConfig.REQUEST_CODE_PREVIEW_VIDEO, mediaItem,
                isExternal, conversationDestroy, config.getExternalUserId());
    }
}
