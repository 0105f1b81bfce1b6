/*
 * Wires LiveStreamActivity's view fields to views looked up by resource id in a source view tree,
 * and sends clicks from eleven of those views to the activity's single onViewClicked method. The
 * constructor does all the lookups. Each required view is found, cast to the field's type and
 * stored on the activity. Clickable views are also kept in private fields here, with a debouncing
 * listener attached. unbind reverses this once: it nulls the activity's fields and detaches every
 * listener, and a second call throws because the target reference is already cleared.
 */
package im.huoban.ui.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.actionbar.ActionBarTextView;

public class LiveStreamActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared at the start of unbind. A null value marks the binding as
     * already released.
     */
    private LiveStreamActivity target;

    /**
     * These fields hold only the views that got click listeners, so unbind can detach those
     * listeners after the activity's own fields are nulled.
     */
    private View rlBaseView;
    private View tvBarrageView;
    private View tvHdView;
    private View tvReverseView;
    private View tvBeautifulView;
    private View tvCloseView;
    private View tvStartLiveView;
    private View imgBackView;
    private View ivCloseLiveView;
    private View tvUpDownView;
    private View llLiveMicView;

    /**
     * Binds against the activity window's decor view, so every id is searched across the whole
     * window. The content view must already be set, or the first required lookup throws.
     */
    public LiveStreamActivity_ViewBinding(LiveStreamActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required. A missing id, or a view of the wrong class, stops construction
     * with an exception whose message includes the quoted field description. A layout change that
     * drops or retypes one of these ids therefore fails here, not later as a null field.
     */
    public LiveStreamActivity_ViewBinding(final LiveStreamActivity target, View source) {
        this.target = target;

        // Reused for each clickable view. The same object is cast into the activity's typed field
        // and kept untyped in this class's matching field for unbind.
        View view;
        // The description names both the field and the click method, since this view serves both
        // and either could be the reason the lookup is needed.
        view = Utils.findRequiredView(source, R.id.rl_base, "field 'rlBase' and method 'onViewClicked'");
        // castView checks the found view against RelativeLayout and throws, naming the field, if
        // it is some other class.
        target.rlBase = Utils.castView(view, R.id.rl_base, "field 'rlBase'", RelativeLayout.class);
        rlBaseView = view;
        // All eleven listeners call the same activity method with the clicked view, so the
        // activity must tell the sources apart itself, for example by id. The debouncing base
        // class ignores a click that follows too quickly after one it has just dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are found and cast in one step and are not kept here,
        // because unbind only has to null the activity's fields for them.
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        // The two mask views are stored as plain View, so no class check is made for them beyond
        // being present.
        target.viewTopMask = Utils.findRequiredView(source, R.id.view_top_mask, "field 'viewTopMask'");
        target.viewBottomMask = Utils.findRequiredView(source, R.id.view_bottom_mask, "field 'viewBottomMask'");
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        target.flCover = Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'flCover'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_barrage, "field 'tvBarrage' and method 'onViewClicked'");
        target.tvBarrage = Utils.castView(view, R.id.tv_barrage, "field 'tvBarrage'", TextView.class);
        tvBarrageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_hd, "field 'tvHd' and method 'onViewClicked'");
        target.tvHd = Utils.castView(view, R.id.tv_hd, "field 'tvHd'", TextView.class);
        tvHdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reverse, "field 'tvReverse' and method 'onViewClicked'");
        target.tvReverse = Utils.castView(view, R.id.tv_reverse, "field 'tvReverse'", TextView.class);
        tvReverseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_beautiful, "field 'tvBeautiful' and method 'onViewClicked'");
        target.tvBeautiful = Utils.castView(view, R.id.tv_beautiful, "field 'tvBeautiful'", TextView.class);
        tvBeautifulView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
        target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
        tvCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvBarrage = Utils.findRequiredViewAsType(source, R.id.rv_barrage, "field 'rvBarrage'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_start_live, "field 'tvStartLive' and method 'onViewClicked'");
        target.tvStartLive = Utils.castView(view, R.id.tv_start_live, "field 'tvStartLive'", TextView.class);
        tvStartLiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onViewClicked'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvTitle must be the app's ActionBarTextView or a subclass; a plain TextView under this
        // id fails the cast check.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", ActionBarTextView.class);
        target.tvOnlineState = Utils.findRequiredViewAsType(source, R.id.tv_online_state, "field 'tvOnlineState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_close_live, "field 'ivCloseLive' and method 'onViewClicked'");
        target.ivCloseLive = Utils.castView(view, R.id.iv_close_live, "field 'ivCloseLive'", ImageView.class);
        ivCloseLiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_up_down, "field 'tvUpDown' and method 'onViewClicked'");
        target.tvUpDown = Utils.castView(view, R.id.tv_up_down, "field 'tvUpDown'", TextView.class);
        tvUpDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_live_mic, "field 'llLiveMic' and method 'onViewClicked'");
        target.llLiveMic = Utils.castView(view, R.id.ll_live_mic, "field 'llLiveMic'", LinearLayout.class);
        llLiveMicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivLiveMic = Utils.findRequiredViewAsType(source, R.id.iv_live_mic, "field 'ivLiveMic'", ImageView.class);
        target.ivLiveWatermark = Utils.findRequiredViewAsType(source, R.id.iv_live_watermark, "field 'ivLiveWatermark'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before any other work, so a
        // repeated call hits the check below and throws instead of touching the activity again.
        LiveStreamActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are nulled, any activity code that reads these fields after unbind sees null
        // instead of stale views.
        target.rlBase = null;
        target.llContent = null;
        target.llTitle = null;
        target.viewTopMask = null;
        target.viewBottomMask = null;
        target.rlBottom = null;
        target.flCover = null;
        target.tvBarrage = null;
        target.tvHd = null;
        target.tvReverse = null;
        target.tvBeautiful = null;
        target.tvClose = null;
        target.rvBarrage = null;
        target.tvStartLive = null;
        target.imgBack = null;
        target.tvTitle = null;
        target.tvOnlineState = null;
        target.ivCloseLive = null;
        target.tvUpDown = null;
        target.llLiveMic = null;
        target.ivLiveMic = null;
        target.ivLiveWatermark = null;

        // Each anonymous listener captured the activity, so removing it means a view that outlives
        // the activity no longer keeps the activity reachable.
        rlBaseView.setOnClickListener(null);
        rlBaseView = null;
        tvBarrageView.setOnClickListener(null);
        tvBarrageView = null;
        tvHdView.setOnClickListener(null);
        tvHdView = null;
        tvReverseView.setOnClickListener(null);
        tvReverseView = null;
        tvBeautifulView.setOnClickListener(null);
        tvBeautifulView = null;
        tvCloseView.setOnClickListener(null);
        tvCloseView = null;
        tvStartLiveView.setOnClickListener(null);
        tvStartLiveView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        ivCloseLiveView.setOnClickListener(null);
        ivCloseLiveView = null;
        tvUpDownView.setOnClickListener(null);
        tvUpDownView = null;
        llLiveMicView.setOnClickListener(null);
        llLiveMicView = null;
    }
}
