/*
 * Shows a list of conversations in a popup anchored near the top-start corner of a parent view,
 * with one conversation marked as selected. The list handed to TaskTitleListDialogAdapter at build
 * time is refilled in place by show(). Listeners are attached through chained setters, and they
 * can be set before or after show().
 */
package im.huoban.widget.dialog;

import android.annotation.SuppressLint;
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
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.widget.dialog.adapter.TaskTitleDialogAdapter;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TaskTitleListDialog {
    private final List<Conversation> mContent = new ArrayList<>();
    private PopupWindow mAlertDialog;
    private TaskTitleDialogAdapter mAdapter;
    private View parentView;

    @SuppressLint("InflateParams")
    private TaskTitleListDialog(View view) {
        this.parentView = view;

        View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_task_title, null);
        // Both dimensions wrap their content, so the popup takes its size from the list items.
        mAlertDialog = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rvContent = inflate.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Allows the RecyclerView's own onDraw() to run, which View skips when willNotDraw is set.
        rvContent.setWillNotDraw(false);
        mAdapter = new TaskTitleDialogAdapter(view.getContext(), mContent);
        rvContent.setAdapter(mAdapter);
        mAlertDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static TaskTitleListDialog build(View view) {
        return new TaskTitleListDialog(view);
    }

    /**
     * Replaces the entries, passes the selected conversation id to the adapter and redraws every
     * row before showing. The popup is placed 50 dp from the start edge and 57 dp from the top,
     * and it is made focusable each time it is shown.
     */
    public TaskTitleListDialog show(List<Conversation> content, int selectedConversationId) {
        mContent.clear();
        mContent.addAll(content);
        mAdapter.setSelectedConversationId(selectedConversationId);
        mAdapter.notifyDataSetChanged();
        mAlertDialog.setAnimationStyle(R.style.DialogTopStyle);
        mAlertDialog.setFocusable(true);
        mAlertDialog.showAtLocation(parentView, Gravity.TOP | Gravity.START, ConvertUtils.dp2px(50), ConvertUtils.dp2px(57));
        return this;
    }

    public TaskTitleListDialog setOnItemCLickListener(OnDialogItemClickListener onDialogItemClickListener) {
        mAdapter.setOnItemCLickListener(onDialogItemClickListener);
        return this;
    }

    /**
     * The listener is set on the PopupWindow itself, so it runs on every dismissal, whether it
     * comes from dismiss() or from a touch outside.
     */
    public TaskTitleListDialog setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mAlertDialog.setOnDismissListener(onDismissListener);
        return this;
    }

    public TaskTitleListDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setOutsideTouchable(cancel);
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
