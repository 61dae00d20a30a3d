/*
 * Runs the same external reader headless: startIDReaderService registers a receiver for
 * "com.pax.idreader.receiver.service", opens the reader's no-display activity, and then starts its
 * service. Data broadcasts with a nonzero "errMsg" go to onReadCardErr, and all other data
 * broadcasts are parsed and passed to onReadCardSucc. A "destroy" broadcast only unregisters the
 * receiver and sets isReadComplete, with no listener call. If the reader is missing or the
 * activity cannot be found, the listener gets error -1 and the receiver is removed.
 * stopIDReaderService asks the reader to stop by broadcast, and the receiver stays registered
 * until "destroy" arrives.
 */
package com.pax.api.idreader;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.List;

public class IDreaderManagerEx {
	private final static String TAG = "IDreaderManagerEx";
	private static IDreaderManagerEx instance = null;

	private Context mContext;
	private IDReaderListenerEx mIDReaderListener;
	private BroadcastReceiver cardReaderReciver = null;
	private IDReadResult mIDReadResult = null;

	public boolean isReadComplete = false;

	private static final String CARDREADER_RECEIVE_ACTION = "com.pax.idreader.receiver.service";
	private static final String CARDREADER_STOP_ACTION = "com.pax.idreader.receiver.stop";

	private IDreaderManagerEx() {
	}

	public static IDreaderManagerEx getInstance(Context context,
			IDReaderListenerEx IDReaderListenerEx) {
		if (instance == null) {
			instance = new IDreaderManagerEx();
		}
		// Unlike the display version, getInstance also resets the completion flag, so a fresh
		// caller never sees true from an earlier session.
		instance.isReadComplete = false;
		instance.mIDReaderListener = IDReaderListenerEx;
		instance.mContext = context;
		return instance;
	}

	public void startIDReaderService() {
		// The receiver is reused while it is still held; after an unregister it is null, so a new
		// one is created here.
		if (cardReaderReciver == null) {
			cardReaderReciver = new CardReaderReciver();
		}
		registerCardReaderReceiver(cardReaderReciver);
		startNoDisplayActivity();
		// startNoDisplayActivity clears the receiver when the launch fails, so this check starts
		// the service only after the activity launch did not fail.
		if (cardReaderReciver != null) {
			startIDService();
		}
	}

	public void stopIDReaderService() {
		// Broadcasts the stop request without touching the local receiver; that receiver is
		// removed only when the reader sends "destroy".
		Intent intent = new Intent(CARDREADER_STOP_ACTION);
		mContext.sendBroadcast(intent);
	}

	private void startNoDisplayActivity() {
		if (checkIDReaderExit()) {
			Intent in = new Intent();
			in.setAction("com.pax.idreader.nodisplayactivity");
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			try {
				mContext.startActivity(in);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Activity Not Found!");
				// -1 is the error code used for both a missing activity and a missing package.
				mIDReaderListener.onReadCardErr(-1);
				unRegisterCardReaderReciver();
				isReadComplete = true;
			}
		} else {
			Log.e(TAG, "IDReader app not installed!");
			mIDReaderListener.onReadCardErr(-1);
			unRegisterCardReaderReciver();
			isReadComplete = true;
		}
	}

	private void startIDService() {
		if (checkIDReaderExit()) {
			Intent intent = new Intent();
			intent.setAction("com.pax.idreader.idreaderservice");
			// Setting the package makes the service intent explicit, which Android requires for
			// startService from version 5.0 onward.
			intent.setPackage("com.pax.idreader");
			mContext.startService(intent);
		}
	}

	private void setIDReadResult(Intent intent) {
		mIDReadResult = new IDReadResult();
		mIDReadResult.setName(intent.getStringExtra("name"));
		mIDReadResult.setSex(intent.getStringExtra("sex"));
		mIDReadResult.setEthnicity(intent.getStringExtra("ethnicity"));
		mIDReadResult.setBirth(intent.getStringExtra("birth"));
		mIDReadResult.setAddress(intent.getStringExtra("address"));
		mIDReadResult.setCardNo(intent.getStringExtra("cardNo"));
		mIDReadResult.setAuthority(intent.getStringExtra("authority"));
		mIDReadResult.setPeriod(intent.getStringExtra("period"));
		mIDReadResult.setDn(intent.getStringExtra("dn"));
		mIDReadResult
				.setAvatar((Bitmap) intent.getParcelableExtra(intent
						.getStringExtra("cardNo")));
		mIDReadResult.setOnImage(getOnAndOffImage("/tmp/on.jpg"));
		mIDReadResult.setOffImage(getOnAndOffImage("/tmp/off.jpg"));
	}

	/**
	 * Returns the decoded image and deletes the file, or returns null if the file is missing.
	 */
	private Bitmap getOnAndOffImage(String path) {
		File imageFile = new File(path);
		if (imageFile.exists()) {
			Bitmap imageBitmap = BitmapFactory.decodeFile(path);
			imageFile.delete();
			return imageBitmap;
		}
		return null;
	}

	private boolean checkIDReaderExit() {
		boolean isExit = false;
		String IDreaderPackageName = "com.pax.idreader";

		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i += 1) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(IDreaderPackageName)) {
				isExit = true;
				break;
			}
		}
		return isExit;
	}

	class CardReaderReciver extends BroadcastReceiver {
		private CardReaderReciver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getStringExtra("action");
				// Defaults to 0 when the extra is absent, so 0 is treated as a successful read.
				int errMsg = intent.getIntExtra("errMsg", 0);
				if (action != null) {
					// Any action other than "destroy" is ignored.
					if (action.equals("destroy")) {
						unRegisterCardReaderReciver();
						isReadComplete = true;
					}
				} else {
					if (errMsg != 0) {
						mIDReaderListener.onReadCardErr(errMsg);
					} else {
						setIDReadResult(intent);
						mIDReaderListener.onReadCardSucc(mIDReadResult);
					}
				}
			}
		}
	}

	// 注册广播
	private void registerCardReaderReceiver(BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CARDREADER_RECEIVE_ACTION);
		mContext.registerReceiver(receiver, intentFilter);
	}

	// 解除广播
	private void unRegisterCardReaderReciver() {
		// Safe to call more than once; a failed unregister is printed, and the field is cleared so
		// the next start builds a new receiver.
		if (mContext != null && cardReaderReciver != null) {
			try {
				mContext.unregisterReceiver(cardReaderReciver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			cardReaderReciver = null;
		}
	}
}
