/*
 * Hooks a login implementation calls to show or hide error states.
 */
package im.huoban.hbclient.custom.base;

public interface BaseWebLoginView {

    void showError(String connectionErrorInfo);

    void hideNetError();

    void showHttpError();
}
