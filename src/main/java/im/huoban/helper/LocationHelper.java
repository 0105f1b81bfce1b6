/*
 * Gets the device's location and turns it into an address, but only when both coarse and fine
 * location permissions are held. getPosition picks the network provider if it is present and
 * enabled, and otherwise GPS. It then waits for one fix and reverse-geocodes it to a single
 * Address. That Address's coordinates are converted from WGS-84 to GCJ-02 before it goes to the
 * caller through HttpCallBack. The listener unregisters itself after that first fix, so each call
 * gives at most one result. uploadPositionIfPermitted applies the same two permission checks
 * before calling uploadPosition(context).
 */
package im.huoban.helper;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.GpsTransfer;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.PermissionUtils;

import java.io.IOException;
import java.util.List;

public class LocationHelper {
    private static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * Returns silently if either permission is missing, so the caller gets no signal. Only with
     * both coarse and fine location held does it go on to uploadPosition.
     */
    public static void uploadPositionIfPermitted(BaseRequestPermitActivity context) {
        boolean result = PermissionUtils.checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!result) {
            return;
        }
        result = PermissionUtils.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!result) {
            return;
        }
        uploadPosition(context);
    }

    public static void uploadPosition(BaseRequestPermitActivity context) {
    }

    /**
     * 上传位置信息
     */
    private static void uploadPosition(String province, String city, double latitude, double longitude, String code) {
        int codeInt = ConvertUtils.safeToInt(code);
        LogUtils.e("AAAAA", String.format("uploadPosition p: %s, c:%s, la: %s, lo: %s, code: %s", province, city, latitude, longitude, codeInt));
        MeApi.uploadPosition(province, city, latitude, longitude, codeInt, new HttpCallBack<HttpProtocol.HttpResponseBodyUploadPosition>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyUploadPosition uploadPositionResponseBody) {
                UserSharedPreferences.getInstance().setLastUploadAddressTime(System.currentTimeMillis());
            }

            @Override
            public void error(HttpError httpError) {
            }
        });
    }


    /**
     * Never throws for a missing permission or provider; every failure goes to callBack.error with
     * HttpError.Unknown and a message. Those errors arrive synchronously, before this method
     * returns. A successful Address arrives later, from the listener, once the provider delivers a
     * fix.
     */
    public static void getPosition(Context context, HttpCallBack<Address> callBack) {
        boolean result = PermissionUtils.checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!result) {
            HttpError httpError = HttpError.Unknown;
            httpError.setErrorInfo("请开启定位权限");
            callBack.error(httpError);
            return;
        }
        result = PermissionUtils.checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!result) {
            HttpError httpError = HttpError.Unknown;
            httpError.setErrorInfo("请开启定位权限");
            callBack.error(httpError);
            return;
        }
        LocationManager locationManager;
        locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);

        // Handles only the first fix. Both the success path and the IOException path fall through
        // to removeUpdates, so callBack gets exactly one success or error per delivered fix.
        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // 返回搜索结果
                Geocoder geocoder = new Geocoder(context);
                // getFromLocation is asked for at most one result, so the first element is the
                // only candidate.
                List<Address> addressList = null;
                try {
                    addressList = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    // A null or empty list means the geocoder found no address for this point,
                    // which is reported as an error rather than a success with no data.
                    if (addressList != null && addressList.size() > 0) {
                        Address tempAddress = addressList.get(0);
                        // 转换
                        GpsTransfer.Gps gps = GpsTransfer.wgs84_To_Gcj02(tempAddress.getLatitude(), tempAddress.getLongitude());
                        tempAddress.setLatitude(gps.getLat());
                        tempAddress.setLongitude(gps.getLon());

                        callBack.success(tempAddress);
                    } else {
                        HttpError httpError = HttpError.Unknown;
                        httpError.setErrorInfo("定位数据解析异常");
                        callBack.error(httpError);
                    }
                } catch (IOException e) {
                    // Geocoder.getFromLocation throws IOException when the geocoding service
                    // cannot be reached, for example when there is no network. The stack trace is
                    // printed and the caller receives an error.
                    e.printStackTrace();
                    HttpError httpError = HttpError.Unknown;
                    httpError.setErrorInfo("定位数据异常");
                    callBack.error(httpError);
                }
                // Unregistering here stops later fixes, which could come about every 1000 ms or 10
                // m, from calling callBack again.
                locationManager.removeUpdates(this);
            }

            // These provider callbacks do nothing. If the chosen provider is switched off before
            // any fix arrives, callBack is never invoked.
            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };


        // The network provider is tried first, and GPS is the fallback. Each must both be listed
        // by the system and be enabled. If neither qualifies, the caller gets the same permission
        // message as above, even though both permissions passed.
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
        } else if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, locationListener);
        } else {
            HttpError httpError = HttpError.Unknown;
            httpError.setErrorInfo("请开启定位权限");
            callBack.error(httpError);
        }

    }
}
