// Stand-in for the Flutter engine (io.flutter): the messenger between the native side and the Dart side.
// With no Dart VM here, calls travel as MethodCall objects instead of encoded bytes; the Dart side is
// whatever host program registers itself with setDartHandler.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Registers (or with null removes) the native handler of a channel.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Native to Dart: the Dart-side handler of the channel answers through reply; with none
     * registered the reply is notImplemented.
     */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /**
     * Dart to native: the call reaches the channel's native handler and its answer comes back
     * through reply; with none registered the reply is notImplemented.
     */
    void dispatch(String channel, MethodCall call, MethodChannel.Result reply);

    /**
     * Registers (or with null removes) the Dart side of a channel.
     */
    void setDartHandler(String channel, MethodChannel.MethodCallHandler handler);
}
