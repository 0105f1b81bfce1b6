/*
 * A two-option switch between video (position 0) and picture (position 1) that slides its whole
 * frame sideways by one item width to change selection. Taps on the option labels, or selected(),
 * start a 200 ms slide. Only when the slide ends does the selection flag flip, the label colours
 * update and the listener get told the new position. hideLeft and hideRight fix the starting
 * selection without moving the view.
 */
package im.huoban.widget.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import im.huoban.R;

public class CameraHorizontalPicker extends FrameLayout{

  private TextView mTvRight,mTvLeft,mTvCameraVideo,mTvCameraPic;
  public interface onSelectedListener {
    void onSelected(int position);
  }

  private onSelectedListener mListener;
  private int itemWidth;
  /**
   * True while video is selected; it decides which label is blue and which slide direction is
   * allowed, and changes only in hideLeft, hideRight or at the end of a slide.
   */
  private boolean isSelectedFirst = false;
  /**
   * Holds the latest slide so a new one is refused while it still runs.
   */
  private ObjectAnimator mAnimator;

  private boolean isAnimating() {
    return mAnimator != null && mAnimator.isRunning();
  }

  public CameraHorizontalPicker(Context context) {
    super(context);
    initView();
    initListener();
  }

  public CameraHorizontalPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
    initListener();
  }

  public CameraHorizontalPicker(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
    initListener();
  }


  private void initView() {
    View view = inflate(getContext(), R.layout.view_camera_picker, this);
    mTvRight = (TextView) view.findViewById(R.id.tv_right);
    mTvLeft =(TextView) view.findViewById(R.id.tv_left);
    mTvCameraVideo = (TextView)view.findViewById(R.id.tv_camera_video);
    mTvCameraPic = (TextView) view.findViewById(R.id.tv_camera_pic);
    // The picture label's natural width is measured once here and used as the distance of every
    // slide.
    itemWidth = getViewWidth(mTvCameraPic);
  }

  private void initListener() {
    mTvCameraVideo.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Video can only be chosen by sliding right when it is not already selected; since the
        // flag flips only at the end of the slide, isAnimating is what stops a second tap from
        // sliding twice.
        if(!isSelectedFirst){
          translateRight();
        }
      }
    });

    mTvCameraPic.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if(isSelectedFirst){
          translateLeft();
        }
      }
    });
  }
  /**
   * Hides the left label and marks picture as selected at once, without a slide and without
   * calling the listener.
   */
  public void hideLeft() {
    mTvLeft.setVisibility(GONE);
    isSelectedFirst = false ;
    setTextColor();
  }

  public void hideRight() {
    mTvRight.setVisibility(GONE);
    isSelectedFirst = true ;
    setTextColor();
  }

  /**
   * The selected option is shown blue and the other white_alpha_cc.
   */
  private void setTextColor() {
      if(isSelectedFirst){
          mTvCameraVideo.setTextColor(getContext().getResources().getColor(R.color.blue));
          mTvCameraPic.setTextColor(getContext().getResources().getColor(R.color.white_alpha_cc));
      }else{
          mTvCameraVideo.setTextColor(getContext().getResources().getColor(R.color.white_alpha_cc));
          mTvCameraPic.setTextColor(getContext().getResources().getColor(R.color.blue));
      }
  }

  public void translateLeft() {
    // The slide is relative to the current translation, so each call moves the view exactly one
    // itemWidth. A call while a slide runs does nothing.
    if (isAnimating()) {
      return;
    }
    ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX() - itemWidth);
    animator.setDuration(200);
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }
      @Override
      public void onAnimationEnd(Animator animator) {
        // Picture is now selected; the listener receives 1 only after the slide has finished.
        isSelectedFirst = false ;
        setTextColor();
        if (mListener != null) {
          mListener.onSelected(1);
        }
      }
      @Override
      public void onAnimationCancel(Animator animator) {
      }
      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    animator.start();
  }

  public void translateRight() {
    if (isAnimating()) {
      return;
    }
    // Mirrors translateLeft: moves one itemWidth to the right of the current translation and ends
    // with video selected and the listener receiving 0.
    ObjectAnimator animator = mAnimator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX() + itemWidth);
    animator.setDuration(200);
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }
      @Override
      public void onAnimationEnd(Animator animator) {
        isSelectedFirst = true ;
        setTextColor();
        if (mListener != null) {
          mListener.onSelected(0);
        }
      }
      @Override
      public void onAnimationCancel(Animator animator) {
      }
      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    animator.start();
  }

  public void setOnSelectedListener(onSelectedListener listener) {
    this.mListener = listener;
  }

  /**
   * type 0 selects video and type 1 selects picture. Any other value, the option already
   * selected, or a call while a slide runs does nothing.
   */
  public void selected(int type) {
      if(type==0 && !isSelectedFirst){
          translateRight();
      }
      if(type==1 &&isSelectedFirst){
          translateLeft();
      }
  }

  private int getViewWidth(View view) {
      // Both measure specs are UNSPECIFIED, so the result is the view's own wanted width,
      // available in the constructor before any layout pass.
      view .measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      return view.getMeasuredWidth();
  }
}
