package core.vendor.play.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes and reads a nullable parcelable the way Play service interfaces pass them:
 * a presence flag, then the value.
 */
public class ParcelUtils {

    public static void writeValue(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T readValue(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
