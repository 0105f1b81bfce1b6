/*
 * Centred dialog that lists nearby-group conditions, one row per item with a text and an action
 * button, plus a join button. Row buttons that carry a scheme URL dismiss the dialog and open that
 * URL. The join button dismisses the dialog, shows the host activity's loading state and asks the
 * server to join a region group; on success it stores the returned group locally and opens its
 * chat. Every dismissal, whichever path caused it, is forwarded to the optional DismissListener.
 */
package im.huoban.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.GroupLogicImpl;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.utils.UrlHelper;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近群提示对话框
 */
public class RegionGroupDialog implements DialogInterface.OnDismissListener {

    private AlertDialog mAlertDialog;
    private final View mInflate;
    private Context mContext;
    private DismissListener mListener;
    private LinearLayout mLayoutContent;
    private List<HttpProtocol.HttpRegionGroupConditionItem> mContent;
    private OnDialogItemClickListener mOnDialogItemClickListener;


    private RegionGroupDialog(Context context) {
        this.mContext = context;
        mAlertDialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
        mAlertDialog.setOnDismissListener(this);
        mInflate = LayoutInflater.from(context).inflate(R.layout.dialog_region_group, null);
        mLayoutContent = (LinearLayout) mInflate.findViewById(R.id.layout_content);
        // Joining needs an activity with loading indicators, so from any other context the join
        // button does nothing.
        mInflate.findViewById(R.id.tv_join).setOnClickListener(view -> {
            if (context instanceof BaseCompatActivity) {
                JoinRegionGroup((BaseCompatActivity) context);
            }
        });
    }

    public static RegionGroupDialog build(@NonNull Context context) {
        return new RegionGroupDialog(context);
    }

    public RegionGroupDialog setContent(List<HttpProtocol.HttpRegionGroupConditionItem> content) {
        // The list is copied, so later changes to the caller's list do not alter mContent. Rows
        // are appended without clearing the layout, so a second call shows both sets.
        this.mContent = new ArrayList<>(content);

        for (HttpProtocol.HttpRegionGroupConditionItem item : content) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView textView = new TextView(mContext);
            textView.setTextSize(15);
            textView.setTextColor(ResourceUtils.getColor(R.color.gray_666666));
            textView.setText(item.getText());
            LinearLayout.LayoutParams text = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            text.bottomMargin = (int) ResourceUtils.getDimension(R.dimen.normal_13);
            // Weight 1 lets the text take the row's spare width, which pushes the button to the
            // end of the row.
            text.weight = 1;
            textView.setLayoutParams(text);
            linearLayout.addView(textView);

            // 没有跳转链接的按钮显示为灰色，否则为蓝色并可点击
            TextView tvRight = new TextView(mContext);
            tvRight.setTextSize(15);
            // Buttons without a scheme URL get no click listener and only show grey text.
            if (TextUtils.isEmpty(item.getSchemeUrl())) {
                tvRight.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
            } else {
                tvRight.setTextColor(ResourceUtils.getColor(R.color.blue_007AFF));
                tvRight.setOnClickListener(view -> {
                    // The dialog closes first, then the URL is handled with the context captured
                    // at construction.
                    dismiss();
                    UrlHelper.handleKnownUrl(mContext, item.getSchemeUrl());
                });
            }
            tvRight.setText(item.getButtonName());
            linearLayout.addView(tvRight);
            mLayoutContent.addView(linearLayout);
        }

        return this;
    }


    public RegionGroupDialog show() {
        mAlertDialog.show();
        // The content is set after show so that it replaces the AlertDialog's own layout.
        mAlertDialog.setContentView(mInflate);
        Window dialogWindow = mAlertDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        }
        return this;
    }

    public RegionGroupDialog setOnItemCLickListener(OnDialogItemClickListener listener) {
        this.mOnDialogItemClickListener = listener;
        return this;
    }

    public RegionGroupDialog setCancelable(boolean flag) {
        mAlertDialog.setCancelable(flag);
        return this;
    }

    public RegionGroupDialog setCanceledOnTouchOutside(boolean cancel) {
        mAlertDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    public boolean isShowing() {
        return mAlertDialog != null ? mAlertDialog.isShowing() : false;
    }

    /**
     * Unlike the other setters this one is not chainable. The listener fires through onDismiss on
     * every close, including the join and row-button paths.
     */
    public void setOnDismissListener(DismissListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.mListener != null) {
            this.mListener.dismiss();
        }
    }

    /**
     * 加入附近群
     */
    private void JoinRegionGroup(BaseCompatActivity activity) {
        // Closing first means the DismissListener fires before the request even starts.
        dismiss();
        activity.showLoading();
        GroupApi.joinRegionGroup(new HttpCallBack<HttpProtocol.HttpResponseBodyJoinRegionGroup>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyJoinRegionGroup body) {
                activity.dismissLoading();
                // If conversion yields null, the method returns after hiding the loading, with
                // nothing stored and no chat opened.
                Group group = GroupLogicImpl.convertHttpGroup(body.getGroupsAllInfo().getGroup(), true);
                if (group == null) {
                    return;
                }
                int groupId = group.getGroupId();
                // Members and company infos are converted with the same groupId, so they are
                // stored against the new group.
                ArrayList<GroupMember> groupMembers = GroupLogicImpl.convertHttpGroupMember(groupId, body.getGroupsAllInfo().getGroupMembersList());
                ArrayList<GroupCompanyInfo> groupCompanyInfo = GroupLogicImpl.convertHttpGroupCompanyInfo(groupId, body.getGroupsAllInfo().getGroupCompanyInfosList());
                // The group is stored in GroupManager before the group conversation screen is
                // opened.
                GroupManager.getInstance().addGroup(group, groupMembers, groupCompanyInfo);
                BaseChatActivity.create(activity, groupId, 0,
                        ConversationType.GROUP.getValue());
            }

            @Override
            public void error(HttpError error) {
                // Errors only hide the loading and show the message in a toast; the dialog is
                // already closed and is not reopened.
                activity.dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * 弹框消失后回调
     */
    public interface DismissListener {
        void dismiss();
    }

}
