/*
 * Gets or replaces a certificate through a system device-manager service looked up by name.
 * upgradeCert needs that service and reports its result as a boolean. getCurrentCert asks the
 * service for the current certificate, falls back to reading a certificate file from local storage
 * when needed, and parses the bytes as X.509.
 */
package com.pax.api.customer;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.brimenix.os.IPaxDeviceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class HYCertManager {
	private static String TAG = "HYCertManager";
	/**
	 * The buffer is sized from available() and filled by a single read. Returns null on
	 * IOException.
	 */
	private static byte[] getFile(String filePath){		
	    byte[] buffer = null;
	    try {
	        InputStream in = new FileInputStream(filePath);
	        int lenght = in.available();
	        buffer = new byte[lenght];
	        in.read(buffer);
	        in.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	    return buffer;
	}
	
	private static IPaxDeviceManager getPDMBinder(){
		// A null here means the service is not registered. upgradeCert then throws
		// SERVICE_NOT_AVAILABLE, while getCurrentCert reads the local files instead.
		IBinder b = ServiceManager.getService("DeviceManagerService");
		if(b == null) {
			return null;
		}			
		return IPaxDeviceManager.Stub.asInterface(b);
	}
	
	/**
	 * Unlike writePrivKey, an empty array passes the size check. Success means the service
	 * returned 0, and any other value is false.
	 */
	public static boolean upgradeCert(byte[] certIn) throws CustomException{
		IPaxDeviceManager pdm = getPDMBinder();
		// The length check runs before the service check, so a null or 4097-byte input is code 98
		// even when the service is absent. Exactly 4096 bytes passes.
		if (certIn == null || certIn.length > 4096) {
			throw new CustomException((byte) 98);
		}
		if (pdm != null) {
			try {
				int ret = pdm.updateCertificate(certIn);
				if (ret == 0) {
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

	/**
	 * The cache copy is tried first, then the system copy. Returns null if neither exists.
	 */
	private static byte[] getCertData(){
		byte[] certData = null;
		File file = new File("/cache/data/etc/huiyi.crt");
		if(!file.exists()){
			file = new File("/system/brimenix/cert/huiyi-00000003453_HUIYIRCRT.crt");
		}
		if(!file.exists()){
			return null;
		}
		certData = getFile(file.getAbsolutePath());
		return certData;
	}
	
	/**
	 * Returns null when no data is obtained or parsing fails.
	 */
	public static X509Certificate getCurrentCert(){
		X509Certificate cert = null;
		byte[] certData = null;
		IPaxDeviceManager pdm = getPDMBinder();
        try{
            // The files are read only when no service exists. A RemoteException leaves certData
            // null, so the method returns null without trying the files.
            certData = pdm != null ? pdm.getCurrentCertificate() : getCertData();
        }catch(RemoteException re){
        	re.printStackTrace();
        }catch(NoSuchMethodError me) {
        	me.printStackTrace();
        	// A service without getCurrentCertificate is handled like an absent service.
        	certData = getCertData();
		}
        if(certData == null){
        	Log.e(TAG, "certData is null");
          	return null;
        }
        try{
          	CertificateFactory cf = CertificateFactory.getInstance("X.509");
          	cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(certData));   
         }catch(Exception e){
         		e.printStackTrace();
         }
         return cert;
	}
}
