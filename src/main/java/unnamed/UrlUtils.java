package unnamed;

import android.net.Uri;

public class UrlUtils {

    private static final String MARKET_DETAILS = "market://details?";
    private static final String PLAY_DETAILS = "play.google.com/store/apps/details?";

    /**
     * The local file name for a downloaded URL: its last path segment, e.g.
     * "http://host/a/t01.png" gives "t01.png".
     */
    public static String toFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static boolean isMarketLink(String url) {
        return url != null && (url.startsWith(MARKET_DETAILS) || url.contains(PLAY_DETAILS));
    }

    /**
     * Turns a Play store web link into a market link with the same query; other URLs are returned
     * as they are.
     */
    public static String toMarketUrl(String url) {
        int index = url == null ? -1 : url.indexOf(PLAY_DETAILS);
        return index < 0 ? url : MARKET_DETAILS + url.substring(index + PLAY_DETAILS.length());
    }

    public static String buildMarketUrl(String packageName) {
        return MARKET_DETAILS + "id=" + packageName;
    }

    /**
     * Percent-encodes the characters that may not stand in a URL (spaces, double quotes, non-ASCII),
     * keeping its reserved characters and the escapes it already has.
     */
    public static String formatUrl(String url) {
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=%~");
    }
}
