/*
 * Defines a one-method Binder interface that returns a step count, written by hand in the shape of
 * an AIDL stub. A service subclasses Stub and implements getStepCount. A client passes the IBinder
 * it receives to asInterface, which returns the Stub itself when the caller is in the same process
 * and a Proxy otherwise. The Proxy packs each call into a Parcel tagged with DESCRIPTOR and sends
 * it as TRANSACTION_getStepCount. On the service side, onTransact checks the tag, runs
 * getStepCount and writes the result back.
 */
package com.valvivik.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {
    abstract class Stub extends Binder implements ISportStepInterface{
        /**
         * Both sides must use exactly this string: the proxy writes it as the interface token, and
         * enforceInterface rejects a parcel that carries any other token.
         */
        private static final String DESCRIPTOR = "com.valvivik.step.lib.ISportStepInterface";
        static final int TRANSACTION_getStepCount = Binder.FIRST_CALL_TRANSACTION;

        /**
         * Registering the descriptor lets queryLocalInterface in asInterface return this object
         * directly to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this,DESCRIPTOR);
        }

        public static ISportStepInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISportStepInterface)) {
                return new Stub.Proxy(binder);
            }
            return (ISportStepInterface)queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The reply is written as the no-exception marker and then the int, and this order
                // must match the Proxy's readException followed by readInt.
                case TRANSACTION_getStepCount:
                    data.enforceInterface(DESCRIPTOR);
                    int stepCount = getStepCount();
                    reply.writeNoException();
                    reply.writeInt(stepCount);
                    return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISportStepInterface {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int getStepCount()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call, so the reply parcel is filled by
                    // the time transact returns.
                    this.remote.transact(TRANSACTION_getStepCount, data, reply, 0);
                    reply.readException();

                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

    }

    int getStepCount() throws RemoteException;
}
