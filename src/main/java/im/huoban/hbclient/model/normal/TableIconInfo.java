package im.huoban.hbclient.model.normal;

import java.io.Serializable;

public class TableIconInfo implements Serializable {

    private String id;
    private String color;
    private String rgb;

    public TableIconInfo() {
    }

    public TableIconInfo(String id, String color, String rgb) {
        this.id = id;
        this.color = color;
        this.rgb = rgb;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColor() {
        return color == null ? "" : color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getRgb() {
        return rgb == null ? "" : rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }
}
