/*
 * Shows one cell for each ChatToolbar entry, followed by a trailing settings cell, and opens a
 * browser page when a cell is clicked. The caller supplies the list at construction and should
 * call setConversationInfo before cells are clicked, because entry clicks put the stored
 * conversation id into the button URL. View holders are recycled between the settings cell and
 * entry cells. For that reason each bind resets margins, visibility and the click listener instead
 * of relying on the inflated defaults.
 */
package im.huoban.widget.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.other.ChatToolbar;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;

import java.util.List;

public class ChatToolbarAdapter extends RecyclerView.Adapter<ChatToolbarAdapter.ChatToolbarViewHolder> {

    private final List<ChatToolbar> chatToolbars;
    /**
     * Zero until setConversationInfo is called; it is read when a cell is clicked, not when it is
     * bound.
     */
    private int conversationId;
    /**
     * Null until it is set, and a null value takes the user branch of the URL substitution.
     */
    private ConversationType conversationType;

    public ChatToolbarAdapter(List<ChatToolbar> chatToolbars) {
        this.chatToolbars = chatToolbars;
    }

    private BaseCompatActivity mBaseActivity;

    public BaseCompatActivity getBaseActivity() {
        return mBaseActivity;
    }

    public void setBaseActivity(BaseCompatActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    public void setConversationInfo(int conversationId, ConversationType conversationType) {
        this.conversationId = conversationId;
        this.conversationType = conversationType;
    }

    @NonNull
    @Override
    public ChatToolbarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_toolbar_item, parent, false);
        return new ChatToolbarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatToolbarViewHolder holder, int position) {

        // The last position has no list entry behind it, since getItemCount adds one. It is the
        // settings cell: it hides the text, zeroes the icon margin and returns early so that no
        // list lookup happens.
        if (position == getItemCount() - 1) {
            // 设置按钮
            ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = ConvertUtils.dp2px(10.0F);
            holder.itemView.setBackgroundResource(R.drawable.shape_chat_toolbar);
            holder.tvContent.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) holder.ivIcon.getLayoutParams()).rightMargin = 0;
            holder.ivIcon.setVisibility(View.VISIBLE);
            ImageLoadApi.setResIdImage(holder.itemView.getContext(), R.drawable.chat_toolbar_setting, holder.ivIcon);
            holder.itemView.setOnClickListener(v -> BrowserActivity.create(holder.itemView.getContext(), ServerConfig.getInstance().getChatToolbarSettingUrl(), false));
            return;
        }
        ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = 0;
        ((ViewGroup.MarginLayoutParams) holder.ivIcon.getLayoutParams()).rightMargin = holder.ivIconRightMargin;
        // The index is in range here, because only positions below the list size reach this line.
        ChatToolbar bean = chatToolbars.get(position);
        holder.itemView.setBackgroundResource(R.drawable.shape_chat_toolbar);

        // An entry without an icon URL shows only its text. Otherwise the remote icon loads, with
        // a default drawable as the fallback.
        if (StringUtils.isEmpty(bean.getButtonIcon())) {
            holder.ivIcon.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
        } else {
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.VISIBLE);
            ImageLoadApi.setRemoteImage(holder.itemView.getContext(), bean.getButtonIcon(), holder.ivIcon, -1,
                    R.drawable.chat_toolbar_default_icon);
        }

        holder.tvContent.setText(bean.getButtonName());

        holder.itemView.setOnClickListener(v -> {
            String buttonUrl = bean.getButtonUrl();
            // A null URL makes the click do nothing.
            if (buttonUrl == null) {
                return;
            }

            String replaceUrl;
            // For example, with GROUP and conversationId 42, each "{group_id}" in the URL becomes
            // "42". Any other type, including null, replaces "{user_id}" instead.
            if (conversationType == ConversationType.GROUP) {
                replaceUrl = buttonUrl.replace("{group_id}", String.valueOf(conversationId));
            } else {
                replaceUrl = buttonUrl.replace("{user_id}", String.valueOf(conversationId));
            }

            BrowserActivity.create(holder.itemView.getContext(), replaceUrl, false);
        });
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the settings cell, so an empty list still
        // shows that single cell.
        return this.chatToolbars.size() + 1;
    }

    public static class ChatToolbarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        /**
         * The icon's right margin as inflated from the layout, kept so that an entry cell can
         * restore it after the settings cell set it to zero.
         */
        final int ivIconRightMargin;

        public ChatToolbarViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Read just after inflation and binding, before any bind has changed the icon's layout
            // params.
            ivIconRightMargin = ((ViewGroup.MarginLayoutParams) ivIcon.getLayoutParams()).rightMargin;
        }
    }
}
