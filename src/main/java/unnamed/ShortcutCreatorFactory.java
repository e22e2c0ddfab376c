/*
 * Chooses the shortcut strategy: API 26 and above always gets OreoShortcutCreator. Below that,
 * RomUtils vendor checks run in order, the first match wins, and DefaultShortcutCreator is the
 * fallback. Several matches return subclasses that add no behaviour of their own, so they act like
 * DefaultShortcutCreator.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

public final class ShortcutCreatorFactory {

    private static final String TAG = ShortcutCreatorFactory.class.getSimpleName();

    @NonNull
    public static ShortcutCreator createShortcutHelper(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return new OreoShortcutCreator(context);
        }else {
            if (RomUtils.isOppo() && RomUtils.getOppoRomVersionCode() >= 3) {
                return new DialogShortcutCreator(context);
            }
            if (RomUtils.isVivo()) {
                // A version code of 25 or more picks Api25ShortcutCreator and 1 to 24 picks the
                // dialog creator; 0 or below falls through to the later checks.
                int code = RomUtils.getVivoOsVersionCode();
                if (code >= 25) {
                    return new Api25ShortcutCreator(context);
                } else if(code > 0) {
                    return new DialogShortcutCreator(context);
                }
            }
            if (RomUtils.isHuawei() && RomUtils.getEmuiVersionCode() >= 4) {
                return new ApiLevel4ShortcutCreator(context);
            }
            if (RomUtils.isXiaomi() && RomUtils.getMiuiVersionCode() >= 8) {
                return new ApiLevel8ShortcutCreator(context);
            }
            if (RomUtils.is360()) {
                return new RomAShortcutCreator(context);
            }
            if (RomUtils.isZuk()) {
                return new RomBShortcutCreator(context);
            }
            return new DefaultShortcutCreator(context);
        }
    }
}
