/*
 * Inflates a layout for a Google Mobile Ads native ad, wraps it in a NativeAdView, fills in the
 * asset views and places the result in a caller's container. render stores its AdMetrics argument
 * as the template field, which the later steps read for the layout and view ids. When getCode is
 * positive it uses that layout; otherwise it picks a built-in layout from getFormat and loads the
 * matching view ids through setViewIds. populateContainer inflates and binds the view, then swaps
 * it in as the container's only child. isAssetAllowed checks each asset view against the config
 * before it is registered with the NativeAdView.
 */
package ad.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.support.content.R;
import com.android.support.content.a;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.cache.AdMetrics;
import app.config.ConfigItem;
import ads.log.Logger2;

import java.util.List;

public class NativeAdRenderer extends NativeAdKeys {

    /**
     * Assigned at the start of each render call and read by setViewIds and bindNativeAdView, so
     * those helpers depend on render having set it first.
     */
    private AdMetrics template;

    public NativeAdRenderer() {
    }

    // View ids used by the built-in template layouts.
    private void setViewIds() {
        // Overwrites the template's id fields, so a template used with a built-in layout has its
        // own ids replaced by that layout's ids.
        template.setTimeout(R.id.h);
        template.setWeight(R.id.g);
        template.setQuota(R.id.c);
        template.setRetry(R.id.d);
        template.setCode(R.id.a);
        template.setDelay(R.id.e);
        template.setStatus(R.id.b);
        template.setLimit(R.id.f);
    }

    private void populateContainer(ViewGroup container, int templateLayoutResId,
                                   NativeAd nativeAd, ConfigItem config) {
        // These checks throw rather than log. A null container passed to render therefore throws
        // out of render from here.
        if (container == null) {
            throw new AndroidRuntimeException(a.a(""));
        }
        if (templateLayoutResId <= 0) {
            throw new AndroidRuntimeException(a.a(""));
        }
        View nativeAdView = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Inflating with a null root ignores the layout root's own LayoutParams; the params
            // for the container are supplied when the view is added below.
            nativeAdView = bindNativeAdView(inflater.inflate(templateLayoutResId, null), nativeAd, config);

        } catch (Exception e) {
            // On failure nativeAdView stays null. The next block still clears the container, and
            // adding the null view then throws and is logged, which leaves the container empty.
            Logger2.logErrorWithCause(a.a(""), a.a("") + e, e);
        }

        try {
            container.removeAllViews();
            container.addView(nativeAdView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // Shows a hidden or gone container once the ad view is inside it.
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(a.a(""), a.a("") + e, e);
        }
    }

    /**
     * Catches Error as well as Exception, so a failure to construct the MediaView returns null and
     * the ad is bound without media.
     */
    private MediaView createMediaView(Context context) {
        MediaView mediaView = null;
        try {
            mediaView = new MediaView(context);
        } catch (Exception e) {
            Logger2.logError(a.a(""), a.a("") + e);
        } catch (Error e) {
            Logger2.logError(a.a(""), a.a("") + e);
        }
        return mediaView;
    }

    // Maps a template number to its layout, 0 if unknown.
    private int getLayoutForTemplate(int templateNumber) {
        // Numbers outside 1 to 5 keep 0, and render then falls back to R.layout.d. For example, 7
        // maps to 0 and renders as R.layout.d.
        int layout = 0;

        if (templateNumber == 1) {
            layout = R.layout.d;
        } else if (templateNumber == 2) {
            layout = R.layout.c;
        } else if (templateNumber == 3) {
            layout = R.layout.b;
        } else if (templateNumber == 4) {
            layout = R.layout.a;
        } else if (templateNumber == 5) {
            layout = R.layout.e;
        }

        return layout;
    }

