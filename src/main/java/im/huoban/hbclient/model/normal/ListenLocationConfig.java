/*
 * Holds a location-listen rule: a config id, a range, an in/out type and an optional coordinate,
 * built from the HTTP protocol message by convert. convert passes the type and the coordinate to
 * the nested ListenLocationType and ListenCoordinate converters, which map the matching
 * CommonProtocol values. equals compares all four fields, while hashCode uses only id, range and
 * type; this still agrees with equals because equal objects share those three.
 */
package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.io.Serializable;

public class ListenLocationConfig implements Serializable {

    private int configId;
    private int range;
    private ListenLocationType type;
    private ListenCoordinate coordinate;


    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (null != obj && obj instanceof ListenLocationConfig) {
            ListenLocationConfig config = (ListenLocationConfig)obj;
            // Coordinates are compared only after id, range and type match.
            if (config.getConfigId() == this.getConfigId()
                    && config.getRange() == this.getRange()
                    && config.getType() == this.getType()) {
                // Equal when both coordinates are null, or when the other's coordinate equals this
                // one. A null coordinate here against a non-null one is unequal, because
                // ListenCoordinate.equals rejects null.
                if ((config.getCoordinate() == null && this.getCoordinate() == null)
                        || (config.getCoordinate() != null && config.getCoordinate().equals(this.getCoordinate()))) {
                    equal = true;
                }
            }
        }
        return equal;
    }

    /**
     * Example: configId 5, range 100 and type null give 31*5+100 = 255, then 31*255+0 = 7905; the
     * coordinate plays no part.
     */
    @Override
    public int hashCode() {
        int result = configId;
        result = 31 * result + range;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    /**
     * A null message gives null; otherwise fields are copied, and the type and coordinate go
     * through their nested converters.
     */
    public static ListenLocationConfig convert(HttpProtocol.HttpListenLocationConfig proItem) {
        if (proItem == null) {
            return null;
        }

        ListenLocationConfig item = new ListenLocationConfig();
        item.setConfigId(proItem.getConfigId());
        item.setRange(proItem.getRange());
        item.setType(ListenLocationType.convert(proItem.getType()));
        item.setCoordinate(ListenCoordinate.convert(proItem.getCoordinate()));

        return item;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public ListenLocationType getType() {
        return type;
    }

    public void setType(ListenLocationType type) {
        this.type = type;
    }

    public ListenCoordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(ListenCoordinate coordinate) {
        this.coordinate = coordinate;
    }



    @Override
    public String toString() {
        return "ListenLocationConfig{" +
                "configId=" + configId +
                ", range=" + range +
                ", type=" + type +
                ", coordinate=" + coordinate +
                '}';
    }

    /**
     * A latitude and longitude pair; equals compares both doubles with ==, so values must match
     * exactly to count as equal.
     */
    public static class ListenCoordinate implements Serializable {
        private double latitude;
        private double longitude;

        @Override
        public boolean equals(Object obj) {
            boolean equal = false;
            if (obj != null) {
                if (obj instanceof ListenCoordinate) {
                    ListenCoordinate coordinate = (ListenCoordinate)obj;
                    if (coordinate.getLatitude() == this.getLatitude()
                            && coordinate.getLongitude() == this.getLongitude()) {
                        equal = true;
                    }
                }
            }
            return equal;
        }

        /**
         * Copies latitude and longitude from the protocol coordinate; null in gives null out.
         */
        public static ListenCoordinate convert(CommonProtocol.CommonListenCoordinate proItem) {
            if (proItem == null) {
                return null;
            }

            ListenCoordinate item = new ListenCoordinate();
            item.setLatitude(proItem.getLatitude());
            item.setLongitude(proItem.getLongitude());
            return item;

        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "ListenCoordinate{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }
    }

    /**
     * value holds the number given to each constant and is read only through getValue; convert
     * does not use it.
     */
    public enum ListenLocationType {
        UNDEFINED(0),
        TYPE_IN(1),
        TYPE_OUT(2);

        int value;

        private ListenLocationType(int type) {
            this.value = type;
        }

        /**
         * Maps the two protocol listen types and sends any other value to UNDEFINED; a null
         * argument makes the switch throw NullPointerException.
         */
        public static ListenLocationType convert(CommonProtocol.CommonListenType type) {
            switch (type) {
                case CommonListenTypeIn:
                    return TYPE_IN;
                case CommonListenTypeOut:
                    return TYPE_OUT;
                default:
                    return UNDEFINED;
            }
        }

        public int getValue() {
            return value;
        }
    }
}
