package im.huoban.hblibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * String helpers shared by the whole app: emptiness checks, resource formatting, digests used as
 * local file names, and the separator-aware matching used by the pinyin search.
 */
public class StringUtils {
    /**
     * Joins the parts of a message's search content; the same char separates the lines of a
     * combined message, so a keyword never matches across two parts.
     */
    public static final String SEARCH_CONTENT_SEPARATOR = "\u0005";

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    private StringUtils() {
        throw new UnsupportedOperationException("can't instantiate StringUtils");
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Empty or only whitespace (including the full-width space).
     */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isWhitespace(c) && c != '\u3000') {
                return false;
            }
        }
        return true;
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String null2Empty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Formats the string resource with the arguments, as String.format does.
     */
    public static String format(int resId, Object... args) {
        return String.format(ResourceUtils.getString(resId), args);
    }

    /**
     * Trims ordinary and full-width blanks from both ends; null gives "".
     */
    public static String stringTrim(String s) {
        if (s == null) {
            return "";
        }
        int start = 0;
        int end = s.length();
        while (start < end && isTrimmable(s.charAt(start))) {
            start++;
        }
        while (end > start && isTrimmable(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(start, end);
    }

    private static boolean isTrimmable(char c) {
        return c <= ' ' || c == '\u3000' || Character.isWhitespace(c);
    }

    /**
     * Joins the non-empty parts with {@link #SEARCH_CONTENT_SEPARATOR}.
     */
    public static String getSearchContent(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (isEmpty(part)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(SEARCH_CONTENT_SEPARATOR);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Finds search in text. Occurrences of separator in text are skipped while matching (pinyin
     * fields keep their syllables apart with it), so "ZHANGSAN" matches "ZHANG\0SAN". Returns in
     * which separated part of text the match starts and how many parts it spans, that is the
     * characters of the name the pinyin was made from ("SHICHANG" in "SHI\0CHANG\0BU" gives 0
     * and 2, 市场 of 市场部), or null when there is no match.
     */
    public static SearchIndex indexOf(String text, String search, char separator) {
        if (isEmpty(text) || isEmpty(search)) {
            return null;
        }
        int textLength = text.length();
        int searchLength = search.length();
        for (int start = 0; start < textLength; start++) {
            if (text.charAt(start) == separator && search.charAt(0) != separator) {
                continue;
            }
            int t = start;
            int s = 0;
            while (t < textLength && s < searchLength) {
                char tc = text.charAt(t);
                char sc = search.charAt(s);
                if (tc == sc) {
                    t++;
                    s++;
                } else if (tc == separator) {
                    t++;
                } else {
                    break;
                }
            }
            if (s == searchLength) {
                int index = 0;
                int count = 1;
                for (int i = 0; i < t; i++) {
                    if (text.charAt(i) == separator) {
                        if (i < start) index++; else count++;
                    }
                }
                return new SearchIndex(index, count);
            }
        }
        return null;
    }

    /**
     * Lower-case hex MD5 of the key, used to name cached files.
     */
    public static String getMd5Key(String key) {
        return md5Hex(key == null ? "" : key);
    }

    /**
     * Lower-case hex MD5 of the url: the local name of a file downloaded from or uploaded to it.
     */
    public static String getUrlMd5(String url) {
        return md5Hex(url == null ? "" : url);
    }

    static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return ConvertUtils.bytes2HexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)))
                    .toLowerCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new random id: 32 lower-case hex digits.
     */
    public static String getRandomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isMobileNO(String mobile) {
        return !isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * Zero-padded to a fixed width, so that the strings of non-negative numbers sort as the
     * numbers do.
     */
    public static String longToStr(long value) {
        return String.format(Locale.ROOT, "%019d", value);
    }

    public static String join(Object[] items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Only the digits of s, in order; null gives "".
     */
    public static String getAllNumber(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Adds key=value to the query of url, keeping any query and fragment it has.
     */
    public static String addUrlValue(String url, String key, String value) {
        if (isEmpty(url) || isEmpty(key)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String pair = Uri.encode(key) + "=" + Uri.encode(value == null ? "" : value);
        String separator;
        if (url.indexOf('?') < 0) {
            separator = "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            separator = "";
        } else {
            separator = "&";
        }
        return url + separator + pair + fragment;
    }

    /**
     * Full-width ASCII variants and the ideographic space become their half-width forms.
     */
    public static String fullToHalf(String s) {
        if (s == null) {
            return null;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * Escapes the text so that it matches itself literally inside a regular expression.
     */
    public static String patternToNormalText(String s) {
        if (isEmpty(s)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ("\\^$.|?*+()[]{}-/".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Drops emoji: supplementary-plane symbols, variation selectors, joiners and the BMP symbol
     * blocks that render as emoji.
     */
    public static String filterEmoji(String s) {
        if (isEmpty(s)) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (!isEmojiCodePoint(cp)) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }

    private static boolean isEmojiCodePoint(int cp) {
        return (cp >= 0x1F000 && (cp < 0x20000 || cp >= 0x40000))
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D
                || cp == 0x20E3;
    }

    /**
     * Where a match starts and how many characters of the name it covers (see indexOf).
     */
    public static class SearchIndex {
        private final int index;
        private final int count;

        public SearchIndex(int index, int count) {
            this.index = index;
            this.count = count;
        }

        public int getIndex() {
            return index;
        }

        public int getCount() {
            return count;
        }
    }
}
