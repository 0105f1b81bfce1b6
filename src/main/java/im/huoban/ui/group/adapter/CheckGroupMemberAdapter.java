/*
 * Feeds a RecyclerView with group contact rows, all inflated from one contact-item layout. A row
 * can be a GroupMember, a GroupCompanyInfo company or department entry, or the AT_ALL marker
 * string. Before binding, the caller supplies the row list and the positions that carry headers,
 * then sets the owner, manager and guest header positions, the company and department ids and the
 * member count. onBindViewHolder reads these to choose header text, leader badge, names and
 * divider visibility. Taps on a row go through the holder back to the adapter's
 * OnItemClickListener with the row's data object, and the SectionIndexer methods map rows to and
 * from display-name letters.
 */
package im.huoban.ui.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import im.huoban.R;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

public class CheckGroupMemberAdapter extends RecyclerView.Adapter<CheckGroupMemberAdapter.GroupMemberViewHolder> implements SectionIndexer {
    /**
     * Rows equal to this string render as the all-members entry; it is compared with equals, so
     * any equal string matches.
     */
    public static String AT_ALL = "AT_ALL";
    private final LayoutInflater mInflater;
    private OnItemClickListener mListener;
    /**
     * The caller's list is stored as is, not copied; catalogPositions and the header position
     * fields index into it.
     */
    private List<Object> mData;
    /**
     * Positions whose row shows a letter or company header; also used to drop dividers before a
     * new section.
     */
    private List<Integer> catalogPositions;
    private int ownerCatalogPosition;//群主目录的位置
    private int managerCatalogPosition;//管理员目录的位置
    /**
     * Like the owner and manager positions, this defaults to 0 when never set, so row 0 takes the
     * owner header unless catalogPositions contains 0.
     */
    private int guestCatalogPosition;
    private boolean isBlackStyle;
    /**
     * Used with companyId to decide which members get the leader badge; an empty companyId hides
     * the badge for every member.
     */
    private String departmentId;
    private String companyId;
    private boolean isLiveGroup;

