/*
 * Turns text into uppercase pinyin initials or full pinyin through the Pinyin helper library, and
 * orders and joins pinyin strings. Results with several parts put SEPARATOR, a NUL character,
 * between the parts. getLetter builds on getFullLetter and isLetter to pick an index letter, and
 * falls back to '#' when the first character is not an ASCII letter.
 */
package im.huoban.hblibrary.utils;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtils {
    /**
     * NUL char put between joined parts by getFirstLetterString, getFullLetter and
     * createPinyinConnect.
     */
    public final static char SEPARATOR = '\0';

    private PinyinUtils() {
        throw new UnsupportedOperationException("can't instantiate PinyinUtils");
    }

    /**
     * Returns separator for blank input or a blank conversion result, else the first pinyin
     * character uppercased.
     */
    public static String getFirstLetter(String src, String separator) {
        if (StringUtils.isBlank(src)) {
            return separator;
        }

        // Syllables are joined with nothing between them, so charAt(0) below is the first letter
        // of the first syllable.
        String pinyin = Pinyin.toPinyin(src, "");
        if (StringUtils.isBlank(pinyin)) {
            return separator;
        }

        return String.valueOf(pinyin.charAt(0)).toUpperCase();
    }

    /**
     * Takes one initial per character of the trimmed text, with SEPARATOR between them and none
     * after the last; a blank character inside yields an empty initial, so x, space, y gives
     * initial(x), NUL, NUL, initial(y).
     */
    public static String getFirstLetterString(String src) {
        if (StringUtils.isEmpty(src)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // Emptiness is checked before trimming, so all-whitespace input trims to length 0 and
        // returns "" from the empty builder.
        int len = (src = src.trim()).length();
        for (int i = 0; i < len; i++) {
            String tmp = src.substring(i, (i + 1));
            if (i != (len - 1)) {
                sb.append(getFirstLetter(tmp, "")).append(SEPARATOR);
            } else {
                sb.append(getFirstLetter(tmp, ""));
            }
        }

        return sb.toString();
    }


    /**
     * 返回整个字符串的拼音首拼字母
     */
    public static String getFirstLetterString(String src, String separator) {

        // Unlike the one-argument form, no emptiness check runs first, each blank character adds
        // separator itself, and the whole result is uppercased at the end, separator included.
        String letter = "";
        int len = (src = src.trim()).length();
        for (int i = 0; i < len; i++) {
            String tmp = src.substring(i, (i + 1));
            letter += (getFirstLetter(tmp, separator));
        }
        return letter.toUpperCase();
    }

    /**
     * 返回全部拼音
     */
    public static String getFullLetter(String src) {
        if (StringUtils.isBlank(src)) {
            return "";
        }

        // Uppercasing here means any ASCII letter that getLetter finds at position 0 is already
        // uppercase.
        return Pinyin.toPinyin(src, String.valueOf(SEPARATOR)).toUpperCase();
    }

    public static char getLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return '#';
        }

        String pinyin = PinyinUtils.getFullLetter(name);
        if (!TextUtils.isEmpty(pinyin) && PinyinUtils.isLetter(pinyin.charAt(0))) {
            return pinyin.charAt(0);
        } else {
            return '#';
        }
    }

    /**
     * Same test as getLetter, but on text that is already pinyin, with no conversion or
     * uppercasing, so a lowercase first letter is returned as is.
     */
    public static char getPinyinLetter(String pinyin) {
        if (!TextUtils.isEmpty(pinyin) && PinyinUtils.isLetter(pinyin.charAt(0))) {
            return pinyin.charAt(0);
        } else {
            return '#';
        }
    }

    /**
     * 首个拼音字母为英文字母排在最前面，非字母的排在后面
     */
    public static int sortPinyin(String lhs, String rhs) {
        // Empty strings sort last, then strings whose first char is an ASCII letter come before
        // those whose first char is not, and within each group String.compareTo decides. Example:
        // "abc" vs "1x" gives -1, so "abc" sorts first even though '1' < 'a'.
        if (StringUtils.isEmpty(lhs) && StringUtils.isEmpty(rhs)) {
            return 0;
        } else {
            if (StringUtils.isEmpty(lhs)) {
                return 1;
            }
            if (StringUtils.isEmpty(rhs)) {
                return -1;
            }

            char leftChar = lhs.charAt(0);
            char rightChar = rhs.charAt(0);

            boolean leftIsLetter = isLetter(leftChar);
            boolean rightIsLetter = isLetter(rightChar);

            if (!leftIsLetter && !rightIsLetter) {
                return lhs.compareTo(rhs);
            }

            if (!leftIsLetter) {
                return 1;
            }

            if (!rightIsLetter) {
                return -1;
            }

            return lhs.compareTo(rhs);
        }
    }

    public static String createPinyinConnect(String... pinyin) {
        StringBuilder sb = new StringBuilder();
        for (String ele : pinyin) {
            if (!StringUtils.isEmpty(ele)) {
                // Adds SEPARATOR only between kept parts, so ("A", "", "B") yields "A\0B", with no
                // leading or doubled separator.
                if (sb.length() > 0) {
                    sb.append(PinyinUtils.SEPARATOR);
                }
                sb.append(ele);
            }
        }

        return sb.toString();
    }

    /**
     * ASCII only, so accented letters count as non-letters here.
     */
    public static boolean isLetter(int val) {
        return (('A' <= val) && (val <= 'Z')) || (('a' <= val) && (val <= 'z'));
    }
}
