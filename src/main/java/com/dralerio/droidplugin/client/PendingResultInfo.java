package com.dralerio.droidplugin.client;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * The state of a broadcast's PendingResult, carried to the process that runs a copy's receiver so
 * that it can finish the broadcast there.
 */
public class PendingResultInfo implements Parcelable {
    public int mResultCode;
    public String mResultData;
    public Bundle mResultExtras;
    public int mType;
    public boolean mOrderedHint;
    public boolean mInitialStickyHint;
    public IBinder mToken;
    public int mSendingUser;
    public int mFlags;

    public PendingResultInfo(BroadcastReceiver.PendingResult result) {
        mResultCode = result.getResultCode();
        mResultData = result.getResultData();
        mResultExtras = result.getResultExtras(false);
        mSendingUser = result.getSendingUserId();
        mType = (Integer) field(result, "mType");
        mOrderedHint = (Boolean) field(result, "mOrderedHint");
        mInitialStickyHint = (Boolean) field(result, "mInitialStickyHint");
        mToken = (IBinder) field(result, "mToken");
        mFlags = (Integer) field(result, "mFlags");
    }

    private static Object field(BroadcastReceiver.PendingResult result, String name) {
        try {
            Field f = BroadcastReceiver.PendingResult.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected PendingResultInfo(Parcel in) {
        mResultCode = in.readInt();
        mResultData = in.readString();
        mResultExtras = in.readBundle(getClass().getClassLoader());
        mType = in.readInt();
        mOrderedHint = in.readInt() != 0;
        mInitialStickyHint = in.readInt() != 0;
        mToken = in.readStrongBinder();
        mSendingUser = in.readInt();
        mFlags = in.readInt();
    }

    public BroadcastReceiver.PendingResult buildPendingResult() {
        return new BroadcastReceiver.PendingResult(mResultCode, mResultData, mResultExtras, mType, mOrderedHint,
                mInitialStickyHint, mToken, mSendingUser, mFlags);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResultCode);
        dest.writeString(mResultData);
        dest.writeBundle(mResultExtras);
        dest.writeInt(mType);
        dest.writeInt(mOrderedHint ? 1 : 0);
        dest.writeInt(mInitialStickyHint ? 1 : 0);
        dest.writeStrongBinder(mToken);
        dest.writeInt(mSendingUser);
        dest.writeInt(mFlags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingResultInfo> CREATOR = new Creator<PendingResultInfo>() {
        @Override
        public PendingResultInfo createFromParcel(Parcel in) {
            return new PendingResultInfo(in);
        }

        @Override
        public PendingResultInfo[] newArray(int size) {
            return new PendingResultInfo[size];
        }
    };
}
