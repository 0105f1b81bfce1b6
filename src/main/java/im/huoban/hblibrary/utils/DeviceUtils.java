package im.huoban.hblibrary.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the device reported to the server.
 */
public class DeviceUtils {
    /**
     * What Android reports instead of the Wi-Fi MAC address to apps since Android 6.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private DeviceUtils() {
        throw new UnsupportedOperationException("can't instantiate DeviceUtils");
    }

    /**
     * The model with surrounding blanks removed and inner blanks as "-".
     */
    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim().replaceAll("\\s+", "-");
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * The per-app, per-user Android id; "" when unavailable.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The wlan0 interface's hardware address as "aa:bb:...", or the placeholder Android reports
     * when it can't be read.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (SocketException | NullPointerException e) {
            LogUtils.w("DeviceUtils", "getMacAddress: " + e);
        }
        return DEFAULT_MAC;
    }
}
