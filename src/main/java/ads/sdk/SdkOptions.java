/*
 * Builds an options object that wraps one AdMetrics instance, which AdManager's loadAd and
 * showInto pass on to the controller. The builder creates the AdMetrics up front, and each setter
 * writes straight into it. build wraps that same instance, so setters called after build also
 * change options that were already built.
 */
package ads.sdk;

import ads.cache.AdMetrics;

public class SdkOptions {
    private AdMetrics settings;

    public AdMetrics getSettings() {
        return settings;
    }

    private SdkOptions(AdMetrics adSettings) {
        this.settings = adSettings;
    }

    public static class Builder {
        private AdMetrics settings = null;

        private AdMetrics getSettings() {
            return settings;
        }

        public Builder() {
            settings = new AdMetrics();
        }

        public SdkOptions build() {
            return new SdkOptions(settings);
        }

        /**
         * The builder setter names differ from the AdMetrics setters they call. For example,
         * setTimeout stores through setFormat and setMaxCount stores through setTimeout, so trace
         * the mapping before changing either side.
         */
        public Builder setMode(int code) {
            getSettings().setCode(code);
            return this;
        }

        public Builder setTimeout(int timeout) {
            getSettings().setFormat(timeout);
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            getSettings().setStatus(retryCount);
            return this;
        }

        public Builder setBufferSize(int value) {
            getSettings().setDelay(value);
            return this;
        }

        public Builder setPriority(int value) {
            getSettings().setQuota(value);
            return this;
        }

        public Builder setLimit(int value) {
            getSettings().setRetry(value);
            return this;
        }

        public Builder setThreshold(int value) {
            getSettings().setLimit(value);
            return this;
        }

        public Builder setInterval(int value) {
            getSettings().setPriority(value);
            return this;
        }

        public Builder setMaxCount(int value) {
            getSettings().setTimeout(value);
            return this;
        }
    }
}
