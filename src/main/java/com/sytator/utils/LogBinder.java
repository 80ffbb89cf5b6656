/*
 * Server side of a Binder interface with a single call, getLogLevel, whose value subclasses
 * supply. onTransact decodes incoming calls and writes the result to the reply parcel. asInterface
 * gives callers either this local object or a LoggerServiceProxy that sends the same transaction
 * across processes.
 */
package com.sytator.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LogBinder extends Binder implements LoggerServiceInterface {
    public LogBinder() {
        // Registering the descriptor lets queryLocalInterface find this object in-process, so
        // local callers skip parcels entirely.
        this.attachInterface(this, "com.sytator.utils.ILoggerService");
    }

    /**
     * Cast an IBinder object into an com.sytator.utils.ILoggerService interface,
     * generating a proxy if needed.
     */
    public static LoggerServiceInterface asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = (IInterface)obj.queryLocalInterface("com.sytator.utils.ILoggerService");
        if (((iin != null) && (iin instanceof LoggerServiceInterface))) {
            return ((LoggerServiceInterface)iin);
        }
        // A remote binder has no local interface, so calls go through a proxy that marshals them.
        return new LoggerServiceProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.sytator.utils.ILoggerService");
                return true;

            case TRANSACTION_getLogLevel:
                // Throws if the caller's interface token differs from this descriptor, before any
                // result is produced.
                data.enforceInterface("com.sytator.utils.ILoggerService");
                int result = this.getLogLevel();
                // The exception header must precede the int, because the proxy calls readException
                // before readInt.
                reply.writeNoException();
                reply.writeInt(result);
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * The proxy sends this same code, so both sides must agree on it.
     */
    static final int TRANSACTION_getLogLevel = IBinder.FIRST_CALL_TRANSACTION+0;
}
