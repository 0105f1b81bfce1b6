/*
 * Shows a fixed-width list popup anchored to the top-end corner of a parent view. It is configured
 * through chained setters before show() is called. The content list is passed to TaskDialogAdapter
 * when the popup is built, and setContent() refills that same list in place. A separate settings
 * row at the top sends its clicks to the same listener as the list items, tagged with its own
 * model.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.adapter.TaskDialogAdapter;
import im.huoban.widget.dialog.model.TaskDialogModel;

import java.util.ArrayList;
import java.util.List;

public class TaskRightListDialog implements View.OnClickListener {
    private TextView tvSetting;
    private View viewLine;
    /**
     * The same list object the adapter reads from, so it is cleared and refilled rather than
     * replaced.
     */
    private final List<TaskDialogModel> mContent;
    private PopupWindow mAlertDialog;
    private TaskDialogAdapter mAdapter;
    private View.OnClickListener listener;
    private TaskDialogModel settingModel;
    private View parentView;

    /**
     * The parent view supplies the Context for inflation and is also the window anchor used by
     * show().
     */
    @SuppressLint("InflateParams")
    private TaskRightListDialog(View view) {
        parentView = view;
        mContent = new ArrayList<>();
        View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.dialog_task, null);
        // The popup is 196 dp wide, and its height follows the list content.
        mAlertDialog = new PopupWindow(inflate, ConvertUtils.dp2px(196), ViewGroup.LayoutParams.WRAP_CONTENT);
        mAlertDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tvSetting = inflate.findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(this);
        viewLine = inflate.findViewById(R.id.view_line);
        RecyclerView rvContent = inflate.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = new TaskDialogAdapter(view.getContext(), mContent);
        rvContent.setAdapter(mAdapter);
        mAlertDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static TaskRightListDialog build(View view) {
        return new TaskRightListDialog(view);
    }

    /**
     * Copies the given entries into the adapter's list and refreshes all rows; a later call
     * replaces the earlier entries entirely.
     */
    public TaskRightListDialog setContent(List<TaskDialogModel> content) {
        mContent.clear();
        mContent.addAll(content);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * Hides or shows the settings row and its divider together, using a View visibility constant.
     */
    public TaskRightListDialog setSettingVisibility(int visibility) {
        tvSetting.setVisibility(visibility);
        viewLine.setVisibility(visibility);
        return this;
    }

    public TaskRightListDialog show() {
        mAlertDialog.setAnimationStyle(R.style.DialogRightStyle);
        // The popup is made focusable just before it is shown, placed 2 dp from the end edge and
        // 57 dp from the top.
        mAlertDialog.setFocusable(true);
        mAlertDialog.showAtLocation(parentView, Gravity.TOP | Gravity.END, ConvertUtils.dp2px(2), ConvertUtils.dp2px(57));
        return this;
    }

    /**
     * The listener is stored here as well, because the settings row in onClick() forwards to it.
     * Without it, taps on the settings row do nothing.
     */
    public TaskRightListDialog setOnItemCLickListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
        mAdapter.setOnItemCLickListener(onClickListener);
        return this;
    }

    public TaskRightListDialog setIsOnlyMyTask(boolean isOnlyMyTask) {
        mAdapter.setIsOnlyMyTask(isOnlyMyTask);
        return this;
    }

    public TaskRightListDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setOutsideTouchable(cancel);
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Tags the settings row with a TaskDialogModel created once and reused, so the shared listener
     * can tell it apart from list items by reading the tag.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (settingModel == null) {
                settingModel = new TaskDialogModel(false, ResourceUtils.getString(R.string.setting));
            }
            v.setTag(settingModel);
            listener.onClick(v);
        }
    }
}
