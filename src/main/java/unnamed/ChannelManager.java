/*
 * Resolves the app's channel number once per process and caches it in CID. It tries saved
 * preferences first, then an assets file, then the APK's zip end record, and finally a fixed
 * default. A value from assets, the APK or the default is saved back to preferences, so later
 * launches take the first path.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.DataInputStream;

public class ChannelManager {

    private static final String logTag = ChannelManager.class.getSimpleName();
    /**
     * A value below zero means the channel is not yet resolved and the lookup runs again.
     */
    private static int CID = -1;

    public static int getChannel(Context ctx) {

        /**
         * 实现总体流程
         *  1 从SharedPreferences取渠道号，取到就返回
         *  2 从assets下面读取渠道号，取到就返回
         *  3 从apk体的Zip EOCD data section取渠道号
         */
        int ch = -1;

        // 1-内存缓存
        if (CID < 0) {
            ch = ChannelPrefs.getCid();
            if (ch != -1) {
                CID = ch;
                if (AppConfig.enabled) {
                    Log.d(logTag, "Init from Pref CID = " + CID);
                }
                return CID;
            }

            // 2-assets读取
            ch = readChannelFromAssets(ctx);
            if (ch != -1) {
                CID = ch;
                ChannelPrefs.saveCid(ctx, ch);
                if (AppConfig.enabled) {
                    Log.d(logTag, "Init from Assets CID = " + CID);
                }
                return CID;
            }

            // 3-直接读取apk EOCD结构
            ch = ChannelReader.readChannelFromApk(ctx);

            // 4-读取不到时写默认渠道号并写入持久化
            if (ch == -1) {
                // The default is used only when the APK lookup also returns -1.
                ch = 100001;
            }

            CID = ch;
            ChannelPrefs.saveCid(ctx, ch);

            if (AppConfig.enabled) {
                Log.d(logTag, "Init from EOCD CID = " + CID);
            }
        }

        return CID;
    }

    private static int readChannelFromAssets(Context ctx) {
        AssetManager am = ctx.getAssets();
        DataInputStream dis = null;
        int cid = -1;
        try {
            dis = new DataInputStream(am.open("cid.dat"));
            // Only the first line of cid.dat is read. A missing file, an empty stream or
            // non-numeric text ends in the empty catch and leaves -1. An empty stream fails
            // because readLine returns null and trim then throws.
            String s = dis.readLine();
            s = s.trim();
            cid = Integer.parseInt(s);
            if (AppConfig.enabled) {
                Log.d(logTag, "readChannelFromAssets cid = " + cid);
            }
        } catch (Exception e) {
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
        return cid;
    }

}
