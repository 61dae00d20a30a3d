/*
 * Wraps native terminal system calls (beeper, clock, timers, serial numbers, environment
 * parameters, fonts, random bytes, cash drawer and LEDs) behind one lazily created singleton that
 * reports failures as BaseSystemException. Many public methods delegate to a private ...Ex helper
 * that makes the native call and maps its errors. The wrapper either holds the RPC client's lock
 * around that helper or, when PaxUtil.isMultiLockSupport() is true, calls it without the lock.
 * Strings go to native code as NUL-terminated byte arrays and come back from fixed-size buffers
 * that are trimmed or cut to the returned length. finalize unregisters the instance and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.pax.api;

import android.os.SystemClock;
import android.util.Log;

import com.pax.api.model.BASE_INFO;
import com.pax.api.model.DEVICE_INFO;
import com.pax.api.model.ST_FONT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pax.util.DevUtils;
import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

/**
*POS BaseSystem class (singleton class), defines all the methods regarding BaseSystem controlling in PAX POS.<br>
*e.g. Beep, Get Time/ Set Time, Timer, etc.
*
*/

public class BaseSystemManager {
	
	/**
	 * Obtained once in the constructor. Its mLock object serializes the native calls of every
	 * method that synchronizes on it, and finalize sets the field to null.
	 */
	private RpcClient mRpcClient;
	private static final String TAG = "BaseSystemManager";
	 
	
	/**
	 * 
	 * Constructor. 
	 * 
	 */
	private BaseSystemManager() throws BaseSystemException {
		// A PosSideException from the RPC client is printed and rethrown as code 99, so no
		// half-built instance is ever handed out.
		try {
			mRpcClient = RpcClient.getInstance();	// RPC
		} catch (PosSideException e) {
			e.printStackTrace();
			throw new BaseSystemException((byte) 99);
		}
		
		// Registers this manager as active with the RPC client; finalize makes the matching call
		// with false.
		RpcClient.synManagersStatus(this, true);
	}
	
	
	/** The unique instance of BaseSystemManager  */
	private static BaseSystemManager uniqueInstance = null;
	
	/**
	 * Get class instance.
	 * 
	 * @return BaseSystem instance.
	 * @throws BaseSystemException Failed to get the interface to the POS Side.
	 */
	public static synchronized BaseSystemManager getInstance() throws BaseSystemException { 
		// Lazy creation under the class lock. If the constructor throws, uniqueInstance stays null
		// and the next call tries again.
		if (uniqueInstance == null){
            uniqueInstance = new BaseSystemManager();
        }
		return uniqueInstance;
	}	
	
	/**
	 * Get BaseSystemManager version.
	 * @return Version string.
	 */
	public String getVersion(){
		String ver = "V1.18";
		return ver;
	}
	
	

	/**
	 * Wait X milliseconds.
	 * 
	 * @param Ms Wait time in milliseconds.
	 * @throws BaseSystemException Some exception occurs.
	 * @deprecated
	 */
	@Deprecated
	public void delayMs(int Ms) throws BaseSystemException {
		// SystemClock.sleep does not throw on interrupt, so the caller waits the full time;
		// nothing here reaches native code.
		SystemClock.sleep(Ms);
	}
	

	/**
	 * Beeps.
	 * 
	 * @throws BaseSystemException Some exception occurs.
	 */
	public void beep() throws BaseSystemException {
 
       // Holds the RPC client's lock for the native call. An IOException is converted by its
       // message, and a missing native library (UnsatisfiedLinkError) becomes code 100, the same
       // mapping most wrappers below use.
       synchronized (mRpcClient.mLock)
       {
    	   try {
    		   OsPaxApi.Beep();

    	   } catch (IOException e) {
    		   Log.e(TAG, e.getMessage());
    		   throw BaseSystemException.getBaseSystemException(e.getMessage());
    	   } catch(UnsatisfiedLinkError ue){
    		   throw new BaseSystemException((byte) 100);
    	 }   
      }
	}
	
	
	/**
	 * Passes mode and DlyTime to the native Beef entry unchanged, under the same lock and error
	 * mapping as beep.
	 */
	public void beef(byte mode, int DlyTime) throws BaseSystemException {
		 
	       synchronized (mRpcClient.mLock)
	       {
	    	   try {
	    		   OsPaxApi.Beef(mode, DlyTime);

	    	   } catch (IOException e) {
	    		   Log.e(TAG, e.getMessage());
	    		   throw BaseSystemException.getBaseSystemException(e.getMessage());
	    	   } catch(UnsatisfiedLinkError ue){
	    		   throw new BaseSystemException((byte) 100);
	    	 }   
	      }
	}
	
	
	/**
	 * Same shape as beef but calls the native BeepF entry; mode and DlyTime are not range-checked
	 * here.
	 */
	public void beepF(byte mode, int DlyTime) throws BaseSystemException {
		 
	       synchronized (mRpcClient.mLock)
	       {
	    	   try {
	    		   OsPaxApi.BeepF(mode, DlyTime);

	    	   } catch (IOException e) {
	    		   Log.e(TAG, e.getMessage());
	    		   throw BaseSystemException.getBaseSystemException(e.getMessage());
	    	   } catch(UnsatisfiedLinkError ue){
	    		   throw new BaseSystemException((byte) 100);
	    	 }   
	      }
	}
	
	
	/**
	 * Plays a sound.
	 * 
	 * @param params Sound parameters, must not be empty.
	 * @param type  Play type; only 2 is accepted.
	 * @throws BaseSystemException Some exception occurs.
	 */
	
