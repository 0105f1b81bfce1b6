/*
 * Wires NotifyRobotSettingActivity's annotated fields and its onViewClicked handler to views found
 * under a root view, and undoes that in unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Every lookup is "required" and throws if the id is absent or
 * has the wrong type. The search, clear and gather views each also get a click listener forwarding
 * to onViewClicked, and are kept in fields so unbind can detach them after the activity's own
 * fields are nulled.
 */
package im.huoban.ui.contact.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.switchbutton.SwitchButton;

public class NotifyRobotSettingActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the bindings as already cleared.
     */
    private NotifyRobotSettingActivity target;

    /**
     * Hold the three clickable views independently of the activity's fields so unbind can still
     * remove their listeners.
     */
    private View view7f090591;
    private View view7f090586;
    private View view7f09036e;

    public NotifyRobotSettingActivity_ViewBinding(NotifyRobotSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NotifyRobotSettingActivity_ViewBinding(final NotifyRobotSettingActivity target, View source) {
        this.target = target;

        View view;
        target.mTvMessageTop = Utils.findRequiredViewAsType(source, R.id.tv_message_top, "field 'mTvMessageTop'", TextView.class);
        target.mSbMessageTop = Utils.findRequiredViewAsType(source, R.id.sb_message_top, "field 'mSbMessageTop'", SwitchButton.class);
        target.mTvMessageNotDisturb = Utils.findRequiredViewAsType(source, R.id.tv_message_not_disturb, "field 'mTvMessageNotDisturb'", TextView.class);
        target.mSbMessageNotDisturb = Utils.findRequiredViewAsType(source, R.id.sb_message_not_disturb, "field 'mSbMessageNotDisturb'", SwitchButton.class);
        // The view is fetched once and used both as the activity's field and as the click source,
        // so the error message names both the field and the method.
        view = Utils.findRequiredView(source, R.id.tv_chat_details_search_message, "field 'mTvSearch' and method 'onViewClicked'");
        target.mTvSearch = Utils.castView(view, R.id.tv_chat_details_search_message, "field 'mTvSearch'", TextView.class);
        view7f090591 = view;
        // The debouncing listener filters rapid repeat clicks before forwarding the view to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_chat_details_clear_message, "field 'mTvClear' and method 'onViewClicked'");
        target.mTvClear = Utils.castView(view, R.id.tv_chat_details_clear_message, "field 'mTvClear'", TextView.class);
        view7f090586 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_gather, "field 'llGather' and method 'onViewClicked'");
        target.llGather = Utils.castView(view, R.id.ll_gather, "field 'llGather'", LinearLayout.class);
        view7f09036e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvGatherLeft = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_left, "field 'tvGatherLeft'", TextView.class);
        target.tvGatherRight = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_right, "field 'tvGatherRight'", TextView.class);
    }

    @Override
    public void unbind() {
        NotifyRobotSettingActivity target = this.target;
        // Unbinding twice fails fast instead of silently nulling an already released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvMessageTop = null;
        target.mSbMessageTop = null;
        target.mTvMessageNotDisturb = null;
        target.mSbMessageNotDisturb = null;
        target.mTvSearch = null;
        target.mTvClear = null;
        target.llGather = null;
        target.tvGatherLeft = null;
        target.tvGatherRight = null;

        // Removing the listeners drops the anonymous classes that capture the activity, so the
        // views no longer reference it.
        view7f090591.setOnClickListener(null);
        view7f090591 = null;
        view7f090586.setOnClickListener(null);
        view7f090586 = null;
        view7f09036e.setOnClickListener(null);
        view7f09036e = null;
    }
}
