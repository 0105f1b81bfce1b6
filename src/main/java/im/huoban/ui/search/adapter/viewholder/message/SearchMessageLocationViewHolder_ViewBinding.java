/*
 * Binds the three view fields of SearchMessageLocationViewHolder after the base binding and clears
 * them before the base unbind. Each lookup is a required, type-checked view, and the field name is
 * given for the error message. Calling unbind a second time throws IllegalStateException because
 * target is already null.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageLocationViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    /**
     * Non-null only while the bindings are live; unbind uses it to detect a repeated call.
     */
    private SearchMessageLocationViewHolder target;

    public SearchMessageLocationViewHolder_ViewBinding(SearchMessageLocationViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tvChatLocationTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_location_title, "field 'tvChatLocationTitle'", SearchFormatTextView.class);
        target.tvChatLocationAddress = Utils.findRequiredViewAsType(source, R.id.tv_chat_location_address, "field 'tvChatLocationAddress'", SearchFormatTextView.class);
        target.ivChatLocationMap = Utils.findRequiredViewAsType(source, R.id.iv_chat_location_map, "field 'ivChatLocationMap'", RoundAngleImageView.class);
    }

    @Override
    public void unbind() {
        SearchMessageLocationViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvChatLocationTitle = null;
        target.ivChatLocationMap=null;
        target.tvChatLocationAddress=null;
        super.unbind();
    }
}
