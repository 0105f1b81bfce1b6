/*
 * A named folder of media items, keyed by path. Its getters turn a null or empty name or path into
 * an empty string. Two folders are equal when their paths and names match, ignoring case.
 */
package im.huoban.widget.camera;

import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaFolder implements Serializable {
    private String name;
    private String path;
    private ArrayList<MediaItem> images;

    public String getName() {
        return StringUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return StringUtils.isEmpty(path) ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Null for a missing or empty list; the loader sorts items newest first, so this is the newest
     * item.
     */
    public MediaItem getCover() {
        if (images == null || images.size() <= 0) return null;
        return images.get(0);
    }

    public ArrayList<MediaItem> getImages() {
        return images;
    }

    public void setImages(ArrayList<MediaItem> images) {
        this.images = images;
    }

    /**
     * Null gives false; a non-MediaFolder argument throws ClassCastException, which is caught, and
     * the result falls back to identity comparison.
     */
    @Override
    public boolean equals(Object object) {
        try {
            MediaFolder folder = (MediaFolder) object;
            if (folder == null) return false;
            return this.getPath().equalsIgnoreCase(folder.getPath())
                    && this.getName().equalsIgnoreCase(folder.getName());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(object);
    }
}
