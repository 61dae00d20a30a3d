package com.pax.api;

import android.support.annotation.NonNull;

public class CustomizedPrintCmd {
    private static final String TAG = "CustomizedPrintCmd";
    private static final byte    ESC     = 0x1b;
    private static final byte    A       = 0x41;
    private static final byte    B       = 0x42;
    private static final byte    C       = 0x43;
    private static final byte    D       = 0x44;
    private static final byte    E       = 0x45;
    private static final byte    F       = 0x46;
    private static final byte    G       = 0x47;
    private static final byte    H       = 0x48;
    private static final byte    I       = 0x49;
    private static final byte    J       = 0x4a;
    private static final byte    K       = 0x4b;
    private static final byte    L       = 0x4c;
    private static final byte    M       = 0x4d;
    private static final byte    N       = 0x4e;
    private static final byte    O       = 0x4f;
    private static final byte    P       = 0x50;
    private static final byte    Q       = 0x51;
    private static final byte    R       = 0x52;
    private static final byte    S       = 0x53;
    private static final byte    T       = 0x54;
    private static final byte    U       = 0x55;
    private static final byte    V       = 0x56;
    private static final byte    W       = 0x57;
    private static final byte    X       = 0x58;
    private static final byte    Y       = 0x59;

	/**
	 * Opening knife parameters
	 */
    public static final byte    OPEN_CUT              = 0x31;

	/**
	 * Cutter closure parameters
	 */
    public static final byte   CLOSE_CUT                = 0x30;

    /**
     * USB port
     */
    public static final int USB_INTERFACE        = 0x01;

    /**
     * Serial port
     */
    public static final int RS232_INTERFACE             = 0x02;

    /**
     * Parallel port
     */
    public static final int   PARALLEL_PORT                  = 0x04;

    /**
     * Ethernet port
     */
    public static final int   ETHERNET                       = 0x08;

    /**
     * Bluetooth
     */
    public static final int   BLUETOOTH                      = 0x10;

    /**
     * Unicode
     */
    public static final int PRINTER_UNICODE = 1;

    /**
     * Utf-8
     */
    public static final int PRINTER_UTF_8 = 2;

    /**
     * Character encoding set
     */
    public static final int PRINTER_CODEPAGE = 3;


    private CustomizedPrintCmd(){

    }


    /**
     * Self-test information
     */
    public static final byte[] PRINT_SELF_CHECKING_INFORMATION = {};

    /**
     * Write the product serial number
     * 
     * @param len
     * @param mNum
     */
    public static byte[] setSerialNum(int len, byte[] mNum) throws EcrPosprintException {
        if (len != mNum.length) {
            throw new EcrPosprintException("Parameter error");
        }
        byte[] bytes = new byte[]{};
        bytes = EncodersUtil.getBytes(bytes, mNum, 1);
        return bytes;
    }

    /**
     * Set factory Date
     * 
     * @param date
     */
    public static byte[] setFactoryDate(String date) throws EcrPosprintException {
        if (date.length() != 8) {
            throw new EcrPosprintException("Parameter error");
        }
        byte[] mResult = new byte[]{};
        mResult = EncodersUtil.getBytes(mResult, date);
        return mResult;
    }

    /**
     * Set printer interfaces
     */
    public static byte[] setPrinterInterface(@NonNull int mInterface) {
        byte[] mResult = null;
        switch (mInterface) {
            case USB_INTERFACE:
                mResult = new byte[]{};
                break;
            case RS232_INTERFACE:
                mResult = new byte[]{};
                break;
            case PARALLEL_PORT:
                mResult = new byte[]{};
                break;
            case ETHERNET:
                mResult = new byte[]{};
                break;
            case BLUETOOTH:
                mResult = new byte[]{};
                break;
            default:
                break;
        }
        return mResult;
    }

    /**
     * Set the serial baud rate
     * 
     * @param baudrate
     * @return
     */
    public static byte[] setSerialBaudRate(int baudrate) {
        byte[] mResult = new byte[]{};
        mResult = EncodersUtil.getBytes(mResult, baudrate, 8, 2);
        return mResult;
    }

