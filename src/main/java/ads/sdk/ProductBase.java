/*
 * Defines a product or purchase record with shared fields and a fixed JSON shape. Subclasses fill
 * the protected fields in their constructors and implement the abstract getters, which may derive
 * values rather than return a field. toJson reads every value through the getters, so the
 * overrides decide what gets serialized. Token, order reference and receipt are plain fields here,
 * and setTag is a second path to the order reference.
 */
package ads.sdk;

import com.android.support.content.TextDecoder;

import org.json.JSONObject;

public abstract class ProductBase {
    /**
     * JSON keys used by toJson, decoded once when the class loads.
     */
    public final static String KEY_THUMBNAIL_URL = TextDecoder.decode("");
    public final static String KEY_SUBSCRIPTION_PERIOD = TextDecoder.decode("");
    public final static String KEY_LOCALE = TextDecoder.decode("");
    public final static String KEY_TITLE = TextDecoder.decode("");
    public final static String KEY_PRICE = TextDecoder.decode("");
    public final static String KEY_PRICE_MICROS = TextDecoder.decode("");
    public final static String KEY_CURRENCY = TextDecoder.decode("");
    public final static String KEY_TOKEN = TextDecoder.decode("");
    public final static String KEY_ORDER_REFERENCE = TextDecoder.decode("");
    public final static String KEY_CATEGORY = TextDecoder.decode("");
    public final static String KEY_ICON_URL = TextDecoder.decode("");
    public final static String KEY_DESCRIPTION = TextDecoder.decode("");
    public final static String KEY_STATUS = TextDecoder.decode("");
    public final static String KEY_PACKAGE_NAME = TextDecoder.decode("");
    public final static String KEY_SOURCE = TextDecoder.decode("");
    public final static String KEY_PRODUCT_ID = TextDecoder.decode("");
    public final static String KEY_EXTRA_DATA = TextDecoder.decode("");
    public final static String KEY_RECEIPT = TextDecoder.decode("");
    /**
     * Set by subclass constructors or setters; not every subclass fills every field, and unset
     * fields stay null.
     */
    protected String token;
    protected String productId;
    protected String title;
    protected String description;
    protected String iconUrl;
    protected String packageName;
    protected String thumbnailUrl;
    protected double price;
    protected String orderReference;
    protected String locale;
    protected String status;
    protected String subscriptionPeriod;
    protected String receipt;

    public abstract String getCurrency();

    public abstract double getPrice();

    public abstract String getDescription();

    public String getOrderReference() {
        return orderReference;
    }

    public abstract String getIconUrl();

    public abstract String getTitle();

    public String getProductId() {
        return productId;
    }

    public abstract String getPackageName();

    public String getToken() {
        return token;
    }

    public abstract String getCategory();

    public abstract String getThumbnailUrl();

    public abstract String getLocale();

    public String getStatus() {
        return status;
    }

    public abstract String getSubscriptionPeriod();

    /**
     * Still written by toJson under KEY_PRICE_MICROS, so every subclass has to implement it.
     */
    @Deprecated
    public abstract Double getPriceMicros();

    /**
     * Convert class to Json Object
     */
    public JSONObject toJson() {
        // Keys are put in a fixed order. With Android's JSONObject, a null value removes the key
        // instead of storing null, so any getter that returns null leaves its key out. Example:
        // PurchaseDetails.getLocale returns null, so its JSON has no KEY_LOCALE entry.
        JSONObject jsonObject = new JSONObject();
        putJsonValue(jsonObject, KEY_DESCRIPTION, getDescription());
        putJsonValue(jsonObject, KEY_TITLE, getTitle());
        putJsonValue(jsonObject, KEY_ICON_URL, getIconUrl());
        putJsonValue(jsonObject, KEY_PRODUCT_ID, getProductId());
        putJsonValue(jsonObject, KEY_PACKAGE_NAME, getPackageName());
        putJsonValue(jsonObject, KEY_THUMBNAIL_URL, getThumbnailUrl());
        putJsonValue(jsonObject, KEY_LOCALE, getLocale());
        putJsonValue(jsonObject, KEY_CATEGORY, getCategory());
        putJsonValue(jsonObject, KEY_SUBSCRIPTION_PERIOD, getSubscriptionPeriod());
        putJsonValue(jsonObject, KEY_PRICE_MICROS, getPriceMicros());
        // getPrice is boxed to Double. A NaN or infinite price makes JSONObject.put throw,
        // putJsonValue swallows the exception, and the key is dropped.
        putJsonValue(jsonObject, KEY_PRICE, getPrice());
        putJsonValue(jsonObject, KEY_CURRENCY, getCurrency());
        putJsonValue(jsonObject, KEY_SOURCE, getSource());
        putJsonValue(jsonObject, KEY_ORDER_REFERENCE, getOrderReference());
        putJsonValue(jsonObject, KEY_RECEIPT, getReceipt());
        putJsonValue(jsonObject, KEY_TOKEN, getToken());
        putJsonValue(jsonObject, KEY_STATUS, getStatus());

        return jsonObject;
    }

    public String getReceipt() {
        return receipt;
    }

    /**
     * None of ProductDetails, ProductDetailsScaled or PurchaseDetails overrides this, so each of
     * them reports the same decoded source.
     */
    public String getSource() {
        return TextDecoder.decode("");
    }


    /**
     * Swallows any exception from put, so one bad value never stops the rest of toJson.
     */
    protected void putJsonValue(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOrderReference(String orderReference) {
        this.orderReference = orderReference;
    }

    /**
     * Tags the record with the id that links it to the ad's click and impression events.
     */
    public void setTag(String tag) {
        // Writes the same field as setOrderReference, so the tag is what toJson writes under
        // KEY_ORDER_REFERENCE.
        setOrderReference(tag);
    }
}
