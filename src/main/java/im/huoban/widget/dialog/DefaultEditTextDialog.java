/*
 * Shows a plain Dialog holding a title, content text, an editable field and two buttons,
 * configured through chained setters that return the same instance. The constructor inflates the
 * layout, keeps the context for reaching the input method service, and routes both button taps to
 * onClick. Callers read the typed value with getEditText, usually from inside the sure listener.
 * dismiss and each sure tap also hide the soft keyboard through HideKeyboard. HideKeyboard uses
 * the field's window token, so it needs the field to be attached to a window.
 */
package im.huoban.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.view.DialogTextView;

public class DefaultEditTextDialog implements View.OnClickListener {

    private Dialog mAlertDialog;
    private OnDialogSureClickListener mListener;
    private TextView mTvCancel, mTvSure, mTvTitle;
    private DialogTextView mTvContent;
    private final View mInflate;
    private OnDialogCancelClickListener mCancelListener;
    private EditText mTvEditText;
    /**
     * Used only by HideKeyboard, to look up the input method service.
     */
    private Context mContext;

    private DefaultEditTextDialog(Context context) {
        mAlertDialog = new Dialog(context, R.style.DialogStyle);

        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text_default, null);
        mTvTitle = (TextView) mInflate.findViewById(R.id.tv_title);
        mTvContent = (DialogTextView) mInflate.findViewById(R.id.tv_content);
        mTvEditText = (EditText) mInflate.findViewById(R.id.et_ok_edit_text);
        mTvCancel = (TextView) mInflate.findViewById(R.id.tv_cancel);
        mTvSure = (TextView) mInflate.findViewById(R.id.tv_sure);
        // Plain scrolling until setContent switches to link handling, which still scrolls.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvSure.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mContext = context;

    }

    public static DefaultEditTextDialog build(Context context) {
        return new DefaultEditTextDialog(context);
    }

    public DefaultEditTextDialog setContent(CharSequence content) {
        // Links in the content become tappable; the transparent highlight hides the box drawn
        // behind a pressed link.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(ResourceUtils.getColor(R.color.transparent));
        mTvContent.setText(content);
        return this;
    }

    public DefaultEditTextDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public DefaultEditTextDialog show() {
        // The inflated view is attached after showing, and each later show attaches the same view
        // instance again.
        mAlertDialog.show();
        mAlertDialog.setContentView(mInflate);
        return this;
    }

    public DefaultEditTextDialog setOnSureClickListener(OnDialogSureClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public DefaultEditTextDialog setOnCancelClickListener(OnDialogCancelClickListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    public DefaultEditTextDialog setCancelText(String text) {
        mTvCancel.setText(text);
        return this;
    }

    public DefaultEditTextDialog setSureText(String text) {
        mTvSure.setText(text);
        return this;
    }

    public String getEditText() {
        // Returns the field's text at the time of the call; dismiss does not clear the field, so a
        // reused instance still holds the last value.
        return mTvEditText.getText().toString();
    }

    public DefaultEditTextDialog setEditText(String text) {
        mTvEditText.setText(text);
        return this;
    }

    public DefaultEditTextDialog setSureText(String text, int color) {
        mTvSure.setText(text);
        mTvSure.setTextColor(color);
        return this;
    }

    public DefaultEditTextDialog hintCancelBtn() {
        mTvCancel.setVisibility(View.GONE);
        return this;
    }

    public DefaultEditTextDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public DefaultEditTextDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DefaultEditTextDialog hideTitle() {
        mTvTitle.setVisibility(View.GONE);
        return this;
    }

    public DefaultEditTextDialog showTitle() {
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }


    public void dismiss() {
        // The keyboard is hidden first, while the field still belongs to a shown window and has a
        // token; this runs even when the dialog is not showing.
        HideKeyboard(mTvEditText);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.cancel();

            } catch (Exception e) {

            }
        }
    }

    public boolean isShowing() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // dismiss runs before the listener, so by the time onCancel fires the keyboard is
                // hidden and the dialog is closed.
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
                break;
            case R.id.tv_sure:
                // A sure tap leaves the dialog open; the listener reads getEditText and calls
                // dismiss itself if the dialog should close.
                if (mListener != null) {
                    mListener.onClick(v);
                }
                // Hidden after the listener runs, so the keyboard goes away even when the listener
                // keeps the dialog open.
                HideKeyboard(mTvEditText);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard using the given view's window token; HIDE_NOT_ALWAYS leaves the keyboard
     * up if the user opened it explicitly. Focus is cleared even when the service is unavailable,
     * so the field stops holding the cursor.
     */
    public void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        v.clearFocus();
    }

    public interface OnDialogCancelClickListener {
        void onCancel();
    }
}
