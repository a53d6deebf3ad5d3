package core.vendor.play.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of the local side of a Play service interface: the binder is its own interface.
 */
public class BaseBinder extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
