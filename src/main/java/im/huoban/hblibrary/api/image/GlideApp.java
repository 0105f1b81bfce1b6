package im.huoban.hblibrary.api.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for image requests that carry the app's Glide setup (HBGlideModule). Glide builds
 * its request managers with GeneratedRequestManagerFactory, so each one is a GlideRequests and
 * every builder it makes is a GlideRequest.
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * The request manager for the context: tied to the activity's lifecycle for an activity
     * context, to the application's otherwise.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
