/*
 * Wraps serial and USB port operations behind a lazily created singleton that sends each channel
 * number to one of two native back ends. Channel 0 is served by ApComNative, and its open state is
 * tracked in apComIsOpen. All other channels go to OsPaxApi, with channel 1 renumbered to 0 before
 * each call. Except for portTxPoolCheck on channel 0 and portInterfaceList, every call that
 * reaches a back end runs inside mRpcClient.mLock, so callers on different threads are serialized.
 * Native result codes, IOException and UnsatisfiedLinkError all become PortException, and on
 * channel 0 portOpen must succeed before portClose or portReset will act.
 */
package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.ApComNative;
import pax.util.OsPaxApi;
import pax.util.PaxUtil;
import pax.util.RpcClient;

public class PortManager{
	private final static String TAG = "PortManager";
	/**
	 * Cleared by finalize so that the next getInstance builds a fresh manager.
	 */
	private static PortManager uniqueInstance = null;
	/**
	 * Its mLock is the monitor that back-end calls synchronize on; only finalize sets it to null.
	 */
	private RpcClient        mRpcClient = null;
	/**
	 * True from a successful channel 0 open until portClose; while it is false, portClose and
	 * portReset refuse channel 0.
	 */
	private boolean apComIsOpen = false;

    /**
     * A failure to obtain the RpcClient is reported as CONN_ERROR; on success the manager
     * registers itself with RpcClient as active.
     */
    private PortManager() throws PortException {
		try {
			mRpcClient	= RpcClient.getInstance();
		} catch (PosSideException e) {
        	e.printStackTrace();
        	throw new PortException(PortException.CONN_ERROR);
		}

		RpcClient.synManagersStatus(this, true);
    }

    /**
     * Synchronized so that concurrent first callers cannot create two instances.
     */
    public static synchronized PortManager getInstance() throws PortException
    {
        if (uniqueInstance == null)
        	uniqueInstance= new PortManager();
        return uniqueInstance;
    }

    /**
     * Returns false, meaning reject, when attr matches one of six fixed settings ignoring case,
     * and true otherwise; for example "115200,8,n,1" gives true and "115200,8,E,1" gives false.
     */
    private boolean checkAttr(String attr){
		boolean flag = true;
		
		String attr1 = "115200,7,o,1";
		String attr2 = "115200,7,e,1";
		String attr3 = "115200,7,e,2";
		String attr4 = "115200,8,o,1";
		String attr5 = "115200,8,e,1";
		String attr6 = "115200,8,e,2";
		
		if( attr.equalsIgnoreCase(attr1) ||
			attr.equalsIgnoreCase(attr2) ||
			attr.equalsIgnoreCase(attr3) ||
			attr.equalsIgnoreCase(attr4) ||
			attr.equalsIgnoreCase(attr5) ||
			attr.equalsIgnoreCase(attr6)
			){
			flag = false;
		}
		
		return flag;
	}

