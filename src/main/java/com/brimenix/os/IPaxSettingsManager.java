/*
 * Defines a Binder IPC contract for a device settings service: the settings password check,
 * screen-off time, brightness, language, time zone, location, usage stats, Wi-Fi static IP,
 * screensaver, airplane mode, and two untyped barcode and scanner maps. On the client, Proxy
 * writes the interface token and the arguments into a Parcel, calls transact with a numeric code,
 * then reads the exception header and the result. On the service side, Stub.onTransact switches on
 * that code, reads the arguments back in the same order, calls the concrete implementation and
 * writes the reply. asInterface picks the in-process object or a Proxy. A process-wide fallback
 * set once through setDefaultImpl takes over in a proxy when the remote side does not handle a
 * code.
 */
package com.brimenix.os;

import android.os.Bundle;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Every method declares RemoteException because a Proxy call may cross a process boundary; callers
 * must handle it even when the object is local.
 */
public interface IPaxSettingsManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxSettingsManager
  {
    /**
     * Written as the first item of every request by Proxy, checked by enforceInterface in each
     * case, and used as the key for queryLocalInterface. Client and service must use exactly the
     * same string, or every call fails the token check.
     */
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxSettingsManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface return it in the
      // same process, so asInterface can hand back the stub itself instead of a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxSettingsManager interface,
     * generating a proxy if needed.
     */
    public static IPaxSettingsManager asInterface(IBinder obj)
    {
      // A null binder, for example from a service that is not connected, gives a null interface,
      // so callers must check the result before use.
      if ((obj==null)) {
        return null;
      }
      // In the same process queryLocalInterface finds the stub registered in the constructor, and
      // calls then go straight to the implementation without any parceling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxSettingsManager))) {
        return ((IPaxSettingsManager)iin);
      }
      // A remote binder gets a new Proxy on each call; nothing is cached here, so two calls give
      // two distinct wrappers around the same binder.
      return new Proxy(obj);
    }
    /**
     * Returning the stub itself lets it be passed to other processes, where asInterface on the
     * receiving side wraps it in a Proxy.
     */
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order, so setScannerSettings
     * is FIRST_CALL_TRANSACTION + 21. Proxy and Stub must share this numbering. Inserting or
     * reordering a method shifts every later code, and a peer built with a different order would
     * run the wrong method on the same data.
     */
    static final int TRANSACTION_checkSettingsPassword = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_setScreenOffTime = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getScreenOffTime = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_setSystemBrightness = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getSystemBrightness = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setSystemLanguage = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getSystemLanguage = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setTimeZone = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setLocationEnabled = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_queryUsageStats = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setWifiStaticIPConfig = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setScreenSaver = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getScreenSaverPackageName = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_setScreenSaverEnabled = (IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_setScreenSaverActivateType = (IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_setScreenSaverTime = (IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_setAirplaneMode = (IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_isAirplaneModeOn = (IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_getBarcodeMap = (IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_setBarcodeMap = (IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_getScannerSettings = (IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_setScannerSettings = (IBinder.FIRST_CALL_TRANSACTION + 21);
    /**
     * Each case follows the same sequence: check the interface token, read the arguments in the
     * exact order the matching Proxy method wrote them, call the implementation, write the
     * no-exception header, then write the result. Reading in a different order would misread every
     * later field.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // This framework query is answered before any token check and returns the descriptor, so a
        // client can learn which interface the binder serves.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_checkSettingsPassword:
        {
          // enforceInterface reads the token the proxy wrote first and throws SecurityException if
          // it differs from DESCRIPTOR. This stops data meant for another interface from being
          // decoded as this one.
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          int _result = this.checkSettingsPassword(_arg0);
          // The no-exception header has to come before the result, because Proxy calls
          // readException before it reads any value.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setScreenOffTime:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setScreenOffTime(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getScreenOffTime:
        {
          data.enforceInterface(descriptor);
          int _result = this.getScreenOffTime();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setSystemBrightness:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setSystemBrightness(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getSystemBrightness:
        {
          data.enforceInterface(descriptor);
          int _result = this.getSystemBrightness();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setSystemLanguage:
        {
          data.enforceInterface(descriptor);
          Bundle _arg0;
          // A leading int marks whether a Bundle follows: zero means the caller passed null, and
          // any other value means a Bundle comes next. This mirrors the marker
          // Proxy.setSystemLanguage writes.
          if ((0!=data.readInt())) {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.setSystemLanguage(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getSystemLanguage:
        {
          data.enforceInterface(descriptor);
          Bundle _result = this.getSystemLanguage();
          reply.writeNoException();
          // The same null marker is used for the return value: 1 followed by the Bundle, or a lone
          // 0 when the implementation returned null.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells the Bundle it is being written as a method
            // result rather than as an argument.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_setTimeZone:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          boolean _result = this.setTimeZone(_arg0);
          reply.writeNoException();
          // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero
          // value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setLocationEnabled:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Decodes the flag written by Proxy.setLocationEnabled; any nonzero int counts as
          // enabled.
          _arg0 = (0!=data.readInt());
          boolean _result = this.setLocationEnabled(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_queryUsageStats:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The order is an int followed by two longs, matching Proxy's intervalType, beginTime
          // and endTime. Swapping the two long reads would silently exchange the time bounds.
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          long _arg2;
          _arg2 = data.readLong();
          List<MyUsageStats> _result = this.queryUsageStats(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // writeTypedList writes a length followed by each MyUsageStats item; a null list is
          // written as length -1, which the proxy's createTypedArrayList turns back into null.
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_setWifiStaticIPConfig:
        {
          // The six fields are read in this order: address, gateway, prefix length, first DNS,
          // second DNS, then the enable flag as an int. Only the int at position three separates
          // the string groups, so the order must stay in step with Proxy.setWifiStaticIPConfig.
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          String _arg3;
          _arg3 = data.readString();
          String _arg4;
          _arg4 = data.readString();
          boolean _arg5;
          _arg5 = (0!=data.readInt());
          int _result = this.setWifiStaticIPConfig(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setScreenSaver:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          int _result = this.setScreenSaver(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getScreenSaverPackageName:
        {
          data.enforceInterface(descriptor);
          String _result = this.getScreenSaverPackageName();
          reply.writeNoException();
          // writeString accepts null, so a null package name reaches the client as null.
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_setScreenSaverEnabled:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          int _result = this.setScreenSaverEnabled(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setScreenSaverActivateType:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setScreenSaverActivateType(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setScreenSaverTime:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.setScreenSaverTime(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setAirplaneMode:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          int _result = this.setAirplaneMode(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_isAirplaneModeOn:
        {
          data.enforceInterface(descriptor);
          int _result = this.isAirplaneModeOn();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getBarcodeMap:
        {
          data.enforceInterface(descriptor);
          // The raw Map is written with writeMap, which marshals each key and value through
          // Parcel.writeValue. A key or value of a type writeValue cannot handle makes the write
          // throw a RuntimeException.
          Map _result = this.getBarcodeMap();
          reply.writeNoException();
          reply.writeMap(_result);
          return true;
        }
        case TRANSACTION_setBarcodeMap:
        {
          data.enforceInterface(descriptor);
          Map _arg0;
          // The stub's own class loader is used to resolve any Parcelable or Serializable values
          // in the map. Whatever Map type the caller sent, readHashMap gives a HashMap, or null if
          // the caller passed null.
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          int _result = this.setBarcodeMap(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getScannerSettings:
        {
          data.enforceInterface(descriptor);
          Map _result = this.getScannerSettings();
          reply.writeNoException();
          reply.writeMap(_result);
          return true;
        }
        case TRANSACTION_setScannerSettings:
        {
          data.enforceInterface(descriptor);
          Map _arg0;
          // Decoded the same way as setBarcodeMap: a HashMap built with the stub's class loader,
          // or null for a null map.
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _arg0 = data.readHashMap(cl);
          int _result = this.setScannerSettings(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          // Codes not listed here go to Binder.onTransact, which handles the framework's reserved
          // codes and returns false for the rest. A false result reaches the proxy as a false
          // transact status.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side of the contract. Each method takes two pooled Parcels, writes the token and the
     * arguments, makes a blocking transact, and on success reads the exception header and then the
     * result. Both Parcels are recycled in finally.
     */
    private static class Proxy implements IPaxSettingsManager
    {
      /**
       * The binder every call is sent through; it is fixed at construction and also returned by
       * asBinder.
       */
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        return mRemote;
      }
      /**
       * Answered from the local constant without any transaction.
       */
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public int checkSettingsPassword(String password) throws RemoteException
      {
        // Parcels come from a shared pool and must each be recycled exactly once. The finally
        // block does this on every path, including the early return to the default implementation
        // and a thrown RemoteException.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(password);
          // Flags 0 make this a blocking call that waits for the reply. A false status means the
          // remote binder did not handle this code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_checkSettingsPassword, _data, _reply, 0);
          // Only when the remote side did not handle the code and a fallback is registered is the
          // call redirected to the default implementation with the same arguments. Otherwise the
          // reply is read as usual.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().checkSettingsPassword(password);
          }
          // readException rethrows an exception the service recorded in place of the no-exception
          // header, so it must run before the result is read.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setScreenOffTime(int time) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(time);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenOffTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setScreenOffTime(time);
            return;
          }
          // A void method still reads the header, so a failure inside the service is thrown here
          // instead of being lost.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getScreenOffTime() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getScreenOffTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getScreenOffTime();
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
      @Override public void setSystemBrightness(int brightness) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(brightness);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSystemBrightness, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setSystemBrightness(brightness);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getSystemBrightness() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSystemBrightness, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSystemBrightness();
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
      @Override public void setSystemLanguage(Bundle locale) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the same null marker that Stub reads for setSystemLanguage: 1 followed by the
          // Bundle, or 0 alone for null.
          if ((locale!=null)) {
            _data.writeInt(1);
            // Flags 0 because the Bundle is an argument, not a return value.
            locale.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSystemLanguage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setSystemLanguage(locale);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public Bundle getSystemLanguage() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getSystemLanguage, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getSystemLanguage();
          }
          _reply.readException();
          // A zero marker from the service means the implementation returned null, so null is
          // returned here without reading a Bundle.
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
      @Override public boolean setTimeZone(String timeZone) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(timeZone);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setTimeZone, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setTimeZone(timeZone);
          }
          _reply.readException();
          // The service encodes the boolean result as 1 or 0; any nonzero value is taken as true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean setLocationEnabled(boolean enabled) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // true becomes 1 and false becomes 0, matching the nonzero test in Stub.
          _data.writeInt(((enabled)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLocationEnabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setLocationEnabled(enabled);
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
      @Override public List<MyUsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<MyUsageStats> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The write order must match Stub's reads: int, long, long.
          _data.writeInt(intervalType);
          _data.writeLong(beginTime);
          _data.writeLong(endTime);
          boolean _status = mRemote.transact(Stub.TRANSACTION_queryUsageStats, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().queryUsageStats(intervalType, beginTime, endTime);
          }
          _reply.readException();
          // createTypedArrayList rebuilds each element with MyUsageStats.CREATOR and returns null
          // when the service wrote a null list.
          _result = _reply.createTypedArrayList(MyUsageStats.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setWifiStaticIPConfig(String staticIP, String gateway, int networkPrefixLength, String dns1, String dns2, boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Strings and ints are written in the same order Stub reads them; a null DNS or address
          // string is carried as null.
          _data.writeString(staticIP);
          _data.writeString(gateway);
          _data.writeInt(networkPrefixLength);
          _data.writeString(dns1);
          _data.writeString(dns2);
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setWifiStaticIPConfig, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setWifiStaticIPConfig(staticIP, gateway, networkPrefixLength, dns1, dns2, enable);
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
      @Override public int setScreenSaver(String packageName, String className) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeString(className);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenSaver, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setScreenSaver(packageName, className);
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
      @Override public String getScreenSaverPackageName() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getScreenSaverPackageName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getScreenSaverPackageName();
          }
          _reply.readException();
          // Returns null when the service wrote a null string.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setScreenSaverEnabled(boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenSaverEnabled, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setScreenSaverEnabled(enable);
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
      @Override public int setScreenSaverActivateType(int type) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenSaverActivateType, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setScreenSaverActivateType(type);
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
      @Override public int setScreenSaverTime(int time) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(time);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScreenSaverTime, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setScreenSaverTime(time);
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
      @Override public int setAirplaneMode(boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAirplaneMode, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setAirplaneMode(enable);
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
      @Override public int isAirplaneModeOn() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isAirplaneModeOn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isAirplaneModeOn();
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
      @Override public Map getBarcodeMap() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Map _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getBarcodeMap, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getBarcodeMap();
          }
          _reply.readException();
          // Map values are resolved with the proxy's own class loader, so any Parcelable or
          // Serializable classes inside the map must be loadable in the client process.
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _result = _reply.readHashMap(cl);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setBarcodeMap(Map map) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The caller's map is marshalled entry by entry through writeValue. A null map is sent
          // as null, and the service receives a HashMap copy rather than the caller's own
          // instance.
          _data.writeMap(map);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBarcodeMap, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setBarcodeMap(map);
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
      @Override public Map getScannerSettings() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Map _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getScannerSettings, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getScannerSettings();
          }
          _reply.readException();
          java.lang.ClassLoader cl = (java.lang.ClassLoader)this.getClass().getClassLoader();
          _result = _reply.readHashMap(cl);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setScannerSettings(Map map) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Same encoding as setBarcodeMap; the service reads the values with its own class
          // loader.
          _data.writeMap(map);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setScannerSettings, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setScannerSettings(map);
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
      /**
       * Static, so one fallback is shared by every Proxy instance in the process. It stays null
       * until setDefaultImpl succeeds.
       */
      public static IPaxSettingsManager sDefaultImpl;
    }
    /**
     * Installs the fallback only if none is set yet and impl is non-null, and returns true only in
     * that case. For example, setDefaultImpl(a) returns true, a later setDefaultImpl(b) returns
     * false, and getDefaultImpl still gives a. A null impl always returns false.
     */
    public static boolean setDefaultImpl(IPaxSettingsManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * Returns the installed fallback, or null if setDefaultImpl has not succeeded. Proxy calls
     * this after each transact that returns false.
     */
    public static IPaxSettingsManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public int checkSettingsPassword(String password) throws RemoteException;
  public void setScreenOffTime(int time) throws RemoteException;
  public int getScreenOffTime() throws RemoteException;
  public void setSystemBrightness(int brightness) throws RemoteException;
  public int getSystemBrightness() throws RemoteException;
  /**
   * locale may be null; the null marker in the parcel keeps null distinct from an empty Bundle.
   */
  public void setSystemLanguage(Bundle locale) throws RemoteException;
  public Bundle getSystemLanguage() throws RemoteException;
  public boolean setTimeZone(String timeZone) throws RemoteException;
  public boolean setLocationEnabled(boolean enabled) throws RemoteException;
  /**
   * The returned list may be null, either from the service or from the Default fallback.
   */
  public List<MyUsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) throws RemoteException;
  /**
   * The result is an int code returned by the implementation; nothing here interprets its value.
   */
  public int setWifiStaticIPConfig(String staticIP, String gateway, int networkPrefixLength, String dns1, String dns2, boolean enable) throws RemoteException;
  public int setScreenSaver(String packageName, String className) throws RemoteException;
  public String getScreenSaverPackageName() throws RemoteException;
  public int setScreenSaverEnabled(boolean enable) throws RemoteException;
  public int setScreenSaverActivateType(int type) throws RemoteException;
  public int setScreenSaverTime(int time) throws RemoteException;
  public int setAirplaneMode(boolean enable) throws RemoteException;
  /**
   * Reports airplane mode as an int rather than a boolean, and the value is passed through
   * unchanged.
   */
  public int isAirplaneModeOn() throws RemoteException;
  /**
   * These maps are untyped; entries are limited to the value types Parcel.writeValue supports, and
   * values crossing processes arrive as HashMap copies.
   */
  public Map getBarcodeMap() throws RemoteException;
  public int setBarcodeMap(Map map) throws RemoteException;
  public Map getScannerSettings() throws RemoteException;
  public int setScannerSettings(Map map) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxSettingsManager
  {
    /**
     * Every getter here returns 0, false or null, and the void setters do nothing. This gives
     * predictable results when it is installed through setDefaultImpl as a proxy fallback.
     */
    @Override public int checkSettingsPassword(String password) throws RemoteException
    {
      return 0;
    }
    @Override public void setScreenOffTime(int time) throws RemoteException
    {
    }
    @Override public int getScreenOffTime() throws RemoteException
    {
      return 0;
    }
    @Override public void setSystemBrightness(int brightness) throws RemoteException
    {
    }
    @Override public int getSystemBrightness() throws RemoteException
    {
      return 0;
    }
    @Override public void setSystemLanguage(Bundle locale) throws RemoteException
    {
    }
    @Override public Bundle getSystemLanguage() throws RemoteException
    {
      return null;
    }
    @Override public boolean setTimeZone(String timeZone) throws RemoteException
    {
      return false;
    }
    @Override public boolean setLocationEnabled(boolean enabled) throws RemoteException
    {
      return false;
    }
    /**
     * Returns null rather than an empty list, so callers reaching this fallback must check for
     * null.
     */
    @Override public List<MyUsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) throws RemoteException
    {
      return null;
    }
    @Override public int setWifiStaticIPConfig(String staticIP, String gateway, int networkPrefixLength, String dns1, String dns2, boolean enable) throws RemoteException
    {
      return 0;
    }
    @Override public int setScreenSaver(String packageName, String className) throws RemoteException
    {
      return 0;
    }
    @Override public String getScreenSaverPackageName() throws RemoteException
    {
      return null;
    }
    @Override public int setScreenSaverEnabled(boolean enable) throws RemoteException
    {
      return 0;
    }
    @Override public int setScreenSaverActivateType(int type) throws RemoteException
    {
      return 0;
    }
    @Override public int setScreenSaverTime(int time) throws RemoteException
    {
      return 0;
    }
    @Override public int setAirplaneMode(boolean enable) throws RemoteException
    {
      return 0;
    }
    @Override public int isAirplaneModeOn() throws RemoteException
    {
      return 0;
    }
    /**
     * Returns null for both map getters, the same as a service that sends a null map.
     */
    @Override public Map getBarcodeMap() throws RemoteException
    {
      return null;
    }
    @Override public int setBarcodeMap(Map map) throws RemoteException
    {
      return 0;
    }
    @Override public Map getScannerSettings() throws RemoteException
    {
      return null;
    }
    @Override public int setScannerSettings(Map map) throws RemoteException
    {
      return 0;
    }
    /**
     * Returns null, so a Default object has no binder and cannot be sent to another process;
     * asInterface on that null gives null.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
