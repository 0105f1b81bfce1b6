/*
 * Shows one image full screen, taken from the LookImageModel passed in the intent. The source is
 * chosen in this order: a Markdown message's image URL, a drawable resource, a local file path,
 * and finally the model's remote URL. The enter animation runs once, after the first layout pass
 * following the first onResume. The exit animation runs on a tap, on back, or when a drag leaves
 * the view scaled to 0.8 or less, and it finishes the activity when it ends. Drag callbacks from
 * LargeImageView move the root layout; downward drags also shrink it and fade the background in
 * step with the drag distance.
 */
package im.huoban.ui.camera.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.camera.AnimationUtil;
import im.huoban.widget.camera.largeimage.LargeImageView;
import im.huoban.widget.camera.largeimage.OnViewDragListener;
import im.huoban.widget.dialog.model.LookImageModel;

public class BrowseMarkdownActivity extends BaseRequestPermitActivity implements OnViewDragListener {

    public static final String PARAMS_IMAGE_URL = "PARAMS_IMAGE_URL";
    @BindView(R.id.iv_content)
    LargeImageView ivContent;
    @BindView(R.id.rl_base)
    RelativeLayout rlBase;
    private boolean isInit = true;
    private LookImageModel lookImageModel;

    /**
     * Only private single and private group conversations get the safe-password flag and the
     * destroy time; other types carry just the model. Passing 0, 0 to overridePendingTransition
     * turns off the system transition, so only the custom enter animation is seen.
     */
    public static void create(Activity context, int conversation_destroyTime, ConversationType conversationType, LookImageModel lookImageModel) {
        Intent intent = new Intent(context, BrowseMarkdownActivity.class);
        intent.putExtra(PARAMS_IMAGE_URL, lookImageModel);
        if (conversationType==ConversationType.PRIVATE_SINGLE || conversationType==ConversationType.PRIVATE_GROUP){
            intent.putExtra("check_safe_password",true);
            intent.putExtra("conversation_destroy",conversation_destroyTime);
        }
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_browse_markdown);
        ButterKnife.bind(this);

        ivContent.setOnViewDragListener(this);

