/*
 * Makes a short label from a name: text containing any character in a fixed code range keeps its
 * last two characters, and other text takes word initials or its first two characters. Callers go
 * through a lazily created shared instance.
 */
package com.dorrafen.psa.tool;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextAbbreviator {

    public static TextAbbreviator instance;

    public static TextAbbreviator getInstance() {
        if (instance == null) {
            instance = new TextAbbreviator();
        }
        return instance;
    }

    public boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        char[] charArray = str.toCharArray();

        for (char ch : charArray) {
            if (isChineseChar(ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Examples: "John Smith" gives "JS", "Hello" gives "He", "Al" stays "Al", and empty or null
     * input gives "".
     */
    public String getAbbreviation(String input) {
        if(TextUtils.isEmpty(input)){
            return "";
        }

        boolean containsChinese = containsChinese(input);
        if(containsChinese){
            // For input with a character in the range, a five-character string yields its fourth
            // and fifth characters.
            if(input.length() > 2){
                return input.substring(input.length()-2, input.length());
            }else{
                return input;
            }
        }else{
            return abbreviate(input, hasWhitespace(input));
        }
    }

    private String abbreviate(String content, boolean hasWhiteSpace) {
        String[] splitArr;
        if (hasWhiteSpace) {
            // Leading whitespace makes split yield an empty first element, which is skipped below,
            // so "  Bob Lee" gives "BL"; split drops trailing whitespace, so "Bob " is one word
            // and gives "Bo".
            splitArr = content.split("\\s+");
            // Whitespace-only input such as "   " splits into an empty array and gives "".
            if (splitArr == null || splitArr.length == 0) {
                return "";
            }

            if (splitArr.length > 1) {
                StringBuilder sb = new StringBuilder();
                for (String s : splitArr) {
                    if (!TextUtils.isEmpty(s)) {
                        sb.append(s.subSequence(0, 1));
                    }
                }
                return sb.toString();
            } else {
                String s = splitArr[0];
                if (s.length() > 2) {
                    return s.substring(0, 2);
                }
                return s;
            }
        }else{
            if(content.length() > 2){
                return content.substring(0, 2);
            }else{
                return content;
            }
        }
    }

    public static boolean hasWhitespace(CharSequence text) {
        Pattern pattern = Pattern.compile("\\s+");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    public boolean isChineseChar(char c) {
        // Inclusive check on the char's numeric code; letters, digits and spaces fall below the
        // range and count as not matching.
        return c >= 19968 && c <= 40869;
    }
}
