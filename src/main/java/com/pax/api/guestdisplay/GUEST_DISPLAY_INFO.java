/*
 * Carries the display's width, height and bit depth and converts them to and from a 12-byte
 * little-endian buffer of three ints in that order, the form the manager uses for the native
 * property query.
 */
package com.pax.api.guestdisplay;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GUEST_DISPLAY_INFO {

    /**
     * 宽度
     */
    public int width;
    /**
     * 高度
     */
    public int height;
    /**
     * 位深度
     */
    public int bit;

    /**
     * 把程序传入的参数转换为一段Buffer.<br>
     *
     * @return 生成的Buffer
     */
    public byte[] serialToBuffer() {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.clear();
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.putInt(width);
        ss.putInt(height);
        ss.putInt(bit);
        // flip sets the limit to the 12 bytes written, so ret holds exactly width, height and bit
        // and the rest of the 1024-byte allocation is dropped.
        ss.flip();

        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    /**
     * 从Buffer中提取相关参数填充本对象.<br>
     *
     * @param bb 包含信息的Buffer
     */
    public void serialFromBuffer(byte[] bb) {
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);
        // Reads in the same order serialToBuffer writes; a buffer shorter than 12 bytes makes
        // getInt throw BufferUnderflowException.
        width = ss.getInt();
        height = ss.getInt();
        bit = ss.getInt();
    }

    @Override
    public String toString() {
        return "GUEST_DISPLAY_INFO [width=" + width + ", height=" + height + ", bit=" + bit + "]";
    }

}
