// Stand-in for FlutterBoost (com.idlefish.flutterboost): keeps the one cached engine, follows which
// activity is in front, and hands every page open to the app's FlutterBoostDelegate.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;

public class FlutterBoost {

    public static final String ENGINE_ID = "flutter_boost_default_engine";

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterBoostDelegate delegate;
    private FlutterEngine engine;
    private final List<Activity> activities = new ArrayList<>();
    private Application trackedApplication;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /**
     * Creates the shared engine, lets callback register its plugins on it, and starts following
     * the application's activities. A second setup keeps the engine and replaces the delegate (a new
     * application, as each test's, is followed in place of the old one).
     */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        if (trackedApplication != application) {
            trackedApplication = application;
            activities.clear();
            application.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        if (engine == null) {
            engine = new FlutterEngine(application);
            if (callback != null) {
                callback.onStart(engine);
            }
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    /**
     * The activity most recently created or resumed that is still alive; null before any.
     */
    public Activity currentActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * A page open from the native side goes to the delegate as a Flutter route; the delegate
     * decides whether a native screen or a Flutter container shows it.
     */
    public void open(FlutterBoostRouteOptions options) {
        if (delegate == null) {
            throw new IllegalStateException("FlutterBoost.setup has not run");
        }
        delegate.pushFlutterRoute(options);
    }

    private void moveToTop(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveToTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    }
}
