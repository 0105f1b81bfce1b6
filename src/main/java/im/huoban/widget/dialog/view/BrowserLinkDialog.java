/*
 * Builds an alert dialog with a title, a scrollable message that can carry clickable links, and
 * cancel, copy and confirm buttons, configured through chained setters after build(). The
 * constructor inflates the layout and finds its views once; the setters change those views or
 * store listeners, and show() attaches the layout to the dialog. Only the cancel button closes the
 * dialog itself, before its listener runs. Confirm and copy just call their listeners, which must
 * call dismiss() if they want the dialog closed.
 */
package im.huoban.widget.dialog.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.listener.OnDialogCopyClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;

public class BrowserLinkDialog implements View.OnClickListener {
    private TextView mTvTitle;
    private DialogTextView mTvContent;
    private AlertDialog mAlertDialog;
    /**
     * Inflated without a parent so show() can set it as the dialog's whole content.
     */
    private final View mInflate;
    private TextView mTvCancel;
    private TextView mTvCopy;
    private TextView mTvSure;

    private OnDialogSureClickListener mListener;
    private OnDialogCopyClickListener mCopyListener;
    private OnDialogLinkCancelClickListener mCancelListener;

    private BrowserLinkDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_browser_link, null);
        mTvTitle = mInflate.findViewById(R.id.tv_title);
        mTvContent = mInflate.findViewById(R.id.tv_content);
        mTvCancel = mInflate.findViewById(R.id.tv_cancel);
        mTvCopy = mInflate.findViewById(R.id.tv_copy);
        mTvSure = mInflate.findViewById(R.id.tv_sure);
        // Plain scrolling applies until setContent swaps in link handling.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvSure.setOnClickListener(this);
        mTvCopy.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    public static BrowserLinkDialog build(Context context) {
        return new BrowserLinkDialog(context);
    }

    public BrowserLinkDialog setContent(CharSequence content) {
        // LinkMovementMethod still scrolls, so long content keeps scrolling while link spans react
        // to taps; the transparent highlight hides the colour a tapped link would otherwise get.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(ResourceUtils.getColor(R.color.transparent));
        mTvContent.setText(content);
        return this;
    }

    public BrowserLinkDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public BrowserLinkDialog show() {
        mAlertDialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when it
        // is first shown, which would replace a view set earlier.
        mAlertDialog.setContentView(mInflate);
        return this;
    }

    public BrowserLinkDialog setOnSureClickListener(OnDialogSureClickListener listener) {
        mListener = listener;
        return this;
    }

    public BrowserLinkDialog setOnCopyClickListener(OnDialogCopyClickListener copyListener) {
        mCopyListener = copyListener;
        return this;
    }

    public BrowserLinkDialog setOnCancelClickListener(OnDialogLinkCancelClickListener cancelListener) {
        mCancelListener = cancelListener;
        return this;
    }

    public BrowserLinkDialog setCancelText(String cancelText) {
        mTvCancel.setText(cancelText);
        return this;
    }

    public BrowserLinkDialog setSureText(String sureText) {
        mTvSure.setText(sureText);
        return this;
    }

    public BrowserLinkDialog setSureText(String sureText, @ColorInt int textColor) {
        mTvSure.setText(sureText);
        mTvSure.setTextColor(textColor);
        return this;
    }

    //两个button只保留一个确认的时候
    public BrowserLinkDialog hintCancelBtn() {
        // The copy view stays visible; only the cancel view is hidden.
        mTvCancel.setVisibility(View.GONE);
        return this;
    }

    public BrowserLinkDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public BrowserLinkDialog setCanceledOnTouchOutside(boolean outside) {
        mAlertDialog.setCanceledOnTouchOutside(outside);
        return this;
    }

    public BrowserLinkDialog hideTitle() {
        mTvTitle.setVisibility(View.GONE);
        return this;
    }

    public BrowserLinkDialog showTitle() {
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Does nothing unless the dialog is showing; any exception thrown by cancel() is dropped, so
     * closing never fails the caller.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.cancel();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public boolean isShowing(){
        return mAlertDialog != null && mAlertDialog.isShowing();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (mListener != null) {
                    mListener.onClick(v);
                }
                break;
            case R.id.tv_copy:
                if (mCopyListener != null) {
                    mCopyListener.onCopyClick(v);
                }
                break;
            case R.id.tv_cancel:
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the cancel button, run after the dialog has been dismissed.
     */
    public interface OnDialogLinkCancelClickListener {
        void onCancel();
    }

}
