/*
 * Shows a one-pixel activity while the screen is off and registers it with the DaemonManager
 * singleton, so the manager can finish it when the screen comes back on.
 */
package im.huoban.hblibrary.api.daemon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DaemonActivity
        extends Activity
{
  private static final String TAG = "DaemonActivity";

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Log.d(TAG, "onCreate--->启动1像素保活");

    // The screen may have turned on between the launch request and this callback, so the activity
    // closes at once and never registers itself.
    if(DaemonManager.getInstance(getApplicationContext()).isScreenOn()){
      DaemonActivity.this.finish();
      return;
    }
    Window mWindow = getWindow();
    // Pins the window to the top-left corner, offset by 10 on each axis, and shrinks it to a 1×1
    // size.
    mWindow.setGravity(Gravity.LEFT | Gravity.TOP);
    WindowManager.LayoutParams attrParams = mWindow.getAttributes();
    attrParams.x = 10;
    attrParams.y = 10;
    attrParams.height = 1;
    attrParams.width = 1;
    mWindow.setAttributes(attrParams);

    DaemonManager.getInstance(DaemonActivity.this).setDaemonActivity(DaemonActivity.this);
  }

  protected void onDestroy()
  {
    Log.d(TAG, "onDestroy--->1像素保活被终止");
    super.onDestroy();
  }
}
