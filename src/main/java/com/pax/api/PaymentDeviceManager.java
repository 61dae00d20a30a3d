package com.pax.api;

import android.util.Log;

import java.io.IOException;

import pax.util.OsPaxApi;
import pax.util.RpcClient;

/**
 * PaymentDevice manager, used to control ICCard, RFCard and PinPad.
 * 
 */
public class PaymentDeviceManager {
	private static final String TAG = "PaymentDeviceManager";
	private RpcClient mRpcClient;
	private static PaymentDeviceManager uniqueInstance = null; // Singleton class

	private PaymentDeviceManager() throws PaymentDeviceException {
		try {
			mRpcClient = RpcClient.getInstance();
		} catch (PosSideException e) {
			e.printStackTrace();
			// Code 99 maps to "RPC I/O error", and 100 below maps to "Not Support for this
			// device".
			throw new PaymentDeviceException(99);
		}
		RpcClient.synManagersStatus(this, true);
	}

	/**
	 * Get a PaymentDeviceManager instant, used to control ICCard, RFCard and PinPad.
	 * 
	 * @return the PaymentDeviceManager instant
	 * @throws PaymentDeviceException
	 */
	public static synchronized PaymentDeviceManager getInstance() throws PaymentDeviceException {
		if (uniqueInstance == null) {
			uniqueInstance = new PaymentDeviceManager();
		}
		return uniqueInstance;
	}

	/**
	 * Control device on or off. 
	 * 
	 * @param on
	 *             True on; False off.
	 * @throws PaymentDeviceException
	 */
	public void controlPower(boolean on) throws PaymentDeviceException {
		int ret = 99;
		try {
			ret = OsPaxApi.PaymentPower(on);
			// Any nonzero result becomes the exception code, so -1 gives "No power". This
			// exception is not an IOException, so it passes the catch below unchanged.
			if (ret != 0) {
				throw new PaymentDeviceException(ret);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PaymentDeviceException.getPaymentDeviceException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PaymentDeviceException(100);
		}
	}

	/**
	 * wakeup the device.
	 * 
	 * @throws PaymentDeviceException
	 */
	public void wakeup() throws PaymentDeviceException {
		int ret = 99;
		try {
			ret = OsPaxApi.PaymentWakeUp();
			if (ret != 0) {
				throw new PaymentDeviceException(ret);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PaymentDeviceException.getPaymentDeviceException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PaymentDeviceException(100);
		}
	}

	/**
	 * Get device status. 
	 * 
	 * @return the sum of the status values
	 * @throws PaymentDeviceException
	 */
	public int getStatus() throws PaymentDeviceException {
		int ret = 99;
		try {
			ret = OsPaxApi.PaymentGetStatus();
			// Only negative results are errors. Zero and positive values are returned as the
			// status sum.
			if (ret < 0) {
				throw new PaymentDeviceException(ret);
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			throw PaymentDeviceException.getPaymentDeviceException(e.getMessage());
		} catch (UnsatisfiedLinkError ue) {
			throw new PaymentDeviceException(100);
		}
		return ret;
	}
	
	@Override
	public void finalize() throws PaymentDeviceException {
		try {
			// The null check makes repeat calls do nothing, and clearing uniqueInstance lets
			// getInstance() build a new manager. Any failure is rethrown as code 99.
			if (mRpcClient != null ) {
				System.out.println("PaymentDeviceManager finalize()");
				RpcClient.synManagersStatus(this, false);
				mRpcClient.finalize();
				mRpcClient = null;
				uniqueInstance = null;
				super.finalize();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PaymentDeviceException(99);
		}
	}
}
