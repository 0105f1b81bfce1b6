/*
 * Callback for a dialog's confirm action, given the tapped view.
 */
package im.huoban.widget.dialog.listener;

import android.view.View;

public interface OnDialogSureClickListener {
    void onClick(View view);
}
