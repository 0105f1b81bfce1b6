/*
 * Extends the login screen's binding with four more views found in the same source tree. The
 * parent constructor runs first and binds its own fields.
 */
package im.huoban.ui.login.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.click.CircleClickView;
import im.huoban.widget.image.CircleImageView;

public class PartnerLoginActivity_ViewBinding extends LoginActivity_ViewBinding {
    /**
     * Kept in this subclass so its unbind can check and clear its own reference without relying on
     * the parent's state.
     */
    private PartnerLoginActivity target;

    public PartnerLoginActivity_ViewBinding(PartnerLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PartnerLoginActivity_ViewBinding(PartnerLoginActivity target, View source) {
        super(target, source);
        this.target = target;

        // Lookups are required, so a missing id or wrong widget class throws after the parent has
        // already bound its fields.
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        target.mLayoutFrameCloudForm = Utils.findRequiredViewAsType(source, R.id.layout_frame_cloud_form, "field 'mLayoutFrameCloudForm'", FrameLayout.class);
        target.mCcvCloudForm = Utils.findRequiredViewAsType(source, R.id.ccv_cloud_form, "field 'mCcvCloudForm'", CircleClickView.class);
        target.mCivHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'mCivHead'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        // This class's fields are cleared before super.unbind runs, so the parent does its own
        // check and cleanup last. A second call throws here before reaching the parent.
        PartnerLoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCancel = null;
        target.mLayoutFrameCloudForm = null;
        target.mCcvCloudForm = null;
        target.mCivHead = null;

        super.unbind();
    }
}
