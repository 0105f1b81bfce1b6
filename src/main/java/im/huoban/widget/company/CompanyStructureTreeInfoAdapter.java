/*
 * Binds the rows of a CompanyMemberList, a mixed list in which CompanyDepartment items become
 * department rows, CompanyMember items become member rows, and String items act as group breaks
 * that hide the preceding row's divider. Before binding, setNeedChoice picks the selection mode
 * and setCheckedList hands over the caller's selection and default-selection lists. convert only
 * reads those lists to draw checkbox state, and the adapter never changes them itself. Row clicks
 * and long clicks send the row's item, and department checkbox clicks send the department, to the
 * shared OnCompanyNodeClickListener. A ContactEvent signalling an online-status change redraws
 * every row.
 */
package im.huoban.widget.company;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hbclient.model.other.CompanyMemberList;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ViewLine;
import im.huoban.widget.recyclerview.CommonAdapter;
import im.huoban.widget.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组织架构树的列表适配器
 */
public class CompanyStructureTreeInfoAdapter extends CommonAdapter<Object> implements View.OnLongClickListener, View.OnClickListener {
    public static final String COMPANY_STRUCTURE_TREE_ACTIVITY_DESTROY = "COMPANY_STRUCTURE_TREE_ACTIVITY_DESTROY";
    public static final String COMPANY_STRUCTURE_TREE_VP_DESTROY = "COMPANY_STRUCTURE_TREE_VP_DESTROY";

    private boolean isShowUserOnlineState;//控制是否需要显示用户在线状态
    /**
     * No_Select by default, so no checkbox appears until setNeedChoice is called; All also turns
     * on department checkboxes, while any other value turns on member checkboxes only.
     */
    private CompanyStructure.CompanyTreeType choiceType = CompanyStructure.CompanyTreeType.No_Select;


    /**
     * The selection lists are the caller's own objects held by reference, so the caller's changes
     * show on the next bind; they have to be set through setCheckedList before any row is bound
     * under a choice type that reads them.
     */
    private ArrayList<Integer> selectedIds;
    private ArrayList<Integer> defaultSelectedIds;
    private ArrayList<String> selectDepartmentIds;  //选中的部门id，拼接的字符串，格式为 公司ID\n部门ID
    private ArrayList<String> defaultSelectDepartmentIds;   //默认选中的部门id，用于变灰等显示
    private ArrayList<String> mDefaultSelectedCompanyIds = new ArrayList<>();  //默认选中的公司id
    private ArrayList<String> mSelectedCompanyIds = new ArrayList<>();  //选中的公司id

    /**
     * Taken from the list at construction and used to decide which members get the leader badge.
     */
    private String currentDepartmentId;
    private CompanyStructureVPAdapter.OnCompanyNodeClickListener listener;

    public void setOnCompanyNodeClickListener(CompanyStructureVPAdapter.OnCompanyNodeClickListener listener) {
        this.listener = listener;
    }

    public CompanyStructureTreeInfoAdapter(Context context, CompanyMemberList mDatas) {
        super(context, R.layout.adapter_contact_item, mDatas);
        currentDepartmentId = mDatas.getDepartmentId();
    }


    private boolean blackStyle;

    public void setBlackStyle(boolean blackStyle) {
        this.blackStyle = blackStyle;
    }

