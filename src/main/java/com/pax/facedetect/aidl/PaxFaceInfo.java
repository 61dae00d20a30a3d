/*
 * Holds the per-face results of face analysis and moves them between processes as an Android
 * Parcel. The outer class mixes int status codes, three float arrays and float scores with two
 * nested Parcelable values: FaceAngle for pitch, yaw and roll, and FaceRectangle for the face box.
 * writeToParcel flattens these in a fixed order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order, nesting each child through writeParcelable and
 * readParcelable.
 */
package com.pax.facedetect.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PaxFaceInfo implements Parcelable {
    private int eyeStatus;
    private int mouthStatus;
    private int faceCover;
    private int pupilDistance;
    /**
     * The three arrays may be null or of any length, since no size is set here. Getters and
     * setters hand out and keep the same array reference, so a caller's edits to a returned array
     * change this object.
     */
    private float[] points;
    private float[] pointsVis;
    private float[] feature;
    private float quality;
    private float clarity;
    private float brightness;
    private int overexposure;
    /**
     * Either child may be null; the parceling below writes and restores a null child without
     * failing.
     */
    private FaceAngle agl;
    private FaceRectangle rectangle;

    /**
     * Face box as four ints. writeToParcel and the Parcel constructor both use the order x, y,
     * width, height, and that pairing must be kept through any change.
     */
    public static class FaceRectangle implements Parcelable {
        private int x;
        private int y;
        private int width;
        private int height;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.x);
            dest.writeInt(this.y);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        public FaceRectangle() {
        }

        protected FaceRectangle(Parcel in) {
            this.x = in.readInt();
            this.y = in.readInt();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        /**
         * readParcelable in the outer class looks up this field by reflection, using the class
         * name that writeParcelable stored, so it must keep this name.
         */
        public static final Parcelable.Creator<FaceRectangle> CREATOR = new Parcelable.Creator<FaceRectangle>() {
            @Override
            public FaceRectangle createFromParcel(Parcel source) {
                return new FaceRectangle(source);
            }

            @Override
            public FaceRectangle[] newArray(int size) {
                return new FaceRectangle[size];
            }
        };
    }

    /**
     * Head pose as three floats, parceled in the order pitch, yaw, roll. Units and ranges are not
     * set by this class.
     */
    public static class FaceAngle implements Parcelable {
        private float pitch;
        private float yaw;
        private float roll;

        public float getPitch() {
            return pitch;
        }

        public float getYaw() {
            return yaw;
        }

        public float getRoll() {
            return roll;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.pitch);
            dest.writeFloat(this.yaw);
            dest.writeFloat(this.roll);
        }

        public FaceAngle() {
        }

        protected FaceAngle(Parcel in) {
            this.pitch = in.readFloat();
            this.yaw = in.readFloat();
            this.roll = in.readFloat();
        }

        public static final Creator<FaceAngle> CREATOR = new Creator<FaceAngle>() {
            @Override
            public FaceAngle createFromParcel(Parcel source) {
                return new FaceAngle(source);
            }

            @Override
            public FaceAngle[] newArray(int size) {
                return new FaceAngle[size];
            }
        };
    }

    public PaxFaceInfo() {
    }

    /**
     * Stores every argument as given, arrays and children included, with no copy and no checks. A
     * null array or child is kept as null.
     */
    public PaxFaceInfo(int eyeStatus, int mouthStatus, int faceCover, int pupilDistance, float[] points, float[] pointsVis, float[] feature, float quality, float clarity, float brightness, int overexposure, FaceAngle agl, FaceRectangle rectangle) {
        this.eyeStatus = eyeStatus;
        this.mouthStatus = mouthStatus;
        this.faceCover = faceCover;
        this.pupilDistance = pupilDistance;
        this.points = points;
        this.pointsVis = pointsVis;
        this.feature = feature;
        this.quality = quality;
        this.clarity = clarity;
        this.brightness = brightness;
        this.overexposure = overexposure;
        this.agl = agl;
        this.rectangle = rectangle;
    }

    public int getEyeStatus() {
        return eyeStatus;
    }

    public int getMouthStatus() {
        return mouthStatus;
    }

    public int getFaceCover() {
        return faceCover;
    }

    public int getPupilDistance() {
        return pupilDistance;
    }

    public float[] getPoints() {
        return points;
    }

    public float[] getPointsVis() {
        return pointsVis;
    }

    public float[] getFeature() {
        return feature;
    }

    public float getQuality() {
        return quality;
    }

    public float getClarity() {
        return clarity;
    }

    public float getBrightness() {
        return brightness;
    }

    public int getOverexposure() {
        return overexposure;
    }

    public FaceAngle getAgl() {
        return agl;
    }

    public FaceRectangle getRectangle() {
        return rectangle;
    }

    public void setEyeStatus(int eyeStatus) {
        this.eyeStatus = eyeStatus;
    }

    public void setMouthStatus(int mouthStatus) {
        this.mouthStatus = mouthStatus;
    }

    public void setFaceCover(int faceCover) {
        this.faceCover = faceCover;
    }

    public void setPupilDistance(int pupilDistance) {
        this.pupilDistance = pupilDistance;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public void setPointsVis(float[] pointsVis) {
        this.pointsVis = pointsVis;
    }

    public void setFeature(float[] feature) {
        this.feature = feature;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public void setClarity(float clarity) {
        this.clarity = clarity;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setOverexposure(int overexposure) {
        this.overexposure = overexposure;
    }

    public void setAgl(FaceAngle agl) {
        this.agl = agl;
    }

    public void setRectangle(FaceRectangle rectangle) {
        this.rectangle = rectangle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: four ints, three float arrays, three floats,
        // one int, then the two children. The Parcel constructor must read in exactly this
        // sequence, or every later field is misread.
        dest.writeInt(this.eyeStatus);
        dest.writeInt(this.mouthStatus);
        dest.writeInt(this.faceCover);
        dest.writeInt(this.pupilDistance);
        // writeFloatArray writes the length before the values. A null array is written as length
        // -1, so createFloatArray on the other side returns null again.
        dest.writeFloatArray(this.points);
        dest.writeFloatArray(this.pointsVis);
        dest.writeFloatArray(this.feature);
        dest.writeFloat(this.quality);
        dest.writeFloat(this.clarity);
        dest.writeFloat(this.brightness);
        dest.writeInt(this.overexposure);
        // writeParcelable stores the child's class name before its data. That costs more bytes
        // than writing the child's fields inline, but it lets a null child round-trip.
        dest.writeParcelable(this.agl, flags);
        dest.writeParcelable(this.rectangle, flags);
    }

    protected PaxFaceInfo(Parcel in) {
        this.eyeStatus = in.readInt();
        this.mouthStatus = in.readInt();
        this.faceCover = in.readInt();
        this.pupilDistance = in.readInt();
        this.points = in.createFloatArray();
        this.pointsVis = in.createFloatArray();
        this.feature = in.createFloatArray();
        this.quality = in.readFloat();
        this.clarity = in.readFloat();
        this.brightness = in.readFloat();
        this.overexposure = in.readInt();
        // Each child is read with its own class's loader so the nested class can be found when the
        // parcel is unpacked. A null written on the other side comes back as null.
        this.agl = in.readParcelable(FaceAngle.class.getClassLoader());
        this.rectangle = in.readParcelable(FaceRectangle.class.getClassLoader());
    }

    /**
     * Android rebuilds a PaxFaceInfo from a Parcel through this static field, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<PaxFaceInfo> CREATOR = new Parcelable.Creator<PaxFaceInfo>() {
        @Override
        public PaxFaceInfo createFromParcel(Parcel source) {
            return new PaxFaceInfo(source);
        }

        @Override
        public PaxFaceInfo[] newArray(int size) {
            return new PaxFaceInfo[size];
        }
    };
}
