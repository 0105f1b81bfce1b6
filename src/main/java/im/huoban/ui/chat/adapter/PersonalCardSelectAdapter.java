/*
 * Shows one mixed list of Company, CompanyMember and Contact objects, inflating the same row
 * layout for each and picking a holder by the object's class. Each group must sit together in the
 * list: a header label appears on the first row of each group, and dividers appear only between
 * rows of the same group. Contacts from mStarCount on are split into sections by pinyin letter,
 * which getPositionForSection and getSectionForPosition also use for an index. A row click hands
 * the object stored as the name view's tag to the optional OnItemClickListener. isPrivate restyles
 * every holder dark when it is created.
 */
package im.huoban.ui.chat.adapter;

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
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;

import java.util.List;

public class PersonalCardSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so changes the caller makes show on the next refresh. Each
     * position's object decides its view type, and its neighbours decide headers and dividers.
     */
    private List<Object> mFriends;
    private OnItemClickListener mListener;
    /**
     * Number of leading contacts treated as starred; it is 0 until setStarCount is called, and
     * letter sections start at this index.
     */
    private int mStarCount;
    private Context mContext;
    /**
     * Read only in the holder constructors, so it styles rows at creation time.
     */
    private boolean isPrivate = false;

    private static final int FRIEND_TYPE = 1;
    private static final int COMPANY_TYPE = 2;
    private static final int COMPANY_MEMBER_TYPE = 3;

    public interface OnItemClickListener {
        public void onClick(Object data);
    }
    public PersonalCardSelectAdapter(Context context, List<Object> friends,boolean isPrivate) {
        mFriends = friends;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.isPrivate=isPrivate;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a Company or CompanyMember falls back to FRIEND_TYPE.
        Object object = mFriends.get(position);
        if (object instanceof Company) {
            return COMPANY_TYPE;
        } else if (object instanceof CompanyMember) {
            return COMPANY_MEMBER_TYPE;
        } else if (object instanceof Contact)  {
            return FRIEND_TYPE;
        }
        return FRIEND_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_contact_item, parent, false);
        RecyclerView.ViewHolder holder = null;
        // Friends and members share one holder because both show the same fields; only company
        // rows keep the checkbox field and show an arrow.
        if (viewType == FRIEND_TYPE || viewType == COMPANY_MEMBER_TYPE) {

            holder = new FriendAndCompanyMemberViewHolder(view);
        } else if (viewType == COMPANY_TYPE){

            holder = new CompanyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object object = mFriends.get(position);

        if (viewHolder instanceof FriendAndCompanyMemberViewHolder) {
            FriendAndCompanyMemberViewHolder holder = (FriendAndCompanyMemberViewHolder) viewHolder;
            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                setFriendInfo(position, contact, holder);
                setFriendInfo(position, contact, holder);
            } else if (object instanceof CompanyMember){
                CompanyMember companyMember =(CompanyMember)object;
                setCompanyMemberInfo(position,companyMember,holder);
            }
        } else if (viewHolder instanceof CompanyViewHolder){
            CompanyViewHolder holder = (CompanyViewHolder) viewHolder;
            // The cast holds because getItemViewType gives the company type only for Company
            // objects.
            Company company = (Company)object;
            setCompanyInfo(position,company,holder);
        }
    }

    private void setCompanyMemberInfo(int position,CompanyMember companyMember,FriendAndCompanyMemberViewHolder holder){
        ImageLoadApi.setSingleAvatarImage(companyMember.getThumbAvatarUrl(), holder.ivContactHead);
        holder.tvContactName.setText(companyMember.getMemberName());
        holder.tvContactName.setTag(companyMember);

        // && binds tighter than ||, so the header shows on row 0 or when the previous row is not a
        // member. For [Company, Member, Member], row 1 shows it and row 2 hides it.
        if (position > 0 && !(mFriends.get(position-1) instanceof CompanyMember) || position == 0){
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(R.string.star_company_member);
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
        // The size check runs first so the last row never reads past the end; a divider shows only
        // when the next row is also a member.
        if (position == mFriends.size() - 1 || !(mFriends.get(position + 1) instanceof CompanyMember)) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    private void setFriendInfo(int position,Contact contact,FriendAndCompanyMemberViewHolder holder){
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), holder.ivContactHead);
        holder.tvContactName.setText(contact.getDisplayName());
        holder.tvContactName.setTag(contact);
        // With mStarCount 2 and contacts [A*, B*, C, C, D]: row 0 shows the star header and row 1
        // none. Row 2 is the first letter row and always shows C, row 3 repeats C so it hides the
        // header, and row 4 shows D.
        if (position == mStarCount) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
        } else if (position > mStarCount) {
            if (position > 0 && mFriends.get(position - 1) instanceof Contact) {
                Contact first = (Contact) mFriends.get(position - 1);
                if (contact.getPinyinLetter() != first.getPinyinLetter()) {
                    holder.tvCatalog.setVisibility(View.VISIBLE);
                    holder.tvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
                } else {
                    holder.tvCatalog.setVisibility(View.GONE);
                }
            } else {
                // The previous row is not a contact, for example a company member, so a new letter
                // section starts here.
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
            }
        } else if (position > 0 && mFriends.get(position - 1) instanceof Contact) {
            holder.tvCatalog.setVisibility(View.GONE);
        } else {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(R.string.star_friend);
        }
        // Continuing the example, rows 0 and 2 get a divider. Row 1 ends the starred block, row 3
        // is followed by a new letter and row 4 is last, so those three hide it.
        if (position == mFriends.size() - 1 || !(mFriends.get(position + 1) instanceof Contact)) {
            holder.vDivider.setVisibility(View.GONE);
        } else if (position < mStarCount - 1) {
            holder.vDivider.setVisibility(View.VISIBLE);
        } else if (position == mStarCount - 1) {
            holder.vDivider.setVisibility(View.GONE);
        } else {
            // This cast holds because the first branch already ruled out a next row that is not a
            // Contact.
            Contact second = (Contact) mFriends.get(position + 1);
            if (contact.getPinyinLetter() != second.getPinyinLetter()) {
                holder.vDivider.setVisibility(View.GONE);
            } else {
                holder.vDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setCompanyInfo(int position,Company company,CompanyViewHolder holder){
        ImageLoadApi.setCompanyAvatarImage(company.getCompanyAvatarUrl(),holder.ivContactHead);
        holder.tvContactName.setTag(company);
        holder.tvContactName.setText(company.getCompanyName());
        holder.tvContactName.setTag(company);

        // Same header rule as for members: shown on row 0 or when the row before is not a company.
        if (position > 0 && !(mFriends.get(position-1) instanceof Company) || position == 0){
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(R.string.forward_select_company);
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
        if (position == mFriends.size()-1 || !(mFriends.get(position+1) instanceof Company)){
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.vDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mFriends.size();
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder implements Translate{

        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.cb_contact_check)
        CheckBox cbContactCheck;
        @BindView(R.id.iv_contact_head)
        ImageView ivContactHead;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.iv_contact_right)
        ImageView ivContactRight;
        @BindView(R.id.v_divider)
        ViewLine vDivider;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Every company row shows the arrow with right padding and hides the checkbox, so this
            // is set once per holder rather than on each bind.
            ivContactRight.setVisibility(View.VISIBLE);
            ivContactRight.setPadding(0,0, ConvertUtils.dp2px(5.0F),0);
            cbContactCheck.setVisibility(View.GONE);
            translate();
            // Private styling is never undone, which stays consistent because isPrivate is fixed
            // for the adapter's life.
            if(isPrivate){
                vDivider.setBlackStyle();
                ivContactRight.setBackgroundResource(R.drawable.secret_common_icon_right_arrow_normal);
                tvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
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
            // The tag set during binding is the Company shown in this row, so the listener
            // receives that object.
            Object object = tvContactName.getTag();
            if (mListener != null){
                mListener.onClick(object);
            }
        }
    }

    public class FriendAndCompanyMemberViewHolder extends RecyclerView.ViewHolder implements Translate{

        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.iv_contact_head)
        ImageView ivContactHead;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.iv_contact_right)
        ImageView ivContactRight;
        @BindView(R.id.v_divider)
        ViewLine vDivider;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;

        public FriendAndCompanyMemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivContactRight.setVisibility(View.GONE);
            translate();
            if(isPrivate){
                vDivider.setBlackStyle();
                ivContactRight.setBackgroundResource(R.drawable.secret_common_icon_right_arrow_normal);
                tvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
                tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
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
            // Gets the Contact or CompanyMember that binding stored as the name view's tag.
            Object object = tvContactName.getTag();
            if (mListener != null){
                mListener.onClick(object);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener=listener;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; callers work with letter values through the two methods
        // below.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from mStarCount so starred contacts never serve as index targets. Returns the
        // first contact whose pinyin letter equals sectionIndex, or -1 if none does.
        for (int i = mStarCount; i < mFriends.size(); i++) {
            Object object = mFriends.get(i);
            if (object instanceof Contact) {
                if (((Contact) object).getPinyinLetter() == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Non-contact positions report section 0.
        Object object = mFriends.get(position);
        if (object instanceof Contact) {
            return ((Contact) object).getPinyinLetter();
        }
        return 0;
    }

    /**
     * Only stores the value and triggers no refresh, so set it before the list binds or notify the
     * adapter afterwards.
     */
    public void setStarCount(int starCount) {
        mStarCount = starCount;
    }

}
