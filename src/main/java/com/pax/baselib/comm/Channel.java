package com.pax.baselib.comm;

/**
 * The type Channel.
 */
public abstract class Channel {
    /**
     * Enable void.
     *
     * @throws ChannelException the channel exception
     */
    public abstract void enable() throws ChannelException;

    /**
     * Disable void.
     *
     * @throws ChannelException the channel exception
     */
    public abstract void disable() throws ChannelException;

    /**
     * Is enabled boolean.
     *
     * @return the boolean
     */
    public abstract boolean isEnabled();
}
