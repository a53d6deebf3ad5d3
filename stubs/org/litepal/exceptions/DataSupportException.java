// Small replacement for LitePal's DataSupportException (LitePal is not served here): thrown on wrong conditions
// or a failed batch save, as LitePal does.
package org.litepal.exceptions;

public class DataSupportException extends RuntimeException {
    public static final String UPDATE_CONDITIONS_EXCEPTION = "The parameters in conditions are incorrect.";

    public DataSupportException(String message) {
        super(message);
    }

    public DataSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
