/*
 * Builds display text for a message or search result that must fit a given width and number of
 * lines. Without a query, the text may first get emoji image spans and link spans, and is then cut
 * at the last allowed line with a trailing ellipsis. With a query, three layout searches are tried
 * in turn to keep the match visible: cut the end, then drop the beginning, then show a window
 * around the match with ellipses on both sides. Each search returns a SearchSpannable holding the
 * shown text and its start and end offsets in the source, and matchSearch uses these to colour the
 * matches. All measurements use the caller's TextPaint and width, so results depend on that font.
 */
package im.huoban.utils;

import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import im.huoban.R;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchEmojiSpanUtils {

    /**
     * Characters of context wanted before a match: a start cut is rejected if it would leave fewer
     * than this, and the middle window begins this many characters before the match.
     */
    private static final int FRONT_NORMAL_COUNT = 5;
    public static final String ELLIPSIS_STRING = "…";

    public static SpannableStringBuilder getText(String text, TextPaint textPaint, int width, String query, int maxLines, boolean emoji, LinkUtils.OnLinkClickListener onLinkClickListener) {
        // Emoji images and link spans are added only when there is no query; a search result stays
        // plain text with highlighted matches.
        if (emoji && StringUtils.isEmpty(query)) {
            SpannableStringBuilder builder = matchEmoji(text, textPaint.getTextSize());
            LinkUtils.addSpanLink(builder, onLinkClickListener, R.color.blue);
            return getTextEnd(builder, textPaint, width, maxLines);
        } else if (StringUtils.isEmpty(query)) {
            return getTextEnd(new SpannableStringBuilder(text), textPaint, width, maxLines);
        } else {
            // Tried in order until one gives a result; getSearchEnd always succeeds when the query
            // is absent from the text, because indexOf then gives -1, and getSearchMiddle never
            // returns null.
            SearchSpannable spannable = getSearchEnd(text, textPaint, width, maxLines, query);
            if (spannable == null) {
                spannable = getSearchStart(text, textPaint, width, maxLines, query);
            }
            if (spannable == null) {
                spannable = getSearchMiddle(text, textPaint, width, maxLines, query);
            }

            return matchSearch(text, spannable, query);
        }
    }

    /**
     * Colours every non-overlapping, case-insensitive occurrence of query in place; after a match
     * at 3 of length 2, the next search starts at 5.
     */
    public static void searchFormat(SpannableStringBuilder spannableStringBuilder, String query) {
        if (StringUtils.isEmpty(query)) return;
        final int queryLength = query.length();
        int index = 0;
        for (; ; ) {
            int queryIndex = spannableStringBuilder.toString().toLowerCase().indexOf(query.toLowerCase(), index);
            if (queryIndex < 0) {
                break;
            }
            index = queryIndex + queryLength;
            spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtils.getApp().getResources().getColor(R.color.blue)), queryIndex, index, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns the text unchanged when it fits in maxLines. Otherwise it keeps the text up to line
     * maxLines - 1 and shortens that line one character at a time until the line plus the ellipsis
     * fits width, so maxLines must be at least 1.
     */
    private static SpannableStringBuilder getTextEnd(SpannableStringBuilder text, TextPaint textPaint, int width, int maxLines) {
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0F, 0F, false);

        if (staticLayout.getLineCount() > maxLines) {
            int workIndex = maxLines - 1;
            int workStart = staticLayout.getLineStart(workIndex);
            int workEnd = staticLayout.getLineEnd(workIndex);

            int index = -1;
            float wl = textPaint.measureText(ELLIPSIS_STRING);

            do {
                index++;
                CharSequence cs = text.subSequence(workStart, workEnd - index);
                float w = textPaint.measureText(cs, 0, cs.length());

                if (w + wl <= width) {
                    break;
                }
            } while (true);

            // The subsequence keeps the spans, such as emoji and links, that fall in the kept
            // range; trailing whitespace is then dropped so the ellipsis follows visible text.
            text = ((SpannableStringBuilder) text.subSequence(0, workEnd - index));
            int end = trimEnd(text);
            if (end < text.length()) {
                text = (SpannableStringBuilder) text.subSequence(0, end);
            }
            text.append(ELLIPSIS_STRING);
        }
        return text;
    }

    /**
     * Keeps the beginning of the text. It drops characters from the end until the layout has at
     * most maxLines lines, then, if anything was dropped, shortens the last line to make room for
     * the ellipsis. It returns null when the match is cut off, unless the match starts within the
     * first FRONT_NORMAL_COUNT characters or nothing was cut.
     */
    private static SearchSpannable getSearchEnd(String sourceText, TextPaint textPaint, int width, int maxLines, String query) {
        int queryStart = sourceText.toLowerCase().indexOf(query.toLowerCase());
        int sourceLength = sourceText.length();

        int index = -1;
        String str;
        int end;
        StaticLayout staticLayout;
        do {
            // Each pass builds a new layout, so the cost grows with the number of characters that
            // must go.
            end = sourceLength - ++index;
            str = sourceText.substring(0, end);

            staticLayout = new StaticLayout(str, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0F, 0F, false);

        } while (staticLayout.getLineCount() > maxLines);

        if (index > 0) {
            float wl = textPaint.measureText(ELLIPSIS_STRING);

            int workIndex = maxLines - 1;
            int workStart = staticLayout.getLineStart(workIndex);
            int workEnd = staticLayout.getLineEnd(workIndex);
            // end starts one past the line end because the loop decrements before measuring, so
            // the first try measures the whole last line.
            end = workEnd + 1;

            do {
                end--;
                String cs = sourceText.substring(workStart, end);
                float w = textPaint.measureText(cs);

                // The end <= workStart bound stops the loop on a line too narrow even for the
                // ellipsis alone.
                if (w + wl <= width || end <= workStart) {
                    break;
                }
            } while (true);

            str = str.substring(0, end);
            int newTrimEnd = trimEnd(str);
            if (newTrimEnd < str.length()) {
                // end shrinks along with the trimmed string, so it stays the source offset just
                // past the last shown character.
                int trimEnd = str.length() - newTrimEnd;
                end -= trimEnd;
                str = str.substring(0, newTrimEnd);
            }
            str += ELLIPSIS_STRING;
        }

        // Example: queryStart 40, query length 3, end 30; the match at 40 to 43 is cut off and 40
        // is above 5, so null hands over to getSearchStart.
        if (end > queryStart + query.length()
                || queryStart <= FRONT_NORMAL_COUNT
                || end == sourceLength) {
            return new SearchSpannable(0, end, str);
        }
        return null;
    }

    /**
     * Keeps the end of the text. It drops leading characters until the rest fits maxLines, then
     * skips more characters of the first line until that line plus a leading ellipsis fits width.
     * Leading whitespace is trimmed after the cut so the ellipsis touches visible text.
     */
    private static SearchSpannable getSearchStart(String sourceText, TextPaint textPaint, int width, int maxLines, String query) {
        int queryStart = sourceText.toLowerCase().indexOf(query.toLowerCase());
        int sourceLength = sourceText.length();

        int index = -1;
        String str;
        int start;
        StaticLayout staticLayout;
        do {
            start = ++index;
            str = sourceText.substring(start, sourceLength);

            staticLayout = new StaticLayout(str, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0F, 0F, false);

        } while (staticLayout.getLineCount() > maxLines);

        if (start > 0) {
            float wl = textPaint.measureText(ELLIPSIS_STRING);

            // workStart is an index into str, set one below the first line's start so the first
            // pass measures the whole line; adding it to start turns it into a source offset.
            int workStart = staticLayout.getLineStart(0) - 1;
            int workEnd = staticLayout.getLineEnd(0);

            do {
                workStart++;
                String cs = str.substring(workStart, workEnd);
                float w = textPaint.measureText(cs);

                if (w + wl <= width || workStart >= workEnd) {
                    break;
                }

            } while (true);

            start += workStart;
            str = sourceText.substring(start, sourceLength);
            int trimStart = trimStart(str);
            if (trimStart > 0) {
                start += trimStart;
                str = str.substring(trimStart);
            }

            str = ELLIPSIS_STRING + str;
        }

        // A cut start must leave at least FRONT_NORMAL_COUNT characters before the match: start 10
        // is accepted for queryStart 15 but gives null for 14.
        if (start + FRONT_NORMAL_COUNT > queryStart && start != 0) {
            return null;
        } else {
            return new SearchSpannable(start, sourceLength, str);
        }
    }

    /**
     * Shows a window around the match when neither an end cut nor a start cut works. It always
     * returns a result, whose start, end and text describe the chosen slice.
     */
    private static SearchSpannable getSearchMiddle(String sourceText, TextPaint textPaint, int width, int maxLines, String query) {
        int queryStart = sourceText.toLowerCase().indexOf(query.toLowerCase());
        int sourceLength = sourceText.length();

        // Aims to keep FRONT_NORMAL_COUNT characters before the match: queryStart 20 gives a first
        // start of 15, and queryStart 3 gives 0.
        int start = queryStart > FRONT_NORMAL_COUNT ? queryStart - FRONT_NORMAL_COUNT : 0;
        start--;
        String str;
        int end;
        DynamicLayout dynamicLayout;
        do {
            start++;
            str = sourceText.substring(start, sourceLength);

            // The loop moves start forward until the match begins on the first laid-out line of
            // the remainder, or until start passes the match.
            dynamicLayout = new DynamicLayout(str, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0F, 0F, true);
        } while (queryStart >= start + dynamicLayout.getLineEnd(0) && start <= queryStart);

        float wl = textPaint.measureText(ELLIPSIS_STRING);

        int workStart;
        int workEnd;
        int startEllipsisIndex = -1;
        int selfLength = -1;
        // When text before the window is hidden, selfLength counts the fewest leading characters
        // whose width reaches the ellipsis width; these are later replaced by the leading ellipsis
        // so the first line does not grow.
        if (start > 0) {
            do {
                ++selfLength;
                String selfStr = str.substring(0, selfLength);
                float w = textPaint.measureText(selfStr);

                if (w >= wl || selfLength >= str.length()) {
                    startEllipsisIndex = selfLength;
                    break;
                }
            } while (true);
        }

        // workStart and workEnd are offsets in str, so end = start + workEnd turns the end of the
        // last allowed line back into a source offset.
        int workIndex = maxLines - 1;
        workStart = dynamicLayout.getLineStart(workIndex);
        workEnd = dynamicLayout.getLineEnd(workIndex);

        end = start + workEnd;
        int endEllipsisIndex = -1;
        // The last line is shortened for a trailing ellipsis only when text remains after it, and
        // end drops by the same count.
        if (end < sourceLength) {
            int tempLength = -1;

            do {
                tempLength++;
                String cs = str.substring(workStart, workEnd - tempLength);

                float w = textPaint.measureText(cs);

                if (w + wl <= width || workEnd - tempLength <= workStart) {
                    break;
                }

            } while (true);

            end -= tempLength;
            endEllipsisIndex = workEnd - tempLength;
        }

        // There are four outcomes: ellipses on both sides, at the front only, at the back only, or
        // none, in which case str is the whole remainder from start.
        if (startEllipsisIndex >= 0 && endEllipsisIndex >= 0) {
            str = str.substring(startEllipsisIndex, endEllipsisIndex);
            // start moves past the characters the leading ellipsis replaces, so it stays a source
            // offset.
            start += startEllipsisIndex;

            int trimStart = trimStart(str);
            if (trimStart > 0) {
                start += trimStart;
                str = str.substring(trimStart);
            }
            //去除后面部分的空格
            int newTrimEnd = trimEnd(str);
            if (newTrimEnd < str.length()) {
                int trimEnd = str.length() - newTrimEnd;
                end -= trimEnd;
                str = str.substring(0, newTrimEnd);
            }
            str = ELLIPSIS_STRING + str + ELLIPSIS_STRING;
        } else if (startEllipsisIndex >= 0) {
            str = str.substring(startEllipsisIndex);
            start += startEllipsisIndex;

            int trimStart = trimStart(str);
            if (trimStart > 0) {
                start += trimStart;
                str = str.substring(trimStart);
            }
            str = ELLIPSIS_STRING + str;
        } else if (endEllipsisIndex >= 0) {
            str = str.substring(0, endEllipsisIndex);

            int newTrimEnd = trimEnd(str);
            if (newTrimEnd < str.length()) {
                int trimEnd = str.length() - newTrimEnd;
                end -= trimEnd;
                str = str.substring(0, newTrimEnd);
            }
            str += ELLIPSIS_STRING;
        }

        return new SearchSpannable(start, end, str);
    }

    /**
     * Puts an image span over each bracketed token such as "[abc]" when EmojiManager knows it and
     * a drawable loads; any other token stays plain text. The span covers the token, so the
     * underlying string is unchanged.
     */
    private static SpannableStringBuilder matchEmoji(String source, float textSize) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);

        String regex = "\\[[^\\]]+\\]";
        Pattern tag_pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = tag_pattern.matcher(source);

        while (matcher.find()) {
            String code = matcher.group();
            Emoji.EmotionItem eItem = EmojiManager.getInstance().getItemWithRegular(code);
            if (eItem == null) {
                continue;
            }
            CenterImageSpan imageSpan = getCenterImageSpan(textSize, eItem);
            if (imageSpan == null) {
                continue;
            }

            spannableStringBuilder.setSpan(imageSpan, matcher.start(), matcher.end(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    private static CenterImageSpan getCenterImageSpan(float textSize, Emoji.EmotionItem eItem) {
        // The icon side is the text size in dp times 1.175, truncated, so 14dp gives 16dp, which
        // is converted back to pixels; the bounds then add 10 pixels.
        int emojiWidth = (int) (ConvertUtils.px2dp(textSize) * 1.175);
        emojiWidth = ConvertUtils.dp2px(emojiWidth);

        Drawable drawable;
        // A resourceId of 0 selects a file path instead of a packaged drawable; either source may
        // yield null, and then no span is added.
        if (eItem.resourceId == 0) {
            drawable = Drawable.createFromPath(eItem.getFilePath());
        } else {
            drawable = AppUtils.getApp().getResources().getDrawable(eItem.resourceId);
        }

        if (drawable == null) {
            return null;
        }

        drawable.setBounds(0, 0, emojiWidth + 10, emojiWidth + 10);

        return new CenterImageSpan(drawable);
    }

    /**
     * Colours query matches inside the shown text. Matching runs on the whole source after
     * full-width to half-width conversion, so match offsets are source offsets; those overlapping
     * the kept range are clamped to it and shifted into the shown text.
     */
    private static SpannableStringBuilder matchSearch(String sourceOrg, SearchSpannable spannable, String query) {
        String source = StringUtils.fullToHalf(sourceOrg);

        String startEndStr = spannable.getText();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(startEndStr);

        if (query == null || query.length() == 0) {
            return spannableStringBuilder;
        }
        // When the shown text equals the converted source nothing was cut, so no clamping is
        // needed.
        boolean isSameStr = source.equals(startEndStr);

        String halfQuery = StringUtils.fullToHalf(query);
        String newSource = source;
        //将输入的关键字转成正则
        String regex = StringUtils.patternToNormalText(halfQuery);

        // The query is turned into a pattern by patternToNormalText and matched ignoring case,
        // including non-ASCII letters.
        Pattern pattern = Pattern.compile(regex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
//        正则需要匹配全文，防止找不到 tmpStartIndex 的位置
//        而 Spannable 设置正确的值需要保持和 source 一致
        Matcher matcher = pattern.matcher(newSource);

        int start = spannable.getStart();
        int end = spannable.getEnd();
        while (matcher.find()) {
            int tmpStartIndex = matcher.start();
            int tmpEndIndex = matcher.end();

            if (!isSameStr) {
                if (tmpStartIndex > end || tmpEndIndex < start) {
                    continue;
                }
                if (tmpEndIndex > end) {
                    tmpEndIndex = end;
                }

                if (tmpStartIndex < start) {
                    tmpStartIndex = start;
                }
            }

            // Skips matches that clamping has left inverted.
            if (tmpStartIndex > tmpEndIndex) continue;
//        给 Spannable 对应位置设置字符正确颜色
            if (start > 0) {
                // Shown text that begins later than the source starts with one ellipsis character,
                // hence the shift by start - 1: a match at source offset 12 with start 10 lands at
                // 3.
                tmpStartIndex -= start - 1;
                tmpEndIndex -= start - 1;
            }
            spannableStringBuilder.setSpan(new ForegroundColorSpan(AppUtils.getApp().getResources().getColor(R.color.blue)), tmpStartIndex, tmpEndIndex, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableStringBuilder;
    }

    /**
     * Returns the length without trailing characters at or below a space, control characters
     * included: "ab" followed by a space and a tab gives 2.
     */
    private static int trimEnd(CharSequence charSequence) {
        int len = charSequence.length();
        while (len > 0 && charSequence.charAt(len - 1) <= ' ') {
            len--;
        }
        return len;
    }

    /**
     * Returns how many leading characters are at or below a space; an all-blank string gives its
     * full length.
     */
    private static int trimStart(CharSequence charSequence) {
        int start = 0;
        int len = charSequence.length();
        while ((start < len) && (charSequence.charAt(start) <= ' ')) {
            start++;
        }
        return start;
    }

    /**
     * Result of one layout search: text is what will be shown, ellipses included, and start and
     * end are the source offsets of the kept characters, with end exclusive.
     */
    private static class SearchSpannable {
        private int start;
        private int end;
        private String text;

        SearchSpannable(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        int getStart() {
            return start;
        }

        int getEnd() {
            return end;
        }

        String getText() {
            return text;
        }
    }
}
