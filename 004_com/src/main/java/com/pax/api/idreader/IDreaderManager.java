/*
 * Connects the app to a separately installed ID-card reader app through an activity launch and a
 * broadcast receiver, with one shared instance. getInstance must run first because it sets the
 * context and listener that the other methods use. startIDReader registers a receiver for
 * "com.pax.idreader.receiver" and then opens the reader activity, or reports completion at once if
 * the reader package is missing. Broadcasts with no "action" extra carry card data, which is
 * parsed into an IDReadResult and passed to IDReaderOnRead. A "destroy" broadcast unregisters the
 * receiver, sets isReadComplete and calls IDReaderOnComplete.
 */
package com.pax.api.idreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class IDreaderManager {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	static IDreaderManager instance = null;
	
	private static final String TAG = "IDReaderTest";
	private IDReaderListener mIDReaderListener;
	private Context mContext;
	private BroadcastReceiver idReaderReciver = null; 
	
	private IDReadResult mIDReadResult = null;
	
	/**
	 * Cleared at each start and set to true only when a "destroy" broadcast arrives.
	 */
	public boolean isReadComplete = false;
	private static final String IDREADER_RECEIVE_ACTION = "com.pax.idreader.receiver";
	private IDreaderManager() {}
	
	/**
	 * Each call overwrites the listener and context on the shared instance, so callbacks go to the
	 * most recent caller and that context is held until the next call.
	 */
	public static IDreaderManager getInstance( Context context, IDReaderListener IDReaderListener) {
		if(instance == null)
		{
			instance = new IDreaderManager();
		}
		instance.mIDReaderListener = IDReaderListener;
		instance.mContext = context;
		return instance;
	}
	
	//接口:开启读取二代证
	public void startIDReader(){
		isReadComplete = false;
		// Removes any receiver left from an earlier start before a new one is made, so a repeated
		// start does not leave two receivers that both deliver results.
		unRegisterIDReaderReciver();
		idReaderReciver = new IDReaderReciver();
		registerIDReaderReceiver(idReaderReciver);
		startIDReaderActivity();
	}
	
	//二代证数据赋值
	private void setIDReadResult(Intent intent){
		// A new result object is built for each data broadcast, and any extra that is missing
		// leaves its field null.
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
		// The avatar is stored under an extra whose key is the card number value itself, so a
		// missing "cardNo" extra means the lookup uses a null key.
		mIDReadResult.setAvatar((Bitmap)intent.getParcelableExtra(intent.getStringExtra("cardNo")));
		mIDReadResult.setOnImage(getOnAndOffImage("/tmp/on.jpg"));
		mIDReadResult.setOffImage(getOnAndOffImage("/tmp/off.jpg"));
	}
	
	/**
	 * Decodes the image and then deletes the file, so a later read cannot return an old image;
	 * returns null if the file is absent, and BitmapFactory also returns null for a file it cannot
	 * decode.
	 */
	private Bitmap getOnAndOffImage(String path){
		File imageFile = new File(path);
		if (imageFile.exists()) {
			Bitmap imageBitmap = BitmapFactory.decodeFile(path);
			imageFile.delete();
			return imageBitmap;
		}
		return null;
	}
	
	//startIDReaderActivity
	private void startIDReaderActivity() {
		if(checkIDReaderExit()){
			Intent in = new Intent();
			in.setAction("com.pax.idreader");
			// NEW_TASK is needed because mContext may not be an activity, and starting an activity
			// from a non-activity context without it throws.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			mContext.startActivity(in);
		}else{
			Toast.makeText(mContext, "身份证应用不存在", Toast.LENGTH_SHORT).show();
			// Removes the receiver registered a moment earlier and signals completion, so the
			// caller is not left waiting for a broadcast that will never come.
			unRegisterIDReaderReciver();
			if(mIDReaderListener != null)
				mIDReaderListener.IDReaderOnComplete();
		}
	}
	
	/**
	 * Scans every installed package and compares names without regard to case, stopping at the
	 * first match.
	 */
	private boolean checkIDReaderExit(){
		boolean isExit = false;
		String IDreaderPackageName = "com.pax.idreader";
		
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for(int i = 0; i < packages.size() ; i += 1){
			PackageInfo packageInfo = packages.get(i);
			if(packageInfo.packageName.equalsIgnoreCase(IDreaderPackageName)){
				isExit = true;
				break;
			}
		}
		return isExit;
	} 
	
	
	class IDReaderReciver extends BroadcastReceiver{
		public IDReaderReciver(){};
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getStringExtra("action");
				if(action != null){
					// "cancel" and "resume" are recognised but do nothing.
					if(action.equals("cancel")){
					}else if(action.equals("destroy")){
						unRegisterIDReaderReciver();
						isReadComplete = true;
						mIDReaderListener.IDReaderOnComplete();
					}else if(action.equals("resume")){
					}
				}else{
					setIDReadResult(intent);
					mIDReaderListener.IDReaderOnRead(mIDReadResult);
				}
			}
		}
	}
	
	//注册广播
	private void registerIDReaderReceiver(BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IDREADER_RECEIVE_ACTION);
		mContext.registerReceiver(receiver, intentFilter);
	}
	
	//解除广播
	private void unRegisterIDReaderReciver() {
		// The guard makes repeated calls harmless, and an exception during unregistering is
		// printed rather than thrown. The field is cleared in both cases so the next start creates
		// a new receiver.
		if (mContext != null && idReaderReciver != null) {
			try{
				mContext.unregisterReceiver(idReaderReciver);
			}catch(Exception e){
				e.printStackTrace();
			}
			idReaderReciver = null;
		}
	}
}
