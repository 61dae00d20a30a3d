/*
 * Declares the Binder contract for a device-management service, together with the client Proxy and
 * the service-side Stub that carry each call across processes. A client gets an instance from
 * Stub.asInterface. Each Proxy method writes the token and arguments to a pooled Parcel, sends it
 * with a synchronous transact, rethrows any remote exception and reads one typed result.
 * Stub.onTransact mirrors this, so the type and order of every write must match its read. Results
 * use different Parcel encodings: ints, a long, strings, a string list, an int array, a typed
 * PartitionInfo list and a Bundle behind a presence marker.
 */
package com.pax.smartcardmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client interface of the terminal OS service "PaxSmartDeviceServcie" (AIDL generated style).
 */
public interface IPaxSmartDeviceManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxSmartDeviceManager
  {
    private static final String DESCRIPTOR = "com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // attachInterface records this object under DESCRIPTOR so that asInterface, called in the
      // same process, returns it without a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.smartcardmanager.aidl.IPaxSmartDeviceManager interface,
     * generating a proxy if needed.
     */
    public static IPaxSmartDeviceManager asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A non-null local interface means the service object lives in this process and is returned
      // as is; otherwise a Proxy is built.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxSmartDeviceManager))) {
        return ((IPaxSmartDeviceManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, so caller and service
     * must use the same list; inserting an entry shifts every later code by one.
     */
    static final int TRANSACTION_resetLockPwd = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getStorageTotal = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getMemFree = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_enableBatteryPercent = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getProcessList = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getOpenedPorts = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getPartitionInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_disableCamera = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_customInterface = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_dump = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getScanCount = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getAllDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getBatteryCycleCount = (IBinder.FIRST_CALL_TRANSACTION + 12);
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Replies with the descriptor and skips enforceInterface, so a peer can ask which
        // interface this binder serves.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_resetLockPwd:
        {
          // Throws SecurityException when the parcel's token differs from this descriptor, and
          // leaves the read position at the first argument.
          data.enforceInterface(descriptor);
          int _result = this.resetLockPwd();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getStorageTotal:
        {
          data.enforceInterface(descriptor);
          int _result = this.getStorageTotal();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getMemFree:
        {
          data.enforceInterface(descriptor);
          int _result = this.getMemFree();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_enableBatteryPercent:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Any non-zero int reads as true; Proxy writes 1 for true and 0 for false.
          _arg0 = (0!=data.readInt());
          int _result = this.enableBatteryPercent(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getProcessList:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          List<String> _result = this.getProcessList(_arg0);
          reply.writeNoException();
          // writeStringList stores a count and then each string; a null list is written with count
          // -1, and createStringArrayList on the Proxy side then returns null.
          reply.writeStringList(_result);
          return true;
        }
        case TRANSACTION_getOpenedPorts:
        {
          data.enforceInterface(descriptor);
          int[] _result = this.getOpenedPorts();
          reply.writeNoException();
          // The array goes out as its length followed by the elements; a null array is written
          // with length -1 and read back as null by createIntArray.
          reply.writeIntArray(_result);
          return true;
        }
        case TRANSACTION_getPartitionInfo:
        {
          data.enforceInterface(descriptor);
          List<com.pax.smartcardmanager.aidl.PartitionInfo> _result = this.getPartitionInfo();
          reply.writeNoException();
          // Each PartitionInfo is written through its own Parcelable code behind a per-element
          // null marker, and Proxy rebuilds the list with PartitionInfo.CREATOR, so both sides
          // need the same PartitionInfo layout.
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_disableCamera:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.disableCamera(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_customInterface:
        {
          data.enforceInterface(descriptor);
          String[] _arg0;
          // createStringArray builds a new array sized by the length prefix that writeStringArray
          // put in front of the elements, or returns null for length -1.
          _arg0 = data.createStringArray();
          android.os.Bundle _result = this.customInterface(_arg0);
          reply.writeNoException();
          // The marker lets a null Bundle cross: 0 alone for null, or 1 followed by the Bundle,
          // which Proxy.customInterface decodes with the same test.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells the Bundle that it is being written as a
            // method's return value rather than as an argument.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_dump:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _result = this.dump(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getScanCount:
        {
          data.enforceInterface(descriptor);
          long _result = this.getScanCount();
          reply.writeNoException();
          // This is the only 64-bit result; it is written with writeLong, so the Proxy must read
          // it with readLong to receive all of its bits.
          reply.writeLong(_result);
          return true;
        }
        case TRANSACTION_getAllDeviceInfo:
        {
          data.enforceInterface(descriptor);
          String _result = this.getAllDeviceInfo();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getBatteryCycleCount:
        {
          data.enforceInterface(descriptor);
          String _result = this.getBatteryCycleCount();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        default:
        {
          // Codes not listed above fall back to Binder's own handling, which returns false for
          // codes it does not recognise.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IPaxSmartDeviceManager
    {
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public int resetLockPwd() throws RemoteException
      {
        // Both parcels come from a shared pool; the finally block returns them even if transact or
        // readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_resetLockPwd, _data, _reply, 0);
          // transact returns false only when the service did not handle the code; a registered
          // default then supplies the answer and the reply is never read.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().resetLockPwd();
          }
          // Rethrows any exception the service recorded in the reply, so the int is read only
          // after a successful call.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getStorageTotal() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStorageTotal, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getStorageTotal();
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
      @Override public int getMemFree() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getMemFree, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getMemFree();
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
      @Override public int enableBatteryPercent(boolean _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The boolean travels as an int, for example true becomes 1, which onTransact turns back
          // into true because it is non-zero.
          _data.writeInt(((_arg0)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableBatteryPercent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().enableBatteryPercent(_arg0);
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
      @Override public List<String> getProcessList(String _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null _arg0 crosses as a null string and reaches the service as null through
          // readString.
          _data.writeString(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getProcessList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getProcessList(_arg0);
          }
          _reply.readException();
          _result = _reply.createStringArrayList();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int[] getOpenedPorts() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getOpenedPorts, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getOpenedPorts();
          }
          _reply.readException();
          // Rebuilds the array from the length prefix written by writeIntArray; a length of -1
          // gives null.
          _result = _reply.createIntArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public List<com.pax.smartcardmanager.aidl.PartitionInfo> getPartitionInfo() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<com.pax.smartcardmanager.aidl.PartitionInfo> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getPartitionInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getPartitionInfo();
          }
          _reply.readException();
          // The same PartitionInfo.CREATOR that the service's Parcelable code pairs with turns
          // each non-null element back into an object.
          _result = _reply.createTypedArrayList(com.pax.smartcardmanager.aidl.PartitionInfo.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int disableCamera(int _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableCamera, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().disableCamera(_arg0);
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
      @Override public android.os.Bundle customInterface(String[] _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        android.os.Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeStringArray writes the length and then each element; a null array is sent as
          // length -1 and arrives at the service as null.
          _data.writeStringArray(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_customInterface, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().customInterface(_arg0);
          }
          _reply.readException();
          // Reads the marker first; only a non-zero marker is followed by Bundle data, so a null
          // result from the service comes back as null here.
          _result = (0!=_reply.readInt()) ? android.os.Bundle.CREATOR.createFromParcel(_reply) : null;
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String dump(String cmd) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(cmd);
          boolean _status = mRemote.transact(Stub.TRANSACTION_dump, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().dump(cmd);
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public long getScanCount() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getScanCount, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getScanCount();
          }
          _reply.readException();
          // Matches the writeLong in onTransact; reading an int here would return only part of the
          // value.
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getAllDeviceInfo() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAllDeviceInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAllDeviceInfo();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String getBatteryCycleCount() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getBatteryCycleCount, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getBatteryCycleCount();
          }
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * One field is shared by every Proxy in the process and is set through Stub.setDefaultImpl;
       * while it is null, Proxy methods read the reply even when transact returned false.
       */
      public static IPaxSmartDeviceManager sDefaultImpl;
    }
    public static boolean setDefaultImpl(IPaxSmartDeviceManager impl) {
      // Only the first non-null implementation is stored; any later call returns false and keeps
      // the existing one.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxSmartDeviceManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public int resetLockPwd() throws RemoteException;
  public int getStorageTotal() throws RemoteException;
  public int getMemFree() throws RemoteException;
  public int enableBatteryPercent(boolean _arg0) throws RemoteException;
  public List<String> getProcessList(String _arg0) throws RemoteException;
  public int[] getOpenedPorts() throws RemoteException;
  public List<com.pax.smartcardmanager.aidl.PartitionInfo> getPartitionInfo() throws RemoteException;
  public int disableCamera(int _arg0) throws RemoteException;
  public android.os.Bundle customInterface(String[] _arg0) throws RemoteException;
  public String dump(String cmd) throws RemoteException;
  public long getScanCount() throws RemoteException;
  public String getAllDeviceInfo() throws RemoteException;
  public String getBatteryCycleCount() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxSmartDeviceManager
  {
    /**
     * Every method answers 0, 0L or null without doing anything, which gives fixed results when
     * this is registered as the default and the service does not handle a code.
     */
    @Override public int resetLockPwd() throws RemoteException
    {
      return 0;
    }
    @Override public int getStorageTotal() throws RemoteException
    {
      return 0;
    }
    @Override public int getMemFree() throws RemoteException
    {
      return 0;
    }
    @Override public int enableBatteryPercent(boolean _arg0) throws RemoteException
    {
      return 0;
    }
    @Override public List<String> getProcessList(String _arg0) throws RemoteException
    {
      return null;
    }
    @Override public int[] getOpenedPorts() throws RemoteException
    {
      return null;
    }
    @Override public List<com.pax.smartcardmanager.aidl.PartitionInfo> getPartitionInfo() throws RemoteException
    {
      return null;
    }
    @Override public int disableCamera(int _arg0) throws RemoteException
    {
      return 0;
    }
    @Override public android.os.Bundle customInterface(String[] _arg0) throws RemoteException
    {
      return null;
    }
    @Override public String dump(String cmd) throws RemoteException
    {
      return null;
    }
    @Override public long getScanCount() throws RemoteException
    {
      return 0L;
    }
    @Override public String getAllDeviceInfo() throws RemoteException
    {
      return null;
    }
    @Override public String getBatteryCycleCount() throws RemoteException
    {
      return null;
    }
    @Override
    public IBinder asBinder() {
      // There is no binder behind this object, so writing it where a binder is expected sends
      // null.
      return null;
    }
  }
}
