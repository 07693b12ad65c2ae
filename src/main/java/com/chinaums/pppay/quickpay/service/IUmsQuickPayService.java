/*
 * Declares the Binder contract through which a client asks the payment service to start an order
 * payment or a scan-code payment. Each Proxy call marshals the interface token, a presence flag,
 * the optional Bundle and the listener's binder, then sends a one-way transaction. Stub.onTransact
 * unpacks fields in exactly that order and dispatches on the transaction code. The listener
 * travels as a strong binder, so the service can later call IUmsQuickPayResultListener back across
 * processes.
 */
package com.chinaums.pppay.quickpay.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUmsQuickPayService extends IInterface {
    void payOrder(Bundle params, IUmsQuickPayResultListener listener) throws RemoteException;

    void scanCodePay(Bundle params, IUmsQuickPayResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IUmsQuickPayService {
        private static final String DESCRIPTOR = "com.chinaums.pppay.quickpay.service.IUmsQuickPayService";
        /**
         * These codes are shared with Proxy.transact; swapping them would route payOrder calls to
         * scanCodePay and vice versa.
         */
        static final int TRANSACTION_payOrder = 1;
        static final int TRANSACTION_scanCodePay = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUmsQuickPayService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IUmsQuickPayService) {
                return (IUmsQuickPayService) iInterface;
            }
            return new Stub.Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_payOrder:
                // Both transactions share one wire layout of token, flag, Bundle and binder, so a
                // single branch reads them and only the final call differs by code.
                case TRANSACTION_scanCodePay: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = null;
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    if (code == TRANSACTION_payOrder) {
                        // readStrongBinder must come after the Bundle because the Proxy writes the
                        // binder last. A null binder turns into a null listener through
                        // asInterface.
                        this.payOrder(bundle, IUmsQuickPayResultListener.Stub.asInterface(data.readStrongBinder()));
                    } else {
                        this.scanCodePay(bundle, IUmsQuickPayResultListener.Stub.asInterface(data.readStrongBinder()));
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUmsQuickPayService {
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

            public void payOrder(Bundle params, IUmsQuickPayResultListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // A null listener is sent as a null binder rather than being rejected, so the
                    // receiving side gets null for it.
                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // A one-way call returns as soon as the transaction is queued, so payOrder
                    // gives no sign that the payment started or succeeded; results arrive only
                    // through the listener.
                    this.mRemote.transact(TRANSACTION_payOrder, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void scanCodePay(Bundle params, IUmsQuickPayResultListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    IBinder binder = null;
                    if (listener != null) {
                        binder = listener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(TRANSACTION_scanCodePay, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
