package com.quatevia.barcode;

/**
 * One symbology of the decoder, as the decoder lists them: its name and whether it is on.
 */
public class SymbologySettingItem {
    private String name;
    private boolean enabled;

    public SymbologySettingItem(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
