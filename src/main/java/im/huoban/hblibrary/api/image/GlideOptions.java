package im.huoban.hblibrary.api.image;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type: GlideRequests keeps its defaults as GlideOptions. Overrides
 * only narrow the return type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * Copies every option set on o onto these options.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideOptions apply(@NonNull BaseRequestOptions<?> o) {
        return (GlideOptions) super.apply(o);
    }

    @CheckResult
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }
}
