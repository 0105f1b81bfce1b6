/*
 * Sets up the FlutterBoost engine and connects native code to Flutter through the HuobanChannel
 * singleton. init installs a delegate that sends both native and Flutter page pushes to
 * RouterManager, and it registers the channel plugins once the engine exists. sendEvent and
 * invokeMethod run on the main thread. If the channel is still null, each call is queued in one of
 * two static maps keyed by method name. The first queued call starts one Timer that repeats every
 * second, replays all queued calls on the main thread once the channel exists, and then cancels
 * itself.
 */
package im.huoban.flutter;

import android.app.Application;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hblibrary.queue.MainThread;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FlutterManager {

    /**
     * Non-null only while queued calls are waiting. It is read and written only under the class
     * lock, so at most one retry timer runs.
     */
    private static Timer notRegisteredTimer;
    /**
     * Queued event arguments for each method name, kept in the order they were added. A null entry
     * is an event that was sent without arguments.
     */
    private static ConcurrentMap<String, List<Map>> notRegisteredEventMap = new ConcurrentHashMap<>();
    /**
     * Queued invokeMethod arguments for each method name, kept in the order they were added.
     */
    private static ConcurrentMap<String, List<Serializable>> notRegisteredInvokeMethodMap = new ConcurrentHashMap<>();

    public static void init(Application application) {
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions flutterBoostRouteOptions) {
                RouterManager.getInstance().openContainer(flutterBoostRouteOptions);
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions flutterBoostRouteOptions) {
                RouterManager.getInstance().openContainer(flutterBoostRouteOptions);
            }
        }, engine -> registeredPlugins(engine.getDartExecutor()));
        // Each friend change is forwarded as an OnFriendStatusChange event with no arguments, and
        // it is queued if the channel is not registered yet.
        ContactManager.getInstance().setOnFriendChangeListener(() -> sendEvent(FlutterProtocol.FlutterEvent.OnFriendStatusChange.name())
        );
    }

    /**
     * Called with the new engine's Dart executor. HuobanChannel.singleton() is read right after
     * registerWith, so registration must come first. FlutterSyncer.init ignores repeat calls.
     */
    private static void registeredPlugins(DartExecutor dartExecutor){
        HuobanChannel.registerWith(dartExecutor);
        HuobanChannel.singleton().addMethodCallHandler(new FlutterPlugins());
        FlutterSyncer.getInstance().init();
    }

    public static void sendEvent(String method){
        sendEvent(method, null);
    }

    public static void sendEvent(String method, Map args){
        // The channel is checked on the main thread, so a call made before registration is queued
        // rather than dropped.
        MainThread.async(() -> {
            HuobanChannel channel = HuobanChannel.singleton();
            if(channel != null){
                channel.sendEvent(method, args);
            }else {
                addNotRegisteredEvent(method, args);
            }
        });
    }

    public static void invokeMethod(String method, Serializable args) {
        MainThread.async(() -> {
            HuobanChannel channel = HuobanChannel.singleton();
            if(channel != null){
                channel.invokeMethod(method, args);
            }else {
                addNotRegisteredInvokeMethod(method, args);
            }
        });
    }

    /**
     * The lock makes the get-then-put atomic, so two callers can't each create a list for the same
     * method and lose one. Each call adds one entry and makes sure the retry timer is running.
     */
    private synchronized static void addNotRegisteredEvent(String method, Map args){
        List<Map> eventList = notRegisteredEventMap.get(method);
        if(eventList == null){
            eventList = new ArrayList<>();
            notRegisteredEventMap.put(method, eventList);
        }
        eventList.add(args);
        startNotRegisteredTimer();
    }

    private synchronized static void addNotRegisteredInvokeMethod(String method, Serializable args){
        List<Serializable> argsList = notRegisteredInvokeMethodMap.get(method);
        if(argsList == null){
            argsList = new ArrayList<>();
            notRegisteredInvokeMethodMap.put(method, argsList);
        }
        argsList.add(args);
        startNotRegisteredTimer();
    }

    /**
     * Returns at once when a timer already exists, so all queued calls share one timer. The first
     * run comes after 1000 ms, then every 1000 ms.
     */
    private synchronized static void startNotRegisteredTimer(){
        if(notRegisteredTimer != null){
            return;
        }
        notRegisteredTimer = new Timer();
        notRegisteredTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts to the main thread. The channel check and the replay
                // happen there, the same as for direct sends.
                MainThread.async(() -> {
                    if(retryNotRegisteredJob()){
                        stopNotRegisteredTimer();
                    }

                });
            }
        }, 1000, 1000);
    }

    /**
     * Returns false while the channel is still null, leaving both queues as they are. Otherwise it
     * sends all queued events, then all queued method calls, clears both maps and returns true.
     * Calls for one method keep their order, but the order between methods follows the map's
     * iteration. For example, two queued OnFriendStatusChange events become two sendEvent calls in
     * the order they were added.
     */
    private synchronized static boolean retryNotRegisteredJob(){
        HuobanChannel channel = HuobanChannel.singleton();
        if(channel != null){
            for(Map.Entry<String, List<Map>> entry : notRegisteredEventMap.entrySet()){
                String method = entry.getKey();
                List<Map> args = entry.getValue();
                for(Map arg : args){
                    channel.sendEvent(method, arg);
                }
            }
            notRegisteredEventMap.clear();

            for(Map.Entry<String, List<Serializable>> entry : notRegisteredInvokeMethodMap.entrySet()){
                String method = entry.getKey();
                List<Serializable> argsList = entry.getValue();
                for(Serializable arg : argsList){
                    channel.invokeMethod(method, arg);
                }
            }
            notRegisteredInvokeMethodMap.clear();
            return true;
        }else {
            return false;
        }
    }

    /**
     * Does nothing when there is no timer. Clearing the field lets the next queued call start a
     * fresh timer.
     */
    private synchronized static void stopNotRegisteredTimer(){
        if(notRegisteredTimer != null){
            notRegisteredTimer.cancel();
            notRegisteredTimer = null;
        }
    }

}
