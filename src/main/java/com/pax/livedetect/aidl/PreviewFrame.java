/*
 * Declares a callback through which one side pushes raw byte arrays, one per onPreviewFrame call,
 * to whoever registered it through setLiteUICallback. Across processes, the Proxy writes the whole
 * array into the transaction Parcel and blocks until the receiver's Stub.onTransact has read it
 * and run its implementation. Each array is therefore passed by value and must fit in the Binder
 * transaction buffer, or transact fails.
 */
package com.pax.livedetect.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PreviewFrame extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements PreviewFrame
  {
    private static final String DESCRIPTOR = "com.pax.livedetect.aidl.PreviewFrame";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.livedetect.aidl.PreviewFrame interface,
     * generating a proxy if needed.
     */
    public static PreviewFrame asInterface(IBinder obj)
    {
      // A null binder gives null rather than a proxy.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof PreviewFrame))) {
        return ((PreviewFrame)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    static final int TRANSACTION_onPreviewFrame = (IBinder.FIRST_CALL_TRANSACTION + 0);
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
        case TRANSACTION_onPreviewFrame:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          // createByteArray reads the length written by writeByteArray and returns a new array. A
          // null array sent by the Proxy arrives as null.
          _arg0 = data.createByteArray();
          this.onPreviewFrame(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements PreviewFrame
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
      @Override public void onPreviewFrame(byte[] data) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeByteArray copies the bytes into the Parcel, so the caller changing data
          // afterwards does not change what the receiver gets.
          _data.writeByteArray(data);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onPreviewFrame, _data, _reply, 0);
          // If the receiver did not handle the code, the same array goes to the default
          // implementation and no reply is read.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onPreviewFrame(data);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static PreviewFrame sDefaultImpl;
    }
    /**
     * Installs the fallback only once, and only for a non-null impl.
     */
    public static boolean setDefaultImpl(PreviewFrame impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static PreviewFrame getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public void onPreviewFrame(byte[] data) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements PreviewFrame
  {
    /**
     * Every frame is ignored.
     */
    @Override public void onPreviewFrame(byte[] data) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
