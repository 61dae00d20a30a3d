package com.pax.api.model;

/**
 * Entries of the terminal's system menus (the quick settings panel and the Settings app) that
 * MiscSettings.disablePosMenu can disable; the service receives each entry's name.
 */
public enum PosMenu {
    WIFI,
    BLUETOOTH,
    MOBILE_DATA,
    AIRPLANE_MODE,
    LOCATION,
    HOTSPOT
}
