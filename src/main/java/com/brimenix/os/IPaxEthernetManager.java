/*
 * Passes ethernet control and query calls between processes over Binder. A caller turns an IBinder
 * into an IPaxEthernetManager with asInterface. That gives the object itself when it lives in this
 * process, or otherwise a Proxy that writes the interface token and arguments into a Parcel and
 * calls transact with a fixed code. On the receiving side Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the implementation and writes the result back. ETH_PARA
 * and EthProxyInfo values are preceded by an int flag, 1 when present and 0 for null. Default
 * answers zero, false or null to every call.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the terminal OS service "PaxEthManagerService" (AIDL generated style).
 */
public interface IPaxEthernetManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxEthernetManager
  {
    /**
     * Proxy writes this descriptor first in every request and onTransact checks it with
     * enforceInterface, so client and service must hold the identical string or each call fails
     * before reaching the implementation.
     */
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxEthernetManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface in asInterface find
      // it, so callers in the same process get the object directly and skip parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxEthernetManager interface,
     * generating a proxy if needed.
     */
    public static IPaxEthernetManager asInterface(IBinder obj)
    {
      // A null binder yields null rather than a Proxy, so callers must check the result before
      // use.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface only returns something when the binder lives in this process; the
      // instanceof check keeps a different type registered under the same descriptor from being
      // cast.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxEthernetManager))) {
        return ((IPaxEthernetManager)iin);
      }
      // Any other binder belongs to another process, so every call from here on goes through a new
      // Proxy wrapping it.
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, from
     * getEthernetConnectState at +0 to ethGetProxyInfo at +8; Proxy and onTransact must use the
     * same numbering, so inserting or reordering a code makes an older peer run the wrong method.
     */
    static final int TRANSACTION_getEthernetConnectState = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getEthernetIfaceState = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_ethOpen = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_ethClose = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_ethGet = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_ethSet = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_openDhcp = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_ethSetProxyInfo = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_ethGetProxyInfo = (IBinder.FIRST_CALL_TRANSACTION + 8);
    /**
     * Each case checks the token, reads arguments in the exact order Proxy wrote them, calls the
     * implementation, and writes the no-exception header before the result so that Proxy's
     * readException consumes it first. Returning true reports the code as handled.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // This answers a descriptor query with the descriptor string and skips the token check,
        // because the request carries no token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getEthernetConnectState:
        {
          data.enforceInterface(descriptor);
          int _result = this.getEthernetConnectState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getEthernetIfaceState:
        {
          data.enforceInterface(descriptor);
          int _result = this.getEthernetIfaceState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_ethOpen:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.ethOpen();
          reply.writeNoException();
          // Booleans travel as ints, 1 for true and 0 for false; Proxy turns any nonzero value
          // back into true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_ethClose:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.ethClose();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_ethGet:
        {
          data.enforceInterface(descriptor);
          ETH_PARA _result = this.ethGet();
          reply.writeNoException();
          // The leading int tells Proxy.ethGet whether an ETH_PARA follows: 1 then its fields, or
          // just 0 for a null result.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, where Proxy writes
            // arguments with flags 0.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_ethSet:
        {
          data.enforceInterface(descriptor);
          ETH_PARA _arg0;
          // This reads the presence flag Proxy.ethSet wrote, so a null argument reaches the
          // implementation as null and no fields are read for it.
          if ((0!=data.readInt())) {
            _arg0 = ETH_PARA.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          boolean _result = this.ethSet(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_openDhcp:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.openDhcp();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_ethSetProxyInfo:
        {
          data.enforceInterface(descriptor);
          EthProxyInfo _arg0;
          // The same 1-or-0 presence flag precedes an EthProxyInfo argument, written by
          // Proxy.ethSetProxyInfo.
          if ((0!=data.readInt())) {
            _arg0 = EthProxyInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.ethSetProxyInfo(_arg0);
          reply.writeNoException();
          // The int result is sent back unchanged, with no boolean conversion as for the other
          // setters.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_ethGetProxyInfo:
        {
          data.enforceInterface(descriptor);
          EthProxyInfo _result = this.ethGetProxyInfo();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        default:
        {
          // Codes not listed fall through to Binder, which handles its own built-in codes and
          // returns false for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side. Each method obtains two Parcels, writes the token and any arguments, calls
     * transact with flags 0 so it blocks until the reply arrives, then reads the exception header
     * and the result. Both Parcels are recycled in finally, also on an early return or an
     * exception.
     */
    private static class Proxy implements IPaxEthernetManager
    {
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override public IBinder asBinder()
      {
        // This returns the wrapped remote binder, not the Proxy itself, so giving it to
        // asInterface again produces another Proxy over the same binder.
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public int getEthernetConnectState() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getEthernetConnectState, _data, _reply, 0);
          // transact returns false when the remote side did not handle the code; only then, and
          // only if a default was registered with setDefaultImpl, is the call rerouted to that
          // object. Otherwise readException runs on the reply.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getEthernetConnectState();
          }
          // readException rethrows an exception the service reported; on a normal reply it
          // consumes the no-exception header so the next readInt sees the result.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getEthernetIfaceState() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getEthernetIfaceState, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getEthernetIfaceState();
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
      @Override public boolean ethOpen() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_ethOpen, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().ethOpen();
          }
          _reply.readException();
          // Any nonzero int reads as true, e.g. 1 gives true and 0 gives false.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean ethClose() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_ethClose, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().ethClose();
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
      @Override public ETH_PARA ethGet() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        ETH_PARA _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_ethGet, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().ethGet();
          }
          _reply.readException();
          // A 0 flag means the service returned null and nothing more is read; 1 means the
          // ETH_PARA fields follow and CREATOR rebuilds a new object from them.
          if ((0!=_reply.readInt())) {
            _result = ETH_PARA.CREATOR.createFromParcel(_reply);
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
      @Override public boolean ethSet(ETH_PARA para) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null para is sent as a single 0, matching the flag check in onTransact; otherwise 1
          // is followed by its fields.
          if ((para!=null)) {
            _data.writeInt(1);
            para.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_ethSet, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The fallback receives the original para object, not the parceled copy.
            return getDefaultImpl().ethSet(para);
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
      @Override public boolean openDhcp() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_openDhcp, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().openDhcp();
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
      @Override public int ethSetProxyInfo(EthProxyInfo info) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The same presence flag encoding as in ethSet applies to info, so null travels as a
          // lone 0.
          if ((info!=null)) {
            _data.writeInt(1);
            info.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_ethSetProxyInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().ethSetProxyInfo(info);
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
      @Override public EthProxyInfo ethGetProxyInfo() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        EthProxyInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_ethGetProxyInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().ethGetProxyInfo();
          }
          _reply.readException();
          // As in ethGet, the flag decides between null and an EthProxyInfo built by CREATOR.
          if ((0!=_reply.readInt())) {
            _result = EthProxyInfo.CREATOR.createFromParcel(_reply);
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
      /**
       * A single fallback shared by every Proxy of this interface in the process, written only
       * through setDefaultImpl.
       */
      public static IPaxEthernetManager sDefaultImpl;
    }
    /**
     * The first non-null impl is kept and true is returned; later calls, and calls with null,
     * return false and leave the stored fallback unchanged.
     */
    public static boolean setDefaultImpl(IPaxEthernetManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxEthernetManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public int getEthernetConnectState() throws RemoteException;
  public int getEthernetIfaceState() throws RemoteException;
  public boolean ethOpen() throws RemoteException;
  public boolean ethClose() throws RemoteException;
  /**
   * This may return null when the service replies with a 0 presence flag.
   */
  public ETH_PARA ethGet() throws RemoteException;
  public boolean ethSet(ETH_PARA para) throws RemoteException;
  public boolean openDhcp() throws RemoteException;
  public int ethSetProxyInfo(EthProxyInfo info) throws RemoteException;
  public EthProxyInfo ethGetProxyInfo() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxEthernetManager
  {
    /**
     * Every method answers 0, false or null without any IPC. asBinder returns null, so an instance
     * can serve as the fallback given to setDefaultImpl but not as a binder to pass to
     * asInterface.
     */
    @Override public int getEthernetConnectState() throws RemoteException
    {
      return 0;
    }
    @Override public int getEthernetIfaceState() throws RemoteException
    {
      return 0;
    }
    @Override public boolean ethOpen() throws RemoteException
    {
      return false;
    }
    @Override public boolean ethClose() throws RemoteException
    {
      return false;
    }
    @Override public ETH_PARA ethGet() throws RemoteException
    {
      return null;
    }
    @Override public boolean ethSet(ETH_PARA para) throws RemoteException
    {
      return false;
    }
    @Override public boolean openDhcp() throws RemoteException
    {
      return false;
    }
    @Override public int ethSetProxyInfo(EthProxyInfo info) throws RemoteException
    {
      return 0;
    }
    @Override public EthProxyInfo ethGetProxyInfo() throws RemoteException
    {
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
