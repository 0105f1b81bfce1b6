/*
 * Shows a bottom sheet listing groups with check boxes so the user can reuse an existing group or
 * ask for a new one. The adapter's item listener records one selected group. The select button
 * passes that group to OnGroupSelectedListener, while the create button passes null. setGroupList
 * adds groups into the same list the adapter was built on, and show() lays the sheet out at screen
 * width at the bottom of the window. Neither button closes the sheet; the close icon does, and so
 * do taps on the root when outside dismissal is enabled.
 */
package im.huoban.widget.dialog.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.main.adapter.FriendAndGroupAdapter;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class CreateSameMemberGroupDialog implements View.OnClickListener {
    private AlertDialog mAlertDialog;
    private final View mInflate;
    private RecyclerView mRecyclerView;

    private FriendAndGroupAdapter groupAdapter;
    private OnGroupSelectedListener mOnGroupSelectedListener;

    /**
     * Mirrors the dialog's own outside-touch setting, because taps on the root view are handled by
     * onClick and use this flag to decide whether to close the sheet.
     */
    private boolean mCanceledOnTouchOutside = true;

    private CreateSameMemberGroupDialog(Context context) {
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogBottomStyle).create();
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_create_same_member_group, null);
        mRecyclerView = (RecyclerView) mInflate.findViewById(R.id.recyclerView);

        // The root listens for taps that land outside its clickable children, and those taps reach
        // the default branch of onClick.
        mInflate.setOnClickListener(this);
        mInflate.findViewById(R.id.iv_close).setOnClickListener(this);
        mInflate.findViewById(R.id.tv_create_new).setOnClickListener(this);
        mInflate.findViewById(R.id.tv_select_old).setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // data is already a list here even though it is declared below, because field initializers
        // run before the constructor body.
        groupAdapter = new FriendAndGroupAdapter(context, data, false, false);
        groupAdapter.setShowCheckbox(true);
        groupAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object model) {
                if (model instanceof Group) {
                    // The choice is stored both here, for the select button, and in the adapter;
                    // notifyDataSetChanged redraws every row so the mark follows the new choice.
                    mSelected = (Group) model;
                    groupAdapter.setSelected(mSelected);
                    groupAdapter.notifyDataSetChanged();
                }
            }

        });

        mRecyclerView.setAdapter(groupAdapter);
    }

    private List<Object> data = new ArrayList<>();
    public static CreateSameMemberGroupDialog build(Context context) {
        return new CreateSameMemberGroupDialog(context);
    }

    private Group mSelected;

    public CreateSameMemberGroupDialog setGroupList(List<Group> list) {
        // Appends rather than replaces, so calling this twice lists the groups twice.
        data.addAll(list);
        return this;
    }

    public CreateSameMemberGroupDialog setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        mOnGroupSelectedListener = listener;
        return this;
    }


    public CreateSameMemberGroupDialog show() {
        mAlertDialog.show();
        // The width is the screen width and -1 is MATCH_PARENT for the height, so the root fills
        // the window vertically.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(),
                -1);
        mAlertDialog.setContentView(mInflate, params);
        //显示动画
        Window window = mAlertDialog.getWindow();
        if (window != null) {
            // Bottom gravity anchors the sheet to the foot of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogBottomStyle);
        }
        return this;
    }


    public CreateSameMemberGroupDialog setCancelable(boolean cancelable) {
        mAlertDialog.setCancelable(cancelable);
        return this;
    }

    public CreateSameMemberGroupDialog setCanceledOnTouchOutside(boolean outside) {
        // Stored as well so that taps on the root follow the same choice as the dialog's own
        // outside touches.
        mCanceledOnTouchOutside = outside;
        mAlertDialog.setCanceledOnTouchOutside(outside);
        return this;
    }


    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    public boolean isShow() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_create_new:
                if (mOnGroupSelectedListener != null) {
                    // null asks for a new group; the sheet stays open.
                    mOnGroupSelectedListener.onGroupSelected(null);
                }
                break;
            case R.id.tv_select_old:
                // With nothing selected, a toast asks the user to pick a group first and no
                // callback runs.
                if (mSelected == null) {
                    AppToast.toastMsg("请先选择一个群");
                } else {
                    if (mOnGroupSelectedListener != null) {
                        mOnGroupSelectedListener.onGroupSelected(mSelected);
                    }
                }
                break;
            default:
                if (mCanceledOnTouchOutside) {
                    dismiss();
                }
                break;
        }
    }


    /**
     * Receives the chosen group, or null when a new group is requested.
     */
    public interface OnGroupSelectedListener {
        void onGroupSelected(Group group);
    }
}
