/*
 * Defines the binder callback through which a fingerprint service reports back: onSuccess carries
 * a FingerprintResult and onError carries an int code. The client implements Stub and hands its
 * binder to the service; the service wraps that binder with asInterface and calls through a Proxy,
 * which encodes each call into a Parcel that the Stub decodes in the client process.
 */
package com.pax.fingerservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFingerListener extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IFingerListener
  {
    /**
     * Written first by each Proxy call and checked by each Stub case, so both sides must carry the
     * same string.
     */
    private static final String DESCRIPTOR = "com.pax.fingerservice.aidl.IFingerListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.fingerservice.aidl.IFingerListener interface,
     * generating a proxy if needed.
     */
    public static IFingerListener asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IFingerListener))) {
        return ((IFingerListener)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes follow declaration order from FIRST_CALL_TRANSACTION; both sides must agree on them.
     */
    static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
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
        case TRANSACTION_onSuccess:
        {
          data.enforceInterface(descriptor);
          FingerprintResult _arg0;
          // A flag of 0 means the service sent null, so no FingerprintResult body follows and
          // onSuccess receives null.
          if ((0!=data.readInt())) {
            _arg0 = FingerprintResult.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // The listener's code runs on a binder thread of the receiving process, not on its main
          // thread.
          this.onSuccess(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.onError(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes return false from Binder, which the sending Proxy sees as a failed
          // transact.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IFingerListener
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
      @Override public void onSuccess(FingerprintResult result) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The result is written as a flag then its body, matching the Stub's read order.
          if ((result!=null)) {
            _data.writeInt(1);
            result.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // The sender blocks until the listener's onSuccess returns, since the call is two-way.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
          // Used only when the listener did not handle the code; otherwise the reply is checked
          // for an exception.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onSuccess(result);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onError(int errorCode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errorCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onError(errorCode);
            return;
          }
          // Rethrows on the sender any exception the listener recorded.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * One fallback per process, shared by all Proxy objects.
       */
      public static IFingerListener sDefaultImpl;
    }
    /**
     * Stores only the first non-null implementation; later calls return false.
     */
    public static boolean setDefaultImpl(IFingerListener impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IFingerListener getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void onSuccess(FingerprintResult result) throws RemoteException;
  public void onError(int errorCode) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IFingerListener
  {
    /**
     * Both callbacks ignore their input, and asBinder returns null because this object has no
     * binder behind it.
     */
    @Override public void onSuccess(FingerprintResult result) throws RemoteException
    {
    }
    @Override public void onError(int errorCode) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
