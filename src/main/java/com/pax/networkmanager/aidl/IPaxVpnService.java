/*
 * Client and service halves of a binder interface with four calls: connectVpn takes a server, user
 * name, password and an int type, connectPPTP takes the same three strings and a boolean flag, and
 * disconnectVpn and getVpnStatus take nothing; each returns an int written by the service.
 * asInterface hands back the service object itself in the same process, or otherwise a Proxy that
 * writes the interface token and arguments into a Parcel, makes a blocking call and reads an
 * exception marker then the int. Stub.onTransact reads the arguments back in the same order before
 * calling its implementation, so both sides must agree on codes and argument order. A default
 * implementation registered once is used only when the remote side does not handle a call.
 */
package com.pax.networkmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the terminal OS service "PaxVpnService" (AIDL generated style).
 */
public interface IPaxVpnService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxVpnService
  {
    /**
     * Token written first by each Proxy call and checked by enforceInterface in each Stub case; it
     * is also the key queryLocalInterface matches in asInterface.
     */
    private static final String DESCRIPTOR = "com.pax.networkmanager.aidl.IPaxVpnService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.networkmanager.aidl.IPaxVpnService interface,
     * generating a proxy if needed.
     */
    public static IPaxVpnService asInterface(IBinder obj)
    {
      // A null binder gives null, not a Proxy.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A same-process service object is returned directly; any other binder is wrapped in a new
      // Proxy.
      if (((iin!=null)&&(iin instanceof IPaxVpnService))) {
        return ((IPaxVpnService)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes run from FIRST_CALL_TRANSACTION + 0 for connectVpn to + 3 for getVpnStatus; the remote
     * side must number them the same way.
     */
    static final int TRANSACTION_connectVpn = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_connectPPTP = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_disconnectVpn = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getVpnStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_connectVpn:
        {
          // Throws SecurityException unless the caller's first token equals DESCRIPTOR, before any
          // argument is read.
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          int _arg3;
          // The type is read as an int after the three strings, matching the Proxy's order server,
          // username, password, vpnType.
          _arg3 = data.readInt();
          int _result = this.connectVpn(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_connectPPTP:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          boolean _arg3;
          // The flag travels as an int: the Proxy writes 1 or 0, and any nonzero value reads as
          // true.
          _arg3 = (0!=data.readInt());
          int _result = this.connectPPTP(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_disconnectVpn:
        {
          data.enforceInterface(descriptor);
          int _result = this.disconnectVpn();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getVpnStatus:
        {
          data.enforceInterface(descriptor);
          int _result = this.getVpnStatus();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which returns false for codes it does not know,
          // letting the Proxy fall back to the default implementation.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side: each method obtains two pooled Parcels, recycles both in finally on every path,
     * and makes a two-way call with flags 0 that blocks until the reply is filled.
     */
    private static class Proxy implements IPaxVpnService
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
      @Override public int connectVpn(String server, String username, String password, int vpnType) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(server);
          _data.writeString(username);
          _data.writeString(password);
          _data.writeInt(vpnType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_connectVpn, _data, _reply, 0);
          // When transact returns false and a default implementation is registered, it receives
          // the same arguments; otherwise the reply is read as usual.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().connectVpn(server, username, password, vpnType);
          }
          // Rethrows an exception the service wrote into the reply; it must come before readInt
          // because the exception header precedes the result.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int connectPPTP(String server, String username, String password, boolean isMppeNeed) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(server);
          _data.writeString(username);
          _data.writeString(password);
          _data.writeInt(((isMppeNeed)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_connectPPTP, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().connectPPTP(server, username, password, isMppeNeed);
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
      @Override public int disconnectVpn() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disconnectVpn, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().disconnectVpn();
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
      @Override public int getVpnStatus() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getVpnStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getVpnStatus();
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
       * Shared by every Proxy of this interface in the process and consulted only after transact
       * returns false.
       */
      public static IPaxVpnService sDefaultImpl;
    }
    public static boolean setDefaultImpl(IPaxVpnService impl) {
      // Keeps only the first non-null implementation and returns true for that call; null or any
      // later call returns false and leaves the field unchanged.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxVpnService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public int connectVpn(String server, String username, String password, int vpnType) throws RemoteException;
  public int connectPPTP(String server, String username, String password, boolean isMppeNeed) throws RemoteException;
  public int disconnectVpn() throws RemoteException;
  public int getVpnStatus() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxVpnService
  {
    /**
     * Each of the four calls returns 0, so registering Default as the fallback makes unhandled
     * calls report 0.
     */
    @Override public int connectVpn(String server, String username, String password, int vpnType) throws RemoteException
    {
      return 0;
    }
    @Override public int connectPPTP(String server, String username, String password, boolean isMppeNeed) throws RemoteException
    {
      return 0;
    }
    @Override public int disconnectVpn() throws RemoteException
    {
      return 0;
    }
    @Override public int getVpnStatus() throws RemoteException
    {
      return 0;
    }
    @Override
    public IBinder asBinder() {
      // Returns null, so this object has no binder to send to another process.
      return null;
    }
  }
}
