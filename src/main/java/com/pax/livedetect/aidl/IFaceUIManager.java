/*
 * Defines a one-method Binder interface that lets one side ask the other a yes-or-no question
 * through isStop and get a boolean back. A caller turns an IBinder into an IFaceUIManager with
 * Stub.asInterface. Inside the same process it gets the Stub subclass itself; across processes it
 * gets a Proxy, which writes the interface token, sends TRANSACTION_isStop and reads the answer
 * from the reply. On the receiving side Stub.onTransact checks the token, calls the concrete
 * isStop and writes the result back. When transact reports the code as unhandled, every Proxy
 * falls back to one shared static default implementation.
 */
package com.pax.livedetect.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFaceUIManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IFaceUIManager
  {
    private static final String DESCRIPTOR = "com.pax.livedetect.aidl.IFaceUIManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.livedetect.aidl.IFaceUIManager interface,
     * generating a proxy if needed.
     */
    public static IFaceUIManager asInterface(IBinder obj)
    {
      // A null binder maps to null rather than to a proxy, so a caller that was handed no callback
      // gets null.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // queryLocalInterface finds the object that the Stub constructor registered with
      // attachInterface only when the binder lives in this process. The call then goes straight to
      // it, with no parceling.
      if (((iin!=null)&&(iin instanceof IFaceUIManager))) {
        return ((IFaceUIManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_isStop = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_isStop:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isStop();
          reply.writeNoException();
          // The boolean travels as an int, 1 for true and 0 for false, and Proxy.isStop reads any
          // non-zero value as true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IFaceUIManager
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
      @Override public boolean isStop() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_isStop, _data, _reply, 0);
          // transact returns false when the far side's onTransact did not handle the code. The
          // call is then answered by the default implementation and no reply is read, though the
          // finally block still recycles both parcels.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isStop();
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
      public static IFaceUIManager sDefaultImpl;
    }
    /**
     * Only the first non-null implementation is kept. Later calls, and calls with null, return
     * false and leave it unchanged.
     */
    public static boolean setDefaultImpl(IFaceUIManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IFaceUIManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public boolean isStop() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IFaceUIManager
  {
    @Override public boolean isStop() throws RemoteException
    {
      // Answers false without doing anything, and asBinder below returns null, so this object has
      // no binder to send.
      return false;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
