package com.google.ads.mediation.customgam;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Maps the native ad loaded from GAM into the mediation native ad handed back by {@link GamCustomNative}.
 */
public class GamNativeAdMapper extends UnifiedNativeAdMapper {

  // Logs
  private final String TAG = GamNativeAdMapper.class.getSimpleName();

  // Objects
  private final NativeAd nativeAd;

  /**
   * Copy the assets of the loaded ad
   * @param context context
   * @param nativeAd loaded ad
   */
  public GamNativeAdMapper(Context context, NativeAd nativeAd) {
    this.nativeAd = nativeAd;

    setHeadline(nativeAd.getHeadline());
    setBody(nativeAd.getBody());
    setCallToAction(nativeAd.getCallToAction());
    setAdvertiser(nativeAd.getAdvertiser());
    setPrice(nativeAd.getPrice());
    setStore(nativeAd.getStore());
    setStarRating(nativeAd.getStarRating());
    setIcon(nativeAd.getIcon());
    setImages(nativeAd.getImages());

    // Media
    MediaContent mediaContent = nativeAd.getMediaContent();
    setHasVideoContent(mediaContent != null && mediaContent.hasVideoContent());
    try {
      MediaView mediaView = new MediaView(context);
      if (mediaContent != null) {
        mediaView.setMediaContent(mediaContent);
      }
      setMediaView(mediaView);
    } catch (Throwable e) {
      Log.e(TAG, "media view setup failed", e);
    }
  }

  /**
   * The loaded ad
   * @return ad
   */
  public NativeAd getNativeAd() {
    return nativeAd;
  }
}
