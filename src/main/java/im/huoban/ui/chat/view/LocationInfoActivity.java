/*
 * Shows the location carried by a chat message on a map, alongside the device's own position, and
 * offers handing the destination off to an external navigation app. The activity is its own
 * location source. When the map activates it, it asks the location manager for one fresh fix,
 * converts the result to an Android Location and feeds it back to the map. It also stores the fix
 * for redrawing markers and for moving the camera. For private messages, a one-second countdown
 * runs while the screen is resumed, is stopped on pause and is recomputed on resume or when a read
 * event arrives. Once the message's countdown has run out, the page closes.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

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
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.other.MessageOtherRead;
import im.huoban.hblibrary.utils.AppJumpUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.GpsTransfer;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.theme.Theme;
import im.huoban.ui.me.view.MessageHelper;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements several map and location callbacks itself, so the map, the location manager and the
 * views all call back into one object and share its fields.
 */
public class LocationInfoActivity extends BaseCompatActivity implements LocationSource, TencentMap.OnMyLocationClickListener,
        LocationSource.OnLocationChangedListener, View.OnClickListener, TencentMap.OnCameraChangeListener,
        TencentMap.OnMyLocationChangeListener, TencentLocationListener {
    private final static String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private final static String EXTRA_SOURCE = "EXTRA_SOURCE";
    private MapView mMapView;
    private TencentMap tencentMap;
    private ImageView mIvLocation;
    private ImageView mIvNavigation;
    private TextView mTvLocationName;
    private TextView mTvLocationAddress;
    /**
     * Set by activate and cleared by deactivate; both onLocationChanged overloads drop fixes while
     * it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Destination coordinates, name and address, taken from the message body in onCreate and read
     * by nearly every method below.
     */
    private LocationBody messageBodyLocation;
    /**
     * Set when the user asks to jump to their own position before any fix exists, so that the
     * first fix performs the jump once and then clears it.
     */
    private boolean canMove = false;
    private Marker locationMarker;
    private ImageView mMarkerLocation;
    private MiddleListDialog mMapDialog;
    @BindView(R.id.rl_foot)
    RelativeLayout rlRoot;

    private Marker myLocationMarker;

    /**
     * Last device fix, null until the first successful location callback.
     */
    private Location amapLocation;

    private Message mMessage;

    private MessageHelper mMessageHelper;

    /**
     * 私密消息倒计时订阅，倒计时结束时关闭页面
     */
    private Disposable mPrivateCountDownSubscribe;

    /**
     * Remaining milliseconds, decremented by 1000 each tick; 5000 hides the timer after five ticks
     * and reaches -1000 on the sixth.
     */
    private int mCountDownTimestamp;

    @BindView(R.id.tv_timer)
    TextView tvTimer;

    private int mSource;

    private TencentLocationManager locationManager; //定位SDK的管理类
    private TencentLocationRequest locationRequest; //定位请求对象
    private TencentLocationListener locationListener; //定位监听器

    public static void create(Activity activity, Message message) {
        // Delegates with the default source value 2, which onCreate also uses when the extra is
        // missing.
        create(activity, message, 2);
    }

    public static void create(Activity activity, Message message, int source) {
        Intent intent = new Intent(activity, LocationInfoActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SOURCE, source);
        // Private messages also carry the conversation id, so the base activity receives both the
        // password-check flag and that id only in that case.
        intent.putExtra("check_safe_password", message.isPrivate());
        String tencentMapKey = CustomPackDataManager.getInstance().getTencentMapApiKey();
        TencentMapOptions options = new TencentMapOptions();
        options.setMapKey(tencentMapKey);
        TencentMapInitializer.setAgreePrivacy(true);
        if (message.isPrivate()) {
            intent.putExtra("conversation_destroy", message.getConversationId());
        }
        activity.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The message must be read before initView, because the views and the map are filled from
        // its location body.
        mMessage = (Message) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        mSource = getIntent().getIntExtra(EXTRA_SOURCE, 2);
        messageBodyLocation = (LocationBody) mMessage.getMessageBody();

        mMessageHelper = new MessageHelper(this, mSource);
        // Runs before initView, because enabling my-location in initMapView may trigger activate,
        // which needs locationManager.
        initTencentLocation();
        initView();
        initListener();
        translate();
        register();

        // 黑色风格
        if (isBlackStyle()) {
            getActionBarView().setMoreVisibility(View.GONE);
            rlRoot.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            mTvLocationName.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mTvLocationAddress.setTextColor(getResources().getColor(R.color.private_gray_666666));
        } else {
            getActionBarView().setMoreVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始定时器
     */
    private void initPrivateCountDownTimer() {
        // Guards against stacking a second interval when onResume runs while a timer is still
        // live; onPause disposes it so the next resume starts fresh.
        if (mPrivateCountDownSubscribe == null || mPrivateCountDownSubscribe.isDisposed()) {
            mPrivateCountDownSubscribe = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            mCountDownTimestamp -= 1000;
                            // Closing requires both an elapsed local count and a positive
                            // countdown timestamp on the message, so a message whose countdown was
                            // never started is not closed.
                            if (mCountDownTimestamp < 0 && mMessage.getMessageCountDownTimestamp() > 0) {
                                finish();
                            }
                            refreshTimer();
                        }
                    })
                    .subscribe();
        }
    }

    private void refreshTimer() {
        // Zero or negative time hides the label instead of showing a countdown of nothing.
        if (mCountDownTimestamp > 0) {
            String time = DateUtils.getPrivateCountDownTime(mCountDownTimestamp);
            tvTimer.setText(time);
            tvTimer.setVisibility(View.VISIBLE);
        } else {
            tvTimer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_location_info;
    }

    private void initView() {
        setTitle(getString(R.string.location_info));
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
        mMarkerLocation = findViewById(R.id.iv_marker_location);
        mIvNavigation = (ImageView) findViewById(R.id.iv_navigation);
        mTvLocationName = (TextView) findViewById(R.id.tv_location_name);
        mTvLocationName.setText(messageBodyLocation.getName());
        mTvLocationAddress = findViewById(R.id.tv_location_address);
        mTvLocationAddress.setText(messageBodyLocation.getAddress());

        // Called last, because the markers and camera positions it sets read the location body
        // loaded in onCreate.
        initMapView();
    }

    private void initTencentLocation() {
        locationManager = TencentLocationManager.getInstance(this);
    }

    private void initListener() {
        mIvNavigation.setOnClickListener(this);

        mIvLocation.setOnClickListener(this);
        mMarkerLocation.setOnClickListener(this);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getActionBarView().setOnMoreViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu items come from the helper and depend on the message; each choice goes
                // back through onRightListDialogItemClick.
                showRightListDialog(mMessageHelper.getActions(mMessage));
            }
        });
    }

    @Override
    protected void onRightListDialogItemClick(View view, String value, int position) {
        // The navigation entry is matched by its display string; every other string is passed to
        // the helper to handle as a message action.
        if (getString(R.string.location_gps).equals(value)) {
            startMap();
        } else {
            mMessageHelper.onActionSelected(mMessage, value);
        }
    }

    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.map_view);
        // Only builds the map once, so the listeners and markers are not attached twice if this
        // runs again.
        if (tencentMap == null) {
            tencentMap = mMapView.getMap();
            tencentMap.setLocationSource(this);// 设置定位监听
            tencentMap.setOnCameraChangeListener(this);
            tencentMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置，true 显示，false 隐藏（默认）
            tencentMap.getUiSettings().setMyLocationButtonEnabled(false);// 隐藏默认定位按钮
            tencentMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
            tencentMap.getUiSettings().setScaleViewEnabled(false); //隐藏比例尺

            // At this point no fix exists, so only the message marker is drawn; the device marker
            // follows with the first fix.
            setMarker();
            goToMyMarker();
            // 设置地图中心及缩放级别
            tencentMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
            tencentMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(messageBodyLocation.getLatitude(), messageBodyLocation.getLongitude()), 16, 30f, 30f)));
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // Requests a single fix on the main looper, so results arrive in
        // onLocationChanged(TencentLocation, ...) on the UI thread; no continuous updates are
        // registered.
        int error = locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
        // Nonzero codes 1 to 3 each show a toast describing a setup problem; any other value is
        // ignored.
        switch (error) {
            case 1:
                Toast.makeText(this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        // Stops callbacks to this activity and drops the manager reference, so a later activate
        // would have no manager to use.
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener == null || location == null) {
            return;
        }
        if (null != location) {
            this.amapLocation = location;
            // Consumes the one-shot request left by goToMyLocation when it was tapped before a fix
            // existed.
            if (canMove) {
                canMove = false;
                goToMyLocation();
            }
            setMarker();
        } else {
            LogUtils.e("LOCATION_ERR", "定位失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                goToMyLocation();
                break;
            case R.id.iv_marker_location:
                goToMyMarker();
                break;
            case R.id.iv_navigation:
                startMap();
                break;
            default:
                break;
        }
    }

    /**
     * Both markers are removed and re-added on each call, so repeated fixes never leave stale
     * markers behind.
     */
    private void setMarker() {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        if (myLocationMarker != null) {
            myLocationMarker.remove();
        }
        if (amapLocation != null) {
            MarkerOptions options = new MarkerOptions().position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon_blue_round_normal));
            // The device marker uses z-index 10 and the message marker 20, so the destination pin
            // is drawn on top when the two overlap.
            options.zIndex(10f);
            locationMarker = tencentMap.addMarker(options);
        }

        MarkerOptions options = new MarkerOptions().position(new LatLng(messageBodyLocation.getLatitude(), messageBodyLocation.getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.common_location_icon_positioning));
        options.zIndex(20f);
        myLocationMarker = tencentMap.addMarker(options);
    }

    private void startMap() {
        // The chooser currently lists only the other-app entry; the branches below pick the target
        // by checking whether the clicked text contains each app-name string.
        List<String> contents = new ArrayList<>();
        AppJumpUtils.getLocationAppInfo(getPackageManager());
        contents.add(getString(R.string.other_location_open));
        // The dialog is built once and reused; its content and click listener are reset on every
        // call.
        if (mMapDialog == null) {
            mMapDialog = MiddleListDialog.build(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }
        mMapDialog.setContent(contents).show();
        mMapDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View v, String content, int position) {
                mMapDialog.dismiss();

                if (content.contains(getString(R.string.baidu_location_app_name))) {
                    // 百度地图用bd-09
                    GpsTransfer.Gps gpsEnd = GpsTransfer.gcj02_To_Bd09(messageBodyLocation.getLatitude(), messageBodyLocation.getLongitude());
                    GpsTransfer.Gps gpsStart = GpsTransfer.gcj02_To_Bd09(amapLocation.getLatitude(), amapLocation.getLongitude());
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("baidumap://map/direction?origin="
                                    + gpsStart.getLat() + ","
                                    + gpsStart.getLon() + "&destination="
                                    + "latlng:" + gpsEnd.getLat() + ","
                                    + gpsEnd.getLon() + "|name:" + messageBodyLocation.getName() + "&mode=driving"));
                    startActivity(intent);

                } else if (content.contains(getString(R.string.tengxun_location_app_name))) {
                    // Builds a drive route plan with an empty origin and the raw message
                    // coordinates as the destination, tagged with the app name as referer.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("qqmap://map/routeplan?type=drive" +
                                    "&from=" +
                                    "&fromcoord=" +
                                    "&to=" + messageBodyLocation.getName() +
                                    "&tocoord=" + messageBodyLocation.getLatitude() + "," + messageBodyLocation.getLongitude() +
                                    "&coord_type=gps" +
                                    "&referer=" + getString(R.string.app_name)));

                    startActivity(intent); //启动调用

                } else if (content.contains(getString(R.string.gaode_location_app_name))) {
                    if (false) {
                        final String amapRouteUrl = "androidamap://route?sourceApplication=" +
                                getString(R.string.app_name) +
                                "&slat=" + amapLocation.getLatitude() +
                                "&slon=" + amapLocation.getLongitude() +
                                "&sname=我的位置" +
                                "&dlat=" + messageBodyLocation.getLatitude() +
                                "&dlon=" + messageBodyLocation.getLongitude() +
                                "&dname=" + messageBodyLocation.getName() +
                                "&dev=0" +
                                "&m=1" +
                                "&t=2";
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(amapRouteUrl));

                        startActivity(intent); //启动调用
                    } else {
                        Uri uri = Uri.parse("http://www.autonavi.com/download.html");
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    }
                } else {
                    try {
                        // Falls back to a generic geo: URI; if starting it throws, for example
                        // because no app handles it, a toast asks the user to install a map app.
                        Uri uri = Uri.parse("geo:" + messageBodyLocation.getLatitude() + "," + messageBodyLocation.getLongitude());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        AppToast.toastMsg(R.string.place_install_location_app);
                    }


                }
            }
        });
    }

    /**
     * Recentres on the shared location at zoom 15, with the same tilt and bearing of 30 used
     * elsewhere.
     */
    private void goToMyMarker() {
        tencentMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(new LatLng(messageBodyLocation.getLatitude(), messageBodyLocation.getLongitude()), 15, 30f, 30f)));
    }

    private void goToMyLocation() {
        // Without a fix there is nothing to centre on, so the move is deferred until
        // onLocationChanged sees canMove.
        if (amapLocation == null) {
            canMove = true;
        } else {
            tencentMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 15, 30f, 30f)));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {

    }

    @Override
    public boolean onMyLocationClicked(LatLng latLng) {
        return false;
    }

    @Override
    protected void onStart() {
        // The map view is forwarded each lifecycle step (start, resume, pause, destroy) so it can
        // manage its own rendering and resources.
        mMapView.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The countdown restarts on each resume from the message's own refreshed timestamp, so
        // time spent paused is reflected rather than frozen.
        if (mMessage.isPrivate()) {
            // 设置开始倒计时
            mMessage.refreshCountDownTimestamp();
            // Only a positive message timestamp replaces the local count; otherwise the old value
            // stays and refreshTimer hides the label if it is not positive.
            if (mMessage.getMessageCountDownTimestamp() > 0) {
                mCountDownTimestamp = mMessage.getCountDownTimestamp();
            }
            refreshTimer();
            initPrivateCountDownTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Disposing here stops ticks, and a possible finish, while the screen is not visible.
        if (mPrivateCountDownSubscribe != null && !mPrivateCountDownSubscribe.isDisposed()) {
            mPrivateCountDownSubscribe.dispose();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent messageEvent) {
        switch (messageEvent.getEvent()) {
            case 9:
                // 对方已读私密消息
                Object object = messageEvent.getObject();
                if (!(object instanceof MessageOtherRead)) {
                    return;
                }
                MessageOtherRead messageOtherRead = (MessageOtherRead) object;
                // Ignores read events for other messages; for this one the countdown end becomes
                // read time plus the private countdown length, and the local count is taken from
                // the message.
                if (mMessage.getMessageId().equals(messageOtherRead.getMessageId())) {
                    mMessage.setMessageCountDownTimestamp(messageOtherRead.getMessageReadTimestamp() + mMessage.getPrivateCountDown());
                    mCountDownTimestamp = mMessage.getCountDownTimestamp();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMapView) {
            mMapView.onDestroy();
        }
        // The dialog is dismissed here so that its window does not outlive the activity.
        if (mMapDialog != null) {
            mMapDialog.dismiss();
            mMapDialog = null;
        }
    }

    private void translate() {
        // Applies the current theme's colours to the footer texts and the navigation icon.
        Theme.translateTextView(mTvLocationName);
        Theme.translateTextView(mTvLocationAddress);
        Theme.translateView(mIvNavigation);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Pans to the new position without changing zoom.
        tencentMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Failed fixes, or fixes arriving after deactivate, are dropped without any message.
        if (error == TencentLocation.ERROR_OK && mListener != null) {
            // Copies provider, latitude, longitude, accuracy and bearing into a platform Location,
            // which the map listener and the rest of this class use.
            Location location = new Location(tencentLocation.getProvider());
            //设置测位纬度
            location.setLatitude(tencentLocation.getLatitude());
            //设置测位经度
            location.setLongitude(tencentLocation.getLongitude());
            //设置测位精度
            location.setAccuracy(tencentLocation.getAccuracy());
            //设置测位旋转角度
            location.setBearing(tencentLocation.getBearing());
            // First feeds the map's own my-location layer, then stores the fix and runs the marker
            // and camera logic in the other overload.
            mListener.onLocationChanged(location);
            amapLocation = location;
            onLocationChanged(location);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
