/*
 * Keeps per-thread printing state: an activity, a layout inflater and a root view.
 * getPrinterThreadData gives each thread its own lazily created instance, so values set on one
 * thread are not seen by others, and each getter returns null until its setter runs on that same
 * thread.
 */
package com.pax.baselib.printer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

public class PrinterThreadData {

    private static ThreadLocal<PrinterThreadData> sThreadLocal = new ThreadLocal<PrinterThreadData>();

    private PrinterThreadData() {

    }

    public static PrinterThreadData getPrinterThreadData() {
        PrinterThreadData data = sThreadLocal.get();
        // The first call on a thread creates and binds the instance; later calls on that thread
        // return the same one.
        if (data == null) {
            data = new PrinterThreadData();
            sThreadLocal.set(data); // 将新创建的对象和线程绑定
        }
        return data;
    }


    private Activity activity = null;
    private LayoutInflater layoutInflater = null;
    private View rootView = null;

    public void setActivity(Activity activity) {
    	this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }


    public void setLayoutInflater(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }


}
