/*
 * Defines a binder contract for reading data-traffic totals and setting traffic limits, with both
 * ends in one type. Stub is extended by the serving side and unpacks each incoming call in
 * onTransact, while the private Proxy packs the same arguments into a Parcel and sends them
 * through a remote IBinder. Callers obtain an instance through Stub.asInterface and then call the
 * interface methods. Every call blocks until the reply arrives, and both ends must agree on the
 * transaction codes and on the order in which arguments are written and read. A process-wide
 * fallback set by setDefaultImpl receives calls the remote side does not handle.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client interface of the terminal OS service "pax_traffic" (AIDL generated style).
 */
public interface IPaxTrafficService extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxTrafficService
  {
    /**
     * Written as the interface token on every outgoing call and checked by enforceInterface on
     * every incoming one, so both processes must use the identical string; a mismatch makes the
     * receiving side throw instead of running the method.
     */
    private static final String DESCRIPTOR = "com.brimenix.os.IPaxTrafficService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering the descriptor makes queryLocalInterface on this binder return this object,
      // which is what lets asInterface skip the proxy inside the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brimenix.os.IPaxTrafficService interface,
     * generating a proxy if needed.
     */
    public static IPaxTrafficService asInterface(IBinder obj)
    {
      // A null binder yields null rather than a proxy, so callers must check the result before
      // use.
      if ((obj==null)) {
        return null;
      }
      // When the binder lives in this process, queryLocalInterface returns the Stub itself and
      // calls go straight to it without marshalling; for a binder from another process it returns
      // null and a Proxy is built instead.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IPaxTrafficService))) {
        return ((IPaxTrafficService)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes are assigned by position starting at FIRST_CALL_TRANSACTION; both processes must share
     * this exact list, because inserting or reordering an entry shifts the later codes and a peer
     * using the old list would run the wrong method.
     */
    static final int TRANSACTION_openSession = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_closeSession = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getTotalDataTraffic = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getDataTrafficByPkg = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getAllAppDataTraffic = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setTrafficLimit = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setTrafficLimitbyPkg = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setCycleTrafficLimit = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setCycleTrafficLimitbyPkg = (IBinder.FIRST_CALL_TRANSACTION + 8);
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Every branch below checks the token, reads the arguments in the exact order the Proxy
      // wrote them, calls the implementation, then writes the no-exception marker before any
      // result.
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the framework's descriptor query with DESCRIPTOR; this branch runs no interface
        // method and checks no token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_openSession:
        {
          // openSession and closeSession carry only the token and send back only the marker, so
          // the Proxy reads nothing after readException.
          data.enforceInterface(descriptor);
          this.openSession();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_closeSession:
        {
          data.enforceInterface(descriptor);
          this.closeSession();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getTotalDataTraffic:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // Arguments arrive as int, long, long, matching the Proxy's writes; a Parcel carries no
          // field names, so reading them in another order would silently mix up the values.
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          long _arg2;
          _arg2 = data.readLong();
          long _result = this.getTotalDataTraffic(_arg0, _arg1, _arg2);
          // The marker must come before the result, because the Proxy calls readException first
          // and only then reads the long.
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        case TRANSACTION_getDataTrafficByPkg:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          long _arg2;
          _arg2 = data.readLong();
          String _arg3;
          // readString can give null if the caller passed a null package name; the value goes to
          // the implementation unchanged.
          _arg3 = data.readString();
          long _result = this.getDataTrafficByPkg(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        case TRANSACTION_getAllAppDataTraffic:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          long _arg2;
          _arg2 = data.readLong();
          String[] _result = this.getAllAppDataTraffic(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // A null array from the implementation is written as a marker that the Proxy's
          // createStringArray turns back into null, so callers can receive null as well as an
          // empty array.
          reply.writeStringArray(_result);
          return true;
        }
        case TRANSACTION_setTrafficLimit:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          this.setTrafficLimit(_arg0, _arg1);
          // Void calls still write the marker so that the Proxy's readException finds a status to
          // read.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setTrafficLimitbyPkg:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          String _arg2;
          _arg2 = data.readString();
          this.setTrafficLimitbyPkg(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCycleTrafficLimit:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          // The two ints after the limit are read as cycleDay then cycle, mirroring the writes in
          // the Proxy's setCycleTrafficLimit.
          _arg3 = data.readInt();
          this.setCycleTrafficLimit(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCycleTrafficLimitbyPkg:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          long _arg1;
          _arg1 = data.readLong();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          String _arg4;
          // The package name is always the last argument on the wire, here after the two cycle
          // ints, so any added argument must be placed identically on both sides.
          _arg4 = data.readString();
          this.setCycleTrafficLimitbyPkg(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
          // returns false for the rest; that false return is what triggers the Proxy's fallback to
          // getDefaultImpl.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Each method obtains a data and a reply Parcel, writes the token and its arguments, transacts
     * with flags 0 so the call waits for the reply, and recycles both parcels in finally.
     */
    private static class Proxy implements IPaxTrafficService
    {
      /**
       * The binder handed to asInterface; every call goes through it and asBinder returns it
       * unchanged.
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
      @Override public void openSession() throws RemoteException
      {
        // Parcels come from a shared pool; each must be recycled exactly once and not touched
        // afterwards, which the finally block ensures even when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // transact returns false when the remote onTransact did not handle the code; only then,
          // and only if a default implementation is set, is the call handed to it locally.
          boolean _status = mRemote.transact(Stub.TRANSACTION_openSession, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().openSession();
            return;
          }
          // readException rethrows an exception the remote side recorded in the reply; if none was
          // recorded the method simply returns.
          _reply.readException();
        }
        finally {
          // Runs whether the call returned normally, went to the default implementation or threw.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void closeSession() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_closeSession, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().closeSession();
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public long getTotalDataTraffic(int netType, long start, long end) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(netType);
          _data.writeLong(start);
          _data.writeLong(end);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getTotalDataTraffic, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // In the fallback path the default's result is returned directly, and the finally
            // block still recycles both parcels before the method exits.
            return getDefaultImpl().getTotalDataTraffic(netType, start, end);
          }
          _reply.readException();
          // Read only after readException, matching the Stub's order of marker then long, and kept
          // in _result because the parcel is recycled before the return.
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public long getDataTrafficByPkg(int netType, long start, long end, String pkgName) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(netType);
          _data.writeLong(start);
          _data.writeLong(end);
          // The package name goes last, after netType, start and end, matching the four reads in
          // onTransact.
          _data.writeString(pkgName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getDataTrafficByPkg, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getDataTrafficByPkg(netType, start, end, pkgName);
          }
          _reply.readException();
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public String[] getAllAppDataTraffic(int netType, long start, long end) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(netType);
          _data.writeLong(start);
          _data.writeLong(end);
          boolean _status = mRemote.transact(Stub.TRANSACTION_getAllAppDataTraffic, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getAllAppDataTraffic(netType, start, end);
          }
          _reply.readException();
          // createStringArray returns null when the remote side wrote a null array, so callers
          // should handle both null and an empty array.
          _result = _reply.createStringArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setTrafficLimit(int networkType, long limitBytes) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(networkType);
          _data.writeLong(limitBytes);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setTrafficLimit, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setTrafficLimit(networkType, limitBytes);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setTrafficLimitbyPkg(int networkType, long limitBytes, String pkg) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(networkType);
          _data.writeLong(limitBytes);
          _data.writeString(pkg);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setTrafficLimitbyPkg, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setTrafficLimitbyPkg(networkType, limitBytes, pkg);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCycleTrafficLimit(int networkType, long limitBytes, int cycleDay, int cycle) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(networkType);
          _data.writeLong(limitBytes);
          _data.writeInt(cycleDay);
          // cycleDay is written before cycle; swapping these two ints would raise no error but
          // would hand the values to the serving side the wrong way round.
          _data.writeInt(cycle);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCycleTrafficLimit, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCycleTrafficLimit(networkType, limitBytes, cycleDay, cycle);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCycleTrafficLimitbyPkg(int networkType, long limitBytes, int cycleDay, int cycle, String pkg) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(networkType);
          _data.writeLong(limitBytes);
          _data.writeInt(cycleDay);
          _data.writeInt(cycle);
          // Written after both cycle ints so that it lines up with the fifth read in onTransact.
          _data.writeString(pkg);
          boolean _status = mRemote.transact(Stub.TRANSACTION_setCycleTrafficLimitbyPkg, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setCycleTrafficLimitbyPkg(networkType, limitBytes, cycleDay, cycle, pkg);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Process-wide fallback shared by every Proxy of this interface; it stays null until
       * setDefaultImpl succeeds.
       */
      public static IPaxTrafficService sDefaultImpl;
    }
    /**
     * Only the first non-null implementation is kept: a later call, or a null argument, leaves the
     * field unchanged and returns false, so the fallback cannot be replaced once set.
     */
    public static boolean setDefaultImpl(IPaxTrafficService impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    /**
     * Consulted by each Proxy method after a transact that returned false.
     */
    public static IPaxTrafficService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  /**
   * Argument types and order in these declarations fix the wire layout used by both Stub and
   * Proxy, so changing a signature means changing both in step.
   */
  public void openSession() throws RemoteException;
  public void closeSession() throws RemoteException;
  public long getTotalDataTraffic(int netType, long start, long end) throws RemoteException;
  public long getDataTrafficByPkg(int netType, long start, long end, String pkgName) throws RemoteException;
  public String[] getAllAppDataTraffic(int netType, long start, long end) throws RemoteException;
  public void setTrafficLimit(int networkType, long limitBytes) throws RemoteException;
  public void setTrafficLimitbyPkg(int networkType, long limitBytes, String pkg) throws RemoteException;
  public void setCycleTrafficLimit(int networkType, long limitBytes, int cycleDay, int cycle) throws RemoteException;
  public void setCycleTrafficLimitbyPkg(int networkType, long limitBytes, int cycleDay, int cycle, String pkg) throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxTrafficService
  {
    /**
     * Each Default method does nothing and returns 0 or null, so it can serve as a setDefaultImpl
     * fallback or as a base that overrides only some calls.
     */
    @Override public void openSession() throws RemoteException
    {
    }
    @Override public void closeSession() throws RemoteException
    {
    }
    @Override public long getTotalDataTraffic(int netType, long start, long end) throws RemoteException
    {
      return 0;
    }
    @Override public long getDataTrafficByPkg(int netType, long start, long end, String pkgName) throws RemoteException
    {
      return 0;
    }
    @Override public String[] getAllAppDataTraffic(int netType, long start, long end) throws RemoteException
    {
      // Returns null rather than an empty array, so code falling back to Default must handle null.
      return null;
    }
    @Override public void setTrafficLimit(int networkType, long limitBytes) throws RemoteException
    {
    }
    @Override public void setTrafficLimitbyPkg(int networkType, long limitBytes, String pkg) throws RemoteException
    {
    }
    @Override public void setCycleTrafficLimit(int networkType, long limitBytes, int cycleDay, int cycle) throws RemoteException
    {
    }
    @Override public void setCycleTrafficLimitbyPkg(int networkType, long limitBytes, int cycleDay, int cycle, String pkg) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      // Default has no binder of its own, so asBinder gives null.
      return null;
    }
  }
}
