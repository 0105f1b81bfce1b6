/*
 * Sets up Glide for the app: a fixed 250 MB disk cache at the private image path, a memory cache
 * and bitmap pool 1.2 times the device defaults, and default requests that cache only source data,
 * decode to ARGB_8888 and apply no transformations. It also registers an SVG decoder and
 * transcoder so SVG streams can load as PictureDrawable. Glide calls both methods while it
 * initializes.
 */
package im.huoban.hblibrary.api.image;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.caverock.androidsvg.SVG;

import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.svg.SvgDecoder;
import im.huoban.hblibrary.api.image.svg.SvgDrawableTranscoder;

import java.io.InputStream;

@GlideModule
public class HBGlideModule extends AppGlideModule {

    private static final int MEMORY_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .build();
        // Device-based defaults in bytes; a default of 20 MB, for example, becomes 24 MB after
        // scaling.
        double memoryCacheSize = calculator.getMemoryCacheSize();
        double bitmapPoolSize = calculator.getBitmapPoolSize();
        // 设置本地缓存固定大小
        builder.setDiskCache(new HBDiskLruCacheFactory(FileConfig.getPrivateImagePath(), 250 * 1024 * 1024));
        // 内存缓存和 Bitmap 池在默认计算值的基础上扩大 1.2 倍
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * memoryCacheSize)));
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * bitmapPoolSize)));

        // With only the fetched bytes on disk, each load from the disk cache decodes and resizes
        // again.
        RequestOptions options = new RequestOptions();
        // 只缓存原始数据
        options.diskCacheStrategy(DiskCacheStrategy.DATA);
        // 解码位图使用 ARGB_8888
        options.format(DecodeFormat.PREFER_ARGB_8888);
        // 禁用变换
        options.dontTransform();
        builder.setDefaultRequestOptions(options);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The decoder turns an InputStream into an SVG and is appended after existing decoders,
        // and the transcoder turns an SVG into a PictureDrawable, so requests typed as
        // PictureDrawable can load SVG sources.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }
}
