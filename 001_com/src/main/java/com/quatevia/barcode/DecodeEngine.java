/*
 * Static entry point that ties license checking, cloud activation, native barcode scanning and
 * symbology settings together. init runs verifyLicense on an AsyncTask and, when the stored
 * license fails and a code is given, activates through ActivationClient; the initTask field keeps
 * at most one such task running. startDecode scans one frame with ImageScanner and rewrites the
 * decoded text and bytes for some symbologies. For GS1 DATABAR results in NORMAL or HARD mode, it
 * holds reads in a shared buffer until enough identical ones arrive. Decode mode, frequency and
 * buffer are static, so every caller in the process shares them.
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
    private static final String TAG = DecodeEngine.class.getSimpleName();

    /**
     * Non-null while an init task runs. Both task-creating init variants check it first, and their
     * tasks reset it in onPostExecute or onCancelled. A call made while a task is running is
     * therefore dropped, along with its callback.
     */
    private static AsyncTask<Void, Void, Void> initTask = null;

    /**
     * Delegates to the callback variant with the built-in default license directory.
     */
    public static void init(final Context context, final String code, RegisterCallback registerCallback) {
        DecodeEngine.init(context, code, "/data/resource/public", registerCallback);
    }

    /**
     * Uses the same default directory, but through the variant that reports no outcome.
     */
    public static void init(final Context context, final String code) {
        DecodeEngine.init(context, code, "/data/resource/public");
    }

    public static void setPath(String path) {

    }

    /**
     * Receives the outcome of the four-argument init. It is called from doInBackground, so it runs
     * on the AsyncTask worker thread, not the UI thread.
     */
    public interface RegisterCallback {
        void registerStatus(boolean success);
    }

    /**
     * Only NORMAL and HARD change startDecode, and only for GS1 DATABAR results: both then require
     * matching reads across frames. EASY returns each read at once. getVal is used only in log
     * output.
     */
    public enum DecodeMode {
        EASY(0),
        NORMAL(1),
        HARD(2);

        private int mVal;

        DecodeMode(int value) {
            mVal = value;
        }

        public int getVal() {
            return mVal;
        }
    }

    /**
     * Number of consecutive GS1 DATABAR reads that startDecode gathers before comparing them, from
     * 1 to 10.
     */
    public enum Frequency {
        ONEFRAME(1),
        TWOFRAMES(2),
        THREEFRAMES(3),
        FOURFRAME(4),
        FIVEFRAMES(5),
        SIXFRAMES(6),
        SEVENEFRAME(7),
        EIGHTFRAMES(8),
        NINEFRAMES(9),
        TENFRAMES(10);

        private int mVal;

        Frequency(int value) {
            mVal = value;
        }

        public int getVal() {
            return mVal;
        }
    }

    /**
     * Pending GS1 DATABAR reads awaiting confirmation. It is cleared when the frequency count is
     * reached, on any other result, and on any frame without exactly one symbol.
     */
    private static ArrayList<SymbologyData> symbologyBuffer = new ArrayList<SymbologyData>();
    /**
     * Defaults mean no confirmation, and three frames once NORMAL or HARD is chosen.
     */
    private static DecodeMode decodeMode = DecodeMode.EASY;
    private static Frequency frequency = Frequency.THREEFRAMES;

    /**
     * Keeps the current frequency and leaves any buffered reads in place, so they still count
     * toward the next comparison.
     */
    public static void setDecodeMode(DecodeMode decodeMode) {
        DebugLog.d("DE", "setDecodeMode(" + decodeMode.getVal() + ")");
        DecodeEngine.decodeMode = decodeMode;
    }

    public static void setDecodeMode(DecodeMode decodeMode, Frequency frequency) {
        DebugLog.d("DE", "setDecodeMode(" + decodeMode.getVal() + ", " + frequency.getVal() + ")");
        DecodeEngine.decodeMode = decodeMode;
        DecodeEngine.frequency = frequency;
    }

    /**
     * On a worker thread, verifies the stored license. If that fails and code is non-empty, it
     * tries activation, but the activation result is neither returned nor reported. An empty path
     * only logs.
     */
    public static void init(final Context context, final String code, final String path) {
        if (initTask == null) {
            initTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (!TextUtils.isEmpty(path)) {
                        boolean result = DecodeEngine.verifyLicense(context, false, path);

                        if (!result && !TextUtils.isEmpty(code)) {
                            ActivationClient client = new ActivationClient();

                            client.activate(context, code, path);
                        }
                    } else {
                        Log.e(TAG, "file path is empty:" + path);
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    initTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    initTask = null;
                }
            };
            initTask.execute();
        }
    }

    /**
     * Same flow as the three-argument init, but reports through registerCallback. It reports true
     * when the stored license verifies or activation succeeds. It reports false for an empty path,
     * an empty code after a failed check, or a failed activation. A null callback just suppresses
     * the report.
     */
    public static void init(final Context context, final String code, final String path, final RegisterCallback registerCallback) {
        if (initTask == null) {
            initTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    if (!TextUtils.isEmpty(path)) {
                        boolean result = DecodeEngine.verifyLicense(context, false, path);

                        if (!result) {
                            ActivationClient client = new ActivationClient();
                            result = false;
                            if (!TextUtils.isEmpty(code)) {
                                result = client.activate(context, code, path);
                            }

                            if (result) {
                                if (registerCallback != null) {
                                    registerCallback.registerStatus(true);
                                }
                            } else {
                                if (registerCallback != null) {
                                    registerCallback.registerStatus(false);
                                }
                            }

                        } else {
                            if (registerCallback != null) {
                                registerCallback.registerStatus(true);
                            }
                        }


                    } else {
                        Log.e(TAG, "file path is empty:" + path);
                        if (registerCallback != null) {
                            registerCallback.registerStatus(false);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    initTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    initTask = null;
                }
            };
            initTask.execute();
        }
    }

    /**
     * Checks on the calling thread and never attempts activation; the default-path variant below
     * does the same.
     */
    public static boolean checkLocalSignature(Context context, String path) {
        return DecodeEngine.verifyLicense(context, false, path);
    }

    public static boolean checkLocalSignatureByDefaultPath(Context context) {
        return DecodeEngine.verifyLicense(context, false, "/data/resource/public");
    }

    /**
     * Activates on the caller's thread. Unlike init, it has no empty-code guard, so the code goes
     * straight to ActivationClient.
     */
    public static boolean requestActive(Context context, String code, String path) {
        boolean ret = false;
        ActivationClient client = new ActivationClient();
        ret = client.activate(context, code, path);
        return ret;
    }

    /**
     * Reads the stored activation code and signature, then tries seven identity and key
     * combinations in order; the first one LicenseMgr accepts gives true. Missing license info, no
     * match, or any exception gives false. isFirstRun only appears in the log line.
     */
    private static boolean verifyLicense(Context context, boolean isFirstRun, String path) {
        LicenseMgr licenseMgr = new LicenseMgr();

        // One-element arrays let the anonymous listener pass values out, because it can only
        // capture effectively final locals.
        final String[] activationCode = new String[1];
        final String[] digitSig = new String[1];

        boolean isSuccess = false;

        boolean result = LicenseStore.readLicenseInfo(context, path, new LicenseStore.LicenseInfoListener() {
            @Override
            public void onLicenseInfo(String code, String sig) {
                activationCode[0] = code;
                digitSig[0] = sig;
            }
        });

        String licDataFullPath = LicenseStore.getLicenseFullPath(path);

        // The arrays are read only after readLicenseInfo has returned true.
        if (result) {
            Log.i(TAG, String.format("Has license info,isFirstRun:%s,lic data full path:%s",
                    isFirstRun ? "yes" : "no", path));
            try {
                if (LicenseMgr.checkLocalSignature(LicenseStore.getDeviceSerial(context), LicenseStore.getDeviceKey(context),
                        activationCode[0], digitSig[0], true, licDataFullPath)) {
                    isSuccess = true;
                } else if (LicenseMgr.checkLocalSignature(LicenseStore.getDeviceSerial(context), LicenseStore.getDeviceKey(context),
                        activationCode[0], digitSig[0], false, licDataFullPath)) {
                    isSuccess = true;
                } else if (LicenseMgr.checkLocalSignature(LicenseStore.getAppPath(context), LicenseStore.getDeviceKey(context),
                        activationCode[0], digitSig[0], false, licDataFullPath)) {
                    isSuccess = true;
                } else if (LicenseMgr.checkLocalSignature(LicenseStore.getAppPath(context), LicenseStore.getAppPathByIndex(context, 0),
                        activationCode[0], digitSig[0], true, licDataFullPath)) {
                    isSuccess = true;
                } else if (LicenseMgr.checkLocalSignature(LicenseStore.getAppPath(context), LicenseStore.getAppPathByIndex(context, 1),
                        activationCode[0], digitSig[0], true, licDataFullPath)) {
                    isSuccess = true;
                } else if (LicenseMgr.checkLocalSignature(LicenseStore.getAppPath(context), LicenseStore.getAppPathByIndex(context, 2),
                        activationCode[0], digitSig[0], true, licDataFullPath)) {
                    isSuccess = true;
                } else if (LicenseMgr.checkLocalSignature(LicenseStore.getAppPath(context), LicenseStore.getAppPathByIndex(context, 3),
                        activationCode[0], digitSig[0], true, licDataFullPath)) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            } catch (Exception e) {
                // An exception from any getter or check ends the chain as a failure instead of
                // propagating to init.
                Log.e(TAG, "check local license throw Exception:" + e);
                isSuccess = false;
            }
        } else {
            Log.i(TAG, String.format("No license info,lic data full path:%s", licDataFullPath));
        }

        return isSuccess;
    }

    /**
     * Returns a result only when the native scan reports exactly one symbol; zero or several
     * symbols give null and empty the GS1 buffer. The text is rebuilt from the bytes as ASCII,
     * adjusted for some symbologies, and may still be held back by GS1 DATABAR confirmation.
     */
    public static SymbologyData startDecode(byte[] data, int width, int height) {
        SymbologyData symbologyData = null;
        // A new instance costs nothing native, since all instances use the static handle.
        ImageScanner scanner = new ImageScanner();
        int count = scanner.scan(data, width, height);

        if (count == 1) {
            symbologyData = scanner.getNextResult();

            // A result with a non-positive code or no bytes is left as the scanner gave it and
            // still goes through the GS1 check below.
            if ((symbologyData == null) || (symbologyData.getCode() <= 0) || (symbologyData.getBytes() == null) || (symbologyData.getBytes().length <= 0)) {
                // 解码出错
            } else {
                try {
                    // ASCII maps each byte to one char, so text and bytes start with equal length
                    // and the trims below keep them aligned.
                    String mData = new String(symbologyData.getBytes(), "ASCII");

                    symbologyData.setmData(mData);

                    //对HAXIN码和QR code中\\000029和\\000026的处理
                    String temp = "\\000029";
                    // Strips temp.length() chars from the text and the same number of bytes. For
                    // example, ten bytes beginning with the seven-character prefix leave three.
                    // startsWith tests getData, which was just set to mData.
                    if (symbologyData.getName() != null && "HAXIN".equals(symbologyData.getName())) {
                        if (symbologyData.getData().startsWith(temp)) {
                            mData = mData.substring(temp.length());
                            symbologyData.setmData(mData);
                            byte[] bt = new byte[symbologyData.getBytes().length - temp.length()];
                            System.arraycopy(symbologyData.getBytes(), temp.length(), bt, 0, symbologyData.getBytes().length - temp.length());
                            symbologyData.setmBytes(bt);
                        }
                    }

                    // Names are compared exactly, so at most one of these per-name blocks runs for
                    // a given result.
                    temp = "\\000026";
                    if (symbologyData.getName() != null && "QR CODE".equals(symbologyData.getName())) {
                        if (symbologyData.getData().startsWith(temp)) {
                            mData = mData.substring(temp.length());
                            symbologyData.setmData(mData);
                            byte[] bt = new byte[symbologyData.getBytes().length - temp.length()];
                            System.arraycopy(symbologyData.getBytes(), temp.length(), bt, 0, symbologyData.getBytes().length - temp.length());
                            symbologyData.setmBytes(bt);
                        }
                    }


                    //PDF417中反斜杠转义的处理
                    if (symbologyData.getName() != null && "PDF417".equals(symbologyData.getName())) {
                        // The text is rebuilt from the processed bytes, so it always matches them.
                        byte[] resultByte = processByte(symbologyData.getBytes());
                        symbologyData.setmBytes(resultByte);
                        mData = new String(resultByte, "ASCII");
                        symbologyData.setmData(mData);
                    }

                    // STRAIGHT 25码去掉结尾的一个字符
                    if (symbologyData.getName() != null && "STRAIGHT 25".equals(symbologyData.getName())) {
                        // Drops the last character and the last byte. The length check above
                        // guarantees at least one byte.
                        symbologyData.setmData(mData.substring(0, mData.length() - 1));
                        byte[] bt = new byte[symbologyData.getBytes().length - 1];
                        System.arraycopy(symbologyData.getBytes(), 0, bt, 0, symbologyData.getBytes().length - 1);
                        symbologyData.setmBytes(bt);
                    }

                    if (symbologyData.getName() != null && "AZTEC".equals(symbologyData.getName())) {
                        byte[] resultByte = processByte(symbologyData.getBytes());
                        symbologyData.setmBytes(resultByte);
                        mData = new String(resultByte, "ASCII");
                        symbologyData.setmData(mData);
                    }

                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "UnsupportedEncodingException:" + e);
                }
            }

            // Only GS1 DATABAR results are confirmed. Any other result, null included, empties the
            // buffer so a later GS1 run starts fresh.
            if (symbologyData != null && "GS1 DATABAR".equals(symbologyData.getName())) {
                Log.e("DE", "mDecodeMode:" + decodeMode.getVal());
                switch (decodeMode) {
                    // Returns the read immediately and leaves the buffer untouched.
                    case EASY:
                        break;
                    case NORMAL:
                    case HARD:
                        // Trace with THREEFRAMES: the first two reads are buffered and return
                        // null. On the third, 2 + 1 >= 3, so it is added and every entry is
                        // compared with it by text and name. All equal returns the third read, and
                        // any difference returns null. Either way the buffer empties, so the next
                        // read starts a new run of three. With ONEFRAME, a read is compared only
                        // with itself and returned.
                        if (symbologyBuffer.size() + 1 >= frequency.getVal()) {
                            boolean isSame = true;
                            symbologyBuffer.add(symbologyData);
                            DebugLog.d("DE", "symbologyArray.size go to compare:" + symbologyBuffer.size());
                            for (SymbologyData s : symbologyBuffer) {
                                if (!s.getData().equals(symbologyData.getData()) || !s.getName().equals(symbologyData.getName())) {
                                    isSame = false;
                                }
                            }

                            symbologyBuffer.clear();

                            if (isSame) {
                                DebugLog.d("DE", "isSame:" + isSame + ",output symbologyData");
                            } else {
                                DebugLog.d("DE", "isSame:" + isSame + ",continue to decode");
                                symbologyData = null;
                            }
                        } else {
                            symbologyBuffer.add(symbologyData);
                            DebugLog.d("DE", "symbologyArray.size:" + symbologyBuffer.size() + ",mFrequency.getVal():" + frequency.getVal());
                            symbologyData = null;
                        }
                        break;
                }
            } else {
                symbologyBuffer.clear();
            }


        } else {
            // 解码失败
            symbologyData = null;
            // A frame with no symbol or several symbols breaks a GS1 confirmation run.
            symbologyBuffer.clear();
        }

        return symbologyData;
    }

    /**
     * Collapses backslash runs: an even run is halved, an odd run is kept.
     *
     * @param srcByte
     */
    public static byte[] processByte(byte[] srcByte) {
        List<Byte> byteList = new ArrayList<Byte>();
        // Length of the current run of backslash bytes. It is flushed when a non-backslash byte or
        // the last index is reached, then reset.
        int invisibleCnt = 0;

        for (int i = 0; i < srcByte.length; i++) {
            if (srcByte[i] == 0x5C) {
                invisibleCnt++;
                // A backslash at the last index falls through so its run is flushed. It is not
                // appended again below, because it was already counted.
                if (i + 1 < srcByte.length) {
                    continue;
                }
            }
            // For example, a then two backslashes then b gives a, one backslash, b; three
            // backslashes stay three; a single trailing backslash stays one.
            if (invisibleCnt % 2 == 0) {
                for (int j = 0; j < invisibleCnt / 2; j++) {
                    byteList.add((byte) 0x5C);
                }
            } else {
                for (int j = 0; j < invisibleCnt; j++) {
                    byteList.add((byte) 0x5C);
                }
            }
            if (srcByte[i] != 0x5C) {
                byteList.add(srcByte[i]);
            }
            invisibleCnt = 0;
        }

        // Copies the boxed list into a primitive array; an empty input yields an empty array.
        byte[] bt = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bt[i] = byteList.get(i);
        }

        return bt;
    }

    /**
     * Passes index and JSON through unchanged; nothing happens if sharedObject returns null.
     */
    public static void setCameraParam(Context context, String index, String jSon) {
        DecoderLibrary decoderLibrary = DecoderLibrary.sharedObject(context);
        if (decoderLibrary != null) {
            decoderLibrary.setCameraParam(index, jSon);
        }
    }

    /**
     * Releases the native handle shared by every ImageScanner. ImageScanner creates it only in its
     * static initializer, so later scans and settings calls receive -1 for the rest of the
     * process.
     */
    public static void kill() {
        ImageScanner scanner = new ImageScanner();
        scanner.release();
    }

    public static String getDecodeLibVersion() {
        ImageScanner scanner = new ImageScanner();
        String version = scanner.getVersionName();
        return version;
    }

    /**
     * Each settings call wraps the current native handle in a fresh SymbologySetting.
     */
    public static SymbologySettingItem[] GetCodeTypeList() {
        SymbologySetting symbologySetting = new SymbologySetting(ImageScanner.getHandle());
        return symbologySetting.getItems();
    }

    public static boolean setCodeTypeOn(String codeTypeName) {
        SymbologySetting symbologySetting = new SymbologySetting(ImageScanner.getHandle());
        return symbologySetting.setItem(codeTypeName, 1, 1);
    }

    /**
     * The on/off helpers all call setItem with type 1 and value 1 or 0, so this method with type 1
     * is their general form.
     */
    public static boolean setSymbologyConfig(String codeTypeName, int type, int val) {
        SymbologySetting symbologySetting = new SymbologySetting(ImageScanner.getHandle());
        return symbologySetting.setItem(codeTypeName, type, val);
    }


    public static boolean setCodeTypeOnAndOff(String codeTypeName, int switchVal) {
        SymbologySetting symbologySetting = new SymbologySetting(ImageScanner.getHandle());
        return symbologySetting.setItem(codeTypeName, 1, switchVal);
    }

    public static boolean setCodeTypeOff(String codeTypeName) {
        SymbologySetting symbologySetting = new SymbologySetting(ImageScanner.getHandle());
        return symbologySetting.setItem(codeTypeName, 1, 0);
    }

    /**
     * A single argument resolves to the fixed-arity overload above, and this loop calls that
     * overload for each name. The boolean results are discarded, so a failed name does not stop
     * the rest.
     */
    public static void setCodeTypeOn(String... codeTypeNames) {
        if (codeTypeNames.length > 0) {
            for (String codeTypeName : codeTypeNames) {
                setCodeTypeOn(codeTypeName);
            }
        }
    }

    public static void setCodeTypeOff(String... codeTypeNames) {
        if (codeTypeNames.length > 0) {
            for (String codeTypeName : codeTypeNames) {
                setCodeTypeOff(codeTypeName);
            }
        }
    }
}
