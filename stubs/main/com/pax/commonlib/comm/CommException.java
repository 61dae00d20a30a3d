package com.pax.commonlib.comm;

import com.pax.commonlib.exception.CommonException;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): a failed link
 * operation, coded below -0x20000.
 */
public class CommException extends CommonException {
    private static final long serialVersionUID = 1L;
    public static final int ERR_CONNECT = -0x20001;
    public static final int ERR_SEND = -0x20002;
    public static final int ERR_RECV = -0x20003;
    public static final int ERR_DISCONNECT = -0x20004;
    public static final int ERR_RECV_CANCEL = -0x20007;

    public CommException(int code) {
        super(code);
    }
}
