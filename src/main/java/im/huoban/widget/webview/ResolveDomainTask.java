/*
 * Resolves the host of a URL to an IP address on a background thread and saves the result in the
 * app's shared preferences.
 */
package im.huoban.widget.webview;

import android.os.AsyncTask;
import android.util.Log;

import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

 class ResolveDomainTask extends AsyncTask<String, Void, String> {
    @Override
    protected String doInBackground(String... params) {
        // Only the first parameter is used, and it is reduced to its domain before lookup.
        String domain = NetworkUtils.getDomainWithUrl(params[0]);
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (UnknownHostException e) {
            // On lookup failure null is returned, so onPostExecute stores nothing.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String ip) {
        if (ip != null) {
            AppSharedPreferences.getInstance().setIpAddress(ip);
            Log.d("IP Address", ip);
        }
    }
}
