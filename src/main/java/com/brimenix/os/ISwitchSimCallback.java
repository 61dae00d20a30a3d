/*
 * Carries one boolean result, switchSimDone, across Binder. A receiver extends Stub, whose
 * onTransact unpacks the flag and calls its own switchSimDone. A sender gets an ISwitchSimCallback
 * from asInterface: in the same process this is the receiver object itself, and across processes
 * it is a Proxy that packs the flag into a Parcel and transacts. The two sides agree only through
 * DESCRIPTOR and the transaction code, so both must match the peer's copy of this interface.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISwitchSimCallback extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ISwitchSimCallback
  {
    private static final String DESCRIPTOR = "com.brimenix.os.ISwitchSimCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface return this
      // object directly instead of wrapping it in a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.ISwitchSimCallback interface,
     * generating a proxy if needed.
     */
    public static ISwitchSimCallback asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ISwitchSimCallback))) {
        return ((ISwitchSimCallback)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_switchSimDone = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_switchSimDone:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // The flag travels as an int, and any nonzero value reads as true, which matches the 1
          // or 0 the Proxy writes.
          _arg0 = (0!=data.readInt());
          this.switchSimDone(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements ISwitchSimCallback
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
      @Override public void switchSimDone(boolean value) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((value)?(1):(0)));
          // transact returns false when the remote side did not handle the code. Only then, and
          // only if a default implementation was installed, is the call served locally instead.
          boolean _status = mRemote.transact(Stub.TRANSACTION_switchSimDone, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().switchSimDone(value);
            return;
          }
          // Rethrows an exception the remote onTransact recorded in the reply. On success nothing
          // more is read, since switchSimDone returns void.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static ISwitchSimCallback sDefaultImpl;
    }
    /**
     * Keeps only the first non-null implementation. A null argument or any later call returns
     * false and leaves the stored one unchanged.
     */
    public static boolean setDefaultImpl(ISwitchSimCallback impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static ISwitchSimCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void switchSimDone(boolean value) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements ISwitchSimCallback
  {
    @Override public void switchSimDone(boolean value) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
