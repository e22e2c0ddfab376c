// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): shows an ad's
// image in a view. The stand-in serves no ads, so there is never an ad image to load.
package unnamed;

import android.widget.ImageView;

final class ImageLoaderHolder {
    private ImageLoaderHolder() {
    }

    static void display(ImageView imageView, String url) {
    }
}
