package com.srt.decoder;

/**
 * Stand-in for the SRT decoder SDK's DecodeResult (a vendor SDK with native code that can't be
 * had): what one RunDecodeImage found. length is 0 when no code was found; codeId is the code's
 * identifier letter (e.g. 's' QR, 'j' Code 128, 'd' EAN-13).
 */
public class DecodeResult {
    public int length;
    public byte[] byteBarcodeData;
    public byte codeId;
}
