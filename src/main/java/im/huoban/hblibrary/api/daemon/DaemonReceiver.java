/*
 * Routes each of the three screen broadcasts to the matching DaemonManager callback. On
 * screen-off, it also posts SCREEN_OFF to the default EventBus. Any other action is ignored.
 */
package im.huoban.hblibrary.api.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class DaemonReceiver
        extends BroadcastReceiver
{
  private static final String TAG = "DaemonReceiver";

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Log.d(TAG, "DaemonReceiver-->" + action);
    // These literals are the values of Intent.ACTION_SCREEN_ON, ACTION_SCREEN_OFF and
    // ACTION_USER_PRESENT, matching the filter in DaemonManager.
    if ("android.intent.action.SCREEN_ON".equals(action)) {
      DaemonManager.getInstance(context).onSreenOn();
    } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
      DaemonManager.getInstance(context).onSreenOff();
      // The event is posted only after the manager has asked for the one-pixel activity to start.
      EventBus.getDefault().post(ScreenStatus.SCREEN_OFF);
    } else if ("android.intent.action.USER_PRESENT".equals(action)){
      DaemonManager.getInstance(context).onUserPresent();
    }
  }

  /**
   * Only SCREEN_OFF is posted from this receiver.
   */
  public static enum ScreenStatus{
    SCREEN_OFF, SCREEN_ON, USER_PRESENT
  }
}
