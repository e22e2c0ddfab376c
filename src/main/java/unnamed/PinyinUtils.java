/*
 * Converts Chinese text to pinyin through the PinyinConverter singleton and derives an index
 * initial from a string's first character.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 拼音工具类
 */
public class PinyinUtils {

    public static boolean isChineseChar(char c) {
        // Covers 0x4E00 to 0x9FA5 only; ideographs outside that block count as not Chinese.
        return (c >= 0x4E00 && c <= 0x9FA5);
    }

    public static boolean isEnglishLetter(char c) {
        // ASCII a to z (0x61 to 0x7A) and A to Z (0x41 to 0x5A) only.
        return (c >= 0x61 && c <= 0x7A) || (c >= 0x41 && c <= 0x5A);
    }

    /**
     * 获取汉字串拼音，英文字符不变
     *
     * @param chinese 汉字串
     * @return 汉语拼音
     */
    public static String toPinyin(String chinese) {
        ArrayList<PinyinConverter.PinyinToken> tokens = PinyinConverter
                .getInstance().tokenize(chinese);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (PinyinConverter.PinyinToken token : tokens) {
                // Tokens of type 2 contribute their pinyin, all others their raw text; a null or
                // empty token list gives "".
                if (2 == token.type) {
                    sb.append(token.pinyin);
                } else {
                    sb.append(token.raw);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Null for null, empty or blank input; "#" when the first character is neither. Leading space
     * counts: " a" gives "#". For "apple", 'A' is appended, then whatever toPinyin("a") returns.
     */
    public static String getInitial(String str) {
        if (TextUtils.isEmpty(str)||str.trim().length()==0) { return null; }
        char c = str.charAt(0);
        if (isChineseChar(c)||isEnglishLetter(c)) {
            try {
                StringBuilder l = new StringBuilder();
                if (str.length() > 0) {
                    char first = str.charAt(0);
                    if (first >= 'a' && first <= 'z') {
                        l.append((char) ('A' + (first - 'a')));
                    } else if (first >= 'A' && first <= 'Z') {
                        l.append(first);
                    }
                    l.append(PinyinUtils.toPinyin(String.valueOf(first)));
                }
                return l.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "#";
        }
        return null;
    }
}
