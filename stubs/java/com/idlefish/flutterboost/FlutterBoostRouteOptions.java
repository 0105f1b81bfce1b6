// Stand-in for FlutterBoost (com.idlefish.flutterboost): what one page open asks for.
package com.idlefish.flutterboost;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterBoostRouteOptions {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String pageName;
    private final Map<String, Object> arguments;
    private final int requestCode;
    private final String uniqueId;

    private FlutterBoostRouteOptions(Builder builder) {
        this.pageName = builder.pageName;
        this.arguments = builder.arguments;
        this.requestCode = builder.requestCode;
        // An open without an id gets a fresh one, so every container can be told apart.
        this.uniqueId = builder.uniqueId != null ? builder.uniqueId
                : System.currentTimeMillis() + "_" + NEXT_ID.incrementAndGet();
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public int requestCode() {
        return requestCode;
    }

    public String uniqueId() {
        return uniqueId;
    }

    public static class Builder {
        private String pageName;
        private Map<String, Object> arguments;
        private int requestCode;
        private String uniqueId;

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder arguments(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public FlutterBoostRouteOptions build() {
            return new FlutterBoostRouteOptions(this);
        }
    }
}
