package com.pax.baselib.comm;

import android.content.Context;

import com.pax.commonlib.exception.CommonException;
import com.pax.commonlib.exception.ExceptionCodeParser;

/**
 * The type Channel exception.
 */
public class ChannelException extends CommonException {
    private static final long serialVersionUID = 1L;
    /**
     * Channel codes sit just below this base, e.g. CHANNEL_ERR_ENABLE = -65536 - 3 = -65539.
     */
    private static final int COMM_ERR_START = -65536;

    /**
     * The constant CHANNEL_ERR_INVALID.
     */
    public static final int CHANNEL_ERR_INVALID = COMM_ERR_START - 1;
    /**
     * The constant CHANNEL_ERR_NOT_READY.
     */
    public static final int CHANNEL_ERR_NOT_READY = COMM_ERR_START - 2;
    /**
     * The constant CHANNEL_ERR_ENABLE.
     */
    public static final int CHANNEL_ERR_ENABLE = COMM_ERR_START - 3;
    /**
     * The constant CHANNEL_ERR_DISABLE.
     */
    public static final int CHANNEL_ERR_DISABLE = COMM_ERR_START - 4;
    /**
     * The constant CHANNEL_ERR_ETH_LINK.
     */
    public static final int CHANNEL_ERR_ETH_LINK = COMM_ERR_START - 5;

    /**
     * Instantiates a new Channel exception.
     *
     * @param context   the context
     * @param errorCode the error code
     */
    public ChannelException(Context context, int errorCode) {
        // The message reads "[channel name]:text(-0x...)". For CHANNEL_ERR_ENABLE the suffix is
        // "(-0x10003)", since 65539 is 0x10003. Building the message reads CommParam to name the
        // current channel.
        super(String.format("[%s]:%s%s", CommManager.currentChannelToString(context),
                ExceptionCodeParser.getInstance().code2String(errorCode),
                String.format("(-0x%x)", -errorCode)));
    }
}
