/*
 * Defines the callback that IAdvanceSystemManager's calls carry: a single call that sends a
 * command number and a byte array and gets a byte array back. The controller extends Stub and
 * answers in onTransact. The side that receives its binder wraps it with asInterface and gets
 * either the controller object itself or a Proxy that transacts back into the controller's
 * process. The only command number defined here is CMD_GET_OWNER_PUBLIC_KEY.
 */
package com.pax.advancesystemmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The controller's side of the owner-controlled calls of AdvanceSystemManager: the service asks it
 * for the parameters it needs, one command a call.
 */
public interface ASCaller extends IInterface
{
  /** Command: the owner's public key (X.509 encoded) that verifies the data of a call. */
  public static final int CMD_GET_OWNER_PUBLIC_KEY = 1;
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ASCaller
  {
    private static final String DESCRIPTOR = "com.pax.advancesystemmanager.aidl.ASCaller";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.advancesystemmanager.aidl.ASCaller interface,
     * generating a proxy if needed.
     */
    public static ASCaller asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ASCaller))) {
        return ((ASCaller)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * There is one method, so its code is FIRST_CALL_TRANSACTION itself. Any method added later
     * must take the next offset to keep existing peers working.
     */
    static final int TRANSACTION_call = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_call:
        {
          // enforceInterface throws if the token is not DESCRIPTOR, so only parcels written for
          // ASCaller reach call.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          byte[] _arg1;
          // createByteArray gives null when the sender wrote a null array, so call can receive a
          // null param as well as an empty one.
          _arg1 = data.createByteArray();
          byte[] _result = this.call(_arg0, _arg1);
          reply.writeNoException();
          // A null result is written as a null array and reaches the Proxy as null, not as an
          // empty array.
          reply.writeByteArray(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements ASCaller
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
      @Override public byte[] call(int command, byte[] param) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(command);
          _data.writeByteArray(param);
          // transact with flags 0 is synchronous, so the asking side blocks until the controller's
          // call returns.
          boolean _status = mRemote.transact(Stub.TRANSACTION_call, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The default implementation answers only when the remote did not handle the code. The
            // parcels are still recycled in finally.
            return getDefaultImpl().call(command, param);
          }
          _reply.readException();
          // This is read after readException, so a failure on the controller's side is thrown here
          // instead of producing an array.
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static ASCaller sDefaultImpl;
    }
    /**
     * Only the first non-null implementation is stored. A null argument or any later call returns
     * false.
     */
    public static boolean setDefaultImpl(ASCaller impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static ASCaller getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public byte[] call(int command, byte[] param) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements ASCaller
  {
    @Override public byte[] call(int command, byte[] param) throws RemoteException
    {
      // Answers every command, CMD_GET_OWNER_PUBLIC_KEY included, with null.
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
