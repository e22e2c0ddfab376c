/*
 * Reads and writes the channel number under one preferences key; the read gives -1 when nothing is
 * saved.
 */
package unnamed;

import android.content.Context;

public class ChannelPrefs {
    public static int getCid() {
        return PrefsHelper.getPrefs(null).getInt("qh_cid", -1);
    }

    public static void saveCid(Context ctx, int ch) {
        PrefsHelper.getPrefs(null).edit().putInt("qh_cid", ch).commit();
    }

}
