/*
 * Holds an unscaled product record whose price is returned as given by both getPrice and
 * getPriceMicros. Fields come from the constructor, currency and category are decoded constants,
 * and setCountryCode can later overwrite the package name.
 */
package ads.sdk;

import android.text.TextUtils;

import com.android.support.content.TextDecoder;

public class ProductDetails extends ProductBase {

    public ProductDetails(String productId, double price, String description,
                          String title, String iconUrl, String packageName,
                          String thumbnailUrl, String locale,String subscriptionPeriod,
                          String orderReference) {
        this.productId = productId;
        this.price = price;
        this.description = description;
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.thumbnailUrl = thumbnailUrl;
        this.locale = locale;
        this.subscriptionPeriod = subscriptionPeriod;
        // The orderReference argument is stored in receipt, so getReceipt returns it.
        // getOrderReference stays null until setOrderReference or setTag is called.
        this.receipt = orderReference;
    }

    /**
     * The country the ad network reports replaces the one read from the device.
     */
    public void setCountryCode(String countryCode) {
        // Null or empty input keeps the current value. Otherwise getPackageName, and the
        // KEY_PACKAGE_NAME entry of toJson, return the country code from then on.
        if (!TextUtils.isEmpty(countryCode)) {
            this.packageName = countryCode;
        }
    }

    @Override
    public String getCurrency() {
        return TextDecoder.decode("");
    }

    @Override
    public double getPrice() {
        return this.price;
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

    /**
     * Returns the same value as getPrice; no conversion to micros takes place.
     */
    @Override
    public Double getPriceMicros() {
        return this.price;
    }
}
