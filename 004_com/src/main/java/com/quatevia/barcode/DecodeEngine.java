/*
 * Static entry point for a barcode decoding library. init starts a background task that checks the
 * license file lic.data in a directory and, when that check fails and an activation code is given,
 * asks LicenseActivator for online activation. The license check first reads the stored code and
 * signature. It then applies optional MAC and IMEI prefix rules from the file set by setPath, and
 * tries up to three signature checks built from device identifiers. startDecode runs one image
 * through ImageScanner and trims the result for two symbology names. The other methods pass
 * symbology settings and camera parameters on to the native layer.
 */
package com.quatevia.barcode;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.quatevia.barcode.camera.DecoderLibrary;

import java.io.UnsupportedEncodingException;

public class DecodeEngine
{
	private static final String LOG_TAG = DecodeEngine.class.getSimpleName();	
	/**
	 * Holds the license task while it runs. A non-null value makes later init calls do nothing,
	 * and the task's own callbacks set it back to null.
	 */
	private static AsyncTask<Void, Void, Void> decodeTask = null;

    /***
     * 
     * @param code 激活码
     * @param context　应用上下文
     */
	public static void init(final Context context,final String code)
    {
    	// Delegates with a fixed default directory for lic.data.
    	init(context,code,"/data/resource/public");
    }

