package ads.cache;

import android.text.TextUtils;

public class AdTypeChecker {

    public static boolean isSupported(String key) {
        if (TextUtils.equals(com.android.support.content.StringDecoder.decode(""), key)) {
            return isBannerType();
        } else if (TextUtils.equals(com.android.support.content.StringDecoder.decode(""), key)) {
            return isInterstitialType();
        } else if (TextUtils.equals(com.android.support.content.StringDecoder.decode(""), key)) {
            return isNativeType();
        } else {
            return false;
        }
    }

    private static boolean isBannerType() {
        return true;
    }

    private static boolean isInterstitialType() {
        return true;
    }

    private static boolean isNativeType() {
        return true;
    }

}
