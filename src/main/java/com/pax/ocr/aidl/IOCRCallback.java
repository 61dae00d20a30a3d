/*
 * Defines a one-method Binder callback through which one process hands a result int and an
 * optional Bundle to another. The caller obtains an object with Stub.asInterface. For a remote
 * binder, the Proxy packs the token and arguments into a Parcel and issues a synchronous transact.
 * Stub.onTransact on the receiving side unpacks the same fields in the same order and calls the
 * concrete ocrOnRead. A process-wide default implementation can be registered once, and Proxy uses
 * it only when transact reports the code was not handled.
 */
package com.pax.ocr.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOCRCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IOCRCallback
  {
    private static final String DESCRIPTOR = "com.pax.ocr.aidl.IOCRCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // attachInterface records this object under DESCRIPTOR, which is what lets
      // queryLocalInterface in asInterface find it for callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.ocr.aidl.IOCRCallback interface,
     * generating a proxy if needed.
     */
    public static IOCRCallback asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // In the same process this returns the Stub itself, so calls skip parceling entirely; across
      // processes it returns null and a Proxy wraps the binder.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IOCRCallback))) {
        return ((IOCRCallback)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Both ends match transactions by this number, so the caller and the receiver must agree on
     * it.
     */
    static final int TRANSACTION_ocrOnRead = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_ocrOnRead:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          Bundle _arg1;
          // A leading int says whether a Bundle follows: 0 means null was sent, any other value
          // means the Bundle bytes come next, mirroring the writes in Proxy.ocrOnRead.
          if ((0!=data.readInt())) {
            _arg1 = Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.ocrOnRead(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IOCRCallback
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
      @Override public void ocrOnRead(int result, Bundle data) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          // The order is token, result, then the Bundle marker and contents, which is exactly the
          // order onTransact reads them back.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(result);
          if ((data!=null)) {
            _data.writeInt(1);
            data.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_ocrOnRead, _data, _reply, 0);
          // transact returns false when the receiver did not handle the code; only then, and only
          // if a default was registered, is the call redirected instead of reading the reply.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().ocrOnRead(result, data);
            return;
          }
          // Rethrows any exception the receiving side wrote into the reply; on success nothing
          // else follows, because ocrOnRead returns void.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static IOCRCallback sDefaultImpl;
    }
    public static boolean setDefaultImpl(IOCRCallback impl) {
      // Only the first non-null implementation is kept; later calls return false and leave it
      // unchanged.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IOCRCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void ocrOnRead(int result, Bundle data) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IOCRCallback
  {
    /**
     * Ignores every callback, which makes it usable as the registered default.
     */
    @Override public void ocrOnRead(int result, Bundle data) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
