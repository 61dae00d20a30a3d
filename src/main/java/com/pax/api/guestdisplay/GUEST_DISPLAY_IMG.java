/*
 * Holds one image as public width, height, valid-length and byte fields; toString prints every
 * byte of the array, so its text grows with the image size.
 */
package com.pax.api.guestdisplay;

import java.util.Arrays;

/**
 * 该类定义图片数据.<br>
 *
 */
public class GUEST_DISPLAY_IMG {

    /**
     * 图片宽度
     */
    public int width;
    /**
     * 图片高度
     */
    public int height;
    /**
     * 图片数据有效长度
     */
    public int imgLen;
    /**
     * 图片数据
     */
    public byte[] image;

    @Override
    public String toString() {
        return "GUEST_DISPLAY_IMG [width=" + width + ", height=" + height + ", imgLen=" + imgLen + ", image="
                + Arrays.toString(image) + "]";
    }

}
