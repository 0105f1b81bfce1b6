/*
 * Renders a form-related chat message in one list item. A FormBody becomes a title, a colored
 * status line, an optional description and a grouped, numbered list of rows. A FormDataBody
 * becomes a gray action title followed by the rows that were deleted or changed. setMessageInfo
 * picks one of the two renderers from the body's runtime type, then connects the debounced item
 * click and the "go to write" row to the chat delegate. Each renderer sets the visibility of the
 * title, status, divider, description and content views itself, so neither depends on what the
 * other left behind.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.FormActionType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.FormBody;
import im.huoban.hbclient.model.message.normal.FormDataBody;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;

public class FormViewHolder extends ChatViewHolder {

    @BindView(R.id.tv_chat_form_title)
    TextView tvTitle;
    /**
     * Status line; setFormInfo colors it with spans, while setFormDataInfo sets a plain text
     * color.
     */
    @BindView(R.id.tv_chat_form_state)
    TextView tvState;
    /**
     * Divider under the header; it is shown only when a description or list content follows it.
     */
    @BindView(R.id.view_line_title)
    View viewLineTitle;
    @BindView(R.id.tv_chat_form_description)
    TextView tvDescription;
    @BindView(R.id.tv_chat_form)
    TextView tvForm;
    @BindView(R.id.tv_chat_form_write)
    TextView tvFormWrite;
    /**
     * Receives the spannable text built by either renderer.
     */
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Row that asks the delegate to open the form for filling in.
     */
    @BindView(R.id.ll_form_go_to_write)
    LinearLayout llGoToWrite;

    public FormViewHolder(View itemView, boolean isSelf, boolean isGroup, boolean isPrivate) {
        super(itemView, isSelf, isGroup, isPrivate);
    }

    @Override
    public void setMessageInfo() {
        // Any body that is not a FormBody is cast to FormDataBody, so any other body type fails
        // here with a ClassCastException.
        MessageBody body = mMessage.getMessageBody();
        if (body instanceof FormBody) {
            setFormInfo((FormBody) body);
        } else {
            setFormDataInfo((FormDataBody) body);
        }
        mClickView.setOnClickListener(v -> {
            // Clicks that come within 1000 ms of the last accepted click are ignored; for example,
            // a tap at 5000 ms after one at 4400 ms is dropped. The time is stored before the
            // delegate check, so a click with no delegate still starts a new window.
            long current = SystemClock.elapsedRealtime();
            if (current - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (mChatDelegate == null) {
                return;
            }
            mChatDelegate.onChatItemClick(v, mMessage);
        });
        // Unlike the item click, this listener has no debounce.
        llGoToWrite.setOnClickListener(v -> {
            if (mChatDelegate != null) {
                mChatDelegate.onFormGoToWrite(mMessage);
            }
        });
    }

    /**
     * Builds the status, the description and the grouped row list for a form message; the divider
     * starts hidden and is turned back on if a description or any list content is added.
     */
    private void setFormInfo(FormBody body) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(body.getTitle());

        SpannableStringBuilder stateBuilder = new SpannableStringBuilder();
        // The status takes one of three shapes. A finished form shows the number filled (max minus
        // remaining, e.g. 20 − 5 = 15), all in gray. A max count of 500 shows the
        // chat_form_working text or a deadline, all in yellow. Any other count shows a deadline or
        // the working text together with the remaining count, with a yellow head and a gray tail.
        if (body.isFinish()) {
            int total = body.getMaxCount() - body.getRemainderCount();
            String text = String.format(ResourceUtils.getString(R.string.chat_form_end), total);
            stateBuilder.append(text);
            stateBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), 0, stateBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (body.getMaxCount() == 500) {
            //无限次数
            if (body.getEndTimestamp() == 0) {
                //无限时间
                stateBuilder.append(ResourceUtils.getString(R.string.chat_form_working));
            } else {
                String date = DateUtils.getFormTime(body.getEndTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
                stateBuilder.append(date).append("截止");
            }
            stateBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.yellow_ffac29)), 0, stateBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Marks where the yellow head ends and the gray tail begins.
            int length;
            if (body.getEndTimestamp() == 0) {
                String end = String.format(ResourceUtils.getString(R.string.chat_form_working_surplus), body.getRemainderCount());
                stateBuilder.append(end);
                // Without a deadline, the first three characters of the formatted
                // chat_form_working_surplus text are yellow and the rest is gray.
                length = 3;
            } else {
                String date = DateUtils.getFormTime(body.getEndTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
                stateBuilder.append(date).append("截止 | 剩余").append(String.valueOf(body.getRemainderCount()));
                // With a deadline, the date plus the two-character "截止" suffix is yellow; a
                // 5-character date gives length 7, so " | 剩余" and the count are gray.
                length = date.length() + 2;
            }

            stateBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.yellow_ffac29)), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stateBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), length, stateBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvState.setVisibility(View.VISIBLE);
        tvState.setText(stateBuilder);

        viewLineTitle.setVisibility(View.GONE);

        if (StringUtils.isEmpty(body.getDescription())) {
            tvDescription.setVisibility(View.GONE);
        } else {
            viewLineTitle.setVisibility(View.VISIBLE);
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(body.getDescription());
        }


        // The same column header text is repeated under every group that is shown.
        String columnContent = body.getColumnContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // With no group list at all, builder stays empty and the content view is hidden below.
        if (body.getGroupInfos() != null) {
            // Manual grouping keeps empty groups in the list, but only when at least one group has
            // rows. If every group is empty, it falls back to skipping them, so two empty manual
            // groups produce no content.
            boolean manual = body.getGroupRule() == FormGroupRule.GroupRuleManual;
            if (manual) {
                boolean isEmpty = true;
                for (FormGroupInfo groupInfo: body.getGroupInfos()) {
                    if (!EmptyUtils.isEmpty(groupInfo.getDataInfos())) {
                        isEmpty = false;
                    }
                }
                if (isEmpty) {
                    manual = false;
                }
            }
            // For each shown group the output is an optional bold group name, then the gray column
            // header, then rows numbered "1. ", "2. " and so on, each on its own line.
            for (int i = 0; i < body.getGroupInfos().size(); i++) {
                FormGroupInfo groupInfo = body.getGroupInfos().get(i);
                if (EmptyUtils.isEmpty(groupInfo.getDataInfos()) && !manual) {
                    continue;
                }

                if (!StringUtils.isEmpty(groupInfo.getFormGroupName())) {
                    boolean isAppend = false;
                    // isAppend is true only for names that follow earlier content, so the first
                    // group name gets no extra spacing above it.
                    if (builder.length() > 0) {
                        builder.append("\n");
                        isAppend = true;
                    }
                    int start = builder.length();
                    builder.append(groupInfo.getFormGroupName());
                    int end = builder.length();
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (isAppend) {
                        float dp10 = ResourceUtils.getDimension(R.dimen.normal_10);
                        // The first chooseHeight call lowers top and ascent by dp10, which gives
                        // the group name's line extra space above it. The next call adds dp10
                        // back, and later calls change nothing. The flags belong to this span
                        // instance, so each group name has its own pair.
                        builder.setSpan(new LineHeightSpan() {
                            boolean change = false;
                            boolean recover = false;

                            @Override
                            public void chooseHeight(CharSequence text, int start, int end, int lineTop, int lineBottom, Paint.FontMetricsInt fm) {
                                if (!change) {
                                    fm.top = (int) (fm.top - dp10);
                                    fm.ascent = (int) (fm.ascent - dp10);
                                    change = true;
                                } else if (!recover) {
                                    fm.top = (int) (fm.top + dp10);
                                    fm.ascent = (int) (fm.ascent + dp10);
                                    recover = true;
                                }
                            }
                        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }
                }

                if (builder.length() > 0) {
                    builder.append("\n");
                }
                int start = builder.length();
                builder.append(columnContent);
                int end = builder.length();
                builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                if (!EmptyUtils.isEmpty(groupInfo.getDataInfos())) {
                    // Wrapped lines of a row are indented by the width of "8. " so they line up
                    // under the row text rather than under its number; the first line gets no
                    // margin.
                    int indentation = (int) tvContent.getPaint().measureText("8. ");
                    for (int index = 0; index < groupInfo.getDataInfos().size(); index++) {
                        FormDataInfo info = groupInfo.getDataInfos().get(index);
                        if (builder.length() > 0) {
                            builder.append("\n");
                        }
                        String dataIndex = (index + 1) + ". ";
                        builder.append(dataIndex);
                        start = builder.length();
                        builder.append(info.getContent(body.getColumnItems()));
                        // The margin span starts at the number, so the whole row, number included,
                        // is treated as one indented paragraph.
                        builder.setSpan(new LeadingMarginSpan.Standard(0, indentation), start - dataIndex.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Only the row whose data id equals the highlight id is underlined, and
                        // only its text, not its number.
                        if (body.getHighLightDataId() == info.getDataId()) {
                            builder.setSpan(new UnderlineSpan(), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

        }

        // When nothing was listed, the content view is hidden; otherwise the divider is shown as
        // well.
        if (builder.length() == 0) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(builder);
            tvContent.setVisibility(View.VISIBLE);
            viewLineTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a record-change notice: no title, the message title as a gray status, and the column
     * header followed by the affected rows, depending on the action type.
     */
    private void setFormDataInfo(FormDataBody body) {
        tvTitle.setVisibility(View.GONE);

        tvState.setVisibility(View.VISIBLE);
        tvState.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
        tvState.setText(body.getMessageTitle());

        viewLineTitle.setVisibility(View.GONE);
        tvDescription.setVisibility(View.GONE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start;
        // The header is gray from index 0; for action types other than delete and update, it is
        // the only content.
        builder.append(body.getColumnContent());
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Deleted rows are listed one per line and shown struck through in a darker gray.
        if (body.getActionType() == FormActionType.FormActionTypeDelete) {
            // Example: a header "Name | Age" has 10 characters, so the newline sits at index 10
            // and start is 11; the strike and color spans run from 11 to the end.
            builder.append("\n");
            start = builder.length();

            for (int i = 0; i < body.getDataInfos().size(); i++) {
                FormDataInfo info = body.getDataInfos().get(i);
                if (i > 0) {
                    builder.append("\n");
                }
                builder.append(info.getContent(body.getColumnItems()));
            }

            builder.setSpan(new StrikethroughSpan(), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_666666)), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (body.getActionType() == FormActionType.FormActionTypeUpdate) {
            // An update shows the old row, an arrow line, then the new row, all under a single
            // color span; the origin row is read without a null check.
            builder.append("\n");
            start = builder.length();
            builder.append(body.getOriginDataInfo().getContent(body.getColumnItems()));
            builder.append("\n↓\n");

            // Only the first new row is shown, even when more are present.
            if (body.getDataInfos().size() > 0) {
                builder.append(body.getDataInfos().get(0).getContent(body.getColumnItems()));
            }

            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_111111)), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tvContent.setText(builder);
        tvContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(tvTitle);
        Theme.translateTextView(tvForm);
        Theme.translateTextView(tvFormWrite);
        Theme.translateTextView(tvState);
        Theme.translateTextView(tvDescription);
        Theme.translateTextView(tvContent);
    }
}
