/*
 * Declares a Binder contract of six int-returning calls by which a client sends an identifier
 * string, opens and closes a session, passes preview settings in a Bundle, and starts or stops a
 * preview that reports back through an IOCRCallback. Proxy turns each call into a pooled Parcel
 * holding the interface token and arguments, sends it with a synchronous transact, and reads the
 * int result after checking for a remote exception. Stub.onTransact on the service side reads the
 * same fields in the same order, calls the concrete method and writes the result back. The
 * callback crosses as a binder, so the service gets a proxy whose ocrOnRead calls return into the
 * client process.
 */
package com.pax.ocr.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOCRInterface extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IOCRInterface
  {
    private static final String DESCRIPTOR = "com.pax.ocr.aidl.IOCRInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.ocr.aidl.IOCRInterface interface,
     * generating a proxy if needed.
     */
    public static IOCRInterface asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // In the same process this yields the service object itself and calls run directly;
      // otherwise a Proxy is built around the binder.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IOCRInterface))) {
        return ((IOCRInterface)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Each code is a positional offset from FIRST_CALL_TRANSACTION, so inserting or reordering
     * entries shifts every later code and makes both sides disagree unless both are rebuilt.
     */
    static final int TRANSACTION_setAuthId = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_openOcr = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setOcrPreviewParam = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_startOcrPreview = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_stopOcrPreview = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_closeOcr = (IBinder.FIRST_CALL_TRANSACTION + 5);
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers a descriptor query without enforceInterface, letting a peer learn which
        // interface this binder implements.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_setAuthId:
        {
          // Throws SecurityException if the parcel's leading token is not this descriptor; on
          // success the read position sits at the first argument.
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          int _result = this.setAuthId(_arg0);
          // The reply layout is fixed: the no-exception marker first, then the int result, the
          // order in which Proxy reads them.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_openOcr:
        {
          data.enforceInterface(descriptor);
          int _result = this.openOcr();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setOcrPreviewParam:
        {
          data.enforceInterface(descriptor);
          Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.setOcrPreviewParam(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startOcrPreview:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          IOCRCallback _arg1;
          // The callback arrives as a raw binder; asInterface gives a local object if the client
          // shares this process, a Proxy otherwise, and null if a null callback was sent.
          _arg1 = IOCRCallback.Stub.asInterface(data.readStrongBinder());
          int _arg2;
          _arg2 = data.readInt();
          int _result = this.startOcrPreview(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_stopOcrPreview:
        {
          data.enforceInterface(descriptor);
          int _result = this.stopOcrPreview();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_closeOcr:
        {
          data.enforceInterface(descriptor);
          int _result = this.closeOcr();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's own handling, which returns false for codes it does not
          // know; Proxy takes false as the cue to try the default implementation.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IOCRInterface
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
      @Override public int setAuthId(String authId) throws RemoteException
      {
        // Parcels come from a shared pool and are handed back in finally, so they are recycled
        // even when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(authId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAuthId, _data, _reply, 0);
          // When the service did not handle the code and a default exists, its result is returned
          // directly; the finally block still recycles both parcels.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setAuthId(authId);
          }
          // Rethrows any exception the service wrote into the reply before the int result is read.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int openOcr() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_openOcr, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().openOcr();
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
      @Override public int setOcrPreviewParam(Bundle param) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 and then the Bundle, or 0 alone for null, matching the presence check in
          // onTransact.
          if ((param!=null)) {
            _data.writeInt(1);
            param.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_setOcrPreviewParam, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setOcrPreviewParam(param);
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
      @Override public int startOcrPreview(int type, IOCRCallback callback, int timeoutMs) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          // A null callback is sent as a null binder; otherwise its binder is passed so the
          // service can invoke ocrOnRead on it.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          // The fields go out as type, callback, timeoutMs, which is exactly the order onTransact
          // reads them.
          _data.writeInt(timeoutMs);
          boolean _status = mRemote.transact(Stub.TRANSACTION_startOcrPreview, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startOcrPreview(type, callback, timeoutMs);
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
      @Override public int stopOcrPreview() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopOcrPreview, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopOcrPreview();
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
      @Override public int closeOcr() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_closeOcr, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().closeOcr();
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
      public static IOCRInterface sDefaultImpl;
    }
    public static boolean setDefaultImpl(IOCRInterface impl) {
      // Only the first non-null implementation is stored; any later call returns false and leaves
      // it in place.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IOCRInterface getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public int setAuthId(String authId) throws RemoteException;
  public int openOcr() throws RemoteException;
  public int setOcrPreviewParam(Bundle param) throws RemoteException;
  public int startOcrPreview(int type, IOCRCallback callback, int timeoutMs) throws RemoteException;
  public int stopOcrPreview() throws RemoteException;
  public int closeOcr() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IOCRInterface
  {
    /**
     * Every method answers 0 without doing work, so registering this through setDefaultImpl makes
     * calls the service does not handle return 0.
     */
    @Override public int setAuthId(String authId) throws RemoteException
    {
      return 0;
    }
    @Override public int openOcr() throws RemoteException
    {
      return 0;
    }
    @Override public int setOcrPreviewParam(Bundle param) throws RemoteException
    {
      return 0;
    }
    @Override public int startOcrPreview(int type, IOCRCallback callback, int timeoutMs) throws RemoteException
    {
      return 0;
    }
    @Override public int stopOcrPreview() throws RemoteException
    {
      return 0;
    }
    @Override public int closeOcr() throws RemoteException
    {
      return 0;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
