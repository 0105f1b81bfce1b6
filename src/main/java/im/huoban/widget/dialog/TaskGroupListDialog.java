/*
 * Shows a list of TaskInfo entries in a PopupWindow near the top-end corner of a given parent
 * view. A single list instance is shared with the ListDialogAdapter, and each show() replaces its
 * contents and notifies the adapter before the popup appears. Item clicks and dismissal are routed
 * to caller-supplied listeners.
 */
package im.huoban.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.normal.TaskInfo;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.widget.dialog.adapter.ListDialogAdapter;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TaskGroupListDialog {
    private PopupWindow mAlertDialog;
    private View parentView;
    /**
     * This list is owned here and also held by the adapter, so it is changed in place and never
     * reassigned.
     */
    private final List<TaskInfo> mContent;
    private ListDialogAdapter mAdapter;

    private TaskGroupListDialog(View view) {
        mContent = new ArrayList<>();
        parentView = view;
        View mInflate = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_task_title, null);
        mAlertDialog = new PopupWindow(mInflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rvContent = mInflate.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvContent.setWillNotDraw(false);
        mAdapter = new ListDialogAdapter(mContent, view.getContext());
        rvContent.setAdapter(mAdapter);
        // A transparent background drawable, so that only the inflated layout's own look is
        // visible.
        mAlertDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static TaskGroupListDialog build(View view) {
        return new TaskGroupListDialog(view);
    }

    /**
     * The content is copied into mContent, so later changes to the passed list do not reach the
     * adapter.
     */
    public TaskGroupListDialog show(List<TaskInfo> content) {
        mContent.clear();
        mContent.addAll(content);
        mAdapter.notifyDataSetChanged();
        mAlertDialog.setAnimationStyle(R.style.DialogTopStyle);
        // Focusable lets the popup take back-key and outside touches while it is open.
        mAlertDialog.setFocusable(true);
        // Offsets of 50dp from the end edge and 57dp from the top edge of the window holding
        // parentView are converted to pixels.
        mAlertDialog.showAtLocation(parentView, Gravity.END | Gravity.TOP, ConvertUtils.dp2px(50.0F), ConvertUtils.dp2px(57.0F));
        return this;
    }

    public TaskGroupListDialog setOnItemCLickListener(OnDialogItemClickListener onItemCLickListener){
        mAdapter.setOnItemCLickListener(onItemCLickListener);
        return this;
    }

    public TaskGroupListDialog setOnDismissListener(PopupWindow.OnDismissListener listener){
        mAlertDialog.setOnDismissListener(listener);
        return this;
    }

    public TaskGroupListDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Outside touches dismiss the popup only when this is set to true.
        mAlertDialog.setOutsideTouchable(canceledOnTouchOutside);
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
