package com.pax.commonlib.utils;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): a byte FIFO of fixed
 * capacity. A write keeps only what fits.
 */
public class RingBuffer {
    private final byte[] buf;
    private int head;
    private int count;

    public RingBuffer(int capacity) {
        buf = new byte[capacity];
    }

    /** [0] the bytes to read, [1] the room left. */
    public synchronized int[] statusForRead() {
        return new int[] {count, buf.length - count};
    }

    public synchronized int read(byte[] dst, int off, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            dst[off + i] = buf[(head + i) % buf.length];
        }
        head = (head + n) % buf.length;
        count -= n;
        return n;
    }

    public synchronized int write(byte[] src, int len) {
        int n = Math.min(len, buf.length - count);
        for (int i = 0; i < n; i++) {
            buf[(head + count + i) % buf.length] = src[i];
        }
        count += n;
        return n;
    }

    public synchronized void reset() {
        head = 0;
        count = 0;
    }
}
