// Small replacement for LitePal's LitePalApplication (LitePal is not served here): the application base class
// that hands its context to the replacement's SQLite store (org.litepal.crud.DataSupport).
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("Application context is null. Extend LitePalApplication.");
        }
        return sContext;
    }
}
