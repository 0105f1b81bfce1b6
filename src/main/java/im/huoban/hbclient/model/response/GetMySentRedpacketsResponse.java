package im.huoban.hbclient.model.response;

import im.huoban.hbclient.model.normal.RedpacketMySented;
import java.io.Serializable;
import java.util.ArrayList;

public class GetMySentRedpacketsResponse implements Serializable {

    private boolean hasMore;
    private ArrayList<RedpacketMySented> items;

    public GetMySentRedpacketsResponse() {
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public ArrayList<RedpacketMySented> getItems() {
        return items;
    }

    public void setItems(ArrayList<RedpacketMySented> items) {
        this.items = items;
    }
}
