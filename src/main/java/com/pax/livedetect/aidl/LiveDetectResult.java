/*
 * Holds one live-detection result (image bytes, match score, timestamp, rectangle and quality) and
 * moves it between processes as a Parcelable. The Parcel constructor, reached through CREATOR,
 * reads the fields back in the same order that writeToParcel writes them.
 */
package com.pax.livedetect.aidl;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class LiveDetectResult implements Parcelable {
    private byte[] imagedata;
    private double matchscore;
    private String timestamp;
    private Rect rect;
    private int quality;

    public byte[] getImagedata() {
        return imagedata;
    }

    public double getMatchscore() {
        return matchscore;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Rect getRect() {
        return rect;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.imagedata);
        dest.writeDouble(this.matchscore);
        dest.writeString(this.timestamp);
        dest.writeParcelable(this.rect, flags);
        dest.writeInt(this.quality);
    }

    public LiveDetectResult() {
    }

    /**
     * Reads must mirror writeToParcel's order exactly, because a Parcel stores values by position
     * with no field names; any mismatch shifts every later value.
     */
    protected LiveDetectResult(Parcel in) {
        this.imagedata = in.createByteArray();
        this.matchscore = in.readDouble();
        this.timestamp = in.readString();
        // Rect's class loader is passed so the nested Parcelable can be rebuilt on the receiving
        // side.
        this.rect = in.readParcelable(Rect.class.getClassLoader());
        this.quality = in.readInt();
    }

    public static final Parcelable.Creator<LiveDetectResult> CREATOR = new Parcelable.Creator<LiveDetectResult>() {
        @Override
        public LiveDetectResult createFromParcel(Parcel source) {
            return new LiveDetectResult(source);
        }

        @Override
        public LiveDetectResult[] newArray(int size) {
            return new LiveDetectResult[size];
        }
    };
}
