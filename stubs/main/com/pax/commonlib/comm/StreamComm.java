package com.pax.commonlib.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the com.pax.commonlib stand-in: what the links over a byte stream share. recv returns
 * the bytes waiting (at most maxLen) as soon as some arrive, and fails when none come within the
 * transfer timeout or cancelRecv is called.
 */
abstract class StreamComm implements IComm {
    protected int connectTimeout;
    protected int transTimeout;
    protected volatile ConnectStatus status = ConnectStatus.DISCONNECTED;
    protected InputStream in;
    protected OutputStream out;
    private volatile boolean cancel;

    StreamComm(int connectTimeout, int transTimeout) {
        this.connectTimeout = connectTimeout;
        this.transTimeout = transTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int time) {
        connectTimeout = time;
    }

    @Override
    public int getTransTimeout() {
        return transTimeout;
    }

    @Override
    public void setTransTimeout(int time) {
        transTimeout = time;
    }

    @Override
    public ConnectStatus getConnectStatus() {
        return status;
    }

    @Override
    public void send(byte[] data) throws CommException {
        try {
            out.write(data);
            out.flush();
        } catch (IOException | NullPointerException e) {
            throw new CommException(CommException.ERR_SEND);
        }
    }

    @Override
    public byte[] recv(int maxLen) throws CommException {
        cancel = false;
        long end = System.currentTimeMillis() + transTimeout;
        try {
            while (true) {
                if (cancel) {
                    throw new CommException(CommException.ERR_RECV_CANCEL);
                }
                int n = in.available();
                if (n > 0) {
                    byte[] b = new byte[Math.min(n, maxLen)];
                    int got = in.read(b);
                    return got == b.length ? b : java.util.Arrays.copyOf(b, got);
                }
                if (System.currentTimeMillis() >= end) {
                    throw new CommException(CommException.ERR_RECV);
                }
                Thread.sleep(10);
            }
        } catch (IOException | InterruptedException | NullPointerException e) {
            throw new CommException(CommException.ERR_RECV);
        }
    }

    @Override
    public void reset() {
        try {
            in.skip(in.available());
        } catch (IOException | NullPointerException e) {
            // nothing is waiting
        }
    }

    @Override
    public void cancelRecv() {
        cancel = true;
    }
}
