/*
 * Exercises CommManager's channel control and link factories under Robolectric. It covers choosing
 * or adding a GPRS APN, applying static LAN settings, switching WiFi on and off, naming the
 * channel in failures, and TCP, HTTP and Bluetooth links to local test hosts. Channel state comes
 * from the shadow ConnectivityManager, so each test sets what Android reports before calling
 * enableChannel or waitChannelReady. All settings the manager reads live in the shared CommParam
 * singleton, so each test sets the comm type and host fields first.
 */
package com.pax.baselib.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.pax.commonlib.comm.CommBluetooth;
import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.comm.CommHttp;
import com.pax.commonlib.comm.CommTcp;
import com.pax.commonlib.comm.IComm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.util.UUID;

import terminal.Baselib;
import terminal.Carriers;
import terminal.Core;
import terminal.Network;

@RunWith(RobolectricTestRunner.class)
public class CommManagerTest {
    /**
     * The CommParam singleton holds settings across calls, so whatever a test sets is what the
     * manager and the links it creates read.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final CommParam param = CommParam.getInstance();

    @Before
    public void setUp() {
        // The timeout is given in seconds as text; the links created later turn it into a 5000 ms
        // transfer timeout, as the TCP test checks.
        param.setCommTimeOut("5");
        // With DHCP off, the LAN channel takes the local IP, mask, gateway and DNS the test sets.
        param.setLanDhcp(CommParam.NO);
        // The LAN tests depend on the device info reporting Ethernet support.
        Core.deviceInfo.isEthernetSupport = 1;
    }

    /** What Android reports for a network type: connected or not. */
    private void network(int type, boolean connected) {
        // Replaces the shadow's NetworkInfo for the type, giving the state and the detailed state
        // the same connected or disconnected value.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
    }

    @Test
    public void gprsIsEnabledOnTheApnSetWhichIsAddedWhenMissing() throws Exception {
        // Registers the in-memory carriers table under the telephony authority, so APN rows can be
        // listed and inserted during the test.
        Robolectric.setupContentProvider(Carriers.class, "telephony");
        Carriers.add("CMNET", "cmnet", true);
        // Keeps the id the table assigns, so the preferred APN can be compared with it later.
        long iot = Carriers.add("IoT", "cmiot", false);
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The mobile network reports cmnet as its extra info, even after the preferred APN
        // changes.
        mobile.setExtraInfo("cmnet");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        param.setCommType(CommParam.COMMTYPE_GPRS);

        // cmiot matches an existing row, so enabling makes that row preferred instead of adding a
        // new one.
        param.setGprsApn("cmiot");
        CommManager.enableChannel(ctx);
        assertEquals(iot, Carriers.preferred);

        // No row exists for payapn, so the manager inserts a row named USERAPN and makes it
        // preferred. Its MCC and MNC come from SIM operator 46000, split as 460 and 00. It lands
        // as the third row, with id 3.
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        param.setGprsApn("payapn");
        CommManager.enableChannel(ctx);
        assertEquals(3, Carriers.preferred);
        assertEquals("USERAPN payapn 460 00", Carriers.rows.get(2).get("name") + " " + Carriers.rows.get(2).get("apn")
                + " " + Carriers.rows.get(2).get("mcc") + " " + Carriers.rows.get(2).get("mnc"));
        CommManager.waitChannelReady(ctx, 1000);

        // A row whose APN starts with cmiot is added, yet asking for cmiot still selects the exact
        // match iot.
        Carriers.add("IoT M2M", "cmiot.m2m", false);
        param.setGprsApn("cmiot");
        CommManager.enableChannel(ctx);
        assertEquals(iot, Carriers.preferred);
    }

    @Test
    public void ethernetIsEnabledWithTheLanSettingsAndWifiGoesOff() throws Exception {
        param.setCommType(CommParam.COMMTYPE_LAN);
        param.setLanLocalIp("127.0.0.5");
        param.setLanSubNetMask("255.0.0.0");
        param.setLanGateWay("127.0.0.1");
        param.setLanDNS1("127.0.0.53");
        // The cable is plugged in, Ethernet is not yet connected and WiFi is on, so enabling LAN
        // is expected to apply the static address and switch WiFi off.
        Network.cablePlugged = true;
        network(ConnectivityManager.TYPE_ETHERNET, false);
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        CommManager.enableChannel(ctx);
        // Ethernet is reported connected only after enableChannel, so waitChannelReady has a
        // connected channel to find.
        network(ConnectivityManager.TYPE_ETHERNET, true);
        CommManager.waitChannelReady(ctx, 1000);
        assertEquals("127.0.0.5", com.pax.api.EthernetManager.getInstance(ctx).ethGet().host_ip);
        assertFalse(wifi.isWifiEnabled());
        // currentChannelToString returns the channel's display name, the same name that prefixes
        // the channel error messages.
        assertEquals("以太网", CommManager.currentChannelToString(ctx));
    }

