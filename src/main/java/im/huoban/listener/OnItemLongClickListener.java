/*
 * Item long-press callback that receives the view and the item's untyped data and returns a
 * boolean to the caller.
 */
package im.huoban.listener;

import android.view.View;

/**
 * 回调
 */

public interface OnItemLongClickListener {

    boolean onItemLongClick(View v, Object data);
}
