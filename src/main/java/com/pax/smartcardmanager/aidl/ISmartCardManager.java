/*
 * Binder interface through which a caller asks a smart-card service for two counters of a card
 * type: how often it was used and how often it failed, each as a long. A client turns the
 * service's IBinder into this interface with Stub.asInterface, getting the service object itself
 * in-process or a Proxy otherwise. The Proxy writes the interface token and the card type into a
 * Parcel and sends it under a transaction code. The service's Stub subclass unpacks it in
 * onTransact, calls its own method and writes back the result. A process-wide default
 * implementation can answer when a transaction is not handled.
 */
package com.pax.smartcardmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartCardManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ISmartCardManager
  {
    private static final String DESCRIPTOR = "com.pax.smartcardmanager.aidl.ISmartCardManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.smartcardmanager.aidl.ISmartCardManager interface,
     * generating a proxy if needed.
     */
    public static ISmartCardManager asInterface(IBinder obj)
    {
      // A null binder gives a null interface, so callers must check the result.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A binder living in this process returns the object itself, so calls skip parcelling.
      if (((iin!=null)&&(iin instanceof ISmartCardManager))) {
        return ((ISmartCardManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Each method's code is its offset from FIRST_CALL_TRANSACTION; Proxy and Stub must use the
     * same numbers or calls land on the wrong method.
     */
    static final int TRANSACTION_getUsageCount = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getFailCount = (IBinder.FIRST_CALL_TRANSACTION + 1);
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
        case TRANSACTION_getUsageCount:
        {
          // Checks the token the Proxy wrote first; the card type is then read in the order it was
          // written.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _result = this.getUsageCount(_arg0);
          // The empty exception header must come before the long, since the Proxy calls
          // readException before readLong.
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        case TRANSACTION_getFailCount:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _result = this.getFailCount(_arg0);
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        default:
        {
          // Codes not listed here are left to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements ISmartCardManager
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
      @Override public long getUsageCount(int cardType) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(cardType);
          // transact returns false when the service did not handle the code; then a default
          // implementation, if one is set, answers instead.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getUsageCount, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getUsageCount(cardType);
          }
          _reply.readException();
          _result = _reply.readLong();
        }
        finally {
          // Both Parcels go back to the pool on every path, the default-implementation return
          // included.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public long getFailCount(int cardType) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(cardType);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getFailCount, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getFailCount(cardType);
          }
          _reply.readException();
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Shared by all proxies; set once through setDefaultImpl.
       */
      public static ISmartCardManager sDefaultImpl;
    }
    public static boolean setDefaultImpl(ISmartCardManager impl) {
      // Only the first non-null implementation is kept; later calls return false and change
      // nothing.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static ISmartCardManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public long getUsageCount(int cardType) throws RemoteException;
  public long getFailCount(int cardType) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements ISmartCardManager
  {
    @Override public long getUsageCount(int cardType) throws RemoteException
    {
      return 0L;
    }
    @Override public long getFailCount(int cardType) throws RemoteException
    {
      return 0L;
    }
    @Override
    public IBinder asBinder() {
      // There is no binder behind this object.
      return null;
    }
  }
}
