/*
 * Defines a binder interface for managing network filter rules: per-app FilterItem entries,
 * system-wide forbid and allow string lists, a bulk delete and a DNS cache clear. A caller turns
 * an IBinder into this interface with Stub.asInterface. In another process that yields a Proxy,
 * which writes the interface token and arguments into a Parcel, sends them under a transaction
 * code, and reads back an exception marker and then the result. On the service side, a Stub
 * subclass gets the same code in onTransact, checks the token, reads the arguments in the same
 * order, calls its own implementation and writes the reply. Both sides must agree on the
 * transaction numbering and on the argument order within each parcel. A process-wide default
 * implementation can be registered once, and proxies use it only when transact returns false.
 */
package com.pax.networkmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPaxNetWorkControlManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IPaxNetWorkControlManager
  {
    /**
     * Token that every Proxy call writes first and every Stub case checks with enforceInterface;
     * it is also the key that queryLocalInterface matches in asInterface, so changing it on only
     * one side makes every call fail the check.
     */
    private static final String DESCRIPTOR = "com.pax.networkmanager.aidl.IPaxNetWorkControlManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface finds it and
      // asInterface can return the object itself when caller and service live in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.networkmanager.aidl.IPaxNetWorkControlManager interface,
     * generating a proxy if needed.
     */
    public static IPaxNetWorkControlManager asInterface(IBinder obj)
    {
      // A null binder gives null rather than a Proxy, so callers must check the result before use.
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A local binder implementing this interface is returned as is, so calls run directly on the
      // caller's thread without any parcel copy; any other binder, including one whose local
      // interface is of a different type, is wrapped in a new Proxy.
      if (((iin!=null)&&(iin instanceof IPaxNetWorkControlManager))) {
        return ((IPaxNetWorkControlManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, from + 0 for
     * addAppFilterItem to + 13 for clearDnsCache; the remote side must use the same numbering, and
     * inserting a method in the middle shifts every later code.
     */
    static final int TRANSACTION_addAppFilterItem = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_delAppFilterItem = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_delAppFilterItemByName = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_delAppFilterItemByNameAndUid = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_listAppFilterItems = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_listAllAppFilterItems = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_addSysForbidItem = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_delSysForbidItem = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_listSysForbidItems = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_delAllItems = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_addSysAllowItem = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_delSysAllowItem = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_listSysAllowItems = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_clearDnsCache = (IBinder.FIRST_CALL_TRANSACTION + 13);
    /**
     * Each case checks the token, reads arguments in exactly the order the matching Proxy method
     * wrote them, calls this object's implementation and writes a no-exception marker followed by
     * any result; returning true tells the binder the code was handled.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // The framework's descriptor query is answered with the descriptor alone, without a token
        // check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_addAppFilterItem:
        {
          // enforceInterface reads the token the Proxy wrote first and throws SecurityException if
          // it is not DESCRIPTOR, so no argument is read from a mismatched caller.
          data.enforceInterface(descriptor);
          FilterItem _arg0;
          // The leading int is a presence marker: 0 means the caller passed null and no FilterItem
          // data follows, so the implementation must accept a null item; any other value means a
          // FilterItem follows and is rebuilt through its CREATOR.
          if ((0!=data.readInt())) {
            _arg0 = FilterItem.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.addAppFilterItem(_arg0);
          // The marker must precede the result because the Proxy calls readException before
          // readInt; with the order swapped, the result would be read as an exception header.
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_delAppFilterItem:
        {
          data.enforceInterface(descriptor);
          FilterItem _arg0;
          if ((0!=data.readInt())) {
            _arg0 = FilterItem.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          int _result = this.delAppFilterItem(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_delAppFilterItemByName:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          // readString returns null when the caller passed null, and that null reaches
          // delAppFilterItemByName unchanged.
          _arg0 = data.readString();
          int _result = this.delAppFilterItemByName(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_delAppFilterItemByNameAndUid:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          long _arg1;
          // The uid is read as a long after the name, matching the Proxy's write order of name
          // then uid.
          _arg1 = data.readLong();
          int _result = this.delAppFilterItemByNameAndUid(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_listAppFilterItems:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          List<FilterItem> _result = this.listAppFilterItems(_arg0);
          reply.writeNoException();
          // writeTypedList writes a count and then each item; a null list is sent as count -1,
          // which the Proxy's createTypedArrayList turns back into null, while an empty list
          // arrives as an empty list.
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_listAllAppFilterItems:
        {
          data.enforceInterface(descriptor);
          List<FilterItem> _result = this.listAllAppFilterItems();
          reply.writeNoException();
          reply.writeTypedList(_result);
          return true;
        }
        case TRANSACTION_addSysForbidItem:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          int _result = this.addSysForbidItem(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_delSysForbidItem:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          int _result = this.delSysForbidItem(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_listSysForbidItems:
        {
          data.enforceInterface(descriptor);
          List<String> _result = this.listSysForbidItems();
          reply.writeNoException();
          // A null list from the implementation is encoded as count -1 and comes back as null on
          // the Proxy side, not as an empty list.
          reply.writeStringList(_result);
          return true;
        }
        case TRANSACTION_delAllItems:
        {
          data.enforceInterface(descriptor);
          // With no return value, the reply carries only the no-exception marker.
          this.delAllItems();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_addSysAllowItem:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          int _result = this.addSysAllowItem(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_delSysAllowItem:
        {
          data.enforceInterface(descriptor);
          String _arg0;
          _arg0 = data.readString();
          int _result = this.delSysAllowItem(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_listSysAllowItems:
        {
          data.enforceInterface(descriptor);
          List<String> _result = this.listSysAllowItems();
          reply.writeNoException();
          reply.writeStringList(_result);
          return true;
        }
        case TRANSACTION_clearDnsCache:
        {
          data.enforceInterface(descriptor);
          int _result = this.clearDnsCache();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          // Unrecognised codes go to Binder.onTransact, which handles the framework's own codes
          // and otherwise returns false; the calling Proxy sees that false from transact and may
          // fall back to the default implementation.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side used when the service is in another process: every method obtains two pooled
     * Parcels, writes the token and arguments, makes a blocking call with flags 0, and reads the
     * reply in the same order the Stub wrote it.
     */
    private static class Proxy implements IPaxNetWorkControlManager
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
      @Override public int addAppFilterItem(FilterItem item) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 then the item's own fields, or only 0 for null, matching the marker check the
          // Stub performs before creating a FilterItem.
          if ((item!=null)) {
            _data.writeInt(1);
            item.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 make this a two-way call: the thread waits until the service has filled
          // _reply.
          boolean _status = mRemote.transact(Stub.TRANSACTION_addAppFilterItem, _data, _reply, 0);
          // transact returns false when the remote onTransact did not handle the code; a
          // registered default implementation then receives the same arguments, and without one
          // the reply is read as usual.
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addAppFilterItem(item);
          }
          // readException rethrows an exception the service wrote into the reply, such as the
          // SecurityException from a failed token check; it must come before readInt because the
          // exception header precedes the result.
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          // The finally block recycles both parcels on every path, including the early return
          // through the default implementation and a thrown exception, returning them to the pool.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int delAppFilterItem(FilterItem item) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((item!=null)) {
            _data.writeInt(1);
            item.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_delAppFilterItem, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().delAppFilterItem(item);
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
      @Override public int delAppFilterItemByName(String name) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null name is encoded by writeString and read back as null by the Stub.
          _data.writeString(name);
          boolean _status = mRemote.transact(Stub.TRANSACTION_delAppFilterItemByName, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().delAppFilterItemByName(name);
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
      @Override public int delAppFilterItemByNameAndUid(String name, long uid) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          // Written after the name; the Stub reads the string then the long, so the two writes
          // must stay in this order.
          _data.writeLong(uid);
          boolean _status = mRemote.transact(Stub.TRANSACTION_delAppFilterItemByNameAndUid, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().delAppFilterItemByNameAndUid(name, uid);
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
      @Override public List<FilterItem> listAppFilterItems(String pkgName) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<FilterItem> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(pkgName);
          boolean _status = mRemote.transact(Stub.TRANSACTION_listAppFilterItems, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().listAppFilterItems(pkgName);
          }
          _reply.readException();
          // createTypedArrayList rebuilds each entry through FilterItem.CREATOR and yields null
          // when the service sent a null list, so callers must handle null as well as empty.
          _result = _reply.createTypedArrayList(FilterItem.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public List<FilterItem> listAllAppFilterItems() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<FilterItem> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_listAllAppFilterItems, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().listAllAppFilterItems();
          }
          _reply.readException();
          _result = _reply.createTypedArrayList(FilterItem.CREATOR);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int addSysForbidItem(String addr) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(addr);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addSysForbidItem, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addSysForbidItem(addr);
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
      @Override public int delSysForbidItem(String item) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(item);
          boolean _status = mRemote.transact(Stub.TRANSACTION_delSysForbidItem, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().delSysForbidItem(item);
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
      @Override public List<String> listSysForbidItems() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_listSysForbidItems, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().listSysForbidItems();
          }
          _reply.readException();
          // Yields null when the service sent a null list, so callers must allow for null as well
          // as an empty list.
          _result = _reply.createStringArrayList();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void delAllItems() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_delAllItems, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // Returns right after delegating, so the reply of the unhandled call is never read.
            getDefaultImpl().delAllItems();
            return;
          }
          // Even with no result, the reply is read so that an exception raised by the service
          // reaches the caller.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int addSysAllowItem(String item) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(item);
          boolean _status = mRemote.transact(Stub.TRANSACTION_addSysAllowItem, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().addSysAllowItem(item);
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
      @Override public int delSysAllowItem(String item) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(item);
          boolean _status = mRemote.transact(Stub.TRANSACTION_delSysAllowItem, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().delSysAllowItem(item);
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
      @Override public List<String> listSysAllowItems() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_listSysAllowItems, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().listSysAllowItems();
          }
          _reply.readException();
          _result = _reply.createStringArrayList();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int clearDnsCache() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_clearDnsCache, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().clearDnsCache();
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
       * Shared by every Proxy of this interface in the process; each Proxy method consults it only
       * after transact returns false.
       */
      public static IPaxNetWorkControlManager sDefaultImpl;
    }
    public static boolean setDefaultImpl(IPaxNetWorkControlManager impl) {
      // Only the first non-null implementation is stored: that call returns true, while a null
      // argument or any later call returns false and changes nothing, so the fallback cannot be
      // replaced or cleared through this method.
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IPaxNetWorkControlManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  /**
   * Each int result is whatever the service wrote with writeInt and reaches the caller unchanged;
   * a failure of the binder call itself surfaces as RemoteException.
   */
  public int addAppFilterItem(FilterItem item) throws RemoteException;
  public int delAppFilterItem(FilterItem item) throws RemoteException;
  public int delAppFilterItemByName(String name) throws RemoteException;
  public int delAppFilterItemByNameAndUid(String name, long uid) throws RemoteException;
  public List<FilterItem> listAppFilterItems(String pkgName) throws RemoteException;
  public List<FilterItem> listAllAppFilterItems() throws RemoteException;
  public int addSysForbidItem(String addr) throws RemoteException;
  public int delSysForbidItem(String item) throws RemoteException;
  public List<String> listSysForbidItems() throws RemoteException;
  public void delAllItems() throws RemoteException;
  public int addSysAllowItem(String item) throws RemoteException;
  public int delSysAllowItem(String item) throws RemoteException;
  public List<String> listSysAllowItems() throws RemoteException;
  public int clearDnsCache() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IPaxNetWorkControlManager
  {
    /**
     * Returns 0 from each int method, null from each list method and does nothing in delAllItems;
     * an instance can be passed to setDefaultImpl so that proxies have a fallback when the service
     * does not handle a call.
     */
    @Override public int addAppFilterItem(FilterItem item) throws RemoteException
    {
      return 0;
    }
    @Override public int delAppFilterItem(FilterItem item) throws RemoteException
    {
      return 0;
    }
    @Override public int delAppFilterItemByName(String name) throws RemoteException
    {
      return 0;
    }
    @Override public int delAppFilterItemByNameAndUid(String name, long uid) throws RemoteException
    {
      return 0;
    }
    @Override public List<FilterItem> listAppFilterItems(String pkgName) throws RemoteException
    {
      return null;
    }
    @Override public List<FilterItem> listAllAppFilterItems() throws RemoteException
    {
      return null;
    }
    @Override public int addSysForbidItem(String addr) throws RemoteException
    {
      return 0;
    }
    @Override public int delSysForbidItem(String item) throws RemoteException
    {
      return 0;
    }
    @Override public List<String> listSysForbidItems() throws RemoteException
    {
      return null;
    }
    @Override public void delAllItems() throws RemoteException
    {
    }
    @Override public int addSysAllowItem(String item) throws RemoteException
    {
      return 0;
    }
    @Override public int delSysAllowItem(String item) throws RemoteException
    {
      return 0;
    }
    @Override public List<String> listSysAllowItems() throws RemoteException
    {
      return null;
    }
    @Override public int clearDnsCache() throws RemoteException
    {
      return 0;
    }
    @Override
    public IBinder asBinder() {
      // With no binder behind it, this object cannot be sent to another process as a binder.
      return null;
    }
  }
}