    /**
     * attr is a comma-separated setting such as "115200,8,n,1"; a zero terminator is appended to
     * it before it goes to OsPaxApi.
     */
    public void portOpen(byte channel, String attr)
            throws PortException{
    	
		byte responseCode = PortException.CONN_ERROR;
		
		byte[] attrB = null;
		
		if( attr != null && !attr.isEmpty() ){
			attrB = ( attr + (char)0x00 ).getBytes();
		} 
		else if( channel == 0x0b ){
			attrB = ( "115200,8,n,1" + (char)0x00 ).getBytes();
		}
		else{
			throw new PortException(PortException.ERR_NULL_POINT,"attr cannot be null or an empty string");
		}

		synchronized(mRpcClient.mLock) {
			// Channel 0 uses the raw attr string, not attrB; attr cannot be null here, because a
			// null or empty attr on any channel but 11 has already thrown.
			if( channel == 0 ){
				if( !PaxUtil.isD800() )
					throw new PortException(PortException.INVALID_CHANNEL_NUMBER);
				
				attr = attr.toUpperCase();
				Log.d(TAG, "attr:"+attr);
				// The four fields are baud rate, data bits, parity letter and stop bits, so
				// "115200,8,N,1" becomes open(115200, 8, 'N', 1).
				String[] cfgArr = attr.split(",");
				if( cfgArr.length != 4 || !checkAttr(attr)){
					throw new PortException(PortException.INVALID_COMMUNICATION_PARAMETER);
				}
				
				try{
					int ret = ApComNative.open(Integer.parseInt(cfgArr[0]),
									 Integer.parseInt(cfgArr[1]),
									 (byte)cfgArr[2].charAt(0),
									 Integer.parseInt(cfgArr[3]));
					if (ret < 0)
						throw new PortException(ret);
					// Set only after the native open returns zero or more, so a failed open leaves
					// the flag false.
					this.apComIsOpen = true;
				}catch(NumberFormatException ex){
					Log.d(TAG, "open serial port failed, NumberFormatException");
					throw new PortException(PortException.INVALID_COMMUNICATION_PARAMETER);
				}
			}
			else if( channel == 3 ||
				 channel == 11 ||
				 channel == 1 ||
				 channel == 10 ||
				 channel == 12 
				){
				// Only channels 1, 3, 10, 11 and 12 reach OsPaxApi here; any other nonzero number
				// is rejected as INVALID_CHANNEL_NUMBER.
				try {
					// channel 1 is passed to the native layer as channel 0
					if( channel == 1 )
						channel = 0;
					responseCode = OsPaxApi.PortOpen(channel, attrB);

					Log.d(TAG, "portOpen.responseCode=" + responseCode);
	
					if (responseCode != 0) {
						throw new PortException(responseCode);
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					// The message constructor keeps only whether the text marks a missing feature,
					// giving NO_SUPPORT_ERROR in that case and CONN_ERROR otherwise.
					throw new PortException(e.getMessage());
				}catch(UnsatisfiedLinkError ue) {
					// A native method that cannot be linked is reported as NO_SUPPORT_ERROR.
					throw new PortException(PortException.NO_SUPPORT_ERROR);
				}
			}
			else
				throw new PortException(PortException.INVALID_CHANNEL_NUMBER);
		}
    }

	/**
	 * Nonzero channels go to OsPaxApi without portOpen's channel list check, and a nonzero
	 * response code becomes the exception code.
	 */
	public void portClose(byte channel) throws PortException
    {
		byte responseCode = PortException.CONN_ERROR;
		synchronized(mRpcClient.mLock) {
			if( channel == 0 ){
				if( !this.apComIsOpen )
					throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
				ApComNative.close();
				// Clearing the flag makes later channel 0 close or reset calls fail with
				// CHANNEL_ISNOT_OPEN until the port is opened again.
				this.apComIsOpen = false;
			} else {
				try {
					if( channel == 1 )
						channel = 0;
					responseCode = OsPaxApi.PortClose(channel);
		
					Log.d(TAG, "portClose.responseCode=" + responseCode);
					if (responseCode != 0) {
						throw new PortException(responseCode);
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw new PortException(e.getMessage());
				}catch(UnsatisfiedLinkError ue) {
					throw new PortException(PortException.NO_SUPPORT_ERROR);
				}
			}
		}
	}
    
	/**
	 * Channel 0 requires an open port and clears the ApComNative buffer; other channels use the
	 * same remapping and error handling as portClose.
	 */
	public void portReset(byte channel) throws PortException{
		byte responseCode = PortException.CONN_ERROR;
		synchronized(mRpcClient.mLock) {
			if( channel == 0 ){
				if( !this.apComIsOpen )
					throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
				ApComNative.clear_buffer();
			}else {
				try {
					if( channel == 1 )
						channel = 0;
					responseCode = OsPaxApi.PortReset(channel);
					if (responseCode != 0) {
						throw new PortException(responseCode);
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw new PortException(e.getMessage());
				}catch(UnsatisfiedLinkError ue) {
					throw new PortException(PortException.NO_SUPPORT_ERROR);
				}
			}
		}
	}
    
	/**
	 * str is checked before the lock is taken; channel 0 does not look at apComIsOpen and relies
	 * on the back end's return value instead.
	 */
	public void portSends(byte channel, byte[] str) throws PortException{
		byte responseCode = PortException.CONN_ERROR;

		if( str == null )
			throw new PortException(PortException.ERR_NULL_POINT,"str cannot be null.");

		synchronized(mRpcClient.mLock) {
			if( channel == 0 ){
				int ret = ApComNative.send(str);
				// -19 from the channel 0 back end means the port is not open. Other negative
				// results are thrown as the code.
				if (ret == -19)
					throw new PortException(PortException.CHANNEL_ISNOT_OPEN);
				else if (ret < 0)
					throw new PortException(ret);
			} else {
				try {
					if( channel == 1 )
						channel = 0;
					responseCode = OsPaxApi.PortSends(channel, str, str.length);
					if (responseCode != 0) {
						throw new PortException(responseCode);
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw new PortException(e.getMessage());
				}catch(UnsatisfiedLinkError ue) {
					throw new PortException(PortException.NO_SUPPORT_ERROR);
				}
			}
		}
	}

	/**
	 * Reads up to usRcvLen bytes and returns only the bytes received, so the result may be shorter
	 * than requested; on channel 0, usTimeOut is compared with elapsed System.currentTimeMillis
	 * milliseconds.
	 */
	public byte[] portRecvs(byte channel, int usRcvLen,	int usTimeOut) throws PortException {
		int actualRcvLen = PortException.CONN_ERROR;

		byte[] ret = null;
		byte[] tmpRet = null;
		
		if( usRcvLen <= 0 ){
			throw new PortException(PortException.ERR_NULL_POINT,"usRcvLen must be greater than 0 ");
		}
		
		byte[] pszBuf = new byte[usRcvLen];
		int totalLen = 0;
		int tmpUsRcvLen = usRcvLen;
		synchronized(mRpcClient.mLock) {
			if( channel == 0 ){
				long start = System.currentTimeMillis();
				long end;
				
				ret = new byte[usRcvLen];
				int dstPos = 0;
				// Each pass asks only for the bytes still missing, reads them into pszBuf at
				// offset 0 and appends them to ret at dstPos; for usRcvLen 10, reads of 4 and then
				// 6 fill ret and end the loop.
				do{
					actualRcvLen = ApComNative.recv(pszBuf,	usRcvLen, usTimeOut);
					Log.d(TAG, "actualRcvLen :" + actualRcvLen);
					end  = System.currentTimeMillis();
					
					// The timeout is thrown only while nothing has arrived yet, either because
					// this read returned 0 or because time ran out without a positive result. Once
					// some data is in, zero-length reads just loop until the time is up, and a -19
					// before then falls through to CHANNEL_ISNOT_OPEN.
					if( (actualRcvLen == 0 || (end-start)>usTimeOut) && totalLen==0 && actualRcvLen <= 0 )
						throw new PortException(-255);

					if (actualRcvLen == -19)
						throw new PortException(PortException.CHANNEL_ISNOT_OPEN);

					if (actualRcvLen < 0)
						throw new PortException(actualRcvLen);

					if( actualRcvLen > 0 ){
						System.arraycopy(pszBuf, 0, ret, dstPos,
						           actualRcvLen);
						dstPos += actualRcvLen;
						totalLen += actualRcvLen;
						usRcvLen -= actualRcvLen;
					}
					
				}while((end-start)<=usTimeOut && usRcvLen>0);
				
				Log.d(TAG, "end-start="+(end-start)+", usRcvLen="+usRcvLen+", totalLen="+totalLen);

				// Trims to the bytes actually read: a request for 10 that times out after 4
				// returns a 4-byte array.
				if( totalLen < tmpUsRcvLen ){
					tmpRet = ret;
					ret = new byte[totalLen];
					System.arraycopy(tmpRet, 0, ret, 0, totalLen);
				}
			}
			else {
				try {
					if( channel == 1 )
						channel = 0;
					// Other channels make a single call, passing usTimeOut through unchanged.
					actualRcvLen = OsPaxApi.PortRecvs(channel, pszBuf,
							usRcvLen, usTimeOut);
					Log.d(TAG, "actualRcvLen :" + actualRcvLen);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					throw new PortException(e.getMessage());
				}catch(UnsatisfiedLinkError ue) {
					throw new PortException(PortException.NO_SUPPORT_ERROR);
				}

				if (actualRcvLen < 0) {
					throw new PortException(actualRcvLen);
				}

				// A result of zero yields an empty array rather than an exception.
				ret = new byte[actualRcvLen];
				System.arraycopy(pszBuf, 0, ret, 0, actualRcvLen);			
				
			}
		}

		return ret;

	}
	
	/**
	 * Returns a status byte; for channels other than 0, only 0 and 1 are returned, and any other
	 * code is thrown.
	 */
	public byte portTxPoolCheck(byte channel) throws PortException{
		byte responseCode = PortException.CONN_ERROR;
		
		// Channel 0 is handled outside the lock and only on D800 devices; the int from getTxSize
		// is narrowed to a byte.
		if( channel == 0 ){
			if( !PaxUtil.isD800() )
				throw new PortException(PortException.INVALID_CHANNEL_NUMBER);
			
			return (byte) ApComNative.getTxSize();
		}

		synchronized(mRpcClient.mLock) {
			try {
				if( channel == 1 )
					channel = 0;
				responseCode = OsPaxApi.PortTxPoolCheck(channel);
				if (responseCode != 0 && responseCode != 1) {
					throw new PortException(responseCode);
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			}catch(UnsatisfiedLinkError ue) {
				throw new PortException(PortException.NO_SUPPORT_ERROR);
			}
		}

		return responseCode;
	}
	
	/**
	 * Returns a copy of the bytes the back end reports into buf; channel 0 is rejected before any
	 * call.
	 */
	public byte[] portPeep(byte channel, short want_len) throws PortException{

		int responseCode = PortException.CONN_ERROR;
		
		if( channel == 0 )
			throw new PortException(PortException.INVALID_CHANNEL_NUMBER);
		
		if( want_len <= 0 ){
			throw new PortException(PortException.ERR_NULL_POINT,"want_len must be greater than 0 ");
		}
		
		// The buffer holds want_len bytes, and a non-negative result is the count copied out of
		// it.
		byte[] buf = new byte[want_len];
		byte[] ret = null;
		synchronized(mRpcClient.mLock) {
			try {
				if( channel == 1 )
					channel = 0;

				responseCode = OsPaxApi.PortPeep(channel, buf, want_len);
				// The byte casts keep -2 and -3 as they are; -240 is passed without a cast. For
				// those three codes the explicit messages replace the table lookup.
				if( responseCode < 0 ){
					if( responseCode == -2 ){
						throw new PortException((byte)responseCode, "Channel number wrong.");
					}
					else if( responseCode == -3 ){
						throw new PortException((byte)responseCode, "Unopened channel.");
					}
					else if( responseCode == -240 ){
						throw new PortException(responseCode, "Modem is running.");
					}
					else{
						throw new PortException((byte)responseCode);
					}
				}
				else{
					ret = new byte[responseCode];
					System.arraycopy(buf, 0, ret, 0, responseCode);
					return ret;
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				throw new PortException(e.getMessage());
			}catch(UnsatisfiedLinkError ue) {
				throw new PortException(PortException.NO_SUPPORT_ERROR);
			}
		}
	}
	
	/**
	 * Supported only on A920 devices; toSP true passes flag 1 to usbSwitch, and false passes 0.
	 */
	public void portUsbSwitch(boolean toSP)throws PortException {
		boolean isA920 = false;
		synchronized(mRpcClient.mLock) {
			isA920 = PaxUtil.isA920();

			if( isA920 == false )
				throw new PortException(PortException.NO_SUPPORT_ERROR);

			int flag = 0;
			if( toSP ){
				flag = 1;
			}

			try{
				OsPaxApi.usbSwitch((byte) flag);

			} 
			catch (IOException e) {
				e.printStackTrace();
				throw new PortException(e.getMessage());
			} catch(UnsatisfiedLinkError ue) {
				throw new PortException(PortException.NO_SUPPORT_ERROR);
			}
		}

	}

	/**
	 * Lists the channel numbers usable on the current model; A920 is tested first, and any other
	 * model throws NO_SUPPORT_ERROR.
	 */
	public int[] portInterfaceList() throws PortException{

		if( PaxUtil.isA920() ){
			return new int[]{ 11 };//usb device
		}
		else if( PaxUtil.isD800() ){
			return new int[]{ 0, 3, 11 };//apcom, usb host, usb device.
		}
		
		throw new PortException(PortException.NO_SUPPORT_ERROR);
	}

	@Override
	public void finalize() throws PortException{
		try{
			if( mRpcClient != null ){
				System.out.println("PortManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		}catch(Throwable e) {   
			e.printStackTrace();
        	throw new PortException(PortException.CONN_ERROR);
		}
	}

}
