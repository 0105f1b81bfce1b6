/*
 * Resolves the host of a URL to an IP address off the main thread and stores it in
 * AppSharedPreferences. The domain is taken from args[0] only. If the host cannot be resolved,
 * null is returned, and onPostExecute then stores nothing, so the previously saved address stays.
 */
package im.huoban.helper;

import android.os.AsyncTask;
import android.util.Log;

import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

class ResolveDomainTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... args) {
        String domain = NetworkUtils.getDomainWithUrl(args[0]);
        try {
            return InetAddress.getByName(domain).getHostAddress();
        } catch (UnknownHostException e) {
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
