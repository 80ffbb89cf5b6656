/*
 * Binder interface with one remote call returning the log level as an int.
 */
package com.sytator.utils;

import android.os.IInterface;
import android.os.RemoteException;

public interface LoggerServiceInterface extends IInterface {
	public int getLogLevel() throws RemoteException;
}
