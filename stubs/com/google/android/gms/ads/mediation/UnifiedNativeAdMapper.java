// Plain stand-in for Google Mobile Ads' UnifiedNativeAdMapper (what a custom-event adapter maps a native ad
// into): the real SDK is not served here, so no mapper is ever rendered; it only keeps the assets it is given.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;
import java.util.Map;

public abstract class UnifiedNativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private String price;
    private String store;
    private Double starRating;
    private NativeAd.Image icon;
    private List<NativeAd.Image> images;
    private View mediaView;
    private View adChoicesContent;
    private boolean hasVideoContent;
    private float mediaContentAspectRatio;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;
    private Bundle extras = new Bundle();

    public final String getHeadline() { return headline; }
    public final void setHeadline(String headline) { this.headline = headline; }
    public final String getBody() { return body; }
    public final void setBody(String body) { this.body = body; }
    public final String getCallToAction() { return callToAction; }
    public final void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public final String getAdvertiser() { return advertiser; }
    public final void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public final String getPrice() { return price; }
    public final void setPrice(String price) { this.price = price; }
    public final String getStore() { return store; }
    public final void setStore(String store) { this.store = store; }
    public final Double getStarRating() { return starRating; }
    public final void setStarRating(Double starRating) { this.starRating = starRating; }
    public final NativeAd.Image getIcon() { return icon; }
    public final void setIcon(NativeAd.Image icon) { this.icon = icon; }
    public final List<NativeAd.Image> getImages() { return images; }
    public final void setImages(List<NativeAd.Image> images) { this.images = images; }
    public final View getMediaView() { return mediaView; }
    public final void setMediaView(View mediaView) { this.mediaView = mediaView; }
    public View getAdChoicesContent() { return adChoicesContent; }
    public void setAdChoicesContent(View adChoicesContent) { this.adChoicesContent = adChoicesContent; }
    public final boolean hasVideoContent() { return hasVideoContent; }
    public final void setHasVideoContent(boolean hasVideoContent) { this.hasVideoContent = hasVideoContent; }
    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }
    public void setMediaContentAspectRatio(float ratio) { this.mediaContentAspectRatio = ratio; }
    public final boolean getOverrideClickHandling() { return overrideClickHandling; }
    public final void setOverrideClickHandling(boolean value) { this.overrideClickHandling = value; }
    public final boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }
    public final void setOverrideImpressionRecording(boolean value) { this.overrideImpressionRecording = value; }
    public final Bundle getExtras() { return extras; }
    public final void setExtras(Bundle extras) { this.extras = extras; }

    public void recordImpression() {
    }

    public void handleClick(View view) {
    }

    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
    }

    public void untrackView(View view) {
    }
}
