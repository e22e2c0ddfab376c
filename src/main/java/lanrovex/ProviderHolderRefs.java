package lanrovex;

import android.content.pm.ProviderInfo;
import android.os.IInterface;

/**
 * Reflection handles for the ContentProviderHolder that a provider record points to.
 */
public class ProviderHolderRefs {

    /**
     * android.app.ContentProviderHolder from API 26, IActivityManager$ContentProviderHolder before.
     */
    public static class Holder {
        public static Class Class = RefClass.init(Holder.class, holderClass());
        public static RefField<ProviderInfo> info;
        public static RefField<IInterface> provider;
    }

    private static Class<?> holderClass() {
        try {
            return java.lang.Class.forName("android.app.ContentProviderHolder");
        } catch (Throwable e) {
            try {
                return java.lang.Class.forName("android.app.IActivityManager$ContentProviderHolder");
            } catch (Throwable e2) {
                return null;
            }
        }
    }
}
