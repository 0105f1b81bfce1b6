/*
 * A full-screen search overlay: it inflates a layout with a title bar (back button, search field,
 * optional search text button) above a result list, a progress bar and an empty view.
 * openSearchView reveals the title bar with a circular animation, then focuses the field and shows
 * the keyboard; closeSearchView and closeSearchViewNoAnim run the reverse and hide the keyboard.
 * The isOpen flag makes repeated open or close calls no-ops. An OnCloseChangeListener hears false
 * on open and true on close. Hosts read input through addTextChangedListener, getQuery or the
 * search action, and switch between loading, result and no-data states with the show methods.
 */
package im.huoban.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.helper.CircularAnim;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.click.CircleClickView;
import im.huoban.widget.edittext.HasDelBtnEditText;

/**
 * 可自定义的搜索控件
 */

public class FullScreenSearchView extends FrameLayout {
    ImageView mIvLeft;
    CircleClickView mCcvBack;
    HasDelBtnEditText mCsvSearch;
    RelativeLayout mLayoutTitle;
    LinearLayout mLayoutLinearRoot;
    RecyclerView mRVResult;
    ProgressBar mProgressBarSearch;

    private TextView mTvSearch;
    private ViewLine viewLine;
    private EmptyView emptyView;

    /**
     * Flipped when an open or close starts, not when its animation ends, so a second call made
     * while the animation runs returns early.
     */
    boolean isOpen = false;
    boolean isNeedAnimation = true;

    /**
     * Duration handed to CircularAnim by openSearchView and closeSearchView; closeSearchViewNoAnim
     * passes 0 instead.
     */
    int mDuration = 450;
    /**
     * Set by showSearchText; the same listener gets taps on the search text and the keyboard's
     * search action.
     */
    private View.OnClickListener mListener;

    public FullScreenSearchView(Context context) {
        super(context);
        initView();
    }

    public FullScreenSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FullScreenSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with a null parent drops the root's XML layout attributes, so addView below
        // gives it this FrameLayout's default params.
        View view = inflate(getContext(), R.layout.fullscreen_search_view_layout, null);
        mIvLeft = view.findViewById(R.id.iv_left);
        mCcvBack = view.findViewById(R.id.ccv_back);
        mCsvSearch = view.findViewById(R.id.csv_search);
        mLayoutTitle = view.findViewById(R.id.layout_title);
        mLayoutLinearRoot = view.findViewById(R.id.layout_linear_root);
        mRVResult = view.findViewById(R.id.rv_search_result);
        emptyView = view.findViewById(R.id.ev_search_no_data);
        mProgressBarSearch = view.findViewById(R.id.progress_bar_searching);
        mTvSearch = view.findViewById(R.id.tv_search);
        viewLine = view.findViewById(R.id.view_line);
        addView(view);

        // The back button always closes with the animated path.
        mCcvBack.setOnClickListener((View view1) -> {
            closeSearchView();
        });

