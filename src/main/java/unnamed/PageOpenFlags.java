package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PageOpenFlags {

    /**
     * Get a flag that identifies the caller context is first entered some specific page.
     * This method is used to persist the state that persists across process death.
     *
     * @param pageClass you are now located on which page
     * @return first entered?
     */
    public static boolean consumeFirstOpen(Context context, Class pageClass) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(
                "PAGE_OPEN_FLAG", Context.MODE_PRIVATE);
        // Keyed by simple class name, so same-named classes in different packages share one flag.
        // A missing key means the page was never opened.
        boolean pageFirstOpen = sp.getBoolean(pageClass.getSimpleName(), true);
        if (pageFirstOpen) {
            SharedPreferences.Editor ssp = sp.edit();
            ssp.putBoolean(pageClass.getSimpleName(), false);
            // commit writes synchronously, so any later call, even after a process restart, reads
            // false.
            ssp.commit();
        }
        return pageFirstOpen;
    }
}
