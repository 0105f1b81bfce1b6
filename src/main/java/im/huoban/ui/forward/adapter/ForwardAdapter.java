/*
 * Feeds the forward-target picker list. One mixed list holds Integer header rows, recent
 * conversations, companies, contacts, groups and company members, and each entry's class (or, for
 * an Integer, its own value) becomes its view type. Every row uses the same layout, filled by a
 * ForwardViewHolder; binding here only decides the section caption above a row and the divider
 * below it. The selected-id list given to the constructor is handed by reference to every holder.
 * starCount, set separately, tells the catalog and fast-scroll lookups how many starred rows lead
 * the alphabetical part.
 */
package im.huoban.ui.forward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.forward.adapter.viewholder.ForwardViewHolder;

import java.util.List;

public class ForwardAdapter extends RecyclerView.Adapter<ForwardViewHolder> implements SectionIndexer {
    public static final int FORWARD_SEND_FRIEND_TYPE = 0;
    public static final int FORWARD_SEND_GROUP_TYPE = 1;
    /**
     * Only the two header values are public, because holders compare an Integer row against them
     * when filling it.
     */
    private static final int FORWARD_CONVERSATION_TYPE = 2;
    private static final int FORWARD_COMPANY_TYPE = 3;
    private static final int FORWARD_FRIEND_TYPE = 4;
    private static final int FORWARD_GROUP_TYPE = 5;
    private static final int FORWARD_COMPANY_MEMBER_TYPE = 6;
    private static final int FORWARD_NONE = -1;
    private Context mContext;
    private List<Object> mData;
    /**
     * Number of starred rows at the head of a contact or group list; it stays 0, meaning no
     * starred block, until setStarCount is called.
     */
    private int starCount;
    private OnItemClickListener listener;
    private boolean isPrivate;
    /**
     * The same list object goes to every holder, so holders read the caller's current selection
     * when setting checkboxes and enforcing limits.
     */
    private List<Integer> mSelectedConversationIds;

    public ForwardAdapter(Context context, List<Object> data, List<Integer> selectedConversationIds, boolean isPrivate) {
        this.isPrivate = isPrivate;
        mContext = context;
        mData = data;
        mSelectedConversationIds = selectedConversationIds;
    }

