// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): what it keeps
// of its video ads (a video's local file by its URL, and the reverse, a template page by its URL),
// stored with its settings.
package unnamed;

final class VideoCache {
    private static final VideoCache INSTANCE = new VideoCache();
    private static final String PREFIX = "video_";

    enum Key {
        KEY_VIDEO_MODEL("video_model"),
        // Links in a video's landing page: psvideo://click opens the offer, psvideo://close
        // leaves the page.
        VIDEO_ACTION_SCHEME("psvideo"),
        VIDEO_ACTION_CLICK("click"),
        VIDEO_ACTION_CLOSE("close");

        private final String value;

        Key(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }
    }

    static VideoCache getInstance() {
        return INSTANCE;
    }

    // "" when nothing is kept under the key.
    String getPath(String key) {
        return ConfigCenter.getInstance().get(PREFIX + key);
    }

    void putPath(String key, String value) {
        ConfigCenter.getInstance().put(PREFIX + key, value);
    }

    void remove(String key) {
        ConfigCenter.getInstance().put(PREFIX + key, "");
    }
}