    /**
     * Set the printer ID number
     * 
     * @param mIdNum
     * @return
     */
    public static byte[] setPrinterIdNum(@NonNull int mIdNum) {
        byte[] bytes = new byte[]{};
        bytes = EncodersUtil.getBytes(bytes, mIdNum, 8, 2);
        return bytes;
    }

    /**
     * Set the print density
     * 
     * @param mConcentration
     * @return
     * @throws EcrPosprintException
     */
    public static byte[] setPrinterConcentration(int mConcentration) throws EcrPosprintException {
        if (!(0 <= mConcentration && mConcentration <= 39)) {
            throw new EcrPosprintException("Parameter error");
        }
        byte[] bytes = new byte[]{};
        bytes = EncodersUtil.getBytes(bytes, mConcentration, 2, 1);
        return bytes;
    }

    /**
     * Set print aging time
     */
    public static byte[] setAgingTime(int mTime) throws EcrPosprintException {
        byte[] bytes = new byte[]{};
        bytes = EncodersUtil.getBytes(bytes, mTime, 8, 2);
        return bytes;
    }

    /**
     * Set the print speed
     * 
     * @param mSpeed
     * @return
     * @throws EcrPosprintException
     */
    public static byte[] setPrinterSpeed(int mSpeed) throws EcrPosprintException {

        byte[] bytes = new byte[]{};
        bytes = EncodersUtil.getBytes(bytes, mSpeed, 2, 1);
        return bytes;
    }

    /**
     * Download introspection information
     * 
     * @param information
     * @return
     */
    public static byte[] downloadTheIntrospectionInformation(int information) {
        byte[] ret = new byte[]{};
        return EncodersUtil.getBytes(ret, information, 4, 1);
    }

    /**
     * Update program
     */
    public static byte[] updateProgrem() {
        return new byte[]{ESC};
    }

    /**
     * Set the cutter function
     * 
     * @param mCutKnife
     * @return
     */
    public static byte[] setCutKnifeFunction(byte mCutKnife) {
        if (OPEN_CUT == mCutKnife) {
            return new byte[]{};
        } else {
            return new byte[]{};
        }
    }


    /**
     * Set ripper opening
     */
    public static final byte[] OPEN_CUT_ALL  = new byte[]{};
    /**
     * Cut out the knife to close
     */
    public static final byte[] CLOSE_CUT_ALL = new byte[]{};

        /**
         * Enable cutter auto-home function
         */
        public static final byte[] ENABLE_CUTTER_AUTOMATIC_HOME_FUNCTION  = {};
        /**
         * Disable cutter auto-home function
         */
        public static final byte[] DISABLE_CUTTER_AUTOMATIC_HOME_FUNCTION = {};
        /**
         * Enable call buzzer function
         */
        public static final byte[] ENABLE_CALL_BUZZER_FUNCTION            = {};
        /**
         * Cancel the call buzzer
         * function
         */
        public static final byte[] DISABLE_CALL_BUZZER_FUNCTION           = {};


        /**
         * Before the cut
         * 
         * @param len
         * @return
         * @throws EcrPosprintException
         */
        public static byte[] setBeforeCutPaper(int len) throws EcrPosprintException {
            if (len > 1000) {
                throw new EcrPosprintException("\u5207\u7eb8\u8ddd\u79bb\u8d85\u8fc7\u6700\u5927\u503c");
            }
            byte[] bytes = new byte[]{};
            bytes = EncodersUtil.getBytes(bytes, len, 4, 2);
            return bytes;
        }

        /**
         * After the cut
         * 
         * @param paperLen
         * @return
         * @throws EcrPosprintException
         */
        public static byte[] setAfterCutPaper(int paperLen) throws EcrPosprintException {
            if (paperLen > 4000) {
                throw new EcrPosprintException("");
            }
            return EncodersUtil.getBytes(new byte[]{}, paperLen, 4, 2);
        }

