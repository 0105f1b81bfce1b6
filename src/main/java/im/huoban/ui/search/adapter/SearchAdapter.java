/*
 * Feeds a RecyclerView of mixed search results from one list of plain objects that the caller
 * owns. Each element's runtime class picks its row type, and for contacts and conversations a flag
 * on the element does too. getItemViewType does the classification, onCreateViewHolder turns the
 * type into a holder and hands it the selection lists once, and onBindViewHolder pushes display
 * flags, divider visibility and listeners on every bind before calling initData with the element.
 * Every setter only stores a field, and nothing here calls notify, so the caller must set
 * configuration in time and refresh the adapter after changing settings or the list.
 */
package im.huoban.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupCompanyInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hbclient.model.other.SearchLookMore;
import im.huoban.hbclient.model.other.SearchMessage;
import im.huoban.listener.OnItemClickListener;
import im.huoban.listener.OnItemLongClickListener;
import im.huoban.ui.search.adapter.viewholder.SearchBaseViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchChannelViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchCompanyMemberViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchCompanyViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchContactViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchDepartmentViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchGroupCompanyInfoViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchGroupMemberViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchGroupViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchHeaderViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchItemBaseViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchLoadingViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchLookMoreViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchMessageViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchPhoneAddressBookViewHolder;
import im.huoban.ui.search.adapter.viewholder.SearchServiceAccountViewHolder;
import im.huoban.widget.company.CompanyStructure;

