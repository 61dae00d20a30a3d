/*
 * Declares a binder contract for starting and stopping a discovery that reports through a
 * caller-supplied listener, with Stub unpacking calls on the serving side and the private Proxy
 * packing them on the client side. A client gets an instance through Stub.asInterface, passes an
 * IProbeListener to startDiscover, can poll getStatus and getResults, and can call stopDiscover.
 * The listener travels as a binder, so the serving side can call back into the client's process.
 * Calls block until the reply arrives, and codes the remote side does not handle fall back to the
 * shared default set by setDefaultImpl.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client interface of the terminal OS service "WiFiDetectService" (AIDL generated style).
 */
public interface IPaxWifiDetectService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxWifiDetectService
  {
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxWifiDetectService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxWifiDetectService interface,
     * generating a proxy if needed.
     */
    public static IPaxWifiDetectService asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxWifiDetectService))) {
        return ((IPaxWifiDetectService)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Four codes in declaration order from FIRST_CALL_TRANSACTION; both ends must share this list,
     * since a method inserted anywhere but the end shifts the codes that follow.
     */
    static final int TRANSACTION_startDiscover = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_stopDiscover = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getResults = (IBinder.FIRST_CALL_TRANSACTION + 3);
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
        case TRANSACTION_startDiscover:
        {
          data.enforceInterface(descriptor);
          IProbeListener _arg0;
          // The listener is read as a binder and wrapped by IProbeListener.Stub.asInterface: a
          // null binder gives null, a binder from the same process gives the caller's own object,
          // and otherwise a proxy whose calls travel back to the client.
          _arg0 = IProbeListener.Stub.asInterface(data.readStrongBinder());
          this.startDiscover(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopDiscover:
        {
          data.enforceInterface(descriptor);
          this.stopDiscover();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getStatus:
        {
          data.enforceInterface(descriptor);
          int _result = this.getStatus();
          reply.writeNoException();
          // The status int follows the marker, matching the Proxy's readException then readInt.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getResults:
        {
          data.enforceInterface(descriptor);
          List<String> _result = this.getResults();
          reply.writeNoException();
          // writeStringList with a null list writes a marker that the client's
          // createStringArrayList turns back into null.
          reply.writeStringList(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Every method writes the token and its arguments, transacts with flags 0, rethrows any remote
     * exception, then recycles both parcels in finally.
     */
    private static class Proxy implements IPaxWifiDetectService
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
      @Override public void startDiscover(IProbeListener listener) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the listener's binder is sent, not the object itself; a null listener is sent as
          // a null binder, which the Stub turns back into null.
          _data.writeStrongBinder(((((listener!=null))?(listener.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startDiscover, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // On a false transact the original listener object, not its binder, is handed to the
            // local default implementation.
            getDefaultImpl().startDiscover(listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopDiscover() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopDiscover, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().stopDiscover();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getStatus() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getStatus();
          }
          _reply.readException();
          // Read only after readException, in the order the Stub wrote the marker and the status.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public List<String> getResults() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getResults, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getResults();
          }
          _reply.readException();
          // createStringArrayList builds a new list from the reply, or returns null when the
          // remote side sent a null list.
          _result = _reply.createStringArrayList();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static IPaxWifiDetectService sDefaultImpl;
    }
    /**
     * Only the first non-null default is stored; later calls return false and leave it in place.
     */
    public static boolean setDefaultImpl(IPaxWifiDetectService impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxWifiDetectService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void startDiscover(IProbeListener listener) throws RemoteException;
  public void stopDiscover() throws RemoteException;
  public int getStatus() throws RemoteException;
  public List<String> getResults() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxWifiDetectService
  {
    /**
     * Default ignores the listener and never calls it, returns 0 for status and null for results,
     * so a caller falling back to it gets no discovery data.
     */
    @Override public void startDiscover(IProbeListener listener) throws RemoteException
    {
    }
    @Override public void stopDiscover() throws RemoteException
    {
    }
    @Override public int getStatus() throws RemoteException
    {
      return 0;
    }
    @Override public List<String> getResults() throws RemoteException
    {
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
