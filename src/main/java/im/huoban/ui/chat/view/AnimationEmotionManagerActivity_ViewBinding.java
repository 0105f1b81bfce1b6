/*
 * Connects AnimationEmotionManagerActivity to its layout through ButterKnife. The constructor
 * finds each required view by id under the source view, casts it and stores it in the activity's
 * fields. The three bottom-bar text views also get a DebouncingOnClickListener that forwards to
 * onViewClicked, and they are kept here so that unbind can detach those listeners. unbind clears
 * both the activity's fields and these references, and can run only once.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class AnimationEmotionManagerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private AnimationEmotionManagerActivity target;

  /**
   * This view and the two below are kept only so that unbind can remove their click listeners.
   */
  private View view7f090547;

  private View view7f090546;

  private View view7f090545;

  public AnimationEmotionManagerActivity_ViewBinding(AnimationEmotionManagerActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AnimationEmotionManagerActivity_ViewBinding(final AnimationEmotionManagerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is missing or has the
    // wrong type.
    target.mRvAnimationEmotion = Utils.findRequiredViewAsType(source, R.id.rv_animation_emotion, "field 'mRvAnimationEmotion'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_animation_emotion_move_to_first, "field 'mTvAnimationEmotionMoveToFirst' and method 'onViewClicked'");
    target.mTvAnimationEmotionMoveToFirst = Utils.castView(view, R.id.tv_animation_emotion_move_to_first, "field 'mTvAnimationEmotionMoveToFirst'", TextView.class);
    view7f090547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_animation_emotion_move_to_end, "field 'mTvAnimationEmotionMoveToEnd' and method 'onViewClicked'");
    target.mTvAnimationEmotionMoveToEnd = Utils.castView(view, R.id.tv_animation_emotion_move_to_end, "field 'mTvAnimationEmotionMoveToEnd'", TextView.class);
    view7f090546 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_animation_emotion_delete, "field 'mTvAnimationEmotionDelete' and method 'onViewClicked'");
    target.mTvAnimationEmotionDelete = Utils.castView(view, R.id.tv_animation_emotion_delete, "field 'mTvAnimationEmotionDelete'", TextView.class);
    view7f090545 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutLinearAnimationEmotionBottom = Utils.findRequiredViewAsType(source, R.id.layout_linear_animation_emotion_bottom, "field 'mLayoutLinearAnimationEmotionBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AnimationEmotionManagerActivity target = this.target;
    // This guard makes a repeated unbind fail instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvAnimationEmotion = null;
    target.mTvAnimationEmotionMoveToFirst = null;
    target.mTvAnimationEmotionMoveToEnd = null;
    target.mTvAnimationEmotionDelete = null;
    target.mLayoutLinearAnimationEmotionBottom = null;

    view7f090547.setOnClickListener(null);
    view7f090547 = null;
    view7f090546.setOnClickListener(null);
    view7f090546 = null;
    view7f090545.setOnClickListener(null);
    view7f090545 = null;
  }
}
