/*
 * Item tap callback that receives the tapped view and the item's data as an untyped Object, which
 * the receiver must cast.
 */
package im.huoban.listener;

import android.view.View;

/**
 * 回调
 */

public interface OnItemClickListener {

    void onItemClick(View v, Object data);
}
