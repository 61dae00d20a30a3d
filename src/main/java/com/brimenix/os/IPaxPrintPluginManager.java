/*
 * Carries one call across processes: a boolean setPrintServiceEnable taking two strings and a
 * boolean flag. Proxy writes the interface token, pkgName, className and enable in that order.
 * Stub.onTransact checks the token, reads the values back in the same order and returns the
 * implementation's boolean as an int. When transact reports the code unhandled, Proxy reroutes to
 * a default registered once through setDefaultImpl, and Default answers false.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPaxPrintPluginManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxPrintPluginManager
  {
    /**
     * Proxy writes this descriptor first and onTransact checks it, so both ends must use the
     * identical string or the call fails.
     */
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxPrintPluginManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxPrintPluginManager interface,
     * generating a proxy if needed.
     */
    public static IPaxPrintPluginManager asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A binder from this process returns the Stub registered in the constructor and is used
      // directly; any other binder gets a Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxPrintPluginManager))) {
        return ((IPaxPrintPluginManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * This is the only code, FIRST_CALL_TRANSACTION plus 0; a new method must take the next offset
     * on both sides.
     */
    static final int TRANSACTION_setPrintServiceEnable = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_setPrintServiceEnable:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // The two strings are read positionally, pkgName then className, so swapping the order
          // on either side silently swaps them; a null written by Proxy arrives as null.
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          boolean _arg2;
          // The flag travels as an int, and any nonzero value reads as true.
          _arg2 = (0!=data.readInt());
          boolean _result = this.setPrintServiceEnable(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IPaxPrintPluginManager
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
      @Override public boolean setPrintServiceEnable(String pkgName, String className, boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(pkgName);
          _data.writeString(className);
          // enable is sent as 1 or 0 after the two strings, the third value onTransact reads.
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setPrintServiceEnable, _data, _reply, 0);
          // Only an unhandled code with a registered default reroutes the call, which then
          // receives the original arguments.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setPrintServiceEnable(pkgName, className, enable);
          }
          _reply.readException();
          // The reply carries the no-exception header, consumed by readException, then the result
          // as an int where nonzero means true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static IPaxPrintPluginManager sDefaultImpl;
    }
    /**
     * The first non-null impl is kept and true returned; any later call or null leaves the stored
     * default as it is and returns false.
     */
    public static boolean setDefaultImpl(IPaxPrintPluginManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxPrintPluginManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public boolean setPrintServiceEnable(String pkgName, String className, boolean enable) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxPrintPluginManager
  {
    @Override public boolean setPrintServiceEnable(String pkgName, String className, boolean enable) throws RemoteException
    {
      return false;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
