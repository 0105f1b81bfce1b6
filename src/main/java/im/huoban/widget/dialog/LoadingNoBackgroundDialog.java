/*
 * Shows a dialog whose content is an empty view stretched over the whole window, so input is
 * blocked while data is saved. Every tap on that view shows a saving toast. show makes the dialog
 * non-cancelable each time it runs, so neither the back key nor an outside touch closes it and
 * only dismiss does.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.widget.toast.AppToast;

/**
 * 数据保存时使用的LoadingDialog(无遮盖)
 */
public class LoadingNoBackgroundDialog implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private final View view;

    private LoadingNoBackgroundDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogNoBackgroundStyle).create();
        // An empty view that draws nothing of its own; it exists only to receive taps across the
        // window.
        view = new View(context);
        view.setOnClickListener(this);
    }

    public static LoadingNoBackgroundDialog build(Context context) {
        return new LoadingNoBackgroundDialog(context);
    }

    public LoadingNoBackgroundDialog show() {
        mAlertDialog.setCancelable(false);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // Match-parent in both directions, so a tap anywhere in the window lands on the view.
        mAlertDialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return LoadingNoBackgroundDialog.this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // Cancels only a dialog that is showing, so repeated calls do nothing.
            mAlertDialog.cancel();
        }
    }

    public boolean isShowing() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        AppToast.toastMsg(R.string.task_action_saving);
    }
}
