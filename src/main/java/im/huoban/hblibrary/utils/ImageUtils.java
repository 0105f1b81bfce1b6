package im.huoban.hblibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.CenterImageSpan;

/**
 * Bitmap helpers: decoding, scaling, compressing, saving into the app's image folders, the
 * tiles of a group avatar and the sizes images are shown at in chat.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";
    private static final int JPEG_QUALITY = 100;
    /**
     * Emoji and icons in text are drawn this much larger than the font size.
     */
    private static final float SPAN_SCALE = 1.175f;
    /**
     * Side of a combined group avatar and the gap between its tiles, in pixels.
     */
    private static final int COMBINE_SIZE = 240;
    private static final int COMBINE_GAP = 6;
    private static final int COMBINE_MAX_TILES = 9;

    private ImageUtils() {
        throw new UnsupportedOperationException("can't instantiate ImageUtils");
    }

    /**
     * The resource as a bitmap; drawables that are not bitmaps (vectors, shapes) are drawn at
     * their intrinsic size.
     */
    public static Bitmap getBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.getContext().getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        return drawable2Bitmap(ResourceUtils.getDrawable(resId));
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect old = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] drawable2Bytes(Drawable drawable, Bitmap.CompressFormat format) {
        return bitmap2Bytes(drawable2Bitmap(drawable), format);
    }

    /**
     * Scales to exactly newWidth x newHeight.
     */
    public static Bitmap scale(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        if (isEmptyBitmap(src) || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        Bitmap ret = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        if (recycle && ret != src && !src.isRecycled()) {
            src.recycle();
        }
        return ret;
    }

    /**
     * Scales keeping the aspect ratio so that the longer side becomes maxSize.
     */
    public static Bitmap scale(Bitmap src, int maxSize, boolean recycle) {
        if (isEmptyBitmap(src) || maxSize <= 0) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        float ratio = (float) maxSize / Math.max(width, height);
        return scale(src, Math.max(1, Math.round(width * ratio)), Math.max(1, Math.round(height * ratio)), recycle);
    }

    /**
     * Decodes the file with sub-sampling so that neither side is much above maxSize; a memory
     * friendly way to load large photos.
     */
    public static Bitmap getSmallBitmap(String filePath, int maxSize) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Re-encodes as JPEG at the quality and decodes again.
     */
    public static Bitmap compressByQuality(Bitmap src, int quality, boolean recycle) {
        if (isEmptyBitmap(src)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        return save(src, filePath, format, false);
    }

    /**
     * Writes the bitmap to the file, creating its folder. Returns whether it was written.
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format, boolean recycle) {
        if (isEmptyBitmap(src) || StringUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!FileUtils.createOrExistsDir(file.getParentFile())) {
            return false;
        }
        boolean ok;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            ok = src.compress(format, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "save " + filePath + ": " + e);
            ok = false;
        }
        if (recycle && !src.isRecycled()) {
            src.recycle();
        }
        return ok;
    }

    /**
     * Saves as JPEG under a new name in the private image folder; the path, or null on failure.
     * The bitmap is not recycled.
     */
    public static String writePrivateBitmap(Bitmap bitmap) {
        return writeBitmap(bitmap, FileConfig.getPrivateImagePath(), Bitmap.CompressFormat.JPEG, "jpg");
    }

    public static String writePrivateBitmapPng(Bitmap bitmap) {
        return writeBitmap(bitmap, FileConfig.getPrivateImagePath(), Bitmap.CompressFormat.PNG, "png");
    }

    /**
     * Saves as JPEG under a new name in the public image folder, where the user's saved
     * pictures go; the path, or null on failure.
     */
    public static String writePublicBitmap(Bitmap bitmap) {
        return writeBitmap(bitmap, FileConfig.getPublicImagePath(), Bitmap.CompressFormat.JPEG, "jpg");
    }

    private static String writeBitmap(Bitmap bitmap, String dir, Bitmap.CompressFormat format, String extension) {
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        String path = dir + File.separator + StringUtils.getRandomString() + "." + extension;
        return save(bitmap, path, format) ? path : null;
    }

    /**
     * Whether the file lies in storage private to an app (this one's or another's) outside this
     * app's own image folder: such files can be cleared or become unreadable, so a message keeps
     * its own copy instead.
     */
    public static boolean fileIsPrivatePath(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        String path = new File(filePath).getAbsolutePath();
        if (path.startsWith(FileConfig.getPrivateImagePath() + File.separator)) {
            return false;
        }
        return path.startsWith("/data/data/")
                || path.startsWith("/data/user/")
                || path.contains("/Android/data/")
                || path.startsWith(AppUtils.getContext().getCacheDir().getAbsolutePath());
    }

    /**
     * Copies the file into the private image folder under a new name, keeping its extension;
     * the new path, or the given one when it can't be copied.
     */
    public static String writePrivateFile(String filePath) {
        String extension = FileUtils.getFileExtension(filePath);
        String name = StringUtils.getRandomString() + (StringUtils.isEmpty(extension) ? "" : "." + extension);
        String target = FileConfig.getPrivateImagePath() + File.separator + name;
        return FileUtils.copyFile(filePath, target, null) ? target : filePath;
    }

    /**
     * Group avatar: up to nine tiles on a white square, one tile alone filling it, two to four
     * in a two by two grid, more in a three by three grid, each row centred.
     */
    public static Bitmap getCombineBitmaps(List<Bitmap> bitmaps) {
        if (EmptyUtils.isEmpty(bitmaps)) {
            return null;
        }
        int count = Math.min(bitmaps.size(), COMBINE_MAX_TILES);
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        int tile = (COMBINE_SIZE - COMBINE_GAP * (columns + 1)) / columns;
        Bitmap result = Bitmap.createBitmap(COMBINE_SIZE, COMBINE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = (COMBINE_SIZE - rows * tile - (rows - 1) * COMBINE_GAP) / 2;
        // The first row holds the remainder, so a count of 5 gives 2 on top and 3 below.
        int firstRow = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            int left = (COMBINE_SIZE - inRow * tile - (inRow - 1) * COMBINE_GAP) / 2;
            for (int column = 0; column < inRow; column++, index++) {
                Bitmap bitmap = bitmaps.get(index);
                if (isEmptyBitmap(bitmap)) {
                    continue;
                }
                int x = left + column * (tile + COMBINE_GAP);
                int y = top + row * (tile + COMBINE_GAP);
                canvas.drawBitmap(bitmap, null, new Rect(x, y, x + tile, y + tile), null);
            }
        }
        return result;
    }

    /**
     * A one-char text showing the drawable at the size of text of textSize, centred on the line.
     */
    public static CharSequence getImageSpanDrawable(int resId, float textSize) {
        Drawable drawable = ResourceUtils.getDrawable(resId);
        int size = (int) (textSize * SPAN_SCALE);
        drawable.setBounds(0, 0, size, size);
        SpannableString text = new SpannableString(" ");
        text.setSpan(new CenterImageSpan(drawable), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The size an image of width x height is shown at in a chat bubble: its longer side brought
     * within the bubble's limit, its shorter side kept above a minimum, the ratio otherwise kept.
     */
    public static PictureWidthAndHeight getPictureWidthAndHeight(int width, int height) {
        int max = ConvertUtils.dp2px(150);
        int min = ConvertUtils.dp2px(50);
        if (width <= 0 || height <= 0) {
            return new PictureWidthAndHeight(max, max);
        }
        float ratio = Math.min(1f, (float) max / Math.max(width, height));
        int w = Math.round(width * ratio);
        int h = Math.round(height * ratio);
        return new PictureWidthAndHeight(Math.min(max, Math.max(min, w)), Math.min(max, Math.max(min, h)));
    }

    private static boolean isEmptyBitmap(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    public static class PictureWidthAndHeight {
        private final int width;
        private final int height;

        public PictureWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
