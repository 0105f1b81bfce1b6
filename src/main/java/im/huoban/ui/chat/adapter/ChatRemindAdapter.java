/*
 * Drives the remind composer list: a header row with the remind text box, recipient avatars and
 * strength buttons, followed by selectable content rows, an error row and a loading row. Each item
 * in the contents list picks its row: a String becomes a content row, and an Integer is used
 * directly as the view type. The adapter itself holds the editing state (text, strength,
 * recipients, marked row). The inner holders read that state when bound and write it back when the
 * user acts, reporting each change through OnChatRemindListener. Callers supply recipients through
 * addAllRemindUsers and an initial marked row through setRemindTextPosition.
 */
package im.huoban.ui.chat.adapter;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.RemindMessageState;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.AvatarFrameLayout;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class ChatRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; an Integer item in contents carries one of these values, and getItemViewType
     * returns it unchanged.
     */
    public static final int CHAT_REMIND_HEADER = 0;
    public static final int CHAT_REMIND_VOICE = 1;
    public static final int CHAT_REMIND_CONTENT = 2;
    public static final int CHAT_REMIND_ERROR = 3;
    public static final int CHAT_REMIND_LOADING = 4;
    private static final int REMIND_MAX_INPUT = 18;

    /**
     * Assigned from the caller without copying, so the caller's later edits to the list show up
     * once a notify call rebinds the rows.
     */
    private List<Object> contents;
    private OnChatRemindListener remindListener;
    /**
     * Last trimmed text typed into the header box; onTextChanged writes it and each header bind
     * writes it back into the box.
     */
    private String remindText;
    private RemindMessageState remindMessageState;
    private CommonProtocol.CommonRemindMessageStrengthType remindStrength;
    /**
     * Never null, because addAllRemindUsers clears and refills this list instead of replacing it.
     */
    private List<Integer> remindUsers = new ArrayList<>();
    private ConversationType conversationType;
    private final Drawable drawable;
    /**
     * Adapter position of the content row that shows the marker drawable; -1 means no row is
     * marked.
     */
    private int remindTextPosition = -1;

    /**
     * Callbacks fired by the holders after the adapter's own state is updated; every call site
     * checks for a null listener first.
     */
    public interface OnChatRemindListener {
        void onTextChangeListener(String remindText);

        void onRemindUserClickListener();
        void onRemindVoiceClickListener();

        void onRemindContentChangeListener(String remindContent);

        void onRemindPowerChangeListener(CommonProtocol.CommonRemindMessageStrengthType remindMessageStrengthType);
        void onNetErrorClickListener();
    }

    public ChatRemindAdapter(List<Object> list, ConversationType conversationType, RemindMessageState remindMessageState, CommonProtocol.CommonRemindMessageStrengthType remindMessageStrengthType) {
        this.contents = list;
        this.conversationType = conversationType;
        this.remindMessageState = remindMessageState;
        this.remindStrength = remindMessageStrengthType;
        // setCompoundDrawables draws a drawable within its bounds, so the bounds are set once here
        // to the intrinsic size and the same drawable is shared by every row.
        this.drawable = ResourceUtils.getDrawable(R.drawable.location_icon_right_normal);
        this.drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
    }

    /**
     * Example: contents [0, "Hi", 1, 4] give types 0, 2, 1 and 4, that is header, content, voice
     * and loading; any other object type yields -1.
     */
    public int getItemViewType(int position) {
        Object itemData = this.contents.get(position);
        if (itemData instanceof String) {
            return 2;
        }
        if (itemData instanceof Integer) {
            return ((Integer) itemData).intValue();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHAT_REMIND_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_remind_header, parent, false);
            return new ChatRemindHeaderViewHolder(view);
        } else if (viewType == CHAT_REMIND_CONTENT || viewType == CHAT_REMIND_VOICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_remind_content, parent, false);
            return new ChatRemindContentViewHolder(view);
        } else if (viewType == CHAT_REMIND_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_loading_item, parent, false);
            // The loading row has nothing to bind, so a bare anonymous holder is enough.
            return new RecyclerView.ViewHolder(view) {};
        } else if (viewType == CHAT_REMIND_ERROR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_remind_error, parent, false);
            return new ChatRemindErrorViewHolder(view);
        } else {
            return null;
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatRemindHeaderViewHolder) {
            ChatRemindHeaderViewHolder remindHeaderViewHolder = (ChatRemindHeaderViewHolder) holder;
            // The header reads the adapter's fields on every bind, so rebinding the header row
            // refreshes its text, recipients and strength together.
            remindHeaderViewHolder.initData();
        } else if (holder instanceof ChatRemindContentViewHolder) {
            ChatRemindContentViewHolder remindContentViewHolder = (ChatRemindContentViewHolder) holder;
            Object obj = this.contents.get(position);
            // The item is stored as the tag so onClick can tell a voice row from a text row
            // without looking up its position again.
            remindContentViewHolder.tvContent.setTag(obj);
            if (obj instanceof Integer) {
                Integer num = (Integer) obj;
                if (num == CHAT_REMIND_VOICE) {
                    remindContentViewHolder.tvContent.setText(R.string.play_type_voice);
                } else if (num == CHAT_REMIND_ERROR) {
                    remindContentViewHolder.tvContent.setText(R.string.play_type_error);
                }
            } else if (obj instanceof String) {
                remindContentViewHolder.tvContent.setText((String) obj);
            }
            // The divider is hidden only under the last item of the list.
            if (position == this.contents.size() - 1) {
                remindContentViewHolder.viewLine.setVisibility(View.GONE);
            } else {
                remindContentViewHolder.viewLine.setVisibility(View.VISIBLE);
            }
            // The marker is set or cleared on every bind because a recycled view may still carry
            // it from another position.
            if (this.remindTextPosition == position) {
                remindContentViewHolder.tvContent.setCompoundDrawables(null, null, this.drawable, null);
            } else {
                remindContentViewHolder.tvContent.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public int getItemCount() {
        return this.contents.size();
    }

    /**
     * Header row holder; it serves as both the text watcher for etRemind and the checked-change
     * listener for the strength group, and writes each change it sees into the enclosing adapter's
     * fields.
     */
    public class ChatRemindHeaderViewHolder extends RecyclerView.ViewHolder implements TextWatcher, RadioGroup.OnCheckedChangeListener, Translate {
        @BindView(R.id.et_remind)
        CursorEditText etRemind;
        @BindView(R.id.ll_remind)
        LinearLayout llRemind;
        @BindView(R.id.tv_remind_left)
        TextView tvRemindLeft;
        @BindView(R.id.fl_avatar)
        AvatarFrameLayout flAvatar;
        @BindView(R.id.tv_remind)
        TextView tvRemind;
        @BindView(R.id.tv_remind_hint)
        TextView tvRemindHint;
        @BindView(R.id.tv_power_left)
        TextView tvPowerLeft;
        @BindView(R.id.rg_power)
        RadioGroup rgPower;
        @BindView(R.id.tv_power_hint)
        TextView tvPowerHint;
        @BindView(R.id.rb_power_left)
        RadioButton rbPowerLeft;
        @BindView(R.id.rb_power_middle)
        RadioButton rbPowerMiddle;
        @BindView(R.id.rb_power_right)
        RadioButton rbPowerRight;
        @BindView(R.id.tv_remind_content)
        TextView tvRemindContent;

        public ChatRemindHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.etRemind.addTextChangedListener(this);
            // The filter caps the box at 18 characters; see RemindInputFilter.
            this.etRemind.setFilters(new InputFilter[]{new RemindInputFilter()});
            this.rgPower.setOnCheckedChangeListener(this);
            translate();
        }

        /**
         * Called from onBindViewHolder to push the adapter's current text, recipients and strength
         * into the views.
         */
        public void initData() {
            initSendText();
            refreshRemindList();
            refreshPower();
        }
        private void initSendText() {
            // In TEMPLET state the text box is hidden and remindText is left as it is.
            if (ChatRemindAdapter.this.remindMessageState == RemindMessageState.TEMPLET) {
                this.etRemind.setVisibility(View.GONE);
            } else {
                // Detach the watcher so restoring the text does not fire a change callback
                this.etRemind.removeTextChangedListener(this);
                this.etRemind.setText(ChatRemindAdapter.this.remindText);
                this.etRemind.addTextChangedListener(this);
            }
        }
        private void refreshPower() {
            // Any strength other than Normal or Important, including null, falls through to the
            // right-hand button and the emergency hint.
            if (ChatRemindAdapter.this.remindStrength == CommonProtocol.CommonRemindMessageStrengthType.CommonRemindMessageStrengthTypeNormal) {
                // Checking a button may fire onCheckedChanged, which sets the same strength and
                // calls this method again; that second pass ends because the button is already
                // checked.
                this.rbPowerLeft.setChecked(true);
                this.tvPowerHint.setText(ResourceUtils.getString(R.string.strength_normal_hint));
            } else if (ChatRemindAdapter.this.remindStrength == CommonProtocol.CommonRemindMessageStrengthType.CommonRemindMessageStrengthTypeImportant) {
                this.rbPowerMiddle.setChecked(true);
                this.tvPowerHint.setText(ResourceUtils.getString(R.string.strength_important_hint));
            } else {
                this.rbPowerRight.setChecked(true);
                this.tvPowerHint.setText(ResourceUtils.getString(R.string.strength_emergency_hint));
            }
        }

        private void refreshRemindList() {
            // For the two single conversation types the whole remind row is hidden and no avatar
            // or text work is done.
            if (ChatRemindAdapter.this.conversationType == ConversationType.PRIVATE_SINGLE || ChatRemindAdapter.this.conversationType == ConversationType.SINGLE) {
                this.llRemind.setVisibility(View.GONE);
            } else if (ChatRemindAdapter.this.remindUsers == null || ChatRemindAdapter.this.remindUsers.size() == 0) {
                this.tvRemind.setText(ResourceUtils.getString(R.string.remind_list_all));
                this.flAvatar.setVisibility(View.GONE);
            } else {
                this.flAvatar.setVisibility(View.VISIBLE);
                // At most four avatars are shown
                List<String> avatarList = new ArrayList<String>();
                // A contact that cannot be found still adds an empty placeholder URL, so every id
                // walked fills one avatar slot.
                for (Integer userId : ChatRemindAdapter.this.remindUsers) {
                    Contact contact = ContactManager.getInstance().getContact(userId.intValue());
                    if (contact != null) {
                        avatarList.add(contact.getThumbAvatarUrl());
                    } else {
                        avatarList.add("");
                    }
                    if (avatarList.size() >= 4) {
                        break;
                    }
                }
                this.flAvatar.setAvatarUrls(avatarList);
                // Beyond four recipients an 8 dp right padding is added and the total count is
                // shown; e.g. six ids at density 2.0 give four avatars, 16 px of padding and a
                // count of 6.
                if (ChatRemindAdapter.this.remindUsers.size() > 4) {
                    this.flAvatar.setPadding(0, 0, (int) (this.flAvatar.getResources().getDisplayMetrics().density * 8.0f), 0);
                    this.tvRemind.setText(String.format(ResourceUtils.getString(R.string.remind_list_more), ChatRemindAdapter.this.remindUsers.size()));
                } else {
                    // Four or fewer recipients show only avatars; padding and text are reset
                    // because the same holder may have shown the larger case before.
                    this.flAvatar.setPadding(0, 0, 0, 0);
                    this.tvRemind.setText("");
                }
            }
        }

        @OnClick({ R.id.ll_remind })
        public void onViewClicked(View view) {
            if (view.getId() == R.id.ll_remind) {
                if (ChatRemindAdapter.this.remindListener != null) {
                    ChatRemindAdapter.this.remindListener.onRemindUserClickListener();
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * The text is trimmed before it is stored, so leading and trailing spaces are dropped from
         * remindText and from the text restored on the next bind.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ChatRemindAdapter.this.remindText = s.toString().trim();
            if (ChatRemindAdapter.this.remindListener != null) {
                ChatRemindAdapter.this.remindListener.onTextChangeListener(ChatRemindAdapter.this.remindText);
            }
        }

        /**
         * An unknown id leaves the strength unchanged, but the hint is still refreshed and the
         * listener is still called with the current value.
         */
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_power_left:
                    ChatRemindAdapter.this.remindStrength = CommonProtocol.CommonRemindMessageStrengthType.CommonRemindMessageStrengthTypeNormal;
                    break;
                case R.id.rb_power_middle:
                    ChatRemindAdapter.this.remindStrength = CommonProtocol.CommonRemindMessageStrengthType.CommonRemindMessageStrengthTypeImportant;
                    break;
                case R.id.rb_power_right:
                    ChatRemindAdapter.this.remindStrength = CommonProtocol.CommonRemindMessageStrengthType.CommonRemindMessageStrengthTypeEmergency;
                    break;
                default:
                    break;
            }
            refreshPower();
            if (ChatRemindAdapter.this.remindListener != null) {
                ChatRemindAdapter.this.remindListener.onRemindPowerChangeListener(ChatRemindAdapter.this.remindStrength);
            }
        }

        /**
         * Passes each text-bearing header view to Theme.translateTextView; the constructor calls
         * this once.
         */
        public void translate() {
            Theme.translateTextView(this.etRemind);
            Theme.translateTextView(this.tvRemindLeft);
            Theme.translateTextView(this.tvRemind);
            Theme.translateTextView(this.tvRemindHint);
            Theme.translateTextView(this.tvPowerLeft);
            Theme.translateTextView(this.tvPowerHint);
            Theme.translateTextView(this.tvRemindContent);
        }
    }

    /**
     * Content row holder; a click on tvContent marks this row and reports the chosen item.
     */
    public class ChatRemindContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Translate {
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public ChatRemindContentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.tvContent.setOnClickListener(this);
            translate();
        }

        public void onClick(View view) {
            // With no marked row, or a click on the row that is already marked, the position is
            // simply stored. Otherwise the new position is saved before the old row is notified,
            // so its rebind sees it as unmarked; e.g. marked 2, click 5: remindTextPosition
            // becomes 5 and row 2 loses its marker.
            int adapterPosition = getAdapterPosition();
            if (ChatRemindAdapter.this.remindTextPosition < 0 || ChatRemindAdapter.this.remindTextPosition == adapterPosition) {
                ChatRemindAdapter.this.remindTextPosition = getAdapterPosition();
            } else {
                // Refresh the previously selected item so its marker is cleared
                int previousPosition = ChatRemindAdapter.this.remindTextPosition;
                ChatRemindAdapter.this.remindTextPosition = getAdapterPosition();
                ChatRemindAdapter.this.notifyItemChanged(previousPosition);
            }
            // The clicked row gets its marker here directly instead of through a rebind of its own
            // position.
            this.tvContent.setCompoundDrawables(null, null, ChatRemindAdapter.this.drawable, null);
            if (ChatRemindAdapter.this.remindListener != null) {
                // The tag is the item set in onBindViewHolder: a voice item triggers the voice
                // callback, a String is passed on as the chosen content, and any other Integer
                // triggers nothing.
                Object obj = view.getTag();
                if (obj instanceof Integer) {
                    Integer num = (Integer) obj;
                    if (num == ChatRemindAdapter.CHAT_REMIND_VOICE) {
                        ChatRemindAdapter.this.remindListener.onRemindVoiceClickListener();
                    }
                } else if (obj instanceof String) {
                    ChatRemindAdapter.this.remindListener.onRemindContentChangeListener((String) obj);
                }
            }
        }

        public void translate() {
            Theme.translateTextView(this.tvContent);
        }
    }

    /**
     * Error row holder that only forwards taps on the refresh area to onNetErrorClickListener.
     */
    public class ChatRemindErrorViewHolder extends RecyclerView.ViewHolder {
        public ChatRemindErrorViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick({ R.id.ll_net_refresh })
        public void onNetRefreshClick() {
            if (ChatRemindAdapter.this.remindListener != null) {
                ChatRemindAdapter.this.remindListener.onNetErrorClickListener();
            }
        }
    }

    // Limits the remind text to 18 characters and truncates longer input
    private class RemindInputFilter implements InputFilter {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced span is removed, that is 18 minus the
            // characters that stay. With 15 characters kept and 5 pasted, keep is 3, so a toast
            // shows and only the first 3 are inserted; input that fits is returned as it is and
            // accepted.
            int keep = 18 - (dest.length() - (dend - dstart));
            if (end - start > keep) {
                AppToast.toastMsg(String.format(ResourceUtils.getString(R.string.remind_edt_more_than_limit), 18));
                // When the box already holds 18 characters and nothing is replaced, keep is 0, so
                // an insertion is cut to an empty sequence.
                return source.subSequence(start, start + keep);
            }
            return source;
        }
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops all callbacks.
     */
    public void setOnChatRemindListener(OnChatRemindListener onChatRemindListener) {
        this.remindListener = onChatRemindListener;
    }

    /**
     * Stores the marked row without notifying, so the marker appears when the rows are next bound.
     */
    public void setRemindTextPosition(int position) {
        this.remindTextPosition = position;
    }

    /**
     * Copies the ids into the adapter's own list, treating null as empty, then rebinds position 0,
     * where the header row is expected to sit.
     */
    public void addAllRemindUsers(List<Integer> list) {
        this.remindUsers.clear();
        if (list != null) {
            this.remindUsers.addAll(list);
        }
        notifyItemChanged(0);
    }
}
