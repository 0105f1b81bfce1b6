/*
 * Connects GroupRobotAddFinishActivity's annotated fields to views found under a source view, and
 * routes clicks on the copy, finish and description views to the activity's onClick. unbind
 * reverses this: it nulls the fields, detaches the three listeners and drops the target. A second
 * unbind call throws.
 */
package im.huoban.ui.group.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class GroupRobotAddFinishActivity_ViewBinding implements Unbinder {
    /**
     * This is null only after unbind, which uses it as the guard against being unbound twice.
     */
    private GroupRobotAddFinishActivity target;

    /**
     * The three clickable views are kept so that unbind can remove their listeners; the other
     * views need no such cleanup.
     */
    private View viewAddRobotFinish;
    private View viewRobotWebhookCopy;
    private View viewRobotSettingDesc;

    public GroupRobotAddFinishActivity_ViewBinding(GroupRobotAddFinishActivity target) {
        // Without an explicit source view, the lookup searches the activity window's decor view,
        // which holds the whole content hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    public GroupRobotAddFinishActivity_ViewBinding(final GroupRobotAddFinishActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the source view or the view
        // has another type. The quoted text names the field in that error message.
        target.mTvRobotWebhookLeft = Utils.findRequiredViewAsType(source, R.id.tv_robot_webhook_left, "field 'mTvRobotWebhookLeft'", TextView.class);
        // Clickable views are looked up first as plain Views, so the same instance can be both
        // cast into the field and given the listener.
        view = Utils.findRequiredView(source, R.id.tv_robot_webhook_copy, "field 'mTvRobotWebhookCopy' and method 'onClick'");
        target.mTvRobotWebhookCopy = Utils.castView(view, R.id.tv_robot_webhook_copy, "field 'mTvRobotWebhookCopy'", TextView.class);
        viewRobotWebhookCopy = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // released, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed through unchanged, because the activity's switch
                // depends on its id.
                target.onClick(clicked);
            }
        });
        target.mTvRobotWebhook = Utils.findRequiredViewAsType(source, R.id.tv_robot_webhook, "field 'mTvRobotWebhook'", TextView.class);
        target.mTvRobotWebhookTip = Utils.findRequiredViewAsType(source, R.id.tv_robot_webhook_tip, "field 'mTvRobotWebhookTip'", TextView.class);
        target.mTvRobotSettingDesc = Utils.findRequiredViewAsType(source, R.id.tv_robot_setting_desc, "field 'mTvRobotSettingDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_robot_finish, "field 'mTvAddRootFinish' and method 'onClick'");
        target.mTvAddRootFinish = Utils.castView(view, R.id.tv_add_robot_finish, "field 'mTvAddRootFinish'", TextView.class);
        viewAddRobotFinish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // This lookup and the one that follows are plain required lookups, since these views take
        // no click handler.
        target.rlWebhook = Utils.findRequiredViewAsType(source, R.id.rl_webhook, "field 'rlWebhook'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_robot_setting_desc, "field 'llRobotSettingDesc' and method 'onClick'");
        target.llRobotSettingDesc = Utils.castView(view, R.id.ll_robot_setting_desc, "field 'llRobotSettingDesc'", LinearLayout.class);
        viewRobotSettingDesc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ivRobotSettingDesc = Utils.findRequiredViewAsType(source, R.id.iv_robot_setting_desc, "field 'ivRobotSettingDesc'", ImageView.class);
    }

    @Override
    public void unbind() {
        GroupRobotAddFinishActivity target = this.target;
        // The target is read into a local variable and the field is cleared before any work
        // begins, so the check-then-clear happens exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRobotWebhookLeft = null;
        target.mTvRobotWebhookCopy = null;
        target.mTvRobotWebhook = null;
        target.mTvRobotWebhookTip = null;
        target.mTvRobotSettingDesc = null;
        target.mTvAddRootFinish = null;
        target.rlWebhook = null;
        target.llRobotSettingDesc = null;
        target.ivRobotSettingDesc = null;

        // Clearing the listeners stops the inner classes, which capture the target, from holding
        // the activity after unbind.
        viewRobotWebhookCopy.setOnClickListener(null);
        viewRobotWebhookCopy = null;
        viewAddRobotFinish.setOnClickListener(null);
        viewAddRobotFinish = null;
        viewRobotSettingDesc.setOnClickListener(null);
        viewRobotSettingDesc = null;
    }
}