    @Test
    public void wifiIsSwitchedOnAndOff() throws Exception {
        param.setCommType(CommParam.COMMTYPE_WIFI);
        WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        CommManager.enableChannel(ctx);
        assertTrue(wifi.isWifiEnabled());
        network(ConnectivityManager.TYPE_WIFI, true);
        CommManager.waitChannelReady(ctx, 1000);
        CommManager.disableChannel(ctx);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void channelFailuresNameTheChannel() {
        param.setCommType(CommParam.COMMTYPE_LAN);
        network(ConnectivityManager.TYPE_ETHERNET, true);
        // Android reports Ethernet connected but the cable is unplugged, and enableChannel still
        // fails, so the cable state is checked on its own.
        Network.cablePlugged = false;
        ChannelException e = assertThrows(ChannelException.class, () -> CommManager.enableChannel(ctx));
        // Channel errors read as [channel name]:text(code).
        assertEquals("[以太网]:ethernet not linked(-0x10005)", e.getMessage());

        param.setCommType(CommParam.COMMTYPE_WIFI);
        network(ConnectivityManager.TYPE_WIFI, false);
        // WiFi stays disconnected, so a 100 ms wait ends in the not-ready error.
        e = assertThrows(ChannelException.class, () -> CommManager.waitChannelReady(ctx, 100));
        assertEquals("[WIFI]:channel not ready(-0x10002)", e.getMessage());

        // A comm type the manager does not know makes enableChannel fail and createTcpComm return
        // null.
        param.setCommType("X.25");
        e = assertThrows(ChannelException.class, () -> CommManager.enableChannel(ctx));
        assertEquals("[未知通讯方式]:channel enable failed(-0x10003)", e.getMessage());
        assertNull(CommManager.createTcpComm(ctx));
    }

    @Test
    public void tcpLinkSendsAndReceivesThroughTheHost() throws Exception {
        param.setCommType(CommParam.COMMTYPE_LAN);
        param.setLanHostIp("127.0.0.1");
        // Port of a local echo server; under LAN the TCP link reads the host IP and port from the
        // LAN settings.
        param.setLanHostPort(String.valueOf(Baselib.echoHost()));
        CommTcp tcp = CommManager.createTcpComm(ctx);
        assertEquals(5000, tcp.getTransTimeout());
        tcp.connect();
        assertEquals(IComm.ConnectStatus.CONNECTED, tcp.getConnectStatus());
        tcp.send("0200 PURCHASE 12.00".getBytes());
        // The echo host returns what was sent, and recv(4) takes just the first four bytes.
        assertArrayEquals("0200".getBytes(), tcp.recv(4));
        tcp.disconnect();
        assertEquals(IComm.ConnectStatus.DISCONNECTED, tcp.getConnectStatus());
    }

    @Test
    public void tcpFailsOnAClosedPortASilentHostAndACancel() throws Exception {
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connect is refused with ERR_CONNECT.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Under GPRS the link reads the GPRS host fields, not the LAN ones.
        param.setCommType(CommParam.COMMTYPE_GPRS);
        param.setGprsHostIp("127.0.0.1");
        param.setGprsHostPort(String.valueOf(closed));
        CommTcp tcp = CommManager.createTcpComm(ctx);
        assertEquals(CommException.ERR_CONNECT, assertThrows(CommException.class, tcp::connect).getErrCode());

        param.setGprsHostPort(String.valueOf(Baselib.echoHost()));
        CommTcp silent = CommManager.createTcpComm(ctx);
        silent.connect();
        // Nothing is sent to the echo host, so a receive with a 200 ms timeout gets no data and
        // fails with ERR_RECV.
        silent.setTransTimeout(200);
        assertEquals(CommException.ERR_RECV, assertThrows(CommException.class, () -> silent.recv(10)).getErrCode());
        // cancelRecv from another thread after 100 ms ends a receive that would otherwise wait
        // 5000 ms, so the error is ERR_RECV_CANCEL rather than ERR_RECV.
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            silent.cancelRecv();
        }).start();
        silent.setTransTimeout(5000);
        assertEquals(CommException.ERR_RECV_CANCEL, assertThrows(CommException.class, () -> silent.recv(10)).getErrCode());
        silent.disconnect();
    }

    @Test
    public void httpPostGetsTheHostsAnswer() throws Exception {
        // send posts the body and recv returns the answer, which the /echo path repeats back.
        CommHttp http = CommManager.createHttpComm(ctx);
        http.setUrl(Baselib.httpHost() + "/echo");
        http.connect();
        http.send("{\"amount\":1200}".getBytes());
        assertArrayEquals("{\"amount\":1200}".getBytes(), http.recv(100));

        http.setUrl(Baselib.httpHost() + "/missing");
        // A path the host does not serve makes send fail with ERR_SEND.
        assertEquals(CommException.ERR_SEND, assertThrows(CommException.class, () -> http.send("x".getBytes())).getErrCode());
    }

    @Test
    public void bluetoothLinkTalksToThePairedDevice() throws Exception {
        // BLUETOOTH_CONNECT is the runtime permission Android requires for connecting on recent
        // API levels.
        shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        CommBluetooth bt = CommManager.createBluetoothComm(ctx, "00:11:22:33:44:55");
        // The adapter is not enabled yet, so connecting fails with ERR_CONNECT.
        assertEquals(CommException.ERR_CONNECT, assertThrows(CommException.class, bt::connect).getErrCode());
        ChannelBluetooth.getInstance(ctx).enable();
        assertTrue(ChannelBluetooth.getInstance(ctx).isEnabled());
        bt.connect();
        // Opens a socket to the same device address; the test expects its shadow to carry the
        // link's traffic, so it acts as the far end.
        BluetoothSocket socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket far = Shadow.extract(socket);
        bt.send("PING".getBytes());
        byte[] got = new byte[4];
        // The bytes the link sent show up on the far end's output sink.
        assertEquals(4, far.getOutputStreamSink().read(got));
        assertArrayEquals("PING".getBytes(), got);
        far.getInputStreamFeeder().write("PONG".getBytes());
        // Bytes fed into the far end's input come back from recv, which returns the 4 available
        // although 10 were asked for.
        assertArrayEquals("PONG".getBytes(), bt.recv(10));
        bt.disconnect();
    }
}
