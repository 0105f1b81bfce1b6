/*
 * Loads images, and optionally videos, from the device media store in pages of 500, newest first,
 * and groups them into folders for a picker. loadMediaDataSource queues one paging loader per
 * media kind on the common queue. Each page is filtered by checkImage or checkVideo, which build
 * items through getImageModel, and is then handed to postCallback. postCallback runs on the sort
 * queue, the only place mediaFolders is cleared or changed, and gives the listener a fresh
 * snapshot after every page, so the listener is called many times with a growing map. A listener
 * must be set before loading, and loadGeneration lets a newer load stop an older one.
 */
package im.huoban.widget.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import im.huoban.R;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.CloseUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MediaDataSource {
    /**
     * Image columns. getImageModel reads indexes 0 to 4 by name from both image and video cursors,
     * and index 4 (date added) is the image sort key.
     */
    private final String[] MEDIA_PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
    };
    /**
     * Video columns. The first five names equal the image ones because both come from the shared
     * media-store columns. Index 5 gives the duration, and index 6 (row id) is both the video sort
     * key and the thumbnail lookup key.
     */
    private final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media._ID};
    /**
     * Rows per query; a page shorter than this ends a loader. Offsets run 0, 500, 1000 and so on.
     */
    private static final int PAGE_SIZE = 500;
    /**
     * Key and path of the extra folder that collects every video; the root folder uses
     * File.separator instead.
     */
    public static final String VIDEO_PATH="/video";
    /**
     * Maps folder path to folder. It is read and written only inside tasks on the sort queue, and
     * the listener only ever receives copies of it.
     */
    private HashMap<String, MediaFolder> mediaFolders = new HashMap<>();
    /**
     * Bumped by each loadMediaDataSource call. Loaders from an earlier call stop posting pages.
     */
    private volatile int loadGeneration;
    /**
     * Columns read from the video thumbnail table to find a stored thumbnail path for one video
     * id.
     */
    private String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
    private FragmentActivity activity;
    /**
     * Must be set before the loaders run: a null listener ends each loop before its first query.
     */
    private OnImagesLoadedListener loadedListener;

    public MediaDataSource(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * addVideo also starts the video loader and gives the root folder the image-and-video name;
     * isShowGif keeps GIF images. Returns at once, and results arrive later through the listener.
     */
    public void loadMediaDataSource(boolean addVideo, boolean isShowGif) {
        // Cleared on the sort queue before any loader is queued, so a reload starts from
        // empty instead of merging with the last one.
        final int generation = ++loadGeneration;
        QueueManager.getInstance().getSortQueue().async(() -> mediaFolders.clear());
        ContentResolver contentResolver = activity.getContentResolver();
        QueueManager.getInstance().getCommonQueue().async(() -> {
            int page = 0;
            // Rechecked before each page, so clearing the listener or starting a new load stops
            // this loop after the current page.
            while (loadedListener!=null && generation == loadGeneration) {
                Cursor cursor=null;
                // API 29 and up pass paging as query arguments and also drop rows whose size is
                // not above zero. Older levels have no size filter and page by appending LIMIT to
                // the sort order.
                if(Build.VERSION.SDK_INT >= 29){
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.Media.SIZE + " > ?");
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{"0"});
                    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MEDIA_PROJECTION[4]});
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                    queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE);
                    queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, PAGE_SIZE * (page));
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MEDIA_PROJECTION, queryArgs, null);
                }else {
                    // For page 1 the sort string becomes "date_added DESC LIMIT 500,500", which
                    // skips 500 rows and takes the next 500.
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MEDIA_PROJECTION, null, null, String.format("%s DESC LIMIT %s,%s",
                                    MEDIA_PROJECTION[4], PAGE_SIZE * (page), PAGE_SIZE));
                }

                // A failed query ends this loader without posting anything for this page.
                if (cursor == null) {
                    return;
                }
                List<MediaItem> imageItems = checkImage(cursor, isShowGif);
                // Rechecked after the slow filtering, so a page from a superseded load is dropped.
                // A page is still posted when the filter kept none of its items.
                if (generation == loadGeneration) postCallback(imageItems, false, addVideo);
                // Compares the raw row count, not the filtered count, so pages with dropped files
                // still go on. With 1200 rows the pages hold 500, 500 and 200, and the loop stops
                // after the third; with exactly 1000 rows a third, empty query is needed to stop.
                if (cursor.getCount() != PAGE_SIZE) {
                    CloseUtils.closeIO(cursor);
                    return;
                }
                CloseUtils.closeIO(cursor);
                page++;
            }
        });
        // Queued on the same common queue after the image loader; it keeps the same generation and
        // stop rules.
        if (addVideo) {
            QueueManager.getInstance().getCommonQueue().async(() -> {
                int page = 0;
                while (loadedListener!=null && generation == loadGeneration) {
                    Cursor cursor=null;
                    if(Build.VERSION.SDK_INT >= 29){
                        Bundle queryArgs = new Bundle();
                        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.Media.SIZE + " > ?");
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{"0"});
                        // Videos are ordered by row id, highest first, rather than by date added.
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{VIDEO_PROJECTION[6]});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE);
                        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, PAGE_SIZE * (page));
                        cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        VIDEO_PROJECTION, queryArgs, null);
                    }else {
                        cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        VIDEO_PROJECTION, null, null, String.format("%s DESC LIMIT %s,%s",
                                        VIDEO_PROJECTION[6], PAGE_SIZE * (page), PAGE_SIZE));
                    }
                    if (cursor == null) {
                        return;
                    }
                    List<MediaItem> videoItems = checkVideo(cursor);
                    // Video pages are posted with isVideo true, so they also land in the video
                    // folder.
                    if (generation == loadGeneration) postCallback(videoItems, true, addVideo);
                    if (cursor.getCount() != PAGE_SIZE) {
                        CloseUtils.closeIO(cursor);
                        return;
                    }
                    CloseUtils.closeIO(cursor);
                    page++;

                }

            });
        }
    }

    /**
     * Runs on the sort queue. Merges one page into mediaFolders, re-sorts every folder this page
     * touched, and passes a copy of the map and its folders to the listener on the main thread.
     */
    private void postCallback(List<MediaItem> mediaModels, boolean isVideo, boolean addVideoFolder) {
        QueueManager.getInstance().getSortQueue().async(() -> {
            // Holds every folder this page touched, root and video folders included; only these
            // are re-sorted. A folder appears once for each item of the page that falls in it.
            List<MediaFolder> folders = new ArrayList<>();
            String rootPath = File.separator;
            // The root folder "/" gathers items from every image and video page.
            MediaFolder rootMediaFolder = mediaFolders.get(rootPath);
            if (rootMediaFolder != null) {
                rootMediaFolder.getImages().addAll(mediaModels);
            } else {
                rootMediaFolder = new MediaFolder();
                rootMediaFolder.setPath(rootPath);
                // The root name is fixed by the first page that creates the folder after a clear.
                if (addVideoFolder) {
                    rootMediaFolder.setName(activity.getString(R.string.image_video));
                } else {
                    rootMediaFolder.setName(activity.getString(R.string.all_images));
                }

                // Each new folder gets its own list rather than the page list itself, since the
                // root and video folders are both filled from the same page.
                rootMediaFolder.setImages(new ArrayList<MediaItem>() {
                    {
                        addAll(mediaModels);
                    }
                });
                mediaFolders.put(rootMediaFolder.getPath(), rootMediaFolder);
            }
            folders.add(rootMediaFolder);

            if (isVideo) {
                String videoPath=VIDEO_PATH;
                MediaFolder videoMediaFolder = mediaFolders.get(videoPath);
                if (videoMediaFolder != null) {
                    videoMediaFolder.getImages().addAll(mediaModels);
                } else {
                    videoMediaFolder = new MediaFolder();
                    videoMediaFolder.setPath(videoPath);
                    videoMediaFolder.setName(activity.getString(R.string.all_video));
                    videoMediaFolder.setImages(new ArrayList<MediaItem>() {
                        {
                            addAll(mediaModels);
                        }
                    });
                    mediaFolders.put(videoMediaFolder.getPath(), videoMediaFolder);
                }
                folders.add(videoMediaFolder);
            }
            for (MediaItem mediaModel : mediaModels) {
                // Items are grouped by parent directory path, which is also the folder key; the
                // folder name is the last part of that path.
                String parentFile = FileUtils.getParentPath(mediaModel.getPath());
                MediaFolder mediaFolder = mediaFolders.get(parentFile);
                if (mediaFolder == null) {
                    String name = FileUtils.getFileName(parentFile);
                    mediaFolder = new MediaFolder();
                    mediaFolder.setPath(parentFile);
                    mediaFolder.setName(name);
                    mediaFolder.setImages(new ArrayList<MediaItem>() {
                        {
                            add(mediaModel);
                        }
                    });

                } else {
                    mediaFolder.getImages().add(mediaModel);
                }
                folders.add(mediaFolder);
                // Putting an existing folder again changes nothing; for a new folder this
                // registers it.
                mediaFolders.put(mediaFolder.getPath(), mediaFolder);
            }

            for (MediaFolder mediaFolder : folders) {
                // A sort failure is ignored and leaves that folder in the order its items were
                // appended.
                try{
                    // Newest addTime first, with null items placed ahead of all others; after
                    // this, getCover gives the newest item.
                    Collections.sort(mediaFolder.getImages(), (lhs, rhs) -> {
                        if (lhs == null && rhs == null) {
                            return 0;
                        } else if (lhs == null) {
                            return -1;
                        } else if (rhs == null) {
                            return 1;
                        }
                        return Long.compare(rhs.getAddTime(), lhs.getAddTime());
                    });
                }catch (Exception e){

                }

            }
            // Each folder and its list are copied, so later pages on this queue never add to or
            // sort a list the listener already holds on the main thread.
            HashMap<String, MediaFolder> copyMediaFolders = new HashMap<>();
            // The whole map is copied, not only the touched folders, so each callback carries
            // every folder loaded so far.
            for (MediaFolder mediaFolder : mediaFolders.values()) {
                MediaFolder copyFolder = new MediaFolder();
                copyFolder.setName(mediaFolder.getName());
                copyFolder.setPath(mediaFolder.getPath());
                copyFolder.setImages(new ArrayList<>(mediaFolder.getImages()));
                copyMediaFolders.put(mediaFolder.getPath(), copyFolder);
            }
            // The activity and listener are checked when this runs on the main thread, not when it
            // is queued, so a snapshot is dropped if the activity was destroyed in between.
            MainThread.async(() -> {
                if (!activity.isDestroyed()) {
                    if(loadedListener!=null)
                        loadedListener.onImagesLoaded(copyMediaFolders);
                }
            });
        });
    }


    // 提取图片
    private List<MediaItem> checkImage(Cursor cursor, boolean isShowGif) {
        // Reads from the cursor's current position to the end. Rows whose file is missing, or
        // whose type is not JPEG, PNG or GIF, are skipped; GIFs are skipped too unless isShowGif.
        List<MediaItem> mediaModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            MediaItem mediaModel = getImageModel(cursor);
            mediaModel.setIsImage(true);
            // Existence is checked on disk, so media-store rows for deleted files are left out.
            if (!FileUtils.isFileExists(mediaModel.getPath())) continue;

            // The type is derived from the path; a null type means it is not recognised, and the
            // row is dropped.
            MediaFile.MediaFileType mediaFileType = MediaFile.getFileType(mediaModel.getPath());
            if (mediaFileType == null) {
                continue;
            }
            // accepted image file types
            if (MediaFile.FILE_TYPE_JPEG == mediaFileType.fileType
                    || MediaFile.FILE_TYPE_PNG == mediaFileType.fileType
                    || MediaFile.FILE_TYPE_GIF == mediaFileType.fileType) {
                mediaModel.setIsGif(MediaFile.FILE_TYPE_GIF == mediaFileType.fileType);
                if (mediaModel.isGif() && !isShowGif) continue;
                mediaModels.add(mediaModel);
            }
        }
        return mediaModels;
    }

    // 提取视频
    private List<MediaItem> checkVideo(Cursor cursor) {
        // Same scan as checkImage, but for MP4, 3GPP and 3GPP2 files. Each accepted item also gets
        // its duration and, when one is stored, a thumbnail path.
        List<MediaItem> mediaModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            MediaItem mediaModel = getImageModel(cursor);
            if (!FileUtils.isFileExists(mediaModel.getPath())) continue;

            MediaFile.MediaFileType type = MediaFile.getFileType(mediaModel.getPath());
            if (type == null) continue;
            // accepted video file types
            if (MediaFile.FILE_TYPE_MP4 == type.fileType
                    || MediaFile.FILE_TYPE_3GPP == type.fileType
                    || MediaFile.FILE_TYPE_3GPP2 == type.fileType) {
                mediaModel.setIsImage(false);

                // 获取视频时长
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));
                mediaModel.setDuration(duration);
                // Added before the thumbnail lookup; the later setThumbPath still reaches it,
                // because the list holds the same object.
                mediaModels.add(mediaModel);

                String videoId=cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                // Runs one extra query per accepted video, matching the thumbnail table's video id
                // to this row's id.
                Cursor thumbCursor = AppUtils.getApp().getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                        MediaStore.Video.Thumbnails.VIDEO_ID +"=" +videoId,null, null);
                // With no thumbnail row the thumb path is left as it was; an empty stored path is
                // ignored as well.
                if (thumbCursor != null&&thumbCursor.moveToFirst()) {
                    try {
                        String path = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        if (!TextUtils.isEmpty(path)) mediaModel.setThumbPath(path);
                    } catch (IllegalArgumentException e) {
                        mediaModel.setThumbPath("");
                    }
                }
                CloseUtils.closeIO(thumbCursor);
            }
        }
        return mediaModels;
    }

    /**
     * Replaces the listener. Setting null stops running loaders at their next page and silences
     * pending callbacks.
     */
    public void setOnLoadedListener(OnImagesLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    public interface OnImagesLoadedListener {

        /**
         * Called on the main thread once per posted page with a new map keyed by folder path;
         * later pages build new copies rather than changing this one.
         */
        void onImagesLoaded(HashMap<String, MediaFolder> mediaFolders);

    }

    /**
     * Builds an item from the shared columns only; callers set isImage, duration and thumbnail. It
     * works on video cursors too, because the column names match.
     */
    private MediaItem getImageModel(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[0]));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[1]));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[2]));
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[3]));
        long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[4]));
        MediaItem mediaModel = new MediaItem();
        mediaModel.setName(name);
        mediaModel.setPath(path);
        mediaModel.setSize(size);
        mediaModel.setMimeType(mimeType);
        mediaModel.setAddTime(addTime);
        return mediaModel;
    }
}
