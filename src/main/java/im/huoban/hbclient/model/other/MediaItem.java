package im.huoban.hbclient.model.other;

import java.io.Serializable;

/**
 * A picture or video picked from the album or taken by the camera: its local file, size and
 * kind, and once uploaded its remote URLs.
 */
public class MediaItem implements Serializable {

    private String path;
    private String thumbPath;
    private String name;
    private String mimeType;
    private long size;
    private int width;
    private int height;
    /**
     * Video length in milliseconds.
     */
    private long duration;
    private long addTime;
    private boolean isImage = true;
    private boolean isGif;
    private String remotePath;
    private String remoteThumbPath;
    private String firstTimeImage;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType == null ? "" : mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public String getRemotePath() {
        return remotePath == null ? "" : remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getRemoteThumbPath() {
        return remoteThumbPath == null ? "" : remoteThumbPath;
    }

    public void setRemoteThumbPath(String remoteThumbPath) {
        this.remoteThumbPath = remoteThumbPath;
    }

    public String getFirstTimeImage() {
        return firstTimeImage == null ? "" : firstTimeImage;
    }

    public void setFirstTimeImage(String firstTimeImage) {
        this.firstTimeImage = firstTimeImage;
    }

    /**
     * Two items are the same media when they point at the same local file.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
