/*
 * Reuses every GmaAdapter load and show path, swapping in Ad Manager requests and a revenue record
 * that carries raw micros.
 */
package ads.sdk.core.base;

import com.android.support.content.a;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import ads.AdPlacement;
import ads.log.Logger2;
import storage.PrefsHelper;

/**
 * Google Ad Manager adapter: the same formats as {@link GmaAdapter}, requested with Ad Manager
 * requests; paid events are reported as {@link AdPlacement} records.
 */
public class GamAdapter extends GmaAdapter {

    @Override
    protected AdRequest buildRequest() {
        return new AdManagerAdRequest.Builder().build();
    }

    @Override
    protected void reportRevenue(AdValue value, String placement, String adId) {
        try {
            // Unlike GmaAdapter, the raw micros go in and the record goes through
            // notifyNativeLoaded; AdPlacement.getPrice divides the stored price by 1E6 rather than
            // 1000.
            AdPlacement record = new AdPlacement(getAdType(), value.getValueMicros(),
                    getSlotId(), getAdType(), placement, PrefsHelper.getCountry(context),
                    getPlacementId(), String.valueOf(value.getPrecisionType()), value.getCurrencyCode(),
                    resolveName(placement));
            notifyNativeLoaded(getSlotId(), record, adId);
        } catch (Exception e) {
            Logger2.logError("GamAdapter", "revenue report failed: " + e);
        }
    }

    @Override
    public String getPlacementId() {
        return a.a("");
    }
}
