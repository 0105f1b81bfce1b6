/*
 * Callbacks for one download keyed by URL: byte progress, completion with the saved file path,
 * failure with error text, or cancellation.
 */
package im.huoban.hbclient.network.updown.download;

import java.io.Serializable;

public interface DownloadProgressListener extends Serializable {


    void onProgress(String url, long total, long progress);


    void onCompleted(String url, String filePath);


    void onFailed(String url, String error);


    void onCancel(String url);
}
