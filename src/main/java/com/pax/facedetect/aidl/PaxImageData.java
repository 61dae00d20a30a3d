/*
 * Wraps raw image bytes with a color type code and the image size so they can cross processes as
 * an Android Parcel. The constructor and the parcel both order the size as height, then width.
 */
package com.pax.facedetect.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PaxImageData implements Parcelable {

    public int colorType;
    public byte[] data;
    public int height;
    public int width;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.colorType);
        // writeByteArray writes the length first, so createByteArray on reading knows how many
        // bytes to take. A null array comes back as null.
        dest.writeByteArray(this.data);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
    }

    public PaxImageData() {
    }

    protected PaxImageData(Parcel in) {
        this.colorType = in.readInt();
        this.data = in.createByteArray();
        this.height = in.readInt();
        this.width = in.readInt();
    }

    /**
     * Height comes before width here; passing width first still compiles but swaps the two.
     */
    public PaxImageData(int colorType, byte[] data, int height, int width) {
        this.colorType = colorType;
        this.data = data;
        this.height = height;
        this.width = width;
    }

    public static final Parcelable.Creator<PaxImageData> CREATOR = new Parcelable.Creator<PaxImageData>() {
        @Override
        public PaxImageData createFromParcel(Parcel source) {
            return new PaxImageData(source);
        }

        @Override
        public PaxImageData[] newArray(int size) {
            return new PaxImageData[size];
        }
    };
}
