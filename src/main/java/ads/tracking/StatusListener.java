package ads.tracking;

import ads.sdk.ProductBase;

/**
 * Receives stage-by-stage status keyed by category and stage. Plain start, stop, error, warning,
 * cancel and skip signals come alongside progress percentages, result and detail strings, and a
 * ProductBase on success.
 */
public interface StatusListener {
    void onStarted(String category, String stage);
    void onStopped(String category, String stage);

    void onError(String category, String stage);
    void onWarning(String category, String stage);

    void onProgress(String category, String stage, int percent);
    void onResult(String category, String stage, String status);

    void onDetail(String category, String stage, String data);

    void onCancel(String category, String stage);
    void onSuccess(String category, String stage, ProductBase data);
    void onSkip(String category, String stage);
}
