package com.pax.commonlib.exception;

/**
 * Stand-in for the outside library com.pax.commonlib (served by no registry): the checked base of
 * baselib's exceptions. It keeps the error code and takes its message from ExceptionCodeParser.
 */
public class CommonException extends Exception {
    private static final long serialVersionUID = 1L;
    private int errCode;

    public CommonException(int errCode) {
        super(ExceptionCodeParser.getInstance().code2String(errCode));
        this.errCode = errCode;
    }

    public CommonException(String message) {
        super(message);
    }

    public int getErrCode() {
        return errCode;
    }
}
