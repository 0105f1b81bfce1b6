/*
 * Glide disk-cache factory that puts the cache in the directory at localPath, capped at
 * diskCacheSize bytes.
 */
package im.huoban.hblibrary.api.image;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public class HBDiskLruCacheFactory extends DiskLruCacheFactory {
    public HBDiskLruCacheFactory(final String localPath, int diskCacheSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                // A new File is built from localPath each time Glide asks for the cache directory.
                return new File(localPath);
            }
        }, diskCacheSize);
    }
}
