/*
 * Finds the title text view in a title row by id and stores it on the title holder, then clears
 * that field again on unbind.
 */
package im.huoban.ui.huoban.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

@SuppressWarnings("all")
public class HuobanOfficeWorkSpaceAdapter$WorkSpaceTitleViewHolder_ViewBinding implements Unbinder {
    private HuobanOfficeWorkSpaceAdapter.WorkSpaceTitleViewHolder target;

    public HuobanOfficeWorkSpaceAdapter$WorkSpaceTitleViewHolder_ViewBinding(HuobanOfficeWorkSpaceAdapter.WorkSpaceTitleViewHolder target, View source) {
        this.target = target;

        target.mTvWorkSpaceTitle = Utils.findRequiredViewAsType(source, R.id.tv_work_space_title, "field 'mTvWorkSpaceTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        HuobanOfficeWorkSpaceAdapter.WorkSpaceTitleViewHolder target = this.target;
        // Unbinding twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvWorkSpaceTitle = null;
    }
}
