// Stand-in for the Tencent location search SDK (com.tencent.lbssearch): the places a search found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject extends BaseObject {

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public LatLng latLng;
        /** Metres from the centre of the search. */
        public double distance;
    }

    public int count;
    public List<SearchResultData> data = new ArrayList<>();
}
