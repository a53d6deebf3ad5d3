// Plain stand-in for Bigo Ads' BigoAdSdk: the real SDK is not served here; initialize serves no ads and reports
// it is done on the main looper.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {
    public static void initialize(Context context, AdConfig adConfig, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public interface InitListener {
        void onInitialized();
    }
}