    private View bindNativeAdView(View inflateView, NativeAd nativeAd, ConfigItem config) throws Exception {
        // The inflated layout becomes the only child of a new NativeAdView, which the ad SDK uses
        // as the root for the registered asset views.
        NativeAdView adView = new NativeAdView(inflateView.getContext());

        try {
            // Detaching the view from an earlier parent keeps addView from throwing, because a
            // View can have only one parent.
            if (inflateView.getParent() != null) {
                ((ViewGroup) inflateView.getParent()).removeView(inflateView);
            }
        } catch (Exception e) {
            Logger2.logError(a.a(""), a.a("") + e);
        }

        adView.addView(inflateView);

        View headlineView = inflateView.findViewById(template.getTimeout());
        View imageView = adView.findViewById(template.getDelay());
        View bodyView = adView.findViewById(template.getQuota());
        View callToActionView = adView.findViewById(template.getPriority());
        View iconView = adView.findViewById(template.getRetry());
        View starRatingView = adView.getStarRatingView();

        // An asset view is registered only when the layout contains it and isAssetAllowed approves
        // its key. The text and images below are still filled in for views that were not
        // registered.
        if (headlineView != null && isAssetAllowed(a.a(""), config)) {
            adView.setHeadlineView(headlineView);
        }
        if (imageView != null && isAssetAllowed(a.a(""), config)) {
            adView.setImageView(imageView);
        }
        if (bodyView != null && isAssetAllowed(a.a(""), config)) {
            adView.setBodyView(bodyView);
        }
        if (callToActionView != null && isAssetAllowed(a.a(""), config)) {
            adView.setCallToActionView(callToActionView);
        }
        if (iconView != null && isAssetAllowed(a.a(""), config)) {
            adView.setIconView(iconView);
        }
        if (starRatingView != null && isAssetAllowed(a.a(""), config)) {
            adView.setStarRatingView(starRatingView);
        }

        // A view is filled and shown only when the ad supplies non-empty text and the view is a
        // TextView; otherwise it keeps the layout's visibility.
        if (!TextUtils.isEmpty(nativeAd.getHeadline()) && headlineView instanceof TextView) {
            ((TextView) headlineView).setText(nativeAd.getHeadline());
            headlineView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(nativeAd.getBody()) && bodyView instanceof TextView) {
            ((TextView) bodyView).setText(nativeAd.getBody());
            bodyView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(nativeAd.getCallToAction()) && callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(nativeAd.getCallToAction());
            callToActionView.setVisibility(View.VISIBLE);
        }

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null && icon.getDrawable() != null && iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(icon.getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        // The MediaView is created in code and added to the container found by the template's
        // limit id, filling it in both directions.
        ViewGroup mediaViewContainer = inflateView.findViewById(template.getLimit());
        MediaView mediaView = createMediaView(inflateView.getContext());
        if (mediaViewContainer != null && mediaView != null) {
            mediaViewContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Hides the plain image view, so the main image or video appears through the media view
        // instead.
        ImageView adImageView = (ImageView) adView.getImageView();
        if (adImageView != null) {
            adImageView.setVisibility(View.GONE);
        }

        if (mediaViewContainer != null) {
            mediaViewContainer.setVisibility(View.VISIBLE);
        }

        if (mediaView != null) {
            adView.setMediaView(mediaView);
        }

        // A missing rating makes the view INVISIBLE, which keeps its space. A view that is not a
        // RatingBar throws on the cast, and the error is logged.
        if (starRatingView != null) {
            try {
                if (nativeAd.getStarRating() == null) {
                    starRatingView.setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) starRatingView).setRating(nativeAd.getStarRating().floatValue());
                    starRatingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(a.a(""), a.a("") + e, e);
            }
        }

        Logger2.logVerbose(a.a(""), a.a("") + config.getClickableParts());

        // setNativeAd comes last, after every asset view above has been registered.
        adView.setNativeAd(nativeAd);
        return adView;
    }

    public void render(AdMetrics adMetrics, ViewGroup container, NativeAd ad, ConfigItem config) {

        template = adMetrics;
        if (template == null) {
            Logger2.logError(a.a(""), a.a(""));
            return;
        }

        int templateLayoutResId = template.getCode();
        int templateNumber = template.getFormat();

        // A positive layout id from the template takes priority, and the template's existing view
        // ids are used unchanged. For example, code 0 with format 3 selects R.layout.b and loads
        // the built-in ids.
        if (templateLayoutResId > 0) {
            populateContainer(container, templateLayoutResId, ad, config);
        } else if (templateNumber > 0) {
            int layout = getLayoutForTemplate(templateNumber);
            if (layout <= 0) layout = R.layout.d;

            setViewIds();

            populateContainer(container, layout, ad, config);
        } else {
            Logger2.logError(a.a(""), a.a(""));
        }
    }

    /**
     * Returns false for a null config and true when the config lists no parts; otherwise the key
     * must appear in the list. An empty list therefore allows every asset, and a list holding one
     * key allows only that asset.
     */
    protected boolean isAssetAllowed(String assetKey, ConfigItem config) {
        if (config == null) {
            return false;
        }
        List<String> values = config.getClickableParts();
        if (values == null || values.isEmpty()) {
            return true;
        } else {
            return values.contains(assetKey);
        }
    }
}