    @Override
    protected void convert(final ViewHolder holder, final Object object, final int position) {
        ImageView ivAvatar = holder.getView(R.id.iv_contact_head);
        TextView tvName = holder.getView(R.id.tv_contact_name);
        TextView tvMsg = holder.getView(R.id.tv_contact_msg);
        ImageView ivRight = holder.getView(R.id.iv_contact_right);
        TextView tvStatus = holder.getView(R.id.tv_contact_status);
        TextView tvLeader = holder.getView(R.id.tv_contact_leader);
        View vTop = holder.getView(R.id.v_margin_top);
        ViewLine viewLine = holder.getView(R.id.v_divider);
        CheckBox cbCheck = holder.getView(R.id.cb_contact_check);
        //设置相应的黑色样式，如果有
        if (blackStyle) {
            tvName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            ivRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            holder.getView(R.id.rl_click).setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            viewLine.setBlackStyle();
            tvStatus.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
        }

        // Checkboxes start disabled on every bind and only a selectable department row re-enables
        // its checkbox, so a member is selected through the row click instead.
        cbCheck.setEnabled(false);
        tvName.setTag(position); //将index放入tag中

        // Every view state is reset here because rows are recycled and each branch below sets only
        // part of it.
        boolean isNeedDisabled = false; //是否需要禁用
        tvMsg.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.GONE);
        vTop.setVisibility(View.GONE);
        cbCheck.setVisibility(View.GONE);
        tvMsg.setCompoundDrawables(null, null, null, null);
        if (object instanceof CompanyDepartment) {//区分该条item是部门还是成员
            CompanyDepartment department = (CompanyDepartment) object;
            ivAvatar.setImageResource(R.drawable.contacts_enterprise_icon_department_normal);
            tvName.setCompoundDrawables(null, null, null, null);
            tvName.setText(department.getDepartmentName());
            tvMsg.setText(StringUtils.format(R.string.app_personal_count, department.getMemberNumber()));

            if ((CompanyStructure.CompanyTreeType.All == choiceType)) {//混合选择  单选/多选人 单选/多选部门
                cbCheck.setVisibility(View.VISIBLE);
                // A department is keyed by its company and department IDs joined with a newline;
                // for example, company 12 and department 34 give 12, a newline, then 34, matching
                // the format of the department ID lists.
                String keyId = department.getCompanyId() + "\n" + department.getDepartmentId();
                if (!defaultSelectDepartmentIds.contains(keyId)) {//处理是否是默认选中项
                    if (blackStyle) {
                        cbCheck.setBackgroundResource(R.drawable.selector_private_contact_checkbox);
                    } else {
                        cbCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
                    }
                    cbCheck.setEnabled(true);
                    cbCheck.setOnClickListener(this);
                    cbCheck.setTag(department);
                    cbCheck.setChecked(selectDepartmentIds.contains(keyId));
                } else {
                    if (blackStyle) {
                        cbCheck.setBackgroundResource(R.drawable.secret_message_btn_circle_disabled);
                    } else {
                        cbCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
                    }
                }
            }

            // The divider is hidden on the last row and on a row followed by a String group break;
            // the index check comes first, so position + 1 is never read past the end.
            if (position == (mDatas.size() - 1) || (mDatas.get(position + 1) instanceof String)) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
            tvLeader.setVisibility(View.GONE);
        } else if (object instanceof CompanyMember) {
            CompanyMember companyMember = (CompanyMember) object;
            // The leader badge shows when the member's leader department IDs include the
            // department this list was built for.
            if (companyMember.getDepartmentLeaders().contains(currentDepartmentId)) {
                tvLeader.setVisibility(View.VISIBLE);
            } else {
                tvLeader.setVisibility(View.GONE);
            }
            ImageLoadApi.setSingleAvatarImage(companyMember.getThumbAvatarUrl(), ivAvatar);
            tvName.setText(companyMember.getMemberName());

            //根据用户在线状态设置不同的图标
            if (isShowUserOnlineState) {
                ContactOnlineInfo contactOnlineInfo = ContactSettingManager.getInstance().getContactOnlineInfo(companyMember.getUserId());
                // A missing online record is treated the same as offline, so a status icon appears
                // only for members known to be online.
                if (contactOnlineInfo == null || contactOnlineInfo.getOnlineState() == OnlineState.OFFLINE) {
                    tvName.setCompoundDrawables(null, null, null, null);
                } else {
                    UIUtil.setUserOnlineState(companyMember.getUserId(), tvName);
                }
            }

            // Member rows never show the arrow; the status label appears only for members who have
            // not joined.
            ivRight.setVisibility(View.GONE);
            if (ContactManager.getInstance().isJoin(companyMember.getUserId())) {
                tvStatus.setVisibility(View.GONE);
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(mContext.getString(R.string.contact_status_not_joined));
            }

            if (choiceType != CompanyStructure.CompanyTreeType.No_Select) {  //选择框的显示逻辑
                /**
                 * 根据组织架构选择类型确定选择框的显示
                 *
                 * No_Select：不显示，否则需要显示并且有选中状态，选择默认值
                 * 选择默认值根据默认值集合和选中集合确定，默认不可选择
                 */
                cbCheck.setVisibility(View.VISIBLE);
                // A default-selected member gets a disabled circle and also disables the whole row
                // through isNeedDisabled, so it cannot be toggled off; its checked state still
                // comes from selectedIds.
                if (!defaultSelectedIds.contains(companyMember.getUserId())) {//处理是否是默认选中项
                    if (blackStyle) {
                        cbCheck.setBackgroundResource(R.drawable.selector_private_contact_checkbox);
                    } else {
                        cbCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
                    }
                } else {
                    isNeedDisabled = true;
                    if (blackStyle) {
                        cbCheck.setBackgroundResource(R.drawable.secret_message_btn_circle_disabled);
                    } else {
                        cbCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
                    }
                }
                cbCheck.setChecked(selectedIds.contains(companyMember.getUserId()));
            }

            // An empty job position hides the second line rather than showing a blank one.
            String postion = companyMember.getPosition();
            if (StringUtils.isEmpty(postion)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(postion);
            }
            if (position == (mDatas.size() - 1) || (mDatas.get(position + 1) instanceof String)) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
        }
        View clickView = holder.getView(R.id.rl_click);
        // A disabled row ignores taps and long presses, which is how default-selected members are
        // locked.
        if (isNeedDisabled) {
            clickView.setEnabled(false);
        } else {
            clickView.setEnabled(true);
        }
        // The bound item is stored as the tag so the shared click handlers can pass it to the
        // listener without knowing the position.
        clickView.setTag(object);
        clickView.setOnClickListener(this);
        clickView.setOnLongClickListener(this);
    }

    @Override
    protected void translate(ViewHolder holder) {
        super.translate(holder);
        ImageView ivAvatar = holder.getView(R.id.iv_contact_head);
        TextView tvName = holder.getView(R.id.tv_contact_name);
        TextView tvMsg = holder.getView(R.id.tv_contact_msg);

        Theme.translateTextView(tvName);
        Theme.translateTextView(tvMsg);
        Theme.translateView(ivAvatar);
    }

    public void setNeedChoice(CompanyStructure.CompanyTreeType type) {
        this.choiceType = type;
    }

    /**
     * Stores all six lists by reference without copying them, so the adapter sees later changes
     * the caller makes.
     */
    public void setCheckedList(ArrayList<Integer> selectedIds, ArrayList<Integer> defaultSelectedIds,
                               ArrayList<String> selectDepartmentId, ArrayList<String> defaultSelectDepartmentId,
                               ArrayList<String> mSelectedCompanyIds, ArrayList<String> mDefaultSelectedCompanyIds) {
        this.selectedIds = selectedIds;
        this.defaultSelectedIds = defaultSelectedIds;
        this.selectDepartmentIds = selectDepartmentId;
        this.defaultSelectDepartmentIds = defaultSelectDepartmentId;
        this.mSelectedCompanyIds = mSelectedCompanyIds;
        this.mDefaultSelectedCompanyIds = mDefaultSelectedCompanyIds;
    }


    //收到事件类型为2的联系人事件时刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(ContactEvent msg) {
        // Online icons are set only during binding, so a status change needs a full rebind to
        // appear.
        if (ContactEvent.EVENT_ONLINE_STATUS_CHANGE == msg.getEvent()) {
            notifyDataSetChanged();
        }
    }

    private void removeObserver(ViewHolder viewHolder) {
    }

    public void setShowUserOnlineState(boolean showUserOnlineState) {
        isShowUserOnlineState = showUserOnlineState;
    }

    /**
     * Returns the listener's answer, so a handled long press consumes the touch and suppresses the
     * normal click; with no listener it returns false and the click still fires.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean isLongClick = false;
        if (listener != null) {
            isLongClick = listener.onLongClick(v.getTag());
        }
        return isLongClick;
    }


    @Override
    public void onClick(View v) {
        // Only department checkboxes register this handler, so a checkbox tag is always a
        // CompanyDepartment; any other view is the row, whose tag is the bound item.
        if (v.getId() == R.id.cb_contact_check) {
            listener.onCheckBoxClick((CompanyDepartment) v.getTag());
            return;
        }
        Object object = v.getTag();
        if (listener != null) {
            listener.onClick(object);
        }
    }
}
