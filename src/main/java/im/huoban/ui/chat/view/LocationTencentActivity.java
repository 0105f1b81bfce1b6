/*
 * Lets the user pick a nearby place on a Tencent map and returns it to the caller as a
 * LocationBody extra. A single location fix, requested when the map activates this activity as its
 * location source, is passed to the map, stored in myLocation and myLatLng, and starts a nearby
 * place search. Typing, the keyboard search action and the locate button start the same search.
 * searchPOI empties the result list and searchPOIAsyn refills it from the Tencent search service,
 * then refreshes both adapters. After the first response nearList points at searchResultList, so
 * the address list and the search panel show one shared list, and the send button returns the
 * entry locationAdapter has selected.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.adapter.LocationAdapter;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the map's LocationSource and as the location manager's listener, so the map's activate
 * and deactivate calls start and stop the single-fix request, and camera, editor and click events
 * all reach this one instance.
 */
public class LocationTencentActivity extends BaseCompatActivity implements View.OnClickListener,
        LocationSource.OnLocationChangedListener,
        TencentMap.OnCameraChangeListener, TextView.OnEditorActionListener, LocationSource, TencentMap.OnMyLocationChangeListener,
        TencentLocationListener, TencentMap.OnMyLocationClickListener {
    private MapView mMapView;
    private ImageView mIvLocation;
    private ImageView mIvCenterLocation;
    /**
     * Search centre used when no result item is picked; each accepted fix sets it, and each
     * finished camera move overwrites it with the camera target.
     */
    private LatLng myLatLng;
    private RecyclerView mRvAddresses;
    private LocationAdapter locationAdapter;
    /**
     * Starts as its own empty list but is replaced by searchResultList on the first search
     * response, after which both fields refer to the same list.
     */
    private List<LocationBody> nearList = new ArrayList<>();
    private List<LocationBody> searchResultList = new ArrayList<>();
    private TencentSearch mPoiSearch;
    private int mCurrentResultPage = 0;
    private Geocoder mGeoCoder;
    private View mRlGeoNoResult;
    private View mRlPoiNoResult;
    private View mProgress;
    /**
     * True until a fix received through the map listener centres the camera; setMyLocation sets it
     * back to true.
     */
    private boolean mapCanMove = true;
    @BindView(R.id.progress_bar_searching) ProgressBar mProgressBarSearch;
    private FullScreenSearchView mFssvSearchView;
    private boolean addSearchItem;
    private boolean isPrivate;
    private FrameLayout mFlSearchResult;
    private RecyclerView mRvSearchResult;
    private LocationAdapter resultAdapter;
    private LinearLayout mLLLocation;
    private boolean isFirstJump = true;
    private String searchPOIKey;
    private boolean addSearchItemNeedSearch;
    /**
     * Set when a search result is tapped and cleared after the next successful response; while it
     * is set, the next search is centred on it and uses its name as the keyword.
     */
    private LocationBody searchItemModel;
    private boolean canGeoCodeSearch = true;
    private String mCityCode;
    public static String A_MAP_LOCATION = "A_MAP_LOCATION";
    /**
     * Passed to setResult together with the A_MAP_LOCATION extra when a place is sent.
     */
    public static int RESULT_CODE_LOCATION_SELECTED = 17895697;
    private TencentMap tencentMap;
    private TencentLocationManager locationManager;

    /**
     * The isChat flag goes under the key that onCreate reads into isPrivate, and the isPrivate int
     * is added only for chats. Privacy agreement is set on TencentMapInitializer before launch,
     * and both branches start the activity for a result with the same request code.
     */
    public static void create(Activity context, int isPrivate, boolean isChat) {
        Intent intent = new Intent(context, LocationTencentActivity.class);
        intent.putExtra("check_safe_password", isChat);
        String mapKey = CustomPackDataManager.getInstance().getTencentMapApiKey();
        TencentMapOptions mapOptions = new TencentMapOptions();
        mapOptions.setMapKey(mapKey);

        TencentMapInitializer.setAgreePrivacy(true);
        if (isChat) {
            intent.putExtra("conversation_destroy", isPrivate);
            context.startActivityForResult(intent, REQUEST_CODE_LOCATION);
        } else {
            context.startActivityForResult(intent, REQUEST_CODE_LOCATION);
        }
    }



    @Override
    protected void onCreate() {
        super.onCreate();
        // Reads the extra that create fills from isChat, so the dark styling and the send-button
        // colours follow that flag.
        isPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        // Must run before initView, because initMapView makes this activity the map's location
        // source and activate calls into locationManager.
        initTencentLocation();
        initView();
        // Must follow initView, since it attaches listeners to views that initView looks up.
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
        mFssvSearchView.setOnCloseChangeListener(new FullScreenSearchView.OnCloseChangeListener() {
            @Override
            public void onChange(boolean isClose) {
                // Opening hides the action bar and shows an empty result panel; closing brings
                // back the address list. The query is cleared in both cases.
                getActionBarView().setVisibility(isClose ? View.VISIBLE : View.INVISIBLE);
                mFssvSearchView.clearQuery();
                if (!isClose) {
                    mLLLocation.setVisibility(View.GONE);
                    mRlPoiNoResult.setVisibility(View.GONE);
                    mProgressBarSearch.setVisibility(View.GONE);
                    mRvSearchResult.setVisibility(View.VISIBLE);
                    mFlSearchResult.setVisibility(View.VISIBLE);
                    if (resultAdapter != null) {
                        // Once nearList points at this list, clearing it also empties the address
                        // list behind the panel.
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

        mFssvSearchView.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change restarts the search, so each keystroke sends its own request.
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

    protected void initView() {
        mFssvSearchView = findViewById(R.id.fssv_search_view);
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(getString(R.string.location_search));
        mFssvSearchView.setBackgroundResource(R.color.transparent);

        setTitle(getString(R.string.location_title));
        getActionBarView().setSearchVisibility(View.VISIBLE);
        getActionBarView().showRightText();
        // The send button starts enabled with grey text; the first search response then sets both
        // its enabled state and its colour from whether any results came back.
        getActionBarView().getTvRight().setEnabled(true);
        if (isPrivate) {
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_404040));
        } else {
            getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_cccccc));
        }
        mIvLocation = findViewById(R.id.iv_location);
        mIvCenterLocation = findViewById(R.id.iv_center_location);
        initMapView();
        mRvAddresses = findViewById(R.id.rv_addresses);
        mProgress = findViewById(R.id.fl_progress);

        mFlSearchResult = findViewById(R.id.fl_search_result);
        mRvSearchResult = findViewById(R.id.rv_search_result);
        mLLLocation = findViewById(R.id.ll_location);
        mRlGeoNoResult = findViewById(R.id.rl_geo_no_result);
        mRlGeoNoResult.setVisibility(View.GONE);
        mRlPoiNoResult = findViewById(R.id.rl_poi_no_result);
        mRlPoiNoResult.setVisibility(View.GONE);
    }


    private void initMapView() {
        mMapView = findViewById(R.id.map_view);
        // The map is configured only once. Zoom 14 holds until a search result moves the camera at
        // zoom 15.
        if (tencentMap == null) {
            tencentMap = mMapView.getMap();
            // With this activity as location source and my-location enabled, the map decides when
            // activate and deactivate run. The built-in locate button is hidden, and mIvLocation
            // is used instead.
            tencentMap.setLocationSource(this);
            tencentMap.setOnCameraChangeListener(this);
            tencentMap.setOnMyLocationChangeListener(this);
            tencentMap.setMyLocationEnabled(true);
            tencentMap.setMapType(TencentMap.MAP_TYPE_NORMAL);
            tencentMap.getUiSettings().setMyLocationButtonEnabled(false);
            tencentMap.getUiSettings().setZoomControlsEnabled(false);
            tencentMap.getUiSettings().setScaleViewEnabled(false);
            tencentMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            tencentMap.setMyLocationClickListener(this);
        }

    }


    private void initTencentLocation() {
        locationManager = TencentLocationManager.getInstance(this);

    }


    private LocationSource.OnLocationChangedListener mListener;
    private TencentLocationManager mLocationManager;

    private TencentLocation myLocation;


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Fixes with an error code other than OK are ignored, as are fixes that arrive after
        // deactivate has cleared mListener.
        if (i == TencentLocation.ERROR_OK && mListener != null) {
            // The fix is copied into an android.location.Location because the map's listener takes
            // that type.
            Location location = new Location(tencentLocation.getProvider());
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());
            mListener.onLocationChanged(location);
            this.myLocation = tencentLocation;
            this.myLatLng = new LatLng(location);
            // Each accepted fix restarts the nearby search around the new position.
            searchPOI();
        }

    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }


    private TencentLocationRequest locationRequest;


    @Override
    public void activate(LocationSource.OnLocationChangedListener Listener) {
        mListener = Listener;

        // Asks for one fresh fix, delivered on the main looper. The return value is a request
        // status; the location itself arrives later in onLocationChanged.
        int error = locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
        // Codes 1 to 3 each show a fixed toast; any other code shows nothing.
        switch (error) {
            case 1:
                Toast.makeText(this, "\u8bbe\u5907\u7f3a\u5c11\u4f7f\u7528\u817e\u8baf\u5b9a\u4f4d\u670d\u52a1\u9700\u8981\u7684\u57fa\u672c\u6761\u4ef6", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "manifest \u4e2d\u914d\u7f6e\u7684 key \u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "\u81ea\u52a8\u52a0\u8f7dlibtencentloc.so\u5931\u8d25", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    public void deactivate() {
        // With mListener cleared, later fixes do nothing in onLocationChanged.
        mListener = null;
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;

    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null && location != null) {
            if (location != null) {

                mListener.onLocationChanged(location);
                // Only center the map on the first fix after a reset
                if (mapCanMove) {
                    mapCanMove = false;
                    tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            } else {
                AppToast.toastMsg("\u5b9a\u4f4d\u5931\u8d25\uff0c\u53ef\u80fd\u662f\u5b9a\u4f4d\u6743\u9650\u672a\u5f00\u542f\uff0c\u8bf7\u68c0\u67e5\u5b9a\u4f4d\u6743\u9650");
            }
        }
    }


    @Override
    public void onMyLocationChange(Location location) {
        // Recentres the camera on every my-location update, whatever mapCanMove holds.
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                setMyLocation();
                break;

            default:
                break;
        }
    }


    @Override
    public int getLayoutName() {
        return R.layout.activity_location_tencent;
    }


    private void sendMapMessage() {
        // nearList is the shared result list, so it is empty before the first response and while a
        // new search is pending. In that case no result is set and the activity simply finishes.
        if (nearList.size() > 0 && locationAdapter != null) {
            Intent intent = new Intent();
            // Sends the adapter's selected entry. setLocationAdapter resets the selection to 0
            // after each response.
            intent.putExtra(A_MAP_LOCATION, nearList.get(locationAdapter.getSelectedPosition()));
            setResult(RESULT_CODE_LOCATION_SELECTED, intent);
        }
        finish();
    }

    /**
     * Does nothing until a fix has arrived, because myLocation is set only in
     * onLocationChanged(TencentLocation, int, String).
     */
    private void setMyLocation() {
        if (myLocation == null) {
            return;
        }
        mapCanMove = true;
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
        // The search reads myLatLng, which holds the last camera target or fix, not necessarily
        // the position now being animated to.
        searchPOI();
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LogUtils.d("test", cameraPosition.toString());
    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        // Keeps the search centre in step with wherever the map was moved. The next search uses it
        // unless a result item has been picked.
        myLatLng = cameraPosition.target;
        LogUtils.d("test", cameraPosition.toString());
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(cameraPosition.target.getLatitude(), cameraPosition.target.getLongitude())));

    }

    private void jump() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -35);
        translateAnimation.setDuration(300);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        mIvCenterLocation.startAnimation(translateAnimation);
    }

    /**
     * The adapter is built once, so later calls only refresh it. Each call resets the selection to
     * 0, so sending without a tap sends the first entry.
     */
    private void setLocationAdapter() {
        if (locationAdapter == null) {
            locationAdapter = new LocationAdapter(this, nearList, isPrivate);
            locationAdapter.setSelectedPosition(0);
            mRvAddresses.setLayoutManager(new LinearLayoutManager(this));
            mRvAddresses.setAdapter(locationAdapter);
            locationAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object obj) {
                    if (obj instanceof LocationBody) {
                        LocationBody locationBody = (LocationBody) obj;
                        // A tap on an address only moves the camera and updates the selection; it
                        // starts no new search.
                        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(locationBody.getLatitude(), locationBody.getLongitude())));
                        canGeoCodeSearch = false;
                    }
                    // The selection changes only when the row view carries an Integer tag, which
                    // is taken as the row's position.
                    if (view.getTag() != null && view.getTag() instanceof Integer) {
                        locationAdapter.setSelectedPosition((Integer) view.getTag());
                        locationAdapter.notifyDataSetChanged();
                    }
                    mProgressBarSearch.setVisibility(View.GONE);
                }
            });
        }
        locationAdapter.setSelectedPosition(0);
        locationAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMyLocationClicked(LatLng latLng) {
        return false;
    }


    private void searchPOI() {
        // The list is cleared in place. After the first response nearList is this same list, so
        // the address list and the send button see it empty until the next response.
        if (searchResultList != null) {
            searchResultList.clear();
        }
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        mRlPoiNoResult.setVisibility(View.GONE);
        mRvSearchResult.smoothScrollToPosition(0);

        mProgressBarSearch.setVisibility(View.GONE);
        mRvSearchResult.setVisibility(View.VISIBLE);
        mCurrentResultPage = 0;

        searchPOIAsyn();
    }


    private void setPoiAdapter() {
        if (resultAdapter == null) {
            resultAdapter = new LocationAdapter(this, searchResultList, isPrivate);
            mRvSearchResult.setLayoutManager(new LinearLayoutManager(this));
            mRvSearchResult.setAdapter(resultAdapter);
            resultAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object obj) {
                    if (obj instanceof LocationBody) {
                        // Remembered so the next search centres on this place and uses its name as
                        // the keyword. That search's success handler then clears it.
                        searchItemModel = (LocationBody) obj;
                        LatLng latLng = new LatLng(searchItemModel.getLatitude(), searchItemModel.getLongitude());
                        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                        mFssvSearchView.closeSearchView();
                    }
                }
            });
        }
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (mFssvSearchView.isOpen()) {
            mFssvSearchView.closeSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Each lifecycle callback is passed to mMapView before the superclass call.
        mMapView.onStart();
        super.onStart();

    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();

        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is consumed. Returning false leaves other actions to
        // their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideSoftInput(this);
            searchPOI();
            return true;
        }
        return false;
    }


    protected void searchPOIAsyn() {
        CustomPackDataManager instance = CustomPackDataManager.getInstance();
        String mapKey = instance.getTencentMapApiKey();
        String secretKey = instance.getTencentMapSecretKey();
        // A new TencentSearch client is built on every call, using the map key and secret key from
        // CustomPackDataManager.
        TencentSearch tencentSearch = new TencentSearch(this, mapKey, secretKey);
        String keyword = mFssvSearchView.getSearchText().trim();
        String tag = "";
        SearchParam.Nearby nearby;
        // A picked result takes priority: the search runs within radius 2000 of it, using its name
        // and ignoring the typed text. Otherwise the trimmed keyword is searched around myLatLng;
        // if it is empty (for example "  " becomes ""), a fixed default keyword is used.
        if (searchItemModel != null) {
            nearby = new SearchParam.Nearby(new LatLng(searchItemModel.getLatitude(), searchItemModel.getLongitude()), 2000);
            tag = searchItemModel.getName();
        } else {
            tag = keyword.equals("") ? "\u5c0f\u533a" : keyword;
            nearby = new SearchParam.Nearby(new LatLng(myLatLng.getLatitude(), myLatLng.getLongitude()), 2000);
        }
        SearchParam searchParam = new SearchParam(tag, nearby);

        tencentSearch.search(searchParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject baseObject) {
                // A null body or null data ends the callback without touching the list, the
                // progress views or searchItemModel.
                if (baseObject == null) return;

                SearchResultObject object = (SearchResultObject) baseObject;
                if (object.data == null) return;

                if (object.data.size() > 0) {
                    // Move the map to the first result
                    tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(object.data.get(0).latLng, 15, 0f, 0f)));
                }
                List<LocationBody> list = new ArrayList<>();
                for (SearchResultObject.SearchResultData data : object.data) {
                    Log.v("SearchDemo", "title:" + data.title + ";" + data.address);
                    LocationBody searchBody = new LocationBody();
                    searchBody.setName(data.title);
                    searchBody.setAddress(data.address);
                    // Coordinates are cast to float for LocationBody.
                    searchBody.setLatitude((float) data.latLng.getLatitude());
                    searchBody.setLongitude((float) data.latLng.getLongitude());
                    searchBody.setDistance(data.distance);
                    list.add(searchBody);
                }

                // The contents are replaced in place, so both adapters, which hold this list, see
                // the new entries. Whichever response arrives last is what stays shown.
                searchResultList.clear();
                searchResultList.addAll(list);
                // From here on nearList and searchResultList are the same object, so
                // setLocationAdapter builds its adapter on this list the first time.
                nearList = searchResultList;
                setPoiAdapter();
                setLocationAdapter();

                mProgressBarSearch.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
                // Clearing it here means a tapped result steers only one search.
                searchItemModel = null;
                // With no results the send button is disabled and greyed; otherwise it is enabled
                // with the darker colour for the current style.
                if (object.data.size() == 0) {
                    mRlPoiNoResult.setVisibility(View.VISIBLE);
                    mRvSearchResult.setVisibility(View.GONE);
                    getActionBarView().getTvRight().setEnabled(false);
                    if (isPrivate) {
                        getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_404040));
                    } else {
                        getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_cccccc));
                    }
                } else {
                    mRlPoiNoResult.setVisibility(View.GONE);
                    mRvSearchResult.setVisibility(View.VISIBLE);
                    getActionBarView().getTvRight().setEnabled(true);
                    if (isPrivate) {
                        getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
                    } else {
                        getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.gray_333333));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                // On failure the list stays as searchPOI cleared it, and the service's response
                // string is shown. The send button keeps its previous state.
                mProgress.setVisibility(View.GONE);
                Toast toast = Toast.makeText(LocationTencentActivity.this.getApplicationContext(), responseString, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }


}
