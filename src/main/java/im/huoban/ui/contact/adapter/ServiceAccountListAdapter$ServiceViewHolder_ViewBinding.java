/*
 * Fills the ServiceViewHolder's view fields from the inflated row, and sends taps on rl_click to
 * the holder's onViewClicked. unbind undoes this by clearing the fields and the click listener,
 * and it can run only once.
 */
package im.huoban.ui.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;

public class ServiceAccountListAdapter$ServiceViewHolder_ViewBinding implements Unbinder {
    private ServiceAccountListAdapter.ServiceViewHolder target;

    private View rlClickView;

    public ServiceAccountListAdapter$ServiceViewHolder_ViewBinding(final ServiceAccountListAdapter.ServiceViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the layout lacks the id or the view has the wrong type, so
        // the layout and the holder's fields must match.
        target.mTvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'mTvCatalog'", TextView.class);
        target.mImgContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'mImgContactHead'", CircleImageView.class);
        target.mTvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvContactName'", TextView.class);
        target.mVDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'mVDivider'");
        View view;
        view = Utils.findRequiredView(source, R.id.rl_click, "method 'onViewClicked'");
        rlClickView = view;
        // The debouncing listener drops a second click that arrives before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ServiceAccountListAdapter.ServiceViewHolder target = this.target;
        // A second unbind throws, because target is cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCatalog = null;
        target.mImgContactHead = null;
        target.mTvContactName = null;
        target.mVDivider = null;

        // The listener is removed so the row view no longer holds a reference to the holder.
        rlClickView.setOnClickListener(null);
        rlClickView = null;
    }
}
