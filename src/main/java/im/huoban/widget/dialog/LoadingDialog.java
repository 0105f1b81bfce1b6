/*
 * Shows a blocking loading dialog with a text label, as wide as the display and centered
 * vertically. It starts non-cancelable, so the back key does not close it unless
 * setCancelable(true) is called. show also turns off closing on outside touches each time it runs.
 * Callers close it with dismiss and can check isShowing first.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;

public class LoadingDialog {

    private AlertDialog mAlertDialog;
    private final TextView mTvContent;
    private final Display mDisplay;
    private final View mInflate;

    private LoadingDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        // Set at construction, so a dialog that is built and shown with no further calls cannot be
        // closed with the back key.
        mAlertDialog.setCancelable(false);
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mTvContent = (TextView) mInflate.findViewById(R.id.tv_content);
    }

    /**
     * 新建dialog
     */
    public static LoadingDialog build(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setContent(String value) {
        mTvContent.setText(value);
        return LoadingDialog.this;
    }

    public LoadingDialog show() {
        // Applied on every show, so a touch outside does not close the dialog even after
        // setCancelable(true).
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();

        //设置窗口宽度为屏幕宽度
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mDisplay.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        // Attached after show, so the dialog's own layout, installed on first show, does not
        // replace it.
        mAlertDialog.setContentView(mInflate, layoutParams);

        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER_VERTICAL);
        }
        return LoadingDialog.this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return LoadingDialog.this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.cancel();

            } catch (Exception e) {

            }
        }
    }

    public boolean isShowing(){
        return mAlertDialog == null ? false : mAlertDialog.isShowing();
    }
}