    @Override
    public ForwardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every kind of row inflates one layout, and per-type differences are
        // applied by the holder at bind time.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false);
        return new ForwardViewHolder(itemView, mSelectedConversationIds, isPrivate);
    }

    @Override
    public void onBindViewHolder(ForwardViewHolder holder, int position) {
        int pos = position;
        int type = getItemViewType(pos);
        // Captions only appear right after the group header or right after a company. With items
        // [0, 1, conversation, conversation], position 2 follows type 1 and is a conversation, so
        // it shows the recent-conversations caption; position 3 follows a conversation and hides
        // it. Position 0 skips this block.
        if (pos >= 1) {
            int prevType = getItemViewType(pos - 1);
            if (prevType == FORWARD_SEND_GROUP_TYPE) {
                if (type == FORWARD_CONVERSATION_TYPE) {
                    holder.showCatalogText(mContext.getString(R.string.forward_near_conversation));
                } else if (type == FORWARD_COMPANY_TYPE) {
                    holder.showCatalogText(mContext.getString(R.string.company_organization_structure));
                } else {
                    holder.hideCatalog();
                }
            } else if (prevType == FORWARD_COMPANY_TYPE) {
                if (type == FORWARD_CONVERSATION_TYPE) {
                    holder.showCatalogText(mContext.getString(R.string.forward_near_conversation));
                } else {
                    holder.hideCatalog();
                }
            } else {
                holder.hideCatalog();
            }
        }

        // The divider always shows under the friend header, and under any row whose next row has
        // the same type, so the last row of each run has none. For [0, 1, conversation,
        // conversation] the dividers are visible, gone, visible, gone.
        if ((getItemViewType(position) == FORWARD_SEND_FRIEND_TYPE) || ((position != getItemCount() - 1) && (getItemViewType(position + 1) == getItemViewType(position)))) {
            holder.setDividerVisibility(View.VISIBLE);
        } else {
            holder.setDividerVisibility(View.GONE);
        }
        // Holders are recycled, so any compound drawable a previous bind left on the name, such as
        // a group type icon, is cleared first.
        holder.tvContactName.setCompoundDrawables(null, null, null, null);
        holder.setForwardData(mData.get(position));
        holder.setOnItemClickListener(listener);
        // Friend and group rows replace whatever caption state the block above set, using the
        // starred-block and pinyin-letter rules.
        if (type == FORWARD_FRIEND_TYPE) {
            // 设置好友的字母标签
            setFriendStarCatalog(holder, position);
        } else if (type == FORWARD_GROUP_TYPE) {
            // 设置群组的字母标签
            setGroupStarCatalog(holder, position);
        }
    }

    /**
     * 设置朋友的字母标签
     */
    private void setFriendStarCatalog(ForwardViewHolder holder, int position) {
        // Assumes every item is a Contact, with starCount starred ones first and the rest sorted
        // by pinyin letter. With starCount 2 and later letters A, A, B: position 0 shows the
        // starred caption, 1 hides it, 2 shows A, 3 hides it, 4 shows B.
        if (starCount > 0) {
            if (position == 0) {
                holder.showCatalogText(mContext.getString(R.string.star_friend));
            } else if (position < starCount) {
                holder.hideCatalog();
            } else if (position == starCount) {
                Contact firstContact = (Contact) mData.get(position);
                holder.showCatalogText(String.valueOf(firstContact.getPinyinLetter()));
            } else {
                Contact contactOne = (Contact) mData.get(position - 1); // get the previous contact
                Contact contactTwo = (Contact) mData.get(position); // get the current contact
                char letterOne = contactOne.getPinyinLetter();
                char letterTwo = contactTwo.getPinyinLetter();
                if (letterTwo != letterOne) {
                    holder.showCatalogText(String.valueOf(contactTwo.getPinyinLetter()));
                } else {
                    holder.hideCatalog();
                }
            }
        } else {
            // Without a starred block the first row always opens a letter section, and each later
            // row shows its letter only when it differs from the row above.
            if (position == 0) {
                Contact firstContact = (Contact) mData.get(position);
                holder.showCatalogText(String.valueOf(firstContact.getPinyinLetter()));
            } else {
                Contact contactOne = (Contact) mData.get(position - 1); // get the previous contact
                Contact contactTwo = (Contact) mData.get(position); // get the current contact
                char letterOne = contactOne.getPinyinLetter();
                char letterTwo = contactTwo.getPinyinLetter();
                if (letterTwo != letterOne) {
                    holder.showCatalogText(String.valueOf(contactTwo.getPinyinLetter()));
                } else {
                    holder.hideCatalog();
                }
            }
        }
    }

    /**
     * Same rules as setFriendStarCatalog, but every compared item is cast to Group, and position 0
     * gets the starred-group caption when starCount is above 0.
     */
    private void setGroupStarCatalog(ForwardViewHolder holder, int position) {
        if (starCount > 0) {
            if (position == 0) {
                holder.showCatalogText(mContext.getString(R.string.star_group));
            } else if (position < starCount) {
                holder.hideCatalog();
            } else if (position == starCount) {
                Group firstGroup = (Group) mData.get(position);
                holder.showCatalogText(String.valueOf(firstGroup.getPinyinLetter()));
            } else {
                Group groupOne = (Group) mData.get(position - 1); // get the previous group
                Group groupTwo = (Group) mData.get(position); // get the current group
                char letterOne = groupOne.getPinyinLetter();
                char letterTwo = groupTwo.getPinyinLetter();
                if (letterTwo != letterOne) {
                    holder.showCatalogText(String.valueOf(groupTwo.getPinyinLetter()));
                } else {
                    holder.hideCatalog();
                }
            }
        } else {
            if (position == 0) {
                Group firstGroup = (Group) mData.get(position);
                holder.showCatalogText(String.valueOf(firstGroup.getPinyinLetter()));
            } else {
                Group groupOne = (Group) mData.get(position - 1); // get the previous group
                Group groupTwo = (Group) mData.get(position); // get the current group
                char letterOne = groupOne.getPinyinLetter();
                char letterTwo = groupTwo.getPinyinLetter();
                if (letterTwo != letterOne) {
                    holder.showCatalogText(String.valueOf(groupTwo.getPinyinLetter()));
                } else {
                    holder.hideCatalog();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object data = mData.get(position);

        if (data instanceof ForwardConversation) {
            return FORWARD_CONVERSATION_TYPE;
        } else if (data instanceof Integer) {
            // The Integer's value is used directly as the view type, so header entries must hold
            // FORWARD_SEND_FRIEND_TYPE or FORWARD_SEND_GROUP_TYPE to match the header checks in
            // binding.
            return (int) data;
        } else if (data instanceof Contact) {
            return FORWARD_FRIEND_TYPE;
        } else if (data instanceof Group) {
            return FORWARD_GROUP_TYPE;
        } else if (data instanceof Company) {
            return FORWARD_COMPANY_TYPE;
        } else if (data instanceof CompanyMember) {
            return FORWARD_COMPANY_MEMBER_TYPE;
        } else {
            return FORWARD_NONE;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 传入字母的Int值，然后返回相应的位置，这里就是滚动的关键
     * 根据catalog获取第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Starts past the starred block so a starred entry never answers a letter lookup. The char
        // letter is compared with the int section, so section 66 matches 'B'. Returns the first
        // match, or -1 when no contact or group has that letter.
        for (int i = starCount; i < mData.size(); i++) {
            Object data = mData.get(i);
            if (data instanceof Contact) {
                if (((Contact) data).getPinyinLetter() == (section)) {
                    return i;
                }
            } else if (data instanceof Group) {
                if (((Group) data).getPinyinLetter() == (section)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 根据当前位置获取首字母
     */
    @Override
    public int getSectionForPosition(int position) {
        // Only Contacts report a letter; groups and every other item give 0.
        Object data = mData.get(position);
        if (data instanceof Contact) {
            return ((Contact) data).getPinyinLetter();
        }
        return 0;
    }

    /**
     * 设置列表开头星标条目的数量
     */
    public void setStarCount(int starCount) {
        // Set this before the list is bound or refreshed, since the caption logic and
        // getPositionForSection read it on each call.
        this.starCount = starCount;
    }

    @Override
    public Object[] getSections() {
        // No section array is offered; lookups go through the two position methods instead.
        return null;
    }
}
