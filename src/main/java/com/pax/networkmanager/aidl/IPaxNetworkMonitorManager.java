/*
 * Defines a Binder interface with two queries that return lists of VisitItem, filtered by date
 * strings and capped by maxItems. On the service side, Stub unpacks each incoming transaction,
 * calls the implementation and writes the list into the reply. On the client side, Proxy packs the
 * arguments, makes the call and reads the list back. Both sides must agree on the descriptor, the
 * transaction codes and the argument order. When a remote call returns false, Proxy falls back to
 * the single default implementation registered with setDefaultImpl.
 */
package com.pax.networkmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPaxNetworkMonitorManager extends android.os.IInterface {
    List<VisitItem> listVisitItems(String pkgName, String startDate, String endDate, int maxItems) throws RemoteException;

    List<VisitItem> listAllVisitItems(String startDate, String endDate, int maxItems) throws RemoteException;

    public static abstract class Stub extends Binder implements IPaxNetworkMonitorManager {

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
         * returns it directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process is cast and returned without any parceling, and any other
         * binder is wrapped in a Proxy.
         */
        public static IPaxNetworkMonitorManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPaxNetworkMonitorManager) {
                return (IPaxNetworkMonitorManager) iin;
            }

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_listVisitItems: {
                    // Rejects a call whose interface token, written by Proxy through
                    // writeInterfaceToken, does not match DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    // Arguments are read in the same order that Proxy.listVisitItems writes them.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    List<VisitItem> _result = this.listVisitItems(_arg0, _arg1, _arg2, _arg3);
                    // The no-exception marker must precede the list, because Proxy calls
                    // readException before it reads the list.
                    reply.writeNoException();
                    // A null result is written as a null marker, which createTypedArrayList on the
                    // client side turns back into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_listAllVisitItems: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    List<VisitItem> _result = this.listAllVisitItems(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IPaxNetworkMonitorManager {

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public List<VisitItem> listVisitItems(String pkgName, String startDate, String endDate, int maxItems) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<VisitItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeString(startDate);
                    _data.writeString(endDate);
                    _data.writeInt(maxItems);
                    // Flag 0 makes this a synchronous call that blocks until the reply is filled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_listVisitItems, _data, _reply, 0);
                    // When transact returns false and a default implementation is registered, the
                    // call goes to it and the reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().listVisitItems(pkgName, startDate, endDate, maxItems);
                    }
                    // Rethrows on the client any exception the service wrote into the reply.
                    _reply.readException();
                    _result = _reply.createTypedArrayList(VisitItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public List<VisitItem> listAllVisitItems(String startDate, String endDate, int maxItems) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<VisitItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(startDate);
                    _data.writeString(endDate);
                    _data.writeInt(maxItems);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_listAllVisitItems, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().listAllVisitItems(startDate, endDate, maxItems);
                    }
                    _reply.readException();
                    _result = _reply.createTypedArrayList(VisitItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Static, so a single default implementation is shared by every Proxy in the process.
             */
            public static IPaxNetworkMonitorManager sDefaultImpl;
        }

        private static final String DESCRIPTOR = "com.pax.networkmanager.aidl.IPaxNetworkMonitorManager";

        /**
         * Codes are numbered in sequence from FIRST_CALL_TRANSACTION, and both ends must use the
         * same numbers for the same method.
         */
        static final int TRANSACTION_listVisitItems = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_listAllVisitItems = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Only the first non-null implementation is stored, and every later call returns false
         * without replacing it.
         */
        public static boolean setDefaultImpl(IPaxNetworkMonitorManager impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPaxNetworkMonitorManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }

    /**
     * Returns null for both queries and has no binder, and it can be passed to setDefaultImpl.
     */
    class Default implements IPaxNetworkMonitorManager {

        @Override
        public List<VisitItem> listVisitItems(String pkgName, String startDate, String endDate, int maxItems) throws RemoteException {
            return null;
        }

        @Override
        public List<VisitItem> listAllVisitItems(String startDate, String endDate, int maxItems) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
