package com.pax.baselib.pinpad;

/**
 * What the PIN pads keep from callers: the minimum time between two uses of a PIN key (TPK) and
 * of a MAC key (TAK).
 */
abstract class IPinPadPrivate {
    abstract void setIntervalTime(int TPKIntervalTimeMs, int TAKIntervalTimeMs);
}
