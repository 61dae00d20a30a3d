/*
 * Holds a terminal's hardware-capability record in public fields and converts it to and from a
 * fixed little-endian byte layout. The constructor sizes every array field, and those sizes fix
 * the layout. serialToBuffer writes the fields in one set order and serialFromBuffer reads them
 * back in that same order, so with the default array sizes the record is exactly 160 bytes. Arrays
 * are written and read whole, so changing any array length, or the order of steps in either
 * method, moves every field that follows it.
 */
package com.pax.api.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class DEVICE_INFO {
    public byte isMagReaderSupport;
    public byte isPiccSupport;
    public byte isIccReaderSupport;
    public byte iccReadSlotNum;
    /**
     * Written and read as exactly 4 bytes, the length given by the constructor; iccReadSlotNum is
     * stored separately and is never checked against this length.
     */
    public byte[] iccReaderSlotList;
    public byte isPrinterSupport;
    public byte isPrinterUtf8FontSupport;
    public byte isPrinterGBKFontSupport;
    public byte printerType;
    /**
     * Occupies 2 bytes in the layout, low byte first; for example, 384 is written as 0x80 then
     * 0x01.
     */
    public short printerMaxPageWidth;
    public byte isKeyBoardSupport;
    public byte isPCISecSupport;
    public byte isModemSupport;
    public byte isEthernetSupport;
    public byte isWIFISupport;
    public byte isGSensorSupport;
    public byte isFingerprintSupport;
    public byte isSDCardSupport;
    public byte isCustomerScreenSupport;
    public byte isCashBoxSupport;
    public byte isHDMISupport;
    public byte isSMSupport;
    public byte isBtSupport;
    public byte isBLESupport;
    /**
     * Neither platformId nor deviceType is written by serialToBuffer or restored by
     * serialFromBuffer, so they only carry values set directly on the object.
     */
    public String platformId;
    public String deviceType;
    /**
     * Fixed at 16 bytes by the constructor, and this length is part of the 160-byte layout.
     */
    public byte[] BLEVersion;
    public byte isPortSupport;
    public byte pinpadPortsNum;
    public byte pinpadPorts[];
    public byte isRS232PortsSupport;
    public byte RS232PortsNum;
    public byte RS232Ports[];
    /**
     * Not part of the byte layout and not printed by toString.
     */
    public byte isFWSupport;
    public byte usbHostPort;
    public byte usbDevPort;
    public byte isIdCardReaderSupport;
    public byte isLedSupport;
    public byte magReaderCombined;
    public short printerMaxDotLine;
    public short printerStep;
    public byte isWiFi5GSupport;
    public byte isScannerHwSupport;

    /**
     * The 93 bytes here bring the layout to 160 bytes: 67 bytes of named fields plus this padding.
     */
    public byte[] reserved;

    /**
     * Sets every flag to zero and allocates the arrays whose lengths define the serialized layout:
     * 4, 16, 4, 4 and 93 bytes.
     */
    public DEVICE_INFO() {
        isMagReaderSupport = 0;
        isPiccSupport = 0;
        isIccReaderSupport = 0;
        iccReadSlotNum = 0;
        iccReaderSlotList = new byte[4];
        isPrinterSupport = 0;
        isPrinterUtf8FontSupport = 0;
        isPrinterGBKFontSupport = 0;
        printerType = 0;
        printerMaxPageWidth = 0;
        isKeyBoardSupport = 0;
        isPCISecSupport = 0;
        isModemSupport = 0;
        isEthernetSupport = 0;
        isWIFISupport = 0;
        isWiFi5GSupport = 0;
        isGSensorSupport = 0;
        isFingerprintSupport = 0;
        isSDCardSupport = 0;
        isCustomerScreenSupport = 0;
        isCashBoxSupport = 0;
        isHDMISupport = 0;
        isSMSupport = 0;
        isBtSupport = 0;
        isBLESupport = 0;
        BLEVersion = new byte[16];
        isPortSupport = 0;
        pinpadPortsNum = 0;
        pinpadPorts = new byte[4];
        isRS232PortsSupport = 0;
        RS232PortsNum = 0;
        RS232Ports = new byte[4];
        usbHostPort = 0;
        usbDevPort = 0;
        isIdCardReaderSupport = 0;
        isLedSupport = 0;
        magReaderCombined = 0;
        printerMaxDotLine = 0;
        printerStep = 0;
        isScannerHwSupport = 0;
        reserved = new byte[93];
    }

    /**
     * Encodes the fields into a 1024-byte scratch buffer and returns only the bytes actually
     * written (160 with default array sizes).
     */
    public byte[] serialToBuffer() {

        ByteBuffer ss = ByteBuffer.allocate(1024);
        byte[] ret = null;
        int sz;

        ss.clear();

        // The byte order must match serialFromBuffer; it only affects the three short fields,
        // because single bytes have no order.
        ss.order(ByteOrder.LITTLE_ENDIAN);
        ss.put(isMagReaderSupport);
        ss.put(isPiccSupport);
        ss.put(isIccReaderSupport);
        ss.put(iccReadSlotNum);
        ss.put(iccReaderSlotList);
        ss.put(isPrinterSupport);
        ss.put(isPrinterUtf8FontSupport);
        ss.put(isPrinterGBKFontSupport);
        ss.put(printerType);
        ss.putShort(printerMaxPageWidth);
        ss.put(isKeyBoardSupport);
        ss.put(isPCISecSupport);
        ss.put(isModemSupport);
        ss.put(isEthernetSupport);
        ss.put(isWIFISupport);
        // isWiFi5GSupport is written straight after isWIFISupport, not in declaration order;
        // serialFromBuffer reads it at the same offset.
        ss.put(isWiFi5GSupport);
        ss.put(isGSensorSupport);
        ss.put(isFingerprintSupport);
        ss.put(isSDCardSupport);
        ss.put(isCustomerScreenSupport);
        ss.put(isCashBoxSupport);
        ss.put(isHDMISupport);
        ss.put(isSMSupport);
        ss.put(isBtSupport);
        ss.put(isBLESupport);
        ss.put(BLEVersion);
        ss.put(isPortSupport);
        ss.put(pinpadPortsNum);
        ss.put(pinpadPorts);
        ss.put(isRS232PortsSupport);
        ss.put(RS232PortsNum);
        ss.put(RS232Ports);
        ss.put(usbHostPort);
        ss.put(usbDevPort);
        ss.put(isIdCardReaderSupport);
        ss.put(isLedSupport);
        ss.put(magReaderCombined);
        ss.putShort(printerMaxDotLine);
        ss.putShort(printerStep);
        ss.put(isScannerHwSupport);
        ss.put(reserved);

        // flip sets the limit to the number of bytes written, so the returned array has no unused
        // tail from the 1024-byte buffer.
        ss.flip();
        sz = ss.limit();
        ret = new byte[sz];
        ss.get(ret);

        return ret;
    }

    /**
     * Decodes bb in place into the existing fields and arrays, reading each array's current
     * length. If bb holds fewer bytes than the layout needs, ByteBuffer throws
     * BufferUnderflowException and the fields decoded up to that point keep their new values.
     * Bytes beyond the layout are ignored.
     */
    public void serialFromBuffer(byte[] bb) {

        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.LITTLE_ENDIAN);

        isMagReaderSupport = ss.get();
        isPiccSupport = ss.get();
        isIccReaderSupport = ss.get();
        iccReadSlotNum = ss.get();
        // Fills the existing array rather than replacing it, so its length, set by the
        // constructor, decides how many bytes are consumed.
        ss.get(iccReaderSlotList);
        isPrinterSupport = ss.get();
        isPrinterUtf8FontSupport = ss.get();
        isPrinterGBKFontSupport = ss.get();
        printerType = ss.get();
        printerMaxPageWidth = ss.getShort();
        isKeyBoardSupport = ss.get();
        isPCISecSupport = ss.get();
        isModemSupport = ss.get();
        isEthernetSupport = ss.get();
        isWIFISupport = ss.get();
        isWiFi5GSupport = ss.get();
        isGSensorSupport = ss.get();
        isFingerprintSupport = ss.get();
        isSDCardSupport = ss.get();
        isCustomerScreenSupport = ss.get();
        isCashBoxSupport = ss.get();
        isHDMISupport = ss.get();
        isSMSupport = ss.get();
        isBtSupport = ss.get();
        isBLESupport = ss.get();
        ss.get(BLEVersion);
        isPortSupport = ss.get();
        pinpadPortsNum = ss.get();
        ss.get(pinpadPorts);
        isRS232PortsSupport = ss.get();
        RS232PortsNum = ss.get();
        ss.get(RS232Ports);
        usbHostPort = ss.get();
        usbDevPort = ss.get();
        isIdCardReaderSupport = ss.get();
        isLedSupport = ss.get();
        magReaderCombined = ss.get();
        printerMaxDotLine = ss.getShort();
        printerStep = ss.getShort();
        isScannerHwSupport = ss.get();
        // Consumes the final 93 bytes; with the default sizes this brings the read position to
        // 160.
        ss.get(reserved);
    }

    @Override
    public String toString() {
        // Arrays are printed element by element through Arrays.toString; the label at the start
        // does not match the class name.
        return "PaxDeviceInfo [isMagReaderSupport=" + isMagReaderSupport + ", isPiccSupport=" + isPiccSupport + ", isIccReaderSupport=" + isIccReaderSupport
                + ", iccReadSlotNum=" + iccReadSlotNum + ", iccReaderSlotList=" + Arrays.toString(iccReaderSlotList) + ", isPrinterSupport=" + isPrinterSupport
                + ", isPrinterUtf8FontSupport=" + isPrinterUtf8FontSupport + ", isPrinterGBKFontSupport=" + isPrinterGBKFontSupport + ", printerType=" + printerType
                + ", printerMaxPageWidth=" + printerMaxPageWidth + ", isKeyBoardSupport=" + isKeyBoardSupport + ", isPCISecSupport=" + isPCISecSupport
                + ", isModemSupport=" + isModemSupport + ", isEthernetSupport=" + isEthernetSupport + ", isWIFISupport=" + isWIFISupport + ", isWiFi5GSupport=" + isWiFi5GSupport+", isGSensorSupport=" + isGSensorSupport
                + ", isFingerprintSupport=" + isFingerprintSupport + ", isSDCardSupport=" + isSDCardSupport + ", isCustomerScreenSupport=" + isCustomerScreenSupport
                + ", isCashBoxSupport=" + isCashBoxSupport + ", isHDMISupport=" + isHDMISupport + ", isSMSupport=" + isSMSupport + ", isBtSupport=" + isBtSupport + ", isBLESupport=" + isBLESupport+ ", BLEVersion=" + Arrays.toString(BLEVersion)
                + ", isPortSupport=" + isPortSupport + ", pinpadPortsNum=" + pinpadPortsNum + ", pinpadPorts=" + Arrays.toString(pinpadPorts)
                + ", isRS232PortsSupport=" + isRS232PortsSupport + ", RS232PortsNum=" + RS232PortsNum
                + ", RS232Ports=" + Arrays.toString(RS232Ports) + ", usbHostPort=" + usbHostPort + ", usbDevPort=" + usbDevPort
                + ", isIdCardReaderSupport="+isIdCardReaderSupport+", isLedSupport="+isLedSupport+", magReaderCombined="+ magReaderCombined + ", printerMaxDotLine="+printerMaxDotLine +
                ", printerStep="+printerStep + ", isScannerHwSupport="+isScannerHwSupport+", reserved=" + Arrays.toString(reserved) + "]";
    }

}
