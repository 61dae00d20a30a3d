/*
 * Plain data holder that reports which hardware features a device has. Top-level flags sit beside
 * six inner classes that group the Wi-Fi, mobile, printer, camera, port and Bluetooth details.
 * Every toString joins "name = value" pairs with CRLF, and the outer toString embeds each nested
 * object's own text. The inner classes are non-static, so each one must be created through an
 * enclosing DEVICE_INFO instance, for example info.new WIFI_INFO().
 */
package com.pax.api.model;

import java.util.List;

public class DEVICE_INFO
{
    public String deviceType;              /**< 设备类型 */
    public String platformId;              /**< 平台标识 */
    public boolean isEthSupport;           /**< 支持有线网络 */
    public boolean isModemSupport;         /**< 支持MODEM */
    public WIFI_INFO wifiInfo;             /**< 支持wifi相关信息 */
    public MOBILE_INFO mobileInfo;         /**< 支持moblie相关信息 */
    public boolean isMagReaderSupport;     /**< 支持磁条卡 */
    /**
     * Holds slot numbers as a plain array. Zero slots is an empty array, while null means the
     * value was never set.
     */
    public int[] iccReaderSlotList;        /**< 支持的ic卡槽列表 */
    public boolean isRFReaderSupport;      /**< 支持射频*/
    public PRINTER_INFO prnInfo;           /**< 支持打印相关信息 */
    public boolean isKeyBoardSupport;      /**< 支持键盘 */
    public boolean isCustomerScreenSupport;/**< 支持副屏幕 */
    public boolean isPCISecSupport;        /**< 支持PCI安全 */
    public CAMERA_INFO cameraInfo;         /**< 支持摄像头 */
    public PORT_INFO  portInfo;            /**< 支持端口 */
    public boolean isCashBoxSupport;       /**< 支持钱箱 */
    public boolean isHDMISupport;          /**< 支持hdmi */
    public boolean isSDCardSupport;        /**< 支持sd卡 */
    /**
     * Printed by the outer toString just like the other flags.
     */
    public boolean isSMSupport;
    public BT_INFO btInfo;                 /**< 支持bluetooth相关信息 */
    public boolean isGSensorSupport;     /**< 支持重力感应 */
    public boolean isFingerprintSupport;   /**< 支持指纹*/



    /**
     * As an inner class, it cannot be created on its own with new WIFI_INFO() from a static
     * context.
     */
    public class WIFI_INFO
    {
        public boolean isWiFiSupport;   /**< 支持wifi */
        public boolean is5GSupport;      /**< 支持5g wifi */

        public String toString()
        {
            // No trailing CRLF is added, so the parent's next "\r\n" ends the embedded block
            // cleanly and the output keeps one field per line.
            return "isWiFiSupport = " + isWiFiSupport+"\r\n"
                    +"is5GSupport = " + is5GSupport;

        }
    }

    public class MOBILE_INFO
    {
        public boolean isMobileSupport;      /**< 支持移动网络 */
        public String operator;               /**< 运营商信息 */
        public String phoneType;              /**< 电话类型 */
        public String networkType;            /**< 网络类型 */
        /**
         * Not included in toString; read this list directly to get the operators.
         */
        public List<String> operatorList;    /**< 支持的运营商列表 */
        /**
         * Printed as its raw int value, with no mapping to a name.
         */
        public int band;                     /**< 网络制式*/

        public String toString()
        {
            return "isMobileSupport = " + isMobileSupport+"\r\n"
                    +"operator = " + operator +"\r\n"
                    +"phoneType = " + phoneType +"\r\n"
                    +"networkType = " + networkType +"\r\n"
                    +"band = " + band ;
        }
    }

    public class PRINTER_INFO
    {
        public boolean isPrinterSupport;     /**< 支持打印机 */
        public String printerType;            /**< 打印机类型 */
        public int maxPaperWidth;             /**< 打印的最大宽度 */

        public String toString()
        {
            return "isPrinterSupport = " + isPrinterSupport+"\r\n"
                    +"printerType = " + printerType +"\r\n"
                    +"maxPaperWidth = " + maxPaperWidth;
        }
    }

    public class CAMERA_INFO
    {
        public boolean isCameraSupport;      /**< 支持相机 */
        public int frontCameraNum;           /**< 支持几个前置相机 */
        public int backCameraNum;            /**< 支持几个后置相机 */

        public String toString()
        {
            return "isCameraSupport = " + isCameraSupport+"\r\n"
                    +"frontCameraNum = " + frontCameraNum +"\r\n"
                    +"backCameraNum = " + backCameraNum  ;
        }
    }

    public class PORT_INFO
    {
        public boolean isPortSupport;        /**< 支持端口*/
        public int usbHostInfo;              /**< USB host 个数 */
        public int usbDevInfo;               /**< USB dev 个数 */
        /**
         * Neither list appears in toString, which prints only the flag and the two USB counts.
         */
        public List<Integer> pinpadList;     /**< 支持的pinpad列表 */
        public List<Integer> RS232List;      /**< 支持的RS232列表   */

        public String toString()
        {
            return "isPortSupport = " + isPortSupport+"\r\n"
                    +"usbHostInfo = " + usbHostInfo +"\r\n"
                    +"usbDevInfo = " + usbDevInfo;
        }
    }

    public class BT_INFO
    {
        public boolean isBtSupport;          /**< 支持bluetooth */
        public boolean isBLESupport;         /**< 支持ble */
        /**
         * A double prints through Java's default double formatting, so a value of 5 shows as "5.0"
         * and 4.2 shows as "4.2".
         */
        public double BLEVersion;            /**<  ble 版本 */

        public String toString()
        {
            return "isBtSupport = " + isBtSupport+"\r\n"
                    +"isBLESupport = " + isBLESupport +"\r\n"
                    +"BLEVersion = " + BLEVersion;
        }
    }

    /**
     * Fields are printed in a fixed order that differs from the declaration order. A nested object
     * that is still null prints as the text "null" rather than throwing. The nested objects'
     * multi-line text is spliced in after "name : ", so their first line shares the line with the
     * label.
     */
    public String toString()
    {
        return "deviceType = " + deviceType+"\r\n"
                +"platformId = " + platformId +"\r\n"
                +"isEthSupport = " + isEthSupport +"\r\n"
                +"isModemSupport = " + isModemSupport +"\r\n"
                +"wifiInfo : " + wifiInfo  +"\r\n"
                +"mobileInfo : " + mobileInfo  +"\r\n"
                +"isMagReaderSupport = " + isMagReaderSupport +"\r\n"
                +"iccReaderSlotList = " + iccReaderSlotList +"\r\n"
                +"isRFReaderSupport = " + isRFReaderSupport +"\r\n"
                +"prnInfo : " + prnInfo +"\r\n"
                +"isKeyBoardSupport = " + isKeyBoardSupport +"\r\n"
                +"isPCISecSupport = " + isPCISecSupport  +"\r\n"
                +"cameraInfo : " + cameraInfo +"\r\n"
                +"portInfo : " + portInfo +"\r\n"
                +"isSMSupport = " + isSMSupport +"\r\n"
                +"btInfo : " + btInfo +"\r\n"
                +"isGSensorSupport = " + isGSensorSupport +"\r\n"
                +"isFingerprintSupport = " + isFingerprintSupport +"\r\n"
                +"isCustomerScreenSupport = " + isCustomerScreenSupport +"\r\n"
                +"isSDCardSupport = " + isSDCardSupport ;
    }

}
