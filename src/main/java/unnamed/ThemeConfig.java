/*
 * Static tables for theme selection: drawable thumbnails for built-in theme keys, arrays of online
 * preview image URLs, maps from a theme key to one preview URL, theme archive download URLs, and a
 * lookup from package name to label. Every map is an anonymous LinkedHashMap filled in an instance
 * initializer, so iteration follows insertion order. In each preview map, repeated puts to one key
 * replace the value but keep the key's first position, so only the last put per key survives.
 */
package unnamed;

import info.cloneapp.belvatia.arm64.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * @Description 界面主题配置
 */
public class ThemeConfig {

    /**
     * 内置皮肤缩略图
     */
    public static final HashMap<String, Integer> primaryThemeIcons = new LinkedHashMap<String, Integer>() {
        {
            // Iteration yields purple, blue, pink in that order.
            put("purple_theme", R.drawable.nd);
            put("blue_theme", R.drawable.nf);
            put("pink_theme", R.drawable.ne);
        }
    };
    /**
     * Two more theme keys kept in a separate map, kitten before lion.
     */
    public static final HashMap<String, Integer> secondaryThemeIcons = new LinkedHashMap<String, Integer>() {
        {
            put("kitten_theme", R.drawable.ng);
            put("lion_theme", R.drawable.nh);
        }
    };

    /**
     * 在线缩略图Url
     */
    public static final String[] previewUrls = new String[]{
            "http://p8.images.example/t01e6e6bd9df110b3b3.png",
            "http://p2.images.example/t012e0725ba03b7c77b.png",
            "http://p6.images.example/t01e2d34c347d739356.png",
            "http://p9.images.example/t016ed5108626f84b1a.png",
            "http://p3.images.example/t0132c9f32167f16a6c.png",
            "http://p0.images.example/t018c03a30de5095525.png",
            "http://p3.images.example/t01510a9f3be85eb931.png",
            "http://p9.images.example/t01448bb96bd735803e.png"
    };
    /**
     * The four puts to purple_theme leave only previewUrls[3]; the final map has five entries,
     * purple, pink, blue, lion, kitten, holding indexes 3 to 7, so indexes 0 to 2 are reachable
     * only through the array.
     */
    public static HashMap<String, String> themeUrlMap = new LinkedHashMap<String, String>() {
        {
            put("purple_theme", previewUrls[0]);
            put("purple_theme", previewUrls[1]);
            put("purple_theme", previewUrls[2]);
            put("purple_theme", previewUrls[3]);
            put("pink_theme", previewUrls[4]);
            put("blue_theme", previewUrls[5]);
            put("lion_theme", previewUrls[6]);
            put("kitten_theme", previewUrls[7]);
        }
    };

    /**
     * Same layout as previewUrls with blue leading: slots 0 to 3 belong to the leading theme and
     * slots 4 to 6 to the others; several strings repeat entries of the other arrays.
     */
    public static final String[] alternatePreviewUrls = new String[]{
            "http://p0.images.example/t018c03a30de5095525.png",
            "http://p7.images.example/t0158a14a28c290bb2b.png",
            "http://p8.images.example/t01c0a0e7ead7530a46.png",
            "http://p8.images.example/t01bd827fed76dd441d.png",
            "http://p3.images.example/t0132c9f32167f16a6c.png",
            "http://p3.images.example/t01510a9f3be85eb931.png",
            "http://p9.images.example/t01448bb96bd735803e.png",
    };
    /**
     * Ends as blue to [3], pink to [4], lion to [5], kitten to [6]; there is no purple key, so a
     * lookup for it returns null.
     */
    public static HashMap<String, String> alternateThemeUrlMap = new LinkedHashMap<String, String>() {
        {
            put("blue_theme", alternatePreviewUrls[0]);
            put("blue_theme", alternatePreviewUrls[1]);
            put("blue_theme", alternatePreviewUrls[2]);
            put("blue_theme", alternatePreviewUrls[3]);
            put("pink_theme", alternatePreviewUrls[4]);
            put("lion_theme", alternatePreviewUrls[5]);
            put("kitten_theme", alternatePreviewUrls[6]);
        }
    };

    /**
     * Same layout with pink leading.
     */
    public static final String[] thirdPreviewUrls = new String[]{
            "http://p3.images.example/t0132c9f32167f16a6c.png",
            "http://p6.images.example/t01d1ee29d2c246de85.png",
            "http://p9.images.example/t01dd3c046259e50043.png",
            "http://p5.images.example/t014a4618f6d1f293b9.png",
            "http://p0.images.example/t018c03a30de5095525.png",
            "http://p3.images.example/t01510a9f3be85eb931.png",
            "http://p9.images.example/t01448bb96bd735803e.png"
    };
    /**
     * The first pink put uses a literal URL that is not in the array; it and slots 1 and 2 are all
     * replaced, leaving pink with thirdPreviewUrls[3].
     */
    public static HashMap<String, String> thirdThemeUrlMap = new LinkedHashMap<String, String>() {
        {
            put("pink_theme", "http://p5.images.example/t014615faaadeef0a68.png");
            put("pink_theme", thirdPreviewUrls[1]);
            put("pink_theme", thirdPreviewUrls[2]);
            put("pink_theme", thirdPreviewUrls[3]);
            put("blue_theme", thirdPreviewUrls[4]);
            put("lion_theme", thirdPreviewUrls[5]);
            put("kitten_theme", thirdPreviewUrls[6]);
        }
    };

