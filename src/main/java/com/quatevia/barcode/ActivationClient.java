/*
 * Obtains a license signature for an activation code from a cloud service and stores it. activate
 * mixes the code with the product key, then encrypts that together with a timestamped device
 * description through LicenseMgr. It posts both with version fields and parses the JSON reply into
 * Result. The license file is written only when both codes are 0, a signature is present and
 * verifyCloud accepts it. Failures are logged and give false instead of throwing.
 */
package com.quatevia.barcode;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ActivationClient {
    public static final String TAG = ActivationClient.class.getSimpleName();

    /**
     * Blocks until httpPoster.post returns; DecodeEngine.init calls it from a worker thread.
     */
    public static boolean activate(Context context, String eCode, String licPath) {
        boolean isSuccess = false;

        try {
            String serialKey = DeviceInfo.getProductKey(context);
            String content = mixSignature(eCode, serialKey);
            String encryptedData = LicenseMgr.prepareEncryptedCloudRequestData(content);
            long timeStamp = System.currentTimeMillis();
            // The device string gets the timestamp after a comma, for example "info,12345".
            String encryptedDeviceInfo = LicenseMgr.prepareEncryptedCloudRequestData(String.format("%s,%d", DeviceInfo.getDeviceInfoString(context), timeStamp));
            String bsVer = "1.0";
            String decodeLibVersion = new ImageScanner().getVersionName();
            String aeLibVersion = "None";
            HttpPoster httpPoster = new HttpPoster();
            httpPoster.setCharset("utf-8");
            Map<String, String> params = new HashMap<String, String>();
            params.put("encryptedRequest", encryptedData);
            params.put("encryptedDeviceInfoData", encryptedDeviceInfo);
            params.put("bsVer", bsVer);
            params.put("decodeLibVer", decodeLibVersion);
            params.put("aeLibVer", DeviceInfo.getAeLibVersion(context));

            String response = httpPoster.post("http://" + DecodeEngine.licenseServer("activation.example") + ":1066/api/Signature/Activate", params);

            if (response == null || "".equals(response)) {
                Log.e(TAG, "response result is empty!");
            } else {
                Gson gson = new Gson();
                // A body that is not valid JSON lands in the JsonSyntaxException handler.
                Result gsonRet = gson.fromJson(response, Result.class);

                if (gsonRet == null || gsonRet.getCode() != 0) {
                    Log.e(TAG, "request json result is failed!");
                } else {
                    String signature = gsonRet.getData().getMsg();
                    int code = gsonRet.getData().getCode();

                    if (signature == null || "".equals(signature) || code != 0) {
                        Log.e(TAG, "request failed reason:" + signature);
                    } else {
                        if (verifyCloud(eCode, signature, serialKey)) {
                            isSuccess = DeviceInfo.writeLicenseFile(context, eCode, signature, licPath);
                            if (!isSuccess) {
                                Log.e(TAG, "Write the license information failure!");
                            } else {
                                isSuccess = true;
                            }
                            // IsFirstRun is set to false once the signature verifies, even if
                            // writing the file failed.
                            PreferenceStore.saveValue(context, "IsFirstRun", false);
                        } else {
                            Log.e(TAG, "Verify cloud signature failed");
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "request signature service on cloud failed due to UnsupportedEncodingException." + ex);
        } catch (IOException ex) {
            Log.e(TAG, "request signature service on cloud failed due to IOException." + ex);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "request signature service on cloud failed due to JsonSyntaxException." + ex);
        } catch (Exception ex) {
            Log.e(TAG, "request signature service on cloud failed due to Exception." + ex);
        }

        return isSuccess;
    }

    /**
     * Inserts the device number after the first eight characters; for example, ABCDEFGH12345678
     * with K9 gives ABCDEFGHK912345678. A null code or one under 16 characters gives an empty
     * string, which activate still encrypts and sends.
     */
    private static String mixSignature(String activationCode, String sDeviceLNumber) {
        String ret = "";

        if (activationCode == null || (activationCode.length() < 16)) {
            return ret;
        }

        String prefix = activationCode.substring(0, 8);
        String suffix = activationCode.substring(8, activationCode.length());
        ret = String.format("%s%s%s", prefix, sDeviceLNumber, suffix);

        return ret;
    }

    /**
     * Passes the serial key first, then the code and the signature.
     */
    private static boolean verifyCloud(String code, String signature, String serialKey) {
        LicenseMgr licenseMgr = new LicenseMgr();
        return LicenseMgr.verifyCloudSignature(serialKey, code, signature);
    }
}