import java.util.HashMap;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchBaseViewHolder> {

    /**
     * Held by reference: getItemCount and every bind read the caller's list directly, so after
     * adding or removing elements the caller must notify the adapter or positions will disagree
     * with what RecyclerView expects.
     */
    private List<Object> searchData;
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;
    /**
     * Handed to every holder on each bind, as are the click and long-click listeners above,
     * whatever the row type.
     */
    private View.OnClickListener checkedChangeListener;

    private Context context;
    /**
     * Row type ids must stay distinct from each other and from -1, which getItemViewType returns
     * for an element it does not recognise.
     */
    private static final int CONTACT_TYPE = 0x00;
    private static final int GROUP_TYPE = 0x01;
    private static final int GROUP_MEMBER_TYPE = 0x02;
    private static final int COMPANY_MEMBER_TYPE = 0x03;
    private static final int SERVICE_ACCOUNT_TYPE = 0x04;
    private static final int MESSAGE_TYPE = 0x05;
    private static final int LOOK_MORE_TYPE = 0x06;
    private static final int HEADER_TYPE = 0x07;
    private static final int LOADING_TYPE = 0x08;
    private static final int PHONE_ADDRESS_BOOK_TYPE = 0x09;
    private static final int COMPANY_TYPE = 0x0A;
    private static final int DEPARTMENT_TYPE = 0x0B;
    private static final int GROUP_COMPANY_INFO_TYPE = 0x0C;
    private static final int CHANNEL_TYPE = 0x0D;

    /**
     * Pushed to each item holder on every bind, so a new key shows on rows only once they are
     * rebound.
     */
    private String searchKey;

    /**
     * Only header rows receive this, when they are created; it stays null when the two-argument
     * constructor is used.
     */
    private View.OnClickListener onHideClickListener;

    private boolean isShowSender;

    private boolean showUserOnlineStatus;

    /**
     * Set together with toastContent by setSelectLimitCount and passed as a pair to item holders
     * on each bind.
     */
    private int selectLimitCount;
    private String toastContent;

    private boolean groupMemberNotShowGroup;

    /**
     * Defaults to true; item holders receive it on every bind.
     */
    private boolean showCheckBox = true;

    /**
     * Passed into every holder constructor except the loading row's, so changing it affects only
     * holders created afterwards.
     */
    private boolean isPrivate;

    private
    @Nullable List<String> defaultSelectCompanyIds;
    private
    @Nullable List<String> defaultSelectDepartmentIds;
    private
    @Nullable
    List<Integer> defaultSelectIds;

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setDefaultSelectCompanyIds(@Nullable List<String> defaultSelectCompanyIds) {
        this.defaultSelectCompanyIds = defaultSelectCompanyIds;
    }

    public void setDefaultSelectDepartmentIds(@Nullable List<String> defaultSelectDepartmentIds) {
        this.defaultSelectDepartmentIds = defaultSelectDepartmentIds;
    }

    /**
     * The selection id lists reach holders only in onCreateViewHolder, so assigning a new list
     * after rows exist does not re-run those calls on holders already built and recycled.
     */
    private List<Integer> selectIds;

    public void setSelectIds(List<Integer> selectIds) {
        this.selectIds = selectIds;
    }

    public void setSelectCompanyIds(List<String> selectCompanyIds) {
        this.selectCompanyIds = selectCompanyIds;
    }

    public void setSelectDepartmentIds(List<String> selectDepartmentIds) {
        this.selectDepartmentIds = selectDepartmentIds;
    }

    public void setDefaultSelectIds(@Nullable List<Integer> defaultSelectIds) {
        this.defaultSelectIds = defaultSelectIds;
    }

    public void setNotSelectIds(List<Integer> notSelectIds) {
        this.notSelectIds = notSelectIds;
    }

    public void setNotSelectDepartmentIds(List<String> notSelectDepartmentIds) {
        this.notSelectDepartmentIds = notSelectDepartmentIds;
    }

    private List<String> selectCompanyIds;
    private List<String> selectDepartmentIds;
    private List<Integer> notSelectIds;
    private List<String> notSelectDepartmentIds;

    /**
     * Defaults to No_Select; like the id lists around it, it is given to a holder only once, when
     * onCreateViewHolder builds it.
     */
    private
    @Nullable
    CompanyStructure.CompanyTreeType treeType = CompanyStructure.CompanyTreeType.No_Select;

    private
    @Nullable
    HashMap<Integer, List<Integer>> selectedGroupMemberIds;

    public void setTreeType(@Nullable CompanyStructure.CompanyTreeType treeType) {
        this.treeType = treeType;
    }

    public void setSelectedGroupMemberIds(@Nullable HashMap<Integer, List<Integer>> selectedGroupMemberIds) {
        this.selectedGroupMemberIds = selectedGroupMemberIds;
    }

    public void setShowAccount(boolean showAccount) {
        isShowAccount = showAccount;
    }

    /**
     * Defaults to true and is applied only to group member rows.
     */
    private boolean isShowAccount=true;


    /**
     * Defaults to true and is applied only to company rows.
     */
    private boolean isShowCompanyMemberCount=true;

    public void setShowCompanyMemberCount(boolean showCompanyMemberCount) {
        isShowCompanyMemberCount = showCompanyMemberCount;
    }

    public void setShowContactLevel(boolean showContactLevel) {
        this.showContactLevel = showContactLevel;
    }

    /**
     * Chooses the shared row layout at creation time and is also passed to contact holders, so it
     * should be set before the list is first shown.
     */
    private boolean showContactLevel;
    public SearchAdapter(Context context, List<Object> searchData) {
        this.context = context;
        this.searchData = searchData;
    }

    public SearchAdapter(Context context, List<Object> searchData, View.OnClickListener onHideClickListener) {
        this.context = context;
        this.searchData = searchData;
        this.onHideClickListener = onHideClickListener;
    }

    /**
     * Classifies by the first matching check, so an element that satisfies several is typed by the
     * earlier one. A Contact flagged as a service account gets its own type, a String is a section
     * header, a Long is the loading row, and a Conversation counts only when its type is CHANNEL;
     * anything else yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = searchData.get(position);
        if (obj instanceof Contact) {
            if (((Contact) obj).isServiceAccount()) {
                return SERVICE_ACCOUNT_TYPE;
            }
            return CONTACT_TYPE;
        } else if (obj instanceof GroupMember) {
            return GROUP_MEMBER_TYPE;
        } else if (obj instanceof SearchMessage) {
            return MESSAGE_TYPE;
        } else if (obj instanceof Group) {
            return GROUP_TYPE;
        } else if (obj instanceof CompanyMember) {
            return COMPANY_MEMBER_TYPE;
        } else if (obj instanceof SearchLookMore) {
            return LOOK_MORE_TYPE;
        } else if (obj instanceof String) {
            return HEADER_TYPE;
        } else if (obj instanceof Long) {
            return LOADING_TYPE;
        } else if (obj instanceof PhoneAddressBook) {
            return PHONE_ADDRESS_BOOK_TYPE;
        } else if (obj instanceof Company) {
            return COMPANY_TYPE;
        } else if (obj instanceof CompanyDepartment) {
            return DEPARTMENT_TYPE;
        } else if (obj instanceof GroupCompanyInfo) {
            return GROUP_COMPANY_INFO_TYPE;
        } else if (obj instanceof Conversation && ((Conversation) obj).getConversationType() == ConversationType.CHANNEL) {
            return CHANNEL_TYPE;
        }
        return -1;
    }

    /**
     * Header, look-more and loading rows get their own layouts and skip the selection setup; every
     * other type shares one contact-style layout. For a type with no case, such as -1, holder
     * stays null and is returned that way.
     */
    @Override
    public SearchBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SearchBaseViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == HEADER_TYPE) {
            final View view = inflater.inflate(R.layout.chatting_search_title_item, parent, false);
            SearchHeaderViewHolder headerViewHolder = new SearchHeaderViewHolder(view, isPrivate);
            headerViewHolder.setOnActionClickListener(onHideClickListener);
            return headerViewHolder;
        }

        if (viewType == LOOK_MORE_TYPE) {
            final View view = inflater.inflate(R.layout.adapter_chat_search_look_more_item, parent, false);
            return new SearchLookMoreViewHolder(view, isPrivate);
        }

        if (viewType == LOADING_TYPE) {
            final View view = inflater.inflate(R.layout.adapter_chat_loading_item, parent, false);
            return new SearchLoadingViewHolder(view);
        }

        View view;
        // Decided per holder at creation, so rows already created keep their layout if the flag
        // changes.
        if(showContactLevel){
            view = inflater.inflate(R.layout.adapter_contact_item_new, parent, false);
        }else {
            view = inflater.inflate(R.layout.adapter_contact_item, parent, false);
        }

        switch (viewType) {
            case CONTACT_TYPE:
                holder = new SearchContactViewHolder(view, isPrivate,showContactLevel);
                break;
            case GROUP_TYPE:
                holder = new SearchGroupViewHolder(view, isPrivate);
                break;
            case GROUP_MEMBER_TYPE:
                holder = new SearchGroupMemberViewHolder(view, isPrivate);
                break;
            case COMPANY_MEMBER_TYPE:
                holder = new SearchCompanyMemberViewHolder(view, isPrivate);
                break;
            case MESSAGE_TYPE:
                holder = new SearchMessageViewHolder(view, isPrivate);
                break;
            case SERVICE_ACCOUNT_TYPE:
                holder = new SearchServiceAccountViewHolder(view, isPrivate);
                break;
            case PHONE_ADDRESS_BOOK_TYPE:
                holder = new SearchPhoneAddressBookViewHolder(view, isPrivate);
                break;
            case COMPANY_TYPE:
                holder = new SearchCompanyViewHolder(view, isPrivate);
                break;
            case DEPARTMENT_TYPE:
                holder = new SearchDepartmentViewHolder(view, isPrivate);
                break;
            case GROUP_COMPANY_INFO_TYPE:
                holder = new SearchGroupCompanyInfoViewHolder(view, isPrivate);
                break;
            case CHANNEL_TYPE:
                holder = new SearchChannelViewHolder(view,isPrivate);
                break;
            default:
                break;
        }
        // Selection state goes only to holders built by the switch, and only here, never on bind.
        if(holder!=null){
            holder.setDefaultSelectCompanyIds(defaultSelectCompanyIds);
            holder.setDefaultSelectDepartmentIds(defaultSelectDepartmentIds);
            holder.setDefaultSelectIds(defaultSelectIds);
            holder.setSelectIds(selectIds);
            holder.setSelectedGroupMemberIds(selectedGroupMemberIds);
            holder.setSelectCompanyIds(selectCompanyIds);
            holder.setSelectDepartmentIds(selectDepartmentIds);
            holder.setTreeType(treeType);
            holder.setNotSelectIds(notSelectIds);
            holder.setNotSelectDepartmentIds(notSelectDepartmentIds);
        }
        return holder;
    }

    /**
     * Flags and divider visibility are set first, listeners next and initData last, so the holder
     * has every setting before it fills its views from the element.
     */
    @Override
    public void onBindViewHolder(final SearchBaseViewHolder holder, int position) {
        // A null holder, as produced for an unrecognised type, is skipped without binding.
        if (holder == null) {
            return;
        }
        // Display flags and divider handling apply only to holders that extend
        // SearchItemBaseViewHolder; other holders go straight to listeners and initData.
        if(holder instanceof SearchItemBaseViewHolder){
            SearchItemBaseViewHolder baseViewHolder= (SearchItemBaseViewHolder) holder;
            baseViewHolder.setSearchKey(searchKey);
            baseViewHolder.setShowUserOnlineStatus(showUserOnlineStatus);
            baseViewHolder.setSelectLimitCount(selectLimitCount, toastContent);
            baseViewHolder.setShowCheckBox(showCheckBox);
            baseViewHolder.setGroupClickLookMember(groupClickLookMember);
            // groupMemberNotShowGroup goes to both group member and group company info rows; each
            // remaining flag reaches one row type.
            if(baseViewHolder instanceof SearchGroupMemberViewHolder){
                SearchGroupMemberViewHolder groupMemberViewHolder=(SearchGroupMemberViewHolder) baseViewHolder;
                groupMemberViewHolder.setGroupMemberNotShowGroup(groupMemberNotShowGroup);
                groupMemberViewHolder.setShowAccount(isShowAccount);
            }else if(baseViewHolder instanceof SearchGroupCompanyInfoViewHolder){
                SearchGroupCompanyInfoViewHolder groupCompanyInfoViewHolder=(SearchGroupCompanyInfoViewHolder)baseViewHolder;
                groupCompanyInfoViewHolder.setGroupMemberNotShowGroup(groupMemberNotShowGroup);
            }else if(baseViewHolder instanceof SearchMessageViewHolder){
                SearchMessageViewHolder messageViewHolder=(SearchMessageViewHolder)baseViewHolder;
                messageViewHolder.setShowSender(isShowSender);
            }else if(baseViewHolder instanceof SearchCompanyViewHolder){
                SearchCompanyViewHolder companyViewHolder=(SearchCompanyViewHolder)baseViewHolder;
                companyViewHolder.setShowCompanyMemberCount(isShowCompanyMemberCount);
            }
            // Hide the divider on the last item and on items directly followed by a section header
            if(position==searchData.size()-1){
                baseViewHolder.setDividerLineVisibility(View.GONE);
            }else if(position+1<=searchData.size()-1){
                if(getItemViewType(position+1)==HEADER_TYPE){
                    baseViewHolder.setDividerLineVisibility(View.GONE);
                }else {
                    // Setting VISIBLE explicitly matters because a recycled holder may still carry
                    // GONE from the position it showed before.
                    baseViewHolder.setDividerLineVisibility(View.VISIBLE);
                }
            }else {
                baseViewHolder.setDividerLineVisibility(View.VISIBLE);
            }
        }
        // Set on every bind, so replacing a listener takes effect on rows as they are next bound.
        holder.setOnItemClickListener(listener);
        holder.setOnItemLongClickListener(longClickListener);
        holder.setOnCheckedChangeListener(checkedChangeListener);
        holder.initData(searchData.get(position));
    }

    @Override
    public int getItemCount() {
        // Headers, look-more and loading entries count too, since they are ordinary elements of
        // the same list.
        return searchData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnCheckedChangeListener(View.OnClickListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setShowUserOnlineStatus(boolean showUserOnlineStatus) {
        this.showUserOnlineStatus = showUserOnlineStatus;
    }

    /**
     * Item holders receive the limit and its message together on each bind.
     */
    public void setSelectLimitCount(int selectLimitCount, String toastContent) {
        this.selectLimitCount = selectLimitCount;
        this.toastContent = toastContent;
    }

    public void setGroupMemberNotShowGroup(boolean groupMemberNotShowGroup) {
        this.groupMemberNotShowGroup = groupMemberNotShowGroup;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * Affects only message rows, on their next bind.
     */
    public void setShowSender(boolean showSender) {
        isShowSender = showSender;
    }

    /**
     * Passed to every item holder on bind, like the other display flags.
     */
    private boolean groupClickLookMember;
    public void setGroupClickLookMember(boolean groupClickLookMember) {
        this.groupClickLookMember = groupClickLookMember;
    }
}
