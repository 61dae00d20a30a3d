/*
 * Controls the default Bluetooth adapter as a channel. enable turns the adapter on only when it is
 * off, disable always asks it to turn off, and isEnabled reports whether the adapter is on.
 * getInstance creates one shared object on the first call and keeps that first Context, which is
 * used only to build ChannelException messages.
 */
package com.pax.baselib.comm;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.pax.commonlib.log.AppDebug;

/**
 * The type Channel bluetooth.
 */
public class ChannelBluetooth extends Channel {
    private static final String TAG = "ChannelBluetooth";

    private static ChannelBluetooth instance;
    private Context context;

    /**
     * The constructor
     */
    private ChannelBluetooth(Context context) {
        super();
        this.context = context;
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static ChannelBluetooth getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelBluetooth(context);
        }

        return instance;
    }

    public void enable() throws ChannelException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a default adapter, enable and disable throw, while isEnabled returns false.
        if (bluetoothAdapter == null) {
            AppDebug.w(TAG, "No bluetooth adapter found");
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_ENABLE);
        }

        // Starts true so that an adapter already on passes without another enable request;
        // BluetoothAdapter.enable returning false means the request was refused.
        boolean changeStatus = true;
        if (!bluetoothAdapter.isEnabled()) {
            changeStatus = bluetoothAdapter.enable();
        }

        if (!changeStatus) {
            AppDebug.w(TAG, "Bluetooth adapter enable failed");
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_ENABLE);
        }
    }

    public void disable() throws ChannelException {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            AppDebug.w(TAG, "No bluetooth adapter found");
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_DISABLE);
        }
        // Unlike enable, this requests disable even when the adapter is already off, and throws
        // whenever that request returns false.
        boolean changeStatus = bluetoothAdapter.disable();
        if (!changeStatus) {
            AppDebug.w(TAG, "Bluetooth adapter disable failed");
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_DISABLE);
        }
    }

    public boolean isEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        boolean enabled = bluetoothAdapter.isEnabled();

        return enabled;
    }

}
