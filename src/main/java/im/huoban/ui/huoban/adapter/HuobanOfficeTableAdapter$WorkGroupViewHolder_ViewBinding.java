/*
 * Connects each row view of the table adapter's holder to its fields and to its click and
 * long-click handlers, and undoes that link later. The constructor looks up each required view in
 * the row by id and stores it on the holder. It keeps the row's root view so that unbind can
 * remove the listeners it attached. A binding may be unbound only once.
 */
package im.huoban.ui.huoban.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

@SuppressWarnings("all")
public class HuobanOfficeTableAdapter$WorkGroupViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled in; it is set to null by unbind, which marks the binding
     * as cleared.
     */
    private HuobanOfficeTableAdapter.WorkGroupViewHolder target;

    /**
     * Kept only so that unbind can detach the two listeners set on it.
     */
    private View rootView;

    public HuobanOfficeTableAdapter$WorkGroupViewHolder_ViewBinding(final HuobanOfficeTableAdapter.WorkGroupViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row or the view has the wrong type, and
        // the quoted text names the field in that error.
        target.mTvTableIcon = Utils.findRequiredViewAsType(source, R.id.tv_table_icon, "field 'mTvTableIcon'", TextView.class);
        target.mTvTableName = Utils.findRequiredViewAsType(source, R.id.tv_table_name, "field 'mTvTableName'", TextView.class);
        target.mTvTableStatus = Utils.findRequiredViewAsType(source, R.id.tv_table_status, "field 'mTvTableStatus'", TextView.class);
        target.mIvTableEdit = Utils.findRequiredViewAsType(source, R.id.iv_table_edit, "field 'mIvTableEdit'", ImageView.class);
        target.vDivider = Utils.findRequiredViewAsType(source, R.id.v_divider, "field 'vDivider'", ViewLine.class);
        target.vMarginTop = Utils.findRequiredView(source, R.id.v_margin_top, "field 'vMarginTop'");
        target.rlClick = Utils.findRequiredViewAsType(source, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
        // One lookup serves both handlers, so the root view gets a click listener and a long-click
        // listener.
        rootView = Utils.findRequiredView(source, R.id.ll_root_view, "method 'onViewClick' and method 'onViewLongClick'");
        // The debouncing listener drops rapid repeated taps, so a quick double tap does not open
        // an item twice.
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The handler's return value is passed back, so the holder decides whether the long press
        // is consumed.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onViewLongClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HuobanOfficeTableAdapter.WorkGroupViewHolder target = this.target;
        // A second unbind call fails here instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTableIcon = null;
        target.mTvTableName = null;
        target.mTvTableStatus = null;
        target.mIvTableEdit = null;
        target.vDivider = null;
        target.vMarginTop = null;
        target.rlClick = null;

        // Removing the listeners stops them from keeping a reference to the old holder.
        rootView.setOnClickListener(null);
        rootView.setOnLongClickListener(null);
        rootView = null;
    }
}
