/*
 * Defines a binder interface to a face-detection service: start and release it, set an app id,
 * find faces in a bitmap, compare two bitmaps, two feature vectors or a bitmap with a vector, set
 * a detection config, and extract a feature vector for a region. Stub runs in the service and
 * decodes each incoming Parcel to call the matching method; Proxy runs in the client and encodes
 * the call into a Parcel. Both sides must write and read the arguments in the same order under the
 * same transaction code. A nullable object argument travels as an int flag, 1 followed by its body
 * or 0 alone.
 */
package com.pax.facedetect.aidl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

public interface IPaxFaceDetect extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxFaceDetect
  {
    /**
     * This token is written first by every Proxy call and checked by every Stub case, so both
     * sides must use the same string.
     */
    private static final String DESCRIPTOR = "com.pax.facedetect.aidl.IPaxFaceDetect";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under the descriptor lets queryLocalInterface find it when the
      // caller is in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.facedetect.aidl.IPaxFaceDetect interface,
     * generating a proxy if needed.
     */
    public static IPaxFaceDetect asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A same-process binder returns the object itself, so calls skip Parcel encoding; only a
      // remote binder is wrapped in a Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxFaceDetect))) {
        return ((IPaxFaceDetect)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * The codes are offsets from FIRST_CALL_TRANSACTION in declaration order; renumbering or
     * reordering them on one side only makes calls reach the wrong method.
     */
    static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_release = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setAppId = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_faceDetectBitmap = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_faceCompareBitmap = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_faceCompareFeature = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_faceCompare = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setDetectConfig = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_faceFeature = (IBinder.FIRST_CALL_TRANSACTION + 8);
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the framework's descriptor query with the interface token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_init:
        {
          // enforceInterface throws SecurityException when the caller's token differs from this
          // descriptor.
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.init(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_release:
        {
          data.enforceInterface(descriptor);
          int _result = this.release();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setAppId:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          int _result = this.setAppId(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_faceDetectBitmap:
        {
          data.enforceInterface(descriptor);
          Bitmap _arg0;
          // A flag of 0 means the client passed null, so no Bitmap body follows.
          if ((0!=data.readInt())) {
            _arg0 = Bitmap.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          List<PaxFaceInfo> _result = this.faceDetectBitmap(_arg0);
          reply.writeNoException();
          // writeTypedList writes -1 for a null list, which the Proxy reads back as null.
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_faceCompareBitmap:
        {
          data.enforceInterface(descriptor);
          Bitmap _arg0;
          if ((0!=data.readInt())) {
            _arg0 = Bitmap.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          Bitmap _arg1;
          if ((0!=data.readInt())) {
            _arg1 = Bitmap.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          float _result = this.faceCompareBitmap(_arg0, _arg1);
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_faceCompareFeature:
        {
          data.enforceInterface(descriptor);
          float[] _arg0;
          // createFloatArray returns null when the length written was -1, which is what
          // writeFloatArray sends for a null array.
          _arg0 = data.createFloatArray();
          float[] _arg1;
          _arg1 = data.createFloatArray();
          float _result = this.faceCompareFeature(_arg0, _arg1);
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_faceCompare:
        {
          data.enforceInterface(descriptor);
          Bitmap _arg0;
          if ((0!=data.readInt())) {
            _arg0 = Bitmap.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          float[] _arg1;
          _arg1 = data.createFloatArray();
          float _result = this.faceCompare(_arg0, _arg1);
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_setDetectConfig:
        {
          data.enforceInterface(descriptor);
          PaxFaceConfig _arg0;
          if ((0!=data.readInt())) {
            _arg0 = PaxFaceConfig.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // setDetectConfig returns nothing, so only the no-exception marker is written back.
          this.setDetectConfig(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_faceFeature:
        {
          data.enforceInterface(descriptor);
          Bitmap _arg0;
          if ((0!=data.readInt())) {
            _arg0 = Bitmap.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          Rect _arg1;
          // The Rect flag is read after the whole Bitmap body, matching the order faceFeature's
          // Proxy writes them.
          if ((0!=data.readInt())) {
            _arg1 = Rect.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          float[] _result = this.faceFeature(_arg0, _arg1);
          reply.writeNoException();
          reply.writeFloatArray(_result);
          return true;
        }
        default:
        {
          // Unknown codes go to Binder, which returns false so the client's transact call reports
          // failure.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IPaxFaceDetect
    {
      /**
       * The remote binder that every call is sent through.
       */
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
      @Override public int init(int type) throws RemoteException
      {
        // Both Parcels come from a shared pool and go back to it in the finally block, even when
        // the call throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          // Flag 0 makes a two-way call that blocks until the service replies.
          boolean _status = mRemote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
          // transact returns false when the service did not handle this code; the call then goes
          // to the process-wide default implementation if one is set, else falls through to read
          // the reply.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().init(type);
          }
          // Rethrows on the client any exception the service recorded in the reply.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int release() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().release();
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
      @Override public int setAppId(String appId) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(appId);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setAppId, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setAppId(appId);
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
      @Override public List<PaxFaceInfo> faceDetectBitmap(Bitmap bitmap) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<PaxFaceInfo> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bitmap!=null)) {
            _data.writeInt(1);
            bitmap.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_faceDetectBitmap, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().faceDetectBitmap(bitmap);
          }
          _reply.readException();
          // Gives null when the service returned a null list, and an empty list when it found no
          // faces.
          _result = _reply.createTypedArrayList(PaxFaceInfo.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public float faceCompareBitmap(Bitmap bitmap1, Bitmap bitmap2) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bitmap1!=null)) {
            _data.writeInt(1);
            bitmap1.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // The second bitmap's flag and body follow the first's, the order the Stub reads them.
          if ((bitmap2!=null)) {
            _data.writeInt(1);
            bitmap2.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_faceCompareBitmap, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().faceCompareBitmap(bitmap1, bitmap2);
          }
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public float faceCompareFeature(float[] feature1, float[] feature2) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloatArray(feature1);
          _data.writeFloatArray(feature2);
          boolean _status = mRemote.transact(Stub.TRANSACTION_faceCompareFeature, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().faceCompareFeature(feature1, feature2);
          }
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public float faceCompare(Bitmap bitmap, float[] feature) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bitmap!=null)) {
            _data.writeInt(1);
            bitmap.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // A null feature is sent as length -1 and arrives as null.
          _data.writeFloatArray(feature);
          boolean _status = mRemote.transact(Stub.TRANSACTION_faceCompare, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().faceCompare(bitmap, feature);
          }
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setDetectConfig(PaxFaceConfig config) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_setDetectConfig, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // A fallback call with no result returns early, so no reply is read.
            getDefaultImpl().setDetectConfig(config);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public float[] faceFeature(Bitmap bitmap, Rect rect) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        float[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((bitmap!=null)) {
            _data.writeInt(1);
            bitmap.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((rect!=null)) {
            _data.writeInt(1);
            rect.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_faceFeature, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().faceFeature(bitmap, rect);
          }
          _reply.readException();
          // Yields null when the service returned a null array.
          _result = _reply.createFloatArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Shared by every Proxy in the process; set at most once through setDefaultImpl.
       */
      public static IPaxFaceDetect sDefaultImpl;
    }
    /**
     * Only the first non-null implementation is stored; later calls return false and change
     * nothing.
     */
    public static boolean setDefaultImpl(IPaxFaceDetect impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxFaceDetect getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  /**
   * Each method may throw RemoteException when the service process dies or the transaction fails.
   */
  public int init(int type) throws RemoteException;
  public int release() throws RemoteException;
  public int setAppId(String appId) throws RemoteException;
  public List<PaxFaceInfo> faceDetectBitmap(Bitmap bitmap) throws RemoteException;
  public float faceCompareBitmap(Bitmap bitmap1, Bitmap bitmap2) throws RemoteException;
  public float faceCompareFeature(float[] feature1, float[] feature2) throws RemoteException;
  public float faceCompare(Bitmap bitmap, float[] feature) throws RemoteException;
  public void setDetectConfig(PaxFaceConfig config) throws RemoteException;
  public float[] faceFeature(Bitmap bitmap, Rect rect) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxFaceDetect
  {
    /**
     * Every method returns 0, 0.0f, null or nothing, so a fallback call never reports an error to
     * its caller.
     */
    @Override public int init(int type) throws RemoteException
    {
      return 0;
    }
    @Override public int release() throws RemoteException
    {
      return 0;
    }
    @Override public int setAppId(String appId) throws RemoteException
    {
      return 0;
    }
    @Override public List<PaxFaceInfo> faceDetectBitmap(Bitmap bitmap) throws RemoteException
    {
      return null;
    }
    @Override public float faceCompareBitmap(Bitmap bitmap1, Bitmap bitmap2) throws RemoteException
    {
      return 0.0f;
    }
    @Override public float faceCompareFeature(float[] feature1, float[] feature2) throws RemoteException
    {
      return 0.0f;
    }
    @Override public float faceCompare(Bitmap bitmap, float[] feature) throws RemoteException
    {
      return 0.0f;
    }
    @Override public void setDetectConfig(PaxFaceConfig config) throws RemoteException
    {
    }
    @Override public float[] faceFeature(Bitmap bitmap, Rect rect) throws RemoteException
    {
      return null;
    }
    /**
     * Returns null because this object is not backed by any binder.
     */
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
