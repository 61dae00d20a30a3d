package com.quatevia.barcode;

/**
 * Which camera frames are saved as bitmaps: none, the last or every preview frame, or the last or
 * every frame that decoded.
 */
public enum SaveMode {
    NOTSAVE, SAVEPREVIEWLASTBMP, SAVEDECODESUCCESSLASTBMP, SAVEPREVIEWALLBMP, SAVEDECODESUCCESSALLBMP
}
