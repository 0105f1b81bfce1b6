// Stand-in for FlutterBoost (com.idlefish.flutterboost): the app's router for pages that are asked for.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {

    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
