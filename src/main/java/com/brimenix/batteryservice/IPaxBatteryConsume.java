/*
 * Defines a Binder IPC contract with a single call that returns a list of PaxBatterySipper
 * records. Stub is the service side: it answers the descriptor query and, for the one call code,
 * checks the interface token, runs the local implementation and writes the list into the reply.
 * asInterface returns the local object when the binder lives in this process, and otherwise wraps
 * the binder in Proxy. Proxy writes the token, sends the transaction and rebuilds the list with
 * the sipper CREATOR. If the remote side reports the call unhandled, Proxy falls back to a
 * process-wide default installed through setDefaultImpl.
 */
package com.brimenix.batteryservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPaxBatteryConsume extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxBatteryConsume
  {
    /**
     * Both sides must use this exact string, because enforceInterface rejects a parcel whose token
     * differs.
     */
    private static final String DESCRIPTOR = "com.brimenix.batteryservice.IPaxBatteryConsume";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.batteryservice.IPaxBatteryConsume interface,
     * generating a proxy if needed.
     */
    public static IPaxBatteryConsume asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A non-null result means the stub was attached in this process, so calls can skip parceling
      // entirely.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxBatteryConsume))) {
        return ((IPaxBatteryConsume)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * The only call code; Proxy sends it and onTransact matches it, so both must change together.
     */
    static final int TRANSACTION_getBatteryUsages = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_getBatteryUsages:
        {
          data.enforceInterface(descriptor);
          List<com.brimenix.batteryservice.PaxBatterySipper> _result = this.getBatteryUsages();
          // The success marker must come before the list, because Proxy calls readException before
          // it reads the list.
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IPaxBatteryConsume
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
      @Override public List<com.brimenix.batteryservice.PaxBatterySipper> getBatteryUsages() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<com.brimenix.batteryservice.PaxBatterySipper> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // transact returns false when the remote did not handle the code, and only then is the
          // default implementation tried.
          boolean _status = mRemote.transact(Stub.TRANSACTION_getBatteryUsages, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getBatteryUsages();
          }
          _reply.readException();
          // If the service returned a null list, writeTypedList marks it as null and this yields
          // null rather than an empty list.
          _result = _reply.createTypedArrayList(com.brimenix.batteryservice.PaxBatterySipper.CREATOR);
        }
        finally {
          // Both parcels are recycled even when readException throws, and the result is already
          // built by then.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static IPaxBatteryConsume sDefaultImpl;
    }
    /**
     * Only the first non-null implementation is kept, so later calls return false and change
     * nothing.
     */
    public static boolean setDefaultImpl(IPaxBatteryConsume impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxBatteryConsume getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public List<com.brimenix.batteryservice.PaxBatterySipper> getBatteryUsages() throws RemoteException;
  /**
   * Returns null for both the list and the binder.
   */
  public static class Default implements IPaxBatteryConsume
  {
    @Override public List<com.brimenix.batteryservice.PaxBatterySipper> getBatteryUsages() throws RemoteException
    {
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
