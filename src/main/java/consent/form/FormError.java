package consent.form;

import androidx.annotation.RecentlyNonNull;

public class FormError {

  /** The error code. */
  private final int errorCode;

  /** Description of the error. */
  private final String errorMessage;

  public FormError(int errorCode, @RecentlyNonNull String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

}
