package im.huoban.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a view: show() grows it from the trigger view's centre, hide() shrinks it
 * back there and leaves it invisible. Without a trigger view the circle is centred on the view.
 */
public class CircularAnim {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static VisibleBuilder show(View animView) {
        return new VisibleBuilder(animView, true);
    }

    public static VisibleBuilder hide(View animView) {
        return new VisibleBuilder(animView, false);
    }

    public static class VisibleBuilder {

        private final View mAnimView;
        private final boolean isShow;
        private View mTriggerView;
        private long mDuration = 450;

        VisibleBuilder(View animView, boolean isShow) {
            mAnimView = animView;
            this.isShow = isShow;
        }

        public VisibleBuilder triggerView(View triggerView) {
            mTriggerView = triggerView;
            return this;
        }

        public VisibleBuilder duration(long duration) {
            mDuration = duration;
            return this;
        }

        public void go(OnAnimationEndListener listener) {
            // A zero duration, or a view that is not laid out in a window, switches at once.
            if (mDuration <= 0 || !mAnimView.isAttachedToWindow()
                    || mAnimView.getWidth() == 0 || mAnimView.getHeight() == 0) {
                finish(listener);
                return;
            }
            int centerX = mAnimView.getWidth() / 2;
            int centerY = mAnimView.getHeight() / 2;
            if (mTriggerView != null) {
                int[] triggerLocation = new int[2];
                int[] animLocation = new int[2];
                mTriggerView.getLocationInWindow(triggerLocation);
                mAnimView.getLocationInWindow(animLocation);
                centerX = triggerLocation[0] + mTriggerView.getWidth() / 2 - animLocation[0];
                centerY = triggerLocation[1] + mTriggerView.getHeight() / 2 - animLocation[1];
            }
            // The circle must reach the corner farthest from its centre to cover the view.
            int maxX = Math.max(centerX, mAnimView.getWidth() - centerX);
            int maxY = Math.max(centerY, mAnimView.getHeight() - centerY);
            float maxRadius = (float) Math.sqrt((double) maxX * maxX + (double) maxY * maxY);
            Animator animator;
            if (isShow) {
                mAnimView.setVisibility(View.VISIBLE);
                animator = ViewAnimationUtils.createCircularReveal(mAnimView, centerX, centerY, 0, maxRadius);
            } else {
                animator = ViewAnimationUtils.createCircularReveal(mAnimView, centerX, centerY, maxRadius, 0);
            }
            animator.setDuration(mDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish(listener);
                }
            });
            animator.start();
        }

        private void finish(OnAnimationEndListener listener) {
            mAnimView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
    }
}
