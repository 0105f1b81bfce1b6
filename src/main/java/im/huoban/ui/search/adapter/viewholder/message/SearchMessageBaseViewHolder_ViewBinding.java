package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;

/**
 * Binds the avatar, name, time and bottom line that every search message row shares. The row
 * bindings extend this one and call it first.
 */
public class SearchMessageBaseViewHolder_ViewBinding implements Unbinder {
    private SearchMessageBaseViewHolder target;

    public SearchMessageBaseViewHolder_ViewBinding(SearchMessageBaseViewHolder target, View source) {
        this.target = target;

        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", SearchFormatTextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.viewLineBottom = Utils.findRequiredView(source, R.id.view_line_bottom, "field 'viewLineBottom'");
    }

    @Override
    public void unbind() {
        SearchMessageBaseViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHeader = null;
        target.tvName = null;
        target.tvTime = null;
        target.viewLineBottom = null;
    }
}
