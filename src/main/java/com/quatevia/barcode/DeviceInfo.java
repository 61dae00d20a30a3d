/*
 * Collects device identifiers (Wi-Fi, wlan0 and eth0 MAC addresses, IMEI, Android ID) and derives
 * 32-character keys from them. It also writes and reloads a two-line license file, saves camera
 * preview frames as BMP files, and builds an MD5 signature over sorted key-value pairs. Most key
 * builders get their inputs from getMacAddress2 and getImei, and both save their last non-empty
 * value through PreferenceStore under "mac" and "imei", so a later call can fall back to it when
 * the live lookup gives nothing. Frame saving needs setBmpHeadResId to be called first, or
 * savePreviewData only logs.
 */
package com.quatevia.barcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quatevia.barcode.camera.DebugLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Tag for most Log calls in this class; some calls use literal tags instead.
     */
    public static final String logTag = DeviceInfo.class.getSimpleName();

    // get license File path
    public static String getLicensePath(String cameraIdStr) {
        // Builds "<dir>/lic.data", the same file that loadLicenseFile and writeLicenseFile open
        // with new File(dir, name); for example "/sdcard/cam0" gives "/sdcard/cam0/lic.data".
        return String.format("%s/%s", cameraIdStr, LICENSE_FILE_NAME);
    }

    /**
     * Shared by getLicensePath, loadLicenseFile and writeLicenseFile; files written under another
     * name would not be found by the loader.
     */
    private static String LICENSE_FILE_NAME = "lic.data";
    private static String cachedMac = "";
    private static String cachedImei = "";
    private static String cachedSerial = "";

    //加载激活信息
    static boolean loadLicenseFile(Context context, String cameraIdStr, LicenseInfoCallback callback) {
        // Expects the layout writeLicenseFile produces: the activation code on the first line and
        // the signature on the second. Returns true only after the callback has run.
        File licenseFile = new File(cameraIdStr, LICENSE_FILE_NAME);
        // A missing file returns false without calling the callback.
        if (licenseFile != null && !licenseFile.exists()) {
            Log.w(logTag, String.format("File[%s] is not found", licenseFile.getAbsolutePath()));
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(licenseFile.getAbsolutePath());
            InputStreamReader isr = new InputStreamReader(fis, Charset.forName("UTF-8"));
            BufferedReader br = new BufferedReader(isr);

            // readLine gives null at end of file, so an empty or one-line file hands null values
            // to the callback.
            String activationCode = br.readLine();
            String digitSignature = br.readLine();

            // A null callback makes the load report false even though the file was opened.
            if (callback == null) {
                return false;
            }
            Log.i(logTag, String
                    .format("Load license file,activation code:%s%ndigit signature:%s", activationCode, digitSignature));
            callback.onLicenseLoaded(activationCode, digitSignature);

            return true;
        } catch (FileNotFoundException e) {
            Log.e(logTag, String.format("File[%s] is not found", licenseFile.getAbsolutePath()), e);
            return false;
        } catch (IOException e) {
            Log.e(logTag, String.format("Read file[%s] encountered IO error", licenseFile.getAbsolutePath()), e);
            return false;
        }
    }

    /**
     * 根据MAC地址生成UUID
     *
     * @param context Context
     * @return UUID
     */
    public static String getDeviceKey(Context context) throws UnsupportedEncodingException {
        // The key is a name-based UUID of the MAC string with the dashes removed, so it is 32
        // lowercase hex characters. Case and colons in the MAC change the key, and every device
        // with an empty MAC gets the same key.
        String mac = getMacAddress2(context);
        StringBuilder toSerial = new StringBuilder();
        if (mac != null)
            toSerial.append(mac);

        // nameUUIDFromBytes hashes the bytes with MD5 into a version 3 UUID, so the same MAC
        // always maps to the same key.
        UUID uuid = UUID.nameUUIDFromBytes(toSerial.toString().getBytes("utf-8"));
        return uuid.toString().replace("-", "");
    }

    //获取保存的Barcode图像根目录
    private static String getImageDirPath() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        // Gives the images folder under the external storage root, "<root>/decodeEngine/Images".
        return String.format("%s/decodeEngine/Images", sdcardDir.getPath());
    }

    /**
     * 返回保存的bmp目录
     *
     * @return 保存bmp的目录
     */
    private static File getImageDir() {
        File toDir = new File(getImageDirPath());
        // mkdirs also creates any missing parent folders.
        if (!toDir.exists())
            toDir.mkdirs();
        return toDir;
    }

    /**
     * Lets the caller choose the output file. savePreviewData prepares the folder and BMP header,
     * then passes the frame, size, start time, folder path and header to this callback.
     */
    interface FrameWriter {
        void writeFrame(byte[] frame, int previewWidth, int previewHeight, long time, String toDir, byte[] bmpheadData)
                throws FileNotFoundException, IOException;
    }

    /**
     * bmp文件头数据id
     */
    public static int bmpHeadResId = -1;

    /**
     * Must be set to a raw resource holding a BMP header before frames are saved; while it stays
     * at -1, savePreviewData writes nothing.
     */
    public static void setBmpHeadResId(int bmpHeadResId) {
        DeviceInfo.bmpHeadResId = bmpHeadResId;
    }

    /**
     * 保存回调的预览图像
     *
     * @param data          预览数据
     * @param previewWidth  宽度
     * @param previewHeight 高度
     * @param suffix        后缀
     * @param frameWriter   写文件回调
     */
    private static void savePreviewData(Context context, byte[] data, int previewWidth, int previewHeight, String suffix,
                                        FrameWriter frameWriter) {
        // Serves both as the timestamp handed to the writer and as the base for the elapsed-time
        // log.
        long start = System.currentTimeMillis();
        YuvImage previewBitmap = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
        try {
            File toDir = getImageDir();
            // Returns early without the timing log.
            if (toDir == null || TextUtils.isEmpty(toDir.getAbsolutePath()))
                return;

            if (bmpHeadResId != -1) {
                byte[] bmpheadData = null;
                // The header resource is read again on every save, and the stream is closed in the
                // finally block even if reading fails.
                InputStream headStream = context.getResources().openRawResource(bmpHeadResId);
                try {
                    // inputStreamToBuffer returns null on a read error, and the null check below
                    // then skips the write.
                    bmpheadData = inputStreamToBuffer(headStream);
                } finally {
                    headStream.close();
                }
                if (bmpheadData != null && frameWriter != null) {
                    frameWriter.writeFrame(data, previewWidth, previewHeight, start, toDir.getAbsolutePath(), bmpheadData);
                }
                DebugLog.logDebug(logTag, "save preview bmp data successfully");
            } else {
                DebugLog.logDebug(logTag,
                        String.format("No bmp head template found for preview data[%dX%d]", previewWidth, previewHeight));
            }

            long takeTime = System.currentTimeMillis() - start;
            DebugLog.logDebug(logTag, String.format("It takes %d milliseconds to save barcode.", takeTime));
        } catch (FileNotFoundException e) {
            DebugLog.logDebugWithThrowable(logTag, "savePreviewData failed due to file not found.", e);
        } catch (IOException e) {
            DebugLog.logDebugWithThrowable(logTag, "savePreviewData failed due to unknown IO exception", e);
        }
    }

    /**
     * 根据模式保存图片
     *
     * @param context       context
     * @param data          bitmap数据
     * @param previewWidth  宽度
     * @param previewHeight 高度
     * @param suffix        后缀
     * @param mode          保存模式
     */
    public static void saveFrameByMode(Context context, final byte[] data, final int previewWidth, final int previewHeight,
                                       final String suffix, SaveMode mode) {
        // Both LAST modes overwrite one temp.bmp. Both ALL modes create a new file per frame named
        // with the millisecond start time and the suffix, so time 1000 with suffix "ok" gives
        // barcode_frame_1000_ok.bmp. Any other mode writes nothing.
        switch (mode) {
            case SAVEPREVIEWLASTBMP:
            case SAVEDECODESUCCESSLASTBMP:
                savePreviewData(context, data, previewWidth, previewHeight, suffix, new FrameWriter() {
                    @Override
                    public void writeFrame(byte[] frame, int previewWidth, int previewHeight, long time, String toDir, byte[] bmpheadData)
                            throws FileNotFoundException, IOException {
                        FileOutputStream bmpFos = new FileOutputStream(String.format("%s/temp.bmp", toDir));
                        try {
                            bmpFos.write(bmpheadData);
                            // Only the first width*height bytes are written, which in NV21 is the
                            // luminance plane; for 640x480 that is 307200 bytes after the header.
                            bmpFos.write(frame, 0, previewWidth * previewHeight);
                            bmpFos.flush();
                        } finally {
                            bmpFos.close();
                        }
                    }
                });
                break;
            case SAVEPREVIEWALLBMP:
            case SAVEDECODESUCCESSALLBMP:
                savePreviewData(context, data, previewWidth, previewHeight, suffix, new FrameWriter() {
                    @Override
                    public void writeFrame(byte[] frame, int previewWidth, int previewHeight, long time, String toDir, byte[] bmpheadData)
                            throws FileNotFoundException, IOException {
                        // The name includes the timestamp, so frames saved in different
                        // milliseconds do not overwrite each other.
                        FileOutputStream bmpFos = new FileOutputStream(
                                String.format("%s/barcode_frame_%d_%s.bmp", toDir, time, suffix));
                        try {
                            bmpFos.write(bmpheadData);
                            bmpFos.write(frame, 0, previewWidth * previewHeight);
                            bmpFos.flush();
                        } finally {
                            bmpFos.close();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取MAC地址
     *
     * @param context Context
     * @return Mac address
     */
    public static String getMacAddress2(Context context) {
        // The last saved MAC, used as a fallback when the live lookups give nothing usable.
        String s = PreferenceStore.loadString(context, "mac", "");

        String result = "";
        String Mac = getWifiMac(context);
        // Lookup order: the WifiManager address first; if that is empty or the fixed
        // 02:00:00:00:00:00 string, the wlan0 interface; if wlan0 also gives the fixed string, the
        // saved value when there is one.
        if ("02:00:00:00:00:00".equals(Mac) || TextUtils.isEmpty(Mac)) {
            Mac = getWlanMacAddress();
            if ("02:00:00:00:00:00".equals(Mac) && !TextUtils.isEmpty(s)) { // 02:00:... and s
                // is not empty
                Mac = s;
            }
        }

        // wlan0 gives "" when the interface has no hardware address, and in that case the saved
        // value is used.
        if (!TextUtils.isEmpty(s) && TextUtils.isEmpty(Mac)) { // s is not empty and Mac empty
            Mac = s;
        }
        result = Mac;

        // Any non-empty result is saved, including the fixed 02:00:00:00:00:00 string, which then
        // becomes the saved fallback.
        if (!TextUtils.isEmpty(result))
            PreferenceStore.saveValue(context, "mac", result);

        return result;
    }

    public static String getAndroidId(Context context) {
        // Reads Settings.Secure.ANDROID_ID from the system settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 通过MAC地址和IMEI生成UUID
     *
     * @param context Context
     * @return UUID
     */
    public static String getAlternateDeviceKey(Context context) throws UnsupportedEncodingException {
        // Uses the same hashing as getDeviceKey, but the input is the MAC directly followed by the
        // IMEI with no separator, so the key differs from getDeviceKey whenever an IMEI is found.
        String mac = getMacAddress2(context);
        String imei = getImei(context);
        StringBuilder toSerial = new StringBuilder();
        if (mac != null)
            toSerial.append(mac);

        if (imei != null)
            toSerial.append(imei);

        UUID uuid = UUID.nameUUIDFromBytes(toSerial.toString().getBytes("utf-8"));
        return uuid.toString().replace("-", "");
    }

    /**
     * 获取IP
     *
     * @return IP地址
     */
    public static String getIpAddress
    () {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            return "0.0.0.0";
        }
        return "0.0.0.0";
    }

    public static String getProductKey(Context context) throws UnsupportedEncodingException {
        // Removes colons from the MAC, and an empty MAC becomes twelve hex digits from the fixed
        // string. For example, "aa:bb:cc:dd:ee:ff" plus a 15-digit IMEI is 27 characters, padded
        // with five "0" to 32.
        String macddress = TextUtils.isEmpty(getMacAddress2(context)) ?
                "02:00:00:00:00:00".replace(":", "") :
                getMacAddress2(context).replace(":", "");
        String imei2 = getImei(context) == null ? macddress : getImei(context);
        String ids = macddress + imei2;
        // 如果小于32，自动补为32
        int length = 32 - ids.length();
        for (int i = 0; i < length; i++) {
            ids = ids + "0";
        }
        return ids;
    }

    /**
     * 获取该设备的wifi的MAC
     *
     * @param context Context
     * @return mac
     */
    private static String getWifiMac(Context context) {
        String mac = null;
        try {

            // Any failure, including a null WifiManager or WifiInfo, is caught below and gives
            // null.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                mac = mac;
            }
        } catch (Exception e) {
            Log.e(logTag, "get wifi mac address failed.", e);
        }

        return mac;
    }

    public static String getWlanMacAddress() {
        try {
            // Only the interface named wlan0, in any letter case, is read. The method returns ""
            // if that interface has no hardware address, and the fixed 02:00:00:00:00:00 string if
            // the interface is absent or the lookup throws.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon; the last colon is
                    // removed and the whole string lowercased, so bytes 0xAA and 0x0B give
                    // "aa:0b".
                    res1.append(String.format("%02X", b & 0xFF) + ":");
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString().toLowerCase();
            }
        } catch (Exception ex) {
            Log.e("cdl", "exceptioin:" + ex);
        }
        return "02:00:00:00:00:00";

    }

    /**
     * 获取设备信息
     */
    static String getDeviceInfoString(Context context) {
        // Gives "mac,imei,androidId"; an empty IMEI leaves two commas side by side.
        String mac = getMacAddress2(context);
        String imei = getImei(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return String.format("%s,%s,%s", mac, imei, androidId);
    }

    /**
     * write license info into file
     *
     * @param context          Context
     * @param activationCode   激活码
     * @param digitSignature   数字签名
     * @param licenseFilePath: directory of the license file
     * @return 写状态
     */
    public static boolean writeLicenseFile(Context context, String activationCode, String digitSignature, String licenseFilePath) {

        // Creates the whole license folder path if it is missing.
        File file = new File(licenseFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        File licenseFile = new File(licenseFilePath, LICENSE_FILE_NAME);
        // The old file is deleted first, so the new file holds only the two new lines.
        if (licenseFile != null && licenseFile.exists()) {
            Log.w(logTag, String.format("File[%s] exists when writing license file", licenseFile.getAbsolutePath()));
            licenseFile.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(licenseFile.getAbsolutePath());
            OutputStreamWriter osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
            BufferedWriter writer = new BufferedWriter(osw);

            // Line order must match loadLicenseFile, which reads the code and then the signature;
            // a value containing a line break would move the signature onto the wrong line.
            writer.write(activationCode);
            writer.newLine();

            writer.write(digitSignature);
            writer.newLine();

            writer.flush();
            writer.close();
        } catch (FileNotFoundException e) {
            Log.e(logTag, String
                    .format("writeLicenseInfo-File[%s] is not found", licenseFile.getAbsolutePath()), e);
            return false;
        } catch (IOException e) {
            Log.e(logTag, String.format("writeLicenseInfo- Write file[%s] encountered IO error",
                    licenseFile.getAbsolutePath()), e);
            return false;
        }
        return true;
    }

    /**
     * 读取整个文件内容为字符串。
     *
     * @param filePath Address of path of file
     * @return file content
     */

    public static String readFileToString(String filePath) throws IOException {
        // Reads in 16-character chunks until end of file, using FileReader's default charset.
        // IOExceptions reach the caller, and the reader is closed in either case.
        char[] buffer = new char[16];
        StringBuffer result = new StringBuffer(16);
        int len = 0;
        // Read file
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        try {
            while ((len = reader.read(buffer)) != -1) {
                // Assemble strings
                result.append(String.valueOf(buffer, 0, len));
            }
        } finally {
            // Release file resources
            reader.close();
        }
        return result.toString();
    }

    /**
     * get eth0 mac address
     *
     * @return mac address
     */
    public static String getEthMacAddress() {
        String result = "";
        try {
            // Keeps the first 17 characters, the six colon-separated hex pairs, which drops the
            // trailing newline. A missing file or shorter content throws, is caught, and gives "".
            result = readFileToString("/sys/class/net/eth0/address").toLowerCase().substring(0, 17);
        }
        // 捕获处理
        catch (Exception ex) {
            Log.e("Utility", "getMacAddress error occurs");
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Differentiate different types of terminals
     *
     * @param context Context
     * @param type    which mac address source and case to use (0-9)
     * @return id padded to 32 characters
     */
    public static String getProductKeyVariant(Context context, int type) {
        // Each source is queried twice, once for the emptiness check and once for the value. All
        // MAC sources are stripped of colons and lowercased before the switch.
        String mac1 = TextUtils.isEmpty(getEthMacAddress()) ? "" : getEthMacAddress().replace(":", "").toLowerCase();
        String mac2 = TextUtils.isEmpty(getWifiMac(context)) ? "" : getWifiMac(context).replace(":", "").toLowerCase();
        String mac3 = TextUtils.isEmpty(getWlanMacAddress()) ? "" : getWlanMacAddress().replace(":", "").toLowerCase();
        String mac4 = "02:00:00:00:00:00".replace(":", "").toLowerCase();
        String imei2 = TextUtils.isEmpty(getImei(context)) ? "" : getImei(context).toLowerCase();
        String mac5 = TextUtils.isEmpty(PreferenceStore.loadString(context, "mac", ""))
                ? ""
                : PreferenceStore.loadString(context, "mac", "").replace(":", "").toLowerCase();
        String ids = "";
        // Types 0 to 4 use a lowercase MAC, and types 5 to 9 use the same sources in uppercase;
        // the IMEI stays lowercase in every case. Any other type leaves ids empty, and it is then
        // padded to 32 "0" characters.
        switch (type) {
            case 0: // Using eth0 Mac address+imei
                ids = mac1 + imei2;
                Log.e("Utility", "mac1:" + mac1 + ",imei1:" + imei2);
                break;
            case 1: // Using WifiManager Mac address+imei
                ids = mac2 + imei2;
                Log.e("Utility", "mac2:" + mac2 + ",imei2:" + imei2);
                break;
            case 2: // Using wlan0 interface Mac address+imei
                ids = mac3 + imei2;
                Log.e("Utility", "mac3:" + mac3 + ",imei3:" + imei2);
                break;
            case 3: // Using fixed 02:00:00:00:00:00 Mac address+imei
                ids = mac4 + imei2;
                Log.e("Utility", "mac4:" + mac4 + ",imei4:" + imei2);
                break;
            case 4: // Using saved Mac address+imei
                ids = mac5 + imei2;
                Log.e("Utility", "mac5:" + mac5 + ",imei:" + imei2);
                break;

            case 5: // Capitalize eth0 Mac address
                ids = mac1.toUpperCase() + imei2;
                Log.e("Utility", "mac1.toUpperCase():" + mac1.toUpperCase() + ",imei:" + imei2);
                break;
            case 6:// Capitalize WifiManager Mac address
                ids = mac2.toUpperCase() + imei2;
                Log.e("Utility", "mac2.toUpperCase():" + mac2.toUpperCase() + ",imei:" + imei2);
                break;
            case 7:// Capitalize wlan0 interface Mac address
                ids = mac3.toUpperCase() + imei2;
                Log.e("Utility", "mac3.toUpperCase():" + mac3.toUpperCase() + ",imei:" + imei2);
                break;
            case 8:// Capitalize fixed 02:00:00:00:00:00 Mac address
                ids = mac4.toUpperCase() + imei2;
                Log.e("Utility", "mac4.toUpperCase():" + mac4.toUpperCase() + ",imei:" + imei2);
                break;
            case 9:// Capitalize saved Mac address
                ids = mac5.toUpperCase() + imei2;
                Log.e("Utility", "mac5.toUpperCase():" + mac5.toUpperCase() + ",imei:" + imei2);
                break;
        }
        // 如果小于32，自动补为32
        int length = 32 - ids.length();
        for (int i = 0; i < length; i++) {
            ids = ids + "0";
        }
        return ids;
    }

    /**
     * 将流数据转换为buffer
     *
     * @param inputStream 输入流
     * @return 转化的byte[]
     */
    static byte[] inputStreamToBuffer(InputStream inputStream) {

        // Reads 2048-byte chunks until read returns -1 and returns null on an IOException; it does
        // not close the stream, which stays the caller's job.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        try {
            int len = 0;

            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
        } catch (IOException e) {
            Log.e(logTag, "inputStreamToBuffer failed.", e);
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * 利用wifi MAC和设备IMEI生成信息码
     *
     * @param context Context
     * @return 信息码
     */
    static String getAeLibVersion
    (Context context) {
        // Joins the Wi-Fi MAC, the IMEI and the literal "2.4" with "|"; a null Wi-Fi MAC is added
        // as the text "null".
        String macAddress = getWifiMac(context);
        String imei = getImei(context);

        StringBuffer buffer = new StringBuffer();
        buffer.append(macAddress).append("|").append(imei).append("|").append("2.4");

        return buffer.toString();
    }

    /**
     * generate signature
     *
     * @param kvMap key-value pairs to sign
     * @return generate signature
     */
    public static String buildSignature
    (Map<String, String> kvMap) {

        // sort map in alphabetical order
        List<String> keys = new ArrayList<String>(kvMap.keySet());
        // Keys are sorted in natural String order, so uppercase keys come before lowercase ones.
        Collections.sort(keys);

        // generate the signature
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            String k = (String) keys.get(i);
            String v = kvMap.get(k);

            // Pairs whose values are null, empty or whitespace only are left out of the signed
            // string.
            if (!isBlank(v)) {// check the value is null or not
                // The separator depends on the key's position in the full sorted list, not on
                // whether a pair was already written, so {a:"", b:"1"} signs "&b=1".
                String kv = (i == 0 ? "" : "&") + k + "=" + v;
                strBuff.append(kv);
            }
        }

        // The signature is the uppercase MD5 hex of the joined pairs.
        return md5Hex(strBuff.toString());
    }

    /**
     * MD5摘要，返回大写十六进制字符串
     *
     * @param input 需要加密的字符串
     * @return 十六进制摘要
     */
    public static String md5Hex(String input) {
        // Hashes the bytes from the platform default charset and returns 32 uppercase hex
        // characters. It returns "" if MD5 is not available.
        StringBuffer hexValue = new StringBuffer();
        try {
            // 指定加密方法
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            // 加密
            byte[] byt = messageDigest.digest(input.getBytes());

            char[] strTemp = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

            // 每个byte用16进制表示的话，使用两个字符，所以表示成16进制需要32个字符
            for (byte b : byt) {
                // The shift keeps the sign bits, so the mask is needed; byte 0xF3 (-13) >> 4 is
                // -1, masked to 15 ('F'), and the low nibble 3 gives "F3".
                hexValue.append(strTemp[b >> 4 & 0xf]);
                hexValue.append(strTemp[b & 0xf]);
            }
            // Each digest is also printed to standard output.
            System.out.println(hexValue);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexValue.toString();
    }

    // check if the string is empty or not
    public static boolean isBlank
    (String str) {
        int strLen;
        // null, empty and all-whitespace strings (by Character.isWhitespace) all count as blank.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取系统信息 Android/版本号/设备型号
     *
     * @return 系统信息
     */
    public static String getSystemInfo() {
        StringBuffer sb = new StringBuffer();
        // Gives "Android/<release>/<model>", with File.separator between the release and the
        // model.
        sb.append("Android").append("/").append(Build.VERSION.RELEASE).append(File.separator).append(Build.MODEL);
        return sb.toString();
    }

    /**
     * 获取手机IMEI号
     *
     * @return return IMEI号
     */
    public static String getImei(Context mContext) {
        String imei = "";
        try {
            // On API 29 and above, the IMEI comes from a system property; below that, it comes
            // from TelephonyManager.getDeviceId, and any exception, such as a missing permission,
            // is caught below.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                imei = getSystemProperty("com.pax.IMEI");
            } else {
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId() == null ? "" : tm.getDeviceId();
            }

            // A non-empty live value is saved, and an empty one is replaced by the last saved
            // value.
            if (TextUtils.isEmpty(imei)) {
                imei = PreferenceStore.loadString(mContext, "imei", "");
            } else {
                PreferenceStore.saveValue(mContext, "imei", imei);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.e("Utility", "getIMEI:" + imei);
        // Never returns null, so callers always get a string.
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    // reads an Android system property via reflection; returns the key itself if the lookup fails
    private static String getSystemProperty(String key) {
        String ret = key;

        try {
            try {
                // Calls SystemProperties.get(key, "") through reflection; the class is passed as
                // the receiver because the method is static.
                Class<?> spClz = Class.forName("android.os.SystemProperties");

                Method method = spClz.getMethod("get", new Class<?>[]{String.class, String.class});
                ret = (String) method.invoke(spClz, new Object[]{key, ""});
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                return ret;
            }
        } catch (Throwable e) {
            return ret;
        }
    }

    /**
     * Called on the calling thread by loadLicenseFile; either value can be null when the file has
     * fewer than two lines.
     */
    public interface LicenseInfoCallback {
        void onLicenseLoaded(String activationCode, String digitSignature);
    }
}
