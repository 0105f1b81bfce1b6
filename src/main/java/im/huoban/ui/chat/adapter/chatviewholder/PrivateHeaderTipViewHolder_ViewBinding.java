/*
 * Sets PrivateHeaderTipViewHolder's tip TextView and root LinearLayout from tv_chat_tip and
 * ll_root when constructed, and sets both to null on unbind. Because the first unbind drops the
 * target, calling it again throws IllegalStateException.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class PrivateHeaderTipViewHolder_ViewBinding implements Unbinder {
    private PrivateHeaderTipViewHolder target;

    public PrivateHeaderTipViewHolder_ViewBinding(PrivateHeaderTipViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong class.
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_chat_tip, "field 'mTvTip'", TextView.class);
        target.mFlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mFlRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PrivateHeaderTipViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTip = null;
        target.mFlRoot = null;
    }
}
