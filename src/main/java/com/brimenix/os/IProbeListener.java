/*
 * Declares a one-method binder callback through which a list of strings is delivered back to the
 * process that registered it. The client extends Stub and passes it to startDiscover of the
 * discovery interface; the serving process receives the binder, wraps it through Stub.asInterface,
 * and calls onProbeResult, which arrives in the client's Stub.onTransact. Each call blocks the
 * sender until the listener has returned.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback of PaxWifiProbeManager.startDiscover: the Wi-Fi multicast detection hands it the
 * addresses found so far (the multicast group's members and the player) each time one is added.
 */
public interface IProbeListener extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IProbeListener
  {
    private static final String DESCRIPTOR = "com.brimenix.os.IProbeListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IProbeListener interface,
     * generating a proxy if needed.
     */
    public static IProbeListener asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IProbeListener))) {
        return ((IProbeListener)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * The only code this callback uses; any other number falls through to Binder.onTransact.
     */
    static final int TRANSACTION_onProbeResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_onProbeResult:
        {
          data.enforceInterface(descriptor);
          List<String> _arg0;
          // createStringArrayList returns null if the sender passed a null list, so onProbeResult
          // implementations may receive null.
          _arg0 = data.createStringArrayList();
          this.onProbeResult(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IProbeListener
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
       * Sent with flags 0 rather than as a one-way call, so the sending process waits until the
       * client's onProbeResult has run and its reply has come back; a slow listener therefore
       * delays the sender.
       */
      @Override public void onProbeResult(List<String> results) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringList(results);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onProbeResult, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onProbeResult(results);
            return;
          }
          // An exception that the client's onProbeResult caused to be recorded in the reply is
          // rethrown here, in the sending process.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static IProbeListener sDefaultImpl;
    }
    /**
     * Only the first non-null default is kept; it receives callbacks whose transact returned
     * false.
     */
    public static boolean setDefaultImpl(IProbeListener impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IProbeListener getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void onProbeResult(List<String> results) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IProbeListener
  {
    /**
     * Default drops every list it is given, so it fits as a fallback that ignores callbacks.
     */
    @Override public void onProbeResult(List<String> results) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
