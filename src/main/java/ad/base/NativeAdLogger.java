/*
 * Gathers the text and image URIs of a Google Mobile Ads native ad into a key-value map and writes
 * them as one verbose log entry. logAssets clears the map and runs collectAssets, which reads each
 * asset in its own try block so that one failing getter does not stop the rest. It then formats
 * each map entry as an indented line between a header and a footer. The map is an instance field
 * reused across calls, so calls from two threads at once would share and mix its entries.
 */
package ad.base;

import com.android.support.content.a;
import com.google.android.gms.ads.nativead.NativeAd;

import ads.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLogger {

    protected static final String headlineKey = a.a("");
    protected static final String iconKey = a.a("");
    protected static final String mediaKey = a.a("");
    protected static final String imagesKey = a.a("");
    protected static final String bodyKey = a.a("");
    protected static final String callToActionKey = a.a("");
    protected static final String adChoicesKey = a.a("");
    protected static final String dataKey = a.a("");
    protected static final String clickKey = a.a("");
    protected static final String starRatingKey = a.a("");
    protected static final String advertiserKey = a.a("");
    protected static final String priceKey = a.a("");
    protected static final String storeKey = a.a("");
    protected static final String extraKey = a.a("");

    protected static final String adUnitKey = a.a("");

    /**
     * Keyed by the constants above. putValue overwrites, so each key holds at most one value per
     * log entry.
     */
    private Map<String, String> values = new HashMap<>();

    public NativeAdLogger() {
    }

    /**
     * A plain getter that returns null still stores its key with a null value, because HashMap
     * accepts nulls, and that entry prints as "null".
     */
    private void collectAssets(NativeAd ad, String adUnitId) {
        try {
            putValue(adUnitKey, adUnitId);
        } catch (Exception e) {
        }
        try {
            putValue(headlineKey, ad.getHeadline());
        } catch (Exception e) {
        }
        try {
            putValue(bodyKey, ad.getBody());
        } catch (Exception e) {
        }
        try {
            putValue(advertiserKey, ad.getAdvertiser());
        } catch (Exception e) {
        }
        try {
            putValue(priceKey, ad.getPrice());
        } catch (Exception e) {
        }
        try {
            putValue(storeKey, ad.getStore());
        } catch (Exception e) {
        }
        // Stores the AdChoices text followed by the list of its image URIs. If the AdChoices info
        // or its text is missing, the call throws and the key is left out.
        try {
            List<String> uriList = new ArrayList<>();
            for (NativeAd.Image i : ad.getAdChoicesInfo().getImages()) {
                uriList.add(i.getUri().toString());
            }
            String tx = ad.getAdChoicesInfo().getText().toString();
            tx = tx + a.a("") + uriList.toString();
            putValue(adChoicesKey, tx);
        } catch (Exception e) {
        }
        try {
            List<String> uriList = new ArrayList<>();
            for (NativeAd.Image i : ad.getImages()) {
                uriList.add(i.getUri().toString());
            }
            String tx = uriList.toString();
            putValue(imagesKey, tx);
        } catch (Exception e) {
        }
        try {
            putValue(callToActionKey, ad.getCallToAction());
        } catch (Exception e) {
        }
        try {
            // A missing icon throws here and leaves the key out, unlike the plain string getters
            // above.
            putValue(iconKey, ad.getIcon().getUri().toString());
        } catch (Exception e) {
        }
        try {
            // A null star rating throws on toString and is skipped. Otherwise the Double is stored
            // as text, for example "4.5".
            putValue(starRatingKey, ad.getStarRating().toString());
        } catch (Exception e) {
        }
    }

    /**
     * modId prefixes the logged message, while adUnitId is stored as one of the values.
     */
    public void logAssets(NativeAd ad, String modId, String adUnitId) {
        try {
            values.clear();
        } catch (Exception e) {
        }

        try {
            collectAssets(ad, adUnitId);
        } catch (Exception e) {
            Logger2.logError(a.a(""), a.a("") + e);
        }

        try {
            if (values == null || values.isEmpty()) {
                return;
            }

            StringBuilder logMsg = new StringBuilder(a.a(""));
            logMsg.append("\n");
            // HashMap iteration order is unspecified, so the asset lines can appear in any order
            // from one call to the next.
            for (Map.Entry<String, String> entry : values.entrySet()) {
                logMsg.append("  " + entry.getKey() + a.a("") + entry.getValue());
                logMsg.append("\n");
            }
            logMsg.append(a.a(""));
            Logger2.logVerbose(a.a(""), modId + a.a("") + logMsg.toString());
        } catch (Exception e) {
        }
    }

    protected void putValue(String key, String value) {
        values.put(key, value);
    }
}
