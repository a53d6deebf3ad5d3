/*
 * What an adapter asks of its owner: a current-unit check, its callback, and the status reporter.
 */
package ads.adapter;

import ads.tracking.StatusListener;

public interface AdHost {
    boolean isCurrentUnit(String adType, String adUnitId);
    AdAdapterListener getListener(AdAdapter adapter);
    StatusListener getReporter();
}
