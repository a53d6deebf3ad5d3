/*
 * Holds a purchase record whose price, status and subscription period are derived from constructor
 * values rather than from the price field. getPrice divides getPriceMicros, which is timeMicros
 * widened to double, by one million. The token argument becomes the status, and extraData becomes
 * the receipt. The three extra fields are final and set once.
 */
package ads.sdk;

import com.android.support.content.TextDecoder;

public class PurchaseDetails extends ProductBase {
    private final String category;
    private final long timeMicros;
    private final int paymentState;

    public PurchaseDetails(String productId, long timeMicros, String category,
                           int paymentState, String description, String title,
                           String iconUrl, String packageName, String thumbnailUrl,
                           String extraData, String token) {
        this.productId = productId;
        this.description = description;
        this.title = title;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.thumbnailUrl = thumbnailUrl;
        this.receipt = extraData;
        this.timeMicros = timeMicros;
        this.category = category;
        this.paymentState = paymentState;
        // The token field itself stays null, so getToken returns null unless setToken is called.
        this.status = token;
    }

    @Override
    public String getCurrency() {
        return TextDecoder.decode("");
    }

    @Override
    public double getPrice() {
        // Example: a timeMicros of 1500000 gives 1.5.
        return this.getPriceMicros() / 1E6;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getSubscriptionPeriod() {
        // paymentState values 1, 2 and 3 each map to their own decoded string; any other value,
        // including 0 or a negative number, takes the default.
        switch (paymentState) {
            case 1:
                return TextDecoder.decode("");
            case 2:
                return TextDecoder.decode("");
            case 3:
                return TextDecoder.decode("");
            default:
                return TextDecoder.decode("");
        }
    }

    @Override
    public Double getPriceMicros() {
        return (double) this.timeMicros;
    }

    @Override
    public String getLocale() {
        // Always null, so toJson leaves out the locale key for purchases.
        return null;
    }
}
