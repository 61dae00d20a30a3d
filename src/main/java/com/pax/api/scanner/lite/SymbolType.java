package com.pax.api.scanner.lite;

/**
 * A symbology of the decoder engine: its name, its engine id and whether it is switched on.
 */
public class SymbolType {
    private String name;
    private int id;
    private boolean checked;

    public SymbolType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
