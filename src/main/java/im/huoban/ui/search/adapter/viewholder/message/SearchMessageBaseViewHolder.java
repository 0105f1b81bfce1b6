/*
 * Base search-result row for a message. It binds the sender avatar, the sender name highlighted by
 * the search key and the time, and routes taps and long presses on a click area to a listener the
 * owner sets. The constructor binds views, looks up an optional click area and content area
 * (either may be null), and applies the theme. setData stores the key and message, resets the
 * content width and resolves the name and avatar from the contact cache. When the contact is not
 * cached it is fetched asynchronously, and the method is rerun on success.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageBaseViewHolder extends RecyclerView.ViewHolder implements Translate {
    @BindView(R.id.iv_header)
    CircleImageView ivHeader;

    @BindView(R.id.tv_name)
    SearchFormatTextView tvName;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.view_line_bottom)
    View viewLineBottom;

    /**
     * Message from the latest setData; read by setNameAndHeader and by subclasses.
     */
    Message message;

    /**
     * Receives clicks; null when the layout has no click_view, and subclasses may replace it after
     * super() returns.
     */
    View clickView;  //点击响应范围

    View contentView; //内容区域
    String searchKey;

    public SearchMessageBaseViewHolder(View itemView) {
        super(itemView);
        // Binding must come before translate(), which themes the bound views.
        ButterKnife.bind(this, itemView);
        clickView = itemView.findViewById(R.id.click_view);

        contentView = itemView.findViewById(R.id.layout_content);
        // Calls the runtime class's override, so subclass views are themed during this
        // constructor.
        translate();
    }

    /**
     * 绑定数据
     */
    public void setData(final Message message, String searchKey) {
        this.searchKey = searchKey;
        if (contentView != null){
            // Reset on every bind because a reused holder may have had its width changed by a
            // subclass.
            contentView.getLayoutParams().width = ScreenUtils.getChatViewHolderWidth();
            contentView.requestLayout();
        }
        this.message = message;

        setNameAndHeader(searchKey);

        // The label depends on both the message timestamp and the current timestamp from
        // TimeManager.
        String time = DateUtils.getChatSearchTime(message.getTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
        tvTime.setText(time);

        if(clickView != null){
            //点击聊天区域触发
            clickView.setOnClickListener(view -> {
                if(clickListener != null){
                    clickListener.onItemClick(message,view);
                }
            });

            clickView.setOnLongClickListener(view -> {
                if(clickListener != null){
                    clickListener.onItemLongClick(message,view);
                }
                // Returns true even with no listener, so the long press is always consumed.
                return true;
            });
        }
    }

    public void setHeaderVisibility(int displayType){
        ivHeader.setVisibility(displayType);
    }

    /**
     * The avatar URL comes from the sender id and the avatar version, which is 0 when the contact
     * is not cached. Group robots use the robot avatar loader.
     */
    public void setNameAndHeader(String searchKey) {
        boolean isRobot=false;
        int senderId = message.getSenderId();
        Contact contact = ContactManager.getInstance().getContact(senderId);
         long version=0;
        if(contact!=null){
            version=contact.getAvatarVersion();
            isRobot= contact.isGroupRobot();
        }
        if(isRobot){
            ImageLoadApi.setRobotAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(senderId, version), ivHeader);
        }else{
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(senderId, version), ivHeader);
        }
        if (contact != null) {
          // For group conversations the member's group name is used. If it is empty, the contact's
          // display name is used.
          if (message.getConversationType() == ConversationType.GROUP || message.getConversationType() == ConversationType.PRIVATE_GROUP) {
                // 当内容是群会话时，群成员显示群成员名
                String nameInGroup = GroupManager.getInstance().getGroupMemberName(message.getConversationId(), message.getSenderId());
                if (!StringUtils.isEmpty(nameInGroup)) tvName.setText(nameInGroup,searchKey,false);
                else tvName.setText(contact.getDisplayName(),searchKey,false);
             } else {
                tvName.setText(contact.getDisplayName(),searchKey,false);
            }
        } else {
            // On success the whole method reruns, looking the contact up again and reading the
            // message field at that moment, so a holder rebound meanwhile shows its current
            // sender. On error it shows the default avatar and an empty name.
            ContactManager.getInstance().getContact(senderId, new HttpCallBack<Contact>() {
                @Override
                public void success(Contact contact) {
                    setNameAndHeader(searchKey);
                }

                @Override
                public void error(HttpError httpError) {
                    if (ivHeader != null) {
                        ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, ivHeader);
                    }
                    if (tvName != null) tvName.setText("",searchKey,false);
                }
            });
        }
    }

    public void setViewLineBottomVisibility(int displayType){
        viewLineBottom.setVisibility(displayType);
    }

    SearchMessageClickListener clickListener;

    public void setOnItemClickListener(SearchMessageClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void translate() {

        Theme.translateTextView(tvName);
        Theme.translateTextView(tvTime);

        Theme.translateView(ivHeader);
    }
}
