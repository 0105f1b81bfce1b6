/*
 * Shows group members of a live course in a RecyclerView. Each row gets an optional header (a name
 * letter or a role label), a name that may be highlighted for a search, an avatar, a divider and
 * microphone controls. Callers set the header positions, the group and the search state through
 * setters before binding; the group supplies the live course and its room members. Each holder
 * registers itself on EventBus when created and updates its mic icon from volume events, and
 * destroyAdapter unregisters them. Row taps reach the listener given to setOnItemClickListener and
 * are dropped while none is set.
 */
package im.huoban.ui.group.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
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
import im.huoban.hbclient.manager.AVTRTCManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.event.LiveEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.SpannableUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveConnectMicAdapter extends RecyclerView.Adapter<LiveConnectMicAdapter.GroupMemberViewHolder>
        implements SectionIndexer {

    /**
     * Every holder ever created, so destroyAdapter can unregister it from EventBus. Entries are
     * never removed.
     */
    private List<GroupMemberViewHolder> viewHolders = new ArrayList<>();

    private final LayoutInflater mInflater;
    private final List<GroupMember> mData;
    /**
     * Indexes of rows that begin a letter section. When this is null, no headers are shown and
     * every divider is shown.
     */
    private final List<Integer> catalogPositions;
    /**
     * The role positions start at 0 until set. So row 0 shows the lecturer header unless it also
     * begins a letter section. A value outside 0..getItemCount()-1 shows no header for that role.
     */
    private int currentLecturerCatalogPosition;//当前讲师的目录位置
    private int ownerCatalogPosition;//超管的目录位置
    private int managerCatalogPosition;//管理员的目录位置
    private int guestCatalogPosition;//嘉宾的目录位置
    private Group group;
    private boolean isSearch;
    private String searchKey;

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setCurrentLecturerCatalogPosition(int currentLecturerCatalogPosition) {
        this.currentLecturerCatalogPosition = currentLecturerCatalogPosition;
    }

    public void setOwnerCatalogPosition(int ownerCatalogPosition) {
        this.ownerCatalogPosition = ownerCatalogPosition;
    }

    public void setManagerCatalogPosition(int managerCatalogPosition) {
        this.managerCatalogPosition = managerCatalogPosition;
    }

    public void setGuestCatalogPosition(int guestCatalogPosition) {
        this.guestCatalogPosition = guestCatalogPosition;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * The lists are stored as given, not copied, so later changes the caller makes to them show up
     * on the next bind.
     */
    public LiveConnectMicAdapter(Context context, List<GroupMember> data, List<Integer> catalogs) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.catalogPositions = catalogs;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The member's display-name letter is used directly as the section number.
        // getPositionForSection matches on this same value.
        return mData.get(position).getDisplayNameLetter();
    }

    @Override
    public int getPositionForSection(int section) {
        if (catalogPositions == null) return -1;
        // Scans from index 0 and returns the first catalog row whose letter equals the section. It
        // returns -1 when nothing matches or no catalog list was given.
        for (int i = 0; i < getItemCount(); i++) {
            GroupMember groupMember = mData.get(i);
            int sortLetter = groupMember.getDisplayNameLetter();
            if (sortLetter == section && catalogPositions.contains(i)) {
                return i;
            }

        }
        return -1;
    }

    public void destroyAdapter() {
        if (EmptyUtils.isEmpty(viewHolders)) return;
        for (GroupMemberViewHolder holder : viewHolders) {
            EventBus.getDefault().unregister(holder);
        }
    }


    @Override
    public GroupMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_contact_item, parent, false);
        GroupMemberViewHolder viewHolder = new GroupMemberViewHolder(view);
        // The holder is recorded here so destroyAdapter can unregister it later.
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final GroupMemberViewHolder holder, final int position) {
        final GroupMember groupMember = mData.get(position);
        // The bound member is stored as the name view's tag. The holder's event and click handlers
        // read it to learn which member this recycled row now shows.
        holder.mTvContactName.setTag(groupMember);

        if (catalogPositions != null) {
            // The first match wins, in this order: letter section, current lecturer, owner,
            // manager, guest. For example, a row at 5 that is in catalogPositions and also equals
            // managerCatalogPosition shows its letter, not the manager label.
            if (catalogPositions.contains(position)) {
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(String.valueOf(groupMember.getDisplayNameLetter()));
            } else if (currentLecturerCatalogPosition == position) {
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(R.string.check_group_live_member_current_lecturer);
            } else if (ownerCatalogPosition == position) {
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(R.string.check_group_live_member_admin);
            } else if (managerCatalogPosition == position) {
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(R.string.check_group_live_member_manager);
            } else if (guestCatalogPosition == position) {
                holder.mTvCatalog.setVisibility(View.VISIBLE);
                holder.mTvCatalog.setText(R.string.check_group_live_member_guest);
            } else {
                holder.mTvCatalog.setVisibility(View.GONE);
            }
        } else {
            holder.mTvCatalog.setVisibility(View.GONE);
        }

        // Highlighting needs both isSearch and a non-empty key. The friend alias is used when
        // shown and it contains the key. Otherwise the group alias is used when it contains the
        // key. Otherwise the display name is used, highlighted in blue.
        if (isSearch && !StringUtils.isEmpty(searchKey)) {
            Contact contact = ContactManager.getInstance().getContact(groupMember.getUserId());
            SpannableStringBuilder name;
            if (contact == null) {
                name = new SpannableStringBuilder(groupMember.getDisplayName());
            } else {
                //设置显示昵称
                boolean showAlias = group == null || group.isShowFriendAlias();
                // The friend alias counts only for someone other than the viewer, who is a friend,
                // whose alias is non-empty and contains the key, and only when the group is null
                // or shows friend aliases.
                if (showAlias && !Account.getInstance().isMe(groupMember.getUserId()) && contact.isFriend() && !StringUtils.isEmpty(contact.getAlias()) && contact.getAlias().contains(searchKey)) {
                    name = SpannableUtils.setStringColorWidthFirst(contact.getAlias(), searchKey, R.color.blue);
                } else {
                    if (!StringUtils.isEmpty(groupMember.getAlias()) && groupMember.getAlias().contains(searchKey)) {
                        //显示群内名称
                        name = SpannableUtils.setStringColorWidthFirst(groupMember.getAlias(), searchKey, R.color.blue);
                    } else {
                        name = SpannableUtils.setStringColorWidthFirst(groupMember.getDisplayName(), searchKey, R.color.blue);
                    }
                }
            }

            holder.mTvContactName.setText(name);
        } else {
            holder.mTvContactName.setText(groupMember.getDisplayName());
        }

        ImageLoadApi.setSingleAvatarImage(groupMember.getThumbAvatarUrl(), holder.mImgContactHead);
        if (catalogPositions != null) {
            // The divider is hidden above any header row and on the last row. For example, with
            // catalogPositions [0, 4], row 3 has no divider because row 4 starts a section.
            if (catalogPositions.contains(position + 1) || currentLecturerCatalogPosition == position + 1 || ownerCatalogPosition == position + 1 || managerCatalogPosition == position + 1 || guestCatalogPosition == position + 1 || position == getItemCount() - 1) {
                holder.mDividerLine.setVisibility(View.GONE);
            } else {
                holder.mDividerLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mDividerLine.setVisibility(View.VISIBLE);
        }

        // A member who is not in the room, or a group without a live course, gets no mic controls
        // at all.
        LiveRoomMember roomMember = getRoomMember(groupMember.getUserId());
        LiveCourse liveCourse = group != null ? group.getLiveCourse() : null;
        if (roomMember == null || liveCourse == null) {
            holder.tvSwitchMic.setVisibility(View.GONE);
            holder.tvDownMic.setVisibility(View.GONE);
            holder.ivMicState.setVisibility(View.GONE);
            return;
        }

        //讲师或老师
        if (liveCourse.getCurrentLecturerId() == groupMember.getUserId() || liveCourse.getLecturerId() == groupMember.getUserId()) {
            holder.tvDownMic.setVisibility(View.GONE);
            holder.ivMicState.setVisibility(View.VISIBLE);
            //讲师可以操作自己的音效，其他老师不能操作
            if (groupMember.getUserId() == Account.getInstance().getUserId()) {
                holder.tvSwitchMic.setVisibility(View.VISIBLE);
            } else {
                holder.tvSwitchMic.setVisibility(View.GONE);
            }
            setMicrophoneState(holder, roomMember, 0);
            return;
        }


        holder.ivMicState.setVisibility(View.VISIBLE);
        // isManager asks whether the viewer is a lecturer, assistant or guest; memberIsManager
        // asks the same of this row's member. Both rely on memberIsManager below.
        boolean isManager = memberIsManager(Account.getInstance().getUserId());
        boolean memberIsManager = memberIsManager(groupMember.getUserId());
        // 全员禁麦时，非管理员的麦克风显示为关闭
        if (liveCourse.isDisableMicrophone() && !memberIsManager) {
            holder.tvSwitchMic.setVisibility(View.GONE);
            holder.ivMicState.setImageResource(R.drawable.live_mic_close_no_bg);
        } else {
            // The switch button shows for a manager viewer on any row, and for anyone on their own
            // row.
            if (isManager || groupMember.getUserId() == Account.getInstance().getUserId()) {
                holder.tvSwitchMic.setVisibility(View.VISIBLE);
            } else {
                //非管理员只能操作自己的麦克风
                holder.tvSwitchMic.setVisibility(View.GONE);
            }
            setMicrophoneState(holder, roomMember, 0);
        }

        //管理员可以下麦
        if (isManager && liveCourse.getCurrentLecturerId() != groupMember.getUserId()) {
            holder.tvDownMic.setVisibility(View.VISIBLE);
        } else {
            holder.tvDownMic.setVisibility(View.GONE);
        }
    }


    /**
     * Sets the switch button's text, color and tag, and the mic icon, from the member's microphone
     * state. The tag records what a tap will ask for: false means close, true means open. The open
     * and close branches leave visibility to the caller; every other state hides the switch
     * button. Binding passes a volume of 0, while volume events pass the live level.
     */
    private void setMicrophoneState(GroupMemberViewHolder holder, LiveRoomMember member, int volume) {
        if (member == null) {
            holder.tvSwitchMic.setVisibility(View.GONE);
            holder.tvDownMic.setVisibility(View.GONE);
            holder.ivMicState.setVisibility(View.GONE);
            return;
        }
        //麦克风状态
        if (member.getMicrophoneState() == CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen) {
            holder.tvSwitchMic.setTag(false);
            holder.tvSwitchMic.setTextColor(ResourceUtils.getColor(R.color.red_f05151));
            holder.tvSwitchMic.setText("闭麦");
            // Only the open state draws its icon from the volume. The other states use fixed
            // images.
            UIUtil.setLiveMicStateGray(holder.ivMicState, volume);
        } else if (member.getMicrophoneState() == CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose) {
            holder.tvSwitchMic.setTag(true);
            holder.tvSwitchMic.setTextColor(ResourceUtils.getColor(R.color.blue));
            holder.tvSwitchMic.setText("启麦");
            holder.ivMicState.setImageResource(R.drawable.live_mic_mute_no_bg);
        } else {
            holder.tvSwitchMic.setVisibility(View.GONE);
            holder.ivMicState.setImageResource(R.drawable.live_mic_close_no_bg);
        }
    }

    /**
     * Returns the first room member with this user id, scanning in list order. It returns null
     * when there is no group, the list is empty or nobody matches.
     */
    private LiveRoomMember getRoomMember(int userId) {
        if (group == null) return null;
        List<LiveRoomMember> roomMembers = group.getRoomMembers();
        if (EmptyUtils.isEmpty(roomMembers)) return null;

        for (LiveRoomMember roomMember : roomMembers) {
            if (userId == roomMember.getUserId()) {
                return roomMember;
            }
        }
        return null;
    }

    /**
     * Counts the lecturer, assistants and guests as managers. Every other id, and every id while
     * there is no group or no live course, gives false.
     */
    private boolean memberIsManager(int userId) {
        boolean isManager = false;
        if (group != null && group.getLiveCourse() != null) {
            //讲师、助教和嘉宾
            LiveCourse liveCourse = group.getLiveCourse();
            if (liveCourse.getLecturerId() == userId || liveCourse.getAssistantIds().contains(userId) || liveCourse.getGuestIds().contains(userId)) {
                isManager = true;
            }
        }
        return isManager;
    }



    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * One row's views. The row learns which member it shows from the name view's tag, which
     * onBindViewHolder sets. It updates its mic icon from EventBus volume events and sends taps to
     * the adapter's listener.
     */
    public class GroupMemberViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_catalog)
        TextView mTvCatalog;
        @BindView(R.id.iv_contact_head)
        CircleImageView mImgContactHead;
        @BindView(R.id.tv_contact_name)
        TextView mTvContactName;
        @BindView(R.id.v_divider)
        ViewLine mDividerLine;
        @BindView(R.id.tv_contact_leader)
        TextView tvContactLeader;
        @BindView(R.id.rl_click)
        RelativeLayout rlClick;
        @BindView(R.id.tv_switch_mic)
        TextView tvSwitchMic;
        @BindView(R.id.tv_down_mic)
        TextView tvDownMic;
        @BindView(R.id.iv_mic_state)
        ImageView ivMicState;


        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            // Binding must come first, because translate uses the bound views.
            ButterKnife.bind(this, itemView);
            translate();
            // The holder stays registered until destroyAdapter unregisters it.
            EventBus.getDefault().register(this);
        }

        @Override
        public void translate() {
            Theme.translateView(mImgContactHead);
            Theme.translateTextView(mTvCatalog);
            Theme.translateTextView(mTvContactName);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLiveEvent(LiveEvent liveEvent) {
            GroupMember tag = (GroupMember) mTvContactName.getTag();
            // A holder that has never been bound has no member yet, so it ignores events.
            if (tag == null) return;

            //0 表示自己音量变化
            if (liveEvent.getEvent() == LiveEvent.LOCAL_LIVE_AUDIO_VOLUME_INDICATION) {
                //只接收自己
                if (tag.getUserId() != Account.getInstance().getUserId()) return;

                setMicrophoneState(GroupMemberViewHolder.this, getRoomMember(tag.getUserId()), (Integer) liveEvent.getObject());
            }
            //1 表示接收所有音量变化
            else if (LiveEvent.REMOTE_LIVE_AUDIO_VOLUME_INDICATION == liveEvent.getEvent()) {
                //只接收非自己的事件
                if (tag.getUserId() == Account.getInstance().getUserId()) return;

                Object object = liveEvent.getObject();
                if (!(object instanceof List)) return;

                for (AVTRTCManager.AudioVolumeInfo audioInfo : (List<AVTRTCManager.AudioVolumeInfo>) object) {
                    if (audioInfo.getUserId() == tag.getUserId()) {
                        setMicrophoneState(GroupMemberViewHolder.this, getRoomMember(tag.getUserId()), audioInfo.getVolume());
                        return;
                    }
                }
            }
        }

        @OnClick({R.id.rl_click, R.id.tv_switch_mic, R.id.tv_down_mic})
        public void onViewClicked(View view) {
            GroupMember groupMember = (GroupMember) mTvContactName.getTag();
            // Taps are ignored before the first bind or while no listener is set.
            if (groupMember == null || mListener == null) return;
            switch (view.getId()) {
                case R.id.rl_click:
                    mListener.onItemClick(groupMember);
                    break;
                case R.id.tv_switch_mic: {
                    // A null tag, left when the mic state was neither open nor close, leads to
                    // onCloseMic. Only a true tag asks to open the mic.
                    Boolean state = (Boolean) tvSwitchMic.getTag();
                    if (state != null && state) {
                        mListener.onOpenMic(groupMember.getUserId());
                    } else {
                        mListener.onCloseMic(groupMember.getUserId());
                    }
                    break;
                }
                case R.id.tv_down_mic:
                    mListener.onDownMic(groupMember.getUserId());
                    break;
            }

        }
    }

    /**
     * Receives row taps and mic requests. Each mic request carries the user id of the row's
     * member.
     */
    public interface OnItemClickListener {
        void onItemClick(GroupMember groupMember);

        void onCloseMic(int userId);

        void onOpenMic(int userId);

        void onDownMic(int userId);
    }

    /**
     * Null until setOnItemClickListener is called; while null, onViewClicked does nothing.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

}
