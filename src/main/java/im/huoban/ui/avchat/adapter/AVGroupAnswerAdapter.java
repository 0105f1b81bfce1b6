/*
 * Shows the participants of an incoming group call as a row of circular avatars. The constructor
 * sorts the given user list in place and reads the margin and avatar size once. start then clears
 * the target ViewGroup and adds one avatar per user in that sorted order, each built by getView
 * from a contact lookup.
 */
package im.huoban.ui.avchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.normal.AVChatUser;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.image.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群通话来电头像适配器
 */

public class AVGroupAnswerAdapter {
    private Context mContext;
    private List<AVChatUser> mChatUsers;
    private int mMargin;
    private int mAvatarSize;

    public AVGroupAnswerAdapter(Context mContext, List<AVChatUser> mChatUsers) {
        this.mContext = mContext;
        this.mChatUsers = mChatUsers;
        // Collections.sort reorders the caller's own list, so the caller also sees the new order.
        Collections.sort(this.mChatUsers, new AVChatUserCompare());
        mMargin = (int) ResourceUtils.getDimension(R.dimen.normal_4);
        mAvatarSize = (int) ResourceUtils.getDimension(R.dimen.normal_40);
    }

    public void start(ViewGroup viewGroup) {
        // Clearing first means repeated start calls replace the avatars instead of appending
        // duplicates.
        viewGroup.removeAllViews();
        for (int i = 0; i < mChatUsers.size(); i++) {
            viewGroup.addView(getView(i));
        }
    }

    public View getView(int position) {
        ImageView view = new CircleImageView(mContext);

        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mAvatarSize, mAvatarSize);
        margin.leftMargin = mMargin;
        margin.rightMargin = mMargin;
        margin.bottomMargin = mMargin;
        view.setLayoutParams(margin);

        final int contactId = mChatUsers.get(position).getUserId();
        final Contact data = ContactManager.getInstance().getContact(contactId);
        // With no cached contact, the avatar URL is built from the server config, with 0L as its
        // second argument.
        if (data != null) {
            ImageLoadApi.setSingleAvatarImage(data.getThumbAvatarUrl(), view);
        } else {
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(contactId, 0L), view);
        }
        return view;
    }

    private class AVChatUserCompare implements Comparator<AVChatUser> {

        @Override
        public int compare(AVChatUser o1, AVChatUser o2) {
            if (o1.getUserId() == o2.getUserId())
                return 0;
            // The initiator sorts to the end and everyone else is ordered newest invite first. For
            // example, non-initiators with invite timestamps 100 and 200 compare as
            // Long.compare(200, 100) = 1, so 200 comes before 100.
            return o1.isInitiator() ? 1 : o2.isInitiator() ? -1 : Long.compare(o2.getInviteTimestamp(), o1.getInviteTimestamp());
        }
    }
}
