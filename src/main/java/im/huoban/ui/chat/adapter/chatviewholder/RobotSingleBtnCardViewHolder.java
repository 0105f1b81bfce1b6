/*
 * Shows a robot card message with a title, a time line, a body and a single button caption, all
 * read from a UrlWithButtonBody.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hblibrary.utils.DateUtils;

public class RobotSingleBtnCardViewHolder extends ChatViewHolder {
    @BindView(R.id.tv_json_single_btn_title)
    TextView mTvTitle;
    @BindView(R.id.tv_json_single_btn_subtitle)
    TextView mTvSubtitle;
    @BindView(R.id.tv_json_single_btn_content)
    TextView mTvContent;
    @BindView(R.id.tv_json_single_details)
    TextView mTvDetails;

    public RobotSingleBtnCardViewHolder(View itemView, boolean isLeft, boolean isServerSearchRecord, boolean isEditText) {
        super(itemView, isLeft, isServerSearchRecord, isEditText);
    }

    @Override
    void setMessageInfo() {
        // The cast assumes this holder is only bound to messages carrying a UrlWithButtonBody; any
        // other body type throws ClassCastException here.
        UrlWithButtonBody body = (UrlWithButtonBody)mMessage.getMessageBody();
        mTvTitle.setText(body.getTitle());
        // The subtitle is a time string built from the message timestamp, compared against the
        // client's current timestamp from TimeManager, with the flag passed as true.
        mTvSubtitle.setText(DateUtils.getRobotMessageTime(body.getTimestamp(), TimeManager.getInstance().getCurrentTimestamp(), true));
        mTvContent.setText(body.getBody());
        mTvDetails.setText(body.getButtonText());
    }
}
