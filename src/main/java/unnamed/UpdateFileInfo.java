package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of an update answer, passed in the UpdateService broadcasts. name is "apk" for the
 * package itself, else the name of a cloud file delivered to the files directory. path stays null
 * until the file is downloaded and verified.
 */
public class UpdateFileInfo implements Parcelable
{
    public String name;
    public String url;
    public String md5;
    public long size;
    public String path;

    public UpdateFileInfo(String name, String url, String md5, long size)
    {
        this.name = name;
        this.url = url;
        this.md5 = md5;
        this.size = size;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeLong(this.size);
        dest.writeString(this.path);
    }

    public static final Creator<UpdateFileInfo> CREATOR = new Creator<UpdateFileInfo>()
    {
        public UpdateFileInfo createFromParcel(Parcel source)
        {
            UpdateFileInfo info = new UpdateFileInfo(source.readString(), source.readString(), source.readString(), source.readLong());
            info.path = source.readString();
            return info;
        }

        public UpdateFileInfo[] newArray(int size)
        {
            return new UpdateFileInfo[size];
        }
    };
}
