package im.huoban.hblibrary.playerkit.sdk;

import android.content.Context;

import im.huoban.hblibrary.playerkit.sdk.model.SDKOptions;
import im.huoban.hblibrary.playerkit.sdk.model.VideoOptions;

/**
 * Makes the players of live streams and recordings.
 */
public class PlayerManager {
    private static SDKOptions sOptions;

    private PlayerManager() {
        throw new UnsupportedOperationException("can't instantiate PlayerManager");
    }

    /**
     * Sets the kit up; later calls keep the first options.
     */
    public static synchronized void init(Context context, SDKOptions options) {
        if (sOptions == null) {
            sOptions = options == null ? new SDKOptions() : options;
        }
    }

    public static LivePlayer buildLivePlayer(Context context, String url, VideoOptions options) {
        return new LivePlayerImpl(context, url, options);
    }

    public static VodPlayer buildVodPlayer(Context context, String url, VideoOptions options) {
        return new VodPlayerImpl(context, url, options);
    }
}
