/*
 * Client-side stub that sends getLogLevel across a binder and decodes the int reply that
 * LogBinder.onTransact writes.
 */
package com.sytator.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LoggerServiceProxy implements LoggerServiceInterface {
    private IBinder remote;
    LoggerServiceProxy(IBinder remote_) {
        remote = remote_;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int getLogLevel() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.sytator.utils.ILoggerService");
            remote.transact(LogBinder.TRANSACTION_getLogLevel, data, reply, 0);
            // Rethrows any exception the service reported, before the int is read.
            reply.readException();
            return reply.readInt();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

}
