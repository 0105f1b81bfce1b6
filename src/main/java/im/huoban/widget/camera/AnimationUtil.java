/*
 * Zoom and fade animations for an image preview that grows out of, or shrinks back into, a source
 * rectangle given by a LookImageModel. The enter and exit scale methods place the pivot so that
 * scaling the whole view by the given factor lands its image on that rectangle.
 * getCurrentPicOriginalScale gives the factor at which the fitted image matches the source size,
 * and the alpha helpers fade a black background in.
 */
package im.huoban.widget.camera;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import im.huoban.widget.dialog.model.LookImageModel;

public class AnimationUtil {
  public static final long ANIM_TIME = 300L;

  /**
   * 进入退出 scale动画
   */
  public static void startExitViewScaleAnim(View view,
                                            float toX,
                                            LookImageModel lookImageModel,
                                            Animator.AnimatorListener listener,
                                            int viewW, int viewH) {
    int srcW = lookImageModel.getWidth();
    int srcH = lookImageModel.getHeight();
    int rectx = lookImageModel.getX();
    int recty = lookImageModel.getY();

    float centerX;
    float centerY;
    // When the source is at least as wide, relative to its height, as the view, the image fills
    // the view's width. The left edge then maps exactly onto rectx: scaling about pivot p by s
    // moves x=0 to p(1-s), so p = rectx/(1-s), e.g. rectx 100 and s 0.5 give pivot 200.
    // Vertically, the image of height srcH sits centred in the scaled view, hence the (viewH*s -
    // srcH)/2 offset.
    if (srcW / (float) srcH >= viewW / (float) viewH) {
      centerX = rectx / (1 - toX);
      centerY = (recty - (viewH * toX - srcH) * 0.5F) / (1 - toX);
    } else {
      centerY = recty / (1 - toX);
      centerX = (rectx - (viewW * toX - srcW) * 0.5F) / (1 - toX);
    }
    view.setPivotX(centerX);
    view.setPivotY(centerY);
    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, view.getScaleX(), toX);
    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, view.getScaleY(), toX);
    // The pivot has just been changed while the view may already be scaled, which would shift it
    // on screen. The start translation adds (viewW/2 - pivotX)(1 - scale), the shift between a
    // centre pivot and the new one, so the first frame does not jump; translation then runs to 0.
    // viewW / 2 is integer division.
    ObjectAnimator objectAnimatorTransX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getTranslationX() + ((viewW / 2 * (1 - view.getScaleX())) - (view.getPivotX() * (1 - view.getScaleX()))), 0);
    ObjectAnimator objectAnimatorTransY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY() + ((viewH / 2 * (1 - view.getScaleY())) - (view.getPivotY() * (1 - view.getScaleY()))), 0);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorTransX, objectAnimatorTransY);
    set.setDuration(ANIM_TIME);
    set.addListener(listener);
    set.start();
  }

  public static void startEnterViewScaleAnim(View view,
                                             float fromX,
                                             LookImageModel lookImageModel,
                                             Animator.AnimatorListener listener,
                                             int viewW, int viewH) {
    int srcW = lookImageModel.getWidth();
    int srcH = lookImageModel.getHeight();
    int rectx = lookImageModel.getX();
    int recty = lookImageModel.getY();

    float centerX;
    float centerY;
    if (srcW / (float) srcH >= viewW / (float) viewH) {
      centerX = rectx / (1 - fromX);
      centerY = (recty - (viewH * fromX - srcH) * 0.5F) / (1 - fromX);
    } else {
      centerY = recty / (1 - fromX);
      centerX = (rectx - (viewW * fromX - srcW) * 0.5F) / (1 - fromX);
    }
    view.setPivotX(centerX);
    view.setPivotY(centerY);
    // Entering scales from the source factor up to 1 about the computed pivot, with no
    // translation.
    ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, fromX, 1);
    ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, fromX, 1);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(objectAnimatorX, objectAnimatorY);
    set.setDuration(ANIM_TIME);
    if (listener != null) {
      set.addListener(listener);
    }
    set.start();
  }

  /**
   * Animates the background from the given alpha to opaque black over ANIM_TIME, rebuilding a
   * colour string on each frame.
   */
  public static void startEnterViewAlphaAnim(final View v, final float alpha) {
    ValueAnimator va = new ValueAnimator();
    va.setDuration(ANIM_TIME);
    va.setFloatValues(alpha, 1);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        v.setBackgroundColor(Color.parseColor(getBlackAlphaBg((Float) animation.getAnimatedValue())));
      }
    });
    va.start();
  }

  public static float getCurrentPicOriginalScale(LookImageModel lookImageModel,
                                                 int viewW, int viewH) {
    float from; //初始缩放比例
    int srcW = lookImageModel.getWidth();
    int srcH = lookImageModel.getHeight();
    // The image is fitted by its limiting side: source 300x200 in a 1080x1920 view has ratio 1.5 ≥
    // 0.5625, so the result is 300/1080 ≈ 0.278.
    if (srcW / (float) srcH >= viewW / (float) viewH) {
      from = (srcW / (float) viewW);
    } else {
      from = (srcH / (float) viewH);
    }
    return from;
  }

  /**
   * The alpha is clamped to [0,1], scaled to 0–255 with truncation and written as two hex digits
   * in front of black RGB: 0.5 gives 127, "7f", "#7f000000"; 0.02 gives 5, padded to "05".
   */
  public static String getBlackAlphaBg(float alpha) {
    if (alpha >= 1) {
      alpha = 1f;
    }
    if (alpha <= 0) {
      alpha = 0;
    }
    String s = Integer.toHexString((int) (255 * alpha));
    if (s.length() == 1) {
      s = "0" + s;
    }
    if (s.length() == 0) {
      s = "00";
    }
    return "#" + s + "000000";
  }
}
