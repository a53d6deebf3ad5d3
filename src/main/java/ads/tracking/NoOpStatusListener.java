package ads.tracking;

import ads.sdk.ProductBase;

/**
 * Implements every StatusListener callback with an empty body. It can stand in where a listener is
 * required but status should be ignored, or be subclassed to override only the callbacks needed.
 */
public class NoOpStatusListener implements StatusListener {
    @Override
    public void onStarted(String category, String stage) {
    }

    @Override
    public void onStopped(String category, String stage) {
    }

    @Override
    public void onError(String category, String stage) {
    }

    @Override
    public void onWarning(String category, String stage) {
    }

    @Override
    public void onProgress(String category, String stage, int percent) {
    }

    @Override
    public void onResult(String category, String stage, String status) {
    }

    @Override
    public void onDetail(String category, String stage, String data) {
    }

    @Override
    public void onCancel(String category, String stage) {
    }

    /**
     * The ProductBase passed on success is dropped without being read.
     */
    @Override
    public void onSuccess(String category, String stage, ProductBase data) {
    }

    @Override
    public void onSkip(String category, String stage) {
    }
}
