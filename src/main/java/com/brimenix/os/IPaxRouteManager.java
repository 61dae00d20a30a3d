/*
 * Carries three route calls between processes. addRouteToHost and removeRouteToHost each send two
 * ints and return a boolean, and qeuryRouteToHost returns a list of strings. A caller gets an
 * object from asInterface, either the local Stub or a Proxy around a remote binder. Proxy writes
 * the interface token and arguments, transacts with a fixed code and reads the reply;
 * Stub.onTransact mirrors this order on the other side. When transact reports a code unhandled,
 * Proxy falls back to a default set once through setDefaultImpl. Default answers false or null.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPaxRouteManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxRouteManager
  {
    /**
     * This descriptor is written into every request and checked by enforceInterface, so client and
     * service must agree on it exactly.
     */
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxRouteManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxRouteManager interface,
     * generating a proxy if needed.
     */
    public static IPaxRouteManager asInterface(IBinder obj)
    {
      // A null binder gives null instead of a Proxy, so callers must check the result.
      if ((obj==null)) {
        return null;
      }
      // A match means the binder is the Stub itself in this process and calls run without
      // parceling; otherwise a Proxy wraps it.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxRouteManager))) {
        return ((IPaxRouteManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes follow declaration order from FIRST_CALL_TRANSACTION: addRouteToHost +0,
     * removeRouteToHost +1, qeuryRouteToHost +2. Both sides must share this numbering, or a call
     * runs the wrong method.
     */
    static final int TRANSACTION_addRouteToHost = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_removeRouteToHost = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_qeuryRouteToHost = (IBinder.FIRST_CALL_TRANSACTION + 2);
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
        case TRANSACTION_addRouteToHost:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The two ints are read positionally, network first and hostAddress second, exactly as
          // Proxy writes them, so swapping them on one side passes the values crossed.
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.addRouteToHost(_arg0, _arg1);
          reply.writeNoException();
          // The boolean result goes back as 1 or 0 after the no-exception header.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_removeRouteToHost:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.removeRouteToHost(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_qeuryRouteToHost:
        {
          data.enforceInterface(descriptor);
          List<String> _result = this.qeuryRouteToHost();
          reply.writeNoException();
          // writeStringList writes a count and then each string, with a count of -1 for a null
          // list, so Proxy can tell a null result from an empty one.
          reply.writeStringList(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IPaxRouteManager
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
      /**
       * Both route methods share one layout: the token, then network, then hostAddress, and a
       * boolean reply; they differ only in the transaction code.
       */
      @Override public boolean addRouteToHost(int network, int hostAddress) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(network);
          _data.writeInt(hostAddress);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addRouteToHost, _data, _reply, 0);
          // The default is used only when transact returns false and one has been registered; it
          // then gets the same two ints.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addRouteToHost(network, hostAddress);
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
      @Override public boolean removeRouteToHost(int network, int hostAddress) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(network);
          _data.writeInt(hostAddress);
          boolean _status = mRemote.transact(Stub.TRANSACTION_removeRouteToHost, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().removeRouteToHost(network, hostAddress);
          }
          _reply.readException();
          // Any nonzero reply int reads as true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public List<String> qeuryRouteToHost() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_qeuryRouteToHost, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().qeuryRouteToHost();
          }
          _reply.readException();
          // createStringArrayList builds a new ArrayList from the count and strings, and returns
          // null when the service sent a null list, so callers must handle null as well as an
          // empty list.
          _result = _reply.createStringArrayList();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * One fallback shared by every Proxy of this interface in the process, written only by
       * setDefaultImpl.
       */
      public static IPaxRouteManager sDefaultImpl;
    }
    /**
     * Only the first non-null impl is stored, with true returned; later calls and null return
     * false and change nothing.
     */
    public static boolean setDefaultImpl(IPaxRouteManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxRouteManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public boolean addRouteToHost(int network, int hostAddress) throws RemoteException;
  public boolean removeRouteToHost(int network, int hostAddress) throws RemoteException;
  /**
   * The result may be null, either from the service or from Default.
   */
  public List<String> qeuryRouteToHost() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxRouteManager
  {
    /**
     * Each method answers without IPC, false for the route calls. asBinder returns null, so an
     * instance fits setDefaultImpl but cannot be handed to asInterface.
     */
    @Override public boolean addRouteToHost(int network, int hostAddress) throws RemoteException
    {
      return false;
    }
    @Override public boolean removeRouteToHost(int network, int hostAddress) throws RemoteException
    {
      return false;
    }
    /**
     * This returns null, not an empty list, so code iterating the result must check for null
     * first.
     */
    @Override public List<String> qeuryRouteToHost() throws RemoteException
    {
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
