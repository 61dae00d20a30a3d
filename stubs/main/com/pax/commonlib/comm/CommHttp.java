package com.pax.commonlib.comm;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): an HTTP(S) link over
 * HttpURLConnection. send POSTs the bytes to the URL set with setUrl; recv reads the answer's body.
 */
public class CommHttp extends StreamComm {
    private final Context context;
    private String url;
    private HttpURLConnection conn;

    public CommHttp(Context context) {
        super(30000, 30000);
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(transTimeout);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.connect();
        return c;
    }

    @Override
    public void connect() throws CommException {
        status = ConnectStatus.CONNECTING;
        try {
            conn = open();
        } catch (IOException | RuntimeException e) {
            status = ConnectStatus.DISCONNECTED;
            throw new CommException(CommException.ERR_CONNECT);
        }
        status = ConnectStatus.CONNECTED;
    }

    @Override
    public void send(byte[] data) throws CommException {
        try {
            HttpURLConnection c = conn != null ? conn : open();
            conn = null;
            c.getOutputStream().write(data);
            try (InputStream body = c.getInputStream()) {
                in = new ByteArrayInputStream(body.readAllBytes());
            } finally {
                c.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            throw new CommException(CommException.ERR_SEND);
        }
    }

    @Override
    public void disconnect() throws CommException {
        status = ConnectStatus.DISCONNECTED;
        if (conn != null) {
            conn.disconnect();
            conn = null;
        }
    }
}
