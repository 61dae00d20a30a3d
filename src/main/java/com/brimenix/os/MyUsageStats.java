/*
 * Holds one package's usage figures in public fields and moves them between processes as a
 * Parcelable. The parcel constructor and writeToParcel must handle the fields in the same order:
 * the package name string, then four longs, then two ints.
 */
package com.brimenix.os;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Usage statistics of one package over a time range, as the settings service reports them
 * (MiscSettings.queryUsageStats turns each into a USAGE_STATS).
 */
public class MyUsageStats implements Parcelable {
    public String mPackageName;
    public long mBeginTimeStamp;
    public long mEndTimeStamp;
    public long mLastTimeUsed;
    public long mTotalTimeInForeground;
    public int mLaunchCount;
    public int mLastEvent;

    public MyUsageStats() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding or reordering a
     * field on one side but not the other shifts every later read.
     */
    protected MyUsageStats(Parcel in) {
        mPackageName = in.readString();
        mBeginTimeStamp = in.readLong();
        mEndTimeStamp = in.readLong();
        mLastTimeUsed = in.readLong();
        mTotalTimeInForeground = in.readLong();
        mLaunchCount = in.readInt();
        mLastEvent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeLong(mBeginTimeStamp);
        dest.writeLong(mEndTimeStamp);
        dest.writeLong(mLastTimeUsed);
        dest.writeLong(mTotalTimeInForeground);
        dest.writeInt(mLaunchCount);
        dest.writeInt(mLastEvent);
    }

    /**
     * Parcel readers use this to rebuild instances. newArray returns an array of the given size
     * with every slot null.
     */
    public static final Creator<MyUsageStats> CREATOR = new Creator<MyUsageStats>() {
        @Override
        public MyUsageStats createFromParcel(Parcel in) {
            return new MyUsageStats(in);
        }

        @Override
        public MyUsageStats[] newArray(int size) {
            return new MyUsageStats[size];
        }
    };
}
