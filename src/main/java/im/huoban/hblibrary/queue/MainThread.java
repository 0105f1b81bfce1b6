package im.huoban.hblibrary.queue;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Action;

/**
 * Posts work to the main looper. The returned Disposable cancels work that has not run yet, so a
 * screen can drop what it posted when it closes.
 */
public class MainThread {

    private MainThread() {
        throw new UnsupportedOperationException("can't instantiate MainThread");
    }

    /**
     * Runs the action on the main thread after the work already posted there.
     */
    public static Disposable async(Action action) {
        return AndroidSchedulers.mainThread().scheduleDirect(wrap(action));
    }

    /**
     * Runs the action on the main thread after delayMillis.
     */
    public static Disposable asyncDelay(Action action, long delayMillis) {
        return AndroidSchedulers.mainThread().scheduleDirect(wrap(action), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * A failing action fails on the main thread as a posted Runnable would.
     */
    private static Runnable wrap(Action action) {
        return () -> {
            try {
                action.run();
            } catch (Throwable t) {
                throw Exceptions.propagate(t);
            }
        };
    }
}
