/*
 * A lazily created singleton ties the service, the screen broadcast receiver and the one-pixel
 * activity together. init() starts DaemonService and registers a receiver for screen-on,
 * screen-off and user-present broadcasts. That receiver calls back into onSreenOn, onSreenOff and
 * onUserPresent, which update the isScreenOn flag and then start or finish DaemonActivity. The
 * activity reads the flag when it is created and hands itself back through setDaemonActivity.
 */
package im.huoban.hblibrary.api.daemon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.ref.WeakReference;

public class DaemonManager
{
  private static final String TAG = DaemonManager.class
          .getSimpleName();

  private Context mContext;

  private DaemonReceiver mReceiver;

  private WeakReference<Activity> mActivityRef;

  private static DaemonManager instance;

  /**
   * Only the context from the first call is kept; contexts passed on later calls are ignored.
   */
  public static DaemonManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DaemonManager.class) {
        if (instance == null) {
          instance = new DaemonManager(context);
        }
      }
    }
    return instance;
  }

  private DaemonManager(Context context) {
    mContext = context;
    mReceiver = new DaemonReceiver();
  }

  public void init()
  {
    // A failure is printed and swallowed; if starting the service throws, the receiver is never
    // registered.
    try
    {
      startDaemonService();
      startDaemonReceiver();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void startDaemonService() {
    Intent intent = new Intent(mContext, DaemonService.class);
    mContext.startService(intent);
  }

  private void startDaemonReceiver()
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    mContext.registerReceiver(mReceiver, filter);
  }

  private void startDaemonActivity()
  {
    try {
      Intent intent = new Intent(mContext, DaemonActivity.class);
      // NEW_TASK is required because mContext may not be an activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void finishDaemonActivity() {
    Log.d(TAG, "准备结束SinglePixelActivity...");
    // Does nothing if no activity has registered yet or the weak reference has already been
    // cleared.
    if (mActivityRef != null) {
      Activity mActivity = mActivityRef.get();
      if (mActivity != null) {
        mActivity.finish();
      }
    }
  }

  public void setDaemonActivity(Activity mActivity) {
    mActivityRef = new WeakReference<Activity>(mActivity);
  }

  /**
   * Starts out false until the first screen-on or user-present broadcast arrives.
   */
  private boolean isScreenOn;

  public void onSreenOn(){
    isScreenOn = true;
    finishDaemonActivity();
  }

  public void onSreenOff(){
    isScreenOn = false;
    startDaemonActivity();
  }

  public void onUserPresent(){
    isScreenOn = true;
    finishDaemonActivity();
  }

  public boolean isScreenOn(){
    return isScreenOn;
  }
}