        /**
         * Search for paper and print
         */
        public static final byte[] SEARCH_BLACK_MARK       = {};
        /**
         * Open the black label search
         */
        public static final byte[] OPEN_SEARCH_BLACK_MARK  = {};
        /**
         * Close black label search
         */
        public static final byte[] CLOSE_SEARCH_BLACK_MARK = {};

        /**
         * Enable multifunction interface data transfers
         */
        public static final byte[] ENABLE_MORE_FUNCTION_INTERFACE_DATA_TRANSFERS = {};
        public static final byte[] DISABLE_MORE_FUNCTION_INTERFACE_DATA_TRANSFERS= {};
        /**
         * Enable MD5
         */
        public static final byte[] ENABLE_USE_MD5          = {};
        /**
         * Disable MD5
         */
        public static final byte[] DISABLE_USE_MD5         = {};
        /**
         * Starting single control increase multifunction interface interaction
         */
        public static final byte[] ENABLE_ONE_VOTE_ONE_CONTROL                   = {};
        /**
         * Cancellation single control increase multifunction interface interaction
         */
        public static final byte[] DISABLE_ONE_VOTE_ONE_CONTROL                  = {};

        /**
         *Start printing a black mark
         */
        public static final byte[] ENABLE_BLACK_MARKER                           = {};

        /**
         * Stop printing a black mark
         */
        public static final byte[] DISABLE_BLACK_MARKER                          = {};


        /**
         * Reset factory settings
         */
        public static final byte[] RESTORE_DEFAULT = {};
    public static final byte[] OPEN_LF = new byte[]{};
    public static final byte[] CLOSE_LF = new byte[]{};

        /**
         * Set the shutdown time
         * 
         * @param mTime
         * @return
         * @throws EcrPosprintException
         */
        public static byte[] setBluetoothPrinterStandbyTime(int mTime) throws EcrPosprintException {
            return EncodersUtil.getBytes(new byte[]{}, mTime, 8, 2);
        }

        /**
         *Set up the thai script type (small cuts)
         */
        public static final byte[] SET_THE_THAI_FONT_TYPES_SMALL = {};
        /**
         *Set up thailand script type (max)
         */
        public static final byte[] SET_THE_THAI_FONT_TYPES_BIG   = {};

        /**
         * Set the two-dimensional code size (1 to 24)
         * 
         * @param size
         * @return
         * @throws EcrPosprintException
         */
        public static byte[] setQRCodeSize(int size) throws EcrPosprintException {
            if (size < 1 || size > 24) {
                throw new EcrPosprintException("Parameters error");
            }
            return EncodersUtil.getBytes(new byte[]{}, size, 2, 1);
        }

        /**
         * Set the bluetooth printer speed
         * 
         * @param mSpeed
         *                 0 to 3
         * @return
         */
        public static byte[] setBluetoothPrinterSpeed(int mSpeed) throws EcrPosprintException {
            if (mSpeed > 3 || mSpeed < 0) {
                throw new EcrPosprintException("Parameters error");
            }

            byte[] bytes = new byte[]{};
            bytes = EncodersUtil.getBytes(bytes, mSpeed, 2, 1);
            return bytes;
        }

        /**
         * Start the firewall
         */
        public static final byte[] ENABLE_FIREWALL  = {};
        /**
         * Close the firewall
         */
        public static final byte[] DISBLE_FIREWALL = {};


        /**
         * Bluetooth printing secret key 
         * 
         * @param mPin
         * @return
         * @throws EcrPosprintException
         */
        public static byte[] setBluetoothPin(int mPin) throws EcrPosprintException {
            byte[] bytes = new byte[]{};
            bytes = EncodersUtil.getBytes(bytes, mPin, 4, 1);
            return bytes;
        }

