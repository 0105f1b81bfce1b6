package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 位置
 */
public class LocationBody extends NormalBody {

    private String name; // 地点名称
    private String address; // 详细地址
    private float latitude;
    private float longitude;
    /**
     * Metres from the user, filled only by the location pickers; never sent.
     */
    private double distance;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyLocation.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyLocation location = (SocketProtocol.SocketBodyLocation) socketBody;
        setName(location.getName());
        setAddress(location.getAddress());
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyLocation.Builder location = SocketProtocol.SocketBodyLocation.newBuilder();
        location.setName(getName());
        location.setAddress(getAddress());
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        return location;
    }

    @Override
    public String conversationListDescription() {
        return StringUtils.format(R.string.forward_location_text, getName());
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        return StringUtils.getSearchContent(getName(), getAddress());
    }
}
