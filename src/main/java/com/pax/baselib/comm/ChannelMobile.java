/*
 * Turns mobile data on or off and, when an APN has been set, switches to it during enable. Mobile
 * data is toggled by calling ConnectivityManager's setMobileDataEnabled through reflection, and
 * the APN change is handed to ChangeApn. CommManager.selectRoute sets the APN from the GPRS
 * settings before this channel is enabled. The single shared instance keeps its APN between calls,
 * and isEnabled reports only whether the mobile network is CONNECTED.
 */
package com.pax.baselib.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pax.commonlib.log.AppDebug;

import java.lang.reflect.Method;

/**
 * The type Channel mobile.
 */
public class ChannelMobile extends Channel {
    private static final String TAG = "ChannelMobile";

    private static ChannelMobile instance;
    private Context context;
    private String apn;

    /**
     * Instantiates a new Channel mobile.
     *
     * @param context the context
     */
    private ChannelMobile(Context context) {
        super();
        this.context = context;
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static ChannelMobile getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelMobile(context);
        }

        return instance;
    }

    /**
     * Sets apn.
     *
     * @param apn the apn
     */
    public void setApn(String apn) {
        this.apn = apn;
    }

    private void setMobileDataEnabled(ConnectivityManager cm, boolean flag) {
        Method setMobileDataEnabledMethod;
        try {
            // Any failure to find or invoke the method is only logged, so enable and disable never
            // report a failed data toggle.
            setMobileDataEnabledMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabledMethod.invoke(cm, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enable() throws ChannelException {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        setMobileDataEnabled(cm, true);
        // A null APN skips the switch and leaves the current APN in place.
        if (apn != null) {
            ChangeApn apn = new ChangeApn(context);
            //0->the apn is already the current one
            //1->OK, switched to the apn set by caller
            //<0->FAIL
            int ret = apn.changeApn(this.apn);
            // The results -1, -2 and -3 from changeApn all map to the single CHANNEL_ERR_ENABLE
            // code.
            if (ret < 0) {
                throw new ChannelException(context, ChannelException.CHANNEL_ERR_ENABLE);
            }
        }
    }

    public void disable() throws ChannelException {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        setMobileDataEnabled(cm, false);
    }

    private boolean checkMobileNetworkStatus(Context context) {
        ConnectivityManager conMan =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info == null) {
            return false;
        }
        NetworkInfo.State mobile = info.getState();
        AppDebug.d(TAG, "mobile status = " + mobile.toString());

        // Any state other than CONNECTED, such as CONNECTING, counts as not ready.
        if (!mobile.toString().equals("CONNECTED")) {
            return false;
        }
        return true;
    }

    public boolean isEnabled() {
        return checkMobileNetworkStatus(context);
    }

}
