/*
 * Shows an evaluation message: a title, one row per visible rating item with five clickable stars,
 * and a submit text. setMessageInfo rebuilds the rows from the body, reusing row views cached in
 * evaluationViewList. A star click writes the chosen score into the body and calls setMessageInfo
 * again, and tapping the submit text hands the message to the chat delegate. Once the body reports
 * finished, stars and submit stop reacting and the submit text turns gray.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.EvaluationBody;
import im.huoban.hbclient.model.normal.EvaluationItem;
import im.huoban.hbclient.model.other.VoteOptionDetail;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.chat.VoteOptionView;

import java.util.ArrayList;
import java.util.List;

public class EvaluationViewHolder extends ChatViewHolder implements VoteOptionView.OnVoteOptionClick {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_evaluation)
    LinearLayout layoutEvaluation;
    @BindView(R.id.tv_chat_evaluation)
    TextView tvChatEvaluation;

    /**
     * Each entry holds one row: index 0 is the row root, 1 its name TextView, and 2 to 6 the five
     * star ImageViews. Entries are created on demand and kept across binds.
     */
    private List<View[]> evaluationViewList = new ArrayList<>();

    public EvaluationViewHolder(View itemView, boolean isServerSearch, boolean isPin, boolean isNumber) {
        super(itemView, isServerSearch, isPin, isNumber);
        // Submitting is skipped when no delegate is set or the evaluation is already finished.
        tvChatEvaluation.setOnClickListener(v -> {
            if (mChatDelegate != null) {
                EvaluationBody body = (EvaluationBody) mMessage.getMessageBody();
                if (body.isFinish()) {
                    return;
                }
                mChatDelegate.onEvaluationPost(mMessage);
            }
        });
    }

    @Override
    public void setMessageInfo() {

        EvaluationBody body = (EvaluationBody) mMessage.getMessageBody();
        tvTitle.setText(body.getText());

        // Rows are detached first so cached row views can be added again, since a view that still
        // has a parent cannot be added a second time.
        layoutEvaluation.removeAllViews();

        for (int i = 0; i < body.getItems().size(); i++) {
            EvaluationItem item = body.getItems().get(i);
            if (item.isShow()) {
                View[] views;

                if (i < evaluationViewList.size()) {
                    views = evaluationViewList.get(i);
                } else {
                    View view = LayoutInflater.from(tvTitle.getContext()).inflate(R.layout.adapter_chat_evaluation_child_item, layoutEvaluation, false);
                    views = new View[7];
                    views[0] = view;
                    views[1] = view.findViewById(R.id.tv_type);
                    views[2] = view.findViewById(R.id.iv_score_1);
                    views[3] = view.findViewById(R.id.iv_score_2);
                    views[4] = view.findViewById(R.id.iv_score_3);
                    views[5] = view.findViewById(R.id.iv_score_4);
                    views[6] = view.findViewById(R.id.iv_score_5);
                    evaluationViewList.add(views);
                }

                layoutEvaluation.addView(views[0]);
                ((TextView) views[1]).setText(item.getName());
                for (int j = 2; j < views.length; j++) {
                    // Star j is lit when j < score + 2, so the first score stars are yellow: a
                    // score of 3 lights j = 2, 3 and 4 and leaves j = 5 and 6 gray.
                    int starRes = j < (item.getScore() + 2) ? R.drawable.icon_star_yellow : R.drawable.icon_star_gray;
                    ((ImageView) views[j]).setImageResource(starRes);
                    if (body.isFinish()) {
                        // Finished evaluations clear the star listeners, since a reused row may
                        // still hold one from an earlier bind.
                        views[j].setOnClickListener(null);
                    } else {
                        views[j].setTag(item);
                        // Each star carries its item and its star number j - 1, from 1 to 5, which
                        // the click listener uses as the new score.
                        views[j].setTag(R.id.tv_sign_tag, j - 1);
                        views[j].setOnClickListener(mImageClickListener);
                    }
                }
            }
        }
        if (body.isFinish()) {
            tvChatEvaluation.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
        } else {
            tvChatEvaluation.setTextColor(ResourceUtils.getColor(R.color.blue));
        }
    }

    private View.OnClickListener mImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EvaluationBody body = (EvaluationBody) mMessage.getMessageBody();
            if (body.isFinish()) {
                return;
            }
            // The first body item with the same type as the tagged item gets the new score.
            // Tapping the fourth star (j = 5, tag 4) sets a score of 4, and the full rebind
            // repaints every row.
            EvaluationItem item = (EvaluationItem) v.getTag();
            for (EvaluationItem bodyItem : body.getItems()) {
                if (bodyItem.getType() == item.getType()) {
                    bodyItem.setScore((int) v.getTag(R.id.tv_sign_tag));
                    setMessageInfo();
                    break;
                }
            }

        }
    };

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(tvTitle);
        Theme.translateTextView(tvChatEvaluation);
    }

    @Override
    public boolean selectOption(boolean isClear, int position) {
        return true;
    }

    @Override
    public void lookOptionDetail(VoteOptionDetail voteOptionDetail) {

    }

    @Override
    public void onMessageStatus(MessageEvent messageEvent) {
        super.onMessageStatus(messageEvent);
        // For event codes 21 and 0, and only in server-search mode, a message with the same id is
        // copied into this holder's message through copyMessage and then passed to setMessageData.
        if (21 == messageEvent.getEvent() || messageEvent.getEvent() == 0) {
            if (!mIsServerSearch) {
                return;
            }
            Object object = messageEvent.getObject();
            if (!(object instanceof Message)) {
                return;
            }

            Message newMessage = (Message) object;
            if (!mMessage.getMessageId().equals(newMessage.getMessageId())) {
                return;
            }

            mMessage.copyMessage(newMessage);

            setMessageData(mMessage);

        }
    }
}
