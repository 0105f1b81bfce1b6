/*
 * Binds a PptManagerViewViewHolder to the views of its item layout. The constructor finds six
 * required views by id and stores them in the holder's fields. It also attaches listeners that
 * forward clicks and long presses to the holder's onViewClicked and onViewLongClick. The two views
 * that carry listeners are kept so that unbind can detach them. unbind may run only once; it
 * clears the holder fields and removes the listeners.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class PptManagerViewAdapter$PptManagerViewViewHolder_ViewBinding implements Unbinder {
    private PptManagerViewAdapter.PptManagerViewViewHolder target;

    /**
     * Holds the thumbnail view so unbind can remove its click and long-click listeners; the next
     * field does the same for the failure icon.
     */
    private View view2131296823;
    private View view2131296765;

    public PptManagerViewAdapter$PptManagerViewViewHolder_ViewBinding(final PptManagerViewAdapter.PptManagerViewViewHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_ppt, "field 'ivPpt', method 'onViewClicked', and method 'onViewLongClick'");
        target.ivPpt = Utils.castView(view, R.id.iv_ppt, "field 'ivPpt'", ImageView.class);
        view2131296823 = view;
        // Goes through DebouncingOnClickListener so rapid repeated clicks are dropped before
        // reaching doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The holder's return value decides whether the long press is consumed;
                // onViewLongClick always returns true.
                return target.onViewLongClick(p0);
            }
        });
        target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", TextView.class);
        // The failure icon shares onViewClicked with the thumbnail, and the holder tells the two
        // apart by view id.
        view = Utils.findRequiredView(source, R.id.iv_fail, "field 'ivFail' and method 'onViewClicked'");
        target.ivFail = Utils.castView(view, R.id.iv_fail, "field 'ivFail'", ImageView.class);
        view2131296765 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.flBase = Utils.findRequiredViewAsType(source, R.id.fl_base, "field 'flBase'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PptManagerViewAdapter.PptManagerViewViewHolder target = this.target;
        // target is nulled on the first call, so a second unbind fails here instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPpt = null;
        target.tvIndex = null;
        target.ivFail = null;
        target.progressBar = null;
        target.checkBox = null;
        target.flBase = null;

        view2131296823.setOnClickListener(null);
        view2131296823.setOnLongClickListener(null);
        view2131296823 = null;
        view2131296765.setOnClickListener(null);
        view2131296765 = null;

    }
}
