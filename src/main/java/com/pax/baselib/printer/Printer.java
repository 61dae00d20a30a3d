package com.pax.baselib.printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pax.api.PrintException;
import com.pax.api.PrintManager;

/**
 * Renders an inflated layout to a bitmap and prints it. The layout state is kept per thread in
 * PrinterThreadData, while the Printer instance is shared.
 */
public class Printer {
    private static final byte PRINT_RET_OK = 0;
    private static Printer printerManager = null;


    /**
     * Get the instance of printManager
     * @param activity
     * @return
     */
    public static synchronized Printer getInstance(Activity activity){
        // Every call rebinds the activity for the calling thread, even after the singleton exists.
        // A thread must call this method before loadXml.
        PrinterThreadData data = PrinterThreadData.getPrinterThreadData();
        data.setActivity(activity);

        if(printerManager == null){
            printerManager = new Printer(activity);
        }
        return printerManager;
    }

    /**
     * The activity argument is not stored here. It is kept only in the thread-local data.
     */
    private Printer(Activity activity){
    }




    /**
     * inflate the given layout as the current printer's root view
     */
    public void loadXml(int resource){
        // The inflater and root view are cleared before the new layout is inflated, so this thread
        // only ever refers to the new layout.
        PrinterThreadData data = PrinterThreadData.getPrinterThreadData();
        data.setLayoutInflater(null);
        data.setRootView(null);
        data.setLayoutInflater(data.getActivity().getLayoutInflater());

        // 加载布局文件
        View rootView = data.getLayoutInflater().inflate(resource, null); // 加载布局
        // Passing a null parent to inflate returns an unattached root view. setElement and
        // startPrint read this view.
        data.setRootView(rootView);

    }

    /**
     * set TextView and ImageView's Content
     * @param id
     * @param value
     */
    public void setElement(int id,int value){
        // The id must exist in the current root view, because getClass() is called on the lookup
        // result.
        PrinterThreadData data = PrinterThreadData.getPrinterThreadData();
        View iv;
        iv = data.getRootView().findViewById(id);

        // The class must match exactly. Subclasses of TextView or ImageView are left unchanged.
        if (iv.getClass().equals(TextView.class)) {
            TextView tv = (TextView)iv;
            tv.setText(value);
        } else if(iv.getClass().equals(ImageView.class)) {

            ImageView ivImg = (ImageView)iv;
            ivImg.setImageResource(value);
        }
    }

    public void setElement(int id,String value){
        PrinterThreadData data = PrinterThreadData.getPrinterThreadData();
        View iv;
        iv = data.getRootView().findViewById(id);

        if (iv.getClass().equals(TextView.class)) {
            TextView tv = (TextView)iv;
            tv.setText(value);
        } else if(iv.getClass().equals(ImageView.class)) {

            ImageView ivImg = (ImageView)iv;
            // look up the drawable by its resource name
            int res = data.getActivity().getResources().getIdentifier(value, "drawable",  data.getActivity().getPackageName());
            // getIdentifier returns 0 when no drawable of that name exists in the activity's
            // package.
            ivImg.setImageResource(res);
        }
    }



    /**
     * add View to the LinearLayout with the given id in the current root view
     * @param id
     * @param viewc
     */
    public void setElement(int id, View viewc){
        // A null view is ignored without error.
        if(viewc == null){
            return;
        }
        PrinterThreadData data = PrinterThreadData.getPrinterThreadData();
        View view = data.getRootView().findViewById(id);

        // The view is added only when the target is exactly a LinearLayout. Any other id, or an id
        // that is not found, does nothing.
        if(view != null && view.getClass().equals(LinearLayout.class)){
            LinearLayout viewg = (LinearLayout)view;
            viewg.addView(viewc);
        }
    }

    /** set the visiblility of current element.
     *   visibility: View.VISIBLE, View.INVISIBLE or View.GONE
     */

    public void setElementVisibility(int id,int visibility) {
        PrinterThreadData data = PrinterThreadData.getPrinterThreadData();
        View view = data.getRootView().findViewById(id);
        // An id that is not found is ignored.
        if(view != null){
            view.setVisibility(visibility);
        }
    }

    /**
     * This method is used to start printing,it should carry out in a synchronized way.
     *
     * @return the final printer status, or the exception code on failure
     */
    public synchronized byte startPrint() {
    	// Synchronized on the shared Printer, so only one thread at a time drives the device. Each
    	// thread still prints its own root view.
    	byte status = PRINT_RET_OK;
    	
        PrinterThreadData data = PrinterThreadData.getPrinterThreadData();
        try {
        	// convert view to bitmap
        	Bitmap bitmap = convertViewToBitmap(data.getRootView());
        	
            // The print sequence is init, gray level 100, bitmap, and then start.
            PrintManager.getInstance().prnInit();
            PrintManager.getInstance().prnSetGray(100);

            PrintManager.getInstance().prnBitmap(bitmap);
            PrintManager.getInstance().prnStart();
            // 1 means the printer is still busy
            while ((status = PrintManager.getInstance().prnStatus()) == 1) {
                // While the status is 1 (busy), it is polled every 200 ms. The first status other
                // than 1 is returned, for example 2 for out of paper.
                SystemClock.sleep(200);
            }
        } catch (PrintException e) {
        	// Only a PrintException is turned into a status code. Other exceptions, such as those
        	// from rendering the view, propagate to the caller.
        	status = e.exceptionCode;
            e.printStackTrace();
        }
        return status;
    }
    

    /**
     * Measure, layout,buildDrawingCache
     *
     * @param view
     */
    private static Bitmap convertViewToBitmap(View view){
    	// With UNSPECIFIED and size 0, the view measures to its own preferred size, with no parent
    	// limit.
    	int width = View.MeasureSpec.makeMeasureSpec(0,
    			View.MeasureSpec.UNSPECIFIED);
    	int height = View.MeasureSpec.makeMeasureSpec(0,
    			View.MeasureSpec.UNSPECIFIED);
    	view.measure(width,height);
    	// The view is laid out at the origin using its measured size, so the drawing cache covers
    	// exactly the content.
    	view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    	view.buildDrawingCache();
    	Bitmap bitmap = view.getDrawingCache();
    	return bitmap;
    }

}