        // Without a model the activity finishes before loading anything, and onBackPressed and
        // onResume both check for null so they skip the animations.
        lookImageModel = (LookImageModel) getIntent().getSerializableExtra(PARAMS_IMAGE_URL);
        if (lookImageModel == null) {
            finish();
            return;
        }
        Message message = lookImageModel.getMessage();
        if (lookImageModel == null) {
            onBackPressed();
            return;
        }
        String url;
        // A Markdown body wins over every other source. The drawable and local-path branches set
        // the image themselves and return, so only the Markdown and plain-URL branches reach the
        // remote load below.
        if (message != null && message.getMessageBody() instanceof MarkdownBody){
            url = ((MarkdownBody) message.getMessageBody()).getImageUrl();
        }else if (lookImageModel.getDrawableRes() != 0) {
            // The resource is decoded synchronously on the calling thread, unlike the two
            // asynchronous loads.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), lookImageModel.getDrawableRes());
            ivContent.setImage(bitmap);
            return;
        }else if (!StringUtils.isEmpty(lookImageModel.getLocalPath())) {
            ImageLoadApi.setLocalImage(this, lookImageModel.getLocalPath(), 0, 0, new ImageLoadApi.ImageCallBack() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    ivContent.setImage(bitmap);
                }

                @Override
                public void onLoadFailed() {
                    // A failed local load shows the same placeholder as a failed remote load.
                    ivContent.setImage(R.drawable.review_images_bad_picture);
                }
            });
            return;
        }else {
            //显示大图
            url = lookImageModel.getUrl();
        }

        // url holds either the Markdown image URL or the model's URL, depending on which branch
        // set it.
        ImageLoadApi.getRemoteImageBitmap(url, this, new ImageLoadApi.ImageCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                ivContent.setImage(bitmap);
            }

            @Override
            public void onLoadFailed() {
                ivContent.setImage(R.drawable.review_images_bad_picture);
            }
        });
    }
    /**
     * A tap on the image closes it the same way back does, so the exit animation plays.
     */
    @OnClick(R.id.iv_content)
    public void onViewClicked() {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // The animations need the model's position, so with no model the activity closes at once
        // with no transition.
        if (lookImageModel == null) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            startExitAnim();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInit makes the enter animation play only on the first resume, not when the user comes
        // back from another screen.
        if (isInit && lookImageModel != null) {
            isInit = false;
            //监听布局事件
            rlBase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    startEnterAnim();
                    // The listener removes itself after its first call, so later layout passes,
                    // such as the one after the image is set, don't replay the animation.
                    rlBase.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 开始入场动画
     */
    public void startEnterAnim() {
        // These sizes are read inside the global layout callback, after rlBase has been measured.
        int originWidth = rlBase.getWidth();
        int originHeight = rlBase.getHeight();
        //获取图片当前页原始缩放值
        float currentPicOriginalScale = AnimationUtil.getCurrentPicOriginalScale(lookImageModel, originWidth, originHeight);
        // The enter animation needs no follow-up step, so every callback is empty.
        AnimationUtil.startEnterViewScaleAnim(rlBase, currentPicOriginalScale, lookImageModel, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }, originWidth, originHeight);
        // The window background fades in using the same scale value that drives the size
        // animation.
        AnimationUtil.startEnterViewAlphaAnim(getWindow().getDecorView(), currentPicOriginalScale);
    }

    /**
     * 开始出场动画
     */
    public void startExitAnim() {

        //当前的整体背景重置成透明色
        getWindow().getDecorView().setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg(0)));

        //没有原始位置时直接关闭，不做动画
        if (lookImageModel.getX() == 0
                && lookImageModel.getY() == 0) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // The current size of the layout is used to work out the scale the exit animation shrinks
        // back from.
        int originWidth = rlBase.getWidth();
        int originHeight = rlBase.getHeight();
        float currentPicOriginalScale = AnimationUtil.getCurrentPicOriginalScale(lookImageModel, originWidth, originHeight);
        AnimationUtil.startExitViewScaleAnim(rlBase, currentPicOriginalScale, lookImageModel, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing only when the animation ends lets the shrink play out in full before
                // the window closes.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }, originWidth, originHeight);

    }


    @Override
    public void onViewDrag(float offsetX, float offsetY) {
        // The layout follows the finger on both axes. Only a downward offset also shrinks it and
        // fades the background.
        rlBase.setTranslationX(offsetX);
        rlBase.setTranslationY(offsetY);

        if (offsetY > 0) {
            rlBase.setPivotX(ScreenUtils.getScreenWidth() / 2);
            rlBase.setPivotY(ScreenUtils.getScreenHeight() / 2);
            // Example with a screen 2000 px high: offsetY 300 gives scaleValue 0.15, so the scale
            // and the background alpha both become 0.85.
            float scaleValue = Math.abs(offsetY) / ScreenUtils.getScreenHeight();
            // A drag of a full screen height or more leaves the last scale and background as they
            // were.
            if (scaleValue >= 1 || scaleValue <= 0) {
                return;
            }
            rlBase.setScaleX(1 - scaleValue);
            rlBase.setScaleY(1 - scaleValue);
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg(1 - scaleValue)));
        }
    }

    @Override
    public void onDragFinish() {
        // A scale above 0.8 means the view was dragged down less than a fifth of the screen
        // height, so it snaps back. For example, 300 of 2000 px gives 0.85 and restores the view,
        // while 500 px gives 0.75 and closes it. An upward-only drag leaves the scale at 1, so it
        // always snaps back.
        if (rlBase.getScaleX() > 0.8f) {
            rlBase.setTranslationX(0);
            rlBase.setTranslationY(0);
            rlBase.setScaleX(1);
            rlBase.setScaleY(1);
            getWindow().getDecorView().setBackgroundColor(Color.parseColor(AnimationUtil.getBlackAlphaBg(1.0f)));
        } else {
            startExitAnim();
        }
    }

    @Override
    public boolean isShowStatusBar() {
        // The status bar is hidden so the image fills the screen.
        return false;
    }

    /**
     * Scroll events are ignored; only drags change the view.
     */
    @Override
    public void onScroll(float scrollValue) {

    }
}
