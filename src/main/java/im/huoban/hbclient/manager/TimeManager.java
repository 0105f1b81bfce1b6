/*
 * Keeps an app-wide clock in milliseconds that a background timer advances in fixed steps. The
 * clock only moves forward when set, and it is saved on pause and reloaded at start-up. The single
 * instance registers itself on the event bus at construction so it hears application status
 * changes. The public delay constants are shared timing values.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.model.enums.ApplicationState;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeManager {
    public final static long DURATION_MILLS = 300;
    public final static long UI_TIME_DELAY = 1000;
    public final static long SEARCH_TIME_DELAY = 500;
    public final static long ONLINE_STATE_LOAD_TIME_DELAY = 1000;
    private final static long TIME_DELAY = 100;

    private static TimeManager sTimeManager;
    /**
     * Guarded by the instance lock, because callers, the timer thread and the event-bus thread all
     * read or write it.
     */
    private long mCurrentTimestamp;
    private Timer mTimer;

    private TimeManager() {
        EventBus.getDefault().register(this);
        // Starts from the value saved at the last application pause.
        mCurrentTimestamp = AppSharedPreferences.getInstance().getCurrentTimestamp();
        startTimer();
    }

    public static synchronized TimeManager getInstance() {
        if (sTimeManager == null) {
            sTimeManager = new TimeManager();
        }
        return sTimeManager;
    }

    public synchronized long getCurrentTimestamp() {
        return mCurrentTimestamp;
    }

    public synchronized void setCurrentTimestamp(long timestamp) {
        // Only later values are accepted: with the clock at 5000, setting 4000 is ignored, while
        // setting 6000 moves it to 6000.
        if (mCurrentTimestamp < timestamp) {
            mCurrentTimestamp = timestamp;
            // Restarting the timer makes the first tick after a new value come a full TIME_DELAY
            // later.
            startTimer();
        }
    }

    // Advances the local clock by TIME_DELAY on every tick.
    private void startTimer() {
        // Cancelling any previous timer keeps just one timer running, so the clock gains 100 per
        // tick rather than double that.
        stopTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Uses the same lock as the getter and setter, so a tick never interleaves with a
                // set or read.
                synchronized (TimeManager.this) {
                    mCurrentTimestamp += TIME_DELAY;
                }
            }
        }, TIME_DELAY, TIME_DELAY);
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onApplicationPause(ViewEvent viewEvent) {
        // Only the application pause status saves the clock; other events and states are ignored.
        if ("APPLICATION_STATUS_CHANGE".equals(viewEvent.getViewEvent())) {
            ApplicationState state = (ApplicationState) viewEvent.getObject();
            if (state == ApplicationState.Application_Pause) {
                synchronized (TimeManager.this) {
                    AppSharedPreferences.getInstance().setCurrentTimestamp(mCurrentTimestamp);
                }
            }
        }
    }
}
