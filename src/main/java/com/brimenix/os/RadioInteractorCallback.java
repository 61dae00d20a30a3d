/*
 * Binder callback contract with a single call, onDataConnErrorCauseEvent, which carries two ints:
 * a type and an error cause. On the sending side, Proxy writes the interface token, then the type,
 * then the cause, and transacts. On the receiving side, Stub.onTransact checks the token, reads
 * the two ints in the same order, calls the implementation and writes an empty success reply.
 * asInterface returns the local object when one exists in this process, and a Proxy otherwise.
 * Default ignores every event, and setDefaultImpl installs a process-wide fallback that Proxy uses
 * only when transact returns false.
 */
package com.brimenix.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RadioInteractorCallback extends IInterface {

    public static abstract class Stub extends Binder implements RadioInteractorCallback {

        /**
         * Both sides must use this exact string, because enforceInterface rejects a parcel
         * carrying any other token.
         */
        private static final String DESCRIPTOR = "com.brimenix.os.RadioInteractorCallback";

        /**
         * The only call code; Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_onDataConnErrorCauseEvent = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RadioInteractorCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the callback object lives in this process, so it is called
            // directly without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RadioInteractorCallback))) {
                return ((RadioInteractorCallback) iin);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onDataConnErrorCauseEvent: {
                    data.enforceInterface(descriptor);
                    // The reads follow Proxy's write order, so swapping them would swap type and
                    // error_cause.
                    int type = data.readInt();
                    int error_cause = data.readInt();
                    this.onDataConnErrorCauseEvent(type, error_cause);
                    // Proxy's readException needs this marker in order to return normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled here, including unknown ones, go to the Binder base class.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements RadioInteractorCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDataConnErrorCauseEvent(int type, int error_cause) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeInt(error_cause);
                    // Flags 0 makes this a two-way call, so the caller blocks until the receiver
                    // has run the callback and replied.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDataConnErrorCauseEvent, data, reply, 0);
                    // The fallback runs only when the remote side reports the code unhandled, and
                    // then the reply is not read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDataConnErrorCauseEvent(type, error_cause);
                        return;
                    }
                    // Rethrows here any exception that the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including the early return and a
                    // thrown exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process.
             */
            public static RadioInteractorCallback sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation and returns false for any later attempt.
         */
        public static boolean setDefaultImpl(RadioInteractorCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static RadioInteractorCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void onDataConnErrorCauseEvent(int type, int error_cause) throws RemoteException;

    public static class Default implements RadioInteractorCallback {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDataConnErrorCauseEvent(int type, int error_cause) throws RemoteException {
        }
    }
}
