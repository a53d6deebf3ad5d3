package ads.adapter;

import ads.tracking.StatusListener;

public interface AdNetwork {
    boolean isAvailable(String adType, String adapter);
    AdListener2 createAd(AdAdapter adapter);
    StatusListener getReporter();
}
