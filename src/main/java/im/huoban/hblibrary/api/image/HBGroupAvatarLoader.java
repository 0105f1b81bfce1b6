/*
 * Glide model loader that turns a HBGroupAvatar into load data served by HBGroupAvatarFetcher.
 * Loaders built by the nested Factory share one model cache of up to 50 entries, so a model equal
 * to one already cached is replaced by the cached instance before the fetcher is created.
 */
package im.huoban.hblibrary.api.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.ByteArrayInputStream;

public class HBGroupAvatarLoader implements ModelLoader<HBGroupAvatar, ByteArrayInputStream> {

    private final ModelCache<HBGroupAvatar, HBGroupAvatar> mModelCache;

    public HBGroupAvatarLoader() {
        // Without a cache, each request uses the model exactly as passed.
        this(null);
    }

    public HBGroupAvatarLoader(ModelCache<HBGroupAvatar, HBGroupAvatar> modelCache) {
        this.mModelCache = modelCache;
    }

    @Override
    public LoadData<ByteArrayInputStream> buildLoadData(HBGroupAvatar model, int width, int height,
                                                        Options options) {
        HBGroupAvatar avatar = model;
        if (mModelCache != null) {
            // Width and height are fixed at 0, so lookups are keyed by the model alone, whatever
            // size is requested.
            avatar = mModelCache.get(model, 0, 0);
            if (avatar == null) {
                mModelCache.put(model, 0, 0, model);
                avatar = model;
            }
        }
        // The chosen avatar is both the source key and the fetcher's model.
        return new LoadData<>(avatar, new HBGroupAvatarFetcher(avatar));
    }

    @Override
    public boolean handles(HBGroupAvatar model) {
        // Claims every model of this type.
        return true;
    }

    /**
     * Factory for {@link HBGroupAvatarLoader}s sharing one model cache.
     */
    public static class Factory implements ModelLoaderFactory<HBGroupAvatar, ByteArrayInputStream> {

        /**
         * One cache per factory, shared by all loaders that factory builds.
         */
        private final ModelCache<HBGroupAvatar, HBGroupAvatar> mModelCache =
                new ModelCache<>(50);

        @Override
        public ModelLoader<HBGroupAvatar, ByteArrayInputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HBGroupAvatarLoader(mModelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
