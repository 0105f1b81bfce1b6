/*
 * Connects SearchMessageLinkViewHolder's eight view fields to the views of a row layout and
 * releases them again. The constructor runs the base binding first, then looks up each id in
 * source as a required view of the stated type; the quoted field name is the one Utils reports if
 * a lookup fails. unbind nulls the holder's fields before the base unbind runs, and a second call
 * throws IllegalStateException because target is already null.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageLinkViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    /**
     * Set only between construction and unbind; a null value marks the bindings as already
     * cleared.
     */
    private SearchMessageLinkViewHolder target;

    public SearchMessageLinkViewHolder_ViewBinding(SearchMessageLinkViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.llChatLinkSource = Utils.findRequiredViewAsType(source, R.id.layout_linear_chat_link_source, "field 'llChatLinkSource'", LinearLayout.class);
        target.ivChatLinkSourceIcon = Utils.findRequiredViewAsType(source, R.id.iv_chat_link_source_icon, "field 'ivChatLinkSourceIcon'", ImageView.class);
        target.tvChatLinkSourceName = Utils.findRequiredViewAsType(source, R.id.tv_chat_link_source_name, "field 'tvChatLinkSourceName'", TextView.class);
        // viewLine is declared as a plain View, so this lookup asks for no specific type.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.tvChatLinkSubtitle= Utils.findRequiredViewAsType(source, R.id.tv_chat_link_sub_title, "field 'tvChatLinkSubtitle'", SearchFormatTextView.class);
        target.ivChatLinkIcon= Utils.findRequiredViewAsType(source, R.id.iv_chat_link_icon, "field 'ivChatLinkIcon'", RoundAngleImageView.class);
        target.tvChatLinkTitle= Utils.findRequiredViewAsType(source, R.id.tv_chat_link_title, "field 'tvChatLinkTitle'", SearchFormatTextView.class);
        target.mTvChatLinkIcon = Utils.findRequiredViewAsType(source, R.id.tv_chat_link_icon, "field 'mTvChatLinkIcon'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchMessageLinkViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.llChatLinkSource = null;
        target.ivChatLinkSourceIcon = null;
        target.tvChatLinkSourceName = null;
        target.viewLine = null;
        target.tvChatLinkSubtitle=null;
        target.ivChatLinkIcon=null;
        target.tvChatLinkTitle=null;
        target.mTvChatLinkIcon = null;
        super.unbind();
    }
}
