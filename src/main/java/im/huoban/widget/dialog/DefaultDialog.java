/*
 * Builds a confirm dialog with a title, content text and two buttons, configured through chained
 * setters that each return the same instance. build creates the AlertDialog, inflates the layout
 * and wires both buttons to this class's click handler. show then displays the dialog and installs
 * the inflated view as its content. A cancel tap closes the dialog before notifying its listener.
 * A sure tap only notifies its listener, so closing is left to the caller through dismiss.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.view.DialogTextView;

public class DefaultDialog implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private OnDialogSureClickListener mListener;
    private TextView mTvCancel, mTvSure, mTvTitle;
    private DialogTextView mTvContent;
    private final View mInflate;
    private OnDialogCancelClickListener mCancelListener;

    private DefaultDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        // Inflated with a null parent, so the root's layout attributes are not applied here; show
        // hands the view to the dialog later.
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_default, null);
        mTvTitle = (TextView) mInflate.findViewById(R.id.tv_title);
        mTvContent = (DialogTextView) mInflate.findViewById(R.id.tv_content);
        mTvCancel = (TextView) mInflate.findViewById(R.id.tv_cancel);
        mTvSure = (TextView) mInflate.findViewById(R.id.tv_sure);
        // Plain scrolling by default, so long content scrolls inside its box; setContent replaces
        // this with link handling.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvSure.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    public static DefaultDialog build(Context context) {
        return new DefaultDialog(context);
    }

    public DefaultDialog setContent(CharSequence content) {
        // LinkMovementMethod extends the scrolling method, so content stays scrollable while spans
        // such as links become tappable; the transparent highlight hides the box drawn behind a
        // pressed link.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTvContent.setHighlightColor(ResourceUtils.getColor(R.color.transparent));
        mTvContent.setText(content);
        return this;
    }

    public DefaultDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public DefaultDialog show() {
        // The dialog installs its own layout when first shown, so the custom view is set
        // afterwards; set before show, it would be replaced.
        mAlertDialog.show();
        mAlertDialog.setContentView(mInflate);
        return this;
    }

    public DefaultDialog setOnSureClickListener(OnDialogSureClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public DefaultDialog setOnCancelClickListener(OnDialogCancelClickListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    public DefaultDialog setCancelText(String text) {
        mTvCancel.setText(text);
        return this;
    }

    public DefaultDialog setSureText(String text) {
        mTvSure.setText(text);
        return this;
    }

    /**
     * color is a resolved color value passed straight to setTextColor, not a resource id.
     */
    public DefaultDialog setSureText(String text, int color) {
        mTvSure.setText(text);
        mTvSure.setTextColor(color);
        return this;
    }

    /**
     * GONE also removes the button's space from the layout, not just its drawing.
     */
    public DefaultDialog hintCancelBtn() {
        mTvCancel.setVisibility(View.GONE);
        return this;
    }

    public DefaultDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public DefaultDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DefaultDialog hideTitle() {
        mTvTitle.setVisibility(View.GONE);
        return this;
    }

    public DefaultDialog showTitle() {
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public void dismiss() {
        // Cancels only a dialog that is showing, so a second call, or a call before show, does
        // nothing.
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
        // The two buttons are told apart by view id, so both share this one handler.
        switch (v.getId()) {
            case R.id.tv_cancel:
                // The dialog is closed before the cancel listener runs, so onCancel sees a dialog
                // that is no longer showing.
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
                break;
            case R.id.tv_sure:
                // The dialog is not closed here; the sure listener must call dismiss if the dialog
                // should close.
                if (mListener != null) {
                    mListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Declared inside this class, so it is a separate type from the edit-text dialog's interface
     * of the same name.
     */
    public interface OnDialogCancelClickListener {
        void onCancel();
    }
}
