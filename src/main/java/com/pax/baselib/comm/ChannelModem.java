/*
 * Modem channel with no setup of its own: enable and disable do nothing and isEnabled always
 * returns true, so waiting for it to be ready succeeds at once.
 */
package com.pax.baselib.comm;

import android.content.Context;

public class ChannelModem extends Channel {
    private static ChannelModem instance;
    private Context context;

    private ChannelModem(Context context) {
        super();
        this.context = context;
    }

    public static ChannelModem getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelModem(context);
        }

        return instance;
    }

    public void enable() throws ChannelException {

    }

    public void disable() throws ChannelException {

    }

    public boolean isEnabled() {
        return true;
    }
}
