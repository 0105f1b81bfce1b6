/*
 * Lets the user pick a location on a 2D AMap map and returns it to the calling activity. The map
 * centres on the device fix. Each time the camera settles, a reverse geocode of the centre fills
 * nearList with that address followed by nearby points of interest. Tapping the title's right text
 * returns the selected entry through setResult. A full-screen search view runs keyword POI
 * searches scoped to the current city code, and choosing a result moves the camera and re-geocodes
 * with that result placed first. The flags canGeoCodeSearch, addSearchItem and
 * addSearchItemNeedSearch match camera moves to the asynchronous geocode callbacks.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.adapter.LocationAdapter;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location source, location callback, camera listener, search callback and
 * editor-action handler, so every SDK and search-box event lands in this one instance and shares
 * its fields.
 */
public class LocationActivity extends BaseCompatActivity implements
        LocationSource, AMapLocationListener,
        View.OnClickListener,
        AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener,
        TextView.OnEditorActionListener {

    /**
     * Intent extra key under which the chosen LocationBody is put in the result data.
     */
    public static String A_MAP_LOCATION = "A_MAP_LOCATION";

    /**
     * Result code passed to setResult only when an entry is actually returned; finishing without a
     * selection leaves the default result.
     */
    public static int RESULT_CODE_LOCATION_SELECTED = 0x01111111;

    private ImageView mIvLocation;
    private ImageView mIvCenterLocation;

    private View mProgress;
    private RecyclerView mRvAddresses;
    private MapView mMapView;

    /**
     * Supplied by the map through activate and cleared in deactivate; onLocationChanged ignores
     * fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMap aMap;
    private String mCityCode;
    /**
     * Backing list of the address adapter. Index 0 is the map-centre address or the picked search
     * item, followed by nearby POIs; sendMapMessage reads the selected index from it.
     */
    private List<LocationBody> nearList = new ArrayList<>();
    private LocationAdapter locationAdapter;

    /**
     * Read from the "check_safe_password" extra; it switches the search view and the send text to
     * the darker colour set.
     */
    private boolean isPrivate;

    /**
     * Starts the picker for a result with REQUEST_CODE_LOCATION; the destroy seconds go into the
     * intent only when isPrivate is true.
     */
    public static void create(Activity context, int destroySecond, boolean isPrivate) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate) {
            intent.putExtra("conversation_destroy", destroySecond);
        }
        context.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must be read before initView, which picks the initial send-text colour from this flag.
        isPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        initView();
        initTitleListener();
        if (isPrivate) {
            mFssvSearchView.setBlackStyle();
        }
    }

    private void initTitleListener() {
        getActionBarView().setOnSearchViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFssvSearchView.openSearchView();
            }
        });

        // Opening the search view hides the location panel and empties old results; closing it
        // restores the panel and hides the search result frame.
        mFssvSearchView.setOnCloseChangeListener(new FullScreenSearchView.OnCloseChangeListener() {
            @Override
            public void onChange(boolean isClose) {
                getActionBarView().setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
                mFssvSearchView.clearQuery();
                if (!isClose) {
                    mLLLocation.setVisibility(View.GONE);
                    mRlPoiNoResult.setVisibility(View.GONE);
                    mProgressBarSearch.setVisibility(View.GONE);
                    mRvSearchResult.setVisibility(View.VISIBLE);
                    mFlSearchResult.setVisibility(View.VISIBLE);
                    if (resultAdapter != null) {
                        searchResultList.clear();
                        resultAdapter.notifyDataSetChanged();
                    }
                } else {
                    mLLLocation.setVisibility(View.VISIBLE);
                    mFlSearchResult.setVisibility(View.GONE);
                    mProgressBarSearch.setVisibility(View.GONE);
                }
            }
        });

        // Every text change starts a fresh search; onPoiSearched drops replies whose key no longer
        // matches the current query.
        mFssvSearchView.addTextChangedListener(new DefaultTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchPOI();
            }
        });

        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMapMessage();
            }
        });
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFssvSearchView.setOnEditorActionListener(this);
        mIvLocation.setOnClickListener(this);
    }

    @Override
    protected int getTitleViewIndex() {
        return 1;
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    /**
     * The send text starts disabled and grey; only a successful reverse geocode enables it.
     */
    protected void initView() {
        // The search view has to be found here, because initTitleListener, run after initView,
        // registers its listeners on it.
        mFssvSearchView = findViewById(R.id.fssv_search_view);
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(getString(R.string.location_search));
        mFssvSearchView.setBackgroundResource(R.color.transparent);
        setTitle(getString(R.string.location_title));
        getActionBarView().setSearchVisibility(View.VISIBLE);
        getActionBarView().showRightText();
        getActionBarView().getTvRight().setEnabled(false);
        if(isPrivate) {
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_404040));
        }else{
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_cccccc));
        }
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
        mIvCenterLocation = (ImageView) findViewById(R.id.iv_center_location);
        initMapView();
        mRvAddresses = (RecyclerView) findViewById(R.id.rv_addresses);
        mProgress = findViewById(R.id.fl_progress);

        mFlSearchResult = findViewById(R.id.fl_search_result);
        mRvSearchResult = findViewById(R.id.rv_search_result);
        mLLLocation = findViewById(R.id.ll_location);

        mRlGeoNoResult = findViewById(R.id.rl_geo_no_result);
        mRlGeoNoResult.setVisibility(View.GONE);

        mRlPoiNoResult = findViewById(R.id.rl_poi_no_result);
        mRlPoiNoResult.setVisibility(View.GONE);
    }

    /**
     * The map is configured only while aMap is null. Registering this activity as the location
     * source lets the map drive activate and deactivate once the my-location layer is enabled.
     */
    private void initMapView() {
        mMapView = ((MapView) findViewById(R.id.map_view));
        // Null is passed instead of saved state, so the map does not restore what
        // onSaveInstanceState stored.
        mMapView.onCreate(null);
        if (aMap == null) {
            aMap = mMapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(
                    R.drawable.location_icon_blue_round_normal));
            aMap.setLocationSource(this);
            aMap.setOnCameraChangeListener(this);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setScaleControlsEnabled(false);
            // Sets zoom level 16 before any fix; later location callbacks change only the centre,
            // not the zoom.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
        }
        // The geocoder is recreated on every call, outside the aMap null check.
        mGeoCodeSearch = new GeocodeSearch(this);
        mGeoCodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_location;
    }

    /**
     * Creates the client only once, in high-accuracy mode; startLocation begins delivering fixes
     * to onLocationChanged.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(locationClientOption);
            mLocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and nulls it, so a later activate builds a new one;
     * setMyLocation does nothing while it is null.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * True until a successful fix recentres the map. setMyLocation sets it again, so only the next
     * fix moves the camera and later fixes just update the location marker.
     */
    private boolean mapCanMove = true;

    /**
     * Error code 0 counts as success: the fix is forwarded to the map and its city code is kept
     * for POI searches. Any other code shows a toast suggesting the location permission be
     * checked.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                // Scopes setPoiSearch to this city; before the first fix it is still null.
                mCityCode = amapLocation.getCityCode();
                if (mapCanMove) {
                    mapCanMove = false;
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                            amapLocation.getLatitude(), amapLocation.getLongitude())));
                }
            } else {
                AppToast.toastMsg("定位失败，可能是定位权限未开启，请检查定位权限");
            }
        }
    }

    private String searchPOIKey;

    private PoiSearch.Query mPoiQuery;
    private boolean addSearchItem;
    private boolean addSearchItemNeedSearch;
    private int mCurrentResultPage = 0;
    private LocationBody searchItemModel;
    private LatLonPoint latLonPoint;
    private PoiSearch mPoiSearch;
    private GeocodeSearch mGeoCodeSearch;

    /**
     * Builds a keyword query with an empty type filter in mCityCode, 20 results per page at
     * mCurrentResultPage. The PoiSearch is created once and then given each new query, so one
     * listener serves all searches. mPoiQuery is kept so onPoiSearched can match replies to it.
     */
    private void setPoiSearch(String query) {
        mPoiQuery = new PoiSearch.Query(query, "", mCityCode);
        mPoiQuery.setPageSize(20);
        mPoiQuery.setPageNum(mCurrentResultPage);
        if (mPoiSearch == null) {
            mPoiSearch = new PoiSearch(this, mPoiQuery);
            mPoiSearch.setOnPoiSearchListener(this);
        } else {
            mPoiSearch.setQuery(mPoiQuery);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                setMyLocation();
                break;
        }
    }

    /**
     * Returns the nearList entry at the adapter's selected index when the list is non-empty;
     * otherwise it finishes without result data.
     */
    private void sendMapMessage() {
        if (nearList.size() > 0 && locationAdapter != null) {
            Intent intent = new Intent();
            intent.putExtra(A_MAP_LOCATION, nearList.get(locationAdapter.getSelectedPosition()));
            setResult(RESULT_CODE_LOCATION_SELECTED, intent);
        }
        finish();
    }

    /**
     * Re-arms mapCanMove and restarts the client so the next fix recentres the map; before
     * activate it has no effect.
     */
    private void setMyLocation() {
        if (mLocationClient != null) {
            mapCanMove = true;
            mLocationClient.startLocation();
        }
    }

    /**
     * Makes onCameraChangeFinish ignore the first settle it receives.
     */
    private boolean isFirstJump = true;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Each settle after the first bounces the centre pin. A list tap sets canGeoCodeSearch false,
     * so the move it causes keeps the selection and skips the geocode; the flag is then reset. A
     * search pick has already started its own geocode and set addSearchItemNeedSearch, so its
     * settle resets the selection to 0 but skips a second geocode. Example: tap item 3, then the
     * settle only bounces the pin and item 3 stays selected; the next drag geocodes normally.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (isFirstJump) {
            isFirstJump = false;
        } else {
            jump();
            if (canGeoCodeSearch) {
                if (locationAdapter != null) {
                    locationAdapter.setSelectedPosition(0);
                    mRvAddresses.smoothScrollToPosition(0);
                }
                if(!addSearchItemNeedSearch) {
                    geoCodeSearch(new LatLonPoint(cameraPosition.target.latitude,
                            cameraPosition.target.longitude));
                }
                addSearchItemNeedSearch = false;
            }
            canGeoCodeSearch = true;
        }

    }

    /**
     * Moves the pin 35 pixels up over 300 ms and back once (repeat count 1 with REVERSE), a 600 ms
     * bounce.
     */
    private void jump() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -35);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        mIvCenterLocation.startAnimation(animation);
    }

    /**
     * False only between an address-list tap and the camera settle it causes.
     */
    private boolean canGeoCodeSearch = true;

    /**
     * Only code 1000 with a formatted address counts as success. nearList is rebuilt with the
     * picked search item (if addSearchItem) or the centre address at latLonPoint first, then each
     * returned POI. Selection goes to 0 and send is enabled. Every failure path shows the
     * no-result panel, hides progress and leaves send disabled.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                LocationBody center = new LocationBody();
                RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                center.setName(address.getFormatAddress());
                center.setAddress(address.getFormatAddress());
                // Coordinates come from the point saved by geoCodeSearch, not from the result, and
                // are narrowed to float.
                center.setLatitude((float) latLonPoint.getLatitude());
                center.setLongitude((float) latLonPoint.getLongitude());
                nearList.clear();
                if (addSearchItem && searchItemModel != null) {
                    String name = searchItemModel.getName();
                    searchItemModel.setName(name);
                    searchItemModel.setAddress(searchItemModel.getAddress());

                    nearList.add(0,searchItemModel);

                } else {
                    nearList.add(0, center);
                }
                // One-shot: placing the search item first applies only to the geocode that
                // geoCodeSearch(point, body) started.
                addSearchItem = false;
                ArrayList<LocationBody> items = new ArrayList<>();
                for (PoiItem poiItem : address.getPois()) {
                    LocationBody location = new LocationBody();
                    location.setName(poiItem.getTitle());
                    location.setAddress(poiItem.getSnippet());
                    location.setLatitude((float) poiItem.getLatLonPoint().getLatitude());
                    location.setLongitude((float) poiItem.getLatLonPoint().getLongitude());
                    items.add(location);
                }
                nearList.addAll(items);
                if (locationAdapter != null) {
                    locationAdapter.setSelectedPosition(0);
                }
                setLocationAdapter();
                mProgress.setVisibility(View.GONE);
                getActionBarView().getTvRight().setEnabled(true);
                if(isPrivate) {
                    getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
                }else{
                    getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_333333));
                }

                // With no POIs, send stays enabled with the single centre entry, but the no-result
                // panel is shown.
                if (address.getPois().size() == 0) {
                    mRlGeoNoResult.setVisibility(View.VISIBLE);
                }
            } else {
                mRlGeoNoResult.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }
        } else {
            mRlGeoNoResult.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the adapter once over nearList itself, so later clear and addAll calls show up after
     * notifyDataSetChanged.
     */
    private void setLocationAdapter() {
        if (locationAdapter == null) {
            locationAdapter = new LocationAdapter(this, nearList, isPrivate);
            locationAdapter.setSelectedPosition(0);
            mRvAddresses.setLayoutManager(new LinearLayoutManager(this));
            mRvAddresses.setAdapter(locationAdapter);

            locationAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    if (data instanceof LocationBody) {
                        LocationBody locationBody = (LocationBody) data;
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                                locationBody.getLatitude(), locationBody.getLongitude())));
                        // Tells onCameraChangeFinish that the coming settle comes from this tap,
                        // so the list and selection are kept.
                        canGeoCodeSearch = false;
                    }
                    // Takes the clicked view's Integer tag as the new selected position.
                    if (view.getTag() != null && view.getTag() instanceof Integer) {
                        locationAdapter.setSelectedPosition((Integer) view.getTag());
                        locationAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * Used for camera settles. It clears addSearchItem so the centre address leads the list, and
     * disables send until the reply arrives.
     */
    private void geoCodeSearch(LatLonPoint latLonPoint) {
        mRlGeoNoResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        this.latLonPoint = latLonPoint;
        addSearchItem = false;
        // Reverse-geocodes within a radius of 1000 using "autonavi" coordinates; extensions "all"
        // requests the POI list that onRegeocodeSearched reads.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, "autonavi");
        query.setExtensions("all");
        mGeoCodeSearch.getFromLocationAsyn(query);
        getActionBarView().getTvRight().setEnabled(false);
        if(isPrivate) {
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_404040));
        }else{
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_cccccc));
        }
    }

    /**
     * Used for search picks: it stores the item to lead the list and sets addSearchItemNeedSearch,
     * so the camera settle that follows does not start a second geocode.
     */
    private void geoCodeSearch(LatLonPoint latLonPoint, LocationBody locationBody) {
        mRlGeoNoResult.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        this.latLonPoint = latLonPoint;

        searchItemModel = locationBody;
        addSearchItem = true;
        addSearchItemNeedSearch = true;
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, "autonavi");
        query.setExtensions("all");
        mGeoCodeSearch.getFromLocationAsyn(query);
        getActionBarView().getTvRight().setEnabled(false);
        if(isPrivate) {
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_404040));
        }else{
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_cccccc));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    private RecyclerView mRvSearchResult;
    private List<LocationBody> searchResultList = new ArrayList<>();
    private LocationAdapter resultAdapter;
    private FullScreenSearchView mFssvSearchView;
    private FrameLayout mFlSearchResult;
    private LinearLayout mLLLocation;
    private View mRlGeoNoResult;
    private View mRlPoiNoResult;

    /**
     * Assigned by the Butter Knife binder, not by initView's findViewById calls.
     */
    @BindView(R.id.progress_bar_searching)
    ProgressBar mProgressBarSearch;

    /**
     * Clears previous results first. A non-empty query shows the spinner, resets to page 0,
     * records the key and starts the asynchronous search. An empty query only shows the empty
     * list.
     */
    private void searchPOI() {
        if (searchResultList != null) {
            searchResultList.clear();
        }
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        String query = mFssvSearchView.getQuery();
        if (!StringUtils.isEmpty(query)) {
            mRlPoiNoResult.setVisibility(View.GONE);
            mRvSearchResult.smoothScrollToPosition(0);
            mProgressBarSearch.setVisibility(View.VISIBLE);
            mRvSearchResult.setVisibility(View.GONE);
            mCurrentResultPage = 0;
            // Compared in onPoiSearched to discard replies for text the user has since changed.
            searchPOIKey = query;
            setPoiSearch(query);
            mPoiSearch.searchPOIAsyn();
        } else {
            mRlPoiNoResult.setVisibility(View.GONE);
            mRvSearchResult.smoothScrollToPosition(0);
            mProgressBarSearch.setVisibility(View.GONE);
            mRvSearchResult.setVisibility(View.VISIBLE);
            mCurrentResultPage = 0;
        }
    }

    /**
     * A reply is dropped when the box text no longer equals searchPOIKey or the query is not the
     * current mPoiQuery. Matching results are appended to searchResultList, and an empty page
     * shows the no-result panel instead of the list.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (!mFssvSearchView.getQuery().equals(searchPOIKey)) {
            return;
        }
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                if (poiResult.getQuery().equals(mPoiQuery)) {// 是否是同一条
                    ArrayList<LocationBody> items = new ArrayList<>();
                    for (PoiItem poiItem : poiResult.getPois()) {
                        LocationBody location = new LocationBody();
                        location.setName(poiItem.getTitle());
                        location.setAddress(poiItem.getSnippet());
                        location.setLatitude((float) poiItem.getLatLonPoint().getLatitude());
                        location.setLongitude((float) poiItem.getLatLonPoint().getLongitude());
                        items.add(location);
                    }
                    searchResultList.addAll(items);
                    setPoiAdapter();
                    mProgressBarSearch.setVisibility(View.GONE);
                    if (poiResult.getPois().size() == 0) {
                        mRlPoiNoResult.setVisibility(View.VISIBLE);
                        mRvSearchResult.setVisibility(View.GONE);
                    } else {
                        mRlPoiNoResult.setVisibility(View.GONE);
                        mRvSearchResult.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mProgressBarSearch.setVisibility(View.GONE);
                mRlPoiNoResult.setVisibility(View.VISIBLE);
                mRvSearchResult.setVisibility(View.GONE);
            }
        } else {
            mProgressBarSearch.setVisibility(View.GONE);
            mRlPoiNoResult.setVisibility(View.VISIBLE);
            mRvSearchResult.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the adapter once over searchResultList and passes it the current query string on
     * every call.
     */
    private void setPoiAdapter() {
        if (resultAdapter == null) {
            resultAdapter = new LocationAdapter(this, searchResultList, isPrivate);
            mRvSearchResult.setLayoutManager(new LinearLayoutManager(this));
            mRvSearchResult.setAdapter(resultAdapter);

            resultAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data) {
                    if (data instanceof LocationBody) {
                        LocationBody locationBody = (LocationBody) data;
                        LatLng latLng = new LatLng(locationBody.getLatitude(),
                                locationBody.getLongitude());
                        // The flags are set before the camera starts moving, so the settle that
                        // follows finds addSearchItemNeedSearch already true.
                        geoCodeSearch(new LatLonPoint(
                                latLng.latitude,latLng.longitude),locationBody);
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                        // Closing fires the close listener, which brings back the location panel.
                        mFssvSearchView.closeSearchView();
                    }
                }
            });
        }
        resultAdapter.setQuery(mPoiQuery.getQueryString());
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onBackPressed() {
        // Back closes an open search view before it leaves the screen.
        if (mFssvSearchView.isOpen()) {
            mFssvSearchView.closeSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // The map view's lifecycle calls are forwarded from the matching activity callbacks.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The client may already be null if deactivate ran first.
        mMapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();//销毁定位客户端。
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search key hides the keyboard and reruns the search; returning true consumes the
        // action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(this);
            searchPOI();
            return true;
        }
        return false;
    }
}
