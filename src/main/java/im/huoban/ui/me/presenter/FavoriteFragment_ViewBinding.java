/*
 * Connects a FavoriteFragment's fields to views in its layout and wires two click handlers,
 * following the ButterKnife Unbinder pattern. The constructor looks up each required id in the
 * source view and assigns typed views to the target. It also keeps the forward and delete layouts
 * so their listeners can be removed later. unbind() must be called at most once: it nulls every
 * bound field, detaches the two listeners, and then refuses further calls.
 */
package im.huoban.ui.me.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private FavoriteFragment target;

  private View mLayoutForwardView;

  private View mLayoutDeleteView;

  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // text names the field in that error.
    target.mRvCollect =
        Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'mRvCollect'", RecyclerView.class);
    target.mRvSearchCollect =
        Utils.findRequiredViewAsType(source, R.id.rv_search_collect, "field 'mRvSearchCollect'",
            RecyclerView.class);
    target.mLayoutNoCollect =
        Utils.findRequiredViewAsType(source, R.id.layout_no_collect, "field 'mLayoutNoCollect'", LinearLayout.class);
    target.mIvNoCollect =
        Utils.findRequiredViewAsType(source, R.id.iv_no_collect, "field 'mIvNoCollect'", ImageView.class);
    target.mTvNoCollect =
        Utils.findRequiredViewAsType(source, R.id.tv_no_collect, "field 'mTvNoCollect'", TextView.class);
    target.mImgForward = Utils.findRequiredViewAsType(source, R.id.iv_forward, "field 'mImgForward'", ImageView.class);
    target.mTvForward = Utils.findRequiredViewAsType(source, R.id.tv_forward, "field 'mTvForward'", TextView.class);
    target.mImgDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mImgDelete'", ImageView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    // Both the field and the click method come from this one view, so the message names both.
    view =
        Utils.findRequiredView(source, R.id.layout_forward, "field 'mLayoutForward' and method 'onForwardClick'");
    target.mLayoutForward = Utils.castView(view, R.id.layout_forward, "field 'mLayoutForward'", LinearLayout.class);
    mLayoutForwardView = view;
    // DebouncingOnClickListener drops clicks that arrive right after another, so rapid taps run
    // onForwardClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_delete, "field 'mLayoutDelete' and method 'onDeleteClick'");
    target.mLayoutDelete = Utils.castView(view, R.id.layout_delete, "field 'mLayoutDelete'", LinearLayout.class);
    mLayoutDeleteView = view;
    // Same debounced wiring for delete, calling onDeleteClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.mLayoutMultiChoice =
        Utils.findRequiredViewAsType(source, R.id.layout_multi_choice, "field 'mLayoutMultiChoice'", LinearLayout.class);
    target.progressBarSearching =
        Utils.findRequiredViewAsType(source, R.id.progress_bar_searching, "field 'progressBarSearching'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    // A second unbind throws rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCollect = null;
    target.mRvSearchCollect = null;
    target.mLayoutNoCollect = null;
    target.mIvNoCollect = null;
    target.mTvNoCollect = null;
    target.mImgForward = null;
    target.mTvForward = null;
    target.mImgDelete = null;
    target.mTvDelete = null;
    target.mLayoutForward = null;
    target.mLayoutDelete = null;
    target.mLayoutMultiChoice = null;
    target.progressBarSearching = null;

    // Listeners are cleared so the saved views no longer call into the released fragment.
    mLayoutForwardView.setOnClickListener(null);
    mLayoutForwardView = null;
    mLayoutDeleteView.setOnClickListener(null);
    mLayoutDeleteView = null;
  }
}
