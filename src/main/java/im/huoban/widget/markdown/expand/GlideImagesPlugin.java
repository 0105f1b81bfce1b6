package im.huoban.widget.markdown.expand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.commonmark.node.Image;

import java.util.HashMap;
import java.util.Map;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.AsyncDrawableScheduler;
import io.noties.markwon.image.DrawableUtils;
import io.noties.markwon.image.ImageSpanFactory;

/**
 * Loads the images of rendered markdown with Glide: each image's drawable is filled in when its
 * load finishes (the error drawable when it fails) and its request is cancelled when the text
 * is replaced. The text view redraws as images arrive.
 */
public class GlideImagesPlugin extends AbstractMarkwonPlugin {

    private final GlideAsyncDrawableLoader mLoader;

    public static GlideImagesPlugin create(@NonNull Context context) {
        return new GlideImagesPlugin(Glide.with(context));
    }

    private GlideImagesPlugin(@NonNull RequestManager requestManager) {
        mLoader = new GlideAsyncDrawableLoader(requestManager);
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        builder.setFactory(Image.class, new ImageSpanFactory());
    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
        builder.asyncDrawableLoader(mLoader);
    }

    @Override
    public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
        AsyncDrawableScheduler.unschedule(textView);
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        AsyncDrawableScheduler.schedule(textView);
    }

    private static class GlideAsyncDrawableLoader extends AsyncDrawableLoader {

        private final RequestManager mRequestManager;
        private final Map<AsyncDrawable, CustomTarget<Drawable>> mTargets = new HashMap<>(2);

        GlideAsyncDrawableLoader(@NonNull RequestManager requestManager) {
            mRequestManager = requestManager;
        }

        @Override
        public void load(@NonNull AsyncDrawable drawable) {
            AsyncDrawableTarget target = new AsyncDrawableTarget(drawable);
            mTargets.put(drawable, target);
            mRequestManager.load(drawable.getDestination()).into(target);
        }

        @Override
        public void cancel(@NonNull AsyncDrawable drawable) {
            CustomTarget<Drawable> target = mTargets.remove(drawable);
            if (target != null) {
                mRequestManager.clear(target);
            }
        }

        @Nullable
        @Override
        public Drawable placeholder(@NonNull AsyncDrawable drawable) {
            return null;
        }

        private class AsyncDrawableTarget extends CustomTarget<Drawable> {

            private final AsyncDrawable mDrawable;

            AsyncDrawableTarget(@NonNull AsyncDrawable drawable) {
                mDrawable = drawable;
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // A target already cancelled (text replaced) must not touch the drawable.
                if (mTargets.remove(mDrawable) != null && mDrawable.isAttached()) {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(resource);
                    mDrawable.setResult(resource);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (placeholder != null && mDrawable.isAttached()) {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(placeholder);
                    mDrawable.setResult(placeholder);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (mTargets.remove(mDrawable) != null && errorDrawable != null && mDrawable.isAttached()) {
                    DrawableUtils.applyIntrinsicBoundsIfEmpty(errorDrawable);
                    mDrawable.setResult(errorDrawable);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (mDrawable.isAttached()) {
                    mDrawable.clearResult();
                }
            }
        }
    }
}
