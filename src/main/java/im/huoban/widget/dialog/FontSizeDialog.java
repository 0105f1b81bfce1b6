/*
 * Shows a dialog holding a font size picker view, anchored to the bottom of the screen and as wide
 * as the display. The constructor inflates the layout and keeps the default display, so show can
 * read the display width each time it runs. The font listener and starting theme are passed
 * straight to the picker view, so they can be set before or after show. show itself attaches the
 * view, then positions the window and sets its animation.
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

import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.theme.FontTheme;
import im.huoban.widget.fontsize.FontSizeListener;
import im.huoban.widget.fontsize.FontSizeView;

public class FontSizeDialog {

    private AlertDialog mAlertDialog;
    private final FontSizeView mFontSizeView;
    private final Display mDisplay;
    private final View mInflate;

    private FontSizeDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogBottomStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_font_size, null);
        // Held so that show can size the content to the display width at the moment it is shown.
        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mFontSizeView = (FontSizeView) mInflate.findViewById(R.id.dialog_font_size_view);
    }

    /**
     * 新建dialog
     */
    public static FontSizeDialog build(Context context) {
        return new FontSizeDialog(context);
    }

    public FontSizeDialog show() {
        mAlertDialog.show();

        //设置窗口宽度为屏幕宽度
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mDisplay.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        // Set after show because the dialog installs its own layout when first shown; set earlier,
        // this view would be replaced.
        mAlertDialog.setContentView(mInflate, layoutParams);

        // getWindow can return null, so gravity and animation are applied only when a window
        // exists.
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The style resource doubles as the window animation, so the enter and exit
            // transitions come from it.
            window.setWindowAnimations(R.style.DialogBottomStyle);
        }
        return FontSizeDialog.this;
    }

    public FontSizeDialog setOnFontChange(FontSizeListener fontSizeListener) {
        mFontSizeView.setFontSizeListener(fontSizeListener);
        return this;
    }

    public FontSizeDialog setCancelable(boolean flag) {
        mAlertDialog.setCancelable(flag);
        return this;
    }

    public FontSizeDialog setInitFontSize(FontTheme fontTheme) {
        mFontSizeView.setInitFontSize(fontTheme);
        return this;
    }

    public FontSizeDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        // Cancels only a dialog that is showing, so repeated or early calls do nothing.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }
}
