package com.pax.api.scanner;

import java.util.Map;

/**
 * The scanner's decoder settings by their preference keys, e.g. "preferences_use_front_ccd" or
 * "preferences_decode_QR", each with its Boolean, String or Integer value.
 */
public class BarcodeParam {
    public Map<String, Object> paramMap;
}
