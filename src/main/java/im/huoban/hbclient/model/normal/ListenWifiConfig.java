/*
 * Holds a Wi-Fi listen rule: a config id, a network name, an address and a connect or disconnect
 * type. convert builds it from the HTTP protocol message and maps the type through the nested
 * ListenWIFIType converter. equals compares all four fields, and hashCode uses only id and type,
 * which stays consistent with equals.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.Serializable;

public class ListenWifiConfig implements Serializable {

    private int configId;
    private String name;
    private String address;
    private ListenWIFIType wifiType;

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && obj instanceof ListenWifiConfig) {
            ListenWifiConfig config = (ListenWifiConfig)obj;
            // Name and address are compared with StringUtils.isEquals, and the type by identity,
            // since enum constants are unique.
            if (config.getConfigId() == this.getConfigId()
                    && StringUtils.isEquals(config.getName(), this.getName())
                    && StringUtils.isEquals(config.getAddress(), this.getAddress())
                    && (config.getWifiType() == this.getWifiType())) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Example: configId 3 with type null gives 31*3+0 = 93; name and address do not affect the
        // hash.
        return 31 * configId + (wifiType != null ? wifiType.hashCode() : 0);
    }

    /**
     * A null message gives null; otherwise the fields are copied and the protocol type is
     * converted.
     */
    public static ListenWifiConfig convert(HttpProtocol.HttpListenWifiConfig proItem) {
        if (proItem == null) {
            return null;
        }

        ListenWifiConfig item = new ListenWifiConfig();
        item.setConfigId(proItem.getConfigId());
        item.setName(proItem.getName());
        item.setAddress(proItem.getAddress());
        item.setWifiType(ListenWIFIType.convert(proItem.getWifiType()));

        return item;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ListenWIFIType getWifiType() {
        return wifiType;
    }

    public void setWifiType(ListenWIFIType wifiType) {
        this.wifiType = wifiType;
    }

    @Override
    public String toString() {
        return "ListenWifiConfig{" +
                "configId=" + configId +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", wifiType=" + wifiType +
                '}';
    }

    public enum ListenWIFIType {
        UNDEFINED,
        WIFI_TYPE_CONNECT,
        WIFI_TYPE_DISCONNECT;

        /**
         * Connect and disconnect map across; any other protocol value becomes UNDEFINED, and a
         * null argument makes the switch throw NullPointerException.
         */
        public static ListenWIFIType convert(CommonProtocol.CommonListenWIFIType type) {
            switch (type) {
                case CommonListenWIFITypeConnect:
                    return WIFI_TYPE_CONNECT;
                case CommonListenWIFITypeDisconnect:
                    return WIFI_TYPE_DISCONNECT;
                default:
                    return UNDEFINED;
            }
        }
    }
}
