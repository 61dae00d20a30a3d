package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the terminal OS service "DeviceManagerService" (AIDL generated style).
 */
public interface IPaxDeviceManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxDeviceManager
  {
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxDeviceManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxDeviceManager interface,
     * generating a proxy if needed.
     */
    public static IPaxDeviceManager asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxDeviceManager))) {
        return ((IPaxDeviceManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_setBoardLayoutInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_setKeyboardType = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getKeyBoardLayoutInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_setLanguageType = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setCustomerSysLogEnable = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getCustomerSysLogStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setLogCatLevel = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getLogCatLevel = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_readPrivateKey = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_writePrivateKey = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getCurrentCertificate = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_updateCertificate = (IBinder.FIRST_CALL_TRANSACTION + 11);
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
        case TRANSACTION_setBoardLayoutInfo:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          this.setBoardLayoutInfo(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setKeyboardType:
        {
          data.enforceInterface(descriptor);
          byte _arg0;
          _arg0 = data.readByte();
          this.setKeyboardType(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getKeyBoardLayoutInfo:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          byte[] _result = this.getKeyBoardLayoutInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_setLanguageType:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          this.setLanguageType(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCustomerSysLogEnable:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.setCustomerSysLogEnable(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getCustomerSysLogStatus:
        {
          data.enforceInterface(descriptor);
          int _result = this.getCustomerSysLogStatus();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setLogCatLevel:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setLogCatLevel(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getLogCatLevel:
        {
          data.enforceInterface(descriptor);
          int _result = this.getLogCatLevel();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_readPrivateKey:
        {
          data.enforceInterface(descriptor);
          byte[] _result = this.readPrivateKey();
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_writePrivateKey:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          int _result = this.writePrivateKey(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getCurrentCertificate:
        {
          data.enforceInterface(descriptor);
          byte[] _result = this.getCurrentCertificate();
          reply.writeNoException();
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_updateCertificate:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          int _result = this.updateCertificate(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IPaxDeviceManager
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
      @Override public void setBoardLayoutInfo(byte[] _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setBoardLayoutInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setBoardLayoutInfo(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setKeyboardType(byte _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByte(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setKeyboardType, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setKeyboardType(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public byte[] getKeyBoardLayoutInfo(boolean _arg0, boolean _arg1) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((_arg0)?(1):(0)));
          _data.writeInt(((_arg1)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getKeyBoardLayoutInfo, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getKeyBoardLayoutInfo(_arg0, _arg1);
          }
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setLanguageType(String _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLanguageType, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setLanguageType(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCustomerSysLogEnable(boolean _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((_arg0)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCustomerSysLogEnable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCustomerSysLogEnable(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getCustomerSysLogStatus() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCustomerSysLogStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCustomerSysLogStatus();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setLogCatLevel(int _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLogCatLevel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setLogCatLevel(_arg0);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getLogCatLevel() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getLogCatLevel, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getLogCatLevel();
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] readPrivateKey() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_readPrivateKey, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().readPrivateKey();
          }
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int writePrivateKey(byte[] _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_writePrivateKey, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().writePrivateKey(_arg0);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] getCurrentCertificate() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getCurrentCertificate();
          }
          _reply.readException();
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int updateCertificate(byte[] _arg0) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(_arg0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_updateCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().updateCertificate(_arg0);
          }
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      public static IPaxDeviceManager sDefaultImpl;
    }
    public static boolean setDefaultImpl(IPaxDeviceManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxDeviceManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void setBoardLayoutInfo(byte[] _arg0) throws RemoteException;
  public void setKeyboardType(byte _arg0) throws RemoteException;
  public byte[] getKeyBoardLayoutInfo(boolean _arg0, boolean _arg1) throws RemoteException;
  public void setLanguageType(String _arg0) throws RemoteException;
  public void setCustomerSysLogEnable(boolean _arg0) throws RemoteException;
  public int getCustomerSysLogStatus() throws RemoteException;
  public void setLogCatLevel(int _arg0) throws RemoteException;
  public int getLogCatLevel() throws RemoteException;
  public byte[] readPrivateKey() throws RemoteException;
  public int writePrivateKey(byte[] _arg0) throws RemoteException;
  public byte[] getCurrentCertificate() throws RemoteException;
  public int updateCertificate(byte[] _arg0) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxDeviceManager
  {
    @Override public void setBoardLayoutInfo(byte[] _arg0) throws RemoteException
    {
    }
    @Override public void setKeyboardType(byte _arg0) throws RemoteException
    {
    }
    @Override public byte[] getKeyBoardLayoutInfo(boolean _arg0, boolean _arg1) throws RemoteException
    {
      return null;
    }
    @Override public void setLanguageType(String _arg0) throws RemoteException
    {
    }
    @Override public void setCustomerSysLogEnable(boolean _arg0) throws RemoteException
    {
    }
    @Override public int getCustomerSysLogStatus() throws RemoteException
    {
      return 0;
    }
    @Override public void setLogCatLevel(int _arg0) throws RemoteException
    {
    }
    @Override public int getLogCatLevel() throws RemoteException
    {
      return 0;
    }
    @Override public byte[] readPrivateKey() throws RemoteException
    {
      return null;
    }
    @Override public int writePrivateKey(byte[] _arg0) throws RemoteException
    {
      return 0;
    }
    @Override public byte[] getCurrentCertificate() throws RemoteException
    {
      return null;
    }
    @Override public int updateCertificate(byte[] _arg0) throws RemoteException
    {
      return 0;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
