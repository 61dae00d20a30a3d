package com.pax.api;

/**
 * Thrown when the RPC link to the terminal's POS side cannot be opened.
 */
public class PosSideException extends Exception {
    private static final long serialVersionUID = 1L;

    public PosSideException(String message) {
        super(message);
    }
}
