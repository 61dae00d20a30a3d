/*
 * Wraps the native barcode decoder and its licence checks in static methods. init and its
 * overloads build a RequestEntity for verifyAndActivate, which on an AsyncTask first checks the
 * stored licence through checkLicenseFiles and LicenseMgr, and asks LicenseCloudClient to activate
 * only when that fails; a static task field per job kind keeps one job of each kind running at a
 * time. startDecode scans a frame with ImageScanner, cleans the bytes per symbology, and holds
 * some reads back in two static history lists until enough identical reads arrive in a row.
 * Symbology switches pass the scanner's shared handle to SymbologySetting.
 */
package com.quatevia.barcode;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quatevia.barcode.camera.DebugLog;
import com.quatevia.barcode.camera.DecoderLibrary;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DecodeEngine {

    private static final String LOG_TAG = DecodeEngine.class.getSimpleName();


    private static AsyncTask<Void, Void, Void> initTask = null;
    /**
     * Each task field is non-null only while its background job runs. The start methods skip a
     * request when the field is set, and onPostExecute or onCancelled sets it back to null. A call
     * made during a running job is therefore dropped, and its callback is never invoked.
     */
    private static AsyncTask<Void, Void, Void> localActivationTask = null;
    private static AsyncTask<Void, Void, Void> activationTask = null;
    private static AsyncTask<Void, Void, Void> licenseQueryTask = null;

    /**
     * Sliding window for C128 reads that contain an apostrophe and for Postal reads longer than
     * seven characters. It holds at most two entries between calls, and frames with no single
     * result leave it untouched.
     */
    private static ArrayList<SymbologyData> recentResults = new ArrayList<>();
    /**
     * Batch for Postal reads of seven characters or fewer. It holds at most six entries between
     * calls and is cleared after every seventh such read, or whenever a read of any other kind
     * arrives.
     */
    private static ArrayList<SymbologyData> recentPostalResults = new ArrayList<>();


    /**
     * Defaults for the scan settings. setDecodeMode overwrites them, and its one-argument form
     * leaves frequency as it was.
     */
    private static DecodeMode decodeMode = DecodeMode.EASY;
    private static Frequency frequency = Frequency.THREEFRAMES;

    /**
     * getVal gives 0, 1 or 2 for EASY, NORMAL and HARD, and setDecodeMode writes that number to
     * the debug log.
     */
    public enum DecodeMode {
        /**
         * 简单模式
         */
        EASY(0),
        /**
         * 普通模式
         */
        NORMAL(1),
        /**
         * 难模式
         */
        HARD(2);

        private int mVal;

        DecodeMode(int value) {
            this.mVal = value;
        }

        public int getVal() {
            return mVal;
        }
    }

    /**
     * Reports the outcome of init as a boolean: true where the wrapped RequestCallback receives
     * success, false where it receives fail.
     */
    public interface RegisterCallback {
        void registerStatus(boolean status);
    }

    /**
     * Each constant carries a value from 1 to 10, one more than its position, which getVal returns
     * and setDecodeMode logs.
     */
    public enum Frequency {
        /**
         * 1次
         */
        ONEFRAME(1),
        /**
         * 2次
         */
        TWOFRAMES(2),
        /**
         * 3次
         */
        THREEFRAMES(3),
        /**
         * 4次
         */
        FOURFRAME(4),
        /**
         * 5次
         */
        FIVEFRAMES(5),
        /**
         * 6次
         */
        SIXFRAMES(6),
        /**
         * 7次
         */
        SEVENEFRAME(7),
        /**
         * 8次
         */
        EIGHTFRAMES(8),
        /**
         * 9次
         */
        NINEFRAMES(9),
        /**
         * 10次
         */
        TENFRAMES(10);
        private int mVal;

        Frequency(int value) {
            this.mVal = value;
        }

        public int getVal() {
            return mVal;
        }
    }


    /**
     * Uses the default licence directory, and callback receives true or false once the check or
     * activation reports.
     */
    public static void init(Context ctx, String license, RegisterCallback callback) {
        init(ctx,license,"/data/resource/public", callback);
    }

    /**
     * Passes a null callback, so the outcome is computed but not reported to the caller.
     */
    public static void init(Context ctx, String license) {
        init(ctx,license,"/data/resource/public");
    }


    /**
     * Starts the guarded background activation with the caller's entity as given. Its ip is used
     * only if the local check fails, and in that path it is replaced before the server call.
     */
    public static void init(RequestEntity entity) {
        verifyAndActivate(entity);
    }

    /**
     * 授权
     */
    public static void init(Context ctx, String license, String licPath) {

        init(ctx,license,licPath,null);
    }

    /**
     * Builds the RequestEntity for verifyAndActivate and adapts the two-method RequestCallback to
     * RegisterCallback: success maps to true and fail to false. A null callback turns both into
     * no-ops.
     */
    public static void init(Context ctx, String license, String licPath, RegisterCallback callback) {
        RequestEntity entity = new RequestEntity();
        // licenseServer returns the system property when it is set, otherwise the built-in host.
        // verifyAndActivate overwrites this value before it calls activateEncrypted.
        entity.ip = licenseServer("192.168.199.7");
        entity.license = license;
        entity.ctx = ctx;
        entity.licPath = licPath;
        entity.requestCallback = new RequestCallback() {
            @Override
            public void success(Object bool) {
                if(callback!=null) {
                    callback.registerStatus(true);
                }
            }

            @Override
            public void fail(ErrorMessage errorMessage) {
                if(callback!=null) {
                    callback.registerStatus(false);
                }

            }
        };



        init(entity);
    }


    /**
     * Runs the query for a caller-built entity on a background task, and is ignored while another
     * query is still running.
     */
    public static void queryLicense(RequestLicenseEntity entity){
        startLicenseQuery(entity);
    }

    /**
     * Fills a RequestLicenseEntity with the license, the server from licenseServer and the
     * caller's callback, and LicenseCloudClient receives all three through the entity.
     */
    public static void queryLicense(String license, RequestCallback requestCallback){

        RequestLicenseEntity entity = new RequestLicenseEntity();
        entity.license = license;
        entity.ip = licenseServer("192.168.199.7");
        entity.requestCallback = requestCallback;
        startLicenseQuery(entity);
    }


    /**
     * The anonymous task captures the entity by reference. Any change the caller makes to it
     * before doInBackground runs is seen by the query.
     */
    private static void startLicenseQuery(final RequestLicenseEntity entity){
        if (licenseQueryTask == null) {
            licenseQueryTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    LicenseCloudClient client = new LicenseCloudClient();
                    LicenseCloudClient.queryLicense(entity);
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // onPostExecute and onCancelled run on the main thread and clear the guard,
                    // which lets the next queryLicense call start a task.
                    licenseQueryTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    licenseQueryTask = null;
                }
            };
            licenseQueryTask.execute();
        }

    }


    /**
     * 初始化授权
     */
    public static void initByAli(RequestEntity entity) {

        verifyAndActivate(entity);
    }

    /**
     * 内置授权
     */
    public static void initByLocal(RequestEntity activeItem) {

        verifyAndActivateLocally(activeItem);
    }



    /**
     * The steps run in this order. An empty licPath fails with code 10002, and a licence file that
     * passes checkLocalSignature yields success(true). Otherwise, a license of exactly 32
     * characters after trimming goes to activateEncrypted, and anything else fails with code
     * 10001. The local outcomes call requestCallback from doInBackground, so they arrive on the
     * worker thread, not the main thread.
     */
    private static void verifyAndActivate(final RequestEntity entity) {
        if (activationTask == null) {
            activationTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (!TextUtils.isEmpty(entity.licPath)) {
                        if (checkLocalSignature(entity.ctx, entity.licPath)) {
                            if (entity.requestCallback != null) {
                                entity.requestCallback.success(true);
                            }
                        } else {
                            DebugLog.logVerbose(LOG_TAG, "check local lic.data error, request server to active");
                            // The length test uses the trimmed string, but the entity keeps the
                            // original. A key with surrounding spaces passes here, and the entity
                            // handed to activateEncrypted still holds the untrimmed value.
                            if (!TextUtils.isEmpty(entity.license) && entity.license.trim().length() == 32) {
                                LicenseCloudClient client = new LicenseCloudClient();
                                // Overwrites whatever ip the entity came with, so remote
                                // activation in this path always uses licenseServer applied to its
                                // built-in host.
                                entity.ip = licenseServer("www.quatevia.com");
                                LicenseCloudClient.activateEncrypted(entity);
                            } else {
                                if (entity.requestCallback != null) {
                                    entity.requestCallback.fail(new ErrorMessage(10001, "check local lic.data error"));
                                }
                            }
                        }
                    } else {
                        if (entity.requestCallback != null) {
                            entity.requestCallback.fail(new ErrorMessage(10002, "license path is empty"));
                        }
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    activationTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    activationTask = null;
                }
            };
            activationTask.execute();
        }
    }

    /**
     * Follows the same steps as verifyAndActivate with its own guard field. Here, remote
     * activation goes through activatePlain, the entity's ip is kept as the caller set it, and the
     * 10001 failure carries a different message.
     */
    private static void verifyAndActivateLocally(final RequestEntity item) {
        if (localActivationTask == null) {
            localActivationTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (!TextUtils.isEmpty(item.licPath)) {
                        if (checkLocalSignature(item.ctx, item.licPath)) {
                            if (item.requestCallback != null) {
                                item.requestCallback.success(true);
                            }
                        } else {
                            DebugLog.logVerbose(LOG_TAG, "check local lic.data error, request server to active");
                            if (!TextUtils.isEmpty(item.license) && item.license.trim().length() == 32) {
                                LicenseCloudClient client = new LicenseCloudClient();
                                LicenseCloudClient.activatePlain(item);
                            } else {
                                if (item.requestCallback != null) {
                                    item.requestCallback.fail(new ErrorMessage(10001, "license is empty or malformed"));
                                }
                            }
                        }
                    } else {
                        if (item.requestCallback != null) {
                            item.requestCallback.fail(new ErrorMessage(10002, "license path is empty"));
                        }
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    localActivationTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    localActivationTask = null;
                }
            };
            localActivationTask.execute();
        }
    }

    /**
     * 设置扫码模式
     */
    public static void setDecodeMode(DecodeMode mode) {
        DebugLog.logVerbose("DE", "setDecodeMode(" + mode.getVal() + ")");
        decodeMode = mode;
    }

    /**
     * 设置扫码模式
     */
    public static void setDecodeMode(DecodeMode mode, Frequency fra) {
        DebugLog.logVerbose("DE", "setDecodeMode(" + mode.getVal() + ", " + fra.getVal() + ")");
        decodeMode = mode;
        frequency = fra;
    }

    /**
     * 本地签名检查
     *
     * @param context 上下文
     * @return true表示签名检查通过
     */
    public static boolean checkLocalSignature(Context context, String path) {
        // Passes forAppStart as false; in checkLicenseFiles it only changes the isFirstRun word in
        // a log line, not the checks.
        boolean status = checkLicenseFiles(context,false, path);
        return status;
    }

    /**
     * 本地签名检查(采用默认的 path　/data/resource/public)
     *
     * @param context 上下文
     * @return true表示签名检查通过
     */
    public static boolean checkLocalSignatureByDefaultPath(Context context) {
        // Runs the same check against the default licence directory.
        boolean status = checkLicenseFiles(context, false, "/data/resource/public");
        return status;
    }


    /**
     * 请求服务器激活授权
     */
    public static void active(RequestEntity entity) {
        // Calls activateEncrypted on the caller's thread with the entity's ip as given. It skips
        // both the local file check and the one-at-a-time guard that verifyAndActivate applies.
        LicenseCloudClient client = new LicenseCloudClient();
        LicenseCloudClient.activateEncrypted(entity);
    }

    /**
     * 请求本地服务器激活授权
     */
    public static void activeByLocalServer(RequestEntity entity) {
        // Like active, but through activatePlain.
        LicenseCloudClient client = new LicenseCloudClient();
        LicenseCloudClient.activatePlain(entity);
    }

    /**
     * 使用指定的参数进行本地签名检查
     */
    public static boolean checkLocalSignature(String deviceKey, String productKey, String activationCode, String digitSig, boolean isFirstRun, String licPath) {
        // Passes straight through to the native LicenseMgr.checkLocalSignature; the instance only
        // serves as a receiver for the static native method.
        LicenseMgr mgr = new LicenseMgr();
        boolean status = mgr.checkLocalSignature(deviceKey, productKey, activationCode, digitSig, isFirstRun, licPath);

        return status;
    }

    /**
     * 本地签名检查
     *
     * @param context 上下文
     * @return true表示签名检查通过
     */
    public static boolean checkLocalSignature(Context context, String productKey, String activationCode, String digitSig) {
        // Uses the device key with the given product key, isFirstRun true and a fixed
        // external-storage directory. Any exception from reading the key or from the native check
        // is logged and reported as false.
        boolean status = false;
        try {
            String deviceKey = DeviceInfo.getDeviceKey(context);
            status = checkLocalSignature(deviceKey, productKey, activationCode, digitSig, true, "/mnt/sdcard/decodeEngine");
        } catch (Exception e) {
            Log.e("DecodeEngine", e.getMessage());
        }
        return status;
    }

    /**
     * 检查已下载的license相关文件
     *
     * @param context 上下文
     * @param forAppStart 是否在APP启动时检查
     * @return true表示签名检查通过
     */
    private static boolean checkLicenseFiles(Context context, boolean forAppStart, String licPath) {

        // Reads the stored activation code and signature for licPath, then tries thirteen key
        // combinations against them in a fixed order. It returns true at the first one the native
        // check accepts. It returns false when no licence info loads, when every combination is
        // rejected, or when an attempt throws, since the exception skips all later attempts.
        LicenseMgr mgr = new LicenseMgr();

        // One-element arrays let the anonymous callback hand values back, because locals it
        // captures must be effectively final. They are read after loadLicenseFile returns, so they
        // hold values only if the callback ran before that.
        final String[] activationCodeHolder = new String[1];
        final String[] digitSigHolder = new String[1];

        boolean result = DeviceInfo.loadLicenseFile(context, licPath, new DeviceInfo.LicenseInfoCallback() {

            @Override
            public void onLicenseLoaded(String activationCode, String digitSig) {
                activationCodeHolder[0] = activationCode;
                digitSigHolder[0] = digitSig;
            }
        });

        // The checks use this derived full path, while the log line below prints the directory
        // that was passed in.
        String licDataFullPath = DeviceInfo.getLicensePath(licPath);

        // 本地有保存的license信息
        if (result) {
            String activationCode = activationCodeHolder[0];
            String digitSig = digitSigHolder[0];
            Log.i(LOG_TAG, String.format("Has license info,isFirstRun:%s,lic data full path:%s", forAppStart ? "yes" : "no", licPath));

            boolean status = false;
            try {
                // Attempts 1 and 2 use the alternate device key with the plain product key, first
                // with isFirstRun true, then with false.
                status = mgr.checkLocalSignature(DeviceInfo.getAlternateDeviceKey(context),
                        DeviceInfo.getProductKey(context),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getAlternateDeviceKey(context),
                        DeviceInfo.getProductKey(context),
                        activationCode, digitSig,
                        false, licDataFullPath);
                if (status) {
                    return true;
                }

                // Attempt 3 uses the regular device key with the plain product key and isFirstRun
                // false; the same pair with true is not among the attempts.
                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKey(context),
                        activationCode, digitSig,
                        false, licDataFullPath);
                if (status) {
                    return true;
                }

                // Attempts 4 to 13 use the regular device key with product key variants 0 through
                // 9 in order, each with isFirstRun true.
                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 0),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 1),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 2),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 3),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 4),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 5),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 6),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 7),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 8),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

                status = mgr.checkLocalSignature(DeviceInfo.getDeviceKey(context),
                        DeviceInfo.getProductKeyVariant(context, 9),
                        activationCode, digitSig,
                        true, licDataFullPath);
                if (status) {
                    return true;
                }

            } catch (Exception exception) {
                // An exception ends the search at once, and the method falls through to return
                // false without trying the remaining combinations.
                Log.e(LOG_TAG, "check local license throw Exception:" + exception);
                status = false;
            }

        } else {
            // Without licence info, the native check is not called at all.
            Log.i(LOG_TAG, String.format("No license info,lic data full path:%s", licDataFullPath));
        }

        return false;
    }

    /**
     * 开始解码
     *
     * @return 一个结果对象，如果无结果，返回null。
     */
    public static SymbologyData startDecode(byte[] pData, int width, int height) {
        String qrCode = "";
        SymbologyData symbologyData = null;
        ImageScanner scanner = new ImageScanner();
        // Only a frame with exactly one symbol yields a result. A count of zero, a negative count,
        // or two or more symbols return null before the history lists are touched, so empty frames
        // do not break a run of identical reads.
        int nSize = scanner.scan(pData, width, height);
        if (nSize > 1 || nSize <= 0) {
            return null;
        }
        // nextResult reads from the same shared handle that scan just used, so the two calls must
        // stay in this order.
        symbologyData = scanner.nextResult();

        // Cleanup runs only for a positive code and non-empty bytes; otherwise the result keeps
        // whatever data the native layer filled in.
        if (symbologyData != null && symbologyData.getCode() > 0 && symbologyData.getBytes() != null && symbologyData.getBytes().length > 0) {
            byte[] bValue = symbologyData.getBytes();
            String mData;
            try {
                // ASCII gives one char per byte, which is why each prefix strip below can cut the
                // same count from the string and from the byte array.
                mData = new String(bValue, "ASCII");
                symbologyData.setmData(mData);

                //处理哈信扫描数据
                String hx = "\\000029";
                // HAXIN data that starts with this seven-character literal (a backslash and six
                // digits) loses it in both the string and the bytes; for example, a 10-byte result
                // becomes 3 bytes.
                if (symbologyData.getName() != null && "HAXIN".equals(symbologyData.getName()) && symbologyData.getData().startsWith(hx)) {
                    mData = mData.substring(hx.length());
                    symbologyData.setmData(mData);
                    byte[] mByte = new byte[symbologyData.getBytes().length - hx.length()];
                    System.arraycopy(symbologyData.getBytes(), hx.length(), mByte, 0, symbologyData.getBytes().length - hx.length());
                    symbologyData.setmBytes(mByte);
                }

                //去掉QR码数据的前缀
                String qrCodeInfo = "\\000026";
                // Applies the same seven-character prefix strip to QR CODE results.
                if (symbologyData.getName() != null && "QR CODE".equals(symbologyData.getName()) && symbologyData.getData().startsWith(qrCodeInfo)) {
                    mData = mData.substring(qrCodeInfo.length());
                    symbologyData.setmData(mData);
                    byte[] mByte = new byte[symbologyData.getBytes().length - qrCodeInfo.length()];
                    System.arraycopy(symbologyData.getBytes(), qrCodeInfo.length(), mByte, 0, symbologyData.getBytes().length - qrCodeInfo.length());
                    symbologyData.setmBytes(mByte);
                }

                //处理PDF417的数据中有含有特殊字符的数据
                if (symbologyData.getName() != null && "PDF417".equals(symbologyData.getName())) {
                    // Runs the PDF417 bytes through processByte to collapse doubled backslashes,
                    // then rebuilds the string from the new bytes.
                    byte[] newBytes = processByte(symbologyData.getBytes());
                    symbologyData.setmBytes(newBytes);
                    mData = new String(newBytes, "ASCII");
                    symbologyData.setmData(mData);
                }
                //去掉25码最后的一个字符
                if (symbologyData.getName() != null && "STRAIGHT 25".equals(symbologyData.getName())) {
                    // Drops the last character and byte of a STRAIGHT 25 result. The guard above
                    // keeps the array non-empty, so a 1-byte result becomes empty.
                    symbologyData.setmData(mData.substring(0, mData.length() - 1));
                    byte[] mByte = new byte[symbologyData.getBytes().length - 1];
                    System.arraycopy(symbologyData.getBytes(), 0, mByte, 0, symbologyData.getBytes().length - 1);
                    symbologyData.setmBytes(mByte);
                }
                //处理aztec的特殊字符数据的问题
                if (symbologyData.getName() != null && "AZTEC".equals(symbologyData.getName())) {
                    // Applies the same backslash cleanup as PDF417.
                    byte[] newBytes = processByte(symbologyData.getBytes());
                    symbologyData.setmBytes(newBytes);
                    mData = new String(newBytes, "ASCII");
                    symbologyData.setmData(mData);
                }
            } catch (UnsupportedEncodingException e) {
                // If the charset lookup throws, the edits already applied stay on the result, and
                // the method still runs the stability check below.
                Log.e(LOG_TAG, "UnsupportedEncodingException:" + e);
            }
        }

        String tmp = "";
        // && binds tighter than ||, so this selects C128 results whose data contains an
        // apostrophe, plus every Postal result.
        if (symbologyData != null && ("C128".equals(symbologyData.getName()) && symbologyData.getData().contains("'") || "Postal".equals(symbologyData.getName()))) {

            if ("Postal".equals(symbologyData.getName())) {

                if (symbologyData.getData().length() <= 7) {

                    // Short Postal reads are released only in batches. The first six are stored
                    // and return null, and the seventh is returned only if all seven match it in
                    // data and name; the batch is cleared either way. Example: six reads of
                    // 1234567 followed by a seventh returns it, and an eighth identical read
                    // starts a new batch of seven.
                    if (recentPostalResults.size() + 1 < 7) {
                        recentPostalResults.add(symbologyData);
                        symbologyData = null;
                    } else {
                        boolean isSame = true;
                        recentPostalResults.add(symbologyData);
                        tmp = symbologyData.getData();
                        for (SymbologyData s : recentPostalResults) {
                            if (!s.getData().equals(tmp) || !s.getName().equals(symbologyData.getName())) {
                                isSame = false;
                            }
                        }
                        recentPostalResults.clear();
                        if (isSame) {
                            DebugLog.logVerbose("DE", "Postal isSame:" + isSame + ",output symbologyData");
                        } else {
                            DebugLog.logVerbose("DE", "Postal isSame:" + isSame + ",continue to decode");
                            symbologyData = null;
                        }
                    }

                } else {
                    // A long Postal read clears the short-Postal batch, then shares the three-read
                    // window with C128.
                    recentPostalResults.clear();
                    // In the window of three, the first two reads return null. From the third read
                    // on, the newest read is returned only if all three entries equal it, and the
                    // oldest is dropped so two remain. Example: A, A, A returns A on the third
                    // read and again on each further A; A, A, B, B, B returns nothing until the
                    // fifth read.
                    if (recentResults.size() + 1 < 3) {
                        recentResults.add(symbologyData);
                        symbologyData = null;
                    } else {
                        boolean isSame = true;
                        recentResults.add(symbologyData);
                        tmp = symbologyData.getData();
                        for (SymbologyData s : recentResults) {
                            if (!s.getData().equals(tmp) || !s.getName().equals(symbologyData.getName())) {
                                isSame = false;
                            }
                        }
                        recentResults.remove(0);
                        if (isSame) {
                            DebugLog.logVerbose("DE", "isSame:" + isSame + ",output symbologyData");
                        } else {
                            DebugLog.logVerbose("DE", "isSame:" + isSame + ",continue to decode");
                            symbologyData = null;
                        }
                    }

                }

            } else {
                recentPostalResults.clear();
                // A C128 read with an apostrophe follows the same three-read window after clearing
                // the short-Postal batch.
                if (recentResults.size() + 1 < 3) {
                    recentResults.add(symbologyData);
                    symbologyData = null;
                } else {
                    boolean isSame = true;
                    recentResults.add(symbologyData);
                    tmp = symbologyData.getData();
                    for (SymbologyData s : recentResults) {
                        if (!s.getData().equals(tmp) || !s.getName().equals(symbologyData.getName())) {
                            isSame = false;
                        }
                    }
                    recentResults.remove(0);
                    if (isSame) {
                        DebugLog.logVerbose("DE", "isSame:" + isSame + ",output symbologyData");
                    } else {
                        DebugLog.logVerbose("DE", "isSame:" + isSame + ",continue to decode");
                        symbologyData = null;
                    }
                }
            }

        } else {
            // Any other result, or a null one, is returned at once and resets both histories. A
            // held-back run must therefore be unbroken by other symbols.
            recentResults.clear();
            recentPostalResults.clear();
        }


        // Null means either no single symbol in the frame, or a held-back read that is still
        // waiting for matching repeats.
        return symbologyData;
    }


    /**
     * bytes must be non-null, and empty input gives empty output. A run of backslashes before
     * another byte is halved when even and kept whole when odd. For example, a\\b becomes a\b, and
     * a\b is unchanged. A run at the end is counted the same way, so ab\\ becomes ab\.
     */
    public static byte[] processByte(byte[] bytes) {
        // Output is collected in a boxed list because its length is known only after the scan; it
        // is copied into a byte array at the end.
        List<Byte> list = new ArrayList<>();
        int tmpCount = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '\\') {
                tmpCount++;
                if (i + 1 < bytes.length) {
                    continue;
                }
            }
            // A run is flushed here, either at its first non-backslash byte or at the last index,
            // since the continue above is skipped there.
            if (tmpCount % 2 == 0) {
                int size = tmpCount / 2;
                for (int j = 0; j < size; j++) {
                    list.add((byte) '\\');
                }
            } else {
                // Odd runs are kept whole, so a\\\b stays a\\\b.
                for (int j = 0; j < tmpCount; j++) {
                    list.add((byte) '\\');
                }
            }
            tmpCount = 0;
            // A trailing backslash was already counted in the run, so it is not added a second
            // time.
            if (bytes[i] != '\\') {
                list.add(bytes[i]);
            }
        }

        byte[] newByte = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            newByte[i] = list.get(i);
        }

        return newByte;
    }


    /**
     * 设置摄像头参数
     */
    public static void setCameraParam(Context context, String key, String param) {
        // Does nothing when sharedObject returns null.
        DecoderLibrary library = DecoderLibrary.sharedObject(context);
        if (library != null) {
            library.setCameraParam(key, param);
        }
    }


    /**
     * 释放解码器所占用的资源
     */
    public static void kill() {
        // The handle is static. release clears it, and the next use creates a new decoder.
        ImageScanner scanner = new ImageScanner();
        scanner.release();
    }

    /**
     * 获取解码引擎版本
     *
     * @return 返回解码引擎版本
     */
    public static String getDecodeLibVersion() {
        // Creating an ImageScanner loads the native library and creates the decoder on first use,
        // before the version is read.
        ImageScanner scanne = new ImageScanner();
        return scanne.getVersionName();
    }

    public static SymbologySettingItem[] GetCodeTypeList() {
        // Constructing SymbologySetting stores the scanner handle in its static field, which the
        // static listSymbologies then reads, so the constructor call must come first. getHandle
        // creates a new decoder if the old one was released.
        SymbologySetting symbologySetting = new SymbologySetting(ImageScanner.getHandle());
        return symbologySetting.listSymbologies();
    }

    public static boolean setCodeTypeOn(String name) {
        return setSymbologyConfig(name, 1, 1);
    }

    /**
     * val and config go to the native setConfig unchanged. setCodeTypeOn passes config 1,
     * setCodeTypeOff passes 0, and setCodeTypeOnAndOff passes the caller's n, all with val 1.
     */
    public static boolean setSymbologyConfig(String name, int val, int config) {
        SymbologySetting symbologySetting = new SymbologySetting(ImageScanner.getHandle());
        return SymbologySetting.setSymbologyEnabled(name, val, config);
    }

    public static boolean setCodeTypeOnAndOff(String name, int n) {
        return setSymbologyConfig(name, 1, n);
    }

    public static boolean setCodeTypeOff(String name) {
        return setSymbologyConfig(name, 1, 0);
    }

    /**
     * The result for each name is discarded, so a name the native side rejects goes unreported.
     */
    public static void setCodeTypeOn(String... items) {
        if (items.length > 0) {
            for (String item : items) {
                setCodeTypeOn(item);
            }
        }
    }

    public static void setCodeTypeOff(String... items) {
        if (items.length > 0) {
            for (String item : items) {
                setCodeTypeOff(item);
            }
        }
    }

    /**
     * Both licence flows use this callback. The local check calls success with Boolean true, while
     * fail carries an ErrorMessage with a code and text.
     */
    public interface RequestCallback<T> {
        void success(T result);
        void fail(ErrorMessage errorMessage);
    }


    public static void setPath(String path) {
    }

    /**
     * The licence server's host: the setting "quatevia.server" when it is set (tests and tries
     * point it at this machine), else host.
     */
    static String licenseServer(String host) {
        return System.getProperty("quatevia.server", host);
    }

}
