package ads;

import com.android.support.content.TextDecoder;

import ads.sdk.ProductBase;

/**
 * Revenue record of one paid impression whose value the network gives in micros.
 * Fields follow {@link ads.sdk.ProductDetails}: productId the ad format, description the
 * ad unit, title the format label, iconUrl the placement, packageName the country,
 * thumbnailUrl the network, locale the precision, subscriptionPeriod the currency and
 * the last argument the placement name.
 */
public class AdPlacement extends ProductBase {
    private final String currency;

    public AdPlacement(String productId, double priceMicros, String description,
                       String title, String iconUrl, String packageName,
                       String thumbnailUrl, String locale, String currency,
                       String orderReference) {
        this.productId = productId;
        this.price = priceMicros;
        this.description = description;
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.thumbnailUrl = thumbnailUrl;
        this.locale = locale;
        this.currency = currency;
        this.subscriptionPeriod = currency;
        this.receipt = orderReference;
    }

    @Override
    public String getCurrency() {
        return currency != null ? currency : TextDecoder.decode("");
    }

    @Override
    public double getPrice() {
        return this.price / 1E6;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public String getCategory() {
        return TextDecoder.decode("");
    }

    @Override
    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    @Override
    public String getLocale() {
        return this.locale;
    }

    @Override
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @Override
    public Double getPriceMicros() {
        return this.price;
    }
}
