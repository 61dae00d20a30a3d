/*
 * Carries a set of on/off switches for face detection across an Android Parcel, so one process can
 * hand them to another. Each of the thirteen public flags becomes one byte in writeToParcel. The
 * Parcel constructor, reached through CREATOR, rebuilds them in the same order. toString prints
 * every flag by name.
 */
package com.pax.facedetect.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PaxFaceConfig implements Parcelable {
    /**
     * Flags are public and unguarded. An instance from the no-argument constructor has all of them
     * false, since Java defaults booleans to false.
     */
    public boolean enableEye;
    public boolean enableMouth;
    public boolean enableFaceCover;
    public boolean enablePupil;
    public boolean enableFeature;
    public boolean enableQuality;
    public boolean enableClarity;
    public boolean enableBrightness;
    public boolean enableOverexposure;
    public boolean enableFaceAngle;
    public boolean enablePoints;
    public boolean enablePointsVis;
    public boolean enableMultipleFaces;


    public PaxFaceConfig() {
    }

    /**
     * Takes the flags by position in field order. Because all thirteen are boolean, swapping two
     * arguments still compiles and silently sets the wrong switch.
     */
    public PaxFaceConfig(boolean enableEye, boolean enableMouth, boolean enableFaceCover, boolean enablePupil, boolean enableFeature, boolean enableQuality, boolean enableClarity, boolean enableBrightness, boolean enableOverexposure, boolean enableFaceAngle, boolean enablePoints, boolean enablePointsVis, boolean enableMultipleFaces) {
        this.enableEye = enableEye;
        this.enableMouth = enableMouth;
        this.enableFaceCover = enableFaceCover;
        this.enablePupil = enablePupil;
        this.enableFeature = enableFeature;
        this.enableQuality = enableQuality;
        this.enableClarity = enableClarity;
        this.enableBrightness = enableBrightness;
        this.enableOverexposure = enableOverexposure;
        this.enableFaceAngle = enableFaceAngle;
        this.enablePoints = enablePoints;
        this.enablePointsVis = enablePointsVis;
        this.enableMultipleFaces = enableMultipleFaces;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors, which holds here since only bytes are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag becomes one byte, 1 for true and 0 for false. This sequence is the wire
        // format, so the Parcel constructor must read fields in exactly this order. Any field
        // added or moved has to be changed in both places.
        dest.writeByte(this.enableEye ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableMouth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableFaceCover ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePupil ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableFeature ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableQuality ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableClarity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableBrightness ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableOverexposure ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableFaceAngle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePoints ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePointsVis ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableMultipleFaces ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the thirteen bytes back in the order writeToParcel wrote them. Any nonzero byte counts
     * as true, so a byte of 2 still yields true.
     */
    protected PaxFaceConfig(Parcel in) {
        this.enableEye = in.readByte() != 0;
        this.enableMouth = in.readByte() != 0;
        this.enableFaceCover = in.readByte() != 0;
        this.enablePupil = in.readByte() != 0;
        this.enableFeature = in.readByte() != 0;
        this.enableQuality = in.readByte() != 0;
        this.enableClarity = in.readByte() != 0;
        this.enableBrightness = in.readByte() != 0;
        this.enableOverexposure = in.readByte() != 0;
        this.enableFaceAngle = in.readByte() != 0;
        this.enablePoints = in.readByte() != 0;
        this.enablePointsVis = in.readByte() != 0;
        this.enableMultipleFaces = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<PaxFaceConfig> CREATOR = new Parcelable.Creator<PaxFaceConfig>() {
        @Override
        public PaxFaceConfig createFromParcel(Parcel source) {
            return new PaxFaceConfig(source);
        }

        @Override
        public PaxFaceConfig[] newArray(int size) {
            // Returns an array of nulls of the given size, which the caller fills.
            return new PaxFaceConfig[size];
        }
    };

    @Override
    public String toString() {
        return "PaxFaceConfig{" +
                "enableEye=" + enableEye +
                ", enableMouth=" + enableMouth +
                ", enableFaceCover=" + enableFaceCover +
                ", enablePupil=" + enablePupil +
                ", enableFeature=" + enableFeature +
                ", enableQuality=" + enableQuality +
                ", enableClarity=" + enableClarity +
                ", enableBrightness=" + enableBrightness +
                ", enableOverexposure=" + enableOverexposure +
                ", enableFaceAngle=" + enableFaceAngle +
                ", enablePoints=" + enablePoints +
                ", enablePointsVis=" + enablePointsVis +
                ", enableMultipleFaces=" + enableMultipleFaces +
                '}';
    }
}
