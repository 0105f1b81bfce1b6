/*
 * Shows the presenter's media list as a full-screen pager where the user can select the current
 * item, toggle the "origin" flag, and then send or leave through the presenter. onCreate builds
 * the presenter first, because the pager, the title and the listeners all read its data list,
 * check list and MediaConfig. intiListener must run after initVp because it attaches the tap
 * listener to mAdapter. Each user action changes presenter or config state and then calls
 * refreshTitleAndFoot, which redraws the counter, the send label and the footer from that state.
 * Taps on a photo slide the bars out of view or back in, and two flags stop a new slide from
 * starting while one is still running.
 */
package im.huoban.ui.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.camera.adapter.PreviewPageAdapter;
import im.huoban.ui.camera.presenter.PhotoAlbumPreviewPresenter;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.viewpager.ViewPagerFixed;
import im.huoban.widget.viewpager.ViewPagerScroller;

public class PhotoAlbumPreviewActivity extends BaseCompatActivity implements IPhotoAlbumPreviewView {

    @BindView(R.id.vp_media)
    ViewPagerFixed vpMedia;
    @BindView(R.id.cb_origin)
    CheckBox cbOrigin;
    @BindView(R.id.tv_origin)
    TextView tvOrigin;
    @BindView(R.id.ll_origin)
    LinearLayout llOrigin;
    @BindView(R.id.cb_choices)
    CheckBox cbChoices;
    @BindView(R.id.ll_choices)
    LinearLayout llChoices;
    @BindView(R.id.rl_foot)
    RelativeLayout rlFoot;

    private PhotoAlbumPreviewPresenter presenter;

