/*
 * Switches Wi-Fi on or off through WifiManager and reports readiness from ConnectivityManager.
 * enable and disable share one helper that throws the matching error code when the request is
 * refused. isEnabled is true only once the Wi-Fi network is CONNECTED, not merely when the radio
 * is on. One shared instance keeps the first Context it was given.
 */
package com.pax.baselib.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pax.commonlib.log.AppDebug;

/**
 * The type Channel wifi.
 */
public class ChannelWifi extends Channel {
    private static final String TAG = "ChannelWifi";

    private static ChannelWifi instance;
    private Context context;

    private ChannelWifi(Context context) {
        super();
        this.context = context;
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static ChannelWifi getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelWifi(context);
        }

        return instance;
    }

    private void setWifiEnabled(Context context, boolean flag) throws ChannelException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A false return means the request was not accepted; flag picks CHANNEL_ERR_ENABLE or
        // CHANNEL_ERR_DISABLE for the exception.
        boolean changeStatus = wifiManager.setWifiEnabled(flag);

        if (!changeStatus) {
            throw new ChannelException(context, flag ? ChannelException.CHANNEL_ERR_ENABLE : ChannelException.CHANNEL_ERR_DISABLE);
        }

    }

    public void enable() throws ChannelException {
        setWifiEnabled(context, true);
    }

    public void disable() throws ChannelException {
        setWifiEnabled(context, false);
    }

    private boolean checkWifiStatus(Context context) {
        ConnectivityManager conMan =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            return false;
        }
        NetworkInfo.State wifi = info.getState();
        AppDebug.d(TAG, "wifi status = " + wifi.toString());
        // CONNECTING and any other state count as not ready, so waitChannelReady keeps polling.
        if (!wifi.toString().equals("CONNECTED")) {
            return false;
        }
        return true;
    }

    public boolean isEnabled() {
        return checkWifiStatus(context);
    }

}
