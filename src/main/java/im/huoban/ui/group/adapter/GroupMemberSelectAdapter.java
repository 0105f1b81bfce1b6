/*
 * Backs a RecyclerView list for picking group members, where each data entry is drawn by its type:
 * a GroupMember becomes a selectable person row, a GroupCompanyInfo becomes a company or
 * department row, and any other object becomes the select-all row. Selection state lives in lists
 * handed in by the caller (selected user ids, selected company keys, default and blocked ids),
 * which the adapter reads at bind time but never modifies. A tap only reports the tapped object
 * and the state it would toggle to through OnItemClickListener. Catalog header positions drive
 * both header visibility and SectionIndexer lookups, and each holder also listens on the EventBus
 * so a selection change can refresh visible checkboxes without a rebind.
 */
package im.huoban.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录adapter
 */
public class GroupMemberSelectAdapter extends RecyclerView.Adapter<GroupMemberSelectAdapter.GroupMemberViewHolder> implements SectionIndexer {

    /**
     * Event value that makes every live holder unregister itself from the EventBus; holders
     * register in their constructor and unregister only on this event.
     */
    public static final String GROUP_REMOVE_MEMBER_ADAPTER_DESTROY = "GROUP_REMOVE_MEMBER_ADAPTER_DESTROY";
    /**
     * 是否全选
     */
    public static final Integer MEMBER_ALL_SELECT = -1;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;
    /**
     * 选中的内容
     */
    private List<Integer> mSelectIds;
    /**
     * User ids shown as already chosen: their rows get the disabled circle and their click area is
     * disabled, so they cannot be tapped.
     */
    private List<Integer> mDefaultSelectIds;
    /**
     * Selected company or department keys, each built as companyId + "\n" + departmentId, for
     * example company "12" and department "5" give "12\n5".
     */
    private List<String> companyIds;
    /**
     * Keys in the same companyId + "\n" + departmentId form whose company rows get the disabled
     * look. It may be null; the bind code checks for that.
     */
    private List<String> notCanSelectDepartmentIds;
    /**
     * User ids whose rows get the second disabled circle; this check runs before the
     * default-selected check, so it wins if an id is in both lists.
     */
    private List<Integer> notCanSelectIds;
    private List<Object> mData;
    /**
     * Positions that start a catalog group. These show the header text, hide the divider of the
     * row just above, and are the only answers getPositionForSection can return.
     */
    private List<Integer> showCatalogPosition;
    /**
     * When true, company rows act as checkboxes; when false, they hide the checkbox and show a
     * right arrow instead.
     */
    private boolean companyIsShowSelect;
    /**
     * Together with departmentId, this picks which department's leader label is shown. It stays
     * unset until the setters are called, and while it is empty no leader label appears.
     */
    private String companyId;
    private String departmentId;

    private boolean isBlackStyle;

