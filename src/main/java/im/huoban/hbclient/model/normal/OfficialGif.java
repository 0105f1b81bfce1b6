package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OfficialGif implements Serializable {

    private int orderId;
    private String url;
    private int width;
    private int height;
    private String text;
    private String groupGifIconUrl;

    public OfficialGif() {
    }

    /**
     * The server's GIF groups as lists keyed by the group's icon URL, in the server's order.
     */
    public static Map<String, List<OfficialGif>> httpOfficialGifGroupsToOfficialItems(List<HttpProtocol.HttpOfficialGifGroup> groups) {
        Map<String, List<OfficialGif>> map = new LinkedHashMap<>();
        for (HttpProtocol.HttpOfficialGifGroup group : groups) {
            List<OfficialGif> gifs = new ArrayList<>();
            for (HttpProtocol.HttpOfficialGifItem item : group.getGifsList()) {
                OfficialGif gif = new OfficialGif();
                gif.setOrderId(item.getOrderId());
                gif.setUrl(item.getUrl());
                gif.setWidth(item.getWidth());
                gif.setHeight(item.getHeight());
                gif.setText(item.getText());
                gif.setGroupGifIconUrl(group.getGroupGifIconUrl());
                gifs.add(gif);
            }
            map.put(group.getGroupGifIconUrl(), gifs);
        }
        return map;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGroupGifIconUrl() {
        return groupGifIconUrl == null ? "" : groupGifIconUrl;
    }

    public void setGroupGifIconUrl(String groupGifIconUrl) {
        this.groupGifIconUrl = groupGifIconUrl;
    }
}
