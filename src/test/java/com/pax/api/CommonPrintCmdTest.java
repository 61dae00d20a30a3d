/*
 * Checks the static byte builders of CommonPrintCmd, LabelCmd, BlackLabelCmd, LangugeSetCmd and
 * CustomizedPrintCmd: valid arguments must give exactly the expected command bytes, and
 * out-of-range ones must throw EcrPosprintException. It runs as a plain JUnit test, with no
 * Robolectric runner.
 */
package com.pax.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** The ECR POS printer's command builders. */
public class CommonPrintCmdTest {

    /**
     * Narrows each int to a byte so expected commands can be written as 0x00 to 0xFF without
     * casts; 0xFF becomes (byte) -1.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void buildersReturnTheCommandBytesOfTheirArguments() throws Exception {
        assertArrayEquals(bytes(0x1B, 0x24, 0x10, 0x01), CommonPrintCmd.setAbsolutePrintPosition(0x10, 0x01));
        // Right spacing fits one byte: 255 gives 0xFF, and 256 is refused below.
        assertArrayEquals(bytes(0x1B, 0x20, 0xFF), CommonPrintCmd.setRightSpacing(255));
        assertArrayEquals(bytes(0x1B, 0x0E), CommonPrintCmd.ENABLE_CHARACTER_WIDTH);
        // bar code height GS h n, HRI position GS H n, QR module size and error correction GS ( k
        assertArrayEquals(bytes(0x1D, 0x68, 100), LabelCmd.setBarCodeHeight(100));
        assertArrayEquals(bytes(0x1D, 0x48, 2), LabelCmd.setPrintPosition(2));
        assertArrayEquals(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 8), LabelCmd.setCellSize(8));
        assertArrayEquals(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x33), LabelCmd.setErrorCorrectionLevel(LabelCmd.LEVEL_H));
        // two-byte values: low byte first in mode 2, high byte first in mode 1
        assertArrayEquals(bytes(0x23, 0x01), BlackLabelCmd.setBlackPaperSize(0x0123));
        assertArrayEquals(bytes(0x01, 0x23), BlackLabelCmd.setBeforePrintGoSteps(0x0123));
        // 115200 is 0x0001C200, written as four bytes low byte first: 00 C2 01 00.
        assertArrayEquals(bytes(0x00, 0xC2, 0x01, 0x00), CustomizedPrintCmd.setSerialBaudRate(115200));
        // The count must equal the number of bytes supplied; 4 with two bytes is refused below.
        assertArrayEquals(bytes('A', 'B', 'C'), CustomizedPrintCmd.setSerialNum(3, bytes('A', 'B', 'C')));
        // The date string comes back as its ASCII bytes, while a 4-character string is refused
        // below.
        assertArrayEquals("20240131".getBytes("US-ASCII"), CustomizedPrintCmd.setFactoryDate("20240131"));
    }

    @Test
    public void argumentsOutOfRangeThrow() {
        assertThrows(EcrPosprintException.class, () -> CommonPrintCmd.setRightSpacing(256));
        assertThrows(EcrPosprintException.class, () -> CommonPrintCmd.setLeftSpacing(0, -1));
        // Bar code height 0 is refused, while 100 is accepted above.
        assertThrows(EcrPosprintException.class, () -> LabelCmd.setBarCodeHeight(0));
        assertThrows(EcrPosprintException.class, () -> LangugeSetCmd.setPrintLanguage(129));
        assertThrows(EcrPosprintException.class, () -> CustomizedPrintCmd.setQRCodeSize(25));
        assertThrows(EcrPosprintException.class, () -> CustomizedPrintCmd.setBeforeCutPaper(1001));
        assertThrows(EcrPosprintException.class, () -> CustomizedPrintCmd.setSerialNum(4, bytes(1, 2)));
        assertThrows(EcrPosprintException.class, () -> CustomizedPrintCmd.setFactoryDate("2024"));
    }
}