    /**
     * All lists are kept by reference, so changes the caller makes to them show up on the next
     * bind or SELECT_IDS_CHANGE event.
     */
    public GroupMemberSelectAdapter(Context context, List<Object> data, List<Integer> selectIds,
                                    List<Integer> defaultSelectIds, List<String> companyIds,
                                    List<Integer> notCanSelectIds, List<String> notCanSelectDepartmentIds,
                                    List<Integer> catalogPosition, boolean isBlackStyle) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mSelectIds = selectIds;
        this.mDefaultSelectIds = defaultSelectIds;
        this.notCanSelectIds = notCanSelectIds;
        this.companyIds = companyIds;
        this.showCatalogPosition = catalogPosition;
        this.notCanSelectDepartmentIds = notCanSelectDepartmentIds;
        this.isBlackStyle = isBlackStyle;
    }

    public void setCompanyIsShowSelect(boolean companyIsShowSelect) {
        this.companyIsShowSelect = companyIsShowSelect;
    }

    public boolean isCompanyIsShowSelect() {
        return companyIsShowSelect;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; index lookups go through the two methods below.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Only member rows have a letter. Company and select-all rows report -1, so they never
        // match a section.
        Object object = mData.get(position);
        if (!(object instanceof GroupMember)) {
            return -1;
        }

        return ((GroupMember) object).getDisplayNameLetter();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first member whose letter equals sectionIndex and whose position
        // starts a catalog group. For example, with headers at 0 and 4 and a matching member at 4,
        // it returns 4. With no such row it returns -1.
        for (int i = 0; i < getItemCount(); i++) {
            Object object = mData.get(i);
            if (object instanceof GroupMember && ((GroupMember) object).getDisplayNameLetter() == sectionIndex) {
                if (showCatalogPosition.contains(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_contact_item, parent, false);
        return new GroupMemberViewHolder(view, isBlackStyle);
    }

    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
        // The data object is stored as the name view's tag, because the click handler and the
        // selection-change handler read it back from there rather than from a position.
        Object object = mData.get(position);
        holder.mTvContactName.setTag(object);

        // Holders are reused, so state that only some branches set (enabled click area, company
        // label, avatar mark) is reset here before the type-specific code runs.
        holder.llRootView.setEnabled(true);
        holder.tvCorpName.setVisibility(View.GONE);
        holder.mImgContactHead.setShowSdy(false, 0, true);
        if (object instanceof GroupMember) {
            GroupMember groupMember = (GroupMember) object;

            // Only the first row of each letter group shows the header, holding that member's
            // letter.
            if (showCatalogPosition.contains(position)) {
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(String.valueOf(groupMember.getDisplayNameLetter()));
            } else {
                holder.mTvCatalog.setVisibility(View.GONE);
            }

            // The leader label needs a company context; with companyId empty, no row shows it.
            if (!StringUtils.isEmpty(companyId) && groupMember.isDepartmentLeaders(companyId, departmentId)) {
                //是部门负责人，则显示标签
                holder.tvContactLeader.setVisibility(View.VISIBLE);
            } else {
                holder.tvContactLeader.setVisibility(View.GONE);
            }

            holder.mTvContactName.setText(groupMember.getDisplayName());

            // Three states are chosen in order: blocked ids get the second disabled circle, then
            // default-selected ids get the disabled circle with clicks turned off, and only the
            // remaining ids use the normal selector with their checked state taken from
            // mSelectIds.
            if (notCanSelectIds.contains(groupMember.getUserId())) {
                if (isBlackStyle) {
                    holder.mCbContactCheck.setBackgroundResource(R.drawable.secret_message_btn_circle_2_disabled);
                } else {
                    holder.mCbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_2_disabled);
                }
            } else {
                if (mDefaultSelectIds.contains(groupMember.getUserId())) {
                    if (isBlackStyle) {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.secret_message_btn_circle_disabled);
                    } else {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
                    }
                    // Both the item and the click area are disabled so that a chosen member cannot
                    // be tapped off again.
                    holder.itemView.setEnabled(false);
                    holder.llRootView.setEnabled(false);
                } else {
                    if (isBlackStyle) {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.selector_private_contact_checkbox);
                    } else {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
                    }
                    if (mSelectIds.contains(groupMember.getUserId())) {
                        holder.mCbContactCheck.setChecked(true);
                    } else {
                        holder.mCbContactCheck.setChecked(false);
                    }
                    holder.itemView.setEnabled(true);
                }
            }
            holder.mCbContactCheck.setVisibility(View.VISIBLE);

            ImageLoadApi.setSingleAvatarImage(groupMember.getThumbAvatarUrl(), holder.mImgContactHead);

            // An external member (non-empty short name and not joined) gets the avatar mark and an
            // "@name" label, with one fixed short name coloured green and all others yellow.
            if (!StringUtils.isEmpty(groupMember.getCorpShortName()) && !groupMember.isJoin()) {
                holder.mImgContactHead.setShowSdy(true, 0, true);

                holder.tvCorpName.setText(String.format("@%s", groupMember.getCorpShortName()));
                if ("微信".equals(groupMember.getCorpShortName())) {
                    holder.tvCorpName.setTextColor(ResourceUtils.getColor(R.color.green_55bd6a));
                } else {
                    holder.tvCorpName.setTextColor(ResourceUtils.getColor(R.color.yellow_e09f54));
                }
                holder.tvCorpName.setVisibility(View.VISIBLE);
            }
            holder.tvContactMsg.setVisibility(View.GONE);
            holder.ivContactRight.setVisibility(View.GONE);
        } else if (object instanceof GroupCompanyInfo) {
            holder.tvContactLeader.setVisibility(View.GONE);
            GroupCompanyInfo groupCompanyInfo = (GroupCompanyInfo) object;
            if (companyIsShowSelect) {
                // Builds the same newline-joined key used in companyIds and
                // notCanSelectDepartmentIds, so a row matches when both its company id and its
                // department id agree.
                String key = groupCompanyInfo.getCompanyId() + "\n" + groupCompanyInfo.getDepartmentId();
                if (notCanSelectDepartmentIds != null && notCanSelectDepartmentIds.contains(key)) {
                    if (isBlackStyle) {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.secret_message_btn_circle_2_disabled);
                    } else {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_2_disabled);
                    }
                } else {
                    holder.mCbContactCheck.setVisibility(View.VISIBLE);

                    if (isBlackStyle) {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.selector_private_contact_checkbox);
                    } else {
                        holder.mCbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
                    }
                    holder.ivContactRight.setVisibility(View.GONE);

                    // The checked state comes only from the caller's companyIds; tapping does not
                    // change it until the caller updates that list.
                    holder.mCbContactCheck.setChecked(companyIds.contains(key));
                }
            } else {
                // Browse mode: the row shows an arrow instead of a checkbox, presumably for
                // drilling into the company.
                holder.mCbContactCheck.setVisibility(View.GONE);
                holder.ivContactRight.setVisibility(View.VISIBLE);
            }

            if (showCatalogPosition.contains(position)) {
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(String.valueOf(groupCompanyInfo.getCompanyName()));
            } else {
                holder.mTvCatalog.setVisibility(View.GONE);
            }
            // An empty department id or "0" means the row stands for the whole company, so the
            // company name and avatar are shown; otherwise the department name is shown with a
            // fixed department icon.
            if ((StringUtils.isEmpty(groupCompanyInfo.getDepartmentId()) || "0".equals(groupCompanyInfo.getDepartmentId()))) {
                holder.mTvContactName.setText(groupCompanyInfo.getCompanyName());
                ImageLoadApi.setCompanyAvatarImage(groupCompanyInfo.getCompanyAvatarUrl(), holder.mImgContactHead);
            } else {
                holder.mTvContactName.setText(groupCompanyInfo.getDepartmentName());
                ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_department_normal, holder.mImgContactHead);
            }
            // The member count is fetched on every bind for this group, company and department,
            // and shown as the count followed by "人", for example 3 members give "3人".
            List<GroupMember> members = GroupManager.getInstance().getGroupMemberWithCompany(groupCompanyInfo.getGroupId(),
                    groupCompanyInfo.getCompanyId(), groupCompanyInfo.getDepartmentId());
            holder.tvContactMsg.setText(String.format("%s人", members.size()));
            holder.tvContactMsg.setVisibility(View.VISIBLE);
        } else {
            // Any object that is neither a member nor a company is treated as the select-all row;
            // it is checked when mSelectIds holds MEMBER_ALL_SELECT.
            holder.tvContactLeader.setVisibility(View.GONE);
            holder.mTvCatalog.setVisibility(View.GONE);
            holder.mCbContactCheck.setVisibility(View.VISIBLE);

            if (isBlackStyle) {
                holder.mCbContactCheck.setBackgroundResource(R.drawable.selector_private_contact_checkbox);
            } else {
                holder.mCbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
            }
            holder.mTvContactName.setText(holder.mTvContactName.getResources().getString(R.string.remind_list_all));

            if (mSelectIds.contains(MEMBER_ALL_SELECT)) {
                holder.mCbContactCheck.setChecked(true);
            } else {
                holder.mCbContactCheck.setChecked(false);
            }
            holder.mDividerLine.setVisibility(View.GONE);
            ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_icon_my_group_normal, holder.mImgContactHead);
            holder.tvContactMsg.setVisibility(View.GONE);
            holder.ivContactRight.setVisibility(View.GONE);
        }

        // The divider is hidden above each catalog header and under the last row. For example,
        // with headers at 0 and 4 in 6 rows, rows 3 and 5 hide it. This final check overrides any
        // divider visibility set above.
        if (showCatalogPosition.contains(position + 1) || position == getItemCount() - 1) {
            holder.mDividerLine.setVisibility(View.GONE);
        } else {
            holder.mDividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Inner, non-static class, so each holder can read the adapter's listener and selection lists
     * directly.
     */
    public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_catalog)
        TextView mTvCatalog;
        @BindView(R.id.iv_contact_head)
        CircleImageView mImgContactHead;
        @BindView(R.id.tv_contact_name)
        TextView mTvContactName;
        @BindView(R.id.v_divider)
        ViewLine mDividerLine;
        @BindView(R.id.cb_contact_check)
        CheckBox mCbContactCheck;
        @BindView(R.id.tv_contact_msg)
        TextView tvContactMsg;
        @BindView(R.id.iv_contact_right)
        ImageView ivContactRight;
        @BindView(R.id.rl_click)
        RelativeLayout llRootView;
        @BindView(R.id.tv_contact_leader)
        TextView tvContactLeader;
        @BindView(R.id.tv_corp_name)
        TextView tvCorpName;

        public GroupMemberViewHolder(View itemView, boolean isBlackStyle) {
            super(itemView);
            // Binding must come before everything below, since those lines use the bound view
            // fields.
            ButterKnife.bind(this, itemView);

            mCbContactCheck.setVisibility(View.VISIBLE);
            translate();
            // Each holder registers itself. It stays registered until a
            // GROUP_REMOVE_MEMBER_ADAPTER_DESTROY event arrives, and during that time it gets
            // every posted ViewEvent.
            EventBus.getDefault().register(this);

            // The black style is applied once per holder here, while per-row checkbox drawables
            // are chosen again on each bind.
            if (isBlackStyle) {
                mDividerLine.setBlackStyle();
                ivContactRight.setBackgroundResource(R.drawable.secret_common_icon_right_arrow_normal);
                mTvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                mTvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                llRootView.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                mTvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                tvContactMsg.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        @Override
        public void translate() {
            Theme.translateView(mImgContactHead);
            Theme.translateTextView(mTvCatalog);
            Theme.translateTextView(mTvContactName);
        }

        @OnClick(R.id.rl_click)
        public void onViewClicked() {
            if (mListener == null) {
                return;
            }
            // Reports the tagged data object and the opposite of the current checked state,
            // meaning the state a tap asks for. The checkbox itself is left unchanged here, so the
            // listener decides what happens.
            mListener.onItemClick(mTvContactName.getTag(), !mCbContactCheck.isChecked());
        }

        /**
         * Runs on the main thread, so it can touch views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveMessage(ViewEvent event) {
            if (GROUP_REMOVE_MEMBER_ADAPTER_DESTROY.equals(event.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            } else if ("SELECT_IDS_CHANGE".equals(event.getViewEvent())) {
                Object object = mTvContactName.getTag();
                if (object instanceof GroupMember) {
                    GroupMember groupMember = (GroupMember) object;
                    mCbContactCheck.setChecked(mSelectIds.contains(groupMember.getUserId()));
                } else if (object instanceof GroupCompanyInfo) {
                    GroupCompanyInfo groupCompanyInfo = (GroupCompanyInfo) object;
                    mCbContactCheck.setChecked(companyIds.contains(groupCompanyInfo.getCompanyId() + "\n" + groupCompanyInfo.getDepartmentId()));
                } else if (object instanceof Integer) {
                    mCbContactCheck.setChecked(mSelectIds.contains(object));
                }
            }
        }
    }

    /**
     * Receives taps on rows. isCheck is the requested new state, not the state already shown.
     */
    public interface OnItemClickListener {
        /**
         * item条目
         * 点击事件
         *
         * @param object
         * @param isCheck
         */
        void onItemClick(Object object, boolean isCheck);
    }
}
