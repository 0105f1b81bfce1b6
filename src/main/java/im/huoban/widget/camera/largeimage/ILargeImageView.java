package im.huoban.widget.camera.largeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import im.huoban.widget.camera.largeimage.factory.BitmapDecoderFactory;

/**
 * A view that shows a possibly large image with a scale. The image comes from a drawable, bitmap,
 * resource or region-decoder factory.
 */
public interface ILargeImageView {
    /**
     * 设置放大缩小的比例
     *
     * @param scale 放大
     */
    void setScale(float scale);

    /**
     * 获取放大缩小的比例
     *
     * @return 放大缩小的比例
     */
    float getScale();

    /**
     * @param drawable 图片Drawable
     */
    void setImage(Drawable drawable);

    /**
     * @param bitmap 图片Bitmap
     */
    void setImage(Bitmap bitmap);

    /**
     * @param resId 图片id
     */
    void setImage(int resId);

    /**
     * @param factory 图片解码工厂
     */
    void setImage(BitmapDecoderFactory factory);

    /**
     * @param factory          图片解码工厂
     * @param placeholderResId 缺省图
     */
    void setImage(BitmapDecoderFactory factory, Drawable placeholderResId);

    int getImageWidth();

    int getImageHeight();

    boolean hasLoad();

    void reset();

    /**
     * 设置缺省图
     *
     * @param placeholderResId 缺省图的Drawable
     */
    void setImageDrawable(Drawable placeholderResId);

    /**
     * Load results are reported through BlockImageLoader's listener type.
     */
    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener onImageLoadListener);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();
}
