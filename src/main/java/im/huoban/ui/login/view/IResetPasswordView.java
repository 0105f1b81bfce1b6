/*
 * Methods a password-reset screen exposes: a toast, a timed count, its Context, a string lookup by
 * int id, the account and a Handler.
 */
package im.huoban.ui.login.view;

import android.content.Context;
import android.os.Handler;

public interface IResetPasswordView {

    void  showToast( String  info);

    void setTimed(int  timed);

    Context getContext();

    String getMXLString(int id);

    String getAccount();


    Handler getTimeHandler();


}
