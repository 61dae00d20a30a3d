/*
 * Declares the Binder contract a client uses to drive a live-detection service. Through it the
 * client can read algorithm parameters as a Bundle; initialise, configure, start, stop and release
 * detection; and register the callback interfaces defined next to it. Every call except
 * getAlgParams returns an int status computed by the implementation. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends it under a fixed transaction code and
 * reads the result from the reply. Stub.onTransact reads the same fields in the same order and
 * dispatches to the concrete method. Callback arguments cross as binders, which lets the service
 * call back into the client later.
 */
package com.pax.livedetect.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPaxLiveDetect extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxLiveDetect
  {
    private static final String DESCRIPTOR = "com.pax.livedetect.aidl.IPaxLiveDetect";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under the descriptor, so asInterface in the same process finds it
      // through queryLocalInterface and skips parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.livedetect.aidl.IPaxLiveDetect interface,
     * generating a proxy if needed.
     */
    public static IPaxLiveDetect asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // On a local hit the caller gets the implementation itself, and Bundles and listeners are
      // passed to it as the same objects the caller holds.
      if (((iin!=null)&&(iin instanceof IPaxLiveDetect))) {
        return ((IPaxLiveDetect)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's index. With FIRST_CALL_TRANSACTION
     * equal to 1, getAlgParams is 1, startLiveDetect is 5 and startLiveLiteDetect is 9. Proxy and
     * onTransact must share this numbering, and reordering the list shifts every code after the
     * change, so a peer built with the old order would call the wrong methods.
     */
    static final int TRANSACTION_getAlgParams = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_initLiveDetect = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setLiveConfig = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_releaseLiveDetect = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_startLiveDetect = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_stopLiveDetect = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setFaceUICallback = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setLiteUICallback = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_startLiveLiteDetect = (IBinder.FIRST_CALL_TRANSACTION + 8);
    /**
     * Runs on a Binder thread of the receiving process. Each case checks the interface token,
     * reads the arguments in exactly the order the matching Proxy method wrote them, calls the
     * implementation, and writes a no-exception header before the result.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the framework's descriptor query with the interface name. This is the same
        // string the Proxy writes as its token and enforceInterface checks.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getAlgParams:
        {
          data.enforceInterface(descriptor);
          Bundle _result = this.getAlgParams();
          reply.writeNoException();
          // A nullable Bundle is framed with a presence int: 1 followed by the Bundle's contents,
          // or 0 alone for null. Proxy.getAlgParams reads the same flag before it unparcels
          // anything.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value rather than an
            // argument.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_initLiveDetect:
        {
          data.enforceInterface(descriptor);
          int _result = this.initLiveDetect();
          reply.writeNoException();
          // The int status is passed through unchanged, and its meaning is set by the
          // implementation.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setLiveConfig:
        {
          data.enforceInterface(descriptor);
          Bundle _arg0;
          // Mirrors the flag that Proxy.setLiveConfig writes, so a null config from the caller
          // arrives here as null.
          if ((0!=data.readInt())) {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.setLiveConfig(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_releaseLiveDetect:
        {
          data.enforceInterface(descriptor);
          int _result = this.releaseLiveDetect();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startLiveDetect:
        {
          data.enforceInterface(descriptor);
          Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          OnResultListener _arg1;
          // readStrongBinder yields the caller's listener binder. When it comes from another
          // process, asInterface wraps it in a Proxy, so later onSuccess or onError calls travel
          // back to the caller. A null listener stays null.
          _arg1 = OnResultListener.Stub.asInterface(data.readStrongBinder());
          // The arguments are params then listener, the same order Proxy.startLiveDetect writes
          // them.
          int _result = this.startLiveDetect(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_stopLiveDetect:
        {
          data.enforceInterface(descriptor);
          int _result = this.stopLiveDetect();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setFaceUICallback:
        {
          data.enforceInterface(descriptor);
          IFaceUIManager _arg0;
          // Converts the binder to an interface the same way as the listener in startLiveDetect,
          // which gives the implementation a handle for calling isStop on the caller.
          _arg0 = IFaceUIManager.Stub.asInterface(data.readStrongBinder());
          int _result = this.setFaceUICallback(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setLiteUICallback:
        {
          data.enforceInterface(descriptor);
          PreviewFrame _arg0;
          // The PreviewFrame callback arrives the same way, and the implementation can then push
          // byte arrays to the caller through onPreviewFrame.
          _arg0 = PreviewFrame.Stub.asInterface(data.readStrongBinder());
          int _result = this.setLiteUICallback(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_startLiveLiteDetect:
        {
          data.enforceInterface(descriptor);
          OnResultLiteListener _arg0;
          _arg0 = OnResultLiteListener.Stub.asInterface(data.readStrongBinder());
          // Unlike startLiveDetect, the lite start reads only a listener, with no Bundle before
          // it.
          int _result = this.startLiveLiteDetect(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
          // otherwise returns false. A Proxy that sees false uses the default implementation if
          // one is set.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client-side object used when the service lives in another process. Every call blocks until
     * the reply arrives, because flags is 0 rather than FLAG_ONEWAY.
     */
    private static class Proxy implements IPaxLiveDetect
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
      @Override public Bundle getAlgParams() throws RemoteException
      {
        // Both parcels come from a shared pool and go back in the finally block. They are recycled
        // on success, on the default-implementation path, and when readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAlgParams, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAlgParams();
          }
          // Rethrows any exception the service wrote into the reply instead of a result. It must
          // come before reading the result, because that header sits first in the reply.
          _reply.readException();
          // When the service returns null, onTransact writes 0, so this branch yields null without
          // reading any Bundle bytes.
          if ((0!=_reply.readInt())) {
            _result = Bundle.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int initLiveDetect() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_initLiveDetect, _data, _reply, 0);
          // A false return from transact means the service did not handle the code, so the default
          // implementation's answer replaces the reply.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().initLiveDetect();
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
      @Override public int setLiveConfig(Bundle config) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((config!=null)) {
            _data.writeInt(1);
            // Flags is 0 here because config is an argument, whereas the service side writes its
            // Bundle as a return value.
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLiveConfig, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setLiveConfig(config);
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
      @Override public int releaseLiveDetect() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_releaseLiveDetect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().releaseLiveDetect();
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
      @Override public int startLiveDetect(Bundle params, OnResultListener listener) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((params!=null)) {
            _data.writeInt(1);
            params.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Only the listener's binder is sent. A Stub listener sends itself, and a listener that
          // is a Proxy sends the remote binder it wraps.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startLiveDetect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The default implementation gets the original arguments, listener object included,
            // not parceled copies.
            return getDefaultImpl().startLiveDetect(params, listener);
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
      @Override public int stopLiveDetect() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_stopLiveDetect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().stopLiveDetect();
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
      @Override public int setFaceUICallback(IFaceUIManager callback) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, which onTransact turns back into null.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setFaceUICallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setFaceUICallback(callback);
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
      @Override public int setLiteUICallback(PreviewFrame callback) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setLiteUICallback, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setLiteUICallback(callback);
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
      @Override public int startLiveLiteDetect(OnResultLiteListener listener) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The listener is the only payload, matching the single readStrongBinder in the
          // TRANSACTION_startLiveLiteDetect case.
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_startLiveLiteDetect, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().startLiveLiteDetect(listener);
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
      /**
       * Shared by every Proxy of this interface in the process, and set once through
       * Stub.setDefaultImpl.
       */
      public static IPaxLiveDetect sDefaultImpl;
    }
    /**
     * Keeps only the first non-null implementation and reports whether this call installed it.
     */
    public static boolean setDefaultImpl(IPaxLiveDetect impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxLiveDetect getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  public Bundle getAlgParams() throws RemoteException;
  public int initLiveDetect() throws RemoteException;
  public int setLiveConfig(Bundle config) throws RemoteException;
  public int releaseLiveDetect() throws RemoteException;
  public int startLiveDetect(Bundle params, OnResultListener listener) throws RemoteException;
  public int stopLiveDetect() throws RemoteException;
  public int setFaceUICallback(IFaceUIManager callback) throws RemoteException;
  public int setLiteUICallback(PreviewFrame callback) throws RemoteException;
  public int startLiveLiteDetect(OnResultLiteListener listener) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxLiveDetect
  {
    /**
     * Default answers every call with null or 0 without doing anything. Its asBinder returns null,
     * so it has no binder to send.
     */
    @Override public Bundle getAlgParams() throws RemoteException
    {
      return null;
    }
    @Override public int initLiveDetect() throws RemoteException
    {
      return 0;
    }
    @Override public int setLiveConfig(Bundle config) throws RemoteException
    {
      return 0;
    }
    @Override public int releaseLiveDetect() throws RemoteException
    {
      return 0;
    }
    @Override public int startLiveDetect(Bundle params, OnResultListener listener) throws RemoteException
    {
      return 0;
    }
    @Override public int stopLiveDetect() throws RemoteException
    {
      return 0;
    }
    @Override public int setFaceUICallback(IFaceUIManager callback) throws RemoteException
    {
      return 0;
    }
    @Override public int setLiteUICallback(PreviewFrame callback) throws RemoteException
    {
      return 0;
    }
    @Override public int startLiveLiteDetect(OnResultLiteListener listener) throws RemoteException
    {
      return 0;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