        /**
         * Set Bluetooth type
         * 
         * @param first
         *                 0 to 10
         * @param second
         *                 0 to 10
         * @return
         * @throws EcrPosprintException
         */
        public static byte[] setBluetoothType(int first, int second) throws EcrPosprintException {
            if (first < 0 || first > 10 || second < 0 || second > 10) {
                throw new EcrPosprintException("Parameters error");
            }
            byte[] ret = new byte[]{};
            ret = EncodersUtil.getBytes(ret, first, 2, 1);
            ret = EncodersUtil.getBytes(ret, second, 2, 1);
            return ret;
        }

        /**
         * Cover a written state
         */
        public static final byte[] ENABLE_OVERTYPE_MODE   = {};
        /**
         * Cancel the overwrite state
         */
        public static final byte[] DISABLE_OVERTYPE_MODE = {};


        public static byte[] setEncodingType(int type) throws EcrPosprintException {
            if (PRINTER_UNICODE == type) {
                return new byte[]{};
            } else if (PRINTER_UTF_8 == type) {
                return new byte[]{};
            } else if (PRINTER_CODEPAGE == type) {
                return new byte[]{};
            } else {
                throw new EcrPosprintException("Parameters error");
            }
        }

        /**
         * Right range
         * 
         * @param limit
         * @return
         */
        public static byte[] setRightLimit(int limit) {
            byte[] result = new byte[]{};
            result = EncodersUtil.getBytes(result, limit, 4, 1);
            return result;
        }

        /**
         * Open up Bluetooth multi-channel connection
         */
        public static final byte[] ENABLE_BLUETOOTH_MULTI_CHANNEL_CONNECTION = {};
        /**
         * Close the Bluetooth multi-channel connection
         */
        public static final byte[] DISABLE_BLUETOOTH_MULTI_CHANNEL_CONNECTION = {};


        public static final int BLUETOOTH_SERVICE_PRINTER    = 0x31;
        public static final int BLUETOOTH_SERVICE_SPP        = 0x32;

        public static byte[] setBluetoothServiceType(int type) throws EcrPosprintException {
            if (BLUETOOTH_SERVICE_PRINTER == type) {
                return new byte[]{};
            } else if (BLUETOOTH_SERVICE_SPP == type) {
                return new byte[]{};
            } else {
                throw new EcrPosprintException("Parameters error");
            }
        }

    /**
	 * Printer battery power
	 */
    public static final byte[] PRINTER_BATTERY_LEVEL = {};
    /**
	 * Print the factory information
	 */
    public static final byte[] PRINT_FACTORY_INFORMATION = {};
    /**
	 * Serial number of the printed motherboard
	 */
    public static final byte[] PRINT_MOTHERBOARD_SERIAL_NUMBER = {};
    /**
	 * Print the software version number
	 */
    public static final byte[] PRINT_SOFTWARE_VERSION_NUMBER = {};
    /**
	 * Print the function list
	 */
    public static final byte[] PRINT_FUNCTION_LIST = {};
    /**
	 * Print switch status
	 */
    public static final byte[] PRINT_SWITCH_STATUS = {};
    /**
	 * Print languages list
	 */
    public static final byte[] PRINT_LANGUAGES_LIST = {};
    /**
	 * Print vendor name
	 */
    public static final byte[] PRINT_VENDOR_NAME = {};
    /**
	 * Print machine name
	 */
    public static final byte[] PRINT_MACHINE_NAME = {};
    /**
	 * Print concentration level
	 */
    public static final byte[] PRINT_CONCENTRATION_LEVEL = {};
    /**
	 * Print head temperature
	 */
    public static final byte[] PRINT_HEAD_TEMPETATURE = {};
    /**
	 * Print printer speed
	 */
    public static final byte[] PRINT_PRINTER_SPEED = {};
    /**
	 * Print available power
	 */
    public static final byte[] PRINT_ELECTRIC_QUANTITY_INFORMATION = {};
    /**
	 * Print Bluetooth information
	 */
    public static final byte[] PRINT_BLUETOOTH_INFORMATION = {};

}
