package android.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the terminal ROM's android.os.IPaxMiscService (service "PaxMiscService"), absent from
 * Android 35: the AIDL client of the key-event mapping calls that MiscSettings makes. Compiled
 * against, left out of the jar.
 */
public interface IPaxMiscService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxMiscService
  {
    private static final String DESCRIPTOR = "android.os.IPaxMiscService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an android.os.IPaxMiscService interface,
     * generating a proxy if needed.
     */
    public static IPaxMiscService asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxMiscService))) {
        return ((IPaxMiscService)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_enableKeyEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_disableKeyEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_mapKeyEvent = (IBinder.FIRST_CALL_TRANSACTION + 2);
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
        case TRANSACTION_enableKeyEvent:
        {
          data.enforceInterface(descriptor);
          this.enableKeyEvent();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_disableKeyEvent:
        {
          data.enforceInterface(descriptor);
          this.disableKeyEvent();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_mapKeyEvent:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.mapKeyEvent(_arg0, _arg1);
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
    private static class Proxy implements IPaxMiscService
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
      @Override public void enableKeyEvent() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableKeyEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().enableKeyEvent();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void disableKeyEvent() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableKeyEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().disableKeyEvent();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean mapKeyEvent(int spKeyCode, int apKeyCode) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(spKeyCode);
          _data.writeInt(apKeyCode);
          boolean _status = mRemote.transact(Stub.TRANSACTION_mapKeyEvent, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().mapKeyEvent(spKeyCode, apKeyCode);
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
      public static IPaxMiscService sDefaultImpl;
    }
    public static boolean setDefaultImpl(IPaxMiscService impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxMiscService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void enableKeyEvent() throws RemoteException;
  public void disableKeyEvent() throws RemoteException;
  public boolean mapKeyEvent(int spKeyCode, int apKeyCode) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxMiscService
  {
    @Override public void enableKeyEvent() throws RemoteException
    {
    }
    @Override public void disableKeyEvent() throws RemoteException
    {
    }
    @Override public boolean mapKeyEvent(int spKeyCode, int apKeyCode) throws RemoteException
    {
      return false;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