    /**
     * Ignores repeat launches. The static sCanClick is shared by every call: the first call clears
     * it and schedules its reset after CLICK_TIME_OUT (500 ms), so a second call in that window
     * returns without starting anything. The external user id comes from the static
     * MediaConfig.sMediaConfig and is skipped when that is null. conversation_destroy is only
     * added for external launches.
     */
    public static void create(Activity context, int requestCode, boolean isExternal, int conversationDestroy) {
        if (!sCanClick) {
            return;
        }
        MainThread.asyncDelay(() -> sCanClick = true, CLICK_TIME_OUT);
        sCanClick = false;
        Intent intent = new Intent(context, PhotoAlbumPreviewActivity.class);
        MediaConfig config = MediaConfig.sMediaConfig;
        intent.putExtra("check_safe_password", isExternal);
        if (config != null) {
            intent.putExtra("external_user_id", config.getExternalUserId());
        }
        if (isExternal) {
            intent.putExtra("conversation_destroy", conversationDestroy);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        presenter = new PhotoAlbumPreviewPresenter(this);
        initVp();
        initTitle();
        refreshTitleAndFoot();
        intiListener();
        // Footer visibility is decided once here. In single-choice mode the footer stays gone, and
        // the show/hide animations skip it.
        if (presenter.getMediaConfig().isSingleChoices()) {
            rlFoot.setVisibility(View.GONE);
        } else {
            rlFoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseRequestPermitActivity getActivity() {
        return this;
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_photo_album_preview;
    }

    private void initTitle() {
        getActionBarView().setTitleTextColor(Color.WHITE);
        getActionBarView().setTitleBackgroundColor(getResources().getColor(R.color.black_alpha_cc));
        getActionBarView().getBackImageView().setImageResource(R.drawable.common_nav_btn_back_white_normal);
        getActionBarView().hideDividerLine();
        getActionBarView().getTvRight().setTextColor(getResources().getColor(R.color.white));
        getActionBarView().showRightText();
    }

    private PreviewPageAdapter mAdapter;

    /**
     * The scroller is first installed with a duration of 0 while the pager jumps to the
     * presenter's current position, so the initial item appears without a slide. It is then
     * reinstalled with 350 so that later page changes animate.
     */
    private void initVp() {
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(0);
        scroller.initViewPagerScroll(vpMedia);
        mAdapter = new PreviewPageAdapter(this, presenter.getDataList());
        vpMedia.setAdapter(mAdapter);
        vpMedia.setCurrentItem(presenter.getCurrentPosition());
        scroller.setScrollDuration(350);
        scroller.initViewPagerScroll(vpMedia);
    }

    private void intiListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.finish();
            }
        });
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.send();
            }
        });
        llOrigin.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new origin state is the inverse of the box's shown state. Turning it on also
                // selects the current item if it is not selected yet and the maximum allows it.
                boolean origin = !cbOrigin.isChecked();
                presenter.getMediaConfig().setOrigin(origin);
                // Selection on turning origin on is capped by the maximum. For example, with a
                // maximum of 9 and 9 items already checked, origin still turns on but the current
                // item is not added.
                if (origin && !presenter.isCurrentChoices()
                        && presenter.getCheckList().size() < presenter.getMediaConfig().getMaxChoicesCount()) {
                    presenter.getCheckList().add(presenter.getMediaConfig().getCurrentItem());
                }
                refreshTitleAndFoot();
            }
        });
        vpMedia.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any swipe movement brings hidden bars back, unless an animation is already in
                // progress.
                if (!mIsAnimtioning && !mTitleFootIsShow) {
                    showFootAndTitle();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the config's current item with the page so that the checkbox, the origin
                // row and the counter in refreshTitleAndFoot describe the visible item.
                presenter.getMediaConfig().setCurrentItem(presenter.getDataList().get(position));
                refreshTitleAndFoot();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        llChoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter toggles the current item in or out of the check list, and the
                // refresh then mirrors the new state in cbChoices and the send counter.
                presenter.setCurrentChoices();
                refreshTitleAndFoot();
            }
        });
        // A tap toggles both bars, and taps that arrive during an animation are dropped.
        mAdapter.setPhotoViewClickListener(new PreviewPageAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float x, float y) {
                if (!mIsAnimtioning) {
                    if (mTitleFootIsShow) {
                        hideFootAndTitle();
                    } else {
                        showFootAndTitle();
                    }
                }
            }
        });
    }

    //刷新头尾
    private void refreshTitleAndFoot() {
        // In single-choice mode only the right label changes, to the confirm text. Otherwise the
        // title is a 1-based counter: position 2 of 10 shows "3/10". The send label falls back to
        // the default text when the config's text is empty, and it gets a count only when
        // something is checked. With 2 checked and a maximum of 9, it reads e.g. "Send(2/9)".
        MediaConfig config = presenter.getMediaConfig();
        if (config.isSingleChoices()) {
            getActionBarView().getTvRight().setText(getString(R.string.app_sure));
        } else {
            //头部刷新
            int total = presenter.getDataList().size();
            int current = presenter.getCurrentPosition();
            setTitle((current + 1) + "/" + total);
            int checkedNum = presenter.getCheckList().size();
            String sendText = config.getRightTitleText();
            if (StringUtils.isEmpty(sendText)) {
                sendText = this.getString(R.string.chat_footer_send);
            }
            if (checkedNum > 0) {
                sendText += "(" + checkedNum + "/" + config.getMaxChoicesCount() + ")";
            }
            getActionBarView().getTvRight().setText(sendText);
            //尾部刷新
            cbChoices.setChecked(presenter.isCurrentChoices());
            cbOrigin.setChecked(config.isOrigin());
            // The origin row is shown only for image items when the config allows it. The size is
            // appended only when origin is on and the presenter returns a non-empty size.
            boolean isShowOrigin = config.getCurrentItem().isImage() && config.isShowOrigin();
            if (!isShowOrigin) {
                llOrigin.setVisibility(View.GONE);
            } else {
                String sizeString = presenter.getOriginSize();
                if (!StringUtils.isEmpty(sizeString) && config.isOrigin()) {
                    sizeString = getString(R.string.origin_img) + "(" + sizeString + ")";
                } else {
                    sizeString = getString(R.string.origin_img);
                }
                tvOrigin.setText(sizeString);
                llOrigin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static debounce state shared by every launch of this activity, read and reset by create.
     */
    private static final long CLICK_TIME_OUT = 500;
    private static boolean sCanClick = true;

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    /**
     * The system back button goes through presenter.finish, the same path as the back arrow in the
     * bar, instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        presenter.finish();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * DURATION is the slide length in ms. mTitleFootIsShow records whether the bars are on screen.
     * mIsAnimtioning is true from the start of a hide or show until the title animation ends.
     */
    private long DURATION = 250;
    private boolean mTitleFootIsShow = true;
    private boolean mIsAnimtioning = false;

    /**
     * Slides the bar up and the footer down by 49 dp. Only the title animation's end callback
     * hides the views and clears the flags, so the footer animation needs no listener. In
     * single-choice mode only the title animates, and setting the already-gone footer to GONE
     * changes nothing.
     */
    private void hideFootAndTitle() {
        mIsAnimtioning = true;
        TranslateAnimation hideTitleTa = new TranslateAnimation(0, 0, 0, -ConvertUtils.dp2px(49));
        hideTitleTa.setDuration(DURATION);
        hideTitleTa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlFoot.setVisibility(View.GONE);
                getActionBarView().setVisibility(View.GONE);
                mTitleFootIsShow = false;
                mIsAnimtioning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getActionBarView().startAnimation(hideTitleTa);
        if (presenter.getMediaConfig().isSingleChoices()) {
            return;
        }
        TranslateAnimation hideFootTa = new TranslateAnimation(0, 0, 0, ConvertUtils.dp2px(49));
        hideFootTa.setDuration(DURATION);
        rlFoot.startAnimation(hideFootTa);
    }

    /**
     * The views are made visible right after their animations start, so they slide in from the 49
     * dp offset. The flags are cleared when the title animation ends. In single-choice mode the
     * footer is skipped and stays gone.
     */
    private void showFootAndTitle() {
        mIsAnimtioning = true;
        TranslateAnimation showTitleTa = new TranslateAnimation(0, 0, -ConvertUtils.dp2px(49), 0);
        showTitleTa.setDuration(DURATION);
        showTitleTa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimtioning = false;
                mTitleFootIsShow = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getActionBarView().startAnimation(showTitleTa);
        getActionBarView().setVisibility(View.VISIBLE);
        if (presenter.getMediaConfig().isSingleChoices()) {
            return;
        }
        TranslateAnimation showFootTa = new TranslateAnimation(0, 0, ConvertUtils.dp2px(49), 0);
        showFootTa.setDuration(DURATION);
        showFootTa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlFoot.startAnimation(showFootTa);
        rlFoot.setVisibility(View.VISIBLE);
    }
}