    public CheckGroupMemberAdapter(Context context, List<Object> data, List<Integer> catalogPosition, boolean isBlackStyle) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.catalogPositions = catalogPosition;
        this.isBlackStyle = isBlackStyle;
    }

    public void setOwnerCatalogPosition(int ownerCatalogPosition) {
        this.ownerCatalogPosition = ownerCatalogPosition;
    }

    public void setManagerCatalogPosition(int managerCatalogPosition) {
        this.managerCatalogPosition = managerCatalogPosition;
    }

    public void setGuestCatalogPosition(int guestCatalogPosition) {
        this.guestCatalogPosition = guestCatalogPosition;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setLiveGroup(boolean liveGroup) {
        isLiveGroup = liveGroup;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Non-member rows give section 0.
        Object object = mData.get(position);
        if (object instanceof GroupMember) {
            return ((GroupMember) object).getDisplayNameLetter();
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // A row counts only if it is a listed header whose letter equals sectionIndex; -1 means no
        // such header.
        for (int i = 0; i < getItemCount(); i++) {
            Object object = mData.get(i);
            if (object instanceof GroupMember) {
                // The letter alone is not enough, since every member in a section shares it; only
                // the section's first row is listed in catalogPositions.
                if (((GroupMember) object).getDisplayNameLetter() == sectionIndex && catalogPositions.contains(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot false lets RecyclerView add the view itself while the view still gets the
        // parent's layout params.
        View view = mInflater.inflate(R.layout.adapter_contact_item, parent, false);
        // Every row uses the same layout regardless of viewType; the differences between row kinds
        // are set in onBindViewHolder.
        return new GroupMemberViewHolder(view, isBlackStyle);
    }

    @Override
    public void onBindViewHolder(GroupMemberViewHolder holder, int position) {
        Object object = mData.get(position);
        // The tag carries the row's data object to onViewClicked and onViewLongClick, which read
        // it back from this view.
        holder.mTvContactName.setTag(object);
        // Reset because holders are reused; only external members show the corporation tag and
        // head marker again below.
        holder.tvCorpName.setVisibility(View.GONE);
        holder.mImgContactHead.setShowSdy(false, 0, true);
        if (object instanceof GroupMember) {
            GroupMember member = (GroupMember) object;

            // Listed positions win over the owner, manager and guest header positions.
            if (catalogPositions.contains(position)) {
                //如果包含这个位置，设置字母目录
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(String.valueOf(member.getDisplayNameLetter()));
            } else {
                //如果不包含
                if (ownerCatalogPosition == position) {
                    //是群主目录
                    holder.mTvCatalog.setVisibility(View.VISIBLE);
                    if (isLiveGroup) {
                        holder.mTvCatalog.setText(R.string.check_group_live_member_admin);
                    } else {
                        holder.mTvCatalog.setText(R.string.check_group_member_admin);
                    }
                } else if (managerCatalogPosition == position) {
                    //是管理员目录
                    holder.mTvCatalog.setVisibility(View.VISIBLE);
                    if (isLiveGroup) {
                        holder.mTvCatalog.setText(R.string.check_group_live_member_manager);
                    } else {
                        holder.mTvCatalog.setText(R.string.check_group_member_manager);
                    }
                } else if (guestCatalogPosition == position) {
                    //游客目录
                    holder.mTvCatalog.setVisibility(View.VISIBLE);
                    holder.mTvCatalog.setText(R.string.check_group_live_member_guest);
                } else {
                    //不包含则把目录隐藏
                    holder.mTvCatalog.setVisibility(View.GONE);
                }
            }
            // The badge needs a non-empty companyId; departmentId is passed as is and may be null.
            if (!StringUtils.isEmpty(companyId) && member.isDepartmentLeaders(companyId, departmentId)) {
                holder.tvContactLeader.setVisibility(View.VISIBLE);
            } else {
                holder.tvContactLeader.setVisibility(View.GONE);
            }

            holder.tvOnlineStateTemp.setVisibility(View.VISIBLE);
            //显示在线状态
            UIUtil.setUserOnlineState(member.getUserId(), holder.tvOnlineStateTemp);

            // A positive count set through setGroupMemberCount switches names to getAtDisplayName;
            // 0 keeps the plain display name.
            if (memberCount > 0) {
                holder.mTvContactName.setText(member.getAtDisplayName());
            } else {
                holder.mTvContactName.setText(member.getDisplayName());
            }

            ImageLoadApi.setSingleAvatarImage(member.getThumbAvatarUrl(), holder.mImgContactHead);

            // Only members who have a corporation short name and have not joined get the marked
            // avatar and the tag; for example, short name X gives @X.
            if (!StringUtils.isEmpty(member.getCorpShortName()) && !member.isJoin()) {
                holder.mImgContactHead.setShowSdy(true, 0, true);
                holder.tvCorpName.setText(String.format("@%s", member.getCorpShortName()));
                // A member whose short name equals this literal gets a green tag; any other short
                // name gets yellow.
                if ("微信".equals(member.getCorpShortName())) {
                    //微信用户
                    holder.tvCorpName.setTextColor(ResourceUtils.getColor(R.color.green_55bd6a));
                } else {
                    holder.tvCorpName.setTextColor(ResourceUtils.getColor(R.color.yellow_e09f54));
                }
                holder.tvCorpName.setVisibility(View.VISIBLE);
            }

            if (member.isJoin()) {
                holder.mTvContactStatus.setVisibility(View.GONE);
            } else {
                holder.mTvContactStatus.setVisibility(View.VISIBLE);
                holder.mTvContactStatus.setText(R.string.contact_status_not_joined);
            }

            // Member rows never show the arrow or count text that company rows turn on, so both
            // are reset here for reused holders.
            holder.ivContactRight.setVisibility(View.GONE);
            holder.tvContactMsg.setVisibility(View.GONE);
        } else if (object instanceof GroupCompanyInfo) {
            holder.mTvContactStatus.setVisibility(View.GONE);
            holder.tvContactLeader.setVisibility(View.GONE);
            holder.tvOnlineStateTemp.setVisibility(View.GONE);
            GroupCompanyInfo companyInfo = (GroupCompanyInfo) object;
            if (catalogPositions.contains(position)) {
                //如果包含这个位置，设置公司目录
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(companyInfo.getCompanyName());
            } else {
                //不包含则把目录隐藏
                holder.mTvCatalog.setVisibility(View.GONE);
            }

            // An empty or "0" department id means the row stands for the whole company; any other
            // id is a department.
            if (StringUtils.isEmpty(companyInfo.getDepartmentId()) || "0".equals(companyInfo.getDepartmentId())) {
                //公司
                holder.mTvContactName.setText(companyInfo.getCompanyName());
                ImageLoadApi.setCompanyAvatarImage(companyInfo.getCompanyAvatarUrl(), holder.mImgContactHead);
            } else {
                //部门
                holder.mTvContactName.setText(companyInfo.getDepartmentName());
                ImageLoadApi.setResIdImage(AppUtils.getApp(),R.drawable.contacts_enterprise_icon_department_normal, holder.mImgContactHead);
            }

            // Queried on every bind, so the count shown follows the manager's current data.
            List<GroupMember> groupMembers = GroupManager.getInstance().getGroupMemberWithCompany(companyInfo.getGroupId(),
                    companyInfo.getCompanyId(), companyInfo.getDepartmentId());

            // For example, 12 members found gives the label 12 followed by the people unit.
            holder.tvContactMsg.setText(String.format("%s人", groupMembers.size()));
            holder.tvContactMsg.setVisibility(View.VISIBLE);
            holder.ivContactRight.setVisibility(View.VISIBLE);
        } else if (object instanceof String) {
            if (AT_ALL.equals(object)) {
                holder.mTvContactStatus.setVisibility(View.GONE);
                holder.tvContactLeader.setVisibility(View.GONE);
                // The header is shown with empty text, giving a blank band above the entry.
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText("");
                // One is taken off memberCount, so with memberCount 10 the label shows 9.
                holder.mTvContactName.setText("所有人（共" + (memberCount - 1) + "人）");
                ImageLoadApi.setResIdImage(AppUtils.getApp(),R.drawable.icon_at_all, holder.mImgContactHead);

                UIUtil.setUserOnlineState(-1, holder.mTvContactName);
                holder.tvOnlineStateTemp.setVisibility(View.GONE);
                holder.ivContactRight.setVisibility(View.GONE);
                holder.tvContactMsg.setVisibility(View.GONE);
            }
        }

        // The divider hides when the next row begins a listed, owner or manager section, or when
        // this is the last row; for example, with catalogPositions [3], row 2 has no divider.
        if (catalogPositions.contains(position + 1) || ownerCatalogPosition == position + 1 ||
                managerCatalogPosition == position + 1 || position == getItemCount() - 1) {
            holder.mDividerLine.setVisibility(View.GONE);
        } else {
            holder.mDividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Defaults to 0, which keeps plain display names.
     */
    private int memberCount;

    public void setGroupMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Non-static so the click handlers can reach the adapter's mListener.
     */
    public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_catalog)
        TextView mTvCatalog;
        @BindView(R.id.iv_contact_head)
        CircleImageView mImgContactHead;
        @BindView(R.id.tv_contact_name)
        TextView mTvContactName;
        @BindView(R.id.tv_contact_status)
        TextView mTvContactStatus;
        @BindView(R.id.v_divider)
        ViewLine mDividerLine;
        @BindView(R.id.iv_contact_right)
        ImageView ivContactRight;
        @BindView(R.id.tv_contact_msg)
        TextView tvContactMsg;
        @BindView(R.id.tv_contact_leader)
        TextView tvContactLeader;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;
        @BindView(R.id.tv_corp_name)
        TextView tvCorpName;
        @BindView(R.id.tv_online_state_temp)
        TextView tvOnlineStateTemp;

        public GroupMemberViewHolder(View itemView, boolean isBlackStyle) {
            super(itemView);
            // Binding must come before translate and the style changes, which use the bound
            // fields.
            ButterKnife.bind(this, itemView);
            translate();
            // Dark style overrides the divider, arrow, header, row background and text colours;
            // otherwise the layout's defaults stay.
            if (isBlackStyle) {
                mDividerLine.setBlackStyle();
                ivContactRight.setBackgroundResource(R.drawable.secret_common_icon_right_arrow_normal);
                mTvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                mTvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                mTvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                tvContactMsg.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                mTvContactStatus.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        @Override
        public void translate() {
            Theme.translateView(mImgContactHead);
            Theme.translateTextView(mTvCatalog);
            Theme.translateTextView(mTvContactName);
            Theme.translateTextView(mTvContactStatus);
            Theme.translateTextView(tvContactMsg);
        }

        @OnClick(R.id.rl_click)
        public void onViewClicked() {
            // The tag is set in onBindViewHolder; if it is null, or no listener is set, the tap is
            // ignored.
            Object tag = mTvContactName.getTag();
            if (tag != null && mListener != null) {
                mListener.onItemClick(tag);
            }
        }

        @OnLongClick(R.id.rl_click)
        public boolean onViewLongClick() {
            Object tag = mTvContactName.getTag();
            if (tag != null && mListener != null) {
                mListener.onItemLongClick(tag);
            }
            // Always true, so the long press is consumed even without a listener and no click
            // follows it.
            return true;
        }
    }

    /**
     * Both callbacks receive the raw row object, which is a GroupMember, a GroupCompanyInfo or the
     * AT_ALL string, so implementations must check its type.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object);

        void onItemLongClick(Object object);
    }
}
