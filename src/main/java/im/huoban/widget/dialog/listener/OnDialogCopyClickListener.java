/*
 * Callback for a dialog's copy action, given the tapped view.
 */
package im.huoban.widget.dialog.listener;

import android.view.View;

public interface OnDialogCopyClickListener {
    void onCopyClick(View view);
}
