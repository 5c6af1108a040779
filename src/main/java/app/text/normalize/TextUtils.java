package app.text.normalize;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class TextUtils {
    public static final Map<Character, Character> CHAR_MAP = new HashMap<>();

    public static String formatDecimal(BigDecimal value, String currencySuffix, int scale) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }

        // Rounds half up, then drops trailing zeros. For example, 12.50 at scale 2 gives "12.5",
        // and 100 gives "100", not "1E+2".
        StringBuilder sb = new StringBuilder(value.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        if (currencySuffix != null) {
            sb.append(" ").append(currencySuffix);
        }
        return sb.toString();
    }

    public static CharSequence truncate(CharSequence oldCharSequence, String queryElipsed, int maxLength, boolean head) {
        // The result is maxLength characters plus the ellipsis, so it can be longer than
        // maxLength.
        if (oldCharSequence.length() > maxLength) {
            StringBuilder stringBuilder = new StringBuilder(oldCharSequence);
            if(head){
                // Head mode keeps the last maxLength characters and puts the ellipsis in front.
                stringBuilder.delete(0, stringBuilder.length() - maxLength);
                stringBuilder = stringBuilder.insert(0, queryElipsed);
            }else{
                stringBuilder.delete(maxLength, stringBuilder.length());
                stringBuilder = stringBuilder.append(queryElipsed);
            }
            return stringBuilder;
        }
        return oldCharSequence;
    }


    public static void splitTrimmed(Collection<String> tokens, String inCaseStr, char separator) {
        // Unlike other input, an empty string still yields one token.
        if (inCaseStr.isEmpty()) {
            // An empty string is kept as a single empty token.
            tokens.add(inCaseStr);
            return;
        }

        // In this path, trim also strips tabs and other whitespace; the splitting path below only
        // treats ' ' as a space.
        if (inCaseStr.indexOf(separator) < 0) {
            // No separator in the string: just add the whole trimmed string.
            tokens.add(inCaseStr.trim());
            return;
        }

        final int len = inCaseStr.length();
        StringBuilder currToken = null;

        // Spaces seen since the last non-space character of the current token; they are only added
        // if another non-space character follows, so trailing spaces are dropped.
        int pendSpaces = 0;
        for (int i = 0; i < len; i++) {
            final char c = inCaseStr.charAt(i);
            // Empty tokens between consecutive separators are never added.
            if (c == separator) {
                if (currToken != null) {
                    tokens.add(currToken.toString());
                    currToken = null;
                    pendSpaces = 0;
                }
            } else if (c == ' ') {
                // Leading spaces are skipped because no token has started yet.
                if (currToken != null) {
                    pendSpaces += 1;
                }
            } else {
                // A non-space character.
                if (currToken == null) {
                    currToken = new StringBuilder(10);
                } else {
                    // Flush pending spaces that lie inside the token.
                    while (pendSpaces > 0) {
                        currToken.append(' ');
                        pendSpaces -= 1;
                    }
                }
                currToken.append(c);
            }


        }

        if (currToken != null) {
            tokens.add(currToken.toString());
        }
    }

    public static Set<String> splitPipeToSet(String inStr) {
        if (inStr == null) {
            return null;
        }

        // A HashSet drops duplicate tokens.
        final Set<String> tokens = new HashSet<>();
        splitTrimmed(tokens, inStr, '|');
        return tokens;
    }

    /**
     * Replaces every character other than letters, digits, the listed accented letters, space,
     * underscore, hyphen and dot with an underscore.
     */
    public static String sanitizeFileName(String input) {
        // Any other character, including one outside this set of accented letters, becomes an
        // underscore.
        return input.replaceAll("[^a-zA-Z0-9éèêàùç _\\-\\.]", "_");
    }
}
