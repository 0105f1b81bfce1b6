package im.huoban.hbclient.model.response;

import im.huoban.hbclient.model.normal.RedpacketMyReceived;
import java.io.Serializable;
import java.util.ArrayList;

public class GetMyReceivedRedpacketsResponse implements Serializable {

    private boolean hasMore;
    private ArrayList<RedpacketMyReceived> items;

    public GetMyReceivedRedpacketsResponse() {
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public ArrayList<RedpacketMyReceived> getItems() {
        return items;
    }

    public void setItems(ArrayList<RedpacketMyReceived> items) {
        this.items = items;
    }
}
