/*
 * Renders a search result for a form message as a card with a title, a colored status line, an
 * optional description and a content block of grouped, numbered entries, with the search key
 * highlighted. setData takes one of two paths by body type. A form definition fills every view,
 * while a form-data change hides the title and description and shows the change itself. Both paths
 * build their text in a SpannableStringBuilder, layering color, bold, strike, underline and margin
 * spans, then pass it through SearchEmojiSpanUtils.searchFormat before setting it. Both paths also
 * set the visibility of every view they touch, so each call decides on its own what is shown.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import im.huoban.hbclient.model.message.Message;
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
import im.huoban.ui.form.view.FormActivity;
import im.huoban.utils.SearchEmojiSpanUtils;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageFormViewHolder extends SearchMessageBaseViewHolder{
    @BindView(R.id.tv_chat_form_title)
    SearchFormatTextView tvTitle;
    @BindView(R.id.tv_chat_form_state)
    SearchFormatTextView tvState;
    @BindView(R.id.view_line_title)
    View viewLineTitle;
    @BindView(R.id.tv_chat_form_description)
    SearchFormatTextView tvDescription;

    @BindView(R.id.tv_chat_form)
    TextView tvForm;
    @BindView(R.id.tv_chat_form_write)
    TextView tvFormWrite;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.ll_form_go_to_write)
    LinearLayout llGoToWrite;

    public SearchMessageFormViewHolder(View root) {
        super(root);
    }

    @Override
    public void setData(Message message, String searchKey) {
        super.setData(message, searchKey);
        MessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof FormBody) {
            setFormInfo((FormBody) messageBody, searchKey);
        } else {
            setFormDataInfo((FormDataBody) messageBody, searchKey);
        }
    }

    /**
     * The status line takes one of three shapes. A finished form shows a gray submission count. A
     * form whose limit equals LINE_COUNT_LIMIT shows all-yellow running or deadline text. Any
     * other limit shows a yellow head followed by a gray remaining count.
     */
    private void setFormInfo(FormBody f, String key) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(f.getTitle(), key, false);
        //设置结束时间提示文字
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (f.isFinish()) {
            // The finished count is maxCount minus remainderCount, e.g. a limit of 50 with 12 left
            // shows 38.
            s.append(String.format(ResourceUtils.getString(R.string.chat_form_end), f.getMaxCount() - f.getRemainderCount()));
            s.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (f.getMaxCount() == FormActivity.LINE_COUNT_LIMIT) {
            if (f.getEndTimestamp() == 0) {
                s.append(ResourceUtils.getString(R.string.chat_form_working));
            } else {
                // A non-zero end timestamp is formatted against the current time from TimeManager,
                // then a fixed deadline suffix is appended.
                s.append(DateUtils.getFormTime(f .getEndTimestamp(), TimeManager.getInstance().getCurrentTimestamp())).append("截止");
            }
            s.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.yellow_ffac29)), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            int yellowLength;
            if (f.getEndTimestamp() == 0) {
                s.append(String.format(ResourceUtils.getString(R.string.chat_form_working_surplus), f.getRemainderCount()));
                // Only the first three characters of the formatted string are yellow; the rest,
                // including the remaining count, is gray.
                yellowLength = 3;
            } else {
                String formTime = DateUtils.getFormTime(f.getEndTimestamp(), TimeManager.getInstance().getCurrentTimestamp());
                s.append(formTime).append("截止 | 剩余").append(String.valueOf(f.getRemainderCount()));
                // Yellow covers the formatted time plus the first two characters of the appended
                // suffix. For example, a 5-character time gives yellowLength 7, and everything
                // after it, including the count, turns gray.
                yellowLength = formTime.length() + 2;
            }
            s.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.yellow_ffac29)), 0, yellowLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), yellowLength, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvState.setVisibility(View.VISIBLE);
        tvState.setText(s, "", false);
        // The divider starts hidden and is shown again only when a description or content block
        // follows the title.
        viewLineTitle.setVisibility(View.GONE);
        //设置表单描述文字
        if (StringUtils.isEmpty(f.getDescription())) {
            tvDescription.setVisibility(View.GONE);
        } else {
            viewLineTitle.setVisibility(View.VISIBLE);
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(f.getDescription(), key, false);
        }

        //设置内容字段
        String prefix = f.getColumnContent();
        SpannableStringBuilder formContentBuilder = new SpannableStringBuilder();
        if (f.getGroupInfos() != null) {
            // needGroup ends up true only for manual grouping with at least one non-empty group,
            // and then every group is listed, even empty ones. Otherwise groups without entries
            // are skipped, e.g. automatic grouping with groups A (2 entries) and B (0) shows only
            // A.
            boolean needGroup = f.getGroupRule() == FormGroupRule.GroupRuleManual;
            if(needGroup){
                needGroup = false;
                for(FormGroupInfo item:f.getGroupInfos()){
                    if (!EmptyUtils.isEmpty(item.getDataInfos())){
                        needGroup = true;
                    }
                }
            }
            for (int i = 0; i < f.getGroupInfos().size(); i++) {
                FormGroupInfo formGroupInfo = f.getGroupInfos().get(i);
                if (EmptyUtils.isEmpty(formGroupInfo.getDataInfos())&&needGroup == false)
                    continue;
                if (!StringUtils.isEmpty(formGroupInfo.getFormGroupName())) {
                    // A group name that follows earlier content gets a newline and the extra top
                    // gap below; the first group name sits flush at the top.
                    boolean notFirstGroup = false;
                    if (formContentBuilder.length() > 0) {
                        formContentBuilder.append("\n");
                        notFirstGroup = true;
                    }
                    int start = formContentBuilder.length();
                    formContentBuilder.append(formGroupInfo.getFormGroupName());
                    int end = formContentBuilder.length();
                    formContentBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (notFirstGroup) {
                        // getDimension returns pixels, and the value is captured by the anonymous
                        // span below, so it is fixed at build time.
                        float dp10 = ResourceUtils.getDimension(R.dimen.normal_10);
                        // chooseHeight raises top/ascent by dp10 on the first line of the group
                        // name to open a gap above it, the same way on every layout pass.
                        formContentBuilder.setSpan(new LineHeightSpan() {
                            @Override
                            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                                if (((Spanned) text).getSpanStart(this) == start) {
                                    fm.top -= dp10;
                                    fm.ascent -= dp10;
                                }
                            }
                        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                // Each group's prefix starts on its own line unless it is the very first text in
                // the builder.
                if (formContentBuilder.length() > 0) {
                    formContentBuilder.append("\n");
                }
                int start = formContentBuilder.length();
                formContentBuilder.append(prefix);
                int end = formContentBuilder.length();
                formContentBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (!EmptyUtils.isEmpty(formGroupInfo.getDataInfos())) {
                    for (int j = 0; j < formGroupInfo.getDataInfos().size(); j++) {
                        FormDataInfo d = formGroupInfo.getDataInfos().get(j);
                        if (formContentBuilder.length() > 0) {
                            formContentBuilder.append("\n");
                        }
                        String preTag = String.valueOf(j + 1) + ". ";
                        // The hanging indent is the width of the fixed sample "8. " in tvContent's
                        // paint, used for every item whatever its number.
                        int preTagLength = (int) tvContent.getPaint().measureText("8. ");
                        formContentBuilder.append(preTag);
                        start = formContentBuilder.length();
                        formContentBuilder.append(d.getContent(f.getColumnItems()));
                        //换行后的内容与序号后的文字对齐
                        formContentBuilder.setSpan(new LeadingMarginSpan.Standard(0, preTagLength), start - preTag.length(), formContentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Only the entry whose id matches the form's highlight id is underlined,
                        // and the underline starts after its number tag.
                        if (f.getHighLightDataId() == d.getDataId()) {
                            formContentBuilder.setSpan(new UnderlineSpan(), start, formContentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        // With no groups, or none shown, the content view is hidden and the divider keeps whatever
        // the description step set.
        if (formContentBuilder.length() == 0) {
            tvContent.setVisibility(View.GONE);
        } else {
            // Search highlighting is applied last, after all style spans are in place.
            SearchEmojiSpanUtils.searchFormat(formContentBuilder, key);
            tvContent.setText(formContentBuilder);
            tvContent.setVisibility(View.VISIBLE);
            viewLineTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a change to form data. The message title goes in gray where the status usually sits,
     * followed by the gray column text and then the changed entries for delete or update actions.
     * Other action types show the column text alone.
     */
    private void setFormDataInfo(FormDataBody f, String key) {
        tvTitle.setVisibility(View.GONE);
        tvState.setVisibility(View.VISIBLE);
        tvState.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
        tvState.setText(f.getMessageTitle(), key, false);
        viewLineTitle.setVisibility(View.GONE);
        tvDescription.setVisibility(View.GONE);

        SpannableStringBuilder formDataContentBuilder = new SpannableStringBuilder();
        formDataContentBuilder.append(f.getColumnContent());
        formDataContentBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_999999)), 0, formDataContentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Deleted entries are listed one per line, then struck through in a darker gray.
        if (f.getActionType() == FormActionType.FormActionTypeDelete) {
            // The newline is added before start is taken, so the strike and darker gray cover only
            // the entries, not the column text.
            formDataContentBuilder.append("\n");
            int start = formDataContentBuilder.length();
            for (FormDataInfo d : f.getDataInfos()) {
                // Comparing against start rather than zero keeps a newline from landing before the
                // first deleted entry.
                if (formDataContentBuilder.length() > start) {
                    formDataContentBuilder.append("\n");
                }
                formDataContentBuilder.append(d.getContent(f.getColumnItems()));
            }
            formDataContentBuilder.setSpan(new StrikethroughSpan(), start, formDataContentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            formDataContentBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_666666)), start, formDataContentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (f.getActionType() == FormActionType.FormActionTypeUpdate) {
            formDataContentBuilder.append("\n");
            int start = formDataContentBuilder.length();
            // The previous content comes first, then an arrow on its own line, then only the first
            // new entry; further entries in getDataInfos are not shown.
            formDataContentBuilder.append(f.getOriginDataInfo().getContent(f.getColumnItems())).append("\n↓\n");
            if (f.getDataInfos().size() > 0) {
                formDataContentBuilder.append(f.getDataInfos().get(0).getContent(f.getColumnItems()));
            }
            // The old and new text are drawn darker than the gray column text above them.
            formDataContentBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray_111111)), start, formDataContentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Highlighting runs only when there is text, but the content view is shown either way.
        if (formDataContentBuilder.length() > 0) {
            SearchEmojiSpanUtils.searchFormat(formDataContentBuilder, key);
        }
        tvContent.setText(formDataContentBuilder);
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
