package im.huoban.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.NoticeManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.NoticeEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.listener.OnItemLongClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.UIUtil;
import im.huoban.widget.BadgeView;
import im.huoban.widget.ViewLine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendAndGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer, View.OnClickListener, View.OnLongClickListener {

    public static final int FRIEND_HEADER_TYPE = 5;
    public static final int GROUP_HEADER_TYPE = 6;
    public static final int FOOTER_TYPE = 7;
    private static final int CONTACT_TYPE = 1;
    private static final int GROUP_TYPE = 2;
    private static final int DEFAULT_TYPE = 0;
    private static final int COMPANY_TYPE = 3;
    private static final int COMPANY_DEPARTMENT_TYPE = 4;
    private Context context;
    private List<Object> data;
    private int headAndStarCount = 0;

    private boolean mShowCheckbox = false;
    private Object mSelected;

    public static final int NEW_FRIEND_ITEM_CLICK = 1;
    public static final int MY_GROUP_ITEM_CLICK = 2;
    public static final int MY_SERVICE_ITEM_CLICK = 3;
    public static final int MY_SERVICE_APP_ITEM_CLICK = 4;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemClickListener listener;
    private boolean isFriend;

    private boolean isBlackStyle = false;

    public FriendAndGroupAdapter(Context context, List<Object> data, boolean isBlackStyle, boolean isFriend) {
        this.context = context;
        this.data = data;
        this.isBlackStyle = isBlackStyle;
        this.isFriend = isFriend;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        if (item instanceof Integer) {
            return (int) item;
        } else if (item instanceof Contact) {
            return CONTACT_TYPE;
        } else if (item instanceof Group) {
            return GROUP_TYPE;
        } else if (item instanceof Company) {
            return COMPANY_TYPE;
        } else if (item instanceof CompanyDepartment) {
            return COMPANY_DEPARTMENT_TYPE;
        }
        return DEFAULT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FRIEND_HEADER_TYPE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_friend_head, parent, false);
            holder = new FriendHeadViewHolder(itemView);
        } else if (viewType == GROUP_HEADER_TYPE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_friend_head, parent, false);
            holder = new GroupHeadViewHolder(itemView);
        } else if (viewType == CONTACT_TYPE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_contact_item_new, parent, false);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            holder = new FriendAndGroupViewHolder(itemView,isBlackStyle);
        } else if (viewType == GROUP_TYPE || viewType == COMPANY_TYPE || viewType == COMPANY_DEPARTMENT_TYPE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_contact_item, parent, false);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            holder = new FriendAndGroupViewHolder(itemView,isBlackStyle);
        } else if (viewType == FOOTER_TYPE) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_friend_or_group_count, parent, false);
            holder = new CountFootViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendAndGroupViewHolder) {
            Object item = data.get(position);
            FriendAndGroupViewHolder holder1 = (FriendAndGroupViewHolder) holder;
            holder1.sdyLevel.setVisibility(View.GONE);
            holder1.authTag.setVisibility(View.GONE);
            holder1.tvContactName.setCompoundDrawables(null, null, null, null);
            if (item instanceof Contact) {
                Contact contactInfo = (Contact) item;

                if (ContactManager.getInstance().isAddressBook(contactInfo)) {
                    setFriendInfo(position, contactInfo, holder1);
                } else {
                    setCompanyMemberInfo(position, contactInfo, holder1);
                }
                holder1.tvContactMsg.setVisibility(View.GONE);
            } else if (item instanceof Group) {
                Group group = (Group) item;
                setGroupInfo(position, group, holder1);
                holder1.tvContactMsg.setVisibility(View.GONE);
            } else if (item instanceof Company) {
                Company company = (Company) item;
                setCompanyInfo(position, company, holder1);
                holder1.tvContactMsg.setVisibility(View.GONE);
            } else if (item instanceof CompanyDepartment) {
                CompanyDepartment department = (CompanyDepartment) item;
                setDepartmentInfo(position, department, holder1);
                holder1.tvContactMsg.setVisibility(View.VISIBLE);
            }
            holder1.itemView.setTag(data.get(position));
        } else if (holder instanceof FriendHeadViewHolder) {
            FriendHeadViewHolder holder1 = (FriendHeadViewHolder) holder;
            if (AppManager.getInstance().isAddFriendSupport()) {
                holder1.llNewFriend.setVisibility(View.VISIBLE);
                holder1.viewLineNewFriend.setVisibility(View.VISIBLE);
            } else {
                holder1.llNewFriend.setVisibility(View.GONE);
                holder1.viewLineNewFriend.setVisibility(View.GONE);
            }
            holder1.refreshFollowServiceAccount();

        } else if (holder instanceof CountFootViewHolder) {
            CountFootViewHolder holder1 = (CountFootViewHolder) holder;

            int count = 0;
            for (Object o : data.subList(headAndStarCount, data.size())) {
                if (o instanceof Contact) {
                    count = count + 1;
                } else if (o instanceof Group) {
                    count = count + 1;
                }
            }
            if (isFriend) {
                holder1.tvCount.setText(String.format("%s个好友", count));
            } else {
                holder1.tvCount.setText(String.format("%s个群聊", count));
            }
        }
    }

    private void setDepartmentInfo(int position, CompanyDepartment department, FriendAndGroupViewHolder holder) {
        ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_department_normal, holder.ivContactHead);
        holder.tvContactName.setText(department.getDepartmentName());

        Company company = CompanyManager.getInstance().getCompanyById(department.getCompanyId());
        if (company != null) {
            holder.tvContactMsg.setText(company.getCompanyName());
        } else {
            holder.tvContactMsg.setText("");
        }

        //设置星标、编号
        if (position > 0 && (data.get(position - 1) instanceof Integer ||
                data.get(position - 1) instanceof Company)) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(context.getString(R.string.star_company_department));
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }

        //设置分割线
        if (position == data.size() - 1 || data.get(position + 1) instanceof CompanyDepartment) {
            holder.vDivider.setVisibility(View.VISIBLE);
        } else {
            holder.vDivider.setVisibility(View.GONE);
        }
    }

    private void setCompanyInfo(int position, Company company, FriendAndGroupViewHolder holder) {
        //设置头像
        ImageLoadApi.setCompanyAvatarImage(company.getCompanyAvatarUrl(), holder.ivContactHead);
        holder.tvContactName.setText(company.getCompanyName());

        //设置星标、编号
        if (data.get(position - 1) instanceof Company) {
            holder.tvCatalog.setVisibility(View.GONE);
        } else {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(context.getString(R.string.company_organization_structure));
        }

        //设置分割线
        if (position == data.size() - 1 || !(data.get(position + 1) instanceof Company)) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    private void setGroupInfo(int position, Group group, FriendAndGroupViewHolder holder) {
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), holder.ivContactHead);
        String name = group.getGroupName();
        UIUtil.setGroupTypeIcon(group, holder.tvContactName);
        holder.tvContactName.setText(name);
        //设置星标、编号
        if (headAndStarCount > 0 && position == 0) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(context.getString(R.string.star_group));
        } else if (position == headAndStarCount) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(String.valueOf(group.getPinyinLetter()));
        } else if (position > headAndStarCount) {
            Group lastGroup = (Group) data.get(position - 1);
            if (group.getPinyinLetter() != lastGroup.getPinyinLetter()) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(String.valueOf(group.getPinyinLetter()));
            } else {
                holder.tvCatalog.setVisibility(View.GONE);
            }
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
        //设置列表分割线
        if (position != data.size() - 1 && data.get(position + 1) instanceof Group) {
            if (position < headAndStarCount - 1) {
                holder.vDivider.setVisibility(View.VISIBLE);
            } else if (position == headAndStarCount - 1) {
                holder.vDivider.setVisibility(View.GONE);
            } else {
                Group lastGroup = (Group) data.get(position + 1);
                if (group.getPinyinLetter() != lastGroup.getPinyinLetter()) {
                    holder.vDivider.setVisibility(View.GONE);
                } else {
                    holder.vDivider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.vDivider.setVisibility(View.GONE);

        }
        holder.checkBox.setVisibility(mShowCheckbox ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(mSelected == group);
    }

    private void setCompanyMemberInfo(int position, Contact contactInfo, FriendAndGroupViewHolder holder) {
        String avatarUrl = contactInfo.getThumbAvatarUrl();
        ImageLoadApi.setSingleAvatarImage(avatarUrl, holder.ivContactHead);
        holder.tvContactName.setText(contactInfo.getDisplayName());
        //设置编号
        if (position > 0 && data.get(position - 1) instanceof Contact &&
                !((Contact) data.get(position - 1)).isFriend()) {
            holder.tvCatalog.setVisibility(View.GONE);
        } else {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(context.getString(R.string.star_company_member));
        }

        UIUtil.setUserOnlineState(contactInfo.getUserId(), holder.tvContactName);

        //设置分割线
        if (position == data.size() - 1 || !(data.get(position + 1) instanceof Contact) ||
                ((Contact) data.get(position + 1)).isFriend()) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    private void setFriendInfo(int position, Contact contactInfo, FriendAndGroupViewHolder holder) {
        String avatarUrl = contactInfo.getThumbAvatarUrl();
        ImageLoadApi.setSingleAvatarImage(avatarUrl, holder.ivContactHead);
        holder.tvContactName.setText(contactInfo.getDisplayName());

        Contact lastContactInfo = null;
        if (position > 0 && data.get(position - 1) instanceof Contact) {
            lastContactInfo = (Contact) data.get(position - 1);
        }
        Contact nextContactInfo = null;
        if (position < data.size() - 1 && data.get(position + 1) instanceof Contact) {
            nextContactInfo = (Contact) data.get(position + 1);
        }
        //设置星标、编号
        if (position < headAndStarCount && (lastContactInfo == null ||
                !ContactManager.getInstance().isAddressBook(lastContactInfo))) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(context.getString(R.string.star_friend));
        } else if (position == headAndStarCount) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(String.valueOf(contactInfo.getPinyinLetter()));
        } else if (position > headAndStarCount && (lastContactInfo == null ||
                !ContactManager.getInstance().isAddressBook(lastContactInfo) ||
                lastContactInfo.getPinyinLetter() != contactInfo.getPinyinLetter())) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(String.valueOf(contactInfo.getPinyinLetter()));
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
//        显示是否在线
        UIUtil.setUserOnlineStateNew(contactInfo.getUserId(), holder.tvContactName, holder.tvMobileState, holder.lineMobileState,isBlackStyle);

//        是否显示SDY标签
        UIUtil.setContactTypeIcon(contactInfo, holder.sdyLevel);
        UIUtil.setSdyAuthTag(contactInfo, holder.authTag);

        if (contactInfo.isFriend() || contactInfo.isNormal()) {
            holder.sdyLevel.setVisibility(View.VISIBLE);
        } else {
            holder.sdyLevel.setVisibility(View.GONE);
        }
//        设置分割线
        if (position == headAndStarCount - 1 ||
                nextContactInfo == null ||
                !ContactManager.getInstance().isAddressBook(nextContactInfo) ||
                (nextContactInfo.getPinyinLetter() !=
                        contactInfo.getPinyinLetter() && position >= headAndStarCount)) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getPositionForSection(int i) {
        for (int j = headAndStarCount; j < data.size(); j++) {
            Object item = data.get(j);
            if (item instanceof Contact) {
                Contact contactInfo = (Contact) item;
                if (contactInfo.getPinyinLetter() == i) {
                    return j;
                }
            } else if (item instanceof Group) {
                Group group = (Group) item;
                if (group.getPinyinLetter() == i) {
                    return j;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        Object o = data.get(i);
        if (o instanceof Contact) {
            Contact contactInfo = (Contact) o;
            return contactInfo.getPinyinLetter();
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public void setShowCheckbox(boolean show) {
        mShowCheckbox = show;
    }

    public void setSelected(Object selected) {
        this.mSelected = selected;
    }

    public class FriendAndGroupViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.iv_contact_head)
        ImageView ivContactHead;
        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.v_divider)
        ViewLine vDivider;
        @BindView(R.id.tv_contact_msg)
        TextView tvContactMsg;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;
        @BindView(R.id.tv_sdy_level)
        TextView sdyLevel;
        @BindView(R.id.tv_auth_ag)
        TextView authTag;
        @BindView(R.id.cb_contact_check)
        CheckBox checkBox;


        private float tvContactNameSize;
        private float tvCatalogSize;
        private int ivContactHeadWidth;
        private int ivContactHeadHeight;

        TextView tvMobileState;
        View lineMobileState;


        public FriendAndGroupViewHolder(View itemView, boolean isBlackStyle) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvContactNameSize = tvContactName.getTextSize();
            tvCatalogSize = tvCatalog.getTextSize();
            ivContactHeadWidth = ivContactHead.getLayoutParams().width;
            ivContactHeadHeight = ivContactHead.getLayoutParams().height;
            translate();
            EventBus.getDefault().register(this);
            tvMobileState = itemView.findViewById(R.id.tv_mobile_state);
            lineMobileState = itemView.findViewById(R.id.line_mobile_state);

            if (isBlackStyle) {
                vDivider.setBlackStyle();
                tvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                tvContactMsg.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventStatus(ViewEvent event) {
            if ("FONT_SIZE_SETTING_CHANGE".equals(event.getViewEvent())) {
                translate();
            } else if ("FRIEND_FRAGMENT_DESTROY".equals(event.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvContactName, tvContactNameSize);
            Theme.translateTextView(tvCatalog, tvCatalogSize);
            Theme.translateView(ivContactHead, ivContactHeadWidth, ivContactHeadHeight);
        }
    }

    public class FriendHeadViewHolder extends RecyclerView.ViewHolder implements Translate {


        @BindView(R.id.tv_new_friend_count)
        BadgeView tvNewFriendCount;
        @BindView(R.id.tv_new_friend)
        TextView tvNewFriend;
        @BindView(R.id.iv_new_friend)
        ImageView ivNewFriend;
        @BindView(R.id.iv_my_group)
        ImageView ivMyGroup;
        @BindView(R.id.tv_my_group)
        TextView tvMyGroup;
        @BindView(R.id.iv_service)
        ImageView ivService;
        @BindView(R.id.tv_service)
        TextView tvService;
        @BindView(R.id.ll_service)
        LinearLayout llService;
        @BindView(R.id.view_service_line)
        View viewServiceLine;
        @BindView(R.id.view_line_new_friend)
        View viewLineNewFriend;
        @BindView(R.id.ll_new_friend)
        LinearLayout llNewFriend;
        @BindView(R.id.iv_service_app)
        ImageView ivServiceApp;
        @BindView(R.id.tv_service_app)
        TextView tvServiceApp;

        private int ivNewFriendWidth;
        private int ivNewFriendHeight;
        private int ivMyGroupWidth;
        private int ivMyGroupHeight;
        private int ivServiceWidth;
        private int ivServiceHeight;
        private float tvNewFriendSize;
        private float tvMyGroupSize;
        private float tvServiceSize;

        public FriendHeadViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            ivNewFriendWidth = ivNewFriend.getLayoutParams().width;
            ivNewFriendHeight = ivNewFriend.getLayoutParams().height;
            ivMyGroupWidth = ivMyGroup.getLayoutParams().width;
            ivMyGroupHeight = ivMyGroup.getLayoutParams().height;
            ivServiceWidth = ivService.getLayoutParams().width;
            ivServiceHeight = ivService.getLayoutParams().height;
            tvNewFriendSize = tvNewFriend.getTextSize();
            tvMyGroupSize = tvMyGroup.getTextSize();
            tvServiceSize = tvService.getTextSize();
            translate();
            setNewFriendChange(tvNewFriendCount);
            tvNewFriendCount.setBadgeBackgroundColor(ResourceUtils.getColor(R.color.red_f74c31));
            EventBus.getDefault().register(this);
        }


        @OnClick({R.id.ll_my_group, R.id.ll_new_friend, R.id.ll_service, R.id.ll_service_app})
        public void onClick(View view) {
            if (listener != null) {
                switch (view.getId()) {
                    case R.id.ll_my_group:
                        listener.onItemClick(view, MY_GROUP_ITEM_CLICK);
                        break;
                    case R.id.ll_new_friend:
                        listener.onItemClick(view, NEW_FRIEND_ITEM_CLICK);
                        break;
                    case R.id.ll_service:
                        listener.onItemClick(view, MY_SERVICE_ITEM_CLICK);
                        break;
                    case R.id.ll_service_app:
                        listener.onItemClick(view, MY_SERVICE_APP_ITEM_CLICK);
                        break;
                    default:
                        break;
                }
            }

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveMessage(ViewEvent messageEvent) {
            if ("FRIEND_FRAGMENT_DESTROY".equals(messageEvent.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            } else if ("FONT_SIZE_SETTING_CHANGE".equals(messageEvent.getViewEvent())) {
                translate();
            } else if ("ADDRESS_BOOK_UNREAD_CHANGE".equals(messageEvent.getViewEvent())) {
                setNewFriendChange(tvNewFriendCount);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveMessage(ContactEvent messageEvent) {
            refreshFollowServiceAccount();
        }

        private void refreshFollowServiceAccount() {
            if (EmptyUtils.isEmpty(ContactManager.getInstance().getFollowServiceAccounts())) {
                llService.setVisibility(View.GONE);
                viewServiceLine.setVisibility(View.GONE);
            } else {
                llService.setVisibility(View.VISIBLE);
                viewServiceLine.setVisibility(View.VISIBLE);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveMessage(NoticeEvent event) {
            switch (event.getEvent()) {
                case NoticeEvent.EVENT_NOTICE_UNREAD_CHANGE:
                case NoticeEvent.EVENT_NOTICE_NEW_PERSON_CHANGE:
                    setNewFriendChange(tvNewFriendCount);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void translate() {
            Theme.translateView(ivNewFriend, ivNewFriendWidth, ivNewFriendHeight);
            Theme.translateView(ivMyGroup, ivMyGroupWidth, ivMyGroupHeight);
            Theme.translateView(ivService, ivServiceWidth, ivServiceHeight);
            Theme.translateView(ivServiceApp, ivServiceWidth, ivServiceHeight);
            Theme.translateTextView(tvNewFriend, tvNewFriendSize);
            Theme.translateTextView(tvMyGroup, tvMyGroupSize);
            Theme.translateTextView(tvService, tvServiceSize);
            Theme.translateTextView(tvServiceApp, tvServiceSize);
        }
    }

    class GroupHeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_new_friend)
        LinearLayout llNewFriend;
        @BindView(R.id.ll_my_group)
        LinearLayout llMyGroup;

        public GroupHeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            llNewFriend.setVisibility(View.GONE);
            llMyGroup.setVisibility(View.GONE);
        }
    }

    class CountFootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_count)
        TextView tvCount;

        public CountFootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            return mOnItemLongClickListener.onItemLongClick(v, v.getTag());
        }
        return false;
    }

    private void setNewFriendChange(final TextView tvNewFriendCount) {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            final int unreadCount = AddressBookManager.getInstance().getChangePhoneAddress() +
                    NoticeManager.getInstance().getUnreadFriendRequestCount();

            MainThread.async(() -> {

                if (tvNewFriendCount != null) {
                    if (unreadCount > 0) {
                        tvNewFriendCount.setVisibility(View.VISIBLE);
                        tvNewFriendCount.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
                    } else {
                        tvNewFriendCount.setVisibility(View.GONE);
                    }
                }

            });
        });
    }

    public void setHeadAndStarCount(int headAndStarCount) {
        this.headAndStarCount = headAndStarCount;
    }
}
