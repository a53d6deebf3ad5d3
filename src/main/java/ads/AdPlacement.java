package ads;

import ads.sdk.ProductDetailsScaled;

/**
 * Revenue record of one paid impression whose value the network gives in micros.
 * Fields follow {@link ads.sdk.ProductDetails}: productId the ad format, description the
 * ad unit, title the format label, iconUrl the placement, packageName the country,
 * thumbnailUrl the network, locale the precision, subscriptionPeriod the currency and
 * the last argument the placement name.
 */
public class AdPlacement extends ProductDetailsScaled {
    private final String currency;

    public AdPlacement(String productId, double priceMicros, String description,
                       String title, String iconUrl, String packageName,
                       String thumbnailUrl, String locale, String currency,
                       String orderReference) {
        super(productId, priceMicros, description, title, iconUrl, packageName,
                thumbnailUrl, locale, currency, orderReference);
        this.currency = currency;
    }

    @Override
    public String getCurrency() {
        return currency != null ? currency : super.getCurrency();
    }

    @Override
    public double getPrice() {
        return this.price / 1E6;
    }
}
