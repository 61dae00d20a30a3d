package com.pax.commonlib.comm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): a TCP link over
 * java.net.Socket.
 */
public class CommTcp extends StreamComm {
    private final String host;
    private final int port;
    private Socket socket;

    public CommTcp(String host, int port, int connectTimeout, int transTimeout) {
        super(connectTimeout, transTimeout);
        this.host = host;
        this.port = port;
    }

    @Override
    public void connect() throws CommException {
        status = ConnectStatus.CONNECTING;
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), connectTimeout);
            in = s.getInputStream();
            out = s.getOutputStream();
        } catch (IOException e) {
            status = ConnectStatus.DISCONNECTED;
            throw new CommException(CommException.ERR_CONNECT);
        }
        socket = s;
        status = ConnectStatus.CONNECTED;
    }

    @Override
    public void disconnect() throws CommException {
        status = ConnectStatus.DISCONNECTED;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            throw new CommException(CommException.ERR_DISCONNECT);
        }
    }
}
