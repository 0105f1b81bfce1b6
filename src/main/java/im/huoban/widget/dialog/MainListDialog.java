/*
 * Builds a top-right drop-down menu in a PopupWindow anchored to a given view. The constructor
 * inflates the list and creates the adapter once. Each show rebuilds the item list, refreshes the
 * adapter and displays the window, and item clicks go to the listener passed through to the
 * adapter.
 */
package im.huoban.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.adapter.MainDialogAdapter;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.model.MainDialogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 右上角弹窗
 */
public class MainListDialog {
    /**
     * Despite its name, this is a PopupWindow sized to its content.
     */
    private PopupWindow mAlertDialog;
    private final List<MainDialogModel> mContent;
    private MainDialogAdapter mAdapter;
    private View parentView;

    private MainListDialog(View view) {
        this.parentView = view;
        // Shared with the adapter by reference, so whatever show puts in this list is what the
        // menu displays.
        mContent = new ArrayList<MainDialogModel>();
        View inflateDialog = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_main, null);
        mAlertDialog = new PopupWindow(inflateDialog,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rvContent = inflateDialog.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvContent.setWillNotDraw(false);
        mAdapter = new MainDialogAdapter(view.getContext(), mContent);
        rvContent.setAdapter(mAdapter);
        // Transparent background, so only the inflated layout's own drawing is visible.
        mAlertDialog.setBackgroundDrawable(new ColorDrawable(0));
    }

    public static MainListDialog build(View view) {
        return new MainListDialog(view);
    }

    public MainListDialog show() {
        // Cleared first so repeated shows don't append duplicates. Create group and scan are
        // always present; add friend and create live appear only when AppManager enables them.
        // With both enabled the order is create group, add friend, scan, create live.
        mContent.clear();
        //创建群聊
        mContent.add(new MainDialogModel(R.drawable.popup_icon_group_chat, ResourceUtils.getString(R.string.dialog_main_create_group)));

        if(AppManager.getInstance().isAddFriendSupport()){
            //加好友
            mContent.add(new MainDialogModel(R.drawable.popup_icon_add_friends, ResourceUtils.getString(R.string.dialog_main_add_friend)));
        }
        //扫一扫
        mContent.add(new MainDialogModel(R.drawable.popup_icon_richscan, ResourceUtils.getString(R.string.dialog_main_scan)));

        if(AppManager.getInstance().isLiveSupport()){
            //创建直播
            mContent.add(new MainDialogModel(R.drawable.popup_icon_live_normal, ResourceUtils.getString(R.string.dialog_main_create_live)));
        }

        mAdapter.notifyDataSetChanged();
        // Focusable, so the popup takes focus while open and the back key closes it.
        mAlertDialog.setFocusable(true);
        mAlertDialog.setAnimationStyle(R.style.DialogRightStyle);

        // 显示在屏幕右上角
        int marginRight = ConvertUtils.dp2px(2.0F);
        int marginTop = ConvertUtils.dp2px(57.0F);
        mAlertDialog.showAtLocation(parentView, Gravity.TOP|Gravity.END, marginRight, marginTop);
        return this;
    }

    /**
     * Goes straight to the adapter, so it can be set before or after show.
     */
    public MainListDialog setOnItemCLickListener(OnDialogItemClickListener listener) {
        mAdapter.setOnItemCLickListener(listener);
        return this;
    }

    public MainListDialog setCanceledOnTouchOutside(boolean flag) {
        mAlertDialog.setOutsideTouchable(flag);
        return this;
    }

    /**
     * Does nothing if the popup is not showing.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
