/*
 * Writes and reads a private key through a device manager system service that is looked up by name
 * on each call. A missing service, a remote failure or a missing service method surfaces as
 * CustomException with code 1 or 100; bad key input gets code 98.
 */
package com.pax.api.customer;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.brimenix.os.IPaxDeviceManager;

public class HXBankKeyManager {
	private static String TAG = "HXBankKeyManager";
	/**
	 * Returns null when no service is registered under that name, and each caller turns that into
	 * SERVICE_NOT_AVAILABLE.
	 */
	private static IPaxDeviceManager getPDMBinder(){
		IBinder b = ServiceManager.getService("DeviceManagerService");
		if(b == null) {
			return null;
		}			
		return IPaxDeviceManager.Stub.asInterface(b);
	}
	
	public static boolean writePrivKey(byte keyIn[])
			throws CustomException {
		IPaxDeviceManager pdm = getPDMBinder();
		// A key must hold 1 to 4096 bytes; otherwise code 98 is thrown before the service is used.
		if (keyIn == null || keyIn.length > 4096 || keyIn.length == 0) {
			throw new CustomException((byte) 98);
		}
		if (pdm != null) {
			try {
				int ret = pdm.writePrivateKey(keyIn);
				// Success means the service reports exactly keyIn.length bytes written, so a
				// 256-byte key with a result of 255 returns false.
				if (ret == keyIn.length) {
					return true;
				} else {
					return false;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else {
			throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
		}
	}

	public static byte[] readPrivKey() throws CustomException {
		IPaxDeviceManager pdm = getPDMBinder();
		if (pdm != null) {
			try {
				byte[] ret = pdm.readPrivateKey();
				return ret;
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}catch(NoSuchMethodError me) {
				me.printStackTrace();
				throw new CustomException((byte) 100);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				throw new CustomException(e.getMessage());
			}
		} else{
			throw new CustomException(CustomException.SERVICE_NOT_AVAILABLE);
		}  
	}
}