	public void soundPlay(String params, int type) throws BaseSystemException{
		// A null or empty params and any type other than 2 are both rejected with code 98 before
		// the lock is taken.
		if (params==null || params.equals("")){
			throw new BaseSystemException((byte) 98);
		}
		
		if (type!=2){
			throw new BaseSystemException((byte) 98);
		}
		
		//do not modify these codes.
	   synchronized (mRpcClient.mLock)
	   {
		   try {
				// The native side expects a NUL-terminated string, so one '\0' is appended before
				// encoding with the platform default charset.
				byte[] param = new String(params+'\0').getBytes();

				int ret=OsPaxApi.SoundPlay(param, type);
				
				// Return codes -1 to -4 get a descriptive message; any other nonzero value is
				// passed through as the exception code, cast to a byte.
				if (ret!=0){
					if (ret==-1)
						throw new BaseSystemException((byte)-1, "Audio file is not exist, or frequence list invalid");
					else if (ret==-2)
						throw new BaseSystemException((byte)-2, "Audio format is not supported");
					else if (ret==-3)
						throw new BaseSystemException((byte)-3, "The system volume is zero");
					else if (ret==-4)
						throw new BaseSystemException((byte)-4, "Device busy");
					else
						throw new BaseSystemException((byte)ret);
				}			
				
	       } catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
	   }
	}
	
	/*
	 * convert Bcd to String.
	 */
	private String bcd2Str(final byte[] bytes) {
	    // Each input byte yields two entries, high nibble then low nibble, appended as decimal
	    // numbers; for packed BCD such as {0x24, 0x03} the result is "2403".
	    final StringBuffer temp = new StringBuffer(bytes.length * 2);

	    for (int i = 0; i < bytes.length; i++) {

	        temp.append((byte) ((bytes[i] & 0xf0) >>> 4));

	        temp.append((byte) (bytes[i] & 0x0f));
	    }

	    return temp.toString();
	}
	
	/**
	 * Resets system time and date. 
	 * The correct format of the time is "yyMMddHHmmss", or exception will occur.
	 * 
	 * @param time Time string.
	 * @throws BaseSystemException Some exception occurs.
	 */
	public void setTime(String time) throws BaseSystemException {
		// A null string fails with 98 and any length other than 12 fails with 7, before any
		// parsing.
		if (time==null)
			throw new BaseSystemException((byte) 98);
		if (time.length()!=12)
			throw new BaseSystemException((byte) 7);
		
		//do not modify these codes.
	   synchronized (mRpcClient.mLock)
	   {		
		try {
			// Non-lenient parsing rejects out-of-range fields such as month 13 or 30 February
			// instead of rolling them over into the next month or year.
			SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
			sf.setLenient(false);
			
			int year, month, hour, min, sec;			
			try {
				sf.parse(time);				
	         } catch (ParseException e) {
				// Parsing failed, so the code works out which field is wrong. Any non-digit gives
				// 97, then a year over 37 gives 1, month 0 or over 12 gives 2, hour gives 4,
				// minute 5 and second 6; anything left gives 3. Example: "240230120000" passes
				// every field check and ends with code 3.
				for (int i = 0; i < time.length(); i++) { 
					  if (!Character.isDigit(time.charAt(i))) {
						  throw new BaseSystemException((byte) 97);
					  }
				}
				year  =Integer.parseInt(time.substring(0,2));
				month =Integer.parseInt(time.substring(2,4));
	     	    // The day digits (positions 4 and 5) are not checked on their own; a wrong day
	     	    // falls through to the final code 3.
	     	    hour  =Integer.parseInt(time.substring(6,8));
		        min   =Integer.parseInt(time.substring(8,10));
		        sec   =Integer.parseInt(time.substring(10,12));
		        
		        if(year > 37){
		        	throw new BaseSystemException((byte) 1);
		        }
				if(month >12 || month==0){
					throw new BaseSystemException((byte) 2);
				}
				if(hour > 23){
					throw new BaseSystemException((byte) 4);
				}
				if(min > 59){
					throw new BaseSystemException((byte) 5);
				}
				if(sec > 59){
					throw new BaseSystemException((byte) 6);
				}		
				throw new BaseSystemException((byte) 3);
			}
			
			// A string that parsed is still limited to two-digit years 00 to 37, so "380101000000"
			// fails here with code 1.
			year  =Integer.parseInt(time.substring(0,2));
			if(year > 37){
	        	throw new BaseSystemException((byte) 1);
	        }		
			
			// Packs the 12 ASCII digits into BCD, two digits per byte. For "240315103045", pair 0
			// gives (2 << 4) | 4 = 0x24, and the first six bytes become 24 03 15 10 30 45. The
			// array is 12 bytes long, so its last six stay zero.
			byte[] abt = time.getBytes(); 
			byte[] bcd = new byte[abt.length];
	             
			for (int i = 0; i < abt.length / 2; i++) { 	                    
				int high = abt[2 * i]; 
				int low = abt[2 * i + 1]; 	
				// A non-digit in pair i reports code 1 + i, so a bad minute pair (i = 4) gives 5.
				if ((high < '0' || high > '9') || (low < '0' || low > '9') ){
					throw new BaseSystemException((byte) (1 + i));
				}	 
				high = high - '0'; 
				low = low - '0';  
				bcd[i] = (byte) (high << 4 | low); 
			} 	
			// Zero means the clock was set; any other response byte becomes the exception code.
			byte responseCode=OsPaxApi.SetTime(bcd);
               
	        if (responseCode == 0) {
	        	return;
	        } else {	             
		     	throw new BaseSystemException(responseCode);
	        }
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
	   }
	}
	
	
	/**
	 * Get system time and date.
	 * 
	 * @return Time string: the century ("20" or "19") followed by the digits read from the device.
	 * accuracy: 1 seconds
	 * @throws BaseSystemException Some exception occurs.
	 */
	public String getTime() throws BaseSystemException {
		// Seven BCD bytes are read, so bcd2Str yields 14 digits that begin with the two-digit
		// year.
		byte[] time = new byte[7];
		StringBuffer sb=null;
		
	   synchronized (mRpcClient.mLock)
	   {		
		try {
			OsPaxApi.GetTime(time);			
     
     	 } catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		}
		
		String ret=bcd2Str(time);
		
		sb=new StringBuffer();	
		// Two-digit years 00 to 49 get the prefix "20" and 50 to 99 get "19". For example, a first
		// byte of 0x24 gives "20" followed by "24...", a 16-character result.
		String y=ret.substring(0, 2);
		int year=Integer.parseInt(y);
		if (year>=0 && year<=49)			
			sb.append("20");
		else
			sb.append("19");
		sb.append(ret);
	   }
       return sb.toString();
	}
	
	
	/*
	 * Set timer.
	 */
	private void timerSetEx(byte TimerNo, int Cnts) throws BaseSystemException {
		// Does no locking itself; timerSet decides whether the RPC lock is held.
		try {
			OsPaxApi.TimerSet(TimerNo,Cnts);
			
 	 } catch (IOException e) {
		Log.e(TAG, e.getMessage());
		throw BaseSystemException.getBaseSystemException(e.getMessage()); 
	} catch (UnsatisfiedLinkError ue) {				
		throw new BaseSystemException((byte) 100);
	} 
	}
	
