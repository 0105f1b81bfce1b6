/*
 * Connects a TimeViewHolder to its single time label: the constructor finds tv_time in the item
 * view, checks that it is a TextView and stores it in the holder. unbind may run once and clears
 * that field and the holder reference.
 */
package im.huoban.ui.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageImgAndVideoAdapter$TimeViewHolder_ViewBinding implements Unbinder {
    private SearchMessageImgAndVideoAdapter.TimeViewHolder target;

    public SearchMessageImgAndVideoAdapter$TimeViewHolder_ViewBinding(SearchMessageImgAndVideoAdapter.TimeViewHolder target, View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchMessageImgAndVideoAdapter.TimeViewHolder target = this.target;
        // Calling unbind a second time fails here because target was already nulled.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTime = null;
    }
}
