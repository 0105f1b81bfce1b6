// Stand-in for the Tencent location search SDK (com.tencent.lbssearch): finds places by keyword through Android's
// Geocoder (see standin.location.Geocoding); only places inside the search circle are kept, nearest first. The
// answer comes on the main thread; a search without a key fails as the service does.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.location.Geocoding;

public class TencentSearch {

    private final Context context;
    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context, String key, String secretKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.key = key;
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        handler.post(() -> {
            if (key == null || key.isEmpty()) {
                listener.onFailure(311, "key is missing", null);
                return;
            }
            try {
                listener.onSuccess(200, find(param));
            } catch (IOException e) {
                listener.onFailure(-1, e.getMessage(), e);
            }
        });
    }

    private SearchResultObject find(SearchParam param) throws IOException {
        SearchResultObject result = new SearchResultObject();
        result.status = 0;
        result.message = "query ok";
        if (param.getKeyword() == null || param.getKeyword().trim().isEmpty()) {
            return result;
        }
        List<Address> found = Geocoding.named(context, param.getKeyword(), param.getPageSize());
        List<SearchResultObject.SearchResultData> data = new ArrayList<>();
        SearchParam.Nearby boundary = param.getBoundary();
        if (found != null) {
            for (int i = 0; i < found.size(); i++) {
                Address address = found.get(i);
                SearchResultObject.SearchResultData item = new SearchResultObject.SearchResultData();
                item.id = String.valueOf(i);
                item.address = Geocoding.lines(address);
                item.title = address.getFeatureName() != null ? address.getFeatureName() : item.address;
                item.latLng = new LatLng(address.getLatitude(), address.getLongitude());
                if (boundary != null && boundary.getCenter() != null) {
                    float[] metres = new float[1];
                    Location.distanceBetween(boundary.getCenter().getLatitude(), boundary.getCenter().getLongitude(),
                            address.getLatitude(), address.getLongitude(), metres);
                    item.distance = metres[0];
                    if (item.distance > boundary.getRadius()) {
                        continue;
                    }
                }
                data.add(item);
            }
        }
        data.sort(Comparator.comparingDouble(d -> d.distance));
        result.data = data;
        result.count = data.size();
        return result;
    }
}
