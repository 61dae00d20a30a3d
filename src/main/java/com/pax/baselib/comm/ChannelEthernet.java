/*
 * Brings up the Ethernet port through EthernetManager using the LAN settings in CommParam. enable
 * applies DHCP when the LAN DHCP setting is "Y"; otherwise it applies the static address, mask,
 * gateway and first DNS. It then opens the port and checks the link bit. isEnabled asks
 * ConnectivityManager for a CONNECTED Ethernet network and, under DHCP, also checks
 * EthernetManager's connect state. The single shared instance keeps the first Context it was
 * given.
 */
package com.pax.baselib.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pax.api.EthernetManager;
import com.pax.api.model.ETHERNET_PARA;
import com.pax.commonlib.log.AppDebug;

/**
 * The type Channel ethernet.
 */
public class ChannelEthernet extends Channel {
    private static final String TAG = "ChannelEthernet";

    private static ChannelEthernet instance;
    private Context context;

	/**
     * The constructor
	 */
    private ChannelEthernet(Context context) {
        super();
        this.context = context;
    }

	/**
	 * Gets instance.
	 *
	 * @param context the context
	 * @return the instance
	 */
	public static ChannelEthernet getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelEthernet(context);
        }

        return instance;
    }

    private void checkEtherLink() throws ChannelException {
		EthernetManager inst = EthernetManager.getInstance(context);
		ETHERNET_PARA para = inst.ethGet();
		AppDebug.d(TAG, "eth state is " + para.state);

		// 是否打开
		if ((para.state & 0x01) == 0) {
			// Only bit 0 of state is tested, e.g. state 3 passes while state 2 throws
			// CHANNEL_ERR_ETH_LINK.
			throw new ChannelException(context, ChannelException.CHANNEL_ERR_ETH_LINK);
		}
	}

	public void enable() throws ChannelException {
        try {
            CommParam param = CommParam.getInstance();
			// Any value other than exactly "Y" selects static addressing.
			boolean isDhcp = param.getLanDhcp().equals("Y");
			if (!isDhcp) {
				ETHERNET_PARA para = new ETHERNET_PARA();
				para.host_ip = param.getLanLocalIp();
				para.host_mask = param.getLanSubNetMask();
				para.gw_ip = param.getLanGateWay();
				para.dns_ip1 = param.getLanDNS1();
				EthernetManager.getInstance(context).ethSet(para);
			} else {
				EthernetManager.getInstance(context).openDhcp();
			}

			EthernetManager.getInstance(context).ethOpen();

		} catch (Exception e) {
			e.printStackTrace();
			throw new ChannelException(context, ChannelException.CHANNEL_ERR_ENABLE);
		}

		// 检查以太网链接，未连接上则抛出异常
		checkEtherLink();
	}

    public void disable() throws ChannelException {
        // A port that is not connected cannot be disabled; this is reported as CHANNEL_ERR_DISABLE
        // rather than ignored.
        if (!isEnabled()) {
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_DISABLE);
        }

        try {
			EthernetManager.getInstance(context).ethClose();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ChannelException(context, ChannelException.CHANNEL_ERR_DISABLE);
        }
    }

    private boolean checkEtherStatus(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (info == null) {
            return false;
        }
        NetworkInfo.State ether = info.getState();

        AppDebug.d(TAG, "ether status = " + ether.toString());
        // States are compared by name: UNKNOWN is treated as no Ethernet support, and anything
        // other than CONNECTED as not ready.
        if (ether.toString().equals("UNKNOWN")) {
            AppDebug.w(TAG, "maybe not support ether");
            return false;
        }

        if (!ether.toString().equals("CONNECTED")) {
            return false;
        }


		CommParam param = CommParam.getInstance();
		boolean isDhcp = param.getLanDhcp().equals("Y");
		if (isDhcp) {
			int ret = EthernetManager.getInstance(context).getEthernetConnectState();
			if (ret == 2) {   // DHCP 模式下连接状态为2时视为就绪
				return true;
			}

			return false;
		} else {
			// With static addressing the CONNECTED state alone counts as ready.
			return true;
		}
	}

    public boolean isEnabled()  {
        return checkEtherStatus(context);
    }
}
