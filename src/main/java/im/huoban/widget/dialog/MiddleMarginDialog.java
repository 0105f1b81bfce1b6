/*
 * Wraps an AlertDialog that shows a caller-supplied view, centred vertically, inside a root
 * DialogView that also takes a width ratio. Callers chain build, the optional content and cancel
 * setters, then show. Both content setters replace the root's children, so they should run before
 * show. Closing the dialog by any route reaches onDismiss, which hides the soft keyboard.
 */
package im.huoban.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.widget.dialog.view.DialogView;

/**
 * @Description：中间显示
 */
public class MiddleMarginDialog implements DialogInterface.OnDismissListener {

    private AlertDialog mAlertDialog;
    private final View mInflate;
    private final DialogView mRootView;
    private Activity mContext;

    private MiddleMarginDialog(Activity context) {
        this.mContext = context;
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        // Inflating with a null parent means the XML root's layout params are not applied; the
        // view only gets real params when show attaches it as the dialog content.
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_middle_margin, null);
        mRootView = (DialogView) mInflate.findViewById(R.id.view_dialog_root);
        mAlertDialog.setOnDismissListener(this);
    }

    public static MiddleMarginDialog build(Activity context) {
        return new MiddleMarginDialog(context);
    }

    /**
     * 自定义内容宽度之比
     *
     * @param widthWeight 范围0~1
     */
    public MiddleMarginDialog setContentViewWidthWeight(float widthWeight) {
        mRootView.setWidthWeight(widthWeight);
        return this;
    }

    public MiddleMarginDialog setContentView(View view) {
        // Clearing first means only the last view passed is shown, whichever overload set it.
        mRootView.removeAllViews();
        mRootView.addView(view);
        return this;
    }

    public MiddleMarginDialog setContentView(@LayoutRes int resId) {
        mRootView.removeAllViews();
        // Inflates with the dialog's themed context rather than the Activity, so the content picks
        // up the dialog style.
        mRootView.addView(View.inflate(mAlertDialog.getContext(), resId, null));
        return this;
    }

    public MiddleMarginDialog show() {
        //先设置一个EditText视图，使弹窗窗口可以获得输入法焦点
        final EditText etDisable = new EditText(mAlertDialog.getContext());
        mAlertDialog.setView(etDisable);
        // show must come before setContentView: the AlertDialog builds its own layout when shown,
        // and the later call replaces that layout, placeholder EditText included, with the
        // inflated root.
        mAlertDialog.show();
        mAlertDialog.setContentView(mInflate);
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public MiddleMarginDialog setCancelable(boolean flag) {
        mAlertDialog.setCancelable(flag);
        return this;
    }

    public MiddleMarginDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            // cancel also dismisses, so onDismiss still runs and the keyboard is hidden.
            mAlertDialog.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The root view belongs to the window being closed, which is why it is the view handed to
        // the keyboard helper.
        KeyboardUtils.hideSoftInput(mRootView);
    }

}
