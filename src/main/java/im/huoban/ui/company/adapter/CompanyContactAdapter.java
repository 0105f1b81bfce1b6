package im.huoban.ui.company.adapter;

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

import im.huoban.R;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ViewLine;

import java.util.List;

/**
 * Members of one company: the starred members first (positions 0 to mStarCount - 1) under a star
 * header, then every member sorted by pinyin under letter headers. A tap opens the member's
 * contact page.
 */
public class CompanyContactAdapter extends RecyclerView.Adapter<CompanyContactAdapter.CompanyContactViewHolder> implements SectionIndexer {

    private Context mContext;
    private List<CompanyMember> mMembers;
    private int mStarCount;

    public CompanyContactAdapter(Context context, List<CompanyMember> members) {
        mContext = context;
        mMembers = members;
    }

    /**
     * The new count only affects rows bound afterwards, so the caller refreshes the list.
     */
    public void setStarCount(int starCount) {
        mStarCount = starCount;
    }

    @Override
    public CompanyContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false);
        return new CompanyContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CompanyContactViewHolder holder, int position) {
        CompanyMember member = mMembers.get(position);
        ImageLoadApi.setSingleAvatarImage(member.getThumbAvatarUrl(), holder.ivContactHead);
        holder.tvContactName.setText(member.getMemberName());
        holder.tvContactName.setTag(member);
        UIUtil.setUserOnlineState(member.getUserId(), holder.tvContactName);

        // Header: the star header on the first starred row, a letter on the first row of each
        // letter after the stars.
        if (position < mStarCount) {
            holder.tvCatalog.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.tvCatalog.setText(R.string.star_company_member);
        } else if (position == mStarCount || member.getPinyinLetter() != mMembers.get(position - 1).getPinyinLetter()) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(String.valueOf(member.getPinyinLetter()));
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }

        // Divider: hidden on the last row of the star group, of each letter and of the list.
        boolean lastOfGroup;
        if (position == mMembers.size() - 1 || position == mStarCount - 1) {
            lastOfGroup = true;
        } else if (position < mStarCount) {
            lastOfGroup = false;
        } else {
            lastOfGroup = member.getPinyinLetter() != mMembers.get(position + 1).getPinyinLetter();
        }
        holder.vDivider.setVisibility(lastOfGroup ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mMembers.size();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The search starts after the starred rows. It returns the first member with that letter, or
     * -1 when there is none.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = mStarCount; i < mMembers.size(); i++) {
            if (mMembers.get(i).getPinyinLetter() == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return mMembers.get(position).getPinyinLetter();
    }

    public class CompanyContactViewHolder extends RecyclerView.ViewHolder implements Translate {

        @BindView(R.id.tv_catalog)
        TextView tvCatalog;
        @BindView(R.id.iv_contact_head)
        ImageView ivContactHead;
        @BindView(R.id.tv_contact_name)
        TextView tvContactName;
        @BindView(R.id.v_divider)
        ViewLine vDivider;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;

        public CompanyContactViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvContactName);
            Theme.translateTextView(tvCatalog);
            Theme.translateView(ivContactHead);
        }

        @OnClick(R.id.rl_click)
        public void onViewClicked() {
            Object object = tvContactName.getTag();
            if (object instanceof CompanyMember) {
                CompanyMember member = (CompanyMember) object;
                ContactInformationActivity.create(mContext, member.getUserId(), member);
            }
        }
    }
}
