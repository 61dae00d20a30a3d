/*
 * Collects device identity and handles license file I/O for the licensing flow. The MAC address
 * comes from WifiManager, then from the wlan0 interface, then from a value cached in
 * PreferenceStore. The IMEI comes from TelephonyManager when permission is granted, and is cached
 * the same way. These feed the UUID-based device hashes, the 32-character padded device ID and the
 * device-info strings that DecodeEngine and LicenseActivator send or check. Static fields hold the
 * prefix rules and the rule-file path set by callers, and they are shared across the process. It
 * also saves camera frames as BMP files under external storage, using a header taken from a raw
 * resource.
 */
package com.quatevia.barcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LicenseUtil
{
	public static final String TAG = LicenseUtil.class.getSimpleName();
	/**
	 * The IMEI and MAC prefixes are '|'-joined alternatives that isDeviceAllowed uses as a regex
	 * alternation. An empty value means no rule.
	 */
	private static String imeiPrefix = "";
	private static String macPrefix = "";
	/**
	 * This is the full path of the prefix-rule file, not a directory. Until it is set,
	 * readLicenseFromPath returns false.
	 */
	private static String licensePath="";
	private static String LICENSE_FILE_NAME = "lic.data";

	public static void setLicensePath(String licensePath) {
		LicenseUtil.licensePath = licensePath;
	}

	/**
	 * Trims and joins each non-empty entry with '|'. For example, (" 8612", null, "3567") gives
	 * "8612|3567". If every entry is empty or null, the previous value is kept rather than
	 * cleared.
	 */
	public static void setImeiPrefix(String... strings){
		if(strings.length>=1){
			StringBuffer buffer = new StringBuffer();
			for (String str:strings){
				if(!TextUtils.isEmpty(str)){
					buffer.append(str.trim());
					buffer.append("|");
				}
			}
			if(buffer.toString().length()>=1){
				// Drops the '|' that was appended after the last kept entry.
				String result = buffer.deleteCharAt(buffer.toString().length()-1).toString();
				LicenseUtil.imeiPrefix=result;
			}
		}
	}
	
	/**
	 * Same rules as setImeiPrefix, but for the MAC prefix.
	 */
	public static void setMacPrefix(String... strings){
		if(strings.length>=1){
			StringBuffer buffer = new StringBuffer();
			for (String str:strings){
				if(!TextUtils.isEmpty(str)){
					buffer.append(str.trim());
					buffer.append("|");
				}
			}
			if(buffer.toString().length()>=1){
				String result = buffer.deleteCharAt(buffer.toString().length()-1).toString();
				LicenseUtil.macPrefix=result;
			}
		}
	}
		
	public static String getLicenseFilePath(String licensePath)
	{
		String licenseFilePath;
		// The name is joined with a literal '/', so a directory path ending in '/' gives a double
		// slash.
		licenseFilePath = String.format("%s/%s",licensePath,LICENSE_FILE_NAME);
		return licenseFilePath;
	}

	interface FrameWriter
	{
		void writeFrame(byte[] data, int width, int height, long timestamp, String path, byte[] fileHead) throws FileNotFoundException, IOException;
	}

	/**
	 * Both license files use this callback, which receives the file's first two lines in order:
	 * code and signature for lic.data, and MAC and IMEI prefixes for the rule file.
	 */
	public interface LicenseCallback
	{
		void onLicenseLoaded(String activationCode, String digitSignature);
	}
	
	/**
	 * 从setLicensePath设置的文件中读取前两行数据
	 * @param context
	 * @param callback
	 * @return
	 */
	static boolean readLicenseFromPath(Context context,LicenseCallback callback){
		// Returns false without calling back when the path is unset, the file is missing, the
		// callback is null or reading fails. A missing second line arrives as null.
		if(TextUtils.isEmpty(licensePath))
			return false;
		  
		File licenseFullPathFile = new File(licensePath);
		if (!licenseFullPathFile.exists())
		{
			Log.w(TAG, String.format("File[%s] is not found", licensePath));
			return false;
		}
		FileInputStream fileInputStream = null;
		try
		{
			fileInputStream = new FileInputStream(licenseFullPathFile.getAbsolutePath());
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, Charset.forName("UTF-8"));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String strActivationCode = bufferedReader.readLine();
			String strDigitalSignature = bufferedReader.readLine();
			if (callback == null)
				return false; 
			callback.onLicenseLoaded(strActivationCode, strDigitalSignature);
			return true;
		}
		catch (FileNotFoundException fnfe)
		{
			Log.e(TAG, String.format("File[%s] is not found", licenseFullPathFile.getAbsolutePath()), fnfe);
		}
		catch (IOException ioe)
		{
			Log.e(TAG, String.format("Read file[%s] encountered IO error", licenseFullPathFile.getAbsolutePath()), ioe);
		}
		return false;
	}
	
	static boolean readLicenseFile(Context context,String licenseDirPath,LicenseCallback callback)
	{
		// Looks for lic.data inside the given directory, unlike readLicenseFromPath, which takes a
		// full file path.
		File licenseFile = new File(licenseDirPath,LICENSE_FILE_NAME);
		if (licenseFile != null && !licenseFile.exists())
		{
			Log.w(TAG, String.format("File[%s] is not found", licenseFile.getAbsolutePath()));
			return false;
		}
		FileInputStream fileInputStream = null;
		try
		{
			fileInputStream = new FileInputStream(licenseFile.getAbsolutePath());
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, Charset.forName("UTF-8"));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String strActivationCode = bufferedReader.readLine();
			String strDigitalSignature = bufferedReader.readLine();
			// A null callback returns false even though the file was read, so the caller sees no
			// license.
			if (callback == null)
				return false; 
			Log.i(TAG, String.format("Load license file,activation code:%s%ndigit signature:%s", "******", "******"));
			callback.onLicenseLoaded(strActivationCode, strDigitalSignature);
			return true;
		}
		catch (FileNotFoundException fnfe)
		{
			Log.e(TAG, String.format("File[%s] is not found", licenseFile.getAbsolutePath()), fnfe);
		}
		catch (IOException ioe)
		{
			Log.e(TAG, String.format("Read file[%s] encountered IO error", licenseFile.getAbsolutePath()), ioe);
		}
		return false;
	}

	public static String getMacUuid(Context context) throws UnsupportedEncodingException
	{
		String macSerial = getMacAddress2(context);
		String uuidString = null;
		StringBuilder stringBuilder = new StringBuilder();
		if (macSerial != null)
			stringBuilder.append(macSerial);

		// A name-based (MD5, version 3) UUID of the MAC's UTF-8 bytes with hyphens removed, giving
		// 32 hex characters. A null MAC hashes the empty string.
		UUID hashString = UUID.nameUUIDFromBytes(stringBuilder.toString().getBytes("utf-8"));
		uuidString = hashString.toString();
		return uuidString.replace("-", "");
	}

	private static String getImageDirectory()
	{
		File sdCard = Environment.getExternalStorageDirectory();
		return String.format("%s/decodeEngine/Images", sdCard.getPath());
	}

	private static File ensureImageDirectory()
	{
		File dir = new File(getImageDirectory());
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}
	/**
	 * The raw resource ID of the BMP header. At -1, saveFrameData writes nothing and only logs.
	 */
	public static int previewTemplateRes = -1;
	public static void setPreviewTemplateRes(int templateRes){
		previewTemplateRes = templateRes;
	}
	
	private static void saveFrameData(Context context,byte[] data, int width, int height, final String tag, FrameWriter writer)
	{
		long ticks = System.currentTimeMillis();
		YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
		try
		{
			File dir = ensureImageDirectory();
			if (dir == null || TextUtils.isEmpty(dir.getAbsolutePath()))
				return;
			
			if(previewTemplateRes!=-1){
				InputStream headStream = context.getResources().openRawResource(previewTemplateRes);
				byte[] fileHead;
				try {
					// The header is read in full and then closed in finally, even if reading
					// throws.
					fileHead = LicenseUtil.readStreamBytes(headStream);
				} finally {
					headStream.close();
				}
				// A null header, from a failed stream read, skips writing.
				if(fileHead!=null && writer!=null)
					writer.writeFrame(data, width, height, ticks, dir.getAbsolutePath(), fileHead);
				DebugLog.logDebug(TAG, "save preview bmp data successfully");
			}else{
				DebugLog.logDebug(TAG, String.format("No bmp head template found for preview data[%dX%d]", width, height));
			}
			long endTicks = System.currentTimeMillis();
			DebugLog.logDebug(TAG, String.format("It takes %d milliseconds to save barcode.", (endTicks - ticks)));
		}
		catch (FileNotFoundException fnfe)
		{
			DebugLog.logDebugWithThrowable(TAG, "savePreviewData failed due to file not found.", fnfe);
		}
		catch (IOException e)
		{
			DebugLog.logDebugWithThrowable(TAG, "savePreviewData failed due to unknown IO exception", e);
		}
	}
	
	/**
	 * The two ALL modes write a new file for each frame, named with the timestamp and tag. The two
	 * LAST modes overwrite a single temp.bmp. Any other mode does nothing.
	 */
	public static void saveBitmaps(final Context context,byte[] data, int width, int height, final String tag,final SaveMode saveMode)
	{
		switch (saveMode)
		{
			case SAVEPREVIEWALLBMP:
			case SAVEDECODESUCCESSALLBMP:
			{
				saveFrameData(context,data, width, height, tag, new FrameWriter()
				{
					public void writeFrame(final byte[] data, int width, int height, long timestamp, final String path, final byte[] fileHead) throws FileNotFoundException,
							IOException
					{
						FileOutputStream fileOutputStream = null;

						String fileName = String.format("%s/barcode_frame_%d_%s.bmp", path, timestamp, tag);
						fileOutputStream = new FileOutputStream(fileName);
						try {
							fileOutputStream.write(fileHead);
							// Only the first width*height bytes are written, which is the
							// luminance plane of an NV21 frame. A 640x480 frame writes 307200
							// bytes after the header.
							fileOutputStream.write(data, 0, width * height);
							fileOutputStream.flush();
						} finally {
							fileOutputStream.close();
						}
					}
				});
				break;
			}
			case SAVEPREVIEWLASTBMP:
			case SAVEDECODESUCCESSLASTBMP:
			{
				saveFrameData(context,data, width, height, tag, new FrameWriter()
				{
					public void writeFrame(final byte[] data, int width, int height, long timestamp, final String path, final byte[] fileHead) throws FileNotFoundException,
							IOException
					{
						FileOutputStream fileOutputStream = null;

						String fileName = String.format("%s/temp.bmp", path);
						fileOutputStream = new FileOutputStream(fileName);
						try {
							fileOutputStream.write(fileHead);
							fileOutputStream.write(data, 0, width * height);
							fileOutputStream.flush();
						} finally {
							fileOutputStream.close();
						}
					}
				});
				break;
			}
			default:
				break;
		}
	}
	public static String getMacAddress2(Context context)
	{
		String macAddress = "";
		String key = "mac";
		String cachedMac = PreferenceStore.loadString(context, key, "");
		int sleepDuration = 1000;
		int maxLoop = 5;
		// loopIndex is incremented before the check and the loop continues while loopIndex <= 5,
		// so there are at most six attempts, with a one-second sleep after each empty one.
		int loopIndex = 0;
		do
		{
			loopIndex++;
			macAddress = getWifiMac(context);
			// An empty result from WifiManager, or this literal value, triggers the wlan0 lookup.
			// If wlan0 gives the same literal and a cached value exists, the cached value is used.
			if ("02:00:00:00:00:00".equals(macAddress)||TextUtils.isEmpty(macAddress))
			{
				macAddress = getLocalWlanMac();
				if ("02:00:00:00:00:00".equals(macAddress) && !TextUtils.isEmpty(cachedMac))
				{
					macAddress = cachedMac;
				}

			}
			// An empty wlan0 result also falls back to the cached value.
			if ( !TextUtils.isEmpty(cachedMac) &&TextUtils.isEmpty(macAddress))
			{
				macAddress = cachedMac;
			}

			if (TextUtils.isEmpty(macAddress))
			{
				try
				{
					Thread.sleep(sleepDuration);
				}
				catch (Exception e)
				{

				}

			}
			else
			{
				// Any non-empty value, including the literal, becomes the new cached value.
				PreferenceStore.saveValue(context, key, macAddress);
			}
		}
		while (TextUtils.isEmpty(macAddress) && loopIndex <= maxLoop);
		return macAddress;
	}


	/**
	 * 匹配设备的MAC和IMEI地址是否符合规则，前提是已设置过对应前缀
	 * @param context
	 * @return
	 */
	public static boolean isDeviceAllowed(Context context){
		if(!TextUtils.isEmpty(macPrefix)){
			String macAddress = getMacAddress2(context);

			// The prefix is used as the regex "(p1|p2)" followed by anything, so the address
			// passes when it starts with any alternative. Prefix characters are regex syntax, not
			// literal text. For example, "aa:bb|cc" accepts "cc:01:…" and rejects "dd:…".
			if(!macAddress.matches("("+macPrefix+")"+"[\\s\\S]*")){
				Log.e(TAG,"mac address is illegal:"+macAddress);
				return false;
			}
		}
		if(!TextUtils.isEmpty(imeiPrefix)){
			String imei = getImei(context);
			if(!imei.matches("("+imeiPrefix+")"+"[\\s\\S]*")){
				Log.e(TAG,"imei address is illegal:"+imei);
				return false;
			}
		}
		return true;
	}
	
	public static String getDeviceHash(Context context) throws UnsupportedEncodingException
	{
		String macSerial = getMacAddress2(context);
		String imei = getImei(context);
		String uuidString = null;
		StringBuilder stringBuilder = new StringBuilder();
		if (macSerial != null)
			stringBuilder.append(macSerial);
		if (imei != null)
			stringBuilder.append(imei);
		// The MAC followed by the IMEI is hashed into an MD5-based UUID and returned as 32 hex
		// characters. A null part is left out of the input.
		UUID hashString = UUID.nameUUIDFromBytes(stringBuilder.toString().getBytes("utf-8"));
		uuidString = hashString.toString();
		return uuidString.replace("-", "");
	}

	private static String getImei(Context context)
	{
		String IMEI = null;
		String key = "imei";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		PermissionChecker permissionChecker = new PermissionChecker(context);
		try
		{
			// The device ID is read only when PermissionChecker reports the permission granted.
			// Any exception is logged and treated as an empty result.
			if (permissionChecker.isPermissionGranted())
			{
				IMEI = telephonyManager.getDeviceId();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "get IMEI failed.", e);
		}

		// A fresh non-empty IMEI replaces the cached one. Otherwise the cached value is returned,
		// with an empty string as the default.
		if (TextUtils.isEmpty(IMEI))
		{
			IMEI = PreferenceStore.loadString(context, key, "");
		}
		else
		{
			PreferenceStore.saveValue(context, key, IMEI);
		}

		return IMEI;
	}

	public static String getPaddedDeviceId(Context context) throws UnsupportedEncodingException
	{
		String macAddress = getMacAddress2(context);
		// The MAC has its colons removed and is followed by the IMEI, or by the MAC again when
		// getImei returns null. The result is right-padded with '0' to 32 characters. For example,
		// a 12-character MAC plus a 15-digit IMEI is 27 characters, so five zeros are added.
		// Longer results are kept as they are, because the loop runs zero times.
		macAddress = macAddress.replace(":", "");
		String imei = null;
		if (getImei(context) == null)
			imei = macAddress;
		else
			imei = getImei(context);
		String paddedDeviceId = String.format("%s%s", macAddress, imei);
		int padBytes = 32 - paddedDeviceId.length();
		for (int pi = 0; pi < padBytes; pi++)
		{
			paddedDeviceId += "0";
		}
		return paddedDeviceId;
	}

	private static boolean enableWifiIfNeeded(WifiManager wiFi)
	{
		// Returns true only when this call switched Wi-Fi on, so getWifiMac knows whether to
		// switch it back off.
		boolean enabledByApp = false;
		int wifiState = wiFi.getWifiState();
		boolean isWifiEnabled = (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) ? true : false;
		if (isWifiEnabled == false)
		{
			wiFi.setWifiEnabled(true);
			enabledByApp = true;
		}
		return enabledByApp;
	}

	private static void disableWifi(WifiManager wifiManager)
	{
		wifiManager.setWifiEnabled(false);
	}

	private static String getWifiMac(Context context)
	{
		String macAddress = null;
		try
		{
			WifiManager wiFi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wiFi.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			// A non-empty first read returns at once, without touching the Wi-Fi state.
			if (!TextUtils.isEmpty(macAddress))
			{
				return macAddress;
			}
			// Otherwise Wi-Fi is switched on if needed and read once more. It is switched back off
			// only if this method turned it on.
			boolean changedByApp = enableWifiIfNeeded(wiFi);
			wifiInfo = wiFi.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			if (changedByApp)
			{
				disableWifi(wiFi);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "get wifi mac address failed.", e);
		}
		return macAddress;
	}

	public static String getLocalWlanMac()
	{
		try
		{
		// Scans for an interface named wlan0, ignoring case. It returns "" when that interface has
		// no hardware address, and the literal value when there is no wlan0 or an exception
		// occurs.
		List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
		for (NetworkInterface intf : interfaces) 
		{
            if(intf.getName().equalsIgnoreCase("wlan0")) 
            {
                byte[] macs = intf.getHardwareAddress();
                if(macs == null)
                	return "";
                StringBuilder buf = new StringBuilder();
                 for (byte mac : macs)
                 {
                     // Masking with 0xFF prevents sign extension, so byte -86 formats as "AA", not
                     // "FFFFFFAA". The lowercasing below then gives "aa:0b" for bytes 0xAA, 0x0B.
                     buf.append(String.format("%02X", mac & 0xFF) + ":");
                 }
                 if(buf.length() > 0)
                 {
                     buf.deleteCharAt(buf.length() - 1);
                 }
                 return buf.toString().toLowerCase();
            }
		}
		}
		catch(Exception ex)
		{
			Log.e("cdl","exceptioin:"+ex);
		}
		return "02:00:00:00:00:00"; 
	};
	
	static String getDeviceInfoString(Context context)
	{
		String macAddress = getMacAddress2(context);
		String imei = getImei(context);
		// Produces "mac,imei,androidId". The caller appends a timestamp before encryption.
		String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	
		return String.format("%s,%s,%s", macAddress, imei,androidId);
	}
	
	public static boolean writeLicenseFile(Context context, String activationCode, String digitSignature, String licenseDirPath)
	{
		// Creates the directory if needed and deletes any existing lic.data. It then writes the
		// code and the signature, each followed by a newline, in UTF-8, which is the two-line
		// layout readLicenseFile expects. It returns false on I/O failure.
		File licenseDirFile = new File(licenseDirPath);
		if (!licenseDirFile.exists())
		{
			licenseDirFile.mkdirs();
		}
		File licenseFile = new File(licenseDirPath, LICENSE_FILE_NAME);
		if (licenseFile != null && licenseFile.exists())
		{
			Log.w(TAG, String.format("File[%s] exists when writing license file", licenseFile.getAbsolutePath()));
			licenseFile.delete();
		}
		FileOutputStream fileOutputStream = null;
		try
		{
			fileOutputStream = new FileOutputStream(licenseFile.getAbsolutePath());
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charset.forName("UTF-8"));
			BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
			bufferedWriter.write(activationCode);
			bufferedWriter.newLine();
			bufferedWriter.write(digitSignature);
			bufferedWriter.newLine();
			bufferedWriter.flush();
			bufferedWriter.close();
			return true;
		}
		catch (FileNotFoundException fnfe)
		{
			Log.e(TAG, String.format("writeLicenseInfo-File[%s] is not found", licenseFile.getAbsolutePath()), fnfe);
		}
		catch (IOException ioe)
		{
			Log.e(TAG, String.format("writeLicenseInfo- Write file[%s] encountered IO error", licenseFile.getAbsolutePath()), ioe);
		}
		return false;
	}

	static byte[] readStreamBytes(InputStream inputStream)
	{
		int nReadSize = 0;
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[2048];
		try
		{
			// Reads to the end in 2048-byte chunks without closing the stream, so the caller must
			// close it. On an IOException, partial data is dropped and null is returned.
			while ((nReadSize = inputStream.read(buff, 0, buff.length)) != -1)
			{
				swapStream.write(buff, 0, nReadSize);
			}
			swapStream.flush();
		}
		catch (IOException e)
		{
			Log.e(TAG, "inputStreamToBuffer failed.", e);
			return null;
		}
		byte[] inByte = swapStream.toByteArray();
		return inByte;
	}
	
	 /**
	    * 当前设备信息
	    * @param context
	    * @return
	    */
	   static String getDeviceVersionInfo(Context context)
	   {
	   	// Uses getWifiMac directly, with no wlan0 or cache fallback. The output is "mac|imei|2.4",
	   	// and a null part appears as "null".
	   	String mac=getWifiMac(context);
	   	String imei=getImei(context);
			    
			    StringBuffer buffer=new StringBuffer();
			    buffer.append(mac);
			    buffer.append("|");
			    buffer.append(imei);
			    buffer.append("|");
			    buffer.append("2.4");
	   	return buffer.toString();
	   }
}