    /**
     *
     * @param code　激活码
     * @param context　应用上下文
     * @param path　lic.data路径
     */
	public static void init(final Context context,final String code,final String path)
	{
		// Only one license task runs at a time. A call made while one is pending is dropped, not
		// queued.
		if (decodeTask == null)
		{
			decodeTask = new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params)
				{
					// An empty path skips both the check and the activation, and only logs.
					if (!TextUtils.isEmpty(path))
					{
						// Activation, and with it a network request, happens only when the stored
						// license fails the check and a non-empty code was given.
						if (!checkLicense(context, false,path))
						{
							if (!TextUtils.isEmpty(code))
							{
								LicenseActivator licenseActivator = new LicenseActivator();
								licenseActivator.activate(context, code, path);
							}
						}
					}
					else
					{
						Log.e(LOG_TAG, "file path is empty:" + path);
					}
					return null;
				}

				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(Void result)
				{
					super.onPostExecute(result);
					// Clearing the field after the task ends or is cancelled lets a later init
					// start a new check.
					decodeTask = null;
				}

				@Override
				protected void onCancelled()
				{
					super.onCancelled();
					decodeTask = null;
				}
			};
			decodeTask.execute();
		}
	}

    /**
     *
     * @param context　应用上下文
     * @param isFirstRun
     * @param path　lic.data路径
     * @return 返回授权校验结果　true-成功 false-失败
     */
	private static boolean checkLicense(final Context context,boolean isFirstRun,final String path)
	{
		LicenseMgr licenseMgr = new LicenseMgr();
		// The anonymous callbacks can only capture final locals, so one-element arrays carry their
		// values back out. If the file has fewer than two lines, the entries can stay null.
		final String[] activationCodes = new String[1];
		final String[] digitSigs = new String[1];
		boolean hasLicenseData = LicenseUtil.readLicenseFile(context,path, new LicenseUtil.LicenseCallback()
		{

			public void onLicenseLoaded(final String activationCode,final String digitSig)
			{
				activationCodes[0] = activationCode;
				digitSigs[0] = digitSig;
			}
		});
		
		String licenseFilePath = LicenseUtil.getLicenseFilePath(path);
		boolean checkResult = false;
		if (hasLicenseData)
		{
			String activationCode = activationCodes[0];
			String digitSig = digitSigs[0];
			// The code and signature are masked in the log. Only the flag and the path are
			// printed.
			Log.i(LOG_TAG, String.format("Has license info,isFirstRun:%s,activation code:%s, digit sig:%s,lic data full path:%s", isFirstRun ? "yes" : "no", "******", "******", path));
			final String[] macPrefixArr = new String[1];
			
			final String[] imeiPrefixArr = new String[1];
			// The rule file at the path given to setPath supplies MAC and IMEI prefix rules on its
			// first two lines. If it is unset, missing or unreadable, the device filter is skipped
			// and the signature checks still run.
			if (LicenseUtil.readLicenseFromPath(context,new LicenseUtil.LicenseCallback()
			{
				
				
				public void onLicenseLoaded(String macPrefixData, String imeiPrefixData)
				{
					macPrefixArr[0] = macPrefixData;
					imeiPrefixArr[0] = imeiPrefixData;
				}
			}))
			{
				// A value with '|' after its first character is split and then re-joined by
				// setMacPrefix after trimming. For example, "aa:bb | cc" becomes "aa:bb|cc".
				if ((!TextUtils.isEmpty(macPrefixArr[0]))&&macPrefixArr[0].indexOf("|")>0)
					LicenseUtil.setMacPrefix(macPrefixArr[0].split("\\|"));
				else
					LicenseUtil.setMacPrefix(macPrefixArr[0]);
				
				if ((!TextUtils.isEmpty(imeiPrefixArr[0]))&&imeiPrefixArr[0].indexOf("|")>0)
					LicenseUtil.setImeiPrefix(imeiPrefixArr[0].split("\\|"));
				else
					LicenseUtil.setImeiPrefix(imeiPrefixArr[0]);
				// A device whose MAC or IMEI fails the prefix pattern is rejected before any
				// signature check.
				if (LicenseUtil.isDeviceAllowed(context) == false)
				{
					return false;
				}
			}
			
			try
			{
				// There are three attempts in order: device hash with isLocal true, device hash
				// with isLocal false, then the MAC-only UUID, still with isLocal false. The first
				// success ends the sequence.
				boolean isLocal = true;
				checkResult = licenseMgr.checkLocalSignature(LicenseUtil.getDeviceHash(context),LicenseUtil.getPaddedDeviceId(context), activationCode, digitSig, isLocal,licenseFilePath);
				if (!checkResult)
				{
					isLocal = false;
					checkResult = licenseMgr.checkLocalSignature(LicenseUtil.getDeviceHash(context),LicenseUtil.getPaddedDeviceId(context), activationCode, digitSig, isLocal,licenseFilePath);
				}
				
				if (!checkResult)
				{					
					checkResult = licenseMgr.checkLocalSignature(LicenseUtil.getMacUuid(context),LicenseUtil.getPaddedDeviceId(context), activationCode, digitSig, isLocal,licenseFilePath);
				}
			}
			catch (Exception e)
			{
				// Any exception from an identifier lookup or a check counts as failure, so init
				// goes on to activation if a code was given.
				Log.e(LOG_TAG, "check local license throw Exception:" + e);
				checkResult = false;
			}
		}
		else
		{
			Log.i(LOG_TAG, String.format("No license info,lic data full path:%s", licenseFilePath));
		}
		return checkResult;
	}

    /**
     * 数据解码
     * @param data
     * @param width
     * @param height
     * @return　返回解码后的SymbologyData对象
     */
	public static SymbologyData startDecode(byte[] data, int width, int height)
	{
		ImageScanner imgScanner = new ImageScanner();
		String strZero = "";
		// Only a result of exactly 1 goes on to read the result. For example, 0 or 2 both return
		// null.
		int iRes = imgScanner.decode(data, width, height);
		if (iRes > 1 || iRes <= 0)
		{
			return null;
		}
		SymbologyData symData = imgScanner.getResult();
		// Results with a code of 0 or less, or with no bytes, are returned unchanged.
		if (symData.getCode() > 0)
		{
			if (symData.getBytes() != null && symData.getBytes().length > 0)
			{
				try
				{
					// The raw bytes are decoded as ASCII and replace the data string the scanner
					// set.
					String strCode = new String(symData.getBytes(), "ASCII");
					symData.setmData(strCode);
					String strFilter = "\\000029";
					if (symData.getName().equals("HAXIN"))
					{
						// For "HAXIN" results that start with this marker, the marker is removed
						// from the text and the same count is removed from the bytes. ASCII maps
						// one byte per character, so the two stay aligned.
						if (symData.getData().startsWith(strFilter))
						{
							strCode = strCode.substring(strFilter.length());
							symData.setmData(strCode);
							byte[] barcodeDataNew = new byte[symData.getBytes().length - strFilter.length()];
							System.arraycopy(symData.getBytes(), strFilter.length(), barcodeDataNew, 0, symData.getBytes().length - strFilter.length());
							symData.setmBytes(barcodeDataNew);
						}
					}
					
					// 交直二五码
					if (symData.getName().equals("STRAIGHT 25"))
					{
						// 去除最后一位
						strCode = strCode.substring(0, strCode.length()-1);
						symData.setmData(strCode);
						
						// The byte array is shortened by one as well, so bytes and text stay
						// equal. A one-byte result becomes empty.
						byte[] barcodeDataNew = new byte[symData.getBytes().length - 1];
						System.arraycopy(symData.getBytes(), 0, barcodeDataNew, 0, symData.getBytes().length - 1);
						symData.setmBytes(barcodeDataNew);
						
						String temp2 = new String(symData.getBytes(), "ASCII");
						Log.e(LOG_TAG, "result:"+temp2);
					}
				}
				catch (UnsupportedEncodingException e)
				{
					// An encoding failure leaves symData with whatever fields were already set,
					// and it is still returned.
					Log.e(LOG_TAG, "UnsupportedEncodingException:" + e);
				}
			}
		}
		// Callers must check getCode() themselves, because a non-null return does not mean the
		// changes above were applied.
		return symData;
	}

    /***
     * 设置相机参数
     * @param context
     * @param prop
     * @param value
     */
	public static void setCameraParam(Context context,String prop, String value)
	{
		DecoderLibrary decoderLibrary = DecoderLibrary.sharedObject(context);
		if (decoderLibrary != null)
		{
			// If the shared DecoderLibrary instance is null, the call does nothing.
			decoderLibrary.setCameraParam(prop, value);
		}
	}

	/***
	 * 释放解码库
	 */
	public static void kill()
	{
		ImageScanner imgScanner = new ImageScanner();
		imgScanner.release();
	}

    /***
     * 获取解码库版本
     * @return
     */
	public static String getDecodeLibVersion(){
		ImageScanner imgScanner = new ImageScanner();
		return imgScanner.getVersionName();
	}

    /***
     * 获取所有条码类型支持情况
     * @return
     */
    public static SymbologySettingItem[] GetCodeTypeList()
    {
    	 // Each settings method wraps ImageScanner.getHandle() in a new SymbologySetting and keeps
    	 // no state of its own.
    	 SymbologySetting symSet = new SymbologySetting(ImageScanner.getHandle());  
         SymbologySettingItem[] arrSet = symSet.getSettingItems();  
         return arrSet;
    }
    
    /***
     * 支持一个指定条码类型
     * @param Symbologyname
     * @return
     */
    public static boolean setCodeTypeOn(String Symbologyname)
    {
    	SymbologySetting symSet = new SymbologySetting(ImageScanner.getHandle());  
        // The second argument is always 1 in these wrappers. The third is the on/off value: 1
        // here, 0 in setCodeTypeOff, and the caller's value unchanged in setCodeTypeOnAndOff.
        return symSet.setSetting(Symbologyname,1, 1);
    }
    
    /***
     * 启用或禁用某一条码类型
     * @param Symbologyname
     * @param nOnoff
     * @return
     */
    public static boolean setCodeTypeOnAndOff(String Symbologyname,int nOnoff)
    {
    	SymbologySetting symSet = new SymbologySetting(ImageScanner.getHandle());  
        return symSet.setSetting(Symbologyname,1, nOnoff);
    }
    
    /***
     * 关闭一个指定条码类型
     */
    public static boolean setCodeTypeOff(String Symbologyname)
    {
    	SymbologySetting symSet = new SymbologySetting(ImageScanner.getHandle());  
        return symSet.setSetting(Symbologyname, 1, 0);
    }
    
    /***
     * 支持所有指定条码类型
     * @param Symbologynames
     */
    public static void setCodeTypeOn(String... Symbologynames ) 
    {
    	// The result of each item is dropped, and an empty argument list does nothing.
    	if(Symbologynames.length >0 ){
    		for(String item:Symbologynames){
    			setCodeTypeOn(item);
    		}
    	}
    }
    
    /**
     * 关闭所有指定条码类型
     * @param Symbologynames
     */
    public static void setCodeTypeOff( String... Symbologynames ) 
    {
    	if(Symbologynames.length >0 ){
    		for(String item:Symbologynames){
    			setCodeTypeOff(item);
    		}
    	}
    }

	public static void setPath(String path)
	{
		// This sets a full file path for the prefix rules, not the lic.data directory passed to
		// init.
		LicenseUtil.setLicensePath(path);
	}

}
