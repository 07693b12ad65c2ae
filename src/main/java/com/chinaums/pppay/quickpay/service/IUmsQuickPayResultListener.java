/*
 * Defines the Binder contract a payment service uses to hand a result Bundle back to its caller.
 * Proxy is the sending side: it writes the interface token, a presence flag and the Bundle into a
 * Parcel, then fires a one-way transaction. Stub is the receiving side: onTransact reads those
 * fields back in the same order and calls umsServiceResult. asInterface returns the object itself
 * when the binder lives in the same process, and otherwise wraps the binder in a Proxy.
 */
package com.chinaums.pppay.quickpay.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUmsQuickPayResultListener extends IInterface {
    void umsServiceResult(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IUmsQuickPayResultListener {
        private static final String DESCRIPTOR = "com.chinaums.pppay.quickpay.service.IUmsQuickPayResultListener";
        /**
         * Proxy.transact and Stub.onTransact must both use this code, or the call falls through to
         * super.onTransact.
         */
        static final int TRANSACTION_umsServiceResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A same-process binder whose queryLocalInterface returns this
         * Stub is cast directly, which skips parceling. Any other binder gets a Proxy.
         */
        public static IUmsQuickPayResultListener asInterface(IBinder binder) {
            IUmsQuickPayResultListener iUmsQuickPayResultListener = null;
            if (binder != null) {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IUmsQuickPayResultListener) {
                    iUmsQuickPayResultListener = (IUmsQuickPayResultListener) iInterface;
                } else {
                    iUmsQuickPayResultListener = new IUmsQuickPayResultListener.Stub.Proxy(binder);
                }
            }
            return iUmsQuickPayResultListener;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the framework's descriptor query, answered with the
                    // same token that enforceInterface checks.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_umsServiceResult: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = null;
                    // The int flag is 1 when a Bundle follows and 0 for a null result, mirroring
                    // the Proxy's writeInt.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.umsServiceResult(bundle);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUmsQuickPayResultListener {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void umsServiceResult(Bundle getResultArgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (getResultArgs != null) {
                        data.writeInt(1);
                        getResultArgs.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY means the caller does not wait and no reply Parcel is used, so
                    // nothing the receiver throws comes back here.
                    this.mRemote.transact(TRANSACTION_umsServiceResult, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
