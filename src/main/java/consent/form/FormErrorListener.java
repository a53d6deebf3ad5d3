package consent.form;

import androidx.annotation.RecentlyNonNull;

/** Callback for form errors. */
public interface FormErrorListener {
  void onError(@RecentlyNonNull FormError formError);
}
