/*
 * Receives the lifecycle events of a file transfer, keyed by message id: cancel, connect,
 * progress, completion with path and MD5, and failure.
 */
package im.huoban.hbclient.network.webrtc;

public interface WebRtcListener {

    void onCancel(String messageId);

    void onConnected(String messageId);

    void onCompleted(String messageId, String filePath, String fileMd5);

    void onFailed(String messageId, String error);

    void onProgress(String messageId, long total, long current);
}
