/*
 * Wires a TaskActivity's views into its fields, routes clicks from seven views to its
 * onViewClicked, and undoes both on unbind. The constructor looks up each view by resource id
 * under the given root, casts it into the activity field, and attaches a DebouncingOnClickListener
 * where a click handler is needed. The seven click targets are also kept in private fields. unbind
 * clears the activity fields, detaches the listeners from those kept views, drops every reference,
 * and may run only once.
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
import im.huoban.widget.chat.emotion.EmotionEditText;

public class TaskActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private TaskActivity target;

    /**
     * These hold the views that received click listeners, only so unbind can remove those
     * listeners; one of them, the screening row, has no matching activity field.
     */
    private View view7f0901ad;
    private View view7f090359;
    private View view7f09035b;
    private View view7f09039f;
    private View view7f090246;
    private View view7f090102;
    private View view7f0903bf;

    /**
     * Uses the window's decor view as the search root, so every bound id must exist somewhere in
     * the activity's whole window hierarchy.
     */
    public TaskActivity_ViewBinding(TaskActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredView lookup throws IllegalStateException, naming the field or method from
     * its description string, when the id is absent. A layout missing any of these ids therefore
     * fails here rather than through a later null field.
     */
    public TaskActivity_ViewBinding(final TaskActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_add_task_btn, "field 'ivAddTask' and method 'onViewClicked'");
        target.ivAddTask = Utils.castView(view, R.id.iv_add_task_btn, "field 'ivAddTask'", ImageView.class);
        view7f0901ad = view;
        // The debouncing listener drops further clicks until its posted reset runs, so a quick
        // double tap reaches onViewClicked once. All seven listeners share one handler, which must
        // tell the views apart by v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cetBottomAddTask = Utils.findRequiredViewAsType(source, R.id.cet_bottom_add_task, "field 'cetBottomAddTask'", EmotionEditText.class);
        target.llBottomAddTask = Utils.findRequiredViewAsType(source, R.id.ll_bottom_add_task, "field 'llBottomAddTask'", LinearLayout.class);
        target.rvTask = Utils.findRequiredViewAsType(source, R.id.rv_task, "field 'rvTask'", RecyclerView.class);
        target.ivCut = Utils.findRequiredViewAsType(source, R.id.iv_cut, "field 'ivCut'", ImageView.class);
        target.tvCut = Utils.findRequiredViewAsType(source, R.id.tv_cut, "field 'tvCut'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_cut, "field 'llCut' and method 'onViewClicked'");
        target.llCut = Utils.castView(view, R.id.ll_cut, "field 'llCut'", LinearLayout.class);
        view7f090359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivPaste = Utils.findRequiredViewAsType(source, R.id.iv_paste, "field 'ivPaste'", ImageView.class);
        target.tvPaste = Utils.findRequiredViewAsType(source, R.id.tv_paste, "field 'tvPaste'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_paste, "field 'llPaste' and method 'onViewClicked'");
        target.llPaste = Utils.castView(view, R.id.ll_paste, "field 'llPaste'", LinearLayout.class);
        view7f09039f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_delete, "field 'llDelete' and method 'onViewClicked'");
        target.llDelete = Utils.castView(view, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
        view7f09035b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottomView = Utils.findRequiredViewAsType(source, R.id.ll_bottom_view, "field 'llBottomView'", LinearLayout.class);
        target.ivScreening = Utils.findRequiredViewAsType(source, R.id.iv_screening, "field 'ivScreening'", ImageView.class);
        target.tvScreening = Utils.findRequiredViewAsType(source, R.id.tv_screening, "field 'tvScreening'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onViewClicked'");
        target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", ImageView.class);
        view7f090246 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivBottomAddTask = Utils.findRequiredViewAsType(source, R.id.iv_bottom_add_task, "field 'ivBottomAddTask'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ev_net_error, "field 'evNetError' and method 'onViewClicked'");
        target.evNetError = Utils.castView(view, R.id.ev_net_error, "field 'evNetError'", EmptyView.class);
        view7f090102 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The screening row is bound only for clicks; no activity field receives it, so unbind has
        // only its listener to clear.
        view = Utils.findRequiredView(source, R.id.ll_screening, "method 'onViewClicked'");
        view7f0903bf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        TaskActivity target = this.target;
        // A second unbind fails here instead of going on to dereference the already cleared view
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the activity's view fields are null, so activity code must not
        // use them once unbind has run.
        target.ivAddTask = null;
        target.cetBottomAddTask = null;
        target.llBottomAddTask = null;
        target.rvTask = null;
        target.ivCut = null;
        target.tvCut = null;
        target.llCut = null;
        target.ivPaste = null;
        target.tvPaste = null;
        target.llPaste = null;
        target.ivDelete = null;
        target.tvDelete = null;
        target.llDelete = null;
        target.llBottomView = null;
        target.ivScreening = null;
        target.tvScreening = null;
        target.ivSave = null;
        target.ivBottomAddTask = null;
        target.evNetError = null;

        // Each anonymous listener captures the activity as target, so removing the listeners stops
        // these views from keeping the activity reachable.
        view7f0901ad.setOnClickListener(null);
        view7f0901ad = null;
        view7f090359.setOnClickListener(null);
        view7f090359 = null;
        view7f09039f.setOnClickListener(null);
        view7f09039f = null;
        view7f09035b.setOnClickListener(null);
        view7f09035b = null;
        view7f090246.setOnClickListener(null);
        view7f090246 = null;
        view7f090102.setOnClickListener(null);
        view7f090102 = null;
        view7f0903bf.setOnClickListener(null);
        view7f0903bf = null;
    }
}
