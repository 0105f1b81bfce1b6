/*
 * Receives the outcome of an external authorization flow: on success it forwards the access token
 * to LoginActivity, and on success, cancel or error it finishes itself.
 */
package im.huoban.ui.login.view;

import com.huoban.sdk.HBException;
import com.huoban.sdk.auth.AuthAssitantActivity;
import com.huoban.sdk.auth.AuthInfo;

public class HuobanAuthActivity extends AuthAssitantActivity {

    @Override
    public void onComplete(Object result) {
        AuthInfo authInfo = (AuthInfo) result;
        LoginActivity.createHBAuth(this, authInfo.getAccessToken());
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onErrorOccured(HBException e) {
        if (e != null)
            e.printStackTrace();
        finish();
    }

}
