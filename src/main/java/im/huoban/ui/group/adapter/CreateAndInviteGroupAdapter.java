/*
 * Renders one mixed RecyclerView list for picking people and groups: data holds Contact,
 * CompanyMember, GroupMember, Company, CompanyDepartment and Group objects plus Integer marker
 * rows, and getItemViewType maps each to a view type that onCreateViewHolder turns into one of two
 * holder classes built on the same adapter_contact_item layout. Binding reads the id lists passed
 * to the constructor to set checkbox state, and compares each item with its neighbours to decide
 * section headers and dividers, with startCount splitting a leading block of contacts from the
 * letter-grouped ones. Clicks go to the OnItemClickListener; member rows also post an ITEM_CLICK
 * ViewEvent over EventBus, and every holder, registered when created, syncs its checkbox from such
 * events and unregisters on the activity's destroy event.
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
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;
import im.huoban.widget.ViewLine;
import im.huoban.widget.company.CompanyStructure;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建群和邀请好友进群界面使用的Adapter
 */

public class CreateAndInviteGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    /**
     * Event name posted by member rows after a tap; both holder types subscribe to it, together
     * with the search event, so other rows bound to the same id can follow the new state.
     */
    public static final String ITEM_CLICK = "CreateAndInviteGroupAdapter.ITEM_CLICK";

    /**
     * View types returned by getItemViewType; FRIEND_TYPE (1) is also the fallback for any
     * unrecognised object. SELECT_GROUP_TYPE and GROUP_INVITE_TYPE have no model class: the data
     * list holds the Integer itself, which getItemViewType returns unchanged.
     */
    private static final int FRIEND_TYPE = 1;
    private static final int COMPANY_TYPE = 2;
    private static final int COMPANY_MEMBER_TYPE = 3;
    public static final int SELECT_GROUP_TYPE = 4;
    public static final int GROUP_INVITE_TYPE = 5;
    //设置企业部门对象的Type
    public static final int COMPANY_DEPARTMENT_TYPE = 6;
    private static final int GROUP_TYPE = 7;
    private static final int GROUP_MEMBER_TYPE = 8;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; until then member rows toggle their checkbox
     * without posting an event, and company-style rows ignore taps.
     */
    private OnItemClickListener listener;
    /**
     * 数据的datas，用于区分不同的item position
     */
    private List<Object> data;

    /**
     * 缓存的选中id
     */
    private List<Integer> mSelectIds;
    /**
     * 默认选中的id，这些item不可点击
     */
    private List<Integer> mDefaultSelectIds;
    /**
     * 缓存的企业id
     */
    private List<String> selectCompanyIds;
    /**
     * 被默认选中的公司
     */
    private List<String> defaultCompanyIds;

    /**
     * 缓存的部门ids
     */
    private List<String> selectDepartmentIds;

    /**
     * 被默认选中的部门
     */
    private List<String> defaultDepartmentIds;
    private HashMap<Integer, List<Integer>> mSelectedGroupMemberIds;

    /**
     * 缓存的显示type,判断是否显示企业和部门
     */
    private CompanyStructure.CompanyTreeType treeType;
    /**
     * 开始的position，从这里开始好友按拼音字母分组显示
     */
    private int startCount;
    /**
     * 是否显示checkbox,checkbox默认都是true
     */
    private boolean showCheckBox = true;
    /**
     * 是不是私照
     */
    private boolean isPrivate;

    /**
     * CreateAndInviteGroupAdapter的构造函数
     *
     * @param context           上下文环境
     * @param data              数据源
     * @param selectIds         选中的好友的缓存
     * @param defaultSelectIds  默认选中的id(将会被disableCheckBox)
     * @param selectCompanyIds  缓存的企业id
     * @param defaultCompanyIds 默认选中的id
     * @param treeType          显示组织树还是简单企业信息
     * @param isPrivate         标记是否为私照
     */
    public CreateAndInviteGroupAdapter(Context context, List<Object> data, List<Integer> selectIds,
                                       List<Integer> defaultSelectIds, List<String> selectCompanyIds,
                                       List<String> defaultCompanyIds, List<String> selectDepartmentIds,
                                       List<String> defaultDepartmentIds,
                                       CompanyStructure.CompanyTreeType treeType,
                                       boolean isPrivate) {
        // Every list is kept by reference, so changes made elsewhere, such as by the listener,
        // show on the next bind and in the state that member rows post; the id lists are read
        // during binding without null checks.
        this.context = context;
        this.data = data;
        this.mSelectIds = selectIds;
        this.mDefaultSelectIds = defaultSelectIds;
        this.selectCompanyIds = selectCompanyIds;
        this.defaultCompanyIds = defaultCompanyIds;
        this.selectDepartmentIds = selectDepartmentIds;
        this.defaultDepartmentIds = defaultDepartmentIds;
        this.treeType = treeType;
        this.isPrivate = isPrivate;
    }

    public void setSelectedGroupMemberIds(HashMap<Integer, List<Integer>> groupMemberIds) {
        this.mSelectedGroupMemberIds = groupMemberIds;
    }

    @Override
    public int getItemViewType(int position) {
        // An Integer element is returned as its own value, so a marker must equal a view type that
        // onCreateViewHolder handles; any other object type falls back to FRIEND_TYPE.
        Object o = data.get(position);
        int type = 1;
        if (o instanceof Integer) {
            type = (int) o;
        } else if (o instanceof Company) {
            type = COMPANY_TYPE;
        } else if (o instanceof CompanyMember) {
            type = COMPANY_MEMBER_TYPE;
        } else if (o instanceof Contact) {
            type = FRIEND_TYPE;
        } else if (o instanceof CompanyDepartment) {
            type = COMPANY_DEPARTMENT_TYPE;
        } else if (o instanceof Group) {
            type = GROUP_TYPE;
        } else if (o instanceof GroupMember) {
            type = GROUP_MEMBER_TYPE;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View holderView;
        // Both holder types inflate the same layout; they differ in whether tvContactMsg is used,
        // in the right arrow, and in how taps and events are handled. View types outside the
        // listed cases leave holder null.
        switch (viewType) {
            case FRIEND_TYPE:
            case COMPANY_MEMBER_TYPE:
            case GROUP_MEMBER_TYPE:
                holderView = LayoutInflater.from(context).inflate(R.layout.adapter_contact_item, parent, false);
                holder = new FriendAndCompanyMemberViewHolder(holderView);
                break;
            case COMPANY_TYPE:
            case SELECT_GROUP_TYPE:
            case GROUP_INVITE_TYPE:
            case COMPANY_DEPARTMENT_TYPE:
            case GROUP_TYPE:
                holderView = LayoutInflater.from(context).inflate(R.layout.adapter_contact_item, parent, false);
                holder = new CompanyViewHolder(holderView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        Object obj = data.get(position);
        // The holder class picks the branch and the item class picks the setter inside it, so each
        // setter only ever sees its own holder type.
        if (holder instanceof FriendAndCompanyMemberViewHolder) {
            FriendAndCompanyMemberViewHolder viewHolder = (FriendAndCompanyMemberViewHolder) holder;
            if (obj instanceof Contact) {
                Contact contact = (Contact) obj;
                setFriendInfo(position, contact, viewHolder);
            } else if (obj instanceof CompanyMember) {
                CompanyMember companyMember = (CompanyMember) obj;
                setCompanyMemberInfo(position, companyMember, viewHolder);
            } else if (obj instanceof GroupMember) {
                GroupMember groupMember = (GroupMember) obj;
                setGroupMemberInfo(position, groupMember, viewHolder);
            }
        } else if (holder instanceof CompanyViewHolder) {
            CompanyViewHolder viewHolder = (CompanyViewHolder) holder;
            if (obj instanceof Company) {
                Company company = (Company) obj;
                setCompanyInfo(position, company, viewHolder);
            } else if (obj instanceof CompanyDepartment) {
                CompanyDepartment department = (CompanyDepartment) obj;
                setCompanyDepartmentInfo(position, department, viewHolder);
            } else if (obj instanceof Group) {
                Group group = (Group) obj;
                setGroupInfo(position, group, viewHolder);
            } else if (obj instanceof Integer) {
                // Marker rows carry no model object: the Integer itself becomes the name tag, so a
                // row tap hands it to onClick, and the count, checkbox and divider are hidden.
                int groupType = (int) obj;
                viewHolder.tvContactMsg.setVisibility(View.GONE);
                viewHolder.cbContactCheck.setVisibility(View.GONE);
                viewHolder.tvContactName.setTag(groupType);
                viewHolder.vDivider.setVisibility(View.GONE);
                // Each marker type gets a fixed icon and string resource; no header text is set
                // here.
                if (groupType == GROUP_INVITE_TYPE) {
                    viewHolder.ivContactHead.setImageResource(R.drawable.contacts_icon_invite_wechat_friends_normal);
                    viewHolder.tvContactName.setText(context.getString(R.string.add_friend_invite_weixin_contact));
                } else if (groupType == SELECT_GROUP_TYPE) {
                    viewHolder.tvContactName.setText(context.getString(R.string.create_or_invite_group_select_have_group));
                    viewHolder.ivContactHead.setImageResource(R.drawable.contacts_icon_my_group_normal);
                }
            }
        }
    }

    /**
     * 企业成员
     *
     * @param position
     * @param companyMember
     * @param viewHolder
     */
    private void setCompanyMemberInfo(int position, CompanyMember companyMember, FriendAndCompanyMemberViewHolder viewHolder) {
        ImageLoadApi.setSingleAvatarImage(companyMember.getThumbAvatarUrl(), viewHolder.ivContactHead);
        viewHolder.tvContactName.setText(companyMember.getMemberName());
        viewHolder.tvContactName.setTag(companyMember);
        // Default-selected members are locked: the row is disabled so onViewClicked cannot fire
        // and the checkbox shows the disabled drawable; otherwise the checked state mirrors
        // mSelectIds by user id.
        if (mDefaultSelectIds.contains(companyMember.getUserId())) {
            viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxNotClickBackground());
            viewHolder.rlClick.setEnabled(false);
        } else {
            viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxBackground());
            viewHolder.rlClick.setEnabled(true);
            if (mSelectIds.contains(companyMember.getUserId())) {
                viewHolder.cbContactCheck.setChecked(true);
            } else {
                viewHolder.cbContactCheck.setChecked(false);
            }
        }
        // The header appears only on the first member of a run (position 0 or the previous item is
        // not a CompanyMember), so a contiguous block of members shares one star_company_member
        // title.
        if ((position > 0 && !(data.get(position - 1) instanceof CompanyMember)) || position == 0) {
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(context.getString(R.string.star_company_member));
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }
        // The divider is drawn only when the next item is also a CompanyMember, so the last row of
        // a block and the last row of the list have none; the size check keeps position + 1 in
        // range.
        if (position != data.size() - 1 && data.get(position + 1) instanceof CompanyMember) {
            viewHolder.vDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vDivider.setVisibility(View.GONE);
        }

    }

    /**
     * 群成员
     *
     * @param position
     * @param groupMember
     * @param viewHolder
     */
    private void setGroupMemberInfo(int position, GroupMember groupMember, FriendAndCompanyMemberViewHolder viewHolder) {
        ImageLoadApi.setSingleAvatarImage(groupMember.getThumbAvatarUrl(), viewHolder.ivContactHead);
        viewHolder.tvContactName.setText(groupMember.getDisplayName());
        viewHolder.tvContactName.setTag(groupMember);
        // Same locking and checked-state rule as company members, keyed on the group member's user
        // id.
        if (mDefaultSelectIds.contains(groupMember.getUserId())) {
            viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxNotClickBackground());
            viewHolder.rlClick.setEnabled(false);
        } else {
            viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxBackground());
            viewHolder.rlClick.setEnabled(true);
            if (mSelectIds.contains(groupMember.getUserId())) {
                viewHolder.cbContactCheck.setChecked(true);
            } else {
                viewHolder.cbContactCheck.setChecked(false);
            }
        }
        if ((position > 0 && !(data.get(position - 1) instanceof GroupMember)) || position == 0) {
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(context.getString(R.string.star_company_member));
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }
        // Members are grouped by display-name letter: the header shows the letter at position 0,
        // after a non-GroupMember, or when the letter differs from the previous member's, and is
        // hidden inside a run of equal letters. Example: letters A, A, B give headers A, none, B.
        if (position > 0) {
            if (data.get(position - 1) instanceof GroupMember) {
                GroupMember preGroupMember = (GroupMember) data.get(position - 1);
                if (groupMember.getDisplayNameLetter() != preGroupMember.getDisplayNameLetter()) {
                    viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                    viewHolder.tvCatalog.setText(String.valueOf(groupMember.getDisplayNameLetter()));
                } else {
                    viewHolder.tvCatalog.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(String.valueOf(groupMember.getDisplayNameLetter()));
            }
        } else {
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(String.valueOf(groupMember.getDisplayNameLetter()));
        }
        // A divider appears only between two consecutive members with the same letter; with
        // letters A, A, B the first row gets a divider, the second none because the letter
        // changes, and the third none as the last row or one not followed by a member.
        if (position != data.size() - 1 && data.get(position + 1) instanceof GroupMember) {
            GroupMember nextGroupMember = (GroupMember) data.get(position + 1);
            if (groupMember.getDisplayNameLetter() != nextGroupMember.getDisplayNameLetter()) {
                viewHolder.vDivider.setVisibility(View.GONE);
            } else {
                viewHolder.vDivider.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.vDivider.setVisibility(View.GONE);
        }

    }

    /**
     * 群信息
     *
     * @param group      群
     * @param position   位置
     * @param viewHolder 群viewHolder
     */
    private void setGroupInfo(int position, Group group, CompanyViewHolder viewHolder) {
        ImageLoadApi.setGroupAvatarImage(
                group.getAvatarUrl(), viewHolder.ivContactHead);
        viewHolder.tvContactName.setText(group.getGroupName());
        viewHolder.tvContactName.setTag(group);
        // Groups have no default-selected state: the row is always enabled and the checkbox always
        // visible, checked when the group id is in mSelectIds, the same list that holds user ids.
        viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxBackground());
        viewHolder.rlClick.setEnabled(true);
        viewHolder.cbContactCheck.setVisibility(View.VISIBLE);
        if (mSelectIds.contains(group.getGroupId())) {
            viewHolder.cbContactCheck.setChecked(true);
        } else {
            viewHolder.cbContactCheck.setChecked(false);
        }

        if ((position > 0 && !(data.get(position - 1) instanceof Group)) || position == 0) {
            //第一个群，显示群的分组标题
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(context.getString(R.string.new_conversation_group));
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }
        if (position != data.size() - 1 && data.get(position + 1) instanceof Group) {
            viewHolder.vDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 好友
     *
     * @param position   位置
     * @param contact    联系人实体
     * @param viewHolder 好友viewHolder
     */
    private void setFriendInfo(int position, Contact contact, FriendAndCompanyMemberViewHolder viewHolder) {
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), viewHolder.ivContactHead);
        viewHolder.tvContactName.setText(contact.getDisplayName());
        viewHolder.tvContactName.setTag(contact);
        // Same locking and checked-state rule as the other member rows, keyed on the contact's
        // user id.
        if (mDefaultSelectIds.contains(contact.getUserId())) {
            viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxNotClickBackground());
            viewHolder.rlClick.setEnabled(false);
        } else {
            viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxBackground());
            viewHolder.rlClick.setEnabled(true);
            if (mSelectIds.contains(contact.getUserId())) {
                viewHolder.cbContactCheck.setChecked(true);
            } else {
                viewHolder.cbContactCheck.setChecked(false);
            }
        }
        // Contacts from startCount onward are grouped by pinyin letter; the contact exactly at
        // startCount always opens with its letter so it is set apart from the block above it.
        if (position == startCount) {
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
        } else if (position > startCount) {
            if (position > 0) {
                if (data.get(position - 1) instanceof Contact) {
                    //如果前面是Contact类，也要进行判断
                    Contact preContact = (Contact) data.get(position - 1);
                    if (contact.getPinyinLetter() != preContact.getPinyinLetter()) {
                        viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                        viewHolder.tvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
                    } else {
                        viewHolder.tvCatalog.setVisibility(View.GONE);
                    }
                } else {
                    //如果不是Contact类，进入这里
                    viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                    viewHolder.tvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
                }

            } else {
                // Reached only when startCount is negative and position is 0; the letter header is
                // shown.
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
            }
        } else {
            //在startCount之前的，显示非拼音字母的标题，这样才能和字母分开
            if (position > 0 && data.get(position - 1) instanceof Contact) {
                viewHolder.tvCatalog.setVisibility(View.GONE);
            } else {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(context.getString(R.string.star_friend));
            }
        }

        //不是最后一个position并且后面还是Contact对象的时候，才需要判断分割线
        if (position != data.size() - 1 && data.get(position + 1) instanceof Contact) {
            //在startCount之前的，都显示分割线
            if (position < startCount-1) {
                // Position startCount - 1 is the last row before the letter groups, so it gets no
                // divider and the block ends above the first letter header. Tracing startCount 3
                // with letters L, L, M at positions 3 to 5: position 1 divider, 2 none, 3 divider
                // (next is L), 4 none (next is M), 5 none (last row).
                viewHolder.vDivider.setVisibility(View.VISIBLE);
            } else if (position == startCount-1) {
                viewHolder.vDivider.setVisibility(View.GONE);
            } else {
                //startCount之后，和下一个比较，字母不一致的时候就不显示分割线，否则就显示分割线。
                Contact preContact = (Contact) data.get(position + 1);
                if (contact.getPinyinLetter() != preContact.getPinyinLetter()) {
                    viewHolder.vDivider.setVisibility(View.GONE);
                } else {
                    viewHolder.vDivider.setVisibility(View.VISIBLE);
                }
            }

        } else {
            //如果是最后一个了，分割线当然不用显示了
            viewHolder.vDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 获取不可点击的CheckBox背景
     *
     * @return 背景资源id
     */
    private int getCheckBoxNotClickBackground() {
        // Used for rows whose ids appear in a default list; isPrivate swaps in the secret-style
        // disabled drawable.
        if (isPrivate) {
            return R.drawable.secret_message_btn_circle_disabled;
        }
        return R.drawable.message_btn_circle_disabled;
    }

    private int getCheckBoxBackground() {
        // Normal checkbox selector for enabled rows, chosen by isPrivate the same way.
        if (isPrivate) {
            return R.drawable.selector_private_contact_checkbox;
        }
        return R.drawable.selector_contact_checkbox;
    }

    /**
     * 企业部门
     *
     * @param department 企业部门对象
     * @param position   位置
     * @param viewHolder 部门ViewHolder
     */
    private void setCompanyDepartmentInfo(int position, CompanyDepartment department, CompanyViewHolder viewHolder) {
        // The subtitle is the department's member count formatted into app_personal_count.
        viewHolder.tvContactMsg.setText(StringUtils.format(R.string.app_personal_count, department.getMemberNumber()));
        viewHolder.tvContactMsg.setVisibility(View.VISIBLE);
        // Checkboxes exist only in the All tree type; in other tree types the row only reports
        // taps through onClick.
        if (treeType == CompanyStructure.CompanyTreeType.All) {
            viewHolder.cbContactCheck.setVisibility(View.VISIBLE);
            // Departments are identified by company id and department id joined with a newline:
            // company "c1" and department "d9" give "c1", a newline character, then "d9".
            // selectDepartmentIds and defaultDepartmentIds must hold keys built the same way or
            // contains never matches.
            String companyDepartmentId = department.getCompanyId() + "\n" + department.getDepartmentId();
            if (defaultDepartmentIds.contains(companyDepartmentId)) {
                viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxNotClickBackground());
                // Only the checkbox is disabled, not rlClick, so a default-selected department
                // still reports row taps to onClick.
                viewHolder.cbContactCheck.setEnabled(false);
            } else {
                viewHolder.cbContactCheck.setEnabled(true);
                viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxBackground());
                viewHolder.cbContactCheck.setChecked(selectDepartmentIds.contains(companyDepartmentId));
            }
        } else {
            viewHolder.cbContactCheck.setVisibility(View.GONE);
        }

        ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_department_normal, viewHolder.ivContactHead);
        viewHolder.tvContactName.setTag(department);
        viewHolder.tvContactName.setText(department.getDepartmentName());
        // As with the other sections, only the first department of a contiguous run carries the
        // star_company_department title.
        if ((position > 0 && !(data.get(position - 1) instanceof CompanyDepartment)) || position == 0) {
            //第一个部门，显示部门的分组标题
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(context.getString(R.string.star_company_department));
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }
        if (position != data.size() - 1 && data.get(position + 1) instanceof CompanyDepartment) {
            viewHolder.vDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Company
     *
     * @param company    company
     * @param position   position
     * @param viewHolder viewHolder
     */
    private void setCompanyInfo(int position, Company company, CompanyViewHolder viewHolder) {

        // The member count is fetched from CompanyManager on every bind, not read from the
        // Company; an empty list shows 0.
        List<CompanyMember> companyMembers = CompanyManager.getInstance().getCompanyMembers(company.getCompanyId());
        viewHolder.tvContactMsg.setText(String.format("%s人", companyMembers.size()));
        viewHolder.tvContactMsg.setVisibility(View.VISIBLE);
        if (treeType == CompanyStructure.CompanyTreeType.All) {
            //如果是显示组织树，就设置有bg
            viewHolder.cbContactCheck.setVisibility(View.VISIBLE);
            // Default companies have only their checkbox disabled, so row taps still reach
            // onClick.
            if (defaultCompanyIds.contains(company.getCompanyId())) {
                viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxNotClickBackground());
                viewHolder.cbContactCheck.setEnabled(false);
            } else {
                viewHolder.cbContactCheck.setEnabled(true);
                viewHolder.cbContactCheck.setBackgroundResource(getCheckBoxBackground());
                viewHolder.cbContactCheck.setChecked(selectCompanyIds.contains(company.getCompanyId()));
            }
        } else {
            viewHolder.cbContactCheck.setVisibility(View.GONE);
        }

        ImageLoadApi.setCompanyAvatarImage(company.getCompanyAvatarUrl(), viewHolder.ivContactHead);
        viewHolder.tvContactName.setTag(company);
        viewHolder.tvContactName.setText(company.getCompanyName());
        // The first company of a run gets the forward_select_company title; a second, separate run
        // of companies would repeat it.
        if ((position > 0 && !(data.get(position - 1) instanceof Company)) || position == 0) {
            //第一个企业，显示企业的分组标题
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            viewHolder.tvCatalog.setText(context.getString(R.string.forward_select_company));
        } else {
            viewHolder.tvCatalog.setVisibility(View.GONE);
        }
        if (position != data.size() - 1 && data.get(position + 1) instanceof Company) {
            viewHolder.vDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; the two lookup methods below take pinyin letters as
        // section indexes.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        //通过分组的第一个字母，找到其Position
        for (int i = startCount; i < data.size(); i++) {
            Object o = data.get(i);
            if (o instanceof Contact) {
                Contact contact = (Contact) o;
                if (contact.getPinyinLetter() == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        //通过position获取分组字母
        Object o = data.get(position);
        if (o instanceof Contact) {
            return ((Contact) o).getPinyinLetter();
        }
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置开始Count为多少
     *
     * @param startCount
     */
    public void setStartCount(int startCount) {
        // Read by setFriendInfo and getPositionForSection, so it should be set before binding; it
        // is the index of the first letter-grouped contact, and changing it does not rebind rows
        // already shown.
        this.startCount = startCount;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        // Read only in FriendAndCompanyMemberViewHolder's constructor, so it affects holders
        // created afterwards and not ones already built.
        this.showCheckBox = showCheckBox;
    }

    /**
     * Row for Contact, CompanyMember and GroupMember items; its checkbox is toggled by row taps
     * and by selection events from other rows or the search screen.
     */
    public class FriendAndCompanyMemberViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.iv_contact_head)
        ImageView ivContactHead;
        @BindView(R.id.v_divider)
        ViewLine vDivider;
        @BindView(R.id.cb_contact_check)
        CheckBox cbContactCheck;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;
        @BindView(R.id.iv_contact_right)
        ImageView ivContactRight;

        public FriendAndCompanyMemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Member rows never show the right arrow.
            ivContactRight.setVisibility(View.GONE);
            if (showCheckBox) {
                cbContactCheck.setVisibility(View.VISIBLE);
            } else {
                cbContactCheck.setVisibility(View.GONE);
            }
            translate();
            //订阅EventBus，主要用于搜索界面的数据选中
            EventBus.getDefault().register(this);

            // Private-mode colours are applied once here, as isPrivate is fixed in the adapter's
            // constructor.
            if (isPrivate) {
                tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                vDivider.setBlackStyle();
                tvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                tvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvContactName);
            Theme.translateTextView(tvCatalog);
            Theme.translateView(ivContactHead);
        }

        @OnClick(R.id.rl_click)
        public void onViewClicked() {
            // The bound item is read back from the name view's tag, which every setter fills
            // during binding.
            Object object = tvContactName.getTag();
            if (object instanceof Contact
                    || object instanceof CompanyMember
                    || object instanceof GroupMember) {
                // The checkbox is flipped before the listener runs, so onClick receives the new
                // state.
                cbContactCheck.setChecked(!cbContactCheck.isChecked());
                if (listener != null) {
                    listener.onClick(object, cbContactCheck.isChecked());
                    //通过EventBus，去通知搜索界面，是否需要更新界面
                    int userId = 0;
                    if (object instanceof Contact) {
                        userId = ((Contact) object).getUserId();
                    } else if (object instanceof GroupMember) {
                        GroupMember groupMember = (GroupMember) object;
                        userId = groupMember.getUserId();
                    } else {
                        CompanyMember companyMember = (CompanyMember) object;
                        userId = companyMember.getUserId();
                    }
                    // The posted state is read from mSelectIds after the listener returns, so it
                    // reflects what the listener did to the shared list rather than the checkbox.
                    // The event reaches this holder and every other registered one, including rows
                    // for the same person in another section.
                    ViewEvent.getViewEvent(ITEM_CLICK)
                            .setValue(CreateAndInviteGroupActivity.SEARCH_MEMBER_ID, userId)
                            .setValue(CreateAndInviteGroupActivity.SEARCH_MEMBER_STATE, mSelectIds.contains(userId))
                            .post();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveMessage(ViewEvent event) {
            // Each holder registers itself in its constructor and leaves only on this destroy
            // event.
            if ("CREATE_AND_INVITE_GROUP_ACTIVITY_DESTROY".equals(event.getViewEvent())) {
                EventBus.getDefault().unregister(this);
                return;
            }
            //如果是搜索传来的数据，就要做相应的选中处理
            if ("CREATE_AND_INVITE_GROUP_ACTIVITY_SEARCH_MEMBER_KEY".equals(event.getViewEvent())
                    || ITEM_CLICK.equals(event.getViewEvent())) {
                // Both event kinds carry a user id and a state under the activity's keys; any row
                // whose bound user id matches adopts the state, so a person listed both as friend
                // and as company member stays in step.
                int targetUserId = (int) event.getValue(CreateAndInviteGroupActivity.SEARCH_MEMBER_ID);
                boolean targetSelectStatus = (boolean) event.getValue(CreateAndInviteGroupActivity.SEARCH_MEMBER_STATE);
                //tvName
                int userId = 0;
                Object object = tvContactName.getTag();
                if (object instanceof Contact) {
                    userId = ((Contact) object).getUserId();
                } else if (object instanceof CompanyMember) {
                    userId = ((CompanyMember) object).getUserId();
                } else if (object instanceof GroupMember) {
                    userId = ((GroupMember) object).getUserId();
                }
                if (userId == targetUserId) {
                    cbContactCheck.setChecked(targetSelectStatus);
                }
            }
        }
    }

    /**
     * Row for companies, departments, groups and Integer marker rows; it shows a right arrow and a
     * count line, and tells checkbox taps apart from row taps.
     */
    public class CompanyViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.iv_contact_head)
        ImageView ivContactHead;
        @BindView(R.id.v_divider)
        ViewLine vDivider;
        @BindView(R.id.cb_contact_check)
        CheckBox cbContactCheck;
        @BindView(R.id.tv_contact_msg)
        TextView tvContactMsg;
        @BindView(R.id.iv_contact_right)
        ImageView ivContactRight;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivContactRight.setVisibility(View.VISIBLE);
            // The arrow gets 5 dp of right padding, converted to pixels.
            ivContactRight.setPadding(0, 0, ConvertUtils.dp2px(5), 0);
            translate();
            //订阅EventBus
            EventBus.getDefault().register(this);

            if (isPrivate) {
                tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                tvContactMsg.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                ivContactRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                vDivider.setBlackStyle();
                tvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                tvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvContactName);
            Theme.translateTextView(tvCatalog);
            Theme.translateView(ivContactHead);
        }

        @OnClick({R.id.rl_click, R.id.cb_contact_check})
        public void onViewClicked(View view) {
            // Without a listener both kinds of tap are ignored.
            if (listener == null) {
                return;
            }
            // A checkbox tap reports the state after the CheckBox has toggled itself; a row tap
            // always passes false and leaves the checkbox unchanged.
            if (view.getId() == R.id.cb_contact_check) {
                listener.onCheckBoxClick(tvContactName.getTag(), cbContactCheck.isChecked());
            } else {
                listener.onClick(tvContactName.getTag(), false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveMessage(ViewEvent event) {
            if ("CREATE_AND_INVITE_GROUP_ACTIVITY_DESTROY".equals(event.getViewEvent())) {
                EventBus.getDefault().unregister(this);
                return;
            }
            if ("CREATE_AND_INVITE_GROUP_ACTIVITY_SEARCH_MEMBER_KEY".equals(event.getViewEvent())
                    || CreateAndInviteGroupAdapter.ITEM_CLICK.equals(event.getViewEvent())) {
                String companyId = (String) event.getValue(CreateAndInviteGroupActivity.SEARCH_COMPANY_ID);
                String departmentId = (String) event.getValue(CreateAndInviteGroupActivity.SEARCH_DEPARTMENT_ID);
                Integer groupId = (Integer) event.getValue(CreateAndInviteGroupActivity.SEARCH_MEMBER_ID);
                boolean flag = (boolean) event.getValue(CreateAndInviteGroupActivity.SEARCH_MEMBER_STATE);
                //获取当前的对象的信息，分别和Value比较，如果相同，就设置为相同状态
                Object object = tvContactName.getTag();
                //如果是公司
                if (object instanceof Company) {
                    // A company matches only when the event carries its id and no department id,
                    // so department events do not tick the parent company's row.
                    String currentCompanyId = ((Company) object).getCompanyId();
                    if (currentCompanyId.equals(companyId) && departmentId == null) {
                        cbContactCheck.setChecked(flag);
                    }
                } else if (object instanceof CompanyDepartment) {
                    CompanyDepartment companyDepartment = (CompanyDepartment) object;
                    String currentDepartmentId = companyDepartment.getDepartmentId();
                    String currentCompanyId = companyDepartment.getCompanyId();
                    // A department matches only when both its own id and its company id equal the
                    // event's values.
                    if (currentDepartmentId.equals(departmentId) && currentCompanyId.equals(companyId)) {
                        cbContactCheck.setChecked(flag);
                    }
                } else if (object instanceof Group) {
                    Group group = (Group) object;
                    // Groups are matched by value 2, the same key that member events use for user
                    // ids, so member row taps (ITEM_CLICK, from either adapter) are skipped here.
                    if (!ITEM_CLICK.equals(event.getViewEvent()) && groupId.intValue() == group.getGroupId()) {
                        cbContactCheck.setChecked(flag);
                    }
                }
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * Called only for checkbox taps on company-style rows, with the checkbox's new state.
         */
        void onCheckBoxClick(Object object, boolean select);

        /**
         * Called on row taps: member rows pass the new checked state, company-style rows always
         * pass false.
         */
        void onClick(Object object, boolean select);
    }
}
