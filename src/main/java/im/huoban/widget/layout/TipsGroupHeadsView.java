/*
 * Builds the avatar preview for a list of target conversations as rows of inflated head items. A
 * single conversation becomes one row with avatar and name side by side. Two or more become
 * avatar-only rows that wrap when the accumulated width passes a limit derived from 83.3% of the
 * screen width. setHeadAndName fills an avatar, and a name when one is given, from the group,
 * channel or contact managers according to conversation type. The registered OnItemClick receives
 * the index of a tapped head.
 */
package im.huoban.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.CircleImageView;

public class TipsGroupHeadsView extends LinearLayout {
    private Context context;

    public TipsGroupHeadsView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public TipsGroupHeadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public TipsGroupHeadsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);
    }

    private OnItemClick listener;

    public void setOnItemClickListener(OnItemClick listener) {
        this.listener = listener;
    }

    public interface OnItemClick {
        void onClick(int postion);
    }

    public void initViews(SparseArray<ForwardConversation> conversations) {
        // Clears earlier rows first, so calling again rebuilds rather than appends; empty or null
        // input leaves the view empty.
        removeAllViews();
        if (conversations == null || conversations.size() <= 0) {
            return;
        }
        int maxWidth = (int) (ScreenUtils.getScreenWidth() * 0.833);
        int count = conversations.size();
        //当只有一个人时，头像和名字并排
        if (count == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tips_head, null);
            CircleImageView civHead = view.findViewById(R.id.civ_head);
            // Only the single-conversation layout shows the name, and it gets no click listener.
            view.setPadding(ConvertUtils.dp2px(13f), 0, 0, 0);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setVisibility(VISIBLE);
            setHeadAndName(conversations.valueAt(0), tvName, civHead);
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = (int) (view.getResources().getDisplayMetrics().density * 7);
            view.setLayoutParams(params);
            addView(view);
            return;
        }
        //如果不止一个人时，仅并排排列头像，每个头像间隔相等
        // 头像初始宽度
        int itemWidth = ConvertUtils.dp2px(44f);
        // 能放下多少个头像
        int count_item = (maxWidth - ConvertUtils.dp2px(34f)) / itemWidth;
        // 头像间隔
        int space = (maxWidth - ConvertUtils.dp2px(34f)) % itemWidth / count_item / 2 + ConvertUtils.dp2px(3f);
        //字体宽度
        int tvNameWidth = ConvertUtils.dp2px(40f);
        // 计算当前布局能放下的宽度
        int leftWidth = maxWidth - (tvNameWidth - 2 * space);

        // With the values above at density 3 on a 1080 px screen: maxWidth is 899 and 797 px
        // remain after 34dp. Six heads of 132 px fit with 5 px spare, so space is 5 / 6 / 2 + 9 =
        // 9 px and leftWidth is 899 - (120 - 18) = 797.
        LinearLayout inner = null;
        LinearLayout.LayoutParams innerparams = null;
        //当前行的头像是否为本行第一个头像
        boolean newLine = true;
        //当前行 头像宽度累计
        int addWidth = 0;
        for (int i = 0; i < count; i++) {
            if (newLine) {
                // A fresh row container is made each time newLine is set; it is added to this view
                // only once it overflows or the loop ends.
                inner = new LinearLayout(context);
                inner.setOrientation(HORIZONTAL);
                inner.setGravity(Gravity.LEFT);
                innerparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                innerparams.topMargin = (int) (getResources().getDisplayMetrics().density * 12);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.item_tips_head, null);
            CircleImageView civHead = view.findViewById(R.id.civ_head);
            // Copied into an effectively final local so the click listener reports this index,
            // which is the position in the SparseArray, not its key.
            int position = i;
            setHeadAndName(conversations.valueAt(i), null, civHead);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0 || newLine) {
                // The first head of each row is indented 20dp instead of space.
                params.leftMargin = ConvertUtils.dp2px(20f);
            } else {
                params.leftMargin = space;
            }

            params.rightMargin = space;
            // Each head is measured at its natural size, and its width plus space on both sides is
            // added to the row total.
            addWidth = addWidth + getViewWidth(view) + 2 * space;
            if (addWidth > leftWidth) {
                //unlimited
                addView(inner, innerparams);
                newLine = true;
                addWidth = 0;
                // The overflowing head is discarded and rebuilt on the new row by stepping i back;
                // the row just added holds only heads that fit.
                i--;
            } else {
                newLine = false;
                inner.addView(view, params);
            }
        }
        // Adds the last row, which always holds at least the final head.
        addView(inner, innerparams);
    }

    private int getViewWidth(View view) {
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    public void setHeadAndName(ForwardConversation conversation, TextView tvName, CircleImageView civHead) {
        if (tvName != null) {
            // Cleared first so a name view keeps no compound drawable from earlier use.
            tvName.setCompoundDrawables(null, null, null, null);
        }
        if (conversation == null) {
            return;
        }
        int conversationId = conversation.getConversationId();
        if (conversation.getConversationType() == ConversationType.GROUP) {
            // Unknown groups and contacts fall back to a default avatar and the label 未知.
            Group group = GroupManager.getInstance().getGroup(conversationId);
            if (group != null) {
                if (tvName != null) {
                    tvName.setText(group.getGroupName());
                    UIUtil.setGroupTypeIcon(group, tvName);
                }
                ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), civHead);
            } else {
                if (tvName != null) {
                    tvName.setText("未知");
                }
                ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_group_normal, civHead);
            }
        } else if (conversation.getConversationType() == ConversationType.CHANNEL) {
            // Channel avatar and name both come from ChannelManager by conversation id; no
            // fallback is applied here.
            ImageLoadApi.setSingleAvatarImage(ChannelManager.getInstance().getChannelConversationAvatar(conversationId), civHead);
            if (ChannelManager.getInstance().isWecomChannel(conversationId)) {
                civHead.setShowSdy(true, 0, true);
            }

            if (tvName != null) {
                tvName.setText(ChannelManager.getInstance().getChannelConversationName(conversationId));
            }
        } else {
            Contact contact = ContactManager.getInstance().getContact(conversationId);
            if (contact != null) {
                if (tvName != null) {
                    tvName.setText(contact.getDisplayName());
                }
                ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), civHead);
            } else {
                if (tvName != null) {
                    tvName.setText("未知");
                }
                ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, civHead);
            }
        }
    }
}
