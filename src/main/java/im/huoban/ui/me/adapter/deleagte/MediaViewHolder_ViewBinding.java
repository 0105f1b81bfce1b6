/*
 * Wires a MediaViewHolder to its layout. The constructor looks up each required view by id, casts
 * it and stores it in the holder's fields. It also attaches click listeners that call
 * onCheckboxClick and onRootClick. ButterKnife.bind in the holder's constructor creates this
 * object, and unbind reverses every assignment.
 */
package im.huoban.ui.me.adapter.deleagte;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class MediaViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private MediaViewHolder target;

    /**
     * Kept so unbind can detach the click listeners from these two views.
     */
    private View fl_checkboxView;
    private View fl_rootView;

    public MediaViewHolder_ViewBinding(final MediaViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent from the layout, naming the field in the
        // message.
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        // One lookup serves both the flCheckbox field and the click handler named in the
        // description.
        View viewCheckbox = Utils.findRequiredView(source, R.id.fl_checkbox, "field 'flCheckbox' and method 'onCheckboxClick'");
        target.flCheckbox = Utils.castView(viewCheckbox, R.id.fl_checkbox, "field 'flCheckbox'", FrameLayout.class);
        fl_checkboxView = viewCheckbox;
        // DebouncingOnClickListener filters out clicks arriving in quick succession, so a fast
        // double tap does not run the selection toggle twice.
        viewCheckbox.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckboxClick(p0);
            }
        });

        target.viewShade = Utils.findRequiredView(source, R.id.view_shade, "field 'viewShade'");
        target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
        target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
        target.tvGif = Utils.findRequiredViewAsType(source, R.id.tv_gif, "field 'tvGif'", TextView.class);
        View v = Utils.findRequiredView(source, R.id.fl_root, "field 'flRoot' and method 'onRootClick'");
        target.flRoot = Utils.castView(v, R.id.fl_root, "field 'flRoot'", FrameLayout.class);
        fl_rootView = v;
        // Same pattern for the whole cell, whose click goes to onRootClick.
        v.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRootClick();
            }
        });
    }

    @Override
    public void unbind() {
        MediaViewHolder target = this.target;
        // A second unbind throws; target is nulled before the fields are cleared so the check
        // holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivThumb = null;
        target.mask = null;
        target.checkbox = null;
        target.tvPosition = null;
        target.flCheckbox = null;
        target.viewShade = null;
        target.tvVideoDuration = null;
        target.llVideo = null;
        target.tvGif = null;
        target.flRoot = null;

        // Removing the listeners stops clicks from reaching a holder whose view fields are now
        // null.
        fl_checkboxView.setOnClickListener(null);
        fl_checkboxView = null;
        fl_rootView.setOnClickListener(null);
        fl_rootView = null;
    }
}
