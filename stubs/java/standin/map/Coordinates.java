// Stand-in for the AMap and Tencent map and search SDKs (com.amap.api.maps2d, com.amap.api.services,
// com.tencent.tencentmap.mapsdk.maps), shared by their point classes: two points are equal when both
// coordinates are, compared as Double.compare does.
package standin.map;

public final class Coordinates {

    private Coordinates() {
    }

    public static boolean same(double latitude, double longitude, double otherLatitude, double otherLongitude) {
        return Double.compare(latitude, otherLatitude) == 0 && Double.compare(longitude, otherLongitude) == 0;
    }

    public static int hash(double latitude, double longitude) {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }
}