    /**
     * Same layout with kitten leading.
     */
    public static final String[] fourthPreviewUrls = new String[]{
            "http://p9.images.example/t01448bb96bd735803e.png",
            "http://p3.images.example/t0117c59ad565816cff.png",
            "http://p2.images.example/t01f05bff5c8d8bd68b.png",
            "http://p4.images.example/t01e6b54c66f1c33a6d.png",
            "http://p3.images.example/t0132c9f32167f16a6c.png",
            "http://p0.images.example/t018c03a30de5095525.png",
            "http://p3.images.example/t01510a9f3be85eb931.png"
    };
    /**
     * kitten ends with fourthPreviewUrls[3]; four entries in all and no purple key.
     */
    public static HashMap<String, String> fourthThemeUrlMap = new LinkedHashMap<String, String>() {
        {
            put("kitten_theme", fourthPreviewUrls[0]);
            put("kitten_theme", fourthPreviewUrls[1]);
            put("kitten_theme", fourthPreviewUrls[2]);
            put("kitten_theme", fourthPreviewUrls[3]);
            put("pink_theme", fourthPreviewUrls[4]);
            put("blue_theme", fourthPreviewUrls[5]);
            put("lion_theme", fourthPreviewUrls[6]);
        }
    };

    /**
     * Same layout with lion leading.
     */
    public static final String[] fifthPreviewUrls = new String[]{
            "http://p3.images.example/t01510a9f3be85eb931.png",
            "http://p8.images.example/t01c787105b6024adef.png",
            "http://p2.images.example/t016db1630a2f190a8e.png",
            "http://p6.images.example/t01f391de4e240b4654.png",
            "http://p3.images.example/t0132c9f32167f16a6c.png",
            "http://p0.images.example/t018c03a30de5095525.png",
            "http://p9.images.example/t01448bb96bd735803e.png"
    };
    /**
     * lion ends with fifthPreviewUrls[3], followed by pink, blue and kitten.
     */
    public static HashMap<String, String> fifthThemeUrlMap = new LinkedHashMap<String, String>() {
        {
            put("lion_theme", fifthPreviewUrls[0]);
            put("lion_theme", fifthPreviewUrls[1]);
            put("lion_theme", fifthPreviewUrls[2]);
            put("lion_theme", fifthPreviewUrls[3]);
            put("pink_theme", fifthPreviewUrls[4]);
            put("blue_theme", fifthPreviewUrls[5]);
            put("kitten_theme", fifthPreviewUrls[6]);
        }
    };
    /**
     * 在线下载Url
     */
    public static final String[] themeDownloadUrls = new String[]{
            "http://downloads.example/data/20180125/theme_deepblue.zip",
            "http://downloads.example/data/20180125/theme_pink.zip",
            "http://downloads.example/data/20180125/theme_kitten.zip",
            "http://downloads.example/data/20180125/theme_lion.zip"
    };
    /**
     * Private lookup from package name to a label of the form number-name, numbered 1 to 20 in
     * insertion order; getAppLabel is its only reader.
     */
    private static HashMap<String, String> appNameMap = new LinkedHashMap<String, String>() {{
        put("com.whatsapp", "1-WhatsApp");/*WhatsApp*/
        put("com.facebook.katana", "2-Facebook");/*Facebook*/
        put("com.facebook.orca", "3-Messenger");/*Messenger*/
        put("com.instagram.android", "4-Instagram");/*Instagram*/
        put("com.facebook.lite", "5-Lite");/*Lite*/
        put("com.imo.android.imoim", "6-imo");/*imo*/
        put("com.supercell.clashofclans", "7-Clash-of-Clans");/*Clash of Clans*/
        put("com.google.android.youtube", "8-YouTube");/*YouTube*/
        put("com.android.chrome", "9-Chrome");/*Chrome*/
        put("com.viber.voip", "10-Viber");/*Viber*/
        put("com.google.android.gm", "11-Gmail");/*Gmail*/
        put("com.bsb.hike", "12-hike");/*hike*/
        put("com.mobile.legends", "13-Mobile_Legends_Bang_Bang");/*Mobile Legends: Bang Bang*/
        put("com.facebook.mlite", "14-Messenger_LITE");/*Messenger LITE*/
        put("com.mxtech.videoplayer.ad", "15-MX_Player");/*MX Player*/
        put("com.nemo.vidmate", "16-Truecaller");
        put("com.superking.ludo.star", "17-Ludo_Star");/*Ludo Star*/
        put("com.imo.android.imoimbeta", "18-imo_beta");/*imo beta*/
        put("com.truecaller", "19-Truecaller");/*Truecaller*/
        put("org.telegram.messenger", "20-Telegram");/*Telegram*/
    }};

    /**
     * 获取App标识
     */
    public static String getAppLabel(String packageName) {
        // Returns the stored label, or null for a package that is not listed, including null
        // input, since no null key is stored.
        if (appNameMap.containsKey(packageName)) {
            return appNameMap.get(packageName);
        } else {
            return null;
        }
    }

}
