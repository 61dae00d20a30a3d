/*
 * Defines a Binder interface for querying VisitItem records, either for one package or for all
 * packages, within a start and end time passed as strings and capped by a limit. Stub is the
 * server side: it decodes each incoming transaction, calls the abstract query method and writes
 * the list back. Proxy is the client side and mirrors that encoding, so both must write and read
 * the interface token, the arguments and the result in the same order. asInterface chooses between
 * a local Stub and a Proxy.
 */
package com.pax.networkmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPaxNetworkMonitorManager extends IInterface {

    List<VisitItem> listVisitItems(String pkgName, String startTime, String endTime, int limit) throws RemoteException;

    List<VisitItem> listAllVisitItems(String startTime, String endTime, int limit) throws RemoteException;

    abstract class Stub extends Binder implements IPaxNetworkMonitorManager {
        /**
         * The descriptor is written as the interface token by Proxy and checked by Stub, and
         * attachInterface registers it so queryLocalInterface can find a same-process
         * implementation.
         */
        private static final String DESCRIPTOR = "com.pax.networkmanager.aidl.IPaxNetworkMonitorManager";
        /**
         * These codes are shared by Proxy and onTransact; changing one side alone would send a
         * call to the wrong handler or to the default case.
         */
        static final int TRANSACTION_listVisitItems = 1;
        static final int TRANSACTION_listAllVisitItems = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPaxNetworkMonitorManager asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
                // A non-null local interface means the Binder lives in this process, so calls
                // reach the object directly without parceling; otherwise every call is marshalled
                // through a Proxy.
                return (iface != null && iface instanceof IPaxNetworkMonitorManager) ?
                        (IPaxNetworkMonitorManager) iface : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            List result;
            switch (code) {
                case TRANSACTION_listVisitItems:
                    // enforceInterface throws SecurityException on a token mismatch before any
                    // argument is read; the reads then follow the Proxy's write order of package,
                    // start, end, limit.
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    String startTime = data.readString();
                    String endTime = data.readString();
                    int limit = data.readInt();
                    result = listVisitItems(pkgName, startTime, endTime, limit);
                    reply.writeNoException();
                    // A null result is written as a -1 length, which the client's
                    // createTypedArrayList turns back into null rather than an empty list.
                    reply.writeTypedList(result);
                    return true;
                case TRANSACTION_listAllVisitItems:
                    data.enforceInterface(DESCRIPTOR);
                    startTime = data.readString();
                    endTime = data.readString();
                    limit = data.readInt();
                    result = listAllVisitItems(startTime, endTime, limit);
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes, including Binder's own system codes, go to the base class
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPaxNetworkMonitorManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public List<VisitItem> listVisitItems(String pkgName, String startTime, String endTime, int limit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List result = null;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    data.writeString(startTime);
                    data.writeString(endTime);
                    data.writeInt(limit);
                    // Flag 0 makes this a blocking call that waits for the reply; readException
                    // then rethrows any exception the server recorded in place of a result.
                    mRemote.transact(TRANSACTION_listVisitItems, data, reply, 0);
                    reply.readException();
                    result = reply.createTypedArrayList(VisitItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<VisitItem> listAllVisitItems(String startTime, String endTime, int limit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List result = null;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(startTime);
                    data.writeString(endTime);
                    data.writeInt(limit);
                    mRemote.transact(TRANSACTION_listAllVisitItems, data, reply, 0);
                    reply.readException();
                    result = reply.createTypedArrayList(VisitItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
