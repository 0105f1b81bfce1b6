package im.huoban.widget.camera.largeimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import im.huoban.widget.camera.largeimage.factory.BitmapDecoderFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a large image by blocks. A region decoder is made from the factory off the main thread,
 * the whole image is decoded once at a low resolution as the background, and the blocks of the
 * visible part are decoded at the resolution the current scale needs and kept in a memory cache.
 * Every result is reported on the main thread to the OnImageLoadListener.
 */
public class BlockImageLoader {

    /**
     * Side of a decoded block in bitmap pixels.
     */
    private static final int BLOCK_SIZE = 512;
    /**
     * The low-resolution whole image is at most this long on its longer side.
     */
    private static final int THUMBNAIL_SIZE = 1024;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "BlockImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mBlockCache;
    private final OnImageLoadListener mListener;
    /**
     * The image being loaded; a task whose image is no longer this one drops its result.
     */
    private ImageData mData;

    public BlockImageLoader(OnImageLoadListener listener) {
        this.mListener = listener;
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 64L * 1024 * 1024);
        mBlockCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Starts loading the image the factory decodes; an image loaded before is dropped.
     */
    public void load(BitmapDecoderFactory factory) {
        stopLoad();
        final ImageData data = new ImageData();
        mData = data;
        EXECUTOR.execute(() -> {
            BitmapRegionDecoder decoder = null;
            try {
                decoder = factory.made();
                if (decoder == null) {
                    throw new IllegalStateException("no decoder for the image");
                }
                final BitmapRegionDecoder madeDecoder = decoder;
                final int width = decoder.getWidth();
                final int height = decoder.getHeight();
                mMainHandler.post(() -> {
                    if (mData != data) {
                        EXECUTOR.execute(madeDecoder::recycle);
                        return;
                    }
                    data.decoder = madeDecoder;
                    data.width = width;
                    data.height = height;
                    if (mListener != null) {
                        mListener.onLoadImageSize(width, height);
                    }
                });

                int sampleSize = 1;
                while (Math.max(width, height) / sampleSize > THUMBNAIL_SIZE) {
                    sampleSize *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                final Bitmap thumbnail = decoder.decodeRegion(new Rect(0, 0, width, height), options);
                final int thumbnailSampleSize = sampleSize;
                mMainHandler.post(() -> {
                    if (mData != data || thumbnail == null) {
                        return;
                    }
                    data.thumbnail = thumbnail;
                    data.thumbnailSampleSize = thumbnailSampleSize;
                    if (mListener != null) {
                        mListener.onBlockImageLoadFinished();
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
                final Exception error = e instanceof Exception ? (Exception) e : new Exception(e);
                mMainHandler.post(() -> {
                    if (mData == data && mListener != null) {
                        mListener.onLoadFail(error);
                    }
                });
            }
        });
    }

    /**
     * Drops the image: running tasks discard their results and the decoder is released.
     */
    public void stopLoad() {
        ImageData data = mData;
        mData = null;
        mBlockCache.evictAll();
        if (data != null && data.decoder != null) {
            BitmapRegionDecoder decoder = data.decoder;
            data.decoder = null;
            EXECUTOR.execute(decoder::recycle);
        }
    }

    /**
     * true once the size of the image is known.
     */
    public boolean hasLoad() {
        return mData != null && mData.width > 0 && mData.height > 0;
    }

    public int getWidth() {
        return mData == null ? 0 : mData.width;
    }

    public int getHeight() {
        return mData == null ? 0 : mData.height;
    }

    /**
     * What to draw for the visible part of the image: the low-resolution whole image first, then
     * the blocks at the resolution that scale (view pixels per image pixel) needs. Missing blocks
     * are decoded in the background and reported through onBlockImageLoadFinished.
     *
     * @param scale       view pixels per image pixel
     * @param visibleRect the visible part in image pixels
     */
    List<DrawData> getDrawData(float scale, Rect visibleRect) {
        List<DrawData> drawDataList = new ArrayList<>();
        ImageData data = mData;
        if (data == null || data.decoder == null) {
            return drawDataList;
        }
        if (data.thumbnail != null) {
            drawDataList.add(new DrawData(data.thumbnail,
                    new Rect(0, 0, data.thumbnail.getWidth(), data.thumbnail.getHeight()),
                    new Rect(0, 0, data.width, data.height)));
        }
        int sampleSize = getSampleSize(scale);
        data.sampleSize = sampleSize;
        Rect visible = new Rect(visibleRect);
        if (!visible.intersect(0, 0, data.width, data.height)) {
            return drawDataList;
        }
        data.visibleRect = visible;
        // The whole image at this resolution is no better than the background: no blocks.
        if (data.thumbnail != null && sampleSize >= data.thumbnailSampleSize) {
            return drawDataList;
        }
        int blockImageSize = BLOCK_SIZE * sampleSize;
        int startRow = visible.top / blockImageSize;
        int endRow = (visible.bottom - 1) / blockImageSize;
        int startColumn = visible.left / blockImageSize;
        int endColumn = (visible.right - 1) / blockImageSize;
        for (int row = startRow; row <= endRow; row++) {
            for (int column = startColumn; column <= endColumn; column++) {
                Rect imageRect = new Rect(column * blockImageSize, row * blockImageSize,
                        Math.min((column + 1) * blockImageSize, data.width),
                        Math.min((row + 1) * blockImageSize, data.height));
                String key = sampleSize + "-" + row + "-" + column;
                Bitmap bitmap = mBlockCache.get(key);
                if (bitmap != null) {
                    drawDataList.add(new DrawData(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect));
                } else if (data.pending.add(key)) {
                    decodeBlock(data, key, sampleSize, imageRect);
                }
            }
        }
        return drawDataList;
    }

    private void decodeBlock(final ImageData data, final String key, final int sampleSize, final Rect imageRect) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            // A block the view has scrolled or zoomed away from before its turn is skipped.
            Rect visible = data.visibleRect;
            BitmapRegionDecoder decoder = data.decoder;
            if (mData == data && decoder != null && data.sampleSize == sampleSize
                    && visible != null && Rect.intersects(visible, imageRect)) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    bitmap = decoder.decodeRegion(imageRect, options);
                } catch (Exception | OutOfMemoryError e) {
                    // A recycled decoder or a failed block leaves the background showing there.
                    bitmap = null;
                }
            }
            final Bitmap block = bitmap;
            mMainHandler.post(() -> {
                data.pending.remove(key);
                if (mData == data && block != null) {
                    mBlockCache.put(key, block);
                    if (mListener != null) {
                        mListener.onBlockImageLoadFinished();
                    }
                }
            });
        });
    }

    /**
     * The largest power of two not above 1 / scale, at least 1.
     */
    private static int getSampleSize(float scale) {
        int sampleSize = 1;
        while (scale > 0 && sampleSize * 2 <= 1 / scale) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public interface OnImageLoadListener {
        /**
         * A part of the image (the background or a block) is ready to draw.
         */
        void onBlockImageLoadFinished();

        void onLoadImageSize(int width, int height);

        void onLoadFail(Exception e);
    }

    /**
     * A bitmap, the part of it to draw and where that goes in image pixels.
     */
    static class DrawData {
        final Bitmap bitmap;
        final Rect srcRect;
        final Rect imageRect;

        DrawData(Bitmap bitmap, Rect srcRect, Rect imageRect) {
            this.bitmap = bitmap;
            this.srcRect = srcRect;
            this.imageRect = imageRect;
        }
    }

    private static class ImageData {
        volatile BitmapRegionDecoder decoder;
        int width;
        int height;
        Bitmap thumbnail;
        int thumbnailSampleSize;
        volatile int sampleSize;
        volatile Rect visibleRect;
        /**
         * Keys of the blocks queued or being decoded; touched on the main thread only.
         */
        final Set<String> pending = new HashSet<>();
    }
}
