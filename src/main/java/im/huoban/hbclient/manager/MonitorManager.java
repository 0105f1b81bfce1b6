package im.huoban.hbclient.manager;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ListenLocationConfig;
import im.huoban.hbclient.model.normal.ListenWifiConfig;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DeviceUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.NetworkUtils;
import im.huoban.hblibrary.utils.PermissionUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches wifi changes and device location. It reports to the server the listen config ids whose
 * conditions have just become true. Single instance, state is kept in memory.
 */
public class MonitorManager {
    public static final String ACCOUNT_SETTING = "account_setting";

    private static final String TAG = MonitorManager.class.getSimpleName();

    private static final double EARTH_RADIUS = 6378137.0;
    private static final MonitorManager sInstance = new MonitorManager();
    private static final int mMinDistance = 50;
    /**
     * Milliseconds: 30 s minimum between distance updates. mMinDistance is in meters.
     */
    private static final int mMinDistanceTime = 30 * 1000;
    private static final int mMinTime = 600 * 1000;

    public static final String SHOW_NOTIFICATION_WIFI_AUTO_CHANGE = "show_notification_wifi_auto_change";

    private final ArrayList<ListenWifiConfig> mWifiConfigs = new ArrayList<>();
    private final ArrayList<ListenLocationConfig> mLocationConfigs = new ArrayList<>();
    private final ConcurrentHashMap<Integer, Boolean> mLocationConfigStates = new ConcurrentHashMap<>();
    /**
     * Fallback that takes a fix every mMinTime (10 minutes) even without movement. It reposts
     * itself until stopLocationMonitor removes it.
     */
    private final Runnable mTimeLocationCallback = new Runnable() {
        @Override
        public void run() {
            handleLocationListener();
            mHandler.postDelayed(mTimeLocationCallback, mMinTime);
        }
    };
    private final LocationListener mDistanceLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "mDistanceLocationListener onLocationChange");
            handleLocationListener();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "Provider now is disabled..");
            // Restart so start can choose the other provider. Stop must run first, because start
            // returns early while mIsLocationMonitor is true.
            stopLocationMonitor();
            startLocationMonitor();
        }
    };

    // 延迟 5 秒处理，合并短时间内连续到达的网络广播
    private final BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.removeCallbacks(mNetworkChangeReceiverCallback);
            mHandler.postDelayed(mNetworkChangeReceiverCallback, 5000);
        }
    };

    private final Runnable mNetworkChangeReceiverCallback = new Runnable() {
        @Override
        public void run() {
            // The network type is read when the delayed callback runs, not when the broadcast
            // arrived.
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            handleWifiListener();
            handleAutoNotification(networkType);
        }
    };

    private final Context mContext;
    private final Handler mHandler;

    private LocationManager mLocationManager;
    private AMapLocationClient locationClient = null;

    private boolean mIsWifiMonitor;
    private boolean mIsLocationMonitor;

    private MonitorManager() {
        mContext = AppUtils.getContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static MonitorManager getInstance() {
        return sInstance;
    }

    public void init() {
        MainThread.async(new Action() {
            @Override
            public void run() {
                LogUtils.d(TAG, "init...");
                startWifiMonitor();
                startLocationMonitor();
            }
        });
    }

    public void release() {
        MainThread.async(new Action() {
            @Override
            public void run() throws Exception {
                LogUtils.d(TAG, "release...");
                stopWifiMonitor();
                stopLocationMonitor();
            }
        });
    }

    public void onConfigChange(final List<ListenWifiConfig> wifiConfigs, final List<ListenLocationConfig> locationConfigs) {
        MainThread.async(new Action() {
            @Override
            public void run() {
                LogUtils.d(TAG, "onConfigChange..." + locationConfigs + ", " + wifiConfigs);

                List<ListenLocationConfig> originalLocationConfig = getLocationConfigs();

                // 从State Map 删除已不存在的配置 Id
                for (ListenLocationConfig config : originalLocationConfig) {
                    // Relies on ListenLocationConfig.equals. A removed id loses its state, so if
                    // it comes back it needs one reading before it can fire.
                    if (!locationConfigs.contains(config))
                        mLocationConfigStates.remove(config.getConfigId());
                }

                // Monitoring restarts only when it is off or the new list holds an entry missing
                // from the old one. A new list that only drops entries keeps the running monitor.
                boolean isChange = originalLocationConfig.containsAll(locationConfigs);
                // Configs must be set before the restart, because startLocationMonitor returns
                // early while mLocationConfigs is empty.
                setLocationConfigs(locationConfigs); // 这里要先设置 Configs
                if (!mIsLocationMonitor || !isChange) {
                    stopLocationMonitor();
                    startLocationMonitor();
                }


                isChange = getWifiConfigs().containsAll(wifiConfigs);
                setWifiConfigs(wifiConfigs);
                if (!isChange) {
                    stopWifiMonitor();
                    startWifiMonitor();
                }
            }
        });

    }

    /**
     * 开启位置监听
     */
    private void startLocationMonitor() {
        // No-op while running or with no valid configs. init therefore starts nothing until
        // onConfigChange supplies configs.
        if (mIsLocationMonitor || EmptyUtils.isEmpty(mLocationConfigs))
            return;

        if (PermissionUtils.checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionUtils.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {

            LogUtils.d(TAG, Account.getInstance().getUserId() + ": startLocationMonitor...", true);

            //获取地理位置管理器
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                    && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                //监听位置变化，五十米或者30秒发生改变
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, mMinDistanceTime, mMinDistance, mDistanceLocationListener);
            } else {
                //监听位置变化，五十米或者30秒发生改变
                if (mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mMinDistanceTime, mMinDistance, mDistanceLocationListener);
                }
            }

            // The flag is set even when neither provider is available. The periodic timer and the
            // one-shot fix below still run.
            mIsLocationMonitor = true;
            // The first periodic fix comes 10 minutes later. The call below takes one immediately.
            mHandler.postDelayed(mTimeLocationCallback, mMinTime);

            handleLocationListener();

        } else {
            LogUtils.d(TAG, Account.getInstance().getUserId() + ": startLocationMonitor no permission", true);
        }
    }

    /**
     * 关闭位置监听
     */
    private void stopLocationMonitor() {
        if (!mIsLocationMonitor)
            return;

        LogUtils.d(TAG, "stopLocationMonitor...");

        mIsLocationMonitor = false;
        mHandler.removeCallbacks(mTimeLocationCallback);
        // mLocationManager is assigned in start before the flag is set, so it is non-null whenever
        // this line runs.
        mLocationManager.removeUpdates(mDistanceLocationListener);

        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private void handleLocationListener() {
        LogUtils.d(TAG, Account.getInstance().getUserId() + ": handleLocationListener", true);

        AMapLocationClientOption mLocationOption = null;
        //初始化定位
        mLocationOption = new AMapLocationClientOption();
        // Any one-shot client still in flight is destroyed, so at most one exists at a time.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        locationClient = new AMapLocationClient(AppUtils.getApp());
        //连接正常时设置定位模式为高精度模式，否则仅用设备传感器
        if (SocketManager.getInstance().getSocketStatus() == SocketStatus.CONNECTED) {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        }
        //不需要返回地址
        mLocationOption.setNeedAddress(false);
        // Mock locations are accepted.
        mLocationOption.setMockEnable(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setHttpTimeOut(8000);
        // 只有一次定位
        mLocationOption.setOnceLocation(true);
        locationClient.setLocationOption(mLocationOption);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (null != location) {
                    if (location.getErrorCode() == 0) {
                        double x = location.getLongitude(); // 获取经度
                        double y = location.getLatitude(); // 获取纬度

                        sendLocationToServer(x, y);
                    } else {
                        LogUtils.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    }
                } else {
                    LogUtils.e("AmapError", "location is null");
                }

                // 定位结束后停掉 Client
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                    locationClient = null;
                }
            }
        });
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    private void sendLocationToServer(double longitude, double latitude) {
        LogUtils.d(TAG, Account.getInstance().getUserId() + ": sendLocationToServer" + ": lon=" + longitude + ";lat=" + latitude, true);

        List<ListenLocationConfig> configs = getLocationConfigs();
        // With no configs, no states are updated.
        if (EmptyUtils.isEmpty(configs))
            return;

        StringBuilder content = new StringBuilder();
        ArrayList<Integer> configIds = new ArrayList<>();
        for (ListenLocationConfig config : configs) {
            ListenLocationConfig.ListenCoordinate coor = config.getCoordinate();
            // Configs without a coordinate are skipped and their state is left as it was.
            if (coor == null)
                continue;
            int id = config.getConfigId();

            // 单位为米
            int distance = (int) getDistance(longitude, latitude, coor.getLongitude(), coor.getLatitude());
            boolean isTrigger = false;

            String transition = null;
            // Both comparisons are strict, so a distance exactly equal to the range triggers
            // neither TYPE_IN nor TYPE_OUT.
            if (config.getRange() > distance && ListenLocationConfig.ListenLocationType.TYPE_IN == config.getType()) {
                isTrigger = true;
                transition = "---enter---";

            } else if (config.getRange() < distance && ListenLocationConfig.ListenLocationType.TYPE_OUT == config.getType()) {
                isTrigger = true;
                transition = "---leave---";
            }

            // Edge-triggered: an id is reported only when its stored state was FALSE and is now
            // true. After a start, or after its state was removed, the first reading only records
            // the state.
            if (isTrigger && Boolean.FALSE.equals(mLocationConfigStates.get(id))) {
                configIds.add(id);

                content.append(transition).append(config.getConfigId()).append(" ").append(config.getRange()).append("\n");
            }

            // The state is stored on every reading, so a config fires again only after it has been
            // read as not triggered at least once.
            mLocationConfigStates.put(id, isTrigger);
        }

        // Nothing is sent unless at least one id changed from not triggered to triggered.
        if (EmptyUtils.isEmpty(configIds))
            return;

        CommonProtocol.CommonListenCoordinate.Builder coor = CommonProtocol.CommonListenCoordinate.newBuilder();
        coor.setLongitude(longitude);
        coor.setLatitude(latitude);

        LogUtils.d(TAG, Account.getInstance().getUserId() + ": " + content.toString(), true);

        CommonApi.triggerListen(configIds, null, null, coor.build(), new HttpCallBack<HttpProtocol.HttpResponseBodyTriggerListen>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyTriggerListen response) {
            }

            @Override
            public void error(HttpError error) {
            }
        });

    }


    /**
     * 开启Wifi监听
     */
    private void startWifiMonitor() {
        // The flag keeps the receiver from being registered twice and from being unregistered when
        // it was never registered. unregisterReceiver throws in that case.
        if (mIsWifiMonitor)
            return;
        LogUtils.d(TAG, "startWifiMonitor...");

        mIsWifiMonitor = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mNetworkChangeReceiver, filter);
    }

    /**
     * 关闭Wifi监听
     */
    private void stopWifiMonitor() {
        if (!mIsWifiMonitor)
            return;
        LogUtils.d(TAG, "stopWifiMonitor...");

        mIsWifiMonitor = false;
        mContext.unregisterReceiver(mNetworkChangeReceiver);
    }

    private void handleAutoNotification(NetworkUtils.NetworkType networkType) {
        // The network status is uploaded only in PC login status and while connected.
        if (Account.getInstance().isPcLoginStatus() && NetworkUtils.isConnected()) {
            MeApi.uploadNetworkStatus(networkType, getWifiName(), new HttpCallBack<HttpProtocol.HttpResponseBodyUploadNetworkStatus>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyUploadNetworkStatus response) {
                    LogUtils.d(TAG, "handleAutoNotification..." + response.getState());

                    switch (response.getState()) {
                        case CommonNetworkPCWifiStateLeave:
                        case CommonNetworkPCWifiStateJoin:
                            // Both states re-read the settings, but only Leave posts the
                            // ACCOUNT_SETTING view event.
                            syncAccountSetting(response.getState() == CommonProtocol.CommonNetworkPCWifiState.CommonNetworkPCWifiStateLeave);
                            break;
                    }
                }

                @Override
                public void error(HttpError error) {
                    LogUtils.d(TAG, "handleAutoNotification..." + error.getErrorInfo());
                }
            });
        }
    }

    public void syncAccountSetting(final boolean isNotify) {
        MeApi.getSettings(new HttpCallBack<HttpProtocol.HttpResponseBodyGetSettings>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetSettings response) {
                Account.getInstance().parseGetSettingsResponse(response, false);

                if (isNotify) {
                    ViewEvent.getViewEvent(ACCOUNT_SETTING).post();
                }
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }


    private void handleWifiListener() {
        List<ListenWifiConfig> wifiConfigs = getWifiConfigs();
        // With no wifi configs or no connection, the last address is left unchanged, so the next
        // connected check still compares against the older network.
        if (EmptyUtils.isEmpty(wifiConfigs) || !NetworkUtils.isConnected())
            return;

        LogUtils.d(TAG, "handleWifiListener...");

        String wifiName = getWifiName();
        String wifiAddress = getWifiAddress();
        String lastWifiAddress = UserSharedPreferences.getInstance().getLastWifiAddress();

        // The current address is saved before the comparison, so each address change is seen once.
        // The next broadcast on the same network compares equal and triggers nothing.
        UserSharedPreferences.getInstance().setLastWifiAddress(wifiAddress);

        ArrayList<Integer> configIds = new ArrayList<>();
        for (ListenWifiConfig config : wifiConfigs) {
            // Connect fires on arriving at a matching address from a non-matching one. Disconnect
            // fires on leaving a matching address for a non-matching one.
            if (isWifiAddressEquals(wifiAddress, config.getAddress()) && !isWifiAddressEquals(lastWifiAddress, config.getAddress())
                    && config.getWifiType() == ListenWifiConfig.ListenWIFIType.WIFI_TYPE_CONNECT) {
                configIds.add(config.getConfigId());
            }

            if (!isWifiAddressEquals(wifiAddress, config.getAddress()) && isWifiAddressEquals(lastWifiAddress, config.getAddress())
                    && config.getWifiType() == ListenWifiConfig.ListenWIFIType.WIFI_TYPE_DISCONNECT) {
                configIds.add(config.getConfigId());
            }
        }

        if (EmptyUtils.isEmpty(configIds)) {
            return;
        }

        CommonApi.triggerListen(configIds, wifiName, wifiAddress, null, new HttpCallBack<HttpProtocol.HttpResponseBodyTriggerListen>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyTriggerListen response) {
            }

            @Override
            public void error(HttpError error) {
            }
        });
    }


    /**
     * Returns a copy made under the lock, so callers can iterate while another thread replaces the
     * list.
     */
    private synchronized List<ListenWifiConfig> getWifiConfigs() {
        return new ArrayList<>(mWifiConfigs);
    }

    private synchronized void setWifiConfigs(List<ListenWifiConfig> configs) {
        mWifiConfigs.clear();
        if (!EmptyUtils.isEmpty(configs))
            mWifiConfigs.addAll(configs);
    }

    private synchronized List<ListenLocationConfig> getLocationConfigs() {
        return new ArrayList<>(mLocationConfigs);
    }

    private synchronized void setLocationConfigs(List<ListenLocationConfig> configs) {
        mLocationConfigs.clear();
        if (!EmptyUtils.isEmpty(configs)) {
            for (ListenLocationConfig config : configs) {
                // Only configs with a positive range and a defined type are kept. The others are
                // dropped here and never reach the location checks.
                if (config.getRange() > 0 && config.getType() != ListenLocationConfig.ListenLocationType.UNDEFINED)
                    mLocationConfigs.add(config);
            }
        }
    }

    private String getWifiName() {
        String wifi = null;
        // Below API 26 the name is the SSID of the wifi connection. From 26 it is the extra info
        // of the active network, which may be non-wifi. Either path may return null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WifiManager manager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            if (info != null)
                wifi = info.getSSID();
        } else {
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null)
                wifi = info.getExtraInfo();
        }

        return wifi;
    }

    private String getWifiAddress() {
        return DeviceUtils.getMacAddress();
    }

    // 完全相同，或去掉末尾 5 个字符后相同，都视为同一个 Wifi 地址
    private boolean isWifiAddressEquals(String a, String b) {
        if (StringUtils.equalsIgnoreCase(a, b))
            return true;
        if (a != null && a.length() >= 5 && b != null && b.length() >= 5)
            return StringUtils.equalsIgnoreCase(a.substring(0, a.length() - 5), b.substring(0, b.length() - 5));

        return false;
    }

    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);

        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);

        // 按球面距离公式计算两点间距离，单位为米
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Central angle in radians times the radius in meters. One degree of latitude is 0.0174533
        // * 6378137, about 111319 m.
        s = s * EARTH_RADIUS;
        // Keeps 4 decimals, e.g. 123.456789 m becomes 123.4568 m.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


}
