/*
 * Picks the channel named by the configured comm type and drives it. enableChannel first turns off
 * the competing network channels, then enables the chosen one. waitChannelReady polls the channel
 * until it reports ready, and the create methods build connection objects from CommParam settings.
 * Every call reads CommParam afresh, so changing the comm type changes which singleton later calls
 * act on. ChannelException builds its message through currentChannelToString, so every thrown
 * error is labelled with the configured channel.
 */
package com.pax.baselib.comm;

import android.content.Context;
import android.os.SystemClock;

import com.pax.commonlib.comm.CommBluetooth;
import com.pax.commonlib.comm.CommHttp;
import com.pax.commonlib.comm.CommTcp;
import com.pax.commonlib.log.AppDebug;

public class CommManager {
    private static final String TAG = "CommManager";

    public static Channel currentChannel(Context context) {
        CommParam param = CommParam.getInstance();
        String commType = param.getCommType();
        Channel channel;

        // Exactly four comm type strings are recognised (the Ethernet label, "GPRS", "MODEM" and
        // "WIFI"), using exact, case-sensitive matching.
        if (commType.equals("以太网")) {
            channel = ChannelEthernet.getInstance(context);
        } else if (commType.equals("GPRS")) {
            channel = ChannelMobile.getInstance(context);
        } else if (commType.equals("MODEM")) {
            channel = ChannelModem.getInstance(context);
        } else if (commType.equals("WIFI")) {
            channel = ChannelWifi.getInstance(context);
        } else {
            AppDebug.w(TAG, "Unsupported comm type: " + commType);
            // Callers turn a null result into a ChannelException whose code depends on the
            // operation.
            return null;
        }

        return channel;
    }

    public static String currentChannelToString(Context context) {
        Channel channel = CommManager.currentChannel(context);
        // Default label, returned when no channel matches the configured comm type.
        String ret = "未知通讯方式";

        if (channel instanceof ChannelBluetooth) {
            ret = "蓝牙";
        } else if (channel instanceof ChannelEthernet) {
            ret = "以太网";
        } else if (channel instanceof ChannelMobile) {
            ret = "移动网络";
        } else if (channel instanceof ChannelModem) {
            ret = "MODEM";
        } else if (channel instanceof ChannelWifi) {
            ret = "WIFI";
        } else if (channel instanceof ChannelUart) {
            ret = "UART";
        }

        return ret;
    }

    /**
     * Disables the other network channels so traffic goes over the chosen one. For the mobile
     * channel it also stores the configured GPRS APN before enable runs. Any other channel type
     * selects nothing.
     */
    private static void selectRoute(Context context, Channel channel) {
        try {
            if (channel instanceof ChannelEthernet) {
                ChannelMobile.getInstance(context).disable();
                ChannelWifi.getInstance(context).disable();
            } else if (channel instanceof ChannelMobile) {
                ChannelMobile.getInstance(context).setApn(CommParam.getInstance().getGprsApn());
                ChannelEthernet.getInstance(context).disable();
                ChannelWifi.getInstance(context).disable();
            } else if (channel instanceof ChannelWifi) {
                ChannelEthernet.getInstance(context).disable();
                ChannelMobile.getInstance(context).disable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enable channel
     *
     * @param context  the context
     * @throws ChannelException the channel exception
     */
    public static void enableChannel(Context context) throws ChannelException {
        Channel channel = currentChannel(context);
        if (channel == null) {
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_ENABLE);
        }
        // Route selection must come before enable, since it supplies the APN the mobile channel
        // switches to.
        CommManager.selectRoute(context, channel);
        channel.enable();
    }

    /**
     * disable channel
     *
     * @param context  the context
     * @throws ChannelException the channel exception
     */
    public static void disableChannel(Context context) throws ChannelException {
        Channel channel = currentChannel(context);
        if (channel == null) {
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_DISABLE);
        }

        // Only the configured channel is disabled; the other channels are left as they are.
        channel.disable();
    }

    public static void waitChannelReady(Context context, int timeoutMs)
            throws ChannelException {
        Channel channel = currentChannel(context);
        if (channel == null) {
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_INVALID);
        }

        long startTime = System.currentTimeMillis();
        long endTime = startTime + timeoutMs;

        // Polls every 500 ms until the deadline, e.g. a timeoutMs of 2000 allows about four
        // checks. A timeoutMs of 0 or less throws CHANNEL_ERR_NOT_READY without checking once.
        while (System.currentTimeMillis() < endTime) {
            if (channel.isEnabled()) {
                return;
            }
            SystemClock.sleep(500);
        }

        throw new ChannelException(context, ChannelException.CHANNEL_ERR_NOT_READY);
    }

    public static CommTcp createTcpComm(Context context) {
        CommParam param = CommParam.getInstance();
        String host;
        int port;

        String commType = param.getCommType();
        // Ethernet and Wi-Fi share the LAN host settings, while GPRS has its own host and port.
        if (commType.equals("以太网") || commType.equals("WIFI")) {
            host = param.getLanHostIp();
            // Integer.valueOf throws NumberFormatException if the stored port is not a number.
            port = Integer.valueOf(param.getLanHostPort());
        } else if (commType.equals("GPRS")) {
            host = param.getGprsHostIp();
            port = Integer.valueOf(param.getGprsHostPort());
        } else {
            AppDebug.w(TAG, "Unsupported commType for TCP: " + commType);

            return null;
        }

        // The comm timeout setting is in seconds, e.g. "30" gives 30000 ms, which is passed as
        // both timeout arguments of CommTcp.
        int timeout = Integer.valueOf(param.getCommTimeOut()) * 1000;
        CommTcp tcp = new CommTcp(host, port, timeout, timeout);

        return tcp;
    }

    public static CommHttp createHttpComm(Context context) {
        // Each create call builds a new object; no connection is cached or reused here.
        CommHttp http = new CommHttp(context);

        return http;
    }

    public static CommModem getModemComm(Context context) {
        CommModem modem = CommModem.getInstance(context);

        return modem;
    }

    public static CommBluetooth createBluetoothComm(Context context, String bluetoothIdentifier) {
        CommBluetooth bt = new CommBluetooth(context, bluetoothIdentifier);

        return bt;
    }

}
