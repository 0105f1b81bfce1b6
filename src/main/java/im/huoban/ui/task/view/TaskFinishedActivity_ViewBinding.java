/*
 * Binds eight views of a TaskFinishedActivity into its fields, sends clicks on the delete row to
 * onViewClick, and clears them on unbind. Only the delete row gets a listener, so it alone is also
 * kept privately for unbind to detach. The cut and paste rows are bound as fields with no click
 * handling.
 */
package im.huoban.ui.task.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.EmptyView;

public class TaskFinishedActivity_ViewBinding implements Unbinder {
    private TaskFinishedActivity target;

    private View view7f09035b;

    public TaskFinishedActivity_ViewBinding(TaskFinishedActivity target) {
        // Searches from the window's decor view, so each id must exist in the activity's window; a
        // missing one makes findRequiredView throw IllegalStateException.
        this(target, target.getWindow().getDecorView());
    }

    public TaskFinishedActivity_ViewBinding(final TaskFinishedActivity target, View source) {
        this.target = target;

        View view;
        target.rvTask = Utils.findRequiredViewAsType(source, R.id.rv_task, "field 'rvTask'", RecyclerView.class);
        target.evNoData = Utils.findRequiredViewAsType(source, R.id.ev_no_data, "field 'evNoData'", EmptyView.class);
        target.llBottomView = Utils.findRequiredViewAsType(source, R.id.ll_bottom_view, "field 'llBottomView'", LinearLayout.class);
        target.llCut = Utils.findRequiredViewAsType(source, R.id.ll_cut, "field 'llCut'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_delete, "field 'llDelete' and method 'onViewClick'");
        target.llDelete = Utils.castView(view, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
        view7f09035b = view;
        // The debouncing listener ignores further clicks until its posted reset runs, so a quick
        // double tap on delete calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.llPaste = Utils.findRequiredViewAsType(source, R.id.ll_paste, "field 'llPaste'", LinearLayout.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskFinishedActivity target = this.target;
        // Throws if unbind already ran, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvTask = null;
        target.evNoData = null;
        target.llBottomView = null;
        target.llCut = null;
        target.llDelete = null;
        target.llPaste = null;
        target.ivDelete = null;
        target.tvDelete = null;

        // Detaching the listener drops the anonymous class's captured reference to the activity.
        view7f09035b.setOnClickListener(null);
        view7f09035b = null;
    }
}
