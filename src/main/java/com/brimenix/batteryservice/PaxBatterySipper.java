/*
 * Carries one battery consumer's figures across a Binder call: a user id, a uid, a raw value, a
 * drain type, a percentage and the package that drew the most. The public constructor builds it
 * directly. CREATOR rebuilds it on the receiving side through the Parcel constructor, which reads
 * back exactly what writeToParcel wrote.
 */
package com.brimenix.batteryservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One consumer of battery power as the battery consume service reports it: an application (by
 * user and uid) or a component (drain type), its share of the drain and the package that drew the
 * most under it.
 */
public class PaxBatterySipper implements Parcelable {
    private int userId;
    private int uid;
    /**
     * The only public field and the only one without a getter; it travels as the third item, a
     * double between uid and drainType.
     */
    public double value;
    private String drainType;
    private double percent;
    private String packageWithHighestDrain;

    public PaxBatterySipper(int userId, int uid, double value, String drainType, double percent,
                            String packageWithHighestDrain) {
        this.userId = userId;
        this.uid = uid;
        this.value = value;
        this.drainType = drainType;
        this.percent = percent;
        this.packageWithHighestDrain = packageWithHighestDrain;
    }

    protected PaxBatterySipper(Parcel in) {
        // Java evaluates these arguments left to right, so the reads run int, int, double, string,
        // double, string, the same order writeToParcel writes them. If either side were reordered,
        // value and percent, both doubles, would swap silently.
        this(in.readInt(), in.readInt(), in.readDouble(), in.readString(), in.readDouble(), in.readString());
    }

    public int getUserId() {
        return userId;
    }

    public int getUid() {
        return uid;
    }

    public String getDrainType() {
        return drainType;
    }

    public double getPercent() {
        return percent;
    }

    public String getPackageWithHighestDrain() {
        return packageWithHighestDrain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format the Parcel constructor relies on. A null drainType
        // or package name is written and read back as null.
        dest.writeInt(userId);
        dest.writeInt(uid);
        dest.writeDouble(value);
        dest.writeString(drainType);
        dest.writeDouble(percent);
        dest.writeString(packageWithHighestDrain);
    }

    public static final Creator<PaxBatterySipper> CREATOR = new Creator<PaxBatterySipper>() {
        @Override
        public PaxBatterySipper createFromParcel(Parcel in) {
            return new PaxBatterySipper(in);
        }

        @Override
        public PaxBatterySipper[] newArray(int size) {
            return new PaxBatterySipper[size];
        }
    };
}
