package unnamed;

import android.content.pm.PackageInfo;

import java.text.Collator;

/**
 * Ordered by sortKey with the default-locale Collator. The label is the copy's name, which the
 * picker puts in sharedUserId, or the package name when that is null.
 */
public class SortableAppItem implements Comparable {
    PackageInfo packageInfo;
    String sortKey;

    @Override // java.lang.Comparable
    public int compareTo(Object s) {
        return compareByKey((SortableAppItem) s);
    }

    public SortableAppItem(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        this.sortKey = buildSortKey(packageInfo.sharedUserId != null ? packageInfo.sharedUserId : packageInfo.packageName);
    }

    // Trims leading spaces and prefixes the label with its pinyin so Chinese names sort alongside Latin ones
    private String buildSortKey(String label) {
        int start = 0;
        int length = label.length();
        while (true) {
            if (start < length) {
                char c = label.charAt(start);
                if (!Character.isSpaceChar(c)) {
                    break;
                }
                start++;
            } else {
                break;
            }
        }
        // A label made only of spaces is kept whole. For example, "  " stays "  " rather than
        // becoming empty.
        if (start < label.length()) {
            label = label.substring(start);
        } else {
            label = label.substring(0);
        }
        String pinyin = "";
        try {
            // A failed or null conversion leaves the prefix empty, so the key is the trimmed label
            // alone.
            pinyin = PinyinUtils.toPinyin(label);
        } catch (Exception e) {
        }
        if (pinyin == null) {
            pinyin = "";
        }
        return pinyin + label;
    }

    public int compareByKey(SortableAppItem another) {
        return Collator.getInstance().compare(this.sortKey, another.sortKey);
    }
}