        // Only the keyboard's search action matters here, and only once showSearchText has
        // supplied a listener; the keyboard is hidden before the listener runs.
        mCsvSearch.setOnEditorActionListener((TextView actionView, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mListener != null) {
                    KeyboardUtils.hideSoftInput(mCsvSearch);
                    mListener.onClick(actionView);
                }
            }
            // Returning false leaves the action unconsumed, so the field's default handling still
            // runs.
            return false;
        });

        // swallow clicks so they don't reach views underneath
        view.setOnClickListener(v -> {
        });

        mRVResult.setOnClickListener(v -> {
        });

        // Returning true consumes long presses on the overlay as well, so they do not reach views
        // underneath either.
        view.setOnLongClickListener(v -> true);
        WaterMarkUtils.setWaterMarkBackground(mRVResult);


    }

    public void openSearchView() {

        // The isOpen check runs inside the posted task, so the guard reflects the state when the
        // task runs, not when openSearchView was called.
        MainThread.async(() -> {
            if (isOpen) {
                return;
            }
            // The root must be visible before the reveal starts, otherwise the animated title bar
            // would stay hidden inside a gone parent.
            mLayoutLinearRoot.setVisibility(VISIBLE);
            CircularAnim.show(mLayoutTitle)
                    .triggerView(getTriggerView())
                    .duration(mDuration)
                    .go(() -> {
                        // Runs once the reveal completes: enabling the view and giving the field
                        // focus only then keeps typing from starting mid-animation.
                        setEnabled(true);
                        KeyboardUtils.showSoftInput(mCsvSearch);
                        mCsvSearch.setFocusable(true);
                        mCsvSearch.setFocusableInTouchMode(true);
                        mCsvSearch.requestFocus();
                        mCsvSearch.requestFocusFromTouch();
                    });
            isOpen = true;
            // false tells the listener the overlay is now open.
            if (mOnCloseListener != null) {
                mOnCloseListener.onChange(false);
            }
        });
    }

    /**
     * Recolors the title bar, field, root, search text, result watermark and empty view with a
     * dark palette; nothing in this class switches them back.
     */
    public void setBlackStyle() {
        mLayoutTitle.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
        mCsvSearch.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
        mCsvSearch.setHintTextColor(getResources().getColor(R.color.private_gray_404040));
        viewLine.setVisibility(GONE);
        mLayoutLinearRoot.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
        mTvSearch.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
        WaterMarkUtils.setWaterMarkBackground(mRVResult, getResources().getColor(R.color.private_gray_222222), false);
        emptyView.setBlackStyle(R.drawable.secret_blank_page_search_normal);
    }

    /**
     * Animated close: isOpen and the listener change at once, while hiding the root and the
     * keyboard wait for the animation's end callback.
     */
    public void closeSearchView() {
        if (!isOpen) {
            return;
        }
        CircularAnim.hide(mLayoutTitle)
                .triggerView(getTriggerView())
                .duration(mDuration)
                .go(() -> {
                    setEnabled(false);
                    mLayoutLinearRoot.setVisibility(GONE);
                    // The view's context must be an Activity, or this cast throws when the
                    // animation ends.
                    KeyboardUtils.hideSoftInput((Activity) getContext());
                });
        isOpen = false;
        if (mOnCloseListener != null) {
            mOnCloseListener.onChange(true);
        }
    }

    /**
     * Returns the raw text untrimmed, and an empty string when the field has no Editable.
     */
    public String getSearchText() {
        Editable text = mCsvSearch.getText();
        if (text == null)
            return "";
        return text.toString();
    }

    /**
     * Same steps as closeSearchView but with a zero duration, so the root is hidden without a
     * visible transition.
     */
    public void closeSearchViewNoAnim() {
        if (!isOpen) {
            return;
        }
        CircularAnim.hide(mLayoutTitle)
                .triggerView(getTriggerView())
                .duration(0L)
                .go(() -> {
                    setEnabled(false);
                    mLayoutLinearRoot.setVisibility(GONE);
                    KeyboardUtils.hideSoftInput((Activity) getContext());
                });
        isOpen = false;
        if (mOnCloseListener != null) {
            mOnCloseListener.onChange(true);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mCsvSearch.addTextChangedListener(watcher);
    }

    public boolean isNeedAnimation() {
        return isNeedAnimation;
    }

    public void setNeedAnimation(boolean needAnimation) {
        isNeedAnimation = needAnimation;
    }

    public RecyclerView getRvResult() {
        return mRVResult;
    }

    /**
     * The view passed to CircularAnim as the trigger for both the open and the close animation;
     * set it with setTriggerView before opening.
     */
    public View getTriggerView() {
        return mTriggerView;
    }

    public void setTriggerView(View triggerView) {
        mTriggerView = triggerView;
    }

    View mTriggerView;

    public void setHint(CharSequence csq) {
        mCsvSearch.setHint(csq);
    }

    public void setHint(int resId) {
        mCsvSearch.setHint(resId);
    }

    /**
     * TextView holds a single editor-action listener, so this replaces the one set in initView and
     * the search-action handling there stops.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mCsvSearch.setOnEditorActionListener(listener);
    }

    /**
     * Redirects the background to the inner root layout instead of this FrameLayout.
     */
    @Override
    public void setBackgroundResource(int resId) {
        mLayoutLinearRoot.setBackgroundResource(resId);
    }

    /**
     * isClose is true after a close starts and false after an open starts.
     */
    public interface OnCloseChangeListener {
        void onChange(boolean isClose);
    }

    OnCloseChangeListener mOnCloseListener;

    public OnCloseChangeListener getOnCloseChangeListener() {
        return mOnCloseListener;
    }

    public void setOnCloseChangeListener(OnCloseChangeListener listener) {
        mOnCloseListener = listener;
    }

    /**
     * Trims surrounding whitespace, so "  cat " yields "cat" and a blank field yields an empty
     * string.
     */
    public String getQuery() {
        return mCsvSearch.getText().toString().trim();
    }


    public void clearQuery() {
        mCsvSearch.setText("");
    }

    /**
     * Shows the search text button and wires one listener to both its tap and the keyboard's
     * search action.
     */
    public void showSearchText(View.OnClickListener listener) {
        mTvSearch.setVisibility(VISIBLE);
        mTvSearch.setOnClickListener(listener);
        mListener = listener;
    }

    /**
     * Each of the three show methods makes exactly one of the progress bar, result list and empty
     * view visible and hides the other two.
     */
    public void showLoading() {
        mProgressBarSearch.setVisibility(VISIBLE);
        mRVResult.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    public void showSearchResult() {
        mRVResult.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        mProgressBarSearch.setVisibility(GONE);
    }

    public void showSearchNoData() {
        emptyView.setVisibility(VISIBLE);
        mProgressBarSearch.setVisibility(GONE);
        mRVResult.setVisibility(GONE);
    }


}
