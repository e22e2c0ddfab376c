package unnamed;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;

/**
 * Splits text into tokens, one per character: Chinese characters become PINYIN tokens with their
 * upper-case pinyin (through the platform's Han-Latin transliterator, API 29 and up), other
 * characters stay as LATIN or UNKNOWN tokens with only their raw text.
 */
public class PinyinConverter {

    public static class PinyinToken {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String raw;
        public String pinyin;
    }

    private static PinyinConverter instance;

    private final Transliterator transliterator;

    private PinyinConverter() {
        transliterator = Build.VERSION.SDK_INT >= 29
                ? Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper") : null;
    }

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public ArrayList<PinyinToken> tokenize(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            PinyinToken token = new PinyinToken();
            token.raw = String.valueOf(c);
            if (PinyinUtils.isChineseChar(c) && transliterator != null) {
                token.type = PinyinToken.PINYIN;
                token.pinyin = transliterator.transliterate(token.raw);
            } else {
                token.type = c < 128 ? PinyinToken.LATIN : PinyinToken.UNKNOWN;
            }
            tokens.add(token);
        }
        return tokens;
    }
}
