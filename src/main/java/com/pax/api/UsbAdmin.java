/*
 * Keeps one connection to a USB printer. The constructor registers a receiver for permission
 * answers and detach events, openUsb finds the printer and either connects or asks for permission,
 * and the receiver finishes the connection when permission is granted or drops it when that device
 * is detached. createConnection sets mInterface, mEndpoint and mConnection together, and
 * sendCommand and closeUsb read them, so getUsbStatus tells whether a send can go out. The
 * receiver stays registered until closeUsbReceiver runs.
 */
package com.pax.api;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

/**
 * The link to a USB receipt printer on the USB host port: finds the first device with a printer
 * interface, asks the user for permission when it has none (the answer comes back as a
 * broadcast), and sends bytes to its bulk OUT endpoint.
 */
public class UsbAdmin {
	private static final String TAG = "UsbAdmin";
	/**
	 * The same action names the permission PendingIntent and the receiver's filter, so the two
	 * must stay equal or the permission answer is never received.
	 */
	private static final String ACTION_USB_PERMISSION = "com.pax.api.USB_PERMISSION";
	/**
	 * Timeout of each bulk transfer, in milliseconds.
	 */
	private static final int TIMEOUT = 3000;
	/**
	 * Longer data is split into pieces of this size: 40000 bytes go out as 16384, 16384 and 7232.
	 */
	private static final int MAX_TRANSFER = 16384;

	private final Context mContext;
	private final UsbManager mUsbManager;
	private final PendingIntent mPermissionIntent;
	private boolean mReceiverRegistered;
	private UsbDevice mDevice;
	private UsbInterface mInterface;
	private UsbEndpoint mEndpoint;
	private UsbDeviceConnection mConnection;

	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The device extra is read for both actions. A detach only closes the connection when
			// it is the device held in mDevice, and other devices are ignored.
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					// The granted device replaces mDevice before connecting. On a denial mDevice
					// keeps the found printer but no connection is made.
					mDevice = device;
					createConnection();
				} else {
					Log.e(TAG, "USB permission denied");
				}
			} else if (device != null && device.equals(mDevice)) {
				closeUsb();
			}
		}
	};

	public UsbAdmin(Context context) {
		mContext = context;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
		// The system adds the device and grant extras to this intent, so from API 31 it has to be
		// mutable. setPackage keeps the broadcast inside this app.
		mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent,
				Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mUsbReceiver, filter);
		}
		mReceiverRegistered = true;
	}

	/**
	 * Returns the first device that has any printer-class interface, in the device map's order, or
	 * null when none does.
	 */
	private UsbDevice findPrinter() {
		for (UsbDevice device : mUsbManager.getDeviceList().values()) {
			for (int i = 0; i < device.getInterfaceCount(); i++) {
				if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * Connects at once when permission is held, otherwise asks the user for it.
	 */
	public void openUsb() {
		mDevice = findPrinter();
		if (mDevice == null) {
			Log.e(TAG, "no USB printer attached");
		} else if (mUsbManager.hasPermission(mDevice)) {
			createConnection();
		} else {
			mUsbManager.requestPermission(mDevice, mPermissionIntent);
		}
	}

	/**
	 * Opens the printer interface and its bulk OUT endpoint, if the printer is attached and
	 * permitted.
	 */
	public void createConnection() {
		if (mDevice == null) {
			// Covers a direct call before openUsb.
			mDevice = findPrinter();
		}
		if (mDevice == null || !mUsbManager.hasPermission(mDevice)) {
			return;
		}
		// Only the first bulk OUT endpoint of the first printer interface that has one is tried.
		// The method returns after that one attempt, whether or not the claim worked.
		for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
			UsbInterface intf = mDevice.getInterface(i);
			if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
				continue;
			}
			for (int j = 0; j < intf.getEndpointCount(); j++) {
				UsbEndpoint ep = intf.getEndpoint(j);
				if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
						&& ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					UsbDeviceConnection connection = mUsbManager.openDevice(mDevice);
					// The true argument forces the kernel driver off the interface. On a failed
					// claim the new connection is closed and the fields keep their old values.
					if (connection != null && connection.claimInterface(intf, true)) {
						mInterface = intf;
						mEndpoint = ep;
						mConnection = connection;
					} else if (connection != null) {
						connection.close();
					}
					return;
				}
			}
		}
	}

	public boolean getUsbStatus() {
		return mConnection != null;
	}

	/**
	 * Sends the bytes in bulk transfers; false when not connected or a transfer fails.
	 */
	public boolean sendCommand(byte[] data) {
		if (mConnection == null) {
			return false;
		}
		// Empty data sends nothing and returns true.
		for (int off = 0; off < data.length; off += MAX_TRANSFER) {
			byte[] part = Arrays.copyOfRange(data, off, Math.min(data.length, off + MAX_TRANSFER));
			// A negative result stops the loop, and the pieces sent before it are not undone.
			if (mConnection.bulkTransfer(mEndpoint, part, part.length, TIMEOUT) < 0) {
				return false;
			}
		}
		return true;
	}

	public void closeUsb() {
		if (mConnection != null) {
			// mDevice is kept, so a later createConnection can reconnect without searching again.
			mConnection.releaseInterface(mInterface);
			mConnection.close();
			mConnection = null;
		}
	}

	public void closeUsbReceiver() {
		// The flag stops a second unregister, which would throw IllegalArgumentException.
		if (mReceiverRegistered) {
			mContext.unregisterReceiver(mUsbReceiver);
			mReceiverRegistered = false;
		}
	}
}
