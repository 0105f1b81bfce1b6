/*
 * Connects the transfer holder's four views to the item layout by id after the base binding, and
 * nulls them again on unbind. A missing id or wrong view type makes the lookup throw.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageTransferViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    private SearchMessageTransferViewHolder target;

    public SearchMessageTransferViewHolder_ViewBinding(SearchMessageTransferViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mTvRedpacketType = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_type, "field 'mTvRedpacketType'", TextView.class);
        target.mTvGreeting = Utils.findRequiredViewAsType(source, R.id.tv_greeting, "field 'mTvGreeting'", TextView.class);
        target.mTvRedpacketStatus = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_status, "field 'mTvRedpacketStatus'", TextView.class);
        target.mImgRedpacket = Utils.findRequiredViewAsType(source, R.id.img_red_packet, "field 'mImgRedpacket'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchMessageTransferViewHolder target = this.target;
        // A second unbind throws, since the target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRedpacketType = null;
        target.mTvGreeting = null;
        target.mTvRedpacketStatus = null;
        target.mImgRedpacket = null;

        // Base fields are cleared last, after this class's own.
        super.unbind();
    }
}
