package im.huoban.widget.edittext;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Keeps line breaks out of a single-line value: the Enter key and pasted line breaks are
 * dropped. With a maximum, the text is also capped at that many characters.
 */
public class NoEntryInputFilter implements InputFilter {

    private final int maxLength;

    public NoEntryInputFilter() {
        this(Integer.MAX_VALUE);
    }

    public NoEntryInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean hasBreak = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c == '\n' || c == '\r') {
                hasBreak = true;
                break;
            }
        }
        CharSequence text = source.subSequence(start, end);
        if (hasBreak) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            for (int i = builder.length() - 1; i >= 0; i--) {
                char c = builder.charAt(i);
                if (c == '\n' || c == '\r') {
                    builder.delete(i, i + 1);
                }
            }
            text = builder;
        }
        int room = maxLength - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (text.length() > room) {
            int cut = room;
            // A surrogate pair is not split.
            if (Character.isHighSurrogate(text.charAt(cut - 1))) {
                cut--;
            }
            return text.subSequence(0, cut);
        }
        // Unchanged input passes as it is.
        return hasBreak ? text : null;
    }
}
