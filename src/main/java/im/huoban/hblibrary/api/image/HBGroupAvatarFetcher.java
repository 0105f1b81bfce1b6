/*
 * Builds one combined group avatar for Glide by loading each member image on a background pool,
 * joining the images into a single bitmap and handing it back as a JPEG byte stream. loadData only
 * queues a LoadDataThread; its run method reads the model's URL list, fetches or substitutes each
 * image, and reports the result through the Glide callback. cancel sets a volatile flag that the
 * task checks before it starts and before each URL, answering with null data once it is set.
 */
package im.huoban.hblibrary.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import im.huoban.hblibrary.R;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HBGroupAvatarFetcher implements DataFetcher<ByteArrayInputStream> {

    public static final String DEFAULT_DEPARTMENT_AVATAR = "default_department_avatar";
    /**
     * Static, so a single cached pool is shared by every fetcher instance; LoadDataThread is used
     * only as a Runnable here and never started as its own thread.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    private HBGroupAvatar model;
    /**
     * Volatile because cancel is called from a Glide thread while the check runs on a pool thread.
     */
    private volatile boolean isCancelled;

    public HBGroupAvatarFetcher(HBGroupAvatar model) {
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super ByteArrayInputStream> callback) {
        // Returns at once; the callback is invoked later from a pool thread.
        executor.execute(new LoadDataThread(callback));
    }

    @Override
    public void cleanup() {
        // do nothing
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public Class<ByteArrayInputStream> getDataClass() {
        return ByteArrayInputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    private class LoadDataThread extends Thread {
        private DataCallback<? super ByteArrayInputStream> callback;

        public LoadDataThread(DataCallback<? super ByteArrayInputStream> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // A cancelled load reports null data instead of a failure.
            if (HBGroupAvatarFetcher.this.isCancelled) {
                callback.onDataReady(null);
                return;
            }
            if (model != null) {
                List<String> avatars = model.getGroupAvatarUrls();
                if (!EmptyUtils.isEmpty(avatars)) {
                    // Counts only network loads that returned null; default-department entries are
                    // never counted as errors.
                    int errorCount = 0;
                    List<Bitmap> bmArr = new ArrayList<>();
                    for (String url : avatars) {
                        if (HBGroupAvatarFetcher.this.isCancelled) {
                            callback.onDataReady(null);
                            return;
                        }
                        Bitmap bm = null;
                        // This sentinel value selects the bundled department icon instead of a
                        // network fetch.
                        if (DEFAULT_DEPARTMENT_AVATAR.equals(url)) {
                            bm = BitmapFactory.decodeResource(AppUtils.getApp().getResources(),
                                    R.drawable.contacts_enterprise_icon_department_normal);
                        } else {
                            bm = ImageLoadApi.getBitmap(url);
                            if (null == bm) {
                                errorCount++;
                                // A failed image is replaced by the single default avatar, so the
                                // combined picture still has one tile per URL.
                                bm = ImageUtils.getBitmap(R.drawable.common_default_avatar_single_normal);
                            }
                        }
                        bmArr.add(bm);
                    }

                    // The load fails only when every URL failed; for example, with 3 URLs of which
                    // 2 failed, the result combines 1 real image with 2 placeholders.
                    if (errorCount == avatars.size()) {
                        callback.onLoadFailed(new RuntimeException("load data all error. " + model));
                        return;
                    }
                    // A null result from combining is reported as a failure below.
                    Bitmap bm = ImageUtils.getCombineBitmaps(bmArr);
                    if (bm != null) {
                        callback.onDataReady(new ByteArrayInputStream(ImageUtils.bitmap2Bytes(bm,
                                Bitmap.CompressFormat.JPEG)));
                    } else {
                        callback.onLoadFailed(new RuntimeException("load data all error. " + model));
                    }
                    return;
                }
            }
            // Reached when the model is null or its URL list is empty.
            callback.onLoadFailed(new RuntimeException("load data error. " + model));
        }
    }
}
