/*
 * Drives an external ID-card reader app and relays its results to a caller's listener. A shared
 * instance holds the caller's context and listener, and the chosen reader type picks which service
 * or activity action to use. startIDReaderService registers a broadcast receiver, launches a
 * no-display activity and, except for the eidlink type, starts the reader service. Results arrive
 * as broadcasts: the receiver builds an IDReadResult or reports an error code, and a "destroy"
 * broadcast or a failed launch unregisters the receiver and sets isReadComplete.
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

import java.io.File;
import java.util.List;

import pax.util.PaxUtil;

public class IDreaderManagerEx {

	private static final String TAG = "IDreaderManagerEx";

	private Context mContext;
	
	private static final String CARDREADER_RECEIVE_ACTION = "com.pax.idreader.receiver.service"; 
	
	private static final String CARDREADER_STOP_ACTION = "com.pax.idreader.receiver.stop"; 

	private IDReaderListenerEx mIDReaderListener;
	
	private BroadcastReceiver cardReaderReciver = null;
	
	private IDReadResult mIDReadResult = null;
	
	private static IDreaderManagerEx instance = null;
	
	private static final String EIDLINK_ACTIVITY = "com.pax.idreader.eidlink.nodisplayactivity";
	
	private String mAction = null;
	
	private String mActivityAction = null;
	
	/**
	 * 识读设备是否已读完成
	 */
	public boolean isReadComplete = false;

	private IDreaderManagerEx() {}
	
	/**
	 * Returns null if either argument is null; otherwise it reuses the one shared instance,
	 * replacing its listener and context and clearing isReadComplete, so each call overrides the
	 * previous caller's listener.
	 */
	public static IDreaderManagerEx getInstance(Context context, IDReaderListenerEx IDReaderListener) 
	{
		if(context == null || IDReaderListener == null)
		{
			return null;
		}
		
		if(instance == null)
		{
			instance = new IDreaderManagerEx();
		}
		
		instance.isReadComplete = false;
		instance.mIDReaderListener = IDReaderListener;
		instance.mContext = context;
		
		return instance;
	}
	
	/**
	 * 选择识读服务类型（0～3），并检查对应的服务（类型2为Activity）是否存在
	 */
	public boolean setIDReaderType(int type) 
	{
		// An out-of-range type returns false and leaves the previously chosen actions untouched.
		if (type < 0 || type > 3) 
			return false;
		
		mActivityAction = null;
		if(type == 0)
			mAction = "com.pax.idreader.idreaderservice";
		else if(type == 1)
			mAction = "com.pax.idreader.idreaderservice.hw";
		else if(type == 2)
		{
			mAction = "com.pax.idreader.eidlink";
			mActivityAction = EIDLINK_ACTIVITY;
			// Type 2 is checked as an activity first; if that check fails it falls through to the
			// service check below with the same action.
			if(PaxUtil.checkActivity(mContext, mAction))
				return true;
		}
			
		else if(type == 3)
			mAction = "com.pax.idreader.idreaderservice.hs";
		
		if(PaxUtil.checkService(mContext, mAction))
			return true;
		
		return false;
	}
	
	
	private String getAction()
	{
		// Falls back to the type-0 service action when no type was set, or after startIDService
		// has cleared mAction.
		return TextUtils.isEmpty(mAction)? "com.pax.idreader.idreaderservice" : mAction;
	}

	private String getActivityAction()
	{
		return TextUtils.isEmpty(mActivityAction)? "com.pax.idreader.nodisplayactivity" : mActivityAction;
	}
	
	public void startIDReaderService()
	{	
		if (cardReaderReciver == null) 
		{
			cardReaderReciver = new CardReaderReciver();
		}

		// Registration comes before the launch so broadcasts sent once the reader starts can reach
		// this receiver.
		registerCardReaderReceiver(cardReaderReciver);
		
		startNoDisplayActivity();
		// For type 2 the activity alone does the reading, so no service is started, and the
		// eidlink action is cleared so the next start uses the default activity.
		if(EIDLINK_ACTIVITY.equals(mActivityAction))
		{
			mActivityAction = null;
		}
		else if (cardReaderReciver != null)
		{
			startIDService();
		}
		
	}
	
	public void stopIDReaderService()
	{
		Intent intent = new Intent(CARDREADER_STOP_ACTION);
		// Only asks the reader to stop; the receiver stays registered until a "destroy" broadcast
		// arrives.
		mContext.sendBroadcast(intent);
	}
	
	private void startNoDisplayActivity()
	{
		if (checkIDReaderExit())
		{
			Intent in = new Intent();
			in.setAction(getActivityAction());
			// NEW_TASK is required by Android when mContext is not an Activity.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			try 
			{			
				mContext.startActivity(in);	
			}
			catch (ActivityNotFoundException e) 
			{
				Log.e(TAG, "Activity Not Found!");
				// On failure the listener gets -1, the receiver is dropped and the read is marked
				// complete, so no further callbacks arrive.
				mIDReaderListener.onReadCardErr(-1);
				unRegisterCardReaderReciver();
				isReadComplete = true;	
			}
		}
		else
		{
			Log.e(TAG, "IDReader app not installed!");
			mIDReaderListener.onReadCardErr(-1);
			unRegisterCardReaderReciver();
			isReadComplete = true;
		}
	}
	
	private void startIDService()
	{
		if (checkIDReaderExit())
		{
			Intent intent = new Intent();
			intent.setAction(getAction());
			intent.setPackage("com.pax.idreader");
			mContext.startService(intent);
			// Cleared after each start so the next start reverts to the default service unless
			// setIDReaderType is called again.
			mAction = null;
		}
	}
	
	
	
	/**
	 * 设置身份证读取结果
	 * 
	 * @param rr 识读服务返回的Intent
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
		// The avatar Parcelable is stored under an extra whose key is the card number string.
		mIDReadResult.setAvatar((Bitmap) rr.getParcelableExtra(rr.getStringExtra("cardNo")));	
		// The front and back images come from fixed file paths; a missing file yields null.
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
			// The file is deleted after decoding so a later read cannot pick up a stale image.
			imageFile.delete();
			return imageBitmap;
		}
		return null;

	}

	private boolean checkIDReaderExit() 
	{
		String IDreaderPackageName = "com.pax.idreader";

		PackageManager packageManager = mContext.getPackageManager();

		// Scans every installed package and matches the package name case-insensitively.
		List<PackageInfo> pakageinfos = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pakageinfos.size(); i++) 
		{
			PackageInfo packageInfo = pakageinfos.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(IDreaderPackageName))
			{
				return true;
			}
		}
		
		return false;
	}

	private void registerCardReaderReceiver(BroadcastReceiver broadcastReceiver)
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CARDREADER_RECEIVE_ACTION);
		mContext.registerReceiver(broadcastReceiver, intentFilter); 
	}
	
	private void unRegisterCardReaderReciver()
	{
		if(mContext != null && cardReaderReciver != null)
		{
			try 
			{
				mContext.unregisterReceiver(cardReaderReciver);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			// Nulled even if unregistering threw, so the next startIDReaderService creates a fresh
			// receiver.
			cardReaderReciver = null;
		}
	}
	
	class CardReaderReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent == null)
				return;

			// A broadcast carries either an "action" extra for lifecycle events, where anything
			// but "destroy" is ignored, or an errMsg code, where a missing errMsg defaults to 0
			// and counts as success.
			String action = intent.getStringExtra("action");
			int errMsg = intent.getIntExtra("errMsg", 0);
			if (action != null) 
			{
				if (action.equals("destroy")) 
				{
					unRegisterCardReaderReciver();
					isReadComplete = true;	
				}			
				
			} 
			else 
			{
				if(errMsg != 0)
				{
					mIDReaderListener.onReadCardErr(errMsg);
				}
				else
				{
					setIDReadResult(intent);
					mIDReaderListener.onReadCardSucc(mIDReadResult);
				}

			}
		}	
	}
}
