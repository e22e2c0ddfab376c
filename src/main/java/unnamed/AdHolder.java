package unnamed;

import android.graphics.drawable.BitmapDrawable;

/**
 * An ad with its loaded pictures: the small icon (thumb) and the main image.
 */
public class AdHolder {
    private final AdData adData;
    private final BitmapDrawable thumb;
    private final BitmapDrawable image;

    public AdHolder(AdData adData, BitmapDrawable thumb, BitmapDrawable image) {
        this.adData = adData;
        this.thumb = thumb;
        this.image = image;
    }

    public AdData getAdData() {
        return adData;
    }

    public BitmapDrawable getIcon() {
        return thumb;
    }

    public BitmapDrawable getThumbnail() {
        return image;
    }
}
