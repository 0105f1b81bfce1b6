/*
 * Looks up the seven row views of a ForwardViewHolder inside its item view and stores them in the
 * holder's fields, then nulls those fields again on unbind. No click listeners are attached, so
 * unbinding only has to drop references. Each lookup goes through the ButterKnife Utils helpers,
 * which throw an exception naming the field when the id is missing from the layout or the view has
 * a different type.
 */
package im.huoban.ui.forward.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

public class ForwardViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value afterwards marks the bindings as cleared.
     */
    private ForwardViewHolder target;

    public ForwardViewHolder_ViewBinding(ForwardViewHolder target, View source) {
        this.target = target;

        target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
        target.cbContactCheck = Utils.findRequiredViewAsType(source, R.id.cb_contact_check, "field 'cbContactCheck'", CheckBox.class);
        target.ivContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'ivContactHead'", CircleImageView.class);
        target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
        target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
        target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
        target.rlClick = Utils.findRequiredViewAsType(source, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ForwardViewHolder target = this.target;
        // A second unbind throws here, because the first call already nulled the reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCatalog = null;
        target.cbContactCheck = null;
        target.ivContactHead = null;
        target.tvContactName = null;
        target.ivContactRight = null;
        target.vDivider = null;
        target.rlClick = null;
    }
}
