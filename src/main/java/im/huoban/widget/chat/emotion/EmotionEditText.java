/*
 * A chat input field that shows emotion codes as inline images and keeps @-mentions, tagged with a
 * user id, as whole units. Its one InputFilter sees every edit. A delete that touches a mention is
 * widened to the whole mention plus its trailing space by a callback posted 5 ms later. Text typed
 * or pasted over that range waits in insertStr and is inserted after that delete. Each edit is cut
 * to the length cap. Code that edits the text itself turns the checkDelete/checkAt flags off so
 * its edits skip mention handling. Key presses and text changes go to an OnEditTextListener.
 */
package im.huoban.widget.chat.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.TextInputListener;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditText extends CursorEditText implements View.OnKeyListener, TextWatcher {

    /**
     * Gets every text change, a delete key pressed with the caret at index 0, and enter key
     * presses; when it is null, enter falls through to default handling.
     */
    private OnEditTextListener clickListener;
    /**
     * Text waiting to be inserted once a posted delete has run. The filter's queueReplacement and
     * a paste over a selection set it; the posted runnables insert it and then clear it.
     */
    private String insertStr;

    public EmotionEditText(Context context) {
        super(context);
        initListener();
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    /**
     * The filter applies this cap to every edit and checkMaxLength checks against it. Until it is
     * set the cap is Integer.MAX_VALUE.
     */
    public void setMaxLength(int maxLength) {
        taskInputListener.setInputMaxLength(maxLength);
    }

    public void setEnterToSpace(boolean enterToSpace) {
        taskInputListener.setEnterToSpace(enterToSpace);
    }

    /**
     * setFilters replaces any filters set earlier, so the length cap lives only in
     * TaskInputListener and is set through setMaxLength.
     */
    private void initListener() {
        setOnKeyListener(this);
        addTextChangedListener(this);
        setFilters(new InputFilter[]{taskInputListener = new TaskInputListener(new OnAtDelete() {
            // Runs 5 ms later so the filter's own edit has been applied first. checkDelete is off
            // so this delete does not re-enter the mention logic. checkAt is off so queued text
            // equal to "@" does not fire onAtInput.
            @Override
            public void onAtDelete(final int start, final int end) {
                postDelayed(() -> {
                    taskInputListener.setCheckDelete(false);
                    Editable text = getText();
                    if (text == null)
                        return;
                    // end is clamped to the current length. If start is past it, the delete
                    // removes nothing.
                    int end1 = Math.min(end, text.length());
                    if (start <= end1)
                        getText().delete(start, end1);
                    else
                        getText().delete(start, start);
                    taskInputListener.setCheckAt(false);
                    if (!StringUtils.isEmpty(insertStr)) {
                        getEditableText().insert(start,
                                EmotionUtils.getInstance().filterEmotionItems(
                                        Editable.Factory.getInstance().newEditable(insertStr),
                                        getTextSize()));
                        insertStr = null;
                    }
                    taskInputListener.setCheckDelete(true);
                    taskInputListener.setCheckAt(true);
                }, 5);
            }

            // Called when an edit touches no mention. It only inserts queued paste text at start,
            // with emotion codes turned into images.
            @Override
            public void onDelete(final int start, final int end) {
                postDelayed(() -> {
                    taskInputListener.setCheckAt(false);
                    if (!StringUtils.isEmpty(insertStr)) {
                        getEditableText().insert(start,
                                EmotionUtils.getInstance().filterEmotionItems(
                                        Editable.Factory.getInstance().newEditable(insertStr),
                                        getTextSize()));
                        insertStr = null;
                    }
                    taskInputListener.setCheckAt(true);
                }, 5);
            }

        })});

    }

    private TaskInputListener taskInputListener;


    public void setInputListener(TextInputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Told when a lone "@" is typed while checkAt is on.
     */
    private TextInputListener inputListener;

    /**
     * Both flags are off while the whole text is replaced, so the replacement is not handled as a
     * mention delete or an "@" input. The null check covers TextView's constructor, which calls
     * setText before initListener has assigned the filter.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (taskInputListener != null) {
            taskInputListener.setCheckDelete(false);
            taskInputListener.setCheckAt(false);
        }
        super.setText(text, type);
        if (taskInputListener != null) {
            taskInputListener.setCheckDelete(true);
            taskInputListener.setCheckAt(true);
        }
    }

    /**
     * Asks for the soft keyboard on each touch-down, then leaves the event to the superclass.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.showSoftInput(this);
        }
        return super.onTouch(v, event);
    }

    /**
     * Handles both paste menu items itself so that emotion codes in the clipboard text become
     * images. If the clipboard is empty it falls back to the default paste.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            CharSequence charSequence = ClipboardUtils.getText();
            int selectionStart = Math.max(getSelectionStart(), 0);
            Editable text = getText();
            if (text == null)
                return super.onTextContextMenuItem(id);
            int selectionEnd = Math.min(getSelectionEnd(), text.length());
            // Deleting the selection runs the filter, which posts onDelete or onAtDelete.
            // insertStr is set right after, before that runnable fires 5 ms later, so the runnable
            // inserts the pasted text at the old selection start.
            if (selectionStart != selectionEnd) {
                text.delete(selectionStart, selectionEnd);
                if (charSequence != null && charSequence.length() > 0) {
                    insertStr = charSequence.toString();
                    return true;
                }
            } else {
                // With no selection the text is inserted at once. The insert still passes the
                // filter, so the length cap can cut it.
                insertStr = null;
                if (charSequence != null && charSequence.length() > 0) {
                    String s = charSequence.toString();
                    getEditableText().insert(selectionStart,
                            EmotionUtils.getInstance().filterEmotionItems(
                                    Editable.Factory.getInstance().newEditable(s),
                                    getTextSize()));
                    return true;
                }
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Inserts the emotion code at the selection end, wearing a CenterImageSpan when a drawable
     * exists and as plain text when it does not. The caret then moves past the code.
     */
    public void addEmotion(String emotion) {
        Drawable d = EmotionUtils.getInstance().getEmotionDrawable(emotion, getTextSize());
        int selectionStart = getSelectionEnd();
        Editable ed = getText();
        if (ed == null)
            return;
        if (d != null) {
            SpannableString spanString = new SpannableString(emotion);
            spanString.setSpan(new CenterImageSpan(d), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ed.insert(selectionStart, spanString);
        } else {
            ed.insert(selectionStart, emotion);
        }
        setSelection(Math.min(selectionStart + emotion.length(), ed.length()));
    }


    public void setListener(OnEditTextListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returning true consumes the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete at index 0 with no selection is consumed whether or not a listener is set;
            // the callback fires only on key-down.
            if (selectionStart == selectionEnd && selectionEnd == 0) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && clickListener != null) {
                    clickListener.onFirstDeleteKeyClick();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (clickListener != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    clickListener.onEnterKeyClick(this);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Passes the whole current text, not just the changed part.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clickListener != null) {
            clickListener.onTextChange(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    public void addAtSpan(final String userName, final int userId, final boolean addAtSign) {
        if (checkMaxLength(userName))
            return;
        Editable text = getText();
        if (text == null)
            return;
        StringBuilder s = new StringBuilder();
        int selectionStart = getSelectionEnd();
        if (!addAtSign) {
            text.delete(selectionStart - 1, selectionStart);
            selectionStart--;
            s.append("@");
        }
        s.append(userName);
        AtTextSpan atTextSpan = new AtTextSpan(getCurrentTextColor(), s.toString(), userId);
        SpannableString spString = new SpannableString(s);
        spString.setSpan(atTextSpan, 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.insert(selectionStart, spString);
        // The filter treats this separator as part of the mention when deleting.
        text.insert(s.length() + selectionStart, String.valueOf('\u2005'));
        setSelection(Math.min(selectionStart + s.length() + 1, text.length()));
    }

    /**
     * Same steps as addAtSpan, but the mention text is colored R.color.blue instead of the current
     * text color.
     */
    public void addBlueAtSpan(final String userName, final int userId, final boolean addHum) {
        if (checkMaxLength(userName))
            return;
        StringBuilder s = new StringBuilder();
        Editable text = getText();
        if (text == null)
            return;
        int selectionStart = getSelectionEnd();
        if (!addHum) {
            text.delete(selectionStart - 1, selectionStart);
            selectionStart--;
            s.append("@");
        }
        s.append(userName);
        AtTextSpan atTextSpan = new AtTextSpan(getResources().getColor(R.color.blue), s.toString(), userId);
        SpannableString spString = new SpannableString(s);
        spString.setSpan(atTextSpan, 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.insert(selectionStart, spString);
        text.insert(s.length() + selectionStart, String.valueOf('\u2005'));
        setSelection(Math.min(selectionStart + s.length() + 1, text.length()));
    }

    /**
     * Counts only the name's length, not the "@" or the separator added after it.
     */
    public boolean checkMaxLength(String userName) {
        Editable text = getText();
        if (text != null && (text.length() + userName.length()) >
                taskInputListener.getInputMaxLength()) {
            AppToast.toastMsg(HttpError.TextLengthOverload.getErrorInfo());
            return true;
        }
        return false;
    }

    /**
     * Puts a mention span back over text already at aid's range, for example one from
     * getAtUserIds. checkDelete is off because replace goes through the filter, which would
     * otherwise treat it as deleting the mention.
     */
    public void addAtSpan(AtId aid) {
        Editable text = getText();
        if (text != null && aid.getStart() >= 0 && aid.getEnd() <= text.length()
                && aid.getStart() <= aid.getEnd()) {
            SpannableString spString = new SpannableString(text.subSequence(
                    aid.getStart(), aid.getEnd()));
            AtTextSpan atTextSpan = new AtTextSpan(getCurrentTextColor(), spString.toString(), aid.getUserId());
            spString.setSpan(atTextSpan, 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            taskInputListener.setCheckDelete(false);
            text.replace(aid.getStart(), aid.getEnd(), spString);
            taskInputListener.setCheckDelete(true);
        }
    }

    /**
     * Same as addAtSpan(AtId) but with the blue color.
     */
    public void addBlueAtSpan(AtId aid) {
        Editable text = getText();
        if (text != null && aid.getStart() >= 0 && aid.getEnd() <= text.length()
                && aid.getStart() <= aid.getEnd()) {
            SpannableString spString = new SpannableString(text.subSequence(
                    aid.getStart(), aid.getEnd()));
            AtTextSpan atTextSpan = new AtTextSpan(getResources().getColor(R.color.blue), spString.toString(), aid.getUserId());
            spString.setSpan(atTextSpan, 0, spString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            taskInputListener.setCheckDelete(false);
            text.replace(aid.getStart(), aid.getEnd(), spString);
            taskInputListener.setCheckDelete(true);
        }
    }

    public String getTrimText() {
        Editable text = getText();
        if (text == null)
            return "";
        return StringUtils.stringTrim(text.toString());
    }

    /**
     * @param excludeTrim 是否排除参数前导空格
     */
    public List<AtId> getAtUserIds(boolean excludeTrim) {
        // When excludeTrim is set, positions are shifted by where the trimmed text starts.
        // Example: if the trimmed text is found at index 2, a span at 2..6 is reported as 0..4.
        Editable text = getText();
        if (text == null)
            return null;

        int offset = 0;
        if (excludeTrim) {
            String trimText = text.toString();
            int markStart = trimText.indexOf(getTrimText());
            if (markStart >= 0) {
                offset += markStart;
            }
        }

        AtTextSpan[] atTextSpans = text.getSpans(0, text.length(), AtTextSpan.class);
        List<AtId> atUserIds = new ArrayList<AtId>();
        for (AtTextSpan spans : atTextSpans) {
            int spanStart = text.getSpanStart(spans);
            int spanEnd = text.getSpanEnd(spans);
            // A span whose text was edited so that it no longer matches its showText is left out.
            if (text.toString().substring(spanStart, spanEnd).equals(spans.getShowText())) {
                atUserIds.add(new AtId(spans.getUserId(), spanStart - offset, spanEnd - offset));
            }
        }
        // Gives null, not an empty list, when no mention survives.
        return atUserIds.size() == 0 ? null : atUserIds;
    }

    /**
     * Only stored; the filter does not read it.
     */
    public void setTaskId(int taskId) {
        taskInputListener.setTaskId(taskId);
    }

    public void setCheckAt(boolean checkAt) {
        taskInputListener.setCheckAt(checkAt);
    }

    /**
     * Returns 0 if called before the filter exists.
     */
    public int getTaskId() {
        if (taskInputListener != null) {
            return taskInputListener.getTaskId();
        }
        return 0;
    }

    /**
     * The input filter behind the mention handling and the length cap. Its flags let callers
     * switch each check off around their own edits.
     */
    private class TaskInputListener implements InputFilter {
        private final EmotionEditText.OnAtDelete onAtDelete;
        private int inputMaxLength = Integer.MAX_VALUE;

        public TaskInputListener(EmotionEditText.OnAtDelete onAtDelete) {
            this.onAtDelete = onAtDelete;
        }


        public void setInputMaxLength(int inputMaxLength) {
            this.inputMaxLength = inputMaxLength;
        }

        public int getInputMaxLength() {
            return inputMaxLength;
        }

        private int taskId;

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getTaskId() {
            return taskId;
        }

        /**
         * When false, a lone "@" does not notify inputListener.
         */
        private boolean checkAt = true;

        public void setCheckAt(boolean checkAt) {
            this.checkAt = checkAt;
        }

        /**
         * When false, deletes skip all mention handling, including the onDelete callback.
         */
        private boolean checkDelete = true;

        public void setCheckDelete(boolean checkDelete) {
            this.checkDelete = checkDelete;
        }

        /**
         * Keeps the incoming text in insertStr and returns "" so none of it goes in now. With no
         * incoming text (a plain delete) it returns null, so the delete goes through unchanged.
         */
        private CharSequence queueReplacement(CharSequence source, int start, int end) {
            if (end > start) {
                insertStr = source.subSequence(start, end).toString();
                return "";
            }
            return null;
        }

        /**
         * Works in two stages. A delete or replace over a mention posts a callback and returns
         * early. Every other edit passes the length cap, and the "@" and newline handling runs
         * when the cap is not exceeded.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dstart != dend) {
                if (dest instanceof Editable && checkDelete) {
                    int deleteCount = dend - dstart;
                    Editable text = (Editable) dest;
                    int length = text.length();
                    AtTextSpan[] atTextSpans = text.getSpans(0, length, AtTextSpan.class);
                    if (atTextSpans != null && atTextSpans.length > 0) {
                        if (dstart > 0 && deleteCount == 1) {
                            char cStart = text.charAt(dstart);
                            for (AtTextSpan spans : atTextSpans) {
                                int spanStart = text.getSpanStart(spans);
                                int spanEnd = text.getSpanEnd(spans);
                                if (dstart >= spanStart && dstart < spanEnd) {
                                    if (text.length() > spanEnd) {
                                        char charAt = text.charAt(spanEnd);
                                        // 是否是普通短空格或者长空格
                                        if (charAt == ' ' ||
                                                charAt == '\u2005') {
                                            spanEnd += 1;
                                        }
                                    }
                                    // One is subtracted because the filter still lets this
                                    // character's deletion go through.
                                    onAtDelete.onAtDelete(spanStart, spanEnd - 1);
                                    return queueReplacement(source, start, end);
                                } else if ((cStart == ' ' || cStart == '\u2005') &&
                                        dstart == spanEnd) {
                                    onAtDelete.onAtDelete(spanStart, dend - 1);
                                    return queueReplacement(source, start, end);
                                }
                            }
                        } else if (dstart != dend - 1) {
                            // Multi-character deletes. A one-character delete at index 0 matches
                            // neither branch and goes straight to onDelete.
                            int start1 = dstart;
                            int end1 = dend;
                            // start1 moves back to a mention's start if the delete begins inside
                            // it, or at its end before a space. end1 moves forward to a mention's
                            // end, plus its space, if the delete ends inside it.
                            for (AtTextSpan spans : atTextSpans) {
                                int spanStart = text.getSpanStart(spans);
                                int spanEnd = text.getSpanEnd(spans);
                                if (dstart >= spanStart && dstart < spanEnd) {
                                    start1 = spanStart;
                                } else if (dstart == spanEnd) {
                                    char charAt = text.charAt(spanEnd);
                                    if (charAt == ' ' ||
                                            charAt == '\u2005') {
                                        start1 = spanStart;
                                    }
                                }
                                if (dend > spanStart && dend <= spanEnd) {
                                    if (spanEnd < text.length()) {
                                        char charAt = text.charAt(spanEnd);
                                        if (charAt == ' ' ||
                                                charAt == '\u2005') {
                                            spanEnd += 1;
                                        }
                                    }
                                    end1 = spanEnd;
                                }
                            }
                            if (start1 != dstart || end1 != dend) {
                                onAtDelete.onAtDelete(start1, end1 - deleteCount);
                                return queueReplacement(source, start, end);
                            }
                        }
                    }
                    onAtDelete.onDelete(dstart, dend);

                }
            }
            // Number of incoming characters that still fit. Example: cap 10, length 8, no
            // selection, pasting "abcde": keep is 2, so "ab" is returned.
            int keep = inputMaxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                AppToast.toastMsg(HttpError.TextLengthOverload.getErrorInfo());
                return "";
            } else if (keep >= end - start) {
                String s = source.toString();
                // Only a source of exactly "@" counts. A paste that contains "@" does not.
                if (s.equalsIgnoreCase("@") && checkAt) {
                    if (inputListener != null)
                        inputListener.onAtInput();
                } else if (enterToSpace) {//仅对带有回车的字符串操作，避免stringReplace
                    if (s.contains("\n") || s.contains("\r") || s.contains("\r\n")) {
                        return s.replaceAll("\n", " ").replaceAll("\r", " ");
                    }
                }
                return null;
            } else {
                // keep becomes an end index into source. If the cut would split a surrogate pair,
                // it moves back one, and returns "" when nothing is left.
                keep += start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                AppToast.toastMsg(HttpError.TextLengthOverload.getErrorInfo());
                if (enterToSpace) {
                    return source.subSequence(start, keep).toString().replaceAll("\n", " ").replaceAll("\r", " ");
                }
                return source.subSequence(start, keep);
            }
        }

        public void setEnterToSpace(boolean enterToSpace) {
            this.enterToSpace = enterToSpace;
        }

        /**
         * On by default, so newlines become spaces.
         */
        private boolean enterToSpace = true;
    }

    /**
     * Positions refer to the text after the filter's own edit has been applied.
     */
    public interface OnAtDelete {
        void onAtDelete(int start, int end);

        void onDelete(int start, int end);
    }


    /**
     * at文本类
     */
    public static class AtTextSpan extends ForegroundColorSpan {
        /**
         * showText is the mention text at the time the span is made; getAtUserIds compares it with
         * the current text.
         */
        private final String showText;
        private final int userId;

        public AtTextSpan(int color, String showText, int userId) {
            super(color);
            this.showText = showText;
            this.userId = userId;
        }

        private String getShowText() {
            return showText;
        }

        private int getUserId() {
            return userId;
        }
    }

    /**
     * Callbacks for text changes, delete at the start of the text, and enter.
     */
    public interface OnEditTextListener {
        void onTextChange(String input);

        void onFirstDeleteKeyClick();

        void onEnterKeyClick(EmotionEditText editText);
    }
}
