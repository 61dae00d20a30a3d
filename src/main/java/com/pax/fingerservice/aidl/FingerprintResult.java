/*
 * Holds one fingerprint capture result (three byte arrays, an int quality value and a boolean
 * flag) as a Parcelable so it can cross a Binder boundary. writeToParcel, readFromParcel and the
 * Parcel constructor all use one fixed field order. Both constructors are private, so instances
 * come only from CREATOR.
 */
package com.pax.fingerservice.aidl;

public class FingerprintResult implements android.os.Parcelable {
    private byte[] captureImage;
    private int imageQuality;
    private byte[] featureCode;
    private byte[] bmpData;
    private boolean isFakeFinger;

    private FingerprintResult() {
    }

    public int describeContents() {
        return 0;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    /**
     * The getters return the stored arrays themselves, not copies.
     */
    public byte[] getCaptureImage() {
        return captureImage;
    }

    public byte[] getFeatureCode() {
        return featureCode;
    }

    public byte[] getBmpData() {
        return bmpData;
    }

    public boolean isFakeFinger() {
        return isFakeFinger;
    }

    /**
     * Fields are written in the order captureImage, imageQuality, featureCode, bmpData, flag, and
     * both readers must consume them in exactly this order.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeByteArray(captureImage);
        dest.writeInt(imageQuality);
        dest.writeByteArray(featureCode);
        dest.writeByteArray(bmpData);
        // The boolean travels as one byte, 1 or 0, and readers treat any nonzero byte as true.
        dest.writeByte(isFakeFinger ? (byte) 0x01 : (byte) 0x00);
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor.
     */
    public void readFromParcel(android.os.Parcel source) {
        captureImage = source.createByteArray();
        imageQuality = source.readInt();
        featureCode = source.createByteArray();
        bmpData = source.createByteArray();
        isFakeFinger = source.readByte() != 0x00;
    }

    private FingerprintResult(android.os.Parcel in) {
        captureImage = in.createByteArray();
        imageQuality = in.readInt();
        featureCode = in.createByteArray();
        bmpData = in.createByteArray();
        isFakeFinger = in.readByte() != 0x00;
    }

    public static final android.os.Parcelable.Creator<FingerprintResult> CREATOR = new android.os.Parcelable.Creator<FingerprintResult>() {
        @Override
        public FingerprintResult createFromParcel(android.os.Parcel source) {
            return new FingerprintResult(source);
        }

        @Override
        public FingerprintResult[] newArray(int size) {
            return new FingerprintResult[size];
        }
    };
}
