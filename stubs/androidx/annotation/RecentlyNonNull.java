// Stand-in for the SDK's compile-time annotation androidx.annotation.RecentlyNonNull (it lives in the
// SDK's android.jar stubs, which this build does not use); it marks a parameter as not null.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
