/*
 * Binds one row of the forward-target list and handles its taps. setForwardData picks name, avatar
 * and arrow by the row's class, then setMultiSelectStatus sets the checkbox from the shared
 * selected-id list. In multi-select mode a tap toggles the checkbox, refusing to check past a
 * limit that depends on the account's permission, before passing the row's data to the item
 * listener. Each holder subscribes to the default EventBus when built and refreshes its checkbox
 * on view events until a destroy event unregisters it.
 */
package im.huoban.ui.forward.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.forward.adapter.ForwardAdapter;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.toast.AppToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForwardViewHolder extends RecyclerView.ViewHolder implements Translate {
    @BindView(R.id.rl_click)
    RelativeLayout rlClick;
    @BindView(R.id.iv_contact_head)
    CircleImageView ivContactHead;
    @BindView(R.id.tv_contact_name)
    public TextView tvContactName;
    @BindView(R.id.iv_contact_right)
    ImageView ivContactRight;
    // divider 分割线
    @BindView(R.id.v_divider)
    ViewLine vDivider;
    // tv_catalog 显示首字母的分组标题
    @BindView(R.id.tv_catalog)
    TextView tvCatalog;
    // checkbox 多选框
    @BindView(R.id.cb_contact_check)
    CheckBox cbContactCheck;

    /**
     * The object from the latest setForwardData call; setMultiSelectStatus and the event handler
     * read it to find this row's id.
     */
    private Object mData;
    private OnItemClickListener listener;
    /**
     * Shared with the adapter and every other holder; this class only reads it, checking
     * membership and size.
     */
    private List<Integer> mSelectedConversationIds;

    public ForwardViewHolder(View itemView, List<Integer> selectedConversationIds, boolean isPrivate) {
        super(itemView);
        // Views must be bound before translate() and the private styling below touch them, or
        // those fields are still null.
        ButterKnife.bind(this, itemView);
        translate();
        // The subscription lasts until a FORWARD_ACTIVITY_DESTROY event arrives; until then the
        // default bus keeps delivering to this holder.
        EventBus.getDefault().register(this);
        mSelectedConversationIds = selectedConversationIds;
        // Private styling is applied once, at creation, so the holder keeps it for every later
        // bind.
        if (isPrivate) {
            rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            vDivider.setBlackStyle();
            ivContactRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            tvCatalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
            tvCatalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            cbContactCheck.setBackgroundResource(R.drawable.selector_private_contact_checkbox);
        }
    }

    public void setForwardData(final Object object) {
        rlClick.setTag(object);
        // The listener captures this bind's object, so rebinding a recycled holder replaces it
        // with one for the new data.
        rlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击事件回调
                if (object instanceof Integer || object instanceof Company) {
                    // Header rows and companies are never selectable: they reach the listener at
                    // once, even in multi-select mode.
                    if (listener != null) {
                        listener.onItemClick(v, object);
                    }
                    return;
                }
                // In multi-select mode unchecking is always allowed. Checking is allowed only
                // while the shared list is below the limit, ADMIN_MAX_SELECT_LIMIT with permission
                // support and MAX_SELECT_LIMIT otherwise. At the limit a toast appears and the
                // method returns, so the listener is not called. The listener always runs after
                // the checkbox has changed.
                if (ForwardActivity.sMultiSelect) {
                    if (cbContactCheck.isChecked()) {
                        cbContactCheck.setChecked(false);
                    } else {
                        // 有权限时可选数量上限更高
                        if (Account.getInstance().isPermissionSupport()) {
                            if (mSelectedConversationIds.size() < ForwardActivity.ADMIN_MAX_SELECT_LIMIT) {
                                cbContactCheck.setChecked(true);
                            } else {
                                AppToast.toastMsg(R.string.forward_admin_max_number);
                                return;
                            }
                        } else if (mSelectedConversationIds.size() < ForwardActivity.MAX_SELECT_LIMIT) {
                            cbContactCheck.setChecked(true);
                        } else {
                            AppToast.toastMsg(R.string.forward_max_number);
                            return;
                        }
                    }
                }

                if (listener != null) {
                    listener.onItemClick(v, object);
                }
            }
        });
        // Stored before setMultiSelectStatus runs, since that method reads mData.
        mData = object;
        // Resets the avatar flag on every bind; only a channel conversation for which
        // isWecomChannel is true turns it back on, so a recycled holder does not carry it over.
        ivContactHead.setShowSdy(false, 0, true);

        // The right arrow shows only for header and company rows; their checkbox is hidden here
        // and again by setMultiSelectStatus.
        if (object instanceof ForwardConversation) {
            ivContactRight.setVisibility(View.GONE);
            setForwardConversationInfo((ForwardConversation) object);
        } else if (object instanceof Integer) {
            ivContactRight.setVisibility(View.VISIBLE);
            cbContactCheck.setVisibility(View.GONE);
            setHeaderInfo((Integer) object);
        } else if (object instanceof Contact) {
            ivContactRight.setVisibility(View.GONE);
            setFriendInfo((Contact) object);
        } else if (object instanceof Group) {
            ivContactRight.setVisibility(View.GONE);
            setGroupInfo((Group) object);
        } else if (object instanceof Company) {
            ivContactRight.setVisibility(View.VISIBLE);
            cbContactCheck.setVisibility(View.GONE);
            setForwardCompanyInfo((Company) object);
        }
        setMultiSelectStatus();
    }

    private void setMultiSelectStatus() {
        // Checked state comes from whether the row's id is in the shared list: conversation id,
        // contact user id or group id. Rows without such an id never show a checkbox.
        if (!ForwardActivity.sMultiSelect) {
            cbContactCheck.setVisibility(View.GONE);
        } else {
            if (mData instanceof ForwardConversation) {
                ForwardConversation forwardConversation = (ForwardConversation) mData;
                cbContactCheck.setChecked(mSelectedConversationIds.contains(forwardConversation.getConversationId()));
                cbContactCheck.setVisibility(View.VISIBLE);
            } else if (mData instanceof Contact) {
                cbContactCheck.setChecked(mSelectedConversationIds.contains(((Contact) mData).getUserId()));
                cbContactCheck.setVisibility(View.VISIBLE);
            } else if (mData instanceof Group) {
                cbContactCheck.setChecked(mSelectedConversationIds.contains(((Group) mData).getGroupId()));
                cbContactCheck.setVisibility(View.VISIBLE);
            } else {
                cbContactCheck.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the two header values set an icon and label; any other Integer leaves the views as they
     * were.
     */
    private void setHeaderInfo(int type) {
        if (type == ForwardAdapter.FORWARD_SEND_FRIEND_TYPE) {
            ivContactHead.setImageResource(R.drawable.contacts_icon_new_friend_normal);
            tvContactName.setText(R.string.forward_to_friend);
        } else if (type == ForwardAdapter.FORWARD_SEND_GROUP_TYPE) {
            ivContactHead.setImageResource(R.drawable.contacts_icon_my_group_normal);
            tvContactName.setText(R.string.forward_to_group);
        }
    }

    private void setForwardCompanyInfo(Company company) {
        tvContactName.setText(company.getCompanyName());
        // 设置企业 LOGO
        ImageLoadApi.setCompanyAvatarImage(company.getCompanyAvatarUrl(), ivContactHead);
    }


    private void setForwardConversationInfo(ForwardConversation forwardConversation) {
        // Stays empty when the group or contact is not found locally, in which case only a default
        // avatar is shown.
        String name = "";

        if (forwardConversation.getConversationType() == ConversationType.GROUP) {
            Group group = GroupManager.getInstance().getGroup(forwardConversation.getConversationId());
            if (group != null) {
                name = group.getGroupName();
                UIUtil.setGroupTypeIcon(group, tvContactName);
                ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), ivContactHead);
            } else {
                ImageLoadApi.setResIdImage(ivContactHead.getContext(), R.drawable.common_default_avatar_group_normal, ivContactHead);
            }
        } else if (forwardConversation.getConversationType() == ConversationType.CHANNEL) {
            // Channel conversations take name and avatar from ChannelManager by conversation id
            // instead of from contact or group data.
            int conversationId = forwardConversation.getConversationId();
            // 渠道会话使用渠道头像，企微渠道另加角标
            ImageLoadApi.setSingleAvatarImage(ChannelManager.getInstance().getChannelConversationAvatar(conversationId), ivContactHead);
            if (ChannelManager.getInstance().isWecomChannel(conversationId)) {
                ivContactHead.setShowSdy(true, 0, true);
            }
            name = ChannelManager.getInstance().getChannelConversationName(conversationId);
        } else {
            Contact contact = ContactManager.getInstance().getContact(forwardConversation.getConversationId());
            if (contact != null) {
                name = contact.getDisplayName();
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), ivContactHead);
            } else {
                ImageLoadApi.setResIdImage(ivContactHead.getContext(), R.drawable.common_default_avatar_single_normal, ivContactHead);
            }
        }
        tvContactName.setText(name);
    }

    private void setFriendInfo(Contact contact) {
        tvContactName.setText(contact.getDisplayName());
        // 设置头像
        ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), ivContactHead);
    }


    private void setGroupInfo(Group group) {
        // 设置群组的名称
        tvContactName.setText(group.getGroupName());
        // 设置群类型Icon
        UIUtil.setGroupTypeIcon(group, tvContactName);
        // 设置群组头像
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), ivContactHead);
    }


    /**
     * 显示或隐藏分割线
     *
     * @param visibility 是否显示
     */
    public void setDividerVisibility(int visibility) {
        vDivider.setVisibility(visibility);
    }

    /**
     * 显示字体的分组标签
     *
     * @param text 分组标签字符
     */
    public void showCatalogText(String text) {
        tvCatalog.setText(text);
        tvCatalog.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏分组的标签
     */
    public void hideCatalog() {
        tvCatalog.setVisibility(View.GONE);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvContactName);
        Theme.translateTextView(tvCatalog);
        Theme.translateView(ivContactHead);
    }

    @Subscribe
    public void onViewStatus(ViewEvent viewEvent) {
        // MULTI_SELECT_CHANGE refreshes the checkbox after the mode flag changes;
        // FORWARD_ACTIVITY_DESTROY ends this holder's subscription.
        if ("MULTI_SELECT_CHANGE".equals(viewEvent.getViewEvent())) {
            setMultiSelectStatus();
        } else if ("FORWARD_ACTIVITY_DESTROY".equals(viewEvent.getViewEvent())) {
            EventBus.getDefault().unregister(this);
        } else if ("SELECT_CHANGE_POST".equals(viewEvent.getViewEvent())) {
            // Only the holder whose bound id equals the posted id refreshes. Posting 42 updates a
            // row bound to a Group with groupId 42 and no other. Headers and companies keep
            // modelId 0, and the nonzero check stops them from matching a posted 0.
            if (viewEvent.getObject() instanceof Integer) {
                int modelId = 0;
                if (mData instanceof ForwardConversation) {
                    modelId = ((ForwardConversation) mData).getConversationId();
                } else if (mData instanceof Contact) {
                    modelId = ((Contact) mData).getUserId();
                } else if (mData instanceof Group) {
                    modelId = ((Group) mData).getGroupId();
                }
                int conversationId = (int) viewEvent.getObject();
                if (modelId != 0 && modelId == conversationId) {
                    setMultiSelectStatus();
                }
            }
        }
    }
}
