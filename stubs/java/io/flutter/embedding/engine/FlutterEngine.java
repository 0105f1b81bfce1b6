// Stand-in for the Flutter engine (io.flutter): an engine is its messenger; no Dart VM runs here.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
