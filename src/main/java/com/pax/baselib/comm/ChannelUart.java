/*
 * Channel kept by index whose enable and disable do nothing and which always reports not enabled.
 */
package com.pax.baselib.comm;

public class ChannelUart extends Channel {
    private int index;

    public ChannelUart(int index) {
        this.index = index;
    }

    public void enable() throws ChannelException {

    }

    public void disable() throws ChannelException {

    }

    public boolean isEnabled() {
        return false;
    }

}
