/*
 * Popup list anchored at the top end of a parent view's window, showing strings through
 * ListDialogAdapter. The adapter is created once, given the list field. setContent refills that
 * same list and notifies the adapter. Item clicks go straight to the adapter's listener, and the
 * popup's outside-touch and focus settings stand in for dialog cancel behaviour.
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
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.widget.dialog.adapter.ListDialogAdapter;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：右侧选择列表
 */
public class RightListDialog {
    private PopupWindow mAlertDialog;
    private ListDialogAdapter mAdapter;
    /**
     * Always the list instance the adapter was built with; setContent changes it in place rather
     * than reassigning it.
     */
    private List<String> mContent;
    private View parentView;

    private RightListDialog(View view) {
        this.mContent = new ArrayList<>();
        this.parentView = view;
        View inflate = LayoutInflater.from(parentView.getContext()).inflate(R.layout.dialog_right, null);
        mAlertDialog = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        // Clears the skip-drawing flag so the RecyclerView's own onDraw runs.
        recyclerView.setWillNotDraw(false);
        mAdapter = new ListDialogAdapter(parentView.getContext(), mContent);

        recyclerView.setAdapter(mAdapter);
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        mAlertDialog.setBackgroundDrawable(new ColorDrawable(0));
    }

    public static RightListDialog build(View view) {
        return new RightListDialog(view);
    }

    public RightListDialog setContent(List<String> list) {
        this.mContent.clear();
        this.mContent.addAll(list);
        this.mAdapter.notifyDataSetChanged();
        return this;
    }

    public RightListDialog show() {
        mAlertDialog.setAnimationStyle(R.style.DialogRightStyle);
        mAlertDialog.setFocusable(true);
        // The popup takes focus, and it sits 2dp in from the end edge and 57dp down from the top
        // of the parent's window.
        mAlertDialog.showAtLocation(parentView, Gravity.END | Gravity.TOP, ConvertUtils.dp2px(2), ConvertUtils.dp2px(57));
        return this;
    }

    public RightListDialog setOnItemCLickListener(OnDialogItemClickListener listener) {
        this.mAdapter.setOnItemCLickListener(listener);
        return this;
    }

    public RightListDialog setCanceledOnTouchOutside(boolean cancel) {
        // The dialog-style name maps onto PopupWindow's outside-touchable flag.
        mAlertDialog.setOutsideTouchable(cancel);
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
