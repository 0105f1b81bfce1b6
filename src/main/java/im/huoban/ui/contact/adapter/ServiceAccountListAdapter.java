/*
 * Shows service-account contacts as rows grouped by each contact's pinyin letter, which serves as
 * both the section index and the header text. A header appears on a row whose letter differs from
 * the row above, and a divider appears when the row below shares the letter. Groups stay together
 * only if the list is ordered by letter. A tap hands the user id stored in the name view's tag to
 * the OnItemClickListener.
 */
package im.huoban.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.CircleImageView;

import java.util.List;

/**
 * 服务账号列表的适配器
 */
public class ServiceAccountListAdapter extends RecyclerView.Adapter<ServiceAccountListAdapter.ServiceViewHolder> implements SectionIndexer {

    private Context mContext;
    /**
     * The list passed to the constructor is kept by reference, so changes to it show up after the
     * adapter is notified.
     */
    private List<Contact> mAccounts;
    private OnItemClickListener mListener;

    public ServiceAccountListAdapter(Context context, List<Contact> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_contact_item, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder viewHolder, int position) {
        Contact contact = mAccounts.get(position);

        // The user id is kept in the tag so the click handler can read it without keeping a
        // position.
        viewHolder.mTvContactName.setTag(contact.getUserId());
        viewHolder.mTvContactName.setText(contact.getName());
        UIUtil.setContactTypeIcon(contact, viewHolder.mTvContactName);
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), viewHolder.mImgContactHead);

        //如果当前位置等于该分类首字母的第一个位置, 则认为是第一次出现
        int section = getSectionForPosition(position);
        // Example with letters A, A, B: position 0 gets a header and a divider, position 1 gets
        // neither (same letter as above, next row B), and position 2 gets a header and no divider.
        int lastSection = 0;
        int nextSection = 0;
        if (position != 0) {
            lastSection = getSectionForPosition(position - 1);
        }
        // The bounds checks keep the neighbor lookups inside the list; a one-item list gets a
        // header and no divider.
        if (position != getItemCount() - 1) {
            nextSection = getSectionForPosition(position + 1);
        }
        if (position == 0 || lastSection != section) {
            viewHolder.mTvCatalog.setVisibility(View.VISIBLE);
            viewHolder.mTvCatalog.setText(String.valueOf(contact.getPinyinLetter()));
        } else {
            viewHolder.mTvCatalog.setVisibility(View.GONE);
        }

        if (position != getItemCount() - 1 && nextSection == section) {
            viewHolder.mVDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mVDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    @Override
    public Object[] getSections() {
        // No section array is offered; callers work with letter values through the two methods
        // below.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first row whose letter equals sectionIndex, or -1 when no
        // row has it.
        for (int i = 0; i < getItemCount(); i++) {
            Contact contact = mAccounts.get(i);
            if (contact.getPinyinLetter() == (sectionIndex)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Throws for a position outside the list, like List.get.
        return mAccounts.get(position).getPinyinLetter();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_catalog)
        TextView mTvCatalog;
        @BindView(R.id.iv_contact_head)
        CircleImageView mImgContactHead;
        @BindView(R.id.tv_contact_name)
        TextView mTvContactName;
        @BindView(R.id.v_divider)
        View mVDivider;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            // Views are bound and themed once, when the holder is created, not on each rebind.
            ButterKnife.bind(this, itemView);
            translate();
        }

        @OnClick(R.id.rl_click)
        public void onViewClicked(View view) {
            if (mListener != null) {
                // The tag is the Integer set during binding; an id that AppUtils.isValidId rejects
                // produces no callback.
                Integer userId = (Integer) mTvContactName.getTag();
                if (AppUtils.isValidId(userId)) {
                    mListener.onItemClick(view, userId);
                }
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(mTvCatalog);
            Theme.translateTextView(mTvContactName);
            Theme.translateView(mImgContactHead);
        }
    }
}
