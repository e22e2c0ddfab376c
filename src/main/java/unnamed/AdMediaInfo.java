/*
 * Plain data for one ad's text, image URLs and click target that can travel in a Parcel, plus a
 * helper that loads the icon into an ImageView.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

public class AdMediaInfo implements Parcelable {
    // Not written to the parcel.
    protected String extraData;
    protected String clickUrl;

    protected String title;
    protected String description;
    protected String iconUrl;
    protected String imageUrl;
    protected String buttonText;

    public void loadIcon(ImageView imageView) {
        ImageLoaderHolder.display(imageView, iconUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    // Falls back to " GO " and pads short labels with spaces.
    public String getButtonText() {
        // The field itself is rewritten, so a later writeToParcel stores the padded text.
        // Examples: null or "" becomes " GO "; "OK" becomes " OK "; "Shop" is left as is.
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = " GO ";
        }
        if (buttonText.length() < 4) {
            buttonText = " " + buttonText + " ";
        }
        return buttonText;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in AdMediaInfo(Parcel) one for one; changing
        // either side alone shifts every later field.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(iconUrl);
        dest.writeString(imageUrl);
        dest.writeString(buttonText);
        dest.writeString(clickUrl);
    }

    public AdMediaInfo() {
    }

    protected AdMediaInfo(Parcel in) {
        title = in.readString();
        description = in.readString();
        iconUrl = in.readString();
        imageUrl = in.readString();
        buttonText = in.readString();
        clickUrl = in.readString();
    }

}
