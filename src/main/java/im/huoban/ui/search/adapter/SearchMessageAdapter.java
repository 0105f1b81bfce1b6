/*
 * Shows message search results in a RecyclerView, where the backing list mixes messages, loading
 * markers (any Integer) and time-header strings. Each row's view type is chosen from the runtime
 * class of the item and, for messages, of its body; a layout and holder are then built to match.
 * Binding hands each message holder the search key and click listener, and decides whether its
 * sender header and bottom divider show by looking at the neighbouring rows. In combined mode some
 * rich message types fall back to the text layout. Selections for new-style votes are kept per
 * vote id across binds.
 */
package im.huoban.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.AnswerBody;
import im.huoban.hbclient.model.message.normal.BaseExtBody;
import im.huoban.hbclient.model.message.normal.CoinRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.message.normal.GiftRedpacketSendBody;
import im.huoban.hbclient.model.message.normal.GroupCardBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.PersonalCardBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.ServiceAccountVoteBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.TransferSendBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.message.normal.VoteBody;
import im.huoban.ui.chat.adapter.chatviewholder.RichExtViewHolder;
import im.huoban.ui.me.adapter.viewholder.CollectLoadMoreViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageAnswerViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageBaseExtViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageBaseViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageChatPackageViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageClickListener;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageFileViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageFormViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageHbOfficeViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageImageViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageLinkViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageLocationViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageMarkdownViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageMusicViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessagePersonalCardViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageRedpacketViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageTaskViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageTextViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageTimeViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageTransferViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageVideoViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageVoiceViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageVoteNewViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageVoteViewHolder;
import im.huoban.widget.chat.VoteOptionView;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String SEARCH_MESSAGE_ADAPTER_DESTROY = "SEARCH_MESSAGE_ADAPTER_DESTROY";

    private SearchMessageClickListener clickListener;

    /**
     * View types 0 to 2 cover rows that are not messages (none, loading, time header); types 3 to
     * 22 each map to one message layout in onCreateViewHolder. The public ones can be read from
     * outside the adapter.
     */
    private static final int SEARCH_MESSAGE_TIME = 2;
    public static final int SEARCH_MESSAGE_LOADING = 1;
    public static final int SEARCH_MESSAGE_NONE_TYPE = 0;

    private static final int SEARCH_MESSAGE_TEXT_TYPE = 3;
    private static final int SEARCH_MESSAGE_VOICE_TYPE = 4;
    public static final int SEARCH_MESSAGE_FILE_TYPE = 5;
    private static final int SEARCH_MESSAGE_LOCATION_TYPE = 6;
    private static final int SEARCH_MESSAGE_CHAT_PACKAGE_TYPE = 7;
    public static final int SEARCH_MESSAGE_LINK_TYPE = 8;
    private static final int SEARCH_MESSAGE_MUSIC_TYPE = 9;
    private static final int SEARCH_MESSAGE_HB_OFFICE_TYPE = 10;
    private static final int SEARCH_MESSAGE_MARKDOWN_TYPE = 11;
    private static final int SEARCH_MESSAGE_PERSONAL_CARD_TYPE = 12;
    private static final int SEARCH_MESSAGE_IMAGE_TYPE = 13;
    private static final int SEARCH_MESSAGE_VIDEO_TYPE = 14;
    private static final int SEARCH_MESSAGE_RED_PACKET_SEND_TYPE = 15;
    private static final int SEARCH_MESSAGE_TRANSFER_SEND_TYPE = 16;
    public static final int SEARCH_MESSAGE_VOTE_TYPE = 17;
    private static final int SEARCH_MESSAGE_BASE_EXT_TYPE = 18;
    private static final int SEARCH_MESSAGE_TASK_TYPE = 19;
    private static final int SEARCH_MESSAGE_FORM_TYPE = 20;
    private static final int SEARCH_MESSAGE_VOTE_NEW_TYPE = 21;
    private static final int SEARCH_MESSAGE_ANSWER_TYPE = 22;


    /**
     * Stores the list passed to the constructor, not a copy, so the caller's later edits show up
     * here; the caller must still notify the adapter after changing it. Items may be Message,
     * Integer or String.
     */
    private List<Object> datas;

    /**
     * Passed to every message holder on bind. Changing it does not rebind rows already on screen.
     */
    private String searchKey;

    /**
     * Created lazily by getButtonAdapter, then shared by every ext-message holder this adapter
     * creates.
     */
    private RichExtViewHolder.ButtonItemViewAdapter mButtonAdapter;
    /**
     * Maps a vote id to the option ids selected for that vote. A bind that finds no entry stores a
     * new empty list, and later binds for the same vote id get that same list back.
     */
    private LongSparseArray<List<Integer>> selectOptionIds = new LongSparseArray<>();

    /**
     * Set once in the constructor. It changes view-type selection, the header rule in
     * onBindViewHolder, and the arguments given to the text and markdown holders.
     */
    private boolean isCombined;
    /**
     * One list instance given to every new-style vote holder the adapter creates. It is therefore
     * shared between those holders, not owned by any one of them.
     */
    private List<VoteOptionView> optionViews = new ArrayList<>();

    public SearchMessageAdapter(List<Object> datas, boolean isCombined) {
        this.datas = datas;
        this.isCombined = isCombined;
    }

    /**
     * The order of the checks matters. Outside combined mode, an ext-flagged BaseExtBody is
     * matched before anything else. In combined mode, markdown, office and task bodies are sent to
     * the text type before their own checks further down are reached. Any other Message body falls
     * through to SEARCH_MESSAGE_NONE_TYPE, which onCreateViewHolder also renders as text.
     */
    @Override
    public int getItemViewType(int position) {
        Object data = datas.get(position);
        if (data instanceof Message) {
            MessageBody messageBody = ((Message) data).getMessageBody();
            // This comes before the text check, so a non-combined body that passes both checks
            // still gets the ext layout.
            if (!isCombined && messageBody instanceof BaseExtBody && ((BaseExtBody) messageBody).isExtMessage()) {
                return SEARCH_MESSAGE_BASE_EXT_TYPE;
            }
            if (messageBody instanceof TextBody || messageBody instanceof RemindMessageBody) {
                return SEARCH_MESSAGE_TEXT_TYPE;
            }
            // Combined mode renders markdown, office and task bodies with the plain text layout.
            // Outside combined mode they skip these checks and reach their own types lower down.
            if (messageBody instanceof MarkdownBody && isCombined) {
                return SEARCH_MESSAGE_TEXT_TYPE;
            }
            if (messageBody instanceof HbOfficeBody && isCombined) {
                return SEARCH_MESSAGE_TEXT_TYPE;
            }
            if (messageBody instanceof TaskBody && isCombined) {
                return SEARCH_MESSAGE_TEXT_TYPE;
            }
            if (messageBody instanceof FileBody || messageBody instanceof FileP2pBody) {
                return SEARCH_MESSAGE_FILE_TYPE;
            }
            if (messageBody instanceof LocationBody) {
                return SEARCH_MESSAGE_LOCATION_TYPE;
            }
            if (messageBody instanceof CombinedMessageBody) {
                return SEARCH_MESSAGE_CHAT_PACKAGE_TYPE;
            }
            if (messageBody instanceof UrlWithButtonBody || messageBody instanceof ShareUrlBody) {
                return SEARCH_MESSAGE_LINK_TYPE;
            }
            if (messageBody instanceof MusicBody) {
                return SEARCH_MESSAGE_MUSIC_TYPE;
            }
            if (messageBody instanceof HbOfficeBody) {
                return SEARCH_MESSAGE_HB_OFFICE_TYPE;
            }
            if (messageBody instanceof MarkdownBody) {
                return SEARCH_MESSAGE_MARKDOWN_TYPE;
            }
            if (messageBody instanceof PersonalCardBody || messageBody instanceof GroupCardBody) {
                return SEARCH_MESSAGE_PERSONAL_CARD_TYPE;
            }
            if (messageBody instanceof ImageBody || messageBody instanceof EmotionBody) {
                return SEARCH_MESSAGE_IMAGE_TYPE;
            }
            if (messageBody instanceof VideoBody) {
                return SEARCH_MESSAGE_VIDEO_TYPE;
            }
            if (messageBody instanceof VoiceBody) {
                return SEARCH_MESSAGE_VOICE_TYPE;
            }
            if (messageBody instanceof CoinRedpacketSendBody || messageBody instanceof GiftRedpacketSendBody) {
                return SEARCH_MESSAGE_RED_PACKET_SEND_TYPE;
            }
            if (messageBody instanceof TransferSendBody) {
                return SEARCH_MESSAGE_TRANSFER_SEND_TYPE;
            }
            // A VoteBody with a non-zero sender id uses the new vote layout, for example sender 42
            // gives type 21. A sender id of 0 gives the older vote layout, type 17.
            if (messageBody instanceof VoteBody) {
                VoteBody voteBody = (VoteBody) messageBody;
                if (voteBody.getSenderId() != 0) {
                    return SEARCH_MESSAGE_VOTE_NEW_TYPE;
                } else {
                    return SEARCH_MESSAGE_VOTE_TYPE;
                }
            }
            if (messageBody instanceof ServiceAccountVoteBody) {
                return SEARCH_MESSAGE_VOTE_NEW_TYPE;
            }
            if (messageBody instanceof TaskBody) {
                return SEARCH_MESSAGE_TASK_TYPE;
            }
            if (messageBody instanceof FormBody || messageBody instanceof FormDataBody) {
                return SEARCH_MESSAGE_FORM_TYPE;
            }
            if (messageBody instanceof AnswerBody) {
                return SEARCH_MESSAGE_ANSWER_TYPE;
            }
            return SEARCH_MESSAGE_NONE_TYPE;
        }
        // Any Integer item marks the loading row; its value is not read.
        if (data instanceof Integer) {
            return SEARCH_MESSAGE_LOADING;
        }
        // String items are time headers, and onBindViewHolder writes the string into the header's
        // text view.
        if (data instanceof String) {
            return SEARCH_MESSAGE_TIME;
        }

        return SEARCH_MESSAGE_NONE_TYPE;
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder. Types with no
     * case of their own, namely SEARCH_MESSAGE_TEXT_TYPE and SEARCH_MESSAGE_NONE_TYPE, reach the
     * default branch and get the text holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case SEARCH_MESSAGE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_loading_item, parent, false);
                holder = new CollectLoadMoreViewHolder(view);
                break;
            case SEARCH_MESSAGE_TIME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_time, parent, false);
                holder = new SearchMessageTimeViewHolder(view);
                break;
            case SEARCH_MESSAGE_VOICE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_voice, parent, false);
                holder = new SearchMessageVoiceViewHolder(view);
                break;
            case SEARCH_MESSAGE_FILE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_file, parent, false);
                holder = new SearchMessageFileViewHolder(view);
                break;
            case SEARCH_MESSAGE_LOCATION_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_location, parent, false);
                holder = new SearchMessageLocationViewHolder(view);
                break;
            case SEARCH_MESSAGE_CHAT_PACKAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_chat_package, parent, false);
                holder = new SearchMessageChatPackageViewHolder(view);
                break;
            case SEARCH_MESSAGE_LINK_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_link, parent, false);
                holder = new SearchMessageLinkViewHolder(view);
                break;
            case SEARCH_MESSAGE_MUSIC_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_music, parent, false);
                holder = new SearchMessageMusicViewHolder(view);
                break;
            case SEARCH_MESSAGE_HB_OFFICE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_hb_office, parent, false);
                holder = new SearchMessageHbOfficeViewHolder(view);
                break;
            case SEARCH_MESSAGE_MARKDOWN_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_markdown, parent, false);
                holder = new SearchMessageMarkdownViewHolder(view, isCombined);
                break;
            case SEARCH_MESSAGE_PERSONAL_CARD_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_personal_card, parent, false);
                holder = new SearchMessagePersonalCardViewHolder(view);
                break;
            case SEARCH_MESSAGE_IMAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_image, parent, false);
                holder = new SearchMessageImageViewHolder(view);
                break;
            case SEARCH_MESSAGE_VIDEO_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_video, parent, false);
                holder = new SearchMessageVideoViewHolder(view);
                break;
            case SEARCH_MESSAGE_RED_PACKET_SEND_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_red_packet, parent, false);
                holder = new SearchMessageRedpacketViewHolder(view);
                break;
            case SEARCH_MESSAGE_TRANSFER_SEND_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_transfer, parent, false);
                holder = new SearchMessageTransferViewHolder(view);
                break;
            case SEARCH_MESSAGE_VOTE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_vote, parent, false);
                holder = new SearchMessageVoteViewHolder(view);
                break;
            // The button adapter is built from the context of the first parent that needs it and
            // is then reused for every later ext holder.
            case SEARCH_MESSAGE_BASE_EXT_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_base_ext, parent, false);
                holder = new SearchMessageBaseExtViewHolder(view, getButtonAdapter(parent.getContext()));
                break;
            case SEARCH_MESSAGE_TASK_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_task, parent, false);
                holder = new SearchMessageTaskViewHolder(view);
                break;
            case SEARCH_MESSAGE_FORM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_form, parent, false);
                holder = new SearchMessageFormViewHolder(view);
                break;
            // The shared optionViews list goes into each new-style vote holder; onViewRecycled
            // calls clearOptionViews on these holders.
            case SEARCH_MESSAGE_VOTE_NEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_vote_new, parent, false);
                holder = new SearchMessageVoteNewViewHolder(view, optionViews);
                break;
            case SEARCH_MESSAGE_ANSWER_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_answer, parent, false);
                holder = new SearchMessageAnswerViewHolder(view);
                break;
            // Covers SEARCH_MESSAGE_TEXT_TYPE, SEARCH_MESSAGE_NONE_TYPE and any other value. The
            // text holder also receives isCombined.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_message_text, parent, false);
                holder = new SearchMessageTextViewHolder(view, isCombined);
        }
        return holder;
    }

    /**
     * When a new-style vote holder is recycled, its option views are cleared so the next bind
     * starts without them.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof SearchMessageVoteNewViewHolder) {
            ((SearchMessageVoteNewViewHolder) holder).clearOptionViews();
        }
    }

    /**
     * Only Message items in a SearchMessageBaseViewHolder and String items in a time holder are
     * bound. Loading rows, and any item whose holder does not match, are left as they are.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Object data = datas.get(position);
        if (data instanceof Message && holder instanceof SearchMessageBaseViewHolder) {
            SearchMessageBaseViewHolder baseViewHolder = (SearchMessageBaseViewHolder) holder;
            Message message = (Message) data;
            // Finds the vote id from either vote body type and attaches that vote's stored
            // selection list to the holder before setData runs. If the body is neither type, the
            // method returns at once and the holder is not bound.
            if (baseViewHolder instanceof SearchMessageVoteNewViewHolder) {
                SearchMessageVoteNewViewHolder voteViewHolder = (SearchMessageVoteNewViewHolder) baseViewHolder;
                long voteId;
                if (message.getMessageBody() instanceof VoteBody) {
                    voteId = ((VoteBody) message.getMessageBody()).getVoteId();
                } else {
                    if (!(message.getMessageBody() instanceof ServiceAccountVoteBody)) {
                        return;
                    }
                    voteId = ((ServiceAccountVoteBody) message.getMessageBody()).getVoteId();
                }
                // The first bind for a vote id creates and stores an empty list. Every later bind
                // for that id, even on a different recycled holder, gets the same list back.
                List<Integer> optionIds = selectOptionIds.get(voteId);
                if (optionIds == null) {
                    optionIds = new ArrayList<>();
                    selectOptionIds.put(voteId, optionIds);
                }
                voteViewHolder.setSelectOptionIds(optionIds);
            }
            // In combined mode a sender's header is hidden when the row above is a Message from
            // the same sender. Example: rows with senders 5, 5, 7 show the header as visible,
            // invisible, visible. INVISIBLE keeps the header's space, so the rows stay aligned.
            if (isCombined && position == 0) {
                baseViewHolder.setHeaderVisibility(View.VISIBLE);
            } else if (isCombined) {
                // position is at least 1 in this branch, so reading position - 1 stays in range.
                Object previousData = datas.get(position - 1);
                if (previousData instanceof Message) {
                    Message previousMessage = (Message) previousData;
                    if (message.getSenderId() == previousMessage.getSenderId()) {
                        baseViewHolder.setHeaderVisibility(View.INVISIBLE);
                    } else {
                        baseViewHolder.setHeaderVisibility(View.VISIBLE);
                    }
                } else {
                    baseViewHolder.setHeaderVisibility(View.VISIBLE);
                }

            } else {
                baseViewHolder.setHeaderVisibility(View.VISIBLE);
            }
            // setData takes the current searchKey. A key changed after this bind only appears once
            // the row is bound again.
            baseViewHolder.setData(message, searchKey);
            baseViewHolder.setOnItemClickListener(clickListener);

            // The bottom divider is hidden on the last row and on any row followed by a time
            // header. Example: for items [time, msg, msg, time, msg], the dividers at positions 1,
            // 2 and 4 are visible, gone and gone.
            if (position == datas.size() - 1) {
                baseViewHolder.setViewLineBottomVisibility(View.GONE);
            } else if (position < datas.size() - 1) {
                // The next row's type is worked out again from its data through getItemViewType,
                // so the check follows the list as it is now.
                if (getItemViewType(position + 1) == SEARCH_MESSAGE_TIME) {
                    baseViewHolder.setViewLineBottomVisibility(View.GONE);
                } else {
                    baseViewHolder.setViewLineBottomVisibility(View.VISIBLE);
                }
            } else {
                baseViewHolder.setViewLineBottomVisibility(View.VISIBLE);
            }
        }else if (data instanceof String && holder instanceof SearchMessageTimeViewHolder){
            ((SearchMessageTimeViewHolder)holder).tvTime.setText((String) data);
        }
    }

    /**
     * Counts every item, including time headers and loading markers, not only messages.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Does not notify the adapter. Call a refresh afterwards if visible rows should use the new
     * key.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Applied to each message holder when it is bound, so rows bound before this call keep their
     * old listener until they are bound again.
     */
    public void setOnItemClickListener(SearchMessageClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Lazily creates the shared button adapter. The context given on the first call is the one it
     * keeps, and later contexts are ignored.
     */
    public RichExtViewHolder.ButtonItemViewAdapter getButtonAdapter(Context context) {
        if (mButtonAdapter == null) {
            mButtonAdapter = new RichExtViewHolder.ButtonItemViewAdapter(context);
        }
        return mButtonAdapter;
    }
}
