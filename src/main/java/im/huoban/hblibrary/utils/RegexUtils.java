package im.huoban.hblibrary.utils;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegexUtils {
    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";
    private static final String REGEX_EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    private static final String REGEX_URL = "^(https?|ftp)://[^\\s/$.?#][^\\s]*$";

    private RegexUtils() {
        throw new UnsupportedOperationException("can't instantiate RegexUtils");
    }

    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(REGEX_MOBILE_SIMPLE, input);
    }

    public static boolean isEmail(CharSequence input) {
        return isMatch(REGEX_EMAIL, input);
    }

    public static boolean isURL(CharSequence input) {
        return input != null && Pattern.compile(REGEX_URL, Pattern.CASE_INSENSITIVE).matcher(input).matches();
    }

    /**
     * Whether the whole input matches regex; empty input never matches.
     */
    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && regex != null && Pattern.matches(regex, input);
    }
}
