/*
 * Receives the FormError when a consent form fails to load.
 */
package consent.form;

import androidx.annotation.RecentlyNonNull;

public interface ConsentFormFailureListener {
  void onConsentFormLoadFailure(@RecentlyNonNull FormError error);
}
