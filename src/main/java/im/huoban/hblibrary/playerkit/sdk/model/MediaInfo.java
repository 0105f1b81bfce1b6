package im.huoban.hblibrary.playerkit.sdk.model;

/**
 * What a player found out about its source once prepared.
 */
public class MediaInfo {
    private final String url;
    private final long duration;
    private final int videoWidth;
    private final int videoHeight;

    public MediaInfo(String url, long duration, int videoWidth, int videoHeight) {
        this.url = url;
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public String toString() {
        return "MediaInfo{url='" + url + "', duration=" + duration + ", videoWidth=" + videoWidth
                + ", videoHeight=" + videoHeight + "}";
    }
}
