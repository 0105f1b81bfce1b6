/*
 * Reports whether an HttpOfflineTask finished or failed, and whether a retry is wanted.
 */
package im.huoban.hbclient.model.other;

import im.huoban.hbclient.model.normal.HttpOfflineTask;

public interface TaskListener {
    void finished(HttpOfflineTask task);
    void error(HttpOfflineTask task, boolean needRetry);
}
