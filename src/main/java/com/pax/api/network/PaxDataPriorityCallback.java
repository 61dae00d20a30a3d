/*
 * Binder plumbing for a one-method callback that reports, for a phone id, whether setting the data
 * priority succeeded. A holder of an IBinder calls asInterface, which returns the local Stub
 * object when there is one and otherwise wraps the binder in a Proxy. The Proxy writes the
 * interface token, the phone id and the flag as int 1 or 0, then transacts. On the receiving side,
 * Stub.onTransact checks the token, reads the two values back in the same order and calls
 * onResult. A process-wide default implementation, held in a static field, can stand in when a
 * transaction is not delivered.
 */
package com.pax.api.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of PaxPhoneManager.setDataPriority: the device service tells it whether the data
 * priority of the phone was set.
 */
public interface PaxDataPriorityCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements PaxDataPriorityCallback
  {
    /**
     * Both sides must use this same string, because enforceInterface rejects a parcel whose token
     * differs from it.
     */
    private static final String DESCRIPTOR = "com.pax.api.network.PaxDataPriorityCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.api.network.PaxDataPriorityCallback interface,
     * generating a proxy if needed.
     */
    public static PaxDataPriorityCallback asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A local implementation is returned as is, so its onResult is then called directly with no
      // parceling.
      if (((iin!=null)&&(iin instanceof PaxDataPriorityCallback))) {
        return ((PaxDataPriorityCallback)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Proxy and stub both use this constant, so the code sent by transact is the one onTransact
     * switches on.
     */
    static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_onResult:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          // Any non-zero int reads as true, which matches the 1 or 0 the proxy writes.
          _arg1 = (0!=data.readInt());
          this.onResult(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements PaxDataPriorityCallback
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
      @Override public void onResult(int phoneId, boolean success) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(phoneId);
          _data.writeInt(((success)?(1):(0)));
          // transact returns false when the call was not delivered. Only then, and only if a
          // default is registered, is the default called instead. Otherwise readException rethrows
          // any exception the other side wrote.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onResult(phoneId, success);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static PaxDataPriorityCallback sDefaultImpl;
    }
    /**
     * Only the first non-null implementation is kept; later calls return false and leave it in
     * place.
     */
    public static boolean setDefaultImpl(PaxDataPriorityCallback impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static PaxDataPriorityCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void onResult(int phoneId, boolean success) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements PaxDataPriorityCallback
  {
    /**
     * Does nothing, so registering it as the default makes undelivered results silently dropped.
     */
    @Override public void onResult(int phoneId, boolean success) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
