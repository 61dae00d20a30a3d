package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's Image (net.sourceforge.zbar, whose JNI library cannot load here): a frame
 * of width x height in the named format (ZBarScanner uses "Y800", one luminance byte a pixel).
 */
public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