	@Deprecated
	public void timerSet(byte TimerNo, int Cnts) throws BaseSystemException {

		// When multi-lock support is reported, the native call runs without the RPC client's lock;
		// otherwise it is serialized on mRpcClient.mLock. Every public method below that delegates
		// to an ...Ex helper makes the same choice.
		if (PaxUtil.isMultiLockSupport()) {
			timerSetEx(TimerNo, Cnts);
		} else {
			synchronized (mRpcClient.mLock) {
				timerSetEx(TimerNo, Cnts);
			}
		}
	}
	
	/*
	 * Check timer.
     * @return unsigned int: The current counter value.   
	 */	
	private int timerCheckEx(byte TimerNo) throws BaseSystemException {
		
		int retTime = 0;

		try {
			// The native counter value is returned as a Java int with no conversion.
			retTime = OsPaxApi.TimerCheck(TimerNo);

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
		return retTime;
	}
	
	@Deprecated
	public int timerCheck(byte TimerNo) throws BaseSystemException {
		
		if (PaxUtil.isMultiLockSupport()){			
			return timerCheckEx(TimerNo);			
		}else {
			synchronized (mRpcClient.mLock){
				return timerCheckEx(TimerNo);
			}
		}
	}
	
	
	/**
	 * Get timer quantity.
	 *  
     * @return The quantity of timer.   
	 */	
	private int getTimerCountEx() throws BaseSystemException {
		
		int ret = 0;

		try {
			// Returns whatever count the native layer reports; the initial 0 is only seen if the
			// call does not throw and returns 0.
			ret = OsPaxApi.GetTimerCount();

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
		return ret;
	}
	
	@Deprecated
	public int getTimerCount() throws BaseSystemException {
		
		if (PaxUtil.isMultiLockSupport()){			
			return getTimerCountEx();			
		}else {
			synchronized (mRpcClient.mLock){
				return getTimerCountEx();
			}
		}
	}	
		
	/**
	 * Gets POS serial number.
	 * 
	 * @return String of POS serial number.
	 * @throws BaseSystemException Some exception occurs.
	 */
	private String readSNEx() throws BaseSystemException {
		  String serialNo = "";
		  byte[] buf = new byte[32];
		 try {
				OsPaxApi.ReadSN(buf);
				
		 } catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
		 
	      //do not modify these codes.
	        if (buf[0] == 0)				// no serial number stored
	        	return serialNo;
	        // The 32-byte buffer is decoded with the default charset. trim removes the trailing
	        // NUL padding as well as spaces, because String.trim drops every character up to
	        // U+0020.
	        serialNo = new String(buf).trim();

	        return serialNo;
	}
	
	public String readSN() throws BaseSystemException {
		String serialNo = "";

		if (PaxUtil.isMultiLockSupport()) {
			serialNo = readSNEx();
		} else {
			synchronized (mRpcClient.mLock) {
				serialNo = readSNEx();
			}
		}
		return serialNo;
	}	
	
	/**
	 * Gets CSN.
	 * 
	 * @return String of CSN.
	 * @throws BaseSystemException Some exception occurs.
	 */
	public String readCSN() throws BaseSystemException {
		String csn = "";
		// 129 bytes fits a 128-character value plus its terminator, the same 128-character limit
		// plus '\0' that writeCSN sends.
		byte[] buf = new byte[129];

		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.ReadCSN(buf);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw BaseSystemException.getBaseSystemException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new BaseSystemException((byte) 100);
			}
			// do not modify these codes.
			if (buf[0] == 0)
				return csn;
			// Decoded with the platform default charset; trim strips the NUL padding after the
			// value.
			csn = new String(buf).trim();
			return csn;
		}
	}
	
	
	/**
	 * Gets TUSN.
	 * 
	 * @return String of TUSN.
	 * @throws BaseSystemException Some exception occurs.
	 */
	public String readTUSN() throws BaseSystemException {
		String tusn = "";
		byte[] buf = new byte[129];

		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.ReadTUSN(buf);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw BaseSystemException.getBaseSystemException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				// Unlike the other readers, a missing native library is not reported as an error
				// here: the method returns an empty string.
				ue.printStackTrace();
				return "";
			}
			// do not modify these codes.
			if (buf[0] == 0)
				return tusn;
			tusn = new String(buf).trim();
			return tusn;
		}
	}
	
	
	public void writeCSN(String csn) throws BaseSystemException {
		// A null, empty or longer-than-128-character value is rejected with code 98; the check
		// counts chars, not encoded bytes.
		if (csn == null || csn.length() == 0 || csn.length() > 128)
			throw new BaseSystemException((byte) 98);

		// do not modify these codes.
		csn = csn + '\0';

		synchronized (mRpcClient.mLock) {
			try {
				OsPaxApi.WriteCSN(csn.getBytes());

			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				// Errors are not converted by message here. A message that BaseException
				// recognises as RPC-busy becomes 102, and every other IOException becomes 16.
				if (BaseException.isRpcBusyMessage(e.getMessage()))
					throw new BaseSystemException((byte) 102);
				else
					throw new BaseSystemException((byte) 16);
			} catch (UnsatisfiedLinkError ue) {
				throw new BaseSystemException((byte) 100);
			}
		}
	}	
	
	

	private String exReadSNEx() throws BaseSystemException {
		byte[] buf = new byte[32];

		try {
			OsPaxApi.EXReadSN(buf);

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new BaseSystemException((byte) 100);
		}

		// There is no zero-first-byte check here; the whole 32-byte buffer is decoded, and
		// exReadSN trims the padding afterwards.
		String serialNo = new String(buf);

		return serialNo;
	}
	
	public String exReadSN() throws BaseSystemException { 
		String serialNo = "";

		if (PaxUtil.isMultiLockSupport()) {
			serialNo = exReadSNEx();
		} else {
			synchronized (mRpcClient.mLock) {
				serialNo = exReadSNEx();
			}
		}
		return serialNo.trim();
	}
	
	
	private byte[] readVerInfoEx() throws BaseSystemException {
		// Ten bytes are handed to the native call. Only a return of -1 counts as failure;
		// otherwise the raw buffer is returned without trimming.
		byte[] verInfo = new byte[10];

		try {
			byte ret =OsPaxApi.ReadVerInfo(verInfo);
			if (ret == -1) {
				throw new BaseSystemException(ret, "Get boot version failed");				
			}

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new BaseSystemException((byte) 100);
		}

		return verInfo;
	}

	public byte[] readVerInfo() throws BaseSystemException {
		byte[] verInfo = new byte[10];

		if (PaxUtil.isMultiLockSupport()) {
			verInfo = readVerInfoEx();
		} else {
			synchronized (mRpcClient.mLock) {
				verInfo = readVerInfoEx();
			}
		}
		return verInfo;
	}
	
	
	private byte[] getTermInfoEx() throws BaseSystemException {
		// The native call fills up to 30 bytes and returns the count used. A return of -1 becomes
		// code 98, and the result is cut to exactly retlen bytes, so 20 used bytes give a 20-byte
		// array.
		byte[] buf = new byte[30];
		byte[] termInfo =null;
		int retlen=0;
		
		try {
			retlen=OsPaxApi.GetTermInfo(buf);
			if (retlen == -1) {
				throw new BaseSystemException((byte) 98);				
			}
			
 	 } catch (IOException e) {
		Log.e(TAG, e.getMessage());
		throw BaseSystemException.getBaseSystemException(e.getMessage()); 
	} catch (UnsatisfiedLinkError ue) {				
		throw new BaseSystemException((byte) 100);
	} 
		termInfo = new byte[retlen];
		System.arraycopy(buf, 0, termInfo, 0, retlen);
		return termInfo;
	}
	
	
	public byte[] getTermInfo() throws BaseSystemException {
		byte[] termInfo = null;
		if (PaxUtil.isMultiLockSupport()) {
			termInfo = getTermInfoEx();
		} else {
			synchronized (mRpcClient.mLock) {
				termInfo = getTermInfoEx();
			}
		}
		return termInfo;
	}	
	
	
	private byte[] getTermInfoExtEx() throws BaseSystemException {
		// 8192-byte output buffer; maxBufLen tells the native side how much it may write.
		byte[] infoOut = new byte[8192];
		final int maxBufLen = infoOut.length;
		int retlen = 0;
		byte[] termInfoExt = null;

		try {
			retlen = OsPaxApi.GetTermInfoExt(infoOut, maxBufLen);

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new BaseSystemException((byte) 100);
		}

		// Returns -1 to -4 each get their own message; any other value is taken as the byte count
		// and copied out.
		if (retlen == -1) {
			throw new BaseSystemException((byte) retlen,
					"The length of output buffer (InfoOut) is not enough.");
		} else if (retlen == -2) {
			throw new BaseSystemException((byte) retlen,
					"The pointer of output buffer (InfoOut) is NULL.");
		} else if (retlen == -3) {
			throw new BaseSystemException((byte) retlen,
					"Error when getting the font library of base.");
		} else if (retlen == -4) {
			throw new BaseSystemException((byte) retlen, "Other errors.");
		} else {
			termInfoExt = new byte[retlen];
			System.arraycopy(infoOut, 0, termInfoExt, 0, retlen);		
		}

		return termInfoExt;
	}
	
	
	public byte[] getTermInfoExt() throws BaseSystemException {
		byte[] termInfoExt = null;
		if (PaxUtil.isMultiLockSupport()) {
			termInfoExt = getTermInfoExtEx();
		} else {
			synchronized (mRpcClient.mLock) {
				termInfoExt = getTermInfoExtEx();
			}
		}
		return termInfoExt;
	}
	
	
	private byte[] pciGetRandomEx(int iLen) throws BaseSystemException {
		byte[] pucRandom = new byte[iLen];

		try {
			OsPaxApi.PciGetRandom(pucRandom);

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new BaseSystemException((byte) 100);
		}

		return pucRandom;
	}
	
	
	public byte[] pciGetRandom(int iLen) throws BaseSystemException {
		// Lengths outside 1 to 65536 return null instead of throwing. Within range, the helper
		// allocates iLen bytes and the native call fills them, replacing the array made in this
		// method.
		if (iLen <= 0 || iLen > 65536)
			return null;

		byte[] pucRandom = new byte[iLen];
		if (PaxUtil.isMultiLockSupport()) {
			pucRandom = pciGetRandomEx(iLen);
		} else {
			synchronized (mRpcClient.mLock) {
				pucRandom = pciGetRandomEx(iLen);
			}
		}
		return pucRandom;
	} 
	
	
	private byte[] getEnvEx(byte[] nameB, byte[] valueB) throws BaseSystemException {
		// The initial 99 is overwritten by the native result. Only 1 is treated as failure, and
		// valueB is returned as the native call left it.
		byte responseCode = 99;		
		try {
			responseCode=OsPaxApi.GetEnv(nameB, valueB);
			
			if (responseCode == 1) {
				throw new BaseSystemException(responseCode, "Doesn't find the parameter name.");
			} 
			
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
		return valueB;
		
	}
	
	/**
	 * Gets env parameters
	 * 
	 * @param name parameter name. UTF-8 String.
	 * @param charset String. e.g. "UTF-8", "ANSII" or "GBK" 
	 * @return returned value.
	 * @throws BaseSystemException Some exception occurs.
	 * @deprecated
	 */
	@Deprecated
	public String getEnv(String name, String charset) throws BaseSystemException {
		// The value buffer is fixed at 120 bytes; the returned string is decoded from all of it
		// and then trimmed.
		byte[] valueB = new byte[120];
		byte[] nameB = null;

		if (name == null || name.length() == 0)
			throw new BaseSystemException((byte) 98);

		// do not modify these codes.
		if (charset == null || charset.length() == 0) {
			nameB = (name + '\0').getBytes(); // byte array, default encode type
												// in java.
		} else {
			try {
				nameB = (name + '\0').getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new BaseSystemException((byte) 97);
			}
		}

		if (PaxUtil.isMultiLockSupport()) {
			valueB = getEnvEx(nameB, valueB);
		} else {
			// do not modify these codes.
			synchronized (mRpcClient.mLock) {
				valueB = getEnvEx(nameB, valueB);
			}
		}

		String retValue = null;
		if (charset == null || charset.length() == 0) {
			retValue = new String(valueB).trim();
		} else {
			try {
				retValue = new String(valueB, charset).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new BaseSystemException((byte) 97);
			}
		}

		return retValue;
	}
	
	
	private void putEnvEx(byte[] nameB, byte[] valueB) throws BaseSystemException {
		byte responseCode = 99;		
		try {
			responseCode=OsPaxApi.PutEnv(nameB, valueB);
               
	 	 } catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
		
		// Only results 1 and 2 are treated as failures; any other result returns normally.
		if (responseCode == 1) {
			throw new BaseSystemException(responseCode, "Invalid parameter"); 
		} else if (responseCode == 2) {
			throw new BaseSystemException(responseCode, "Not enough space");
		}
	}

	/**
	 * Adds or modifies env parameters
	 * 
	 * @param name parameter name. UTF-8 String.
	 * @param value parameter value. UTF-8 String.
	 * @param charset String. e.g. "UTF-8", "ANSII" or "GBK" 
	 * @throws BaseSystemException Some exception occurs.
	 * @deprecated
	 */
	@Deprecated
	public void putEnv(String name, String value, String charset) throws BaseSystemException {
		byte[] nameB = null;
		byte[] valueB = null;

		if (name == null || name.length() == 0)
			throw new BaseSystemException((byte) 98);

		// do not modify these codes.
		if (charset == null || charset.length() == 0) {
			nameB = (name + '\0').getBytes(); // byte array, default encode type
												// in java.
		} else {
			try {
				nameB = (name + '\0').getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new BaseSystemException((byte) 97);
			}
		}		

		// The value is checked only after the name has been encoded, so an unsupported charset
		// fails with 97 before a null value would give 98.
		if (value == null)			
            throw new BaseSystemException((byte) 98);

		if (charset == null || charset.length() == 0) {
			valueB = (value + '\0').getBytes(); // byte array, default encode
												// type in java.
		} else {			
			try {
				valueB = (value + '\0').getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new BaseSystemException((byte) 97);
			}
		}

		if (PaxUtil.isMultiLockSupport()) {
			putEnvEx(nameB, valueB);
		} else {		
			// do not modify these codes.
			synchronized (mRpcClient.mLock) {
				putEnvEx(nameB, valueB);
			}
		}
	}
	
	
	/**
	 * Read data from font library
	 * 
	 * @param offset offset of file.
	 * @param len read length.
	 * @return Font library data.
	 * @throws BaseSystemException Some exception occurs.
	 */
	public byte[] readFontLib(int offset, int len) throws BaseSystemException {
		synchronized (mRpcClient.mLock) {
			// A non-positive length fails with code 99 inside the lock. The offset is passed
			// through unchecked, and any nonzero native result aborts with that value as the code.
			if (len <= 0) {
				throw new BaseSystemException((byte) 99);
			}
			byte[] data = new byte[len];
			try {
				int ret = OsPaxApi.ReadFontLib(offset, data, len);
				if (ret != 0)
					throw new BaseSystemException((byte) ret, "Read aborted");
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw BaseSystemException.getBaseSystemException(e.getMessage());
			} catch (UnsatisfiedLinkError ue) {
				throw new BaseSystemException((byte) 100);
			}
			return data;
		}
	}
	
	
	/**
	 * Walks the directory tree depth-first and collects bare file names ending in .ttf or .ttc.
	 * Paths are dropped, so equal names in different folders both appear. A directory that
	 * listFiles cannot read yields an empty list.
	 */
	private static List<String> getFileList(String strPath) {   
		List<String> filelist = new ArrayList<String>();
		File dir = new File(strPath);   
		File[] files = dir.listFiles();    
		if (files != null){   
			for (int i = 0; i < files.length; i++) {   
				String fileName = files[i].getName();   
				if (files[i].isDirectory()) { // directory
					filelist.addAll(getFileList(files[i].getAbsolutePath())); // recurse into the directory
				} else if (fileName.endsWith(".ttf") || fileName.endsWith(".ttc")){ // font file
					filelist.add(fileName);   
				} 
			}
		}
		return filelist;   
	}
	
	
	private ST_FONT[] enumFontEx(int maxFontNum) throws BaseSystemException {
		final int MAX_FONT_INFO_LEN = 20;
		ST_FONT[] fonts;
		try {
			// Each font record is 20 bytes, so the buffer holds maxFontNum records; a maxFontNum
			// of 5 gives 100 bytes.
			byte[] info = new byte[maxFontNum * MAX_FONT_INFO_LEN];
			int ret = OsPaxApi.EnumFont(info, maxFontNum);
			// A negative return throws with that code, and a count of zero returns null rather
			// than an empty array.
			if (ret < 0) {
				throw new BaseSystemException((byte) ret, "EnumFont Ret is:"
						+ ret);
			}
			if (ret == 0){
				return null;
			}
           
			byte[] info1 = new byte[MAX_FONT_INFO_LEN];
			fonts = new ST_FONT[ret];
			for (int i = 0; i < ret; i++) {
				fonts[i] = new ST_FONT();
			}

			// Record i is copied from offset i * 20 into a reused 20-byte scratch buffer and
			// parsed into its own ST_FONT.
			for (int i = 0; i < ret; i++) {
				System.arraycopy(info, i * MAX_FONT_INFO_LEN, info1, 0,
						MAX_FONT_INFO_LEN);
				fonts[i].serialFromBuffer(info1);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			String msg = e.getMessage();
			// When the IOException message says the call is unsupported, fonts are listed from the
			// font directory instead. These entries carry only the file name, and an empty scan
			// returns null.
			if (BaseException.isNoSupportMessage(msg)){
				List<ST_FONT> listFonts = new ArrayList<ST_FONT>();
		        String strPath = "/data/resource/font/";       
		        List<String> list = getFileList(strPath);  
		        for (String fontName :list){   
		        	ST_FONT st = new ST_FONT();
		        	st.name = fontName;
		        	listFonts.add(st);
		        }
		        if (listFonts.size() > 0){
		        	return (ST_FONT[])listFonts.toArray(new ST_FONT[0]);
		        }
		        return null;
			}
			throw BaseSystemException.getBaseSystemException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new BaseSystemException((byte) 100);
		}
		return fonts;
	}
	

	/**
	 * Enum font information.
	 * 
	 * @param maxFontNum The Max num of Font.
	 * @return Font information.
	 * @throws BaseSystemException Some exception occurs.
	 */
	public ST_FONT[] enumFont(int maxFontNum) throws BaseSystemException {
		if (maxFontNum <= 0) {
			throw new BaseSystemException((byte)-1, "Invalid parameter");
		}

		ST_FONT[] fonts;
		if (PaxUtil.isMultiLockSupport()) {
			fonts = enumFontEx(maxFontNum);
		} else {
			synchronized (mRpcClient.mLock) {
				fonts = enumFontEx(maxFontNum);
			}
		}
		return fonts;
	}
	
	
	private byte[] getMatrixDotEx(String str, byte flag, String charset) throws BaseSystemException {
		try {
			// The native call writes dot data into a 64-byte buffer and its length into two bytes,
			// low byte first.
			byte[] matrix_dot = new byte[64];
			byte[] len = new byte[2];
			// With no charset given, the default encoding is used.
			OsPaxApi.s_GetMatrixDot(charset == null ? str.getBytes() : str.getBytes(charset), matrix_dot, len, flag);
			// The length is rebuilt as high * 256 + low, with Math.abs applied to each signed
			// byte; len = {32, 0} gives 32 bytes copied out.
			final int rlen =  Math.abs(len[1]) * 256 + Math.abs(len[0]);
			byte[] r_matrix_dot = new byte[rlen];
			System.arraycopy(matrix_dot, 0, r_matrix_dot, 0, rlen);
			return r_matrix_dot;
		}catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new BaseSystemException((byte) 100);
		}
   }	
			
			
	public byte[] getMatrixDot(String str, byte flag, String charset) throws BaseSystemException {
	       
		if (PaxUtil.isMultiLockSupport()) {
			return getMatrixDotEx(str, flag, charset);
		} else {
			synchronized (mRpcClient.mLock) {
				return getMatrixDotEx(str, flag, charset);
			}
		}
	}	
	
	
	private void cashBoxPopupEx() throws BaseSystemException {
		try {
			OsPaxApi.CashBoxPopup();
			
 	 } catch (IOException e) {
		Log.e(TAG, e.getMessage());
		throw BaseSystemException.getBaseSystemException(e.getMessage()); 
	} catch (UnsatisfiedLinkError ue) {				
		throw new BaseSystemException((byte) 100);
	} 	
	}
	
	
	public void cashBoxPopup() throws BaseSystemException {
		try {
			// The printer's cash-drawer call is tried first. A nonzero result is thrown as a
			// BaseSystemException with that code and the matching PrintException message, and the
			// PrintException catch below does not intercept it.
			int ret = PrintManager.getInstance().cashDrawerOpen();
			if (ret != 0) {
				PrintException exception = new PrintException((byte)ret);
				throw new BaseSystemException((byte)ret, exception.getMessage());
			}
		} catch (PrintException e) {
			// Print exception code 100 falls back to the native CashBoxPopup call, with or without
			// the lock as elsewhere; any other print failure becomes code 99.
			if (e.exceptionCode == 100) {
				if (PaxUtil.isMultiLockSupport()) {
					cashBoxPopupEx();
				} else {
					synchronized (mRpcClient.mLock) {
						cashBoxPopupEx();
					}
				}
			} else {
				e.printStackTrace();
				throw new BaseSystemException((byte) 99);
			}
		}
	}	
	
	
	/**
	 * Cash Box Status API
	 * @return Status: 0x00  Popup
     *                 0x01  Closed 
	 */	
	private int cashBoxStatusEx() throws BaseSystemException {
		
		int ret = 99;

	try {	
			ret = OsPaxApi.CashBoxStatus();

		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage()); 
		} catch (UnsatisfiedLinkError ue) {				
			throw new BaseSystemException((byte) 100);
		} 
		return ret;
	}
	
	
	public int cashBoxStatus() throws BaseSystemException {
		int ret = 99;
		try {
			// The printer's status is returned as is. The native status read is used only when the
			// printer path fails with code 100, and other print failures become 99.
			ret = PrintManager.getInstance().cashDrawerStatus();
		} catch (PrintException e) {
			if (e.exceptionCode == 100) {
				if (PaxUtil.isMultiLockSupport()) {
					return cashBoxStatusEx();
				} else {
					synchronized (mRpcClient.mLock) {
						return cashBoxStatusEx();
					}
				}
			} else {
				e.printStackTrace();
				throw new BaseSystemException((byte) 99);
			}
		}
		return ret;
	}
	
	/**
	 * LED Controller
	 * @param ucLedIndex   LED index
     * @param mode  0: off; 1: on
	 */	
	public void ledControl(byte ucLedIndex, byte mode) throws BaseSystemException {
		 
	       synchronized (mRpcClient.mLock)
	       {
	    	   try {
	    		   // LED index and mode go to native code without any range check.
	    		   OsPaxApi.LedControl(ucLedIndex, mode);

	    	   } catch (IOException e) {
	    		   Log.e(TAG, e.getMessage());
	    		   throw BaseSystemException.getBaseSystemException(e.getMessage());
	    	   } catch(UnsatisfiedLinkError ue){
	    		   throw new BaseSystemException((byte) 100);
	    	   }   
	      }
	}              
	

	/**
     * @brief device notification light control.
     * 
	 * @param [IN] type  light type, 0: power LED, 1: swipe LED. 
	 * @param [IN] mode : 0: OFF, 1: ON (Green), 2: ON (Red), 3: ON (Orange)
	 */
	public void devNotifyLight(byte type, byte mode) throws BaseSystemException {
		
	       synchronized (mRpcClient.mLock)
	       {
	    	   try {
	    		   // Only a missing native library is mapped, to code 100.
	    		   OsPaxApi.DevNotifyLight(type, mode);

	    	   } catch(UnsatisfiedLinkError ue){
	    		   throw new BaseSystemException((byte) 100);
	    	   }   
	      }
	}	
	
	
	/**
	 * Gets device information.
	 * 
	 * @return Device information.
	 */
	public DEVICE_INFO getDeviceInfo(){ 			
		// Built by DevUtils without the RPC lock and without any exception mapping.
		DEVICE_INFO dev=DevUtils.getDeviceInfo();
	    return 	dev;
	}
	

	/**
	 * Gets PaxBase categories and version.
	 * 
	 * @return PaxBase information.
	 * @throws BaseSystemException Some exception occurs.
	 */
	public BASE_INFO getBaseInfo() throws BaseSystemException {
		BASE_INFO baseInfo;
		synchronized (mRpcClient.mLock)
	       {
	    	   try {
	    		   // Read under the lock; the object is returned exactly as the native layer
	    		   // builds it.
	    		   baseInfo = OsPaxApi.getPaxBaseInfo();

	    	   } catch (IOException e) {
	    		   Log.e(TAG, e.getMessage());
	    		   throw BaseSystemException.getBaseSystemException(e.getMessage());
	    	   } catch(UnsatisfiedLinkError ue){
	    		   throw new BaseSystemException((byte) 100);
	    	 }   
	      }
		return baseInfo ;
	}
	
	/**
	 * Get Pax Base Status
	 * @return Pax Base Status, detail description see getBaseStatus description in BaseManager
	 * @throws BaseSystemException Some exception occurs.
	 */
	public int getBaseStatus() throws BaseSystemException {
		int ret;
		synchronized (mRpcClient.mLock)
	       {
	    	   try {
	    		   ret = OsPaxApi.getPaxBaseStatus();

	    	   } catch (IOException e) {
	    		   Log.e(TAG, e.getMessage());
	    		   throw BaseSystemException.getBaseSystemException(e.getMessage());
	    	   } catch(UnsatisfiedLinkError ue){
	    		   throw new BaseSystemException((byte) 100);
	    	 }   
	      }
		return ret;
	}
	
	/**
	 * Set or get API's lock state
	 * @param lockType 0x00: unlock; 0x01: lock; 0x02: get API's lock state.
	 * @return positive number: API's lock state.
	 */
	
	public int checkApiLock(int lockType) throws BaseSystemException {
		int ret;
		try {
			// Runs without the RPC lock, unlike the other native calls; the native result is
			// returned unchanged.
			ret = OsPaxApi.CheckApiLock(lockType);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw BaseSystemException.getBaseSystemException(e.getMessage());
		}catch(UnsatisfiedLinkError ue){
 		   throw new BaseSystemException((byte) 100);
 	}  
		return ret;
	}
	
	
	public String getCustomerResVer() throws BaseSystemException{
		String ret = "";
		File file = new File("/cache/customer");
		// A missing customer directory throws code 100, while a missing version file just gives an
		// empty string.
		if (!file.exists()) throw new BaseSystemException((byte) 100);

		File res = new File("/cache/customer/OWNER_VERSION");
		if (!res.exists()) {
			return "";
		}else{
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(res));
				// Only the first line is returned, and an empty file makes readLine return null.
				// On an open or read failure the error is printed and the empty default is
				// returned.
				ret = br.readLine();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The reader is closed on every path where it was opened, and a close failure is
				// only printed.
				if (br!= null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		return ret;
	}
	
	@Override
	public void finalize() throws BaseSystemException{
		try{
			// Teardown runs only while mRpcClient is set, and the field is then nulled, so a
			// second call does nothing. Clearing uniqueInstance lets getInstance create a new
			// manager.
			if(mRpcClient != null){
				System.out.println("BaseSystemManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
	            super.finalize();
			}
         }catch(Throwable e){ 
            // Any failure, including one from the client's finalize, is printed and reported as
            // code 99.
            e.printStackTrace();
            throw new BaseSystemException((byte) 99);
         }
	}
	
}
