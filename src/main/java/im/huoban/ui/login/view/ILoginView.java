/*
 * Methods a login screen exposes: a loading dialog, the entered credentials, closing itself and
 * its host Activity.
 */
package im.huoban.ui.login.view;

import android.app.Activity;

public interface ILoginView {

    void showLoadingDialog(String loaging);

    void  dismissLoadingDialog();

    String getAccount();

    String getPWD();

    void finishView();
    public Activity getContext();
}
