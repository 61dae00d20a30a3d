/*
 * Performs online activation. It builds a signature string from the activation code and the padded
 * device ID, encrypts it and a device-info string with LicenseMgr, and posts them with version
 * fields to an activation endpoint. The JSON reply is parsed with Gson. It is accepted only when
 * the outer and inner codes are both 0 and the returned signature passes LicenseMgr verification.
 * In that case the code and signature are written to lic.data in the given directory and the
 * IsFirstRun preference is set to false. Every failure is logged and none is thrown to the caller.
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

public class LicenseActivator
{
	public static final String TAG = LicenseActivator.class.getSimpleName();
	
	public static void activate(Context context,String activationCode,String path)
	{
		try
		{
			String paddedDeviceId = LicenseUtil.getPaddedDeviceId(context);
			String signatureStr = buildSignatureString(activationCode, paddedDeviceId);
			String encryptedRequest = LicenseMgr.prepareEncryptedCloudRequestData(signatureStr);
			long tick = System.currentTimeMillis();
			// The device info gets the current millisecond time appended before encryption, giving
			// "mac,imei,androidId,<ms>".
			String encryptedDeviceInfo = LicenseMgr.prepareEncryptedCloudRequestData(String.format("%s,%d", LicenseUtil.getDeviceInfoString(context),tick));
			String boatSecureVersion = "1.0";
			ImageScanner imageScanner = new ImageScanner();
			String decodeLibVersion = imageScanner.getVersionName();
			String isvApp = "None";
			HttpPoster httpClient = new HttpPoster();
			httpClient.setCharset("utf-8");
			Map<String, String> params = new HashMap<String, String>();
			params.put("encryptedRequest", encryptedRequest);
			params.put("encryptedDeviceInfoData", encryptedDeviceInfo);
			params.put("bsVer", boatSecureVersion);
			params.put("decodeLibVer", decodeLibVersion);
			params.put("aeLibVer", LicenseUtil.getDeviceVersionInfo(context));
			String activationUrl = "http://" + DecodeEngine.licenseServer("license.example") + ":1066/api/Signature/Activate";
			String responseStr = httpClient.post(activationUrl,params);
			if(responseStr!=null && !"".equals(responseStr)){
				Gson gson = new Gson();
				Result result = gson.fromJson(responseStr, Result.class);
				// Both the outer result code and the inner data code must be 0. On an inner
				// failure, the msg field is logged as the reason.
				if(result!=null && result.getCode()==0){
					String digitSignature = result.getData().getMsg();
					int code=result.getData().getCode();
					if(!(digitSignature==null||"".equals(digitSignature)) && code==0){
						boolean verifyCloudResult = verifyCloudSignature(activationCode, digitSignature, paddedDeviceId);
						if (verifyCloudResult) {
							// The IsFirstRun flag is saved whenever verification passed, even if
							// writing the file failed.
							boolean writeResult = LicenseUtil.writeLicenseFile(context, activationCode, digitSignature, path);
							if (!writeResult) {
								Log.e(TAG, "Write the license information failure!");
							}
							String isFirstRunKey = "IsFirstRun";
							PreferenceStore.saveValue(context, isFirstRunKey, false);
						}else{
							Log.e(TAG, "Verify cloud signature failed");
						}
					}else{
						Log.e(TAG,"request failed reason:"+digitSignature);
					}
				}else{
					Log.e(TAG,"request json result is failed!");
				}
			}else{
				Log.e(TAG,"response result is empty!");
			}
		}
		catch (UnsupportedEncodingException e) {
			Log.e(TAG, "request signature service on cloud failed due to UnsupportedEncodingException."+e );
		}
		catch (IOException e) {
			Log.e(TAG, "request signature service on cloud failed due to IOException."+e);
		}
		catch(JsonSyntaxException e){
			Log.e(TAG, "request signature service on cloud failed due to JsonSyntaxException."+e);
		}
		catch (Exception e) {
			Log.e(TAG, "request signature service on cloud failed due to Exception."+e);
		}
	}

	private static String buildSignatureString(String activationCode,String deviceId)
	{
		String result = "";
		// A code shorter than 16 characters gives an empty string, which is still encrypted and
		// sent. The device ID is inserted after the first eight characters, so "ABCDEFGH12345678"
		// with ID "X" gives "ABCDEFGHX12345678".
		if (activationCode != null && activationCode.length() >= 16)
		{
			String prefix = activationCode.substring(0, 8);
			String suffix = activationCode.substring(8, activationCode.length());
			result = String.format("%s%s%s",prefix,deviceId, suffix);
		}
		return result;
	}
	
	private static boolean verifyCloudSignature(String activationCode, String digitalSignature, String deviceId){
		LicenseMgr licenseMgr = new LicenseMgr();
		boolean checkResult = licenseMgr.verifyCloudSignature(deviceId,activationCode, digitalSignature);
		return checkResult;
	}
}
