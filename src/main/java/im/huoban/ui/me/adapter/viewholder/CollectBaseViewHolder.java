/*
 * Base row for the favourites list. It draws the sender, time and avatar, and leaves the message
 * body to subclasses through setCollectMessageInfo. The adapter passes shared state in through
 * setters (selection list, listeners, search key), then calls setCollectMessage, which draws the
 * header, asks the subclass for content, applies multi-choice state and installs click handlers.
 * Multi-choice mode comes from a static flag in FavoriteFragment, and a MULTI_CHOICE event over
 * EventBus makes every registered row re-read it. Rows register with EventBus on creation and
 * unregister on COLLECT_BASE_VIEW_HOLDER_DESTROY.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.FavoriteMessage;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.me.presenter.FavoriteFragment;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.search.SearchFormatTextView;
import im.huoban.widget.toast.AppToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class CollectBaseViewHolder extends RecyclerView.ViewHolder implements Translate {

    /**
     * Event names compared against ViewEvent.getViewEvent() in onViewStatus.
     */
    public final static String MULTI_CHOICE = "MULTI_CHOICE";
    /**
     * Selection cap: a row that is not yet checked cannot be checked once this many are selected.
     */
    public static final int SELECTED_MORE_THAN_LIMIT = 100;//超过限制
    public final static String COLLECT_BASE_VIEW_HOLDER_DESTROY = "COLLECT_BASE_VIEW_HOLDER_DESTROY";
    @BindView(R.id.img_head)
    CircleImageView mImgHead;
    @BindView(R.id.tv_name)
    SearchFormatTextView mTvName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.view_top_line)
    View mViewTopLine;
    @BindView(R.id.cb_collect_select)
    CheckBox mCbSelect;

    /**
     * Touch target for the whole row, looked up directly in the constructor rather than bound by
     * annotation.
     */
    View mViewClick;
    boolean mIsMultipleChoice;
    /**
     * 搜索关键字
     */
    protected String mSearchKey;
    protected FavoriteMessage mMessage;
    View.OnClickListener mItemClick;
    private View.OnLongClickListener mItemLongClick;
    /**
     * Selection shared with the adapter. It must be set before binding while multi-choice is on,
     * because setMultiChoiceState calls contains on it.
     */
    List<FavoriteMessage> mMultiChoiceMessage;

    /**
     * 播放过的留言id
     */
    List<String> playVoiceMessageIds;

    /**
     * Theme translation runs after binding, so a subclass overriding translate finds its own bound
     * views already set.
     */
    public CollectBaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        EventBus.getDefault().register(this);
        translate();
        mViewClick = itemView.findViewById(R.id.view_click);
        mTvName.setOnViewHasClick(false);
    }


    public void setPlayVoiceMessageIds(List<String> playVoiceMessageIds) {
        this.playVoiceMessageIds = playVoiceMessageIds;
    }

    /**
     * Steps run in this order: time, sender header, subclass content, checkbox state, listeners,
     * top divider. The click handlers read mIsMultipleChoice, so the state is set before them.
     */
    public void setCollectMessage(FavoriteMessage message) {
        this.mMessage = message;

        // Time text is built from the saved timestamp relative to TimeManager's current time.
        mTvTime.setText(DateUtils.getFavoriteListTime(message.getTimestamp(), TimeManager.getInstance().getCurrentTimestamp()));
        setUserInfo();
        setCollectMessageInfo();
        setMultiChoiceState();
        initListener();
        showTopLine();
    }

    /**
     * 设置多选状态
     */
    private void setMultiChoiceState() {
        mIsMultipleChoice = FavoriteFragment.sIsMultiChoice;
        if (mIsMultipleChoice) {
            mCbSelect.setVisibility(View.VISIBLE);
            mCbSelect.setChecked(mMultiChoiceMessage.contains(mMessage));
        } else {
            mCbSelect.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击事件
     */
    private void initListener() {
        mViewClick.setTag(mMessage);

        // Nothing happens without an item listener. In multi-choice mode the checkbox flips first,
        // unless checking a new row at the cap of 100, which shows a toast and stops. Outside that
        // mode, voice rows ignore taps. The listener receives the row view, whose tag holds the
        // message.
        mViewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    if (mIsMultipleChoice) {
                        if (!mCbSelect.isChecked()) {
                            if (mMultiChoiceMessage.size() >= SELECTED_MORE_THAN_LIMIT) {
                                AppToast.toastMsg(R.string.chat_selected_more_than_limit);
                                return;
                            }
                        }
                        mCbSelect.setChecked(!mCbSelect.isChecked());
                    } else {
                        if (mMessage.getMessage().getMessageBody() instanceof VoiceBody)
                            return;
                    }
                    mItemClick.onClick(mViewClick);
                }

            }
        });
        mViewClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Voice rows in multi-choice mode return false, leaving the long press unconsumed;
                // every other long press is consumed even when no listener is set.
                if (mMessage.getMessage().getMessageBody() instanceof VoiceBody) {
                    if (mIsMultipleChoice)
                        return false;
                }

                if (mItemLongClick != null) {
                    mItemLongClick.onLongClick(mViewClick);
                }
                return true;
            }
        });
    }

    /**
     * 加载用户信息
     */
    public void setUserInfo() {
        // Name is the sender, plus the group in brackets for group messages: sender "Ann" in group
        // "Team" shows "Ann(Team)". A null or empty group name falls back to a generic group-chat
        // string, and groupId 0 shows the sender alone.
        Contact collectContact = ContactManager.getInstance().getContact(mMessage.getSenderId());

        String personName = mMessage.getSenderName();
        String name;
        if (mMessage.getGroupId() != 0) {
            String chatName;
            if (mMessage.getGroupName() == null || mMessage.getGroupName().length() <= 0) {
                chatName = mTvName.getResources().getString(R.string.search_group_chat);
            } else {
                chatName = mMessage.getGroupName();
            }
            name = personName + (String.format("(%s)", chatName));
        } else {
            name = personName;
        }
        mTvName.setText(name, mSearchKey,false);

        // Group-robot contacts get the robot avatar style; an unknown contact (null) gets the
        // normal one.
        if (collectContact != null && collectContact.isGroupRobot()) {
            ImageLoadApi.setRobotAvatarImage(mMessage.getThumbAvatarUrl(), mImgHead);
        } else {
            ImageLoadApi.setSingleAvatarImage(mMessage.getThumbAvatarUrl(), mImgHead);
        }
    }

    public void showTopLine() {
        // Only the row at position 0 shows the top divider.
        mViewTopLine.setVisibility(getPosition() == 0 ? View.VISIBLE : View.GONE);
    }


    public void setMultiChoiceMessage(List<FavoriteMessage> multiChoiceMessage) {
        mMultiChoiceMessage = multiChoiceMessage;
    }

    public void setOnItemLongClick(View.OnLongClickListener itemLongClick) {
        this.mItemLongClick = itemLongClick;
    }

    public void setOnItemClick(View.OnClickListener itemClick) {
        this.mItemClick = itemClick;
    }


    public abstract void setCollectMessageInfo();

    public void setSearchKey(String searchKey) {
        this.mSearchKey = searchKey;
    }

    /**
     * MULTI_CHOICE re-reads the static flag so rows already on screen show or hide their checkbox
     * without a full rebind.
     */
    @Subscribe
    public void onViewStatus(ViewEvent viewStatus) {
        if (MULTI_CHOICE.equals(viewStatus.getViewEvent())) {
            setMultiChoiceState();
        } else if(COLLECT_BASE_VIEW_HOLDER_DESTROY.equals(viewStatus.getViewEvent())) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvName);
        Theme.translateTextView(mTvTime);
        Theme.translateView(mImgHead);
    }
}
