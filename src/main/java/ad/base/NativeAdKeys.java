/*
 * Holds fourteen public string constants, each built by passing a literal through a.a, that name
 * native ad assets such as headline, icon, media, body and call to action. NativeAdRenderer
 * inherits them by extending this class.
 */
package ad.base;

import com.android.support.content.a;

public class NativeAdKeys {

    public static final String headlineKey = a.a("");
    public static final String iconKey = a.a("");
    public static final String mediaKey = a.a("");
    public static final String imagesKey = a.a("");
    public static final String bodyKey = a.a("");
    public static final String callToActionKey = a.a("");
    public static final String adChoicesKey = a.a("");
    public static final String dataKey = a.a("");
    public static final String clickKey = a.a("");
    public static final String starRatingKey = a.a("");
    public static final String advertiserKey = a.a("");
    public static final String priceKey = a.a("");
    public static final String storeKey = a.a("");
    public static final String extraKey = a.a("");


    public NativeAdKeys() {
    }
}
