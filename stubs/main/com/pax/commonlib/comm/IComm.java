package com.pax.commonlib.comm;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): a link that connects,
 * sends and receives bytes. Timeouts are in milliseconds.
 */
public interface IComm {
    enum ConnectStatus {
        CONNECTED, CONNECTING, DISCONNECTED,
    }

    int getConnectTimeout();

    void setConnectTimeout(int time);

    int getTransTimeout();

    void setTransTimeout(int time);

    void connect() throws CommException;

    ConnectStatus getConnectStatus();

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    byte[] recv(int maxLen) throws CommException;

    void reset();

    void cancelRecv();
}
