/*
 * Starts an external ID-card reading activity and turns its broadcasts into IDReaderListener
 * calls. getInstance keeps one shared manager and replaces its listener and context on each call.
 * setIDReaderType may pick the activity action, and startIDReader registers a new receiver for the
 * result action and then launches the activity. A broadcast without an "action" extra becomes an
 * IDReadResult for IDReaderOnRead. A "destroy" action unregisters the receiver, sets
 * isReadComplete and calls IDReaderOnComplete, and a failed launch ends the same way but leaves
 * the flag false.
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
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import pax.util.PaxUtil;

public class IDreaderManager {

	private static final String TAG = "IDReaderTest";

	private Context mContext;
	
	private static final String IDREADER_RECEIVE_ACTION = "com.pax.idreader.receiver"; 

	private IDReaderListener mIDReaderListener;
	
	private BroadcastReceiver idReaderReciver = null;
	
	private IDReadResult mIDReadResult = null;
	
	static IDreaderManager instance = null;
	
	/**
	 * 识读设备是否已读完成
	 */
	public boolean isReadComplete = false;
	
	private String mAction = null;

	private IDreaderManager() {}
	
	public static IDreaderManager getInstance(Context context, IDReaderListener IDReaderListener) 
	{
		if(context == null || IDReaderListener == null)
		{
			// Null arguments give null and leave any existing instance untouched.
			return null;
		}
		
		if(instance == null)
		{
			instance = new IDreaderManager();
		}
		
		// Each call replaces the listener and context, so only the latest caller gets callbacks.
		instance.mIDReaderListener = IDReaderListener;
		instance.mContext = context;
		
		return instance;
	}
	
	/**
	 * 选择识读应用类型（0～3），并检查对应的Activity是否存在
	 */
	public boolean setIDReaderType(int type) 
	{
		// An out-of-range type returns false and leaves mAction unchanged.
		if (type < 0 || type > 3) 
			return false;
		if(type == 0)
			mAction = "com.pax.idreader";
		else if(type == 1)
			mAction = "com.pax.idreader.hw";
		else if(type == 2)
			mAction = "com.pax.idreader.eidlink";
		else if(type == 3)
			mAction = "com.pax.idreader.hs";
		
		// mAction stays set whether or not this check passes, so startIDReader uses it either way.
		if(PaxUtil.checkActivity(mContext, mAction))
			return true;
		
		return false;
	}
	
	
	private String getAction()
	{
		// Used when no type was chosen, or after a launch has reset mAction.
		return TextUtils.isEmpty(mAction)? "com.pax.idreader" : mAction;
	}
	
	/**
	 * 启动电子身份证识读
	 */
	public void startIDReader() {
		isReadComplete = false;
		
		//1 新建一个广播接收器，用来接收来自电子身份证识读应用的结果
		unRegisterIDReaderReciver();
		idReaderReciver = new IDReaderReciver();
		
		//2 注册接收
		registerIDReaderReceiver(idReaderReciver);
	
		//3 开始电子身份识读应用
		startIDReaderActivity();
	}
	
	
	/**
	 * 设置身份证读取结果
	 * 
	 * @param rr 识读应用返回的Intent
	 */
	private void setIDReadResult(Intent rr)
	{
		mIDReadResult = new IDReadResult();
		mIDReadResult.setName(rr.getStringExtra("name"));
		mIDReadResult.setSex(rr.getStringExtra("sex"));
		mIDReadResult.setEthnicity(rr.getStringExtra("ethnicity"));
		mIDReadResult.setBirth(rr.getStringExtra("birth"));
		mIDReadResult.setAddress(rr.getStringExtra("address"));
		mIDReadResult.setCardNo(rr.getStringExtra("cardNo"));
		mIDReadResult.setAuthority(rr.getStringExtra("authority"));
		mIDReadResult.setPeriod(rr.getStringExtra("period"));
		mIDReadResult.setDn(rr.getStringExtra("dn"));
		// The avatar is keyed by the card number's value, not by a fixed name.
		mIDReadResult.setAvatar((Bitmap) rr.getParcelableExtra(rr.getStringExtra("cardNo")));	
		// The files at these fixed paths are deleted once read, so a later result gets null images
		// unless the app writes them again.
		mIDReadResult.setOnImage(getOnAndOffImage("/tmp/on.jpg"));
		mIDReadResult.setOffImage(getOnAndOffImage("/tmp/off.jpg"));
	}
	
	/**
	 * 获取正／反面图像，读取后删除文件
	 * 
	 * @param path 图像路径
	 * @return bitmap 返回值 
	 */
	private Bitmap getOnAndOffImage(String path)
	{
		File imageFile = new File(path);
		if (imageFile.exists()) 
		{
			Bitmap imageBitmap = BitmapFactory.decodeFile(path);
			imageFile.delete();
			return imageBitmap;
		}
		return null;

	}
	
	private void startIDReaderActivity() 
	{
		// Only the "com.pax.idreader" package is checked, even when setIDReaderType chose another
		// action.
		if (checkIDReaderExit()) 
		{
			Intent in = new Intent();
			in.setAction(getAction());
			// NEW_TASK is needed because mContext may not be an Activity.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			try 
			{			
				mContext.startActivity(in);
			}
			catch (ActivityNotFoundException e) 
			{
				// The receiver is removed and completion is reported, so the listener does not
				// wait for a result that will never come.
				Log.e(TAG, "Activity Not Found!");
				unRegisterIDReaderReciver();
				if(mIDReaderListener != null)
					mIDReaderListener.IDReaderOnComplete();
			}
			
			// Reset after every attempt, so the next start uses the default action unless
			// setIDReaderType is called again.
			mAction = null;

		} 
		else 
		{
			// With no reader package installed, a short toast is shown and completion is reported
			// at once.
			Toast.makeText(mContext, "\u8eab\u4efd\u8bc1\u5e94\u7528\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
			unRegisterIDReaderReciver();
			if(mIDReaderListener != null)
				mIDReaderListener.IDReaderOnComplete();
		}
	}
	
	private boolean checkIDReaderExit() 
	{
		String IDreaderPackageName = "com.pax.idreader";

		PackageManager packageManager = mContext.getPackageManager();

		List<PackageInfo> pakageinfos = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pakageinfos.size(); i++) 
		{
			PackageInfo packageInfo = pakageinfos.get(i);
			// Names are compared without case, in a linear scan of all installed packages.
			if (packageInfo.packageName.equalsIgnoreCase(IDreaderPackageName))
			{
				return true;
			}
		}
		
		return false;
	}
	
	private void registerIDReaderReceiver(BroadcastReceiver broadcastReceiver)
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IDREADER_RECEIVE_ACTION);
		mContext.registerReceiver(broadcastReceiver, intentFilter); 
	}
	
	private void unRegisterIDReaderReciver()
	{
		// Safe to call when nothing is registered. An unregister error is only printed, and the
		// field is cleared either way.
		if(mContext != null && idReaderReciver != null)
		{
			try 
			{
				mContext.unregisterReceiver(idReaderReciver);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			idReaderReciver = null;
		}
	}
	
	class IDReaderReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent == null)
				return;
			
			// Whether the "action" extra is present decides between a control message and a card
			// result.
			String action = intent.getStringExtra("action");
			if (action != null) 
			{
				// "resume", "cancel" and unknown actions do nothing.
				if (action.equals("destroy")) 
				{
					unRegisterIDReaderReciver();
					isReadComplete = true;
					mIDReaderListener.IDReaderOnComplete();
				} 
				else if (action.equals("resume")) 
				{
					
				} 
				else if (action.equals("cancel")) 
				{
					
				}

			} 
			else 
			{
				// mIDReaderListener is non-null here because getInstance rejects a null listener.
				setIDReadResult(intent);
				mIDReaderListener.IDReaderOnRead(mIDReadResult);
			}
		}
		
	}
}
