package im.huoban.widget.edittext;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the text at a length counted in display units: an ASCII character counts 1, any other
 * character (Chinese, full-width, emoji halves) counts 2. Input that would pass the cap is cut
 * at the last character that still fits.
 */
public class CharLengthInputFilter implements InputFilter {

    private final int maxLength;

    public CharLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The units left over once the replaced range of dest is taken out.
        int kept = getLength(dest, 0, dstart) + getLength(dest, dend, dest.length());
        int room = maxLength - kept;
        if (room <= 0) {
            return "";
        }
        if (getLength(source, start, end) <= room) {
            // Keeps the source as it is, spans included.
            return null;
        }
        int used = 0;
        int index = start;
        while (index < end) {
            int next = index + 1;
            // A surrogate pair is kept or dropped as a whole.
            if (Character.isHighSurrogate(source.charAt(index)) && next < end
                    && Character.isLowSurrogate(source.charAt(next))) {
                next++;
            }
            int units = getLength(source, index, next);
            if (used + units > room) {
                break;
            }
            used += units;
            index = next;
        }
        return source.subSequence(start, index);
    }

    /**
     * Length of text in the units this filter counts.
     */
    public int getLength(CharSequence text) {
        return text == null ? 0 : getLength(text, 0, text.length());
    }

    private static int getLength(CharSequence text, int start, int end) {
        int length = 0;
        for (int i = start; i < end; i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }
}
