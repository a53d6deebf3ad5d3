/*
 * Declares a binder interface that requests install referrer data as a Bundle, with a Stub that
 * turns an IBinder into a usable implementation. asInterface returns null for a null binder. When
 * the binder lives in the same process under the same descriptor, it returns the local object;
 * otherwise it returns a Proxy that sends the call across processes.
 */
package install.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import core.vendor.play.ipc.BaseBinder;
import ipc.proxy.BaseProxy;
import core.vendor.play.ipc.ParcelUtils;

public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle requestBundle)
            throws RemoteException;

    abstract class Stub extends BaseBinder implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder service) {
            if (service == null) {
                return null;
            }
            IInterface localInterface = service
                    .queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (localInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) localInterface;
            }
            return new InstallReferrerService.Stub.Proxy(service);
        }

        public static class Proxy extends BaseProxy implements InstallReferrerService {

            Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle requestBundle)
                    throws RemoteException {
                // The request parcel starts with the interface token and is recycled inside
                // transactAndReadReply. The reply belongs to this method and is recycled once the
                // Bundle has been read.
                Parcel requestParcel = newRequestParcel();
                ParcelUtils.writeValue(requestParcel, requestBundle);
                Parcel replyParcel = transactAndReadReply(requestParcel);
                Bundle responseBundle =
                        ParcelUtils.readValue(replyParcel, Bundle.CREATOR);
                replyParcel.recycle();
                return responseBundle;
            }

        }

    }

}
