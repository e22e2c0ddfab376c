/*
 * Wraps a single int user id as a Parcelable value that is written to and read from a Parcel as
 * exactly one int. Equality and the hash code both come straight from that id, so two handles with
 * the same id behave as the same map key.
 */
package lanrovex;

import android.os.Parcel;
import android.os.Parcelable;

public class VUserHandle implements Parcelable {
    final int userId;

    public VUserHandle(int userId) {
        this.userId = userId;
    }

    public VUserHandle(Parcel in) {
        // The Parcel must be positioned at the int written by writeToParcel, because only that one
        // value is read.
        userId = in.readInt();
    }

    public int getUserId() {
        return userId;
    }

    public String toString(){
        return "VUserHandle{" + userId + "}";
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        // An argument of any other type raises ClassCastException on the cast, which is caught and
        // reported as unequal.
        try {
            VUserHandle o = (VUserHandle) obj;
            return userId == o.userId;
        } catch (ClassCastException e) {
            return false;
        }
    }

    public int hashCode() {
        // Returns the id itself, which stays consistent with equals.
        return userId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
    }


    /**
     * createFromParcel and newArray simply forward to the two named helpers, which build one
     * handle or an empty array.
     */
    public static final Creator<VUserHandle> CREATOR
            = new Creator<VUserHandle>() {

        public VUserHandle createVUserHandle(Parcel in) {
            return new VUserHandle(in);
        }

        public VUserHandle[] newVUserHandleArray(int size) {
            return new VUserHandle[size];
        }

        public VUserHandle createFromParcel(Parcel in) {
            return createVUserHandle(in);
        }

        public VUserHandle[] newArray(int size) {
            return newVUserHandleArray(size);
        }
    };
}
