/*
 * Read-only description of one storage partition, holding its name, mount point, filesystem type
 * and a permission string, which travels over Binder. Both constructors are private, so outside
 * code gets instances only through CREATOR reading a parcel. Getters expose the fields, and
 * writeToParcel writes them back in the same order the Parcel constructor reads them.
 */
package com.pax.smartcardmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PartitionInfo implements Parcelable {
    private String mPartition;
    private String mMountPoint;
    private String mFileSystemType;
    private String mPermission;

    /**
     * Private, so outside code cannot create an instance whose fields are all null.
     */
    private PartitionInfo(){

    }

    public String getPartition() {
        return mPartition;
    }

    public String getMountPoint() {
        return mMountPoint;
    }

    public String getFileSystemType() {
        return mFileSystemType;
    }

    public String getPermission() {
        return mPermission;
    }

    /**
     * The read order must match writeToParcel, or the values land in the wrong fields.
     */
    private PartitionInfo(Parcel in) {
        mPartition = in.readString();
        mMountPoint = in.readString();
        mFileSystemType = in.readString();
        mPermission = in.readString();
    }

    public static final Creator<PartitionInfo> CREATOR = new Creator<PartitionInfo>() {
        @Override
        public PartitionInfo createFromParcel(Parcel in) {
            return new PartitionInfo(in);
        }

        @Override
        public PartitionInfo[] newArray(int size) {
            return new PartitionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPartition);
        dest.writeString(mMountPoint);
        dest.writeString(mFileSystemType);
        dest.writeString(mPermission);
    }

    @Override
    public String toString() {
        // Quotes each field for logging; a null field prints as null inside the quotes.
        return "PartitionInfo{" +
                "mPartition='" + mPartition + '\'' +
                ", mMountPoint='" + mMountPoint + '\'' +
                ", mFileSystemType='" + mFileSystemType + '\'' +
                ", mPermission='" + mPermission + '\'' +
                '}';
    }
}
