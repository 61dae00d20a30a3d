package com.brimenix.os;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cellular network found by a network scan, with public fields: the operator's long and short
 * names, its numeric id (MCC+MNC) and its state (see the STATE_ constants). The parcel layout is
 * three strings, then an int.
 */
public class PaxOperatorInfo implements Parcelable {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_AVAILABLE = 1;
    public static final int STATE_CURRENT = 2;
    public static final int STATE_FORBIDDEN = 3;

    public String alphaLong;
    public String alphaShort;
    public String numeric;
    public int state;

    public PaxOperatorInfo(String alphaLong, String alphaShort, String numeric, int state) {
        this.alphaLong = alphaLong;
        this.alphaShort = alphaShort;
        this.numeric = numeric;
        this.state = state;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alphaLong);
        dest.writeString(alphaShort);
        dest.writeString(numeric);
        dest.writeInt(state);
    }

    public static final Creator<PaxOperatorInfo> CREATOR = new Creator<PaxOperatorInfo>() {
        @Override
        public PaxOperatorInfo[] newArray(int size) {
            return new PaxOperatorInfo[size];
        }

        @Override
        public PaxOperatorInfo createFromParcel(Parcel in) {
            return new PaxOperatorInfo(in.readString(), in.readString(), in.readString(), in.readInt());
        }
    };
}
