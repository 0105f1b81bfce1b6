package im.huoban.hblibrary.api.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Keep-alive service started by DaemonManager: a started service raises the process's priority,
 * and START_STICKY asks the system to restart it after the process is killed.
 */
public class DaemonService extends Service {
    private static final String TAG = "DaemonService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
