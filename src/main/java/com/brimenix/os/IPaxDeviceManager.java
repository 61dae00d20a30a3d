/*
 * Declares the remote interface of a device management service, with the Binder plumbing that
 * carries each call between processes. Callers get an instance from Stub.asInterface: inside the
 * service's process that is the Stub subclass itself, elsewhere a Proxy that packs arguments into
 * a Parcel and sends them under a numbered transaction code. Stub.onTransact decodes that Parcel
 * in the same order, runs the implementation and writes the result back. Both sides must agree on
 * the descriptor, on every code and on each argument's order and encoding. Default gives
 * do-nothing answers and can be installed once as the fallback for codes a service does not
 * handle.
 */
package com.brimenix.os;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pax.api.network.PaxDataPriorityCallback;

import java.util.List;
import java.util.Map;

/**
 * Client interface of the terminal OS service "DeviceManagerService" (AIDL generated style).
 */
public interface IPaxDeviceManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxDeviceManager
  {
    /**
     * The interface token. Each proxy request writes it first, and each onTransact case checks it
     * with enforceInterface. attachInterface also stores it for local lookup. Both processes need
     * the identical string; a peer that sends a different one has every call rejected with a
     * SecurityException before any argument is read.
     */
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxDeviceManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface on this binder returns it.
      // That is how asInterface can hand back the object itself to a caller in the same process
      // instead of wrapping it in a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxDeviceManager interface,
     * generating a proxy if needed.
     */
    public static IPaxDeviceManager asInterface(IBinder obj)
    {
      // A null binder, such as the result of a lookup that found no service, gives null rather
      // than a Proxy around nothing, so callers must check for null.
      if ((obj==null)) {
        return null;
      }
      // Non-null only when obj is a Stub living in this process and registered under this
      // descriptor. Calls then go straight to the Java object: no Parcel, no transaction and no
      // default-implementation fallback, and exceptions reach the caller unchanged.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test keeps out a local object registered under the same string with an
      // unrelated type; such a binder falls through and is wrapped in a Proxy like a remote one.
      if (((iin!=null)&&(iin instanceof IPaxDeviceManager))) {
        return ((IPaxDeviceManager)iin);
      }
      // Any other binder, normally one from another process, gets a new Proxy on each call. Two
      // proxies for the same binder are therefore different objects that send to the same service.
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      // The stub is itself the Binder, so this object is what gets sent when the service is passed
      // as a binder through another transaction.
      return this;
    }
    /**
     * Codes start at IBinder.FIRST_CALL_TRANSACTION, which is 1, and rise by one in declaration
     * order, so this one is 1 and isDualSim is 1 + 106 = 107. The proxy sends these numbers and
     * onTransact switches on them, so both sides must be built from the same list. Inserting or
     * removing an entry shifts every later code, and a peer using the old numbering would then
     * reach the wrong method.
     */
    static final int TRANSACTION_setBoardLayoutInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_setKeyboardType = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getKeyBoardLayoutInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_setLanguageType = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setCustomerSysLogEnable = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getCustomerSysLogStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setLogCatLevel = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getLogCatLevel = (IBinder.FIRST_CALL_TRANSACTION + 7);
    /**
     * readPrivateKey is code 1 + 8 = 9 and writePrivateKey is 10. Only the number chooses the
     * method; nothing else in the Parcel names it.
     */
    static final int TRANSACTION_readPrivateKey = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_writePrivateKey = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getCurrentCertificate = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_updateCertificate = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setShareNetworkEnabled = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_setMobileDataEnabled = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_getDeviceTSN = (IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_getFormattedCustomVersion = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_resetStatusBar = (IBinder.FIRST_CALL_TRANSACTION + 16);
    /**
     * The bar visibility and disable calls run in set and query pairs from code 18 to 25; each
     * query directly follows its setter.
     */
    static final int TRANSACTION_setStatusBarInvisible = (IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_isStatusBarInvisible = (IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_setNavigationBarInvisible = (IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_isNavigationBarInvisible = (IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_setStatusBarDisable = (IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_isStatusBarDisabled = (IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_setNavigationBarDisable = (IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_isNavigationBarDisabled = (IBinder.FIRST_CALL_TRANSACTION + 24);
    /**
     * The five key-disable pairs, back through volume, take codes 26 to 35 in the same
     * setter-then-query pattern.
     */
    static final int TRANSACTION_setBackKeyDisable = (IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_isBackKeyDisabled = (IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_setRecentKeyDisable = (IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_isRecentKeyDisabled = (IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_setHomeKeyDisable = (IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_isHomeKeyDisabled = (IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_setPowerKeyDisable = (IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_isPowerKeyDisabled = (IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_setVolumeKeyDisable = (IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_isVolumeKeyDisable = (IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_setEnterDefaultLauncherUnconditional = (IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_isEnterDefaultLauncherUnconditional = (IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_getDefaultLauncherPackageName = (IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_getDefaultLauncherActivityName = (IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_setEnterThirdPartyLauncherUnconditional = (IBinder.FIRST_CALL_TRANSACTION + 39);
    /**
     * The power actions take codes 41 to 44: reboot is 1 + 40 and goToSleep is 1 + 43. None of
     * them has arguments.
     */
    static final int TRANSACTION_reboot = (IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_shutdown = (IBinder.FIRST_CALL_TRANSACTION + 41);
    static final int TRANSACTION_recovery = (IBinder.FIRST_CALL_TRANSACTION + 42);
    static final int TRANSACTION_goToSleep = (IBinder.FIRST_CALL_TRANSACTION + 43);
    static final int TRANSACTION_update = (IBinder.FIRST_CALL_TRANSACTION + 44);
    static final int TRANSACTION_checkPermission = (IBinder.FIRST_CALL_TRANSACTION + 45);
    static final int TRANSACTION_getPackagePermissionList = (IBinder.FIRST_CALL_TRANSACTION + 46);
    static final int TRANSACTION_forceCMWapConnection = (IBinder.FIRST_CALL_TRANSACTION + 47);
    /**
     * The APN calls changeApn through getApnList take codes 49 to 53. They mix strings, byte
     * arrays and Bundles, so each has its own decoding case.
     */
    static final int TRANSACTION_changeApn = (IBinder.FIRST_CALL_TRANSACTION + 48);
    static final int TRANSACTION_addApns = (IBinder.FIRST_CALL_TRANSACTION + 49);
    static final int TRANSACTION_removeApn = (IBinder.FIRST_CALL_TRANSACTION + 50);
    static final int TRANSACTION_getCurrentApn = (IBinder.FIRST_CALL_TRANSACTION + 51);
    static final int TRANSACTION_getApnList = (IBinder.FIRST_CALL_TRANSACTION + 52);
    static final int TRANSACTION_setPedTitle = (IBinder.FIRST_CALL_TRANSACTION + 53);
    static final int TRANSACTION_setPedAmount = (IBinder.FIRST_CALL_TRANSACTION + 54);
    static final int TRANSACTION_setPedAmountColor = (IBinder.FIRST_CALL_TRANSACTION + 55);
    static final int TRANSACTION_setDisplayPedBody = (IBinder.FIRST_CALL_TRANSACTION + 56);
    static final int TRANSACTION_getBoradLayoutInfo = (IBinder.FIRST_CALL_TRANSACTION + 57);
    static final int TRANSACTION_setSettingsNeedPassword = (IBinder.FIRST_CALL_TRANSACTION + 58);
    static final int TRANSACTION_setWifiSleepPolicy = (IBinder.FIRST_CALL_TRANSACTION + 59);
    static final int TRANSACTION_disableWifiHotspot = (IBinder.FIRST_CALL_TRANSACTION + 60);
    static final int TRANSACTION_isWifiHotspotDisable = (IBinder.FIRST_CALL_TRANSACTION + 61);
    /**
     * The four service-registry calls, addService through listServices, occupy codes 63 to 66.
     * They exchange binder references and names, not values.
     */
    static final int TRANSACTION_addService = (IBinder.FIRST_CALL_TRANSACTION + 62);
    static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 63);
    static final int TRANSACTION_checkService = (IBinder.FIRST_CALL_TRANSACTION + 64);
    static final int TRANSACTION_listServices = (IBinder.FIRST_CALL_TRANSACTION + 65);
    static final int TRANSACTION_packageDataBackup = (IBinder.FIRST_CALL_TRANSACTION + 66);
    static final int TRANSACTION_packageDataRestore = (IBinder.FIRST_CALL_TRANSACTION + 67);
    static final int TRANSACTION_execShellCmd = (IBinder.FIRST_CALL_TRANSACTION + 68);
    static final int TRANSACTION_getSpInfo = (IBinder.FIRST_CALL_TRANSACTION + 69);
    static final int TRANSACTION_getDeviceTamperInfo = (IBinder.FIRST_CALL_TRANSACTION + 70);
    static final int TRANSACTION_loadEFTransparent = (IBinder.FIRST_CALL_TRANSACTION + 71);
    static final int TRANSACTION_getAppSignFile = (IBinder.FIRST_CALL_TRANSACTION + 72);
    static final int TRANSACTION_switchSimCard = (IBinder.FIRST_CALL_TRANSACTION + 73);
    static final int TRANSACTION_setNotificationIconDisable = (IBinder.FIRST_CALL_TRANSACTION + 74);
    static final int TRANSACTION_setSystemOTAEnable = (IBinder.FIRST_CALL_TRANSACTION + 75);
    static final int TRANSACTION_isSystemOTAEnable = (IBinder.FIRST_CALL_TRANSACTION + 76);
    /**
     * takeScreenshot is 1 + 77 = 78, the only call whose result is a Bitmap.
     */
    static final int TRANSACTION_takeScreenshot = (IBinder.FIRST_CALL_TRANSACTION + 77);
    static final int TRANSACTION_setBootAnimation = (IBinder.FIRST_CALL_TRANSACTION + 78);
    static final int TRANSACTION_setApplicationEnabled = (IBinder.FIRST_CALL_TRANSACTION + 79);
    static final int TRANSACTION_disableUsbPermissionDialog = (IBinder.FIRST_CALL_TRANSACTION + 80);
    static final int TRANSACTION_enableUsbSecurity = (IBinder.FIRST_CALL_TRANSACTION + 81);
    static final int TRANSACTION_setUsbMode = (IBinder.FIRST_CALL_TRANSACTION + 82);
    static final int TRANSACTION_getUsbMode = (IBinder.FIRST_CALL_TRANSACTION + 83);
    static final int TRANSACTION_setAutoNavigationBarInvisible = (IBinder.FIRST_CALL_TRANSACTION + 84);
    static final int TRANSACTION_isAutoNavigationBarInvisible = (IBinder.FIRST_CALL_TRANSACTION + 85);
    static final int TRANSACTION_disableSystemMenu = (IBinder.FIRST_CALL_TRANSACTION + 86);
    static final int TRANSACTION_setShortcutAction = (IBinder.FIRST_CALL_TRANSACTION + 87);
    static final int TRANSACTION_getShortcutAction = (IBinder.FIRST_CALL_TRANSACTION + 88);
    static final int TRANSACTION_setFastDormancy = (IBinder.FIRST_CALL_TRANSACTION + 89);
    static final int TRANSACTION_getFastDormancy = (IBinder.FIRST_CALL_TRANSACTION + 90);
    static final int TRANSACTION_setAutoTimeZone = (IBinder.FIRST_CALL_TRANSACTION + 91);
    static final int TRANSACTION_isAutoTimeZone = (IBinder.FIRST_CALL_TRANSACTION + 92);
    static final int TRANSACTION_setAutoTime = (IBinder.FIRST_CALL_TRANSACTION + 93);
    static final int TRANSACTION_isAutoTime = (IBinder.FIRST_CALL_TRANSACTION + 94);
    static final int TRANSACTION_enableShutdownConfirm = (IBinder.FIRST_CALL_TRANSACTION + 95);
    static final int TRANSACTION_setScanResultMode = (IBinder.FIRST_CALL_TRANSACTION + 96);
    static final int TRANSACTION_getSubId = (IBinder.FIRST_CALL_TRANSACTION + 97);
    static final int TRANSACTION_setDefaultDataSubId = (IBinder.FIRST_CALL_TRANSACTION + 98);
    static final int TRANSACTION_setPreferredNetworkType = (IBinder.FIRST_CALL_TRANSACTION + 99);
    /**
     * The cellular calls from getCellNetworkScanResults onward mostly take a subscription or slot
     * id as their first int.
     */
    static final int TRANSACTION_getCellNetworkScanResults = (IBinder.FIRST_CALL_TRANSACTION + 100);
    static final int TRANSACTION_setNetworkSelectionModeManual = (IBinder.FIRST_CALL_TRANSACTION + 101);
    static final int TRANSACTION_setDataRoamingEnabled = (IBinder.FIRST_CALL_TRANSACTION + 102);
    static final int TRANSACTION_getDataRoamingEnabled = (IBinder.FIRST_CALL_TRANSACTION + 103);
    static final int TRANSACTION_setDataPriority = (IBinder.FIRST_CALL_TRANSACTION + 104);
    static final int TRANSACTION_isSimCardLock = (IBinder.FIRST_CALL_TRANSACTION + 105);
    /**
     * The highest code in use is 107. Any larger number reaches the default branch of onTransact.
     */
    static final int TRANSACTION_isDualSim = (IBinder.FIRST_CALL_TRANSACTION + 106);
    /**
     * Called for each incoming transaction; calls from other processes arrive on a Binder thread
     * of the service. Each case reads the arguments from data in the order the matching Proxy
     * method wrote them, calls the abstract method a subclass implements, then writes a status
     * header and any result into reply. Returning true tells the caller's transact the code was
     * handled. Unknown codes go to Binder.onTransact, and its false answer is what lets the proxy
     * fall back to a default implementation.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // The same constant the proxy writes as its token, held in a local for the checks below.
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the platform's descriptor query without a token check, so a holder of this
        // binder can learn which interface it speaks before making any call.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        // Void methods follow this shape: check the token, read arguments, call, then write only
        // the no-exception header. The proxy reads that header and nothing more.
        case TRANSACTION_setBoardLayoutInfo:
        {
          // Each case starts here. A Parcel built for another interface fails with a
          // SecurityException before any argument is read or any implementation runs.
          data.enforceInterface(descriptor);
          byte[] _arg0;
          // createByteArray pairs with the proxy's writeByteArray. A null array from the caller
          // arrives here as null, so the implementation must cope with a null layout.
          _arg0 = data.createByteArray();
          // If the implementation throws, control leaves onTransact before writeNoException, so no
          // success header is written for this call.
          this.setBoardLayoutInfo(_arg0);
          // Writes the status header the proxy's readException looks for. It must come before any
          // result bytes, because the proxy reads the header first.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setKeyboardType:
        {
          data.enforceInterface(descriptor);
          byte _arg0;
          // Pairs with the proxy's writeByte. The keyboard type passes through as whatever byte
          // the caller chose; nothing checks its range.
          _arg0 = data.readByte();
          this.setKeyboardType(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getKeyBoardLayoutInfo:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Booleans travel as ints. The proxy writes 1 or 0, and this test reads any nonzero
          // value as true, so a 2 would still mean true.
          _arg0 = (0!=data.readInt());
          boolean _arg1;
          // The second flag is read after the first, matching the proxy's write order. Both are
          // plain ints on the wire, so swapping the two reads would not fail; it would silently
          // exchange the arguments.
          _arg1 = (0!=data.readInt());
          byte[] _result = this.getKeyBoardLayoutInfo(_arg0, _arg1);
          reply.writeNoException();
          // A null result is sent as a null array and reaches the caller as null, not as an empty
          // array.
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_setLanguageType:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // A null language string from the caller arrives here as null; writeString and
          // readString carry null through.
          _arg0 = data.readString();
          this.setLanguageType(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCustomerSysLogEnable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setCustomerSysLogEnable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCustomerSysLogStatus:
        {
          data.enforceInterface(descriptor);
          // No arguments beyond the token. The status int is passed back exactly as the
          // implementation returns it.
          int _result = this.getCustomerSysLogStatus();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setLogCatLevel:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The level is a raw int, forwarded without a range check on either side of the call.
          _arg0 = data.readInt();
          this.setLogCatLevel(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getLogCatLevel:
        {
          data.enforceInterface(descriptor);
          // Same shape as the status query above: no arguments, one int back.
          int _result = this.getLogCatLevel();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_readPrivateKey:
        {
          data.enforceInterface(descriptor);
          // Takes no arguments, so the token check is the only read from data. The returned bytes,
          // or null, go into the reply after the header.
          byte[] _result = this.readPrivateKey();
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_writePrivateKey:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          // The key bytes arrive as one array, or null if the caller sent null.
          _arg0 = data.createByteArray();
          // The int result is the implementation's status code, sent back unchanged.
          int _result = this.writePrivateKey(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurrentCertificate:
        {
          data.enforceInterface(descriptor);
          // The certificate calls mirror the private-key pair: bytes out here, bytes in with an
          // int status in the next case.
          byte[] _result = this.getCurrentCertificate();
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_updateCertificate:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          // The new certificate arrives as a byte array that may be null; the int result is
          // whatever the implementation reports.
          int _result = this.updateCertificate(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setShareNetworkEnabled:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Decoded as nonzero-means-true, like every boolean argument in this switch.
          _arg0 = (0!=data.readInt());
          this.setShareNetworkEnabled(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setMobileDataEnabled:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setMobileDataEnabled(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getDeviceTSN:
        {
          data.enforceInterface(descriptor);
          // The serial string may be null. writeString and the proxy's readString carry null
          // through.
          String _result = this.getDeviceTSN();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getFormattedCustomVersion:
        {
          data.enforceInterface(descriptor);
          // Another no-argument string query; the version text is returned as the implementation
          // formats it.
          String _result = this.getFormattedCustomVersion();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_resetStatusBar:
        {
          data.enforceInterface(descriptor);
          // A call with no arguments and no result: the reply holds only the status header.
          this.resetStatusBar();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setStatusBarInvisible:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          // Invisible and disabled are separate settings with separate codes; this case touches
          // only visibility.
          this.setStatusBarInvisible(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isStatusBarInvisible:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isStatusBarInvisible();
          reply.writeNoException();
          // Boolean results go back as 1 or 0, and the proxy decodes any nonzero int as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setNavigationBarInvisible:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setNavigationBarInvisible(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isNavigationBarInvisible:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isNavigationBarInvisible();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setStatusBarDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          // Sets the disable state only. Nothing here links it to the visibility setting handled
          // by the earlier cases.
          this.setStatusBarDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isStatusBarDisabled:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isStatusBarDisabled();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setNavigationBarDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setNavigationBarDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isNavigationBarDisabled:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isNavigationBarDisabled();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setBackKeyDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          // The back, recent, home, power and volume key setters share this shape: one boolean in,
          // only the status header out.
          this.setBackKeyDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isBackKeyDisabled:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isBackKeyDisabled();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setRecentKeyDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setRecentKeyDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isRecentKeyDisabled:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isRecentKeyDisabled();
          reply.writeNoException();
          // Each key query returns its own flag; the five queries do not read one another's state
          // here.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setHomeKeyDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setHomeKeyDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isHomeKeyDisabled:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isHomeKeyDisabled();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setPowerKeyDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setPowerKeyDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isPowerKeyDisabled:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isPowerKeyDisabled();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setVolumeKeyDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setVolumeKeyDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isVolumeKeyDisable:
        {
          data.enforceInterface(descriptor);
          // isVolumeKeyDisable keeps its name as declared. Only the code crosses the wire, never
          // the method name.
          boolean _result = this.isVolumeKeyDisable();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setEnterDefaultLauncherUnconditional:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          // One flag in and nothing out. The matching query is the next case.
          this.setEnterDefaultLauncherUnconditional(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isEnterDefaultLauncherUnconditional:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isEnterDefaultLauncherUnconditional();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getDefaultLauncherPackageName:
        {
          data.enforceInterface(descriptor);
          // The launcher's package name and activity name come from two separate calls, each a
          // full round trip; between them the service may change its answer.
          String _result = this.getDefaultLauncherPackageName();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getDefaultLauncherActivityName:
        {
          data.enforceInterface(descriptor);
          String _result = this.getDefaultLauncherActivityName();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_setEnterThirdPartyLauncherUnconditional:
        {
          data.enforceInterface(descriptor);
          Bundle _arg0;
          // The Bundle is preceded by a presence flag. A 0 means the caller passed null and no
          // Bundle data follows; a 1 means Bundle data follows and Bundle.CREATOR reads it.
          if ((0!=data.readInt())) {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          boolean _arg1;
          // This flag sits behind the Bundle's data, so it is read correctly only if the Bundle
          // branch consumed exactly what the proxy wrote.
          _arg1 = (0!=data.readInt());
          this.setEnterThirdPartyLauncherUnconditional(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_reboot:
        {
          data.enforceInterface(descriptor);
          // The reply is written only after reboot returns. Until then the proxy stays blocked in
          // transact.
          this.reboot();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_shutdown:
        {
          data.enforceInterface(descriptor);
          // Same no-argument shape as reboot: the status header is written only once shutdown
          // returns.
          this.shutdown();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_recovery:
        {
          data.enforceInterface(descriptor);
          // As with reboot and shutdown, recovery takes nothing and returns nothing.
          this.recovery();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_goToSleep:
        {
          data.enforceInterface(descriptor);
          // goToSleep ends the run of power actions with the same empty request and header-only
          // reply.
          this.goToSleep();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_update:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // mode is read before path, matching the proxy's writeInt then writeString. The int
          // result is the implementation's status.
          _arg0 = data.readInt();
          String _arg1;
          _arg1 = data.readString();
          int _result = this.update(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_checkPermission:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          // Both names arrive as byte arrays, packageName first and permission second; either may
          // be null.
          _arg0 = data.createByteArray();
          byte[] _arg1;
          // The permission array is read second, matching the proxy's write order.
          _arg1 = data.createByteArray();
          int _result = this.checkPermission(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPackagePermissionList:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          List<String> _result = this.getPackagePermissionList(_arg0);
          reply.writeNoException();
          // A null list is written as null and comes back null from the proxy's
          // createStringArrayList.
          reply.writeStringList(_result);
          return true;
        }
        case TRANSACTION_forceCMWapConnection:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // The three strings are read in the order apn, user, pwd. All are strings, so a mismatch
          // in order would not fail; it would pass the wrong values.
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          int _result = this.forceCMWapConnection(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_changeApn:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // changeApn has five arguments: four strings, apnName, apn, user, pwd, then authType as
          // an int. The int is read last because the proxy writes it last.
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          String _arg3;
          _arg3 = data.readString();
          int _arg4;
          _arg4 = data.readInt();
          int _result = this.changeApn(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_addApns:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          // The APN data comes in as one opaque byte array. Its layout is left to the
          // implementation; this case only passes it on.
          _arg0 = data.createByteArray();
          boolean _result = this.addApns(_arg0);
          reply.writeNoException();
          // The boolean result follows the header as 1 or 0.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_removeApn:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          // removeApn takes the entry's name as a string and reports success as a boolean.
          boolean _result = this.removeApn(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getCurrentApn:
        {
          data.enforceInterface(descriptor);
          Bundle _result = this.getCurrentApn();
          reply.writeNoException();
          // A nullable result is written as a 1 flag followed by the Bundle's own data, or as a
          // lone 0 for null. The proxy reads the flag first and only then calls Bundle.CREATOR.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE marks this write as a method result rather than an
            // argument.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getApnList:
        {
          data.enforceInterface(descriptor);
          List<Bundle> _result = this.getApnList();
          reply.writeNoException();
          // writeTypedList writes a count, then each element behind its own presence flag. A null
          // list goes as a negative count and becomes null on the proxy side.
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_setPedTitle:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // The PED title, amount and color setters each take one plain value and return only the
          // header.
          _arg0 = data.readString();
          this.setPedTitle(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPedAmount:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // The amount travels as a string, not a number; any formatting is the caller's.
          _arg0 = data.readString();
          this.setPedAmount(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPedAmountColor:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The color is a raw int; no range or format is enforced here.
          _arg0 = data.readInt();
          this.setPedAmountColor(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setDisplayPedBody:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // One boolean in; no state comes back, and no query for it appears in this interface.
          _arg0 = (0!=data.readInt());
          this.setDisplayPedBody(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getBoradLayoutInfo:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // getKeyBoardLayoutInfo reads two flags; this method reads one. The codes keep the two
          // methods apart.
          _arg0 = (0!=data.readInt());
          byte[] _result = this.getBoradLayoutInfo(_arg0);
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_setSettingsNeedPassword:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // A flag for the settings password; nothing is returned to confirm it took effect.
          _arg0 = (0!=data.readInt());
          this.setSettingsNeedPassword(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setWifiSleepPolicy:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The policy is an int passed through unchanged.
          _arg0 = data.readInt();
          this.setWifiSleepPolicy(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_disableWifiHotspot:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Sets the hotspot flag; the query follows in the next case.
          _arg0 = (0!=data.readInt());
          this.disableWifiHotspot(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isWifiHotspotDisable:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isWifiHotspotDisable();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_addService:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          IBinder _arg1;
          // readStrongBinder gives the binder the caller sent, or null. In this process that is
          // usually a proxy to the caller's object.
          _arg1 = data.readStrongBinder();
          this.addService(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getService:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          // The looked-up binder is written back with writeStrongBinder. A null result reaches the
          // caller as null.
          IBinder _result = this.getService(_arg0);
          reply.writeNoException();
          reply.writeStrongBinder(_result);
          return true;
        }
        case TRANSACTION_checkService:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          // Same wire shape as getService; only the code tells the two apart.
          IBinder _result = this.checkService(_arg0);
          reply.writeNoException();
          reply.writeStrongBinder(_result);
          return true;
        }
        case TRANSACTION_listServices:
        {
          data.enforceInterface(descriptor);
          // A null array round-trips as null through writeStringArray and the proxy's
          // createStringArray.
          String[] _result = this.listServices();
          reply.writeNoException();
          reply.writeStringArray(_result);
          return true;
        }
        case TRANSACTION_packageDataBackup:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          // packageName is read before zipFile, in this case and in the restore case below.
          _arg1 = data.readString();
          int _result = this.packageDataBackup(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_packageDataRestore:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          // Restore reads its two strings in the same order as backup and also returns an int
          // status.
          _arg1 = data.readString();
          int _result = this.packageDataRestore(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_execShellCmd:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          // The command string is handed to the implementation; this case reads nothing else, and
          // the reply is only the status header.
          this.execShellCmd(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getSpInfo:
        {
          data.enforceInterface(descriptor);
          Bundle _result = this.getSpInfo();
          reply.writeNoException();
          // Nullable Bundle result with the same 1-or-0 flag layout as getCurrentApn.
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getDeviceTamperInfo:
        {
          data.enforceInterface(descriptor);
          // No arguments, one int back. The value's meaning belongs to the implementation.
          int _result = this.getDeviceTamperInfo();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_loadEFTransparent:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // fileId is a raw int. The file bytes come back as an array that may be null.
          _arg0 = data.readInt();
          byte[] _result = this.loadEFTransparent(_arg0);
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_getAppSignFile:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          // Two strings, the package first and the path second, yielding a byte array or null.
          _arg1 = data.readString();
          byte[] _result = this.getAppSignFile(_arg0, _arg1);
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_switchSimCard:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The SIM number is read before the callback binder, matching the proxy.
          _arg0 = data.readInt();
          ISwitchSimCallback _arg1;
          // The callback arrives as a binder and is turned back into an ISwitchSimCallback by that
          // type's asInterface, so the implementation can call into the caller's process.
          _arg1 = ISwitchSimCallback.Stub.asInterface(data.readStrongBinder());
          this.switchSimCard(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setNotificationIconDisable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setNotificationIconDisable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setSystemOTAEnable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          // Sets the OTA flag; the matching query is the next case.
          this.setSystemOTAEnable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isSystemOTAEnable:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isSystemOTAEnable();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_takeScreenshot:
        {
          data.enforceInterface(descriptor);
          Bitmap _result = this.takeScreenshot();
          reply.writeNoException();
          // A Bitmap result uses the same presence flag as the Bundle results: 1 then the image
          // data, or 0 when the implementation returns null.
          if ((_result!=null)) {
            reply.writeInt(1);
            // Written with the return-value flag, like the other Parcelable results in this
            // switch.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_setBootAnimation:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          // The path string goes to the implementation, and its int status comes back.
          int _result = this.setBootAnimation(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setApplicationEnabled:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          // The package name is read first and the enable flag second, as the proxy writes them.
          _arg1 = (0!=data.readInt());
          int _result = this.setApplicationEnabled(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_disableUsbPermissionDialog:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          // One flag for the USB permission dialog; nothing is returned.
          this.disableUsbPermissionDialog(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_enableUsbSecurity:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.enableUsbSecurity(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setUsbMode:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The USB mode is a raw int both in setUsbMode and in getUsbMode below.
          _arg0 = data.readInt();
          this.setUsbMode(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getUsbMode:
        {
          data.enforceInterface(descriptor);
          int _result = this.getUsbMode();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setAutoNavigationBarInvisible:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          // This auto-hide flag is separate from the navigation bar flags handled earlier and has
          // its own query.
          this.setAutoNavigationBarInvisible(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAutoNavigationBarInvisible:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAutoNavigationBarInvisible();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_disableSystemMenu:
        {
          data.enforceInterface(descriptor);
          Map _arg0;
          // Values in the map are rebuilt with the class loader of this stub's runtime class, so
          // readHashMap can create Parcelable values whose classes that loader can see.
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          // readHashMap returns a new HashMap. Its keys and values have whatever types writeMap
          // recorded on the proxy side.
          _arg0 = data.readHashMap(cl);
          this.disableSystemMenu(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setShortcutAction:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // The shortcut action is stored as a string and read back by getShortcutAction in the
          // next case.
          _arg0 = data.readString();
          this.setShortcutAction(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getShortcutAction:
        {
          data.enforceInterface(descriptor);
          String _result = this.getShortcutAction();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_setFastDormancy:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setFastDormancy(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getFastDormancy:
        {
          data.enforceInterface(descriptor);
          // getFastDormancy returns a boolean despite its get prefix, encoded as 1 or 0 like the
          // is methods.
          boolean _result = this.getFastDormancy();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setAutoTimeZone:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // The automatic time zone and automatic time flags are set and read by four separate
          // calls.
          _arg0 = (0!=data.readInt());
          this.setAutoTimeZone(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAutoTimeZone:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAutoTimeZone();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setAutoTime:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setAutoTime(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isAutoTime:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isAutoTime();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_enableShutdownConfirm:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Sets the shutdown confirmation flag; this interface has no query for it.
          _arg0 = (0!=data.readInt());
          this.enableShutdownConfirm(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setScanResultMode:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The scan result mode is a raw int, passed on unchanged.
          _arg0 = data.readInt();
          this.setScanResultMode(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getSubId:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // slotId goes in and an int array comes out. The proxy rebuilds it with createIntArray,
          // and a null array comes back as null.
          int[] _result = this.getSubId(_arg0);
          reply.writeNoException();
          reply.writeIntArray(_result);
          return true;
        }
        case TRANSACTION_setDefaultDataSubId:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // subId selects the default data subscription; it is forwarded unchecked.
          _arg0 = data.readInt();
          this.setDefaultDataSubId(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setPreferredNetworkType:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // The boolean result reports the implementation's outcome, sent as 1 or 0.
          boolean _result = this.setPreferredNetworkType(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getCellNetworkScanResults:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          List<PaxOperatorInfo> _result = this.getCellNetworkScanResults(_arg0);
          reply.writeNoException();
          // Each PaxOperatorInfo in the list is written with its own writeToParcel; the proxy
          // rebuilds each with PaxOperatorInfo.CREATOR.
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_setNetworkSelectionModeManual:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          PaxOperatorInfo _arg1;
          // The operator is optional: a 0 flag means the caller passed null and no operator data
          // follows.
          if ((0!=data.readInt())) {
            _arg1 = PaxOperatorInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          boolean _arg2;
          // persistSelection follows the operator's data, so this int is read correctly only if
          // PaxOperatorInfo's reading consumes exactly what its writing produced.
          _arg2 = (0!=data.readInt());
          boolean _result = this.setNetworkSelectionModeManual(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setDataRoamingEnabled:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // subId is read first, then the roaming flag.
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.setDataRoamingEnabled(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getDataRoamingEnabled:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // Takes the subscription id and returns that subscription's roaming flag.
          boolean _result = this.getDataRoamingEnabled(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setDataPriority:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The phone id is read first, then the enable flag, then the callback binder.
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          PaxDataPriorityCallback _arg2;
          // Like the SIM switch callback, this one arrives as a binder and is wrapped for the
          // implementation by PaxDataPriorityCallback's asInterface.
          _arg2 = PaxDataPriorityCallback.Stub.asInterface(data.readStrongBinder());
          this.setDataPriority(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isSimCardLock:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // One subscription id in, one boolean out.
          boolean _result = this.isSimCardLock(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isDualSim:
        {
          data.enforceInterface(descriptor);
          // No arguments, one boolean out; this is the highest code the switch handles.
          boolean _result = this.isDualSim();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          // Handles platform-defined codes and returns false for any other number, such as 108.
          // The proxy sees that false as the result of transact.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * The client side, used whenever the service lives in another process. Each method packs its
     * arguments into a Parcel, sends one synchronous transaction to mRemote and unpacks the reply.
     * The only state it holds is the binder, set once in the constructor.
     */
    private static class Proxy implements IPaxDeviceManager
    {
      /**
       * The service's binder. Every method sends through its transact, and asBinder returns it.
       */
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        // Stores the binder without checking it. asInterface never calls this constructor with
        // null.
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        // Returns the remote binder, not this wrapper, so passing the proxy through another call
        // sends the service's own binder.
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        // Answered from the constant without a transaction; it does not ask the remote side.
        return DESCRIPTOR;
      }
      /**
       * Each proxy method runs the same steps: take two pooled Parcels, write the token and
       * arguments, transact, fall back to the default implementation if the code went unhandled,
       * rethrow any remote exception, read the result, then recycle both Parcels in finally.
       */
      @Override public void setBoardLayoutInfo(byte[] _arg0) throws RemoteException
      {
        // Parcel.obtain may hand out a pooled Parcel; the finally block returns both to the pool.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          // Must come first, because onTransact's enforceInterface reads it before any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(_arg0);
          // Flags 0 makes this a two-way call: the thread waits here until the service has filled
          // _reply. transact returns false when the service's onTransact did not recognise the
          // code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBoardLayoutInfo, _data, _reply, 0);
          // Falls back only when the service reported the code as unknown and a default was
          // installed with setDefaultImpl. The default then runs in this process with the same
          // arguments.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setBoardLayoutInfo(_arg0);
            return;
          }
          // Reads the status header. If the service wrote an exception, it is rethrown here in the
          // caller and nothing after this line runs.
          _reply.readException();
        }
        finally {
          // Recycling runs on every path, including an early return or an exception. The Parcels
          // must not be used after this.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setKeyboardType(byte _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // onTransact reads this byte back with readByte.
          _data.writeByte(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setKeyboardType, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setKeyboardType(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public byte[] getKeyBoardLayoutInfo(boolean _arg0, boolean _arg1) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // Declared outside try so it can be returned after finally has recycled the reply; by then
        // createByteArray has already copied the bytes out.
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Booleans are sent as ints, 1 or 0, in argument order: the first flag here, the second
          // on the next line.
          _data.writeInt(((_arg0)?(1):(0)));
          _data.writeInt(((_arg1)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getKeyBoardLayoutInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // A return from inside try still runs finally, so the Parcels are recycled on the
            // fallback path too.
            return getDefaultImpl().getKeyBoardLayoutInfo(_arg0, _arg1);
          }
          _reply.readException();
          // createByteArray returns null if the service sent a null array.
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setLanguageType(String _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Null is allowed; writeString records it and the service reads null.
          _data.writeString(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLanguageType, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setLanguageType(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCustomerSysLogEnable(boolean _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The flag is sent as 1 or 0 and decoded on the service side as nonzero-means-true.
          _data.writeInt(((_arg0)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCustomerSysLogEnable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCustomerSysLogEnable(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getCustomerSysLogStatus() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCustomerSysLogStatus, _data, _reply, 0);
          // With no arguments, _data holds only the token. The fallback, when taken, returns the
          // default's int directly.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCustomerSysLogStatus();
          }
          _reply.readException();
          // Read only after readException has confirmed success; when the service threw, this line
          // is never reached.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setLogCatLevel(int _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The level is sent as a raw int; the service forwards it unchanged.
          _data.writeInt(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLogCatLevel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setLogCatLevel(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getLogCatLevel() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getLogCatLevel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getLogCatLevel();
          }
          _reply.readException();
          // The level comes back as the int the service wrote after its header.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] readPrivateKey() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The request carries only the token; the reply holds the header and then a byte array
          // or null.
          boolean _status = mRemote.transact(Stub.TRANSACTION_readPrivateKey, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().readPrivateKey();
          }
          _reply.readException();
          // The key bytes come back as a new array, or null if the service returned null.
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int writePrivateKey(byte[] _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The key is written as one length-prefixed array; a null array is sent as null.
          _data.writeByteArray(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_writePrivateKey, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().writePrivateKey(_arg0);
          }
          _reply.readException();
          // The int status the service wrote after the header.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] getCurrentCertificate() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentCertificate();
          }
          _reply.readException();
          // Certificate bytes are read the same way as the private key: a new array or null.
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int updateCertificate(byte[] _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The new certificate goes as one byte array, and an int status comes back.
          _data.writeByteArray(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updateCertificate(_arg0);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setShareNetworkEnabled(boolean enabled) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The parameter is named enabled here but is sent like any other boolean, as 1 or 0.
          _data.writeInt(((enabled)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setShareNetworkEnabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setShareNetworkEnabled(enabled);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setMobileDataEnabled(boolean enabled) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Mobile data uses the same one-flag request as network sharing, under a different code.
          _data.writeInt(((enabled)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setMobileDataEnabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setMobileDataEnabled(enabled);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public String getDeviceTSN() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceTSN, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDeviceTSN();
          }
          _reply.readException();
          // readString gives null if the service returned null.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getFormattedCustomVersion() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getFormattedCustomVersion, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getFormattedCustomVersion();
          }
          _reply.readException();
          // The version string is returned as the service formatted it, or null.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void resetStatusBar() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The token is the whole request; the reply is only the header.
          boolean _status = mRemote.transact(Stub.TRANSACTION_resetStatusBar, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().resetStatusBar();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setStatusBarInvisible(boolean value) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // value true is sent as 1.
          _data.writeInt(((value)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setStatusBarInvisible, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setStatusBarInvisible(value);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isStatusBarInvisible() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isStatusBarInvisible, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isStatusBarInvisible();
          }
          _reply.readException();
          // Nonzero decodes as true; the service side writes only 1 or 0.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setNavigationBarInvisible(boolean value) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((value)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setNavigationBarInvisible, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setNavigationBarInvisible(value);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isNavigationBarInvisible() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isNavigationBarInvisible, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isNavigationBarInvisible();
          }
          _reply.readException();
          // The same decoding for the navigation bar query.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setStatusBarDisable(boolean value) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sets the status bar disable flag. This is separate from the visibility flag sent by
          // setStatusBarInvisible.
          _data.writeInt(((value)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setStatusBarDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setStatusBarDisable(value);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isStatusBarDisabled() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isStatusBarDisabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isStatusBarDisabled();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setNavigationBarDisable(boolean value) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The navigation bar disable flag has its own code and its own query.
          _data.writeInt(((value)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setNavigationBarDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setNavigationBarDisable(value);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isNavigationBarDisabled() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isNavigationBarDisabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isNavigationBarDisabled();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setBackKeyDisable(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // disable true is sent as 1; the service receives true.
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBackKeyDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setBackKeyDisable(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isBackKeyDisabled() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isBackKeyDisabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isBackKeyDisabled();
          }
          _reply.readException();
          // The back key query returns the same 1-or-0 encoding.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setRecentKeyDisable(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The recent-apps key setter uses the same single-flag request.
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setRecentKeyDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setRecentKeyDisable(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isRecentKeyDisabled() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isRecentKeyDisabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isRecentKeyDisabled();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setHomeKeyDisable(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The home key setter follows the same pattern with its own code.
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setHomeKeyDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setHomeKeyDisable(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isHomeKeyDisabled() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isHomeKeyDisabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isHomeKeyDisabled();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setPowerKeyDisable(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The power key setter, same shape.
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPowerKeyDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPowerKeyDisable(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isPowerKeyDisabled() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isPowerKeyDisabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isPowerKeyDisabled();
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setVolumeKeyDisable(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The volume key setter, the last of the five key pairs.
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setVolumeKeyDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setVolumeKeyDisable(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isVolumeKeyDisable() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isVolumeKeyDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isVolumeKeyDisable();
          }
          _reply.readException();
          // Decodes the volume key query result as nonzero-means-true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setEnterDefaultLauncherUnconditional(boolean enabled) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // One flag for entering the default launcher, sent as 1 or 0.
          _data.writeInt(((enabled)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setEnterDefaultLauncherUnconditional, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setEnterDefaultLauncherUnconditional(enabled);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isEnterDefaultLauncherUnconditional() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isEnterDefaultLauncherUnconditional, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isEnterDefaultLauncherUnconditional();
          }
          _reply.readException();
          // Reads back the flag set by setEnterDefaultLauncherUnconditional.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getDefaultLauncherPackageName() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultLauncherPackageName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDefaultLauncherPackageName();
          }
          _reply.readException();
          // The package name string, or null if the service has none to report.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getDefaultLauncherActivityName() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDefaultLauncherActivityName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDefaultLauncherActivityName();
          }
          _reply.readException();
          // The activity name, fetched by its own transaction apart from the package name.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setEnterThirdPartyLauncherUnconditional(Bundle launcher, boolean unConditionExitFlag) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the presence flag the service reads first: 1 followed by the Bundle's contents,
          // or 0 alone for null.
          if ((launcher!=null)) {
            _data.writeInt(1);
            // Flags 0 because the Bundle is an argument, not a return value.
            launcher.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Written after the Bundle so the service finds it once the Bundle's data has been
          // consumed.
          _data.writeInt(((unConditionExitFlag)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setEnterThirdPartyLauncherUnconditional, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The fallback receives the caller's own Bundle object, not one rebuilt from a Parcel.
            getDefaultImpl().setEnterThirdPartyLauncherUnconditional(launcher, unConditionExitFlag);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void reboot() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Blocks until the service's reboot returns and sends its header.
          boolean _status = mRemote.transact(Stub.TRANSACTION_reboot, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().reboot();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void shutdown() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same empty request as reboot, under the shutdown code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_shutdown, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().shutdown();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void recovery() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Recovery takes nothing and returns nothing but the status header.
          boolean _status = mRemote.transact(Stub.TRANSACTION_recovery, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().recovery();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void goToSleep() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // goToSleep ends the no-argument power calls.
          boolean _status = mRemote.transact(Stub.TRANSACTION_goToSleep, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().goToSleep();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int update(int mode, String path) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // mode then path, the order in which onTransact reads them.
          _data.writeInt(mode);
          _data.writeString(path);
          boolean _status = mRemote.transact(Stub.TRANSACTION_update, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().update(mode, path);
          }
          _reply.readException();
          // The int status from the service.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int checkPermission(byte[] packageName, byte[] permission) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The package name is sent as bytes rather than as a String; both arrays may be null.
          _data.writeByteArray(packageName);
          _data.writeByteArray(permission);
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkPermission(packageName, permission);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public List<String> getPackagePermissionList(String packageName) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPackagePermissionList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPackagePermissionList(packageName);
          }
          _reply.readException();
          // Rebuilds the list as an ArrayList of strings, or null if the service sent null.
          _result = _reply.createStringArrayList();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int forceCMWapConnection(String apn, String user, String pwd) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // apn, user, pwd in that order; onTransact reads them back the same way.
          _data.writeString(apn);
          _data.writeString(user);
          _data.writeString(pwd);
          boolean _status = mRemote.transact(Stub.TRANSACTION_forceCMWapConnection, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().forceCMWapConnection(apn, user, pwd);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int changeApn(String apnName, String apn, String user, String pwd, int authType) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Order on the wire: apnName, apn, user, pwd, then authType as an int.
          _data.writeString(apnName);
          _data.writeString(apn);
          _data.writeString(user);
          _data.writeString(pwd);
          _data.writeInt(authType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_changeApn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().changeApn(apnName, apn, user, pwd, authType);
          }
          _reply.readException();
          // The int status the service wrote for the change.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean addApns(byte[] apnInfo) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The APN data is sent as one opaque byte array.
          _data.writeByteArray(apnInfo);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addApns, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addApns(apnInfo);
          }
          _reply.readException();
          // Decodes the boolean result; any nonzero int means success was reported.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean removeApn(String name) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The name of the entry to remove.
          _data.writeString(name);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeApn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removeApn(name);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public Bundle getCurrentApn() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentApn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentApn();
          }
          _reply.readException();
          // Flag first: 0 means the service returned null and no Bundle data follows.
          if ((0!=_reply.readInt())) {
            // Bundle.CREATOR rebuilds the Bundle before the reply is recycled, so the result
            // outlives the Parcel.
            _result = Bundle.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public List<Bundle> getApnList() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<Bundle> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getApnList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getApnList();
          }
          _reply.readException();
          // createTypedArrayList rebuilds each entry with Bundle.CREATOR; null entries and a null
          // list come back as null.
          _result = _reply.createTypedArrayList(Bundle.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setPedTitle(String title) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The PED title string, null allowed.
          _data.writeString(title);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPedTitle, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPedTitle(title);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPedAmount(String amount) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The amount is sent as a string; no number formatting is applied here.
          _data.writeString(amount);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPedAmount, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPedAmount(amount);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setPedAmountColor(int color) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The color int is sent unchanged.
          _data.writeInt(color);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPedAmountColor, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setPedAmountColor(color);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setDisplayPedBody(boolean display) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // One display flag, sent as 1 or 0.
          _data.writeInt(((display)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDisplayPedBody, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDisplayPedBody(display);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public byte[] getBoradLayoutInfo(boolean landscape) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The landscape flag is the only argument, unlike getKeyBoardLayoutInfo, which sends two
          // flags.
          _data.writeInt(((landscape)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getBoradLayoutInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getBoradLayoutInfo(landscape);
          }
          _reply.readException();
          // The layout bytes, or null.
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setSettingsNeedPassword(boolean need) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The password requirement flag, sent as 1 or 0.
          _data.writeInt(((need)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSettingsNeedPassword, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setSettingsNeedPassword(need);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setWifiSleepPolicy(int policy) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The policy value goes unchanged as an int.
          _data.writeInt(policy);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setWifiSleepPolicy, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setWifiSleepPolicy(policy);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void disableWifiHotspot(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The hotspot disable flag, 1 or 0.
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableWifiHotspot, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().disableWifiHotspot(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isWifiHotspotDisable() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isWifiHotspotDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isWifiHotspotDisable();
          }
          _reply.readException();
          // Reads back the hotspot flag.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void addService(String name, IBinder service) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          // The binder reference is sent as given; null is allowed and arrives as null.
          _data.writeStrongBinder(service);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().addService(name, service);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public IBinder getService(String name) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        IBinder _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getService(name);
          }
          _reply.readException();
          // The returned binder is a proxy to the registered object, the object itself if it lives
          // in this process, or null.
          _result = _reply.readStrongBinder();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public IBinder checkService(String name) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        IBinder _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkService, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkService(name);
          }
          _reply.readException();
          // Same decoding as getService; only the code differs.
          _result = _reply.readStrongBinder();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String[] listServices() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_listServices, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().listServices();
          }
          _reply.readException();
          // The service names as a new String array, or null.
          _result = _reply.createStringArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int packageDataBackup(String packageName, String zipFile) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // packageName then zipFile, matching the service's read order.
          _data.writeString(packageName);
          _data.writeString(zipFile);
          boolean _status = mRemote.transact(Stub.TRANSACTION_packageDataBackup, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().packageDataBackup(packageName, zipFile);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int packageDataRestore(String packageName, String zipFile) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Restore sends its two strings in the same order as backup.
          _data.writeString(packageName);
          _data.writeString(zipFile);
          boolean _status = mRemote.transact(Stub.TRANSACTION_packageDataRestore, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().packageDataRestore(packageName, zipFile);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void execShellCmd(String cmd) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The command is sent as one string, and nothing comes back beyond the status header.
          _data.writeString(cmd);
          boolean _status = mRemote.transact(Stub.TRANSACTION_execShellCmd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().execShellCmd(cmd);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public Bundle getSpInfo() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSpInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSpInfo();
          }
          _reply.readException();
          // Same nullable Bundle decoding as getCurrentApn: read the flag, then call CREATOR only
          // on 1.
          if ((0!=_reply.readInt())) {
            _result = Bundle.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getDeviceTamperInfo() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDeviceTamperInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDeviceTamperInfo();
          }
          _reply.readException();
          // The tamper information as an int, exactly as the service reported it.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] loadEFTransparent(int fileId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // fileId is sent as a raw int.
          _data.writeInt(fileId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_loadEFTransparent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().loadEFTransparent(fileId);
          }
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] getAppSignFile(String packageName, String filePath) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The package name first, then the file path.
          _data.writeString(packageName);
          _data.writeString(filePath);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAppSignFile, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAppSignFile(packageName, filePath);
          }
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void switchSimCard(int num, ISwitchSimCallback callback) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(num);
          // A null callback is sent as a null binder. Otherwise its binder goes across, so the
          // service can call back into this process.
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_switchSimCard, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The fallback receives the callback object itself, not a binder.
            getDefaultImpl().switchSimCard(num, callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setNotificationIconDisable(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setNotificationIconDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setNotificationIconDisable(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setSystemOTAEnable(boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The OTA enable flag, 1 or 0.
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSystemOTAEnable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setSystemOTAEnable(enable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isSystemOTAEnable() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isSystemOTAEnable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isSystemOTAEnable();
          }
          _reply.readException();
          // Reads back the OTA flag.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public Bitmap takeScreenshot() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bitmap _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_takeScreenshot, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().takeScreenshot();
          }
          _reply.readException();
          // The Bitmap comes behind a presence flag; a 0 means the service returned null.
          if ((0!=_reply.readInt())) {
            // Bitmap.CREATOR rebuilds the image from the reply before the reply is recycled.
            _result = Bitmap.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setBootAnimation(String path) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The path is sent as a string, and an int status comes back.
          _data.writeString(path);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBootAnimation, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setBootAnimation(path);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setApplicationEnabled(String packageName, boolean enabled) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The package name first, then the enable flag, matching onTransact.
          _data.writeString(packageName);
          _data.writeInt(((enabled)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setApplicationEnabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setApplicationEnabled(packageName, enabled);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void disableUsbPermissionDialog(boolean disable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The USB permission dialog flag.
          _data.writeInt(((disable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableUsbPermissionDialog, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().disableUsbPermissionDialog(disable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void enableUsbSecurity(boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The USB security flag; nothing comes back.
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableUsbSecurity, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().enableUsbSecurity(enable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setUsbMode(int mode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The USB mode is sent as a raw int.
          _data.writeInt(mode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setUsbMode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setUsbMode(mode);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getUsbMode() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getUsbMode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getUsbMode();
          }
          _reply.readException();
          // Reads the USB mode int back.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setAutoNavigationBarInvisible(boolean invisible) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The auto-hide flag for the navigation bar.
          _data.writeInt(((invisible)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAutoNavigationBarInvisible, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setAutoNavigationBarInvisible(invisible);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isAutoNavigationBarInvisible() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAutoNavigationBarInvisible, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAutoNavigationBarInvisible();
          }
          _reply.readException();
          // Reads back the auto-hide flag.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void disableSystemMenu(Map menus) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeMap records each key and value with its type so readHashMap can rebuild them. A
          // value of a type Parcel cannot write makes writeMap throw before anything is sent.
          _data.writeMap(menus);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableSystemMenu, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().disableSystemMenu(menus);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setShortcutAction(String action) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The shortcut action string, null allowed.
          _data.writeString(action);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setShortcutAction, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setShortcutAction(action);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public String getShortcutAction() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getShortcutAction, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getShortcutAction();
          }
          _reply.readException();
          // Returns the stored shortcut action string, or null.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setFastDormancy(boolean state) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The fast dormancy state, sent as 1 or 0.
          _data.writeInt(((state)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setFastDormancy, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setFastDormancy(state);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean getFastDormancy() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getFastDormancy, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getFastDormancy();
          }
          _reply.readException();
          // Decodes getFastDormancy's boolean reply the same way as the is queries.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setAutoTimeZone(boolean mode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The automatic time zone flag.
          _data.writeInt(((mode)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAutoTimeZone, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setAutoTimeZone(mode);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isAutoTimeZone() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAutoTimeZone, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAutoTimeZone();
          }
          _reply.readException();
          // Reads back the automatic time zone flag.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setAutoTime(boolean mode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The automatic time flag, separate from the time zone flag.
          _data.writeInt(((mode)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAutoTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setAutoTime(mode);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isAutoTime() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAutoTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAutoTime();
          }
          _reply.readException();
          // Reads back the automatic time flag.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void enableShutdownConfirm(boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The shutdown confirmation flag.
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableShutdownConfirm, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().enableShutdownConfirm(enable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setScanResultMode(int scanMode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The scan mode is sent as a raw int.
          _data.writeInt(scanMode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScanResultMode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setScanResultMode(scanMode);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int[] getSubId(int slotId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The slot id is the only argument.
          _data.writeInt(slotId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSubId, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSubId(slotId);
          }
          _reply.readException();
          // createIntArray rebuilds the subscription ids, or returns null if the service sent
          // null.
          _result = _reply.createIntArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setDefaultDataSubId(int subId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The subscription id to use by default for data.
          _data.writeInt(subId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDefaultDataSubId, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDefaultDataSubId(subId);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean setPreferredNetworkType(int networkType) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The network type as a raw int. The boolean reply reports the service's outcome.
          _data.writeInt(networkType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPreferredNetworkType, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setPreferredNetworkType(networkType);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public List<PaxOperatorInfo> getCellNetworkScanResults(int subId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<PaxOperatorInfo> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The subscription id to scan on.
          _data.writeInt(subId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCellNetworkScanResults, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCellNetworkScanResults(subId);
          }
          _reply.readException();
          // PaxOperatorInfo.CREATOR rebuilds each entry of the scan result list.
          _result = _reply.createTypedArrayList(PaxOperatorInfo.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator, boolean persistSelection) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(subId);
          // The operator is optional: 1 followed by its data, or 0 alone for null.
          if ((operator!=null)) {
            _data.writeInt(1);
            // The operator writes itself with flags 0; the service reads it back with
            // PaxOperatorInfo.CREATOR.
            operator.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Written after the operator's data, where the service reads it.
          _data.writeInt(((persistSelection)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setNetworkSelectionModeManual, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setNetworkSelectionModeManual(subId, operator, persistSelection);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setDataRoamingEnabled(int subId, boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(subId);
          // subId first, then the roaming flag.
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDataRoamingEnabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDataRoamingEnabled(subId, enable);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean getDataRoamingEnabled(int subId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the subscription id is sent; the roaming flag comes back.
          _data.writeInt(subId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDataRoamingEnabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDataRoamingEnabled(subId);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setDataPriority(int phoneId, boolean enable, PaxDataPriorityCallback cb) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(phoneId);
          _data.writeInt(((enable)?(1):(0)));
          // A null callback is sent as a null binder, as in switchSimCard.
          _data.writeStrongBinder(((((cb!=null))?(cb.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDataPriority, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setDataPriority(phoneId, enable, cb);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isSimCardLock(int subId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The subscription id whose SIM lock state is queried.
          _data.writeInt(subId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isSimCardLock, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isSimCardLock(subId);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isDualSim() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isDualSim, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isDualSim();
          }
          _reply.readException();
          // Decodes the dual-SIM answer; this is the last transaction, code 107.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Shared by every Proxy in the process and read on each call through getDefaultImpl. It
       * stays null until setDefaultImpl succeeds, and until then an unhandled code gets no
       * fallback. Being public, it can also be assigned directly.
       */
      public static IPaxDeviceManager sDefaultImpl;
    }
    /**
     * Installs the fallback at most once. The first non-null impl is stored and true is returned;
     * any later call, and any call with null, returns false and keeps the stored value. For
     * example setDefaultImpl(a) returns true, then setDefaultImpl(b) returns false and a stays.
     * The check and the store are not synchronised.
     */
    public static boolean setDefaultImpl(IPaxDeviceManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * Returns the stored fallback or null. On the fallback path a proxy calls it twice, once to
     * test it and once to use it.
     */
    public static IPaxDeviceManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  /**
   * The abstract methods below are what a Stub subclass implements and what each Proxy method
   * sends. Their order matches the codes, from 1 for this one to 107 for isDualSim.
   */
  public void setBoardLayoutInfo(byte[] _arg0) throws RemoteException;
  public void setKeyboardType(byte _arg0) throws RemoteException;
  /**
   * The two flags are sent in this order; swapping them at a call site is not detected.
   */
  public byte[] getKeyBoardLayoutInfo(boolean _arg0, boolean _arg1) throws RemoteException;
  public void setLanguageType(String _arg0) throws RemoteException;
  public void setCustomerSysLogEnable(boolean _arg0) throws RemoteException;
  public int getCustomerSysLogStatus() throws RemoteException;
  public void setLogCatLevel(int _arg0) throws RemoteException;
  public int getLogCatLevel() throws RemoteException;
  /**
   * Returns the bytes the service provides, or null.
   */
  public byte[] readPrivateKey() throws RemoteException;
  public int writePrivateKey(byte[] _arg0) throws RemoteException;
  public byte[] getCurrentCertificate() throws RemoteException;
  public int updateCertificate(byte[] _arg0) throws RemoteException;
  public void setShareNetworkEnabled(boolean enabled) throws RemoteException;
  public void setMobileDataEnabled(boolean enabled) throws RemoteException;
  public String getDeviceTSN() throws RemoteException;
  public String getFormattedCustomVersion() throws RemoteException;
  public void resetStatusBar() throws RemoteException;
  public void setStatusBarInvisible(boolean value) throws RemoteException;
  public boolean isStatusBarInvisible() throws RemoteException;
  public void setNavigationBarInvisible(boolean value) throws RemoteException;
  public boolean isNavigationBarInvisible() throws RemoteException;
  public void setStatusBarDisable(boolean value) throws RemoteException;
  public boolean isStatusBarDisabled() throws RemoteException;
  public void setNavigationBarDisable(boolean value) throws RemoteException;
  public boolean isNavigationBarDisabled() throws RemoteException;
  public void setBackKeyDisable(boolean disable) throws RemoteException;
  public boolean isBackKeyDisabled() throws RemoteException;
  public void setRecentKeyDisable(boolean disable) throws RemoteException;
  public boolean isRecentKeyDisabled() throws RemoteException;
  public void setHomeKeyDisable(boolean disable) throws RemoteException;
  public boolean isHomeKeyDisabled() throws RemoteException;
  public void setPowerKeyDisable(boolean disable) throws RemoteException;
  public boolean isPowerKeyDisabled() throws RemoteException;
  public void setVolumeKeyDisable(boolean disable) throws RemoteException;
  public boolean isVolumeKeyDisable() throws RemoteException;
  public void setEnterDefaultLauncherUnconditional(boolean enabled) throws RemoteException;
  public boolean isEnterDefaultLauncherUnconditional() throws RemoteException;
  public String getDefaultLauncherPackageName() throws RemoteException;
  public String getDefaultLauncherActivityName() throws RemoteException;
  /**
   * launcher may be null; it travels behind a presence flag.
   */
  public void setEnterThirdPartyLauncherUnconditional(Bundle launcher, boolean unConditionExitFlag) throws RemoteException;
  public void reboot() throws RemoteException;
  public void shutdown() throws RemoteException;
  public void recovery() throws RemoteException;
  public void goToSleep() throws RemoteException;
  /**
   * Returns an int status from the implementation.
   */
  public int update(int mode, String path) throws RemoteException;
  /**
   * Both names are byte arrays in this interface, not strings.
   */
  public int checkPermission(byte[] packageName, byte[] permission) throws RemoteException;
  public List<String> getPackagePermissionList(String packageName) throws RemoteException;
  public int forceCMWapConnection(String apn, String user, String pwd) throws RemoteException;
  public int changeApn(String apnName, String apn, String user, String pwd, int authType) throws RemoteException;
  public boolean addApns(byte[] apnInfo) throws RemoteException;
  public boolean removeApn(String name) throws RemoteException;
  public Bundle getCurrentApn() throws RemoteException;
  public List<Bundle> getApnList() throws RemoteException;
  public void setPedTitle(String title) throws RemoteException;
  public void setPedAmount(String amount) throws RemoteException;
  public void setPedAmountColor(int color) throws RemoteException;
  public void setDisplayPedBody(boolean display) throws RemoteException;
  public byte[] getBoradLayoutInfo(boolean landscape) throws RemoteException;
  public void setSettingsNeedPassword(boolean need) throws RemoteException;
  public void setWifiSleepPolicy(int policy) throws RemoteException;
  public void disableWifiHotspot(boolean disable) throws RemoteException;
  public boolean isWifiHotspotDisable() throws RemoteException;
  /**
   * Passing a binder lets the service keep a reference to an object in the caller's process.
   */
  public void addService(String name, IBinder service) throws RemoteException;
  public IBinder getService(String name) throws RemoteException;
  public IBinder checkService(String name) throws RemoteException;
  public String[] listServices() throws RemoteException;
  public int packageDataBackup(String packageName, String zipFile) throws RemoteException;
  public int packageDataRestore(String packageName, String zipFile) throws RemoteException;
  /**
   * The command travels as one string; only an exception can signal failure to the caller.
   */
  public void execShellCmd(String cmd) throws RemoteException;
  public Bundle getSpInfo() throws RemoteException;
  public int getDeviceTamperInfo() throws RemoteException;
  public byte[] loadEFTransparent(int fileId) throws RemoteException;
  public byte[] getAppSignFile(String packageName, String filePath) throws RemoteException;
  /**
   * callback may be null; it is sent as a null binder.
   */
  public void switchSimCard(int num, ISwitchSimCallback callback) throws RemoteException;
  public void setNotificationIconDisable(boolean disable) throws RemoteException;
  public void setSystemOTAEnable(boolean enable) throws RemoteException;
  public boolean isSystemOTAEnable() throws RemoteException;
  /**
   * May return null; the null travels as a 0 flag.
   */
  public Bitmap takeScreenshot() throws RemoteException;
  public int setBootAnimation(String path) throws RemoteException;
  public int setApplicationEnabled(String packageName, boolean enabled) throws RemoteException;
  public void disableUsbPermissionDialog(boolean disable) throws RemoteException;
  public void enableUsbSecurity(boolean enable) throws RemoteException;
  public void setUsbMode(int mode) throws RemoteException;
  public int getUsbMode() throws RemoteException;
  public void setAutoNavigationBarInvisible(boolean invisible) throws RemoteException;
  public boolean isAutoNavigationBarInvisible() throws RemoteException;
  /**
   * menus is a raw Map. Across processes its contents must be types Parcel.writeMap can handle.
   */
  public void disableSystemMenu(Map menus) throws RemoteException;
  public void setShortcutAction(String action) throws RemoteException;
  public String getShortcutAction() throws RemoteException;
  public void setFastDormancy(boolean state) throws RemoteException;
  public boolean getFastDormancy() throws RemoteException;
  public void setAutoTimeZone(boolean mode) throws RemoteException;
  public boolean isAutoTimeZone() throws RemoteException;
  public void setAutoTime(boolean mode) throws RemoteException;
  public boolean isAutoTime() throws RemoteException;
  public void enableShutdownConfirm(boolean enable) throws RemoteException;
  public void setScanResultMode(int scanMode) throws RemoteException;
  public int[] getSubId(int slotId) throws RemoteException;
  public void setDefaultDataSubId(int subId) throws RemoteException;
  public boolean setPreferredNetworkType(int networkType) throws RemoteException;
  public List<PaxOperatorInfo> getCellNetworkScanResults(int subId) throws RemoteException;
  /**
   * operator may be null; persistSelection follows it on the wire.
   */
  public boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator, boolean persistSelection) throws RemoteException;
  public void setDataRoamingEnabled(int subId, boolean enable) throws RemoteException;
  public boolean getDataRoamingEnabled(int subId) throws RemoteException;
  /**
   * cb may be null, like the SIM switch callback.
   */
  public void setDataPriority(int phoneId, boolean enable, PaxDataPriorityCallback cb) throws RemoteException;
  public boolean isSimCardLock(int subId) throws RemoteException;
  public boolean isDualSim() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxDeviceManager
  {
    /**
     * Each method of Default does nothing and returns null, 0 or false. With an instance installed
     * through setDefaultImpl, unhandled remote calls behave as no-ops with those results.
     */
    @Override public void setBoardLayoutInfo(byte[] _arg0) throws RemoteException
    {
    }
    @Override public void setKeyboardType(byte _arg0) throws RemoteException
    {
    }
    @Override public byte[] getKeyBoardLayoutInfo(boolean _arg0, boolean _arg1) throws RemoteException
    {
      // null, so a caller that falls back here gets no layout data.
      return null;
    }
    @Override public void setLanguageType(String _arg0) throws RemoteException
    {
    }
    @Override public void setCustomerSysLogEnable(boolean _arg0) throws RemoteException
    {
    }
    @Override public int getCustomerSysLogStatus() throws RemoteException
    {
      // Reports status 0.
      return 0;
    }
    @Override public void setLogCatLevel(int _arg0) throws RemoteException
    {
    }
    @Override public int getLogCatLevel() throws RemoteException
    {
      return 0;
    }
    @Override public byte[] readPrivateKey() throws RemoteException
    {
      // No key bytes; callers must handle null.
      return null;
    }
    @Override public int writePrivateKey(byte[] _arg0) throws RemoteException
    {
      return 0;
    }
    @Override public byte[] getCurrentCertificate() throws RemoteException
    {
      return null;
    }
    @Override public int updateCertificate(byte[] _arg0) throws RemoteException
    {
      return 0;
    }
    @Override public void setShareNetworkEnabled(boolean enabled) throws RemoteException
    {
    }
    @Override public void setMobileDataEnabled(boolean enabled) throws RemoteException
    {
    }
    @Override public String getDeviceTSN() throws RemoteException
    {
      return null;
    }
    @Override public String getFormattedCustomVersion() throws RemoteException
    {
      return null;
    }
    @Override public void resetStatusBar() throws RemoteException
    {
    }
    @Override public void setStatusBarInvisible(boolean value) throws RemoteException
    {
    }
    /**
     * false, like every query in this class.
     */
    @Override public boolean isStatusBarInvisible() throws RemoteException
    {
      return false;
    }
    @Override public void setNavigationBarInvisible(boolean value) throws RemoteException
    {
    }
    @Override public boolean isNavigationBarInvisible() throws RemoteException
    {
      return false;
    }
    @Override public void setStatusBarDisable(boolean value) throws RemoteException
    {
    }
    @Override public boolean isStatusBarDisabled() throws RemoteException
    {
      return false;
    }
    @Override public void setNavigationBarDisable(boolean value) throws RemoteException
    {
    }
    @Override public boolean isNavigationBarDisabled() throws RemoteException
    {
      return false;
    }
    @Override public void setBackKeyDisable(boolean disable) throws RemoteException
    {
    }
    @Override public boolean isBackKeyDisabled() throws RemoteException
    {
      return false;
    }
    @Override public void setRecentKeyDisable(boolean disable) throws RemoteException
    {
    }
    @Override public boolean isRecentKeyDisabled() throws RemoteException
    {
      return false;
    }
    @Override public void setHomeKeyDisable(boolean disable) throws RemoteException
    {
    }
    @Override public boolean isHomeKeyDisabled() throws RemoteException
    {
      return false;
    }
    @Override public void setPowerKeyDisable(boolean disable) throws RemoteException
    {
    }
    @Override public boolean isPowerKeyDisabled() throws RemoteException
    {
      return false;
    }
    @Override public void setVolumeKeyDisable(boolean disable) throws RemoteException
    {
    }
    @Override public boolean isVolumeKeyDisable() throws RemoteException
    {
      return false;
    }
    @Override public void setEnterDefaultLauncherUnconditional(boolean enabled) throws RemoteException
    {
    }
    @Override public boolean isEnterDefaultLauncherUnconditional() throws RemoteException
    {
      return false;
    }
    @Override public String getDefaultLauncherPackageName() throws RemoteException
    {
      return null;
    }
    @Override public String getDefaultLauncherActivityName() throws RemoteException
    {
      return null;
    }
    @Override public void setEnterThirdPartyLauncherUnconditional(Bundle launcher, boolean unConditionExitFlag) throws RemoteException
    {
    }
    /**
     * The power actions do nothing here.
     */
    @Override public void reboot() throws RemoteException
    {
    }
    @Override public void shutdown() throws RemoteException
    {
    }
    @Override public void recovery() throws RemoteException
    {
    }
    @Override public void goToSleep() throws RemoteException
    {
    }
    /**
     * update reports 0.
     */
    @Override public int update(int mode, String path) throws RemoteException
    {
      return 0;
    }
    @Override public int checkPermission(byte[] packageName, byte[] permission) throws RemoteException
    {
      return 0;
    }
    @Override public List<String> getPackagePermissionList(String packageName) throws RemoteException
    {
      return null;
    }
    @Override public int forceCMWapConnection(String apn, String user, String pwd) throws RemoteException
    {
      return 0;
    }
    @Override public int changeApn(String apnName, String apn, String user, String pwd, int authType) throws RemoteException
    {
      return 0;
    }
    @Override public boolean addApns(byte[] apnInfo) throws RemoteException
    {
      return false;
    }
    @Override public boolean removeApn(String name) throws RemoteException
    {
      return false;
    }
    @Override public Bundle getCurrentApn() throws RemoteException
    {
      return null;
    }
    @Override public List<Bundle> getApnList() throws RemoteException
    {
      // Returns a null list, not an empty one.
      return null;
    }
    @Override public void setPedTitle(String title) throws RemoteException
    {
    }
    @Override public void setPedAmount(String amount) throws RemoteException
    {
    }
    @Override public void setPedAmountColor(int color) throws RemoteException
    {
    }
    @Override public void setDisplayPedBody(boolean display) throws RemoteException
    {
    }
    @Override public byte[] getBoradLayoutInfo(boolean landscape) throws RemoteException
    {
      return null;
    }
    @Override public void setSettingsNeedPassword(boolean need) throws RemoteException
    {
    }
    @Override public void setWifiSleepPolicy(int policy) throws RemoteException
    {
    }
    @Override public void disableWifiHotspot(boolean disable) throws RemoteException
    {
    }
    @Override public boolean isWifiHotspotDisable() throws RemoteException
    {
      return false;
    }
    @Override public void addService(String name, IBinder service) throws RemoteException
    {
    }
    @Override public IBinder getService(String name) throws RemoteException
    {
      return null;
    }
    @Override public IBinder checkService(String name) throws RemoteException
    {
      return null;
    }
    @Override public String[] listServices() throws RemoteException
    {
      // A null array of service names.
      return null;
    }
    @Override public int packageDataBackup(String packageName, String zipFile) throws RemoteException
    {
      return 0;
    }
    @Override public int packageDataRestore(String packageName, String zipFile) throws RemoteException
    {
      return 0;
    }
    /**
     * execShellCmd runs nothing here.
     */
    @Override public void execShellCmd(String cmd) throws RemoteException
    {
    }
    @Override public Bundle getSpInfo() throws RemoteException
    {
      return null;
    }
    @Override public int getDeviceTamperInfo() throws RemoteException
    {
      return 0;
    }
    @Override public byte[] loadEFTransparent(int fileId) throws RemoteException
    {
      return null;
    }
    @Override public byte[] getAppSignFile(String packageName, String filePath) throws RemoteException
    {
      return null;
    }
    @Override public void switchSimCard(int num, ISwitchSimCallback callback) throws RemoteException
    {
    }
    @Override public void setNotificationIconDisable(boolean disable) throws RemoteException
    {
    }
    @Override public void setSystemOTAEnable(boolean enable) throws RemoteException
    {
    }
    @Override public boolean isSystemOTAEnable() throws RemoteException
    {
      return false;
    }
    @Override public Bitmap takeScreenshot() throws RemoteException
    {
      // No screenshot: null.
      return null;
    }
    @Override public int setBootAnimation(String path) throws RemoteException
    {
      return 0;
    }
    @Override public int setApplicationEnabled(String packageName, boolean enabled) throws RemoteException
    {
      return 0;
    }
    @Override public void disableUsbPermissionDialog(boolean disable) throws RemoteException
    {
    }
    @Override public void enableUsbSecurity(boolean enable) throws RemoteException
    {
    }
    @Override public void setUsbMode(int mode) throws RemoteException
    {
    }
    @Override public int getUsbMode() throws RemoteException
    {
      return 0;
    }
    @Override public void setAutoNavigationBarInvisible(boolean invisible) throws RemoteException
    {
    }
    @Override public boolean isAutoNavigationBarInvisible() throws RemoteException
    {
      return false;
    }
    @Override public void disableSystemMenu(Map menus) throws RemoteException
    {
    }
    @Override public void setShortcutAction(String action) throws RemoteException
    {
    }
    @Override public String getShortcutAction() throws RemoteException
    {
      return null;
    }
    @Override public void setFastDormancy(boolean state) throws RemoteException
    {
    }
    @Override public boolean getFastDormancy() throws RemoteException
    {
      return false;
    }
    @Override public void setAutoTimeZone(boolean mode) throws RemoteException
    {
    }
    @Override public boolean isAutoTimeZone() throws RemoteException
    {
      return false;
    }
    @Override public void setAutoTime(boolean mode) throws RemoteException
    {
    }
    @Override public boolean isAutoTime() throws RemoteException
    {
      return false;
    }
    @Override public void enableShutdownConfirm(boolean enable) throws RemoteException
    {
    }
    @Override public void setScanResultMode(int scanMode) throws RemoteException
    {
    }
    /**
     * No subscription ids: null.
     */
    @Override public int[] getSubId(int slotId) throws RemoteException
    {
      return null;
    }
    @Override public void setDefaultDataSubId(int subId) throws RemoteException
    {
    }
    @Override public boolean setPreferredNetworkType(int networkType) throws RemoteException
    {
      return false;
    }
    @Override public List<PaxOperatorInfo> getCellNetworkScanResults(int subId) throws RemoteException
    {
      // No scan results: null.
      return null;
    }
    @Override public boolean setNetworkSelectionModeManual(int subId, PaxOperatorInfo operator, boolean persistSelection) throws RemoteException
    {
      return false;
    }
    @Override public void setDataRoamingEnabled(int subId, boolean enable) throws RemoteException
    {
    }
    @Override public boolean getDataRoamingEnabled(int subId) throws RemoteException
    {
      return false;
    }
    @Override public void setDataPriority(int phoneId, boolean enable, PaxDataPriorityCallback cb) throws RemoteException
    {
    }
    @Override public boolean isSimCardLock(int subId) throws RemoteException
    {
      return false;
    }
    @Override public boolean isDualSim() throws RemoteException
    {
      // false for the dual-SIM query too.
      return false;
    }
    @Override
    public IBinder asBinder() {
      // No binder backs this object, so it cannot be sent through a transaction; in the fallback
      // slot only its methods are called.
      return null;
    }
  }
}
