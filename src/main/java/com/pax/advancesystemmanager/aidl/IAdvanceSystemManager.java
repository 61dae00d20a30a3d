/*
 * Defines the Binder protocol of a terminal management service with fourteen calls. They cover
 * locking and unlocking the terminal and reading its lock state, disabling and enabling an app by
 * path, loading an uninstall white list and listing uninstall apps, settings password control, and
 * reading, writing and deleting an ISO certificate. Every call except isSupportISOCertificate
 * sends a data byte array first and an ASCaller binder last, which gives the service a way to call
 * back into the requester while it serves the call. Clients use the Proxy from Stub.asInterface.
 * The service extends Stub, whose onTransact reads each call's arguments in the Proxy's write
 * order and writes the result after the exception status.
 */
package com.pax.advancesystemmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAdvanceSystemManager extends IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IAdvanceSystemManager
  {
    private static final String DESCRIPTOR = "com.pax.advancesystemmanager.aidl.IAdvanceSystemManager";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.pax.advancesystemmanager.aidl.IAdvanceSystemManager interface,
     * generating a proxy if needed.
     */
    public static IAdvanceSystemManager asInterface(IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof IAdvanceSystemManager))) {
        return ((IAdvanceSystemManager)iin);
      }
      return new Proxy(obj);
    }
    @Override public IBinder asBinder()
    {
      return this;
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's index, from 0 for verifyEncData to 13
     * for isSupportISOCertificate. A new method belongs after index 13, because inserting one
     * earlier shifts the codes that a peer built against this order sends.
     */
    static final int TRANSACTION_verifyEncData = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_lockTerminal = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_unLockTerminal = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_disableApp = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_enableApp = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_loadUnInstallAppsWhiteList = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getUninstallApps = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setSettingsNeedPassword = (IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getLockTerminalStatus = (IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_readISOCertificate = (IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_writeISOCertificate = (IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_deleteISOCertificate = (IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_setSettingsPasswordDisable = (IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_isSupportISOCertificate = (IBinder.FIRST_CALL_TRANSACTION + 13);
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answered with the descriptor so a client can ask which interface this binder implements.
        // No token is checked for this code.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_verifyEncData:
        {
          // enforceInterface throws when the token is not DESCRIPTOR, so a parcel written for
          // another interface with the same code number never reaches verifyEncData.
          data.enforceInterface(descriptor);
          byte[] _arg0;
          // createByteArray gives null when the Proxy wrote a null array, so implementations see
          // null, not an empty array, for a missing data argument.
          _arg0 = data.createByteArray();
          ASCaller _arg1;
          // ASCaller.Stub.asInterface turns the sent binder back into an ASCaller. In the caller's
          // own process this is the caller's object, and across processes it is a Proxy whose call
          // transacts back to the requester.
          _arg1 = ASCaller.Stub.asInterface(data.readStrongBinder());
          this.verifyEncData(_arg0, _arg1);
          // Reached only when verifyEncData returns normally, and it marks the reply as carrying
          // no exception for the Proxy's readException.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_lockTerminal:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          ASCaller _arg1;
          _arg1 = ASCaller.Stub.asInterface(data.readStrongBinder());
          // Same layout as verifyEncData, data then caller binder, under its own code. The reply
          // carries no value beyond the exception status.
          this.lockTerminal(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unLockTerminal:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          ASCaller _arg1;
          _arg1 = ASCaller.Stub.asInterface(data.readStrongBinder());
          // Identical wire layout to lockTerminal. Only the transaction code tells the two apart,
          // so the two codes must stay distinct.
          this.unLockTerminal(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_disableApp:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          String _arg1;
          // The path string sits between data and the caller binder. Reading it out of order would
          // misparse the caller binder that follows.
          _arg1 = data.readString();
          ASCaller _arg2;
          _arg2 = ASCaller.Stub.asInterface(data.readStrongBinder());
          this.disableApp(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_enableApp:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          String _arg1;
          // Same three-field layout as disableApp: data, path, caller binder.
          _arg1 = data.readString();
          ASCaller _arg2;
          _arg2 = ASCaller.Stub.asInterface(data.readStrongBinder());
          this.enableApp(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_loadUnInstallAppsWhiteList:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          byte[] _arg1;
          // The second byte array is the white list. The two arrays are told apart only by
          // position, data first.
          _arg1 = data.createByteArray();
          ASCaller _arg2;
          _arg2 = ASCaller.Stub.asInterface(data.readStrongBinder());
          this.loadUnInstallAppsWhiteList(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getUninstallApps:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          ASCaller _arg1;
          _arg1 = ASCaller.Stub.asInterface(data.readStrongBinder());
          List<String> _result = this.getUninstallApps(_arg0, _arg1);
          reply.writeNoException();
          // writeStringList encodes a null list differently from an empty one, and
          // createStringArrayList on the Proxy side restores that null.
          reply.writeStringList(_result);
          return true;
        }
        case TRANSACTION_setSettingsNeedPassword:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          String _arg1;
          _arg1 = data.readString();
          ASCaller _arg2;
          _arg2 = ASCaller.Stub.asInterface(data.readStrongBinder());
          this.setSettingsNeedPassword(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getLockTerminalStatus:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          ASCaller _arg1;
          _arg1 = ASCaller.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.getLockTerminalStatus(_arg0, _arg1);
          reply.writeNoException();
          // The boolean result travels as 1 or 0, and the Proxy turns any nonzero int back into
          // true.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_readISOCertificate:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          ASCaller _arg1;
          _arg1 = ASCaller.Stub.asInterface(data.readStrongBinder());
          byte[] _result = this.readISOCertificate(_arg0, _arg1);
          reply.writeNoException();
          // A null certificate result is written as a null array and reaches the Proxy as null.
          reply.writeByteArray(_result);
          return true;
        }
        case TRANSACTION_writeISOCertificate:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          byte[] _arg1;
          // bin follows data as a second byte array, and the order here must match
          // writeISOCertificate in the Proxy.
          _arg1 = data.createByteArray();
          ASCaller _arg2;
          _arg2 = ASCaller.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.writeISOCertificate(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_deleteISOCertificate:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          ASCaller _arg1;
          _arg1 = ASCaller.Stub.asInterface(data.readStrongBinder());
          boolean _result = this.deleteISOCertificate(_arg0, _arg1);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setSettingsPasswordDisable:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          boolean _arg1;
          // The flag arrives as an int, and any nonzero value counts as true.
          _arg1 = (0!=data.readInt());
          ASCaller _arg2;
          _arg2 = ASCaller.Stub.asInterface(data.readStrongBinder());
          int _result = this.setSettingsPasswordDisable(_arg0, _arg1, _arg2);
          reply.writeNoException();
          // The int result is written unchanged, and the Proxy returns it as read.
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_isSupportISOCertificate:
        {
          data.enforceInterface(descriptor);
          // This call carries no arguments, so nothing is read from data after the token check.
          boolean _result = this.isSupportISOCertificate();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        default:
        {
          // Codes not listed above go to Binder.onTransact.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements IAdvanceSystemManager
    {
      /**
       * The remote binder that every call transacts on. asBinder returns it so that this proxy can
       * itself be written into another parcel.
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
      @Override public void verifyEncData(byte[] data, ASCaller aCaller) throws RemoteException
      {
        // Both parcels come from Parcel's pool and go back in the finally block, whether the call
        // returns, falls back to the default or throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          // A null aCaller is sent as a null binder, which onTransact hands on to
          // ASCaller.Stub.asInterface.
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          // transact with flags 0 blocks until the service's verifyEncData finishes, including any
          // call the service makes back through aCaller.
          boolean _status = mRemote.transact(Stub.TRANSACTION_verifyEncData, _data, _reply, 0);
          // A false status means the remote did not handle this code, and only then is the default
          // implementation used, if one is set.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().verifyEncData(data, aCaller);
            return;
          }
          // Turns an exception recorded in the reply by the service into one thrown here. The void
          // call has nothing else to read.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void lockTerminal(byte[] data, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          // Same layout as verifyEncData under the lockTerminal code. The terminal state is not
          // returned, so reading it takes getLockTerminalStatus.
          boolean _status = mRemote.transact(Stub.TRANSACTION_lockTerminal, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().lockTerminal(data, aCaller);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unLockTerminal(byte[] data, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          // Same layout and fallback as lockTerminal. Only the code differs.
          boolean _status = mRemote.transact(Stub.TRANSACTION_unLockTerminal, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().unLockTerminal(data, aCaller);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void disableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          // path is written between data and the caller binder, matching the read order in
          // onTransact's disableApp case.
          _data.writeString(path);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_disableApp, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().disableApp(data, path, aCaller);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void enableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          // Same order as disableApp: data, path, caller binder.
          _data.writeString(path);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_enableApp, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().enableApp(data, path, aCaller);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void loadUnInstallAppsWhiteList(byte[] data, byte[] whiteList, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          // whiteList follows data directly. Both are written with a length, so either may be null
          // or empty and still be read back as such.
          _data.writeByteArray(whiteList);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_loadUnInstallAppsWhiteList, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().loadUnInstallAppsWhiteList(data, whiteList, aCaller);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public List<String> getUninstallApps(byte[] data, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        List<String> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getUninstallApps, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            // The default's list is returned directly, while the finally block still recycles both
            // parcels.
            return getDefaultImpl().getUninstallApps(data, aCaller);
          }
          _reply.readException();
          // Read only after readException, so a remote failure never yields a list from an error
          // reply.
          _result = _reply.createStringArrayList();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setSettingsNeedPassword(byte[] data, String password, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          // The password string goes between data and the caller binder, the order in which
          // onTransact reads it.
          _data.writeString(password);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSettingsNeedPassword, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().setSettingsNeedPassword(data, password, aCaller);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean getLockTerminalStatus(byte[] data, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_getLockTerminalStatus, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().getLockTerminalStatus(data, aCaller);
          }
          _reply.readException();
          // Any nonzero int is true, the inverse of the 1 or 0 written by onTransact.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public byte[] readISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        byte[] _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_readISOCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().readISOCertificate(data, aCaller);
          }
          _reply.readException();
          // Null when the service returned a null array.
          _result = _reply.createByteArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean writeISOCertificate(byte[] data, byte[] bin, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          // bin follows data as a second byte array, and onTransact tells the two apart only by
          // order.
          _data.writeByteArray(bin);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_writeISOCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().writeISOCertificate(data, bin, aCaller);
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
      @Override public boolean deleteISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_deleteISOCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().deleteISOCertificate(data, aCaller);
          }
          _reply.readException();
          // Decoded like the other boolean results: any nonzero int is true.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int setSettingsPasswordDisable(byte[] data, boolean settingPasswordDisable, ASCaller aCaller) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          // The flag is sent as 1 or 0 between data and the caller binder.
          _data.writeInt(((settingPasswordDisable)?(1):(0)));
          _data.writeStrongBinder(((((aCaller!=null))?(aCaller.asBinder()):(null))));
          boolean _status = mRemote.transact(Stub.TRANSACTION_setSettingsPasswordDisable, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().setSettingsPasswordDisable(data, settingPasswordDisable, aCaller);
          }
          _reply.readException();
          // The int result is returned as the service wrote it, with no mapping on this side.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isSupportISOCertificate() throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the interface token is sent, since this call has no data or caller argument.
          boolean _status = mRemote.transact(Stub.TRANSACTION_isSupportISOCertificate, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().isSupportISOCertificate();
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
      public static IAdvanceSystemManager sDefaultImpl;
    }
    /**
     * Installs the fallback shared by every Proxy of this interface for codes the remote does not
     * handle. Only the first non-null implementation is kept, and later calls return false.
     */
    public static boolean setDefaultImpl(IAdvanceSystemManager impl) {
      if (Proxy.sDefaultImpl == null && impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IAdvanceSystemManager getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
  /**
   * Every method below except isSupportISOCertificate takes the data array first and the caller
   * last. The Proxy writes, and onTransact reads, in exactly this parameter order.
   */
  public void verifyEncData(byte[] data, ASCaller aCaller) throws RemoteException;
  public void lockTerminal(byte[] data, ASCaller aCaller) throws RemoteException;
  public void unLockTerminal(byte[] data, ASCaller aCaller) throws RemoteException;
  public void disableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException;
  public void enableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException;
  public void loadUnInstallAppsWhiteList(byte[] data, byte[] whiteList, ASCaller aCaller) throws RemoteException;
  public List<String> getUninstallApps(byte[] data, ASCaller aCaller) throws RemoteException;
  public void setSettingsNeedPassword(byte[] data, String password, ASCaller aCaller) throws RemoteException;
  public boolean getLockTerminalStatus(byte[] data, ASCaller aCaller) throws RemoteException;
  public byte[] readISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException;
  public boolean writeISOCertificate(byte[] data, byte[] bin, ASCaller aCaller) throws RemoteException;
  public boolean deleteISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException;
  public int setSettingsPasswordDisable(byte[] data, boolean settingPasswordDisable, ASCaller aCaller) throws RemoteException;
  public boolean isSupportISOCertificate() throws RemoteException;
  /** No-op implementation. */
  public static class Default implements IAdvanceSystemManager
  {
    /**
     * Every void method here does nothing, and every result is null, false or 0. These are values
     * a real service could also return, so a caller cannot spot the fallback from the result
     * alone.
     */
    @Override public void verifyEncData(byte[] data, ASCaller aCaller) throws RemoteException
    {
    }
    @Override public void lockTerminal(byte[] data, ASCaller aCaller) throws RemoteException
    {
    }
    @Override public void unLockTerminal(byte[] data, ASCaller aCaller) throws RemoteException
    {
    }
    @Override public void disableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException
    {
    }
    @Override public void enableApp(byte[] data, String path, ASCaller aCaller) throws RemoteException
    {
    }
    @Override public void loadUnInstallAppsWhiteList(byte[] data, byte[] whiteList, ASCaller aCaller) throws RemoteException
    {
    }
    @Override public List<String> getUninstallApps(byte[] data, ASCaller aCaller) throws RemoteException
    {
      return null;
    }
    @Override public void setSettingsNeedPassword(byte[] data, String password, ASCaller aCaller) throws RemoteException
    {
    }
    @Override public boolean getLockTerminalStatus(byte[] data, ASCaller aCaller) throws RemoteException
    {
      return false;
    }
    @Override public byte[] readISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException
    {
      return null;
    }
    @Override public boolean writeISOCertificate(byte[] data, byte[] bin, ASCaller aCaller) throws RemoteException
    {
      return false;
    }
    @Override public boolean deleteISOCertificate(byte[] data, ASCaller aCaller) throws RemoteException
    {
      return false;
    }
    @Override public int setSettingsPasswordDisable(byte[] data, boolean settingPasswordDisable, ASCaller aCaller) throws RemoteException
    {
      return 0;
    }
    @Override public boolean isSupportISOCertificate() throws RemoteException
    {
      return false;
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
}
