/*
 * Wires the views of one member-selection row into the holder's fields by resource id, and routes
 * taps on the row container to the holder's click handler. The constructor does every lookup at
 * once and fails if a required view is missing or has the wrong type. unbind reverses this by
 * clearing each field and the click listener, and it may be called only once per binding.
 */
package im.huoban.ui.group.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

public class GroupMemberSelectAdapter$GroupMemberViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. unbind sets it to null, which is how a second unbind call is detected
     * and rejected.
     */
    private GroupMemberSelectAdapter.GroupMemberViewHolder target;

    /**
     * Kept apart from the holder's field so unbind can still detach the click listener after it
     * has nulled llRootView.
     */
    private View rlClickView;

    public GroupMemberSelectAdapter$GroupMemberViewHolder_ViewBinding(final GroupMemberSelectAdapter.GroupMemberViewHolder target, View source) {
        this.target = target;

        target.mTvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'mTvCatalog'", TextView.class);
        target.mImgContactHead = Utils.findRequiredViewAsType(source, R.id.iv_contact_head, "field 'mImgContactHead'", CircleImageView.class);
        target.mTvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'mTvContactName'", TextView.class);
        target.mDividerLine = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'mDividerLine'", ViewLine.class);
        target.mCbContactCheck = Utils.findRequiredViewAsType(source, R.id.cb_contact_check, "field 'mCbContactCheck'", CheckBox.class);
        target.tvContactMsg = Utils.findRequiredViewAsType(source, R.id.tv_contact_msg, "field 'tvContactMsg'", TextView.class);
        target.ivContactRight = Utils.findRequiredViewAsType(source, R.id.iv_contact_right, "field 'ivContactRight'", ImageView.class);
        // One view backs both the llRootView field and the click handler, so it is looked up once
        // and then cast, rather than found twice.
        View view = Utils.findRequiredView(source, R.id.rl_click, "field 'llRootView' and method 'onViewClicked'");
        target.llRootView = Utils.castView(view, R.id.rl_click, "field 'llRootView'", RelativeLayout.class);
        rlClickView = view;
        // The debouncing listener lets through one tap at a time and ignores the repeats that
        // arrive together, before forwarding to the holder's onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvContactLeader = Utils.findRequiredViewAsType(source, R.id.tv_contact_leader, "field 'tvContactLeader'", TextView.class);
        target.tvCorpName = Utils.findRequiredViewAsType(source, R.id.tv_corp_name, "field 'tvCorpName'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupMemberSelectAdapter.GroupMemberViewHolder target = this.target;
        // Clearing target first makes any later unbind on this object fail fast instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCatalog = null;
        target.mImgContactHead = null;
        target.mTvContactName = null;
        target.mDividerLine = null;
        target.mCbContactCheck = null;
        target.tvContactMsg = null;
        target.ivContactRight = null;
        target.llRootView = null;
        target.tvContactLeader = null;
        target.tvCorpName = null;

        // Removing the listener drops the anonymous listener's hold on the holder, so the row view
        // no longer calls back into an unbound holder.
        rlClickView.setOnClickListener(null);
        rlClickView = null;
    }
}
