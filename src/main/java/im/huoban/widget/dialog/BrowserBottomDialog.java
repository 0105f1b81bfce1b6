/*
 * Builds a bottom-anchored dialog with a title and a grid of items, configured through chained
 * setters before it is shown. The constructor inflates the content and binds the grid adapter to a
 * list that setTopContent refills in place. show picks the column count from the current
 * orientation, shows the dialog, and then sets the content at full screen width with bottom
 * gravity. Taps on the root view close the dialog only when cancel-on-outside-touch was turned on.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.dialog.adapter.BrowserBottomDialogAdapter;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.model.BrowserBottomDialogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器底部弹窗
 */
public class BrowserBottomDialog implements View.OnClickListener {
    private final View mInflate;
    private TextView mTvTitle;
    private AlertDialog mAlertDialog;
    private final RecyclerView mRvTop;
    private BrowserBottomDialogAdapter mTopAdapter;
    private List<BrowserBottomDialogModel> mTopContent = new ArrayList<>();
    private GridLayoutManager mLayoutManager;
    /**
     * Holds the value passed to setCanceledOnTouchOutside so onClick can apply the same rule to
     * taps on the root view.
     */
    private boolean mCanceledOnTouchOutside;

    private BrowserBottomDialog(Context mContext) {
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.DialogBottomStyle).create();
        mInflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_browser_bottom, null);
        mRvTop = mInflate.findViewById(R.id.rv_browser_dialog_top);
        mTvTitle = mInflate.findViewById(R.id.tv_dialog_bottom_title);
        mInflate.findViewById(R.id.parent_view).setOnClickListener(this);

        mLayoutManager = new GridLayoutManager(mContext, 4);
        mRvTop.setLayoutManager(mLayoutManager);
        mTopAdapter = new BrowserBottomDialogAdapter(mContext, mTopContent);
        mRvTop.setAdapter(mTopAdapter);
    }

    public static BrowserBottomDialog build(Context mContext) {
        return new BrowserBottomDialog(mContext);
    }

    /**
     * The span count is chosen on each call from the current orientation: 8 columns in landscape,
     * 4 otherwise.
     */
    public BrowserBottomDialog show() {
        Configuration configuration = mInflate.getContext().getResources().getConfiguration();
        int ori = configuration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager.setSpanCount(8);
        } else {
            mLayoutManager.setSpanCount(4);
        }
        // Content is set only after show, once the dialog has been created. It uses the full
        // screen width, and the window is pinned to the bottom.
        mAlertDialog.show();
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        mAlertDialog.setContentView(mInflate, params);
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomStyle);
        }
        return this;
    }

    public BrowserBottomDialog setOnItemCLickListener(OnDialogItemClickListener listener) {
        mTopAdapter.setOnItemCLickListener(listener);
        return this;
    }

    /**
     * An empty list hides the grid but keeps the previous items. A null list changes nothing.
     * Otherwise the list is replaced and the grid is shown and refreshed.
     */
    public BrowserBottomDialog setTopContent(List<BrowserBottomDialogModel> top_content) {
        if (top_content != null && top_content.size() == 0) {
            mRvTop.setVisibility(View.GONE);
        } else if (top_content != null) {
            mRvTop.setVisibility(View.VISIBLE);
            mTopContent.clear();
            mTopContent.addAll(top_content);
            mTopAdapter.notifyDataSetChanged(mTopContent);
        }
        return this;
    }


    public BrowserBottomDialog setTitleContent(String title_text) {
        mTvTitle.setText(title_text);
        return this;
    }


    public BrowserBottomDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }


    public BrowserBottomDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }


    /**
     * Uses cancel, so a cancel listener on the dialog also runs. Does nothing when the dialog is
     * not showing.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    public boolean isShow() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return true;
        }
        return false;
    }


    /**
     * Root-view taps close the dialog only after setCanceledOnTouchOutside(true); otherwise they
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mCanceledOnTouchOutside) {
            dismiss();
        }
    }


}
