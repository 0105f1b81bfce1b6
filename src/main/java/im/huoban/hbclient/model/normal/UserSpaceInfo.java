/*
 * Holds a space's details: id, name, the ids of its tables, cover colors, cover image and crop,
 * and the company's id and name. The nested cover types only expose public fields and carry no
 * logic. Every type here implements Serializable, so a whole UserSpaceInfo can go through Java
 * serialization.
 */
package im.huoban.hbclient.model.normal;

import java.io.Serializable;
import java.util.List;

/**
 * @description:空间信息
 */

public class UserSpaceInfo implements Serializable {

    private long spaceId;

    private String name;

    /**
     * Java serialization of this object also needs the list object held here to be serializable.
     */
    private List<Long> tableIds;

    private String coverBackgroundColor;

    private String coverNameColor;

    private CoverImage coverImage;

    private CoverCrop coverCrop;

    private long companyId;

    private String companyName;

    public long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getTableIds() {
        return tableIds;
    }

    public void setTableIds(List<Long> tableIds) {
        this.tableIds = tableIds;
    }

    public String getCoverNameColor() {
        return coverNameColor;
    }

    public void setCoverNameColor(String coverNameColor) {
        this.coverNameColor = coverNameColor;
    }

    public String getCoverBackgroundColor() {
        return coverBackgroundColor;
    }

    public void setCoverBackgroundColor(String coverBackgroundColor) {
        this.coverBackgroundColor = coverBackgroundColor;
    }

    public CoverImage getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(CoverImage coverImage) {
        this.coverImage = coverImage;
    }

    public CoverCrop getCoverCrop() {
        return coverCrop;
    }

    public void setCoverCrop(CoverCrop coverCrop) {
        this.coverCrop = coverCrop;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    /**
     * A null company name reads as an empty string, while the other string getters return null as
     * stored.
     */
    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Public fields named in snake_case are read and written directly. The image's links sit in
     * the nested ImageLink.
     */
    public static class CoverImage implements Serializable {
        public String file_id;
        public String created_on;
        public String name;
        public String ref_id;
        public String ref_type;
        public String size;
        public ImageLink link;
    }

    public static class ImageLink implements Serializable {
        public String source;
        public String square;
    }

    /**
     * Crop rectangle as integer x, y, width and height plus a float scale; all fields are 0 until
     * set.
     */
    public static class CoverCrop implements Serializable {
        public int x;
        public int y;
        public int width;
        public int height;
        public float scale;
    }
}
