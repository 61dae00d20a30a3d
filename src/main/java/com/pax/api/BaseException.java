package com.pax.api;

/**
 * Base class of the API's exceptions. A terminal-side failure reaches the managers as an
 * IOException whose text names its cause; searchMessage turns that text into an exception code.
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }

    /**
     * Maps a native IOException text to a code: 98 parameter invalid, 100 not supported,
     * 101 no permission, 102 RPC busy, a plain number to itself, and anything else to 99 (RPC I/O).
     */
    protected static int searchMessage(String msg) {
        if (isNoSupportMessage(msg)) {
            return 100;
        }
        if (isEINVALMessage(msg)) {
            return 98;
        }
        if (isNoPermissionMessage(msg)) {
            return 101;
        }
        if (isRpcBusyMessage(msg)) {
            return 102;
        }
        try {
            return Integer.parseInt(msg.trim());
        } catch (RuntimeException e) {
            return 99;
        }
    }

    public static boolean isNoSupportMessage(String msg) {
        return msg != null && msg.contains("NoSupport");
    }

    public static boolean isEINVALMessage(String msg) {
        return msg != null && msg.contains("EINVAL");
    }

    public static boolean isRpcBusyMessage(String msg) {
        return msg != null && msg.contains("RpcBusy");
    }

    private static boolean isNoPermissionMessage(String msg) {
        return msg != null && msg.contains("NoPermission");
    }
}
