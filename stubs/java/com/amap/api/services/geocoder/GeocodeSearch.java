// Stand-in for the AMap search SDK (com.amap.api.services): names a point from Android's Geocoder (see
// standin.location.Geocoding). The answer comes on the main thread; a point the Geocoder knows nothing
// about is answered with its coordinates as the address and no places.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.location.Geocoding;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final int MAX_PLACES = 20;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        handler.post(() -> {
            int code = Places.CODE_SUCCESS;
            RegeocodeResult result = null;
            try {
                result = new RegeocodeResult(query, getFromLocation(query));
            } catch (IOException e) {
                code = Places.CODE_SERVICE_ERROR;
            }
            if (listener != null) {
                listener.onRegeocodeSearched(result, code);
            }
        });
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws IOException {
        LatLonPoint point = query.getPoint();
        boolean withPlaces = "all".equals(query.getExtensions());
        List<Address> found = Geocoding.near(context, point.getLatitude(), point.getLongitude(),
                withPlaces ? MAX_PLACES : 1);
        RegeocodeAddress address = new RegeocodeAddress();
        if (found.isEmpty()) {
            address.setFormatAddress(String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude()));
            return address;
        }
        Address first = found.get(0);
        address.setFormatAddress(Geocoding.lines(first));
        address.setProvince(first.getAdminArea());
        address.setCity(first.getLocality());
        address.setDistrict(first.getSubLocality());
        if (withPlaces) {
            List<PoiItem> pois = new ArrayList<>();
            for (int i = 0; i < found.size(); i++) {
                pois.add(Places.toPoi(found.get(i), i));
            }
            address.setPois(pois);
        }
        return address;
    }
}
