/*
 * Carries two slot-addressed calls over Binder. registerOnDataConnErrorCauseEvent sends a slot, a
 * flag and a RadioInteractorCallback binder and returns nothing. setAirplaneModeUseATCmd sends a
 * slot and a flag and returns a string. Clients use the Proxy from Stub.asInterface, which writes
 * the descriptor token and then the arguments in declaration order, with booleans as ints, and
 * transacts. A service extends Stub, whose onTransact reads the same fields in the same order and
 * dispatches to the abstract methods. Results come back after the exception status.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the terminal OS service "pax_radio_interactor" (AIDL generated style).
 */
public interface RadioInteractorService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements RadioInteractorService
  {
    private static final String DESCRIPTOR = "com.brimenix.os.RadioInteractorService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.RadioInteractorService interface,
     * generating a proxy if needed.
     */
    public static RadioInteractorService asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof RadioInteractorService))) {
        return ((RadioInteractorService)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes are FIRST_CALL_TRANSACTION plus the method's position. Inserting a method before these
     * shifts every later code and breaks a peer built against the old order.
     */
    static final int TRANSACTION_registerOnDataConnErrorCauseEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_setAirplaneModeUseATCmd = (IBinder.FIRST_CALL_TRANSACTION + 1);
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
        case TRANSACTION_registerOnDataConnErrorCauseEvent:
        {
          // enforceInterface throws if the parcel's token is not DESCRIPTOR, so a parcel meant for
          // another interface cannot reach this method through the same code number.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          RadioInteractorCallback _arg2;
          // The callback arrives as a raw binder and is turned back into a callback object by
          // RadioInteractorCallback.Stub.asInterface. Through that object the service can call
          // into the process that registered it.
          _arg2 = RadioInteractorCallback.Stub.asInterface(data.readStrongBinder());
          this.registerOnDataConnErrorCauseEvent(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setAirplaneModeUseATCmd:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          String _result = this.setAirplaneModeUseATCmd(_arg0, _arg1);
          reply.writeNoException();
          // The reply holds the exception status first and then the string, which is the order in
          // which the Proxy reads them back.
          reply.writeString(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements RadioInteractorService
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
      @Override public void registerOnDataConnErrorCauseEvent(int slotId, boolean enable, RadioInteractorCallback callback) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(slotId);
          _data.writeInt(((enable)?(1):(0)));
          // Only the callback's binder crosses the process boundary, and a null callback is sent
          // as a null binder.
          _data.writeStrongBinder(((((callback!=null))?(callback.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_registerOnDataConnErrorCauseEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().registerOnDataConnErrorCauseEvent(slotId, enable, callback);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public String setAirplaneModeUseATCmd(int slotId, boolean enable) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(slotId);
          _data.writeInt(((enable)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAirplaneModeUseATCmd, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // When the remote did not handle the code and a default exists, its result is returned
            // and the reply is never read. The finally block still recycles both parcels.
            return getDefaultImpl().setAirplaneModeUseATCmd(slotId, enable);
          }
          _reply.readException();
          // This is read only after readException, so a remote failure surfaces as an exception
          // rather than as a string read from an error reply.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static RadioInteractorService sDefaultImpl;
    }
    /**
     * Installs the fallback shared by every Proxy of this interface. Only the first non-null
     * implementation is kept, and later calls return false.
     */
    public static boolean setDefaultImpl(RadioInteractorService impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static RadioInteractorService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void registerOnDataConnErrorCauseEvent(int slotId, boolean enable, RadioInteractorCallback callback) throws RemoteException;
  public String setAirplaneModeUseATCmd(int slotId, boolean enable) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements RadioInteractorService
  {
    @Override public void registerOnDataConnErrorCauseEvent(int slotId, boolean enable, RadioInteractorCallback callback) throws RemoteException
    {
    }
    @Override public String setAirplaneModeUseATCmd(int slotId, boolean enable) throws RemoteException
    {
      // This returns null, the same value a remote service could send back, so a caller cannot
      // tell the fallback from a real reply by the result.
      return null;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
