/*
 * Provides the parcel plumbing shared by binder proxies: it writes the fixed descriptor as the
 * interface token and sends every call as FIRST_CALL_TRANSACTION.
 */
package ipc.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {

    private final IBinder remote;

    private final String descriptor;

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Always recycles the request. On a RuntimeException, including one rethrown by readException,
     * the reply is recycled too; otherwise the caller must recycle it.
     */
    protected final Parcel transactAndReadReply(Parcel requestParcel)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, requestParcel, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            requestParcel.recycle();
        }
        return reply;
    }

    protected BaseProxy(IBinder binder) {
        remote = binder;
        descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

}
