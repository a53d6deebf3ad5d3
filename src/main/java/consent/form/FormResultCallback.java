/*
 * Nests a Callback whose onResult receives a possibly null FormError.
 */
package consent.form;

import androidx.annotation.Nullable;

public interface FormResultCallback {

    interface Callback {
        void onResult(@Nullable FormError formError);
    }

}
