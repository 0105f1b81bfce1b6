/*
 * Callback for a tapped dialog item, given its view, text and position.
 */
package im.huoban.widget.dialog.listener;

import android.view.View;

public interface OnDialogItemClickListener {
    void onItemClick(View view, String content, int position);
}
