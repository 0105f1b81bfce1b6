/*
 * Shows a form description in a bottom popup that slides up over a dimmed background and can be
 * dragged down to close. create starts it without a window transition. After the popup's first
 * layout the enter animation runs, and the animation field stays set until the slide ends, so
 * touches and back presses are ignored meanwhile. dispatchTouchEvent follows a downward drag that
 * begins with the text scrolled to the top, moving the popup and fading the background with it. On
 * release, dragFinish either snaps the popup back or runs the exit animation, which finishes the
 * activity.
 */
package im.huoban.ui.form.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.widget.camera.AnimationUtil;

public class BrowseFormDescriptionActivity extends BaseRequestPermitActivity {
    private static final String FORM_DESCRIPTION = "FORM_DESCRIPTION";
    private static final float FORM_BACKGROUND_ALPHA = 0.4f;
    @BindView(R.id.tv_popup)
    TextView tvPopup;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.ll_base_root)
    LinearLayout llBaseRoot;
    @BindView(R.id.layout_frame_popup)
    LinearLayout layoutFramePopup;

    /**
     * Non-null while the enter or exit slide is running; onBackPressed and dispatchTouchEvent
     * check it and skip their own handling.
     */
    private Animation animation;
    /**
     * Makes the enter animation run only on the first onResume, not each time the activity returns
     * to the foreground.
     */
    private boolean isInit = true;

    /**
     * Raw screen Y from which the current gesture may drag; Integer.MAX_VALUE means no drag, since
     * getRawY never exceeds it.
     */
    private float rawY;

    public static void create(Activity context, String formDescription) {
        Intent intent = new Intent(context, BrowseFormDescriptionActivity.class);
        intent.putExtra(FORM_DESCRIPTION, formDescription);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_form_description_all);
        ButterKnife.bind(this);

        tvPopup.setText(getIntent().getStringExtra(FORM_DESCRIPTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInit) {
            // The popup height is the slide's start offset and is only known after layout, so the
            // animation waits for the first global layout and then removes the listener so it
            // fires once.
            layoutFramePopup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    startEnterAnim();
                    layoutFramePopup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            isInit = false;
        }
    }

    public void dragFinish() {
        // A drag shorter than the normal_100 dimension snaps back to the open position with full
        // dimming; a longer one closes the popup.
        if (layoutFramePopup.getTranslationY() < getResources().getDimension(R.dimen.normal_100)) {
            layoutFramePopup.setTranslationY(0);
            llBaseRoot.setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg(FORM_BACKGROUND_ALPHA)));
        } else {
            startExitAnim();
        }
    }

    @Override
    public void onBackPressed() {
        if (animation != null) {
            return;
        }
        startExitAnim();
    }

    public void startEnterAnim() {
        animation = new TranslateAnimation(0, 0, layoutFramePopup.getHeight(), 0);
        animation.setDuration(300);
        layoutFramePopup.startAnimation(animation);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setFloatValues(0, FORM_BACKGROUND_ALPHA);
        valueAnimator.setIntValues();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the field re-enables dragging and back; it happens when the background
                // fade ends, which shares the slide's 300 ms duration.
                BrowseFormDescriptionActivity.this.animation = null;
            }
        });
        valueAnimator.addUpdateListener(animation -> llBaseRoot.setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg((Float) animation.getAnimatedValue()))));
        valueAnimator.start();
    }

    public void startExitAnim() {
        int originY = layoutFramePopup.getHeight();
        float currentY = layoutFramePopup.getTranslationY();

        // progress is the fraction of the popup still visible: height 1000 and translation 250
        // give progress 0.75, a 225 ms slide of another 750 px down, and dimming that fades from
        // 0.3 to 0.
        float progress = (originY - currentY) / originY;
        long duration = (long) (progress * 300);
        animation = new TranslateAnimation(0, 0, 0, originY - currentY);
        animation.setDuration(duration);
        layoutFramePopup.startAnimation(animation);

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(duration);
        valueAnimator.setFloatValues(progress * FORM_BACKGROUND_ALPHA, 0f);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Finishing in the fade's end callback keeps the popup on screen until the slide
                // completes; the zero transitions stop a second window animation.
                BrowseFormDescriptionActivity.this.finish();
                BrowseFormDescriptionActivity.this.overridePendingTransition(0, 0);
            }
        });
        valueAnimator.addUpdateListener(animation -> llBaseRoot.setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg((Float) animation.getAnimatedValue()))));
        valueAnimator.start();
    }

    private void startDrag(float dragY) {
        layoutFramePopup.setTranslationY(dragY);
        // Dimming falls linearly with the drag: height 1000 and a drag of 200 px give 0.8 × 0.4 =
        // 0.32.
        float alpha = (layoutFramePopup.getHeight() - dragY) / layoutFramePopup.getHeight() * FORM_BACKGROUND_ALPHA;
        llBaseRoot.setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg(alpha)));
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (animation != null) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A drag can only begin when the content is scrolled to the top; otherwise the gesture
            // just scrolls the text.
            if (svContent.getScrollY() == 0) {
                rawY = ev.getRawY();
            } else {
                // out of reach, so no drag starts
                rawY = Integer.MAX_VALUE;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            // Runs on every release, even with no drag, where translation 0 is below the threshold
            // and the popup is simply reset.
            dragFinish();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getRawY() > rawY) {
                startDrag(ev.getRawY() - rawY);
            } else if (layoutFramePopup.getTranslationY() == 0) {
                // Moving up before any drag ends drag tracking for this gesture and leaves it to
                // the scroll view.
                rawY = Integer.MAX_VALUE;
            }
        }

        // The event always reaches the views as well, so the scroll view and close button keep
        // working during a drag.
        return super.dispatchTouchEvent(ev);
    }

}
