// Stand-in for the AMap search SDK (com.amap.api.services): finds places by keyword through Android's
// Geocoder (see standin.location.Geocoding); the answer comes on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import standin.location.Geocoding;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Pages count from 1, as in AMap; 0 asks for the first page too.
         */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query other = (Query) o;
            return Objects.equals(queryString, other.queryString) && Objects.equals(category, other.category)
                    && Objects.equals(city, other.city) && pageSize == other.pageSize
                    && pageNum == other.pageNum;
        }

        @Override
        public int hashCode() {
            return Objects.hash(queryString, category, city, pageSize, pageNum);
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query asked = query;
        handler.post(() -> {
            int code = Places.CODE_SUCCESS;
            PoiResult result = null;
            try {
                result = searchPOI(asked);
            } catch (IOException e) {
                code = Places.CODE_SERVICE_ERROR;
            }
            if (listener != null) {
                listener.onPoiSearched(result, code);
            }
        });
    }

    private PoiResult searchPOI(Query asked) throws IOException {
        List<PoiItem> items = new ArrayList<>();
        if (asked.getQueryString() != null && !asked.getQueryString().trim().isEmpty()) {
            // The geocoder has no paging: ask for everything up to the end of the page and keep the
            // page's slice.
            int first = (Math.max(asked.getPageNum(), 1) - 1) * asked.getPageSize();
            List<Address> found = Geocoding.named(context, asked.getQueryString(), first + asked.getPageSize());
            for (int i = first; i < found.size(); i++) {
                items.add(Places.toPoi(found.get(i), i));
            }
        }
        return new PoiResult(asked, items);
    }
}
