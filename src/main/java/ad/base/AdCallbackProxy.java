/*
 * Forwards ad lifecycle callbacks from an adapter to the host's StatusListener, labelling each
 * report with the placement name and ad type fixed at construction. The reporter is fetched from
 * the host on every call, not cached. Most events are reported only when a host exists and
 * confirms this type and unit pair is its current unit. Error codes are reported whenever a
 * reporter exists.
 */
package ad.base;

import ads.sdk.ProductBase;
import ads.adapter.AdAdapter;
import ads.adapter.AdAdapterListener;
import ads.adapter.AdHost;
import ads.tracking.StatusListener;

/**
 * 广告事件回调代理类
 * 统一转发广告生命周期事件到统计上报、埋点追踪
 */
public class AdCallbackProxy implements AdAdapterListener {

    // 广告类型
    private String adType;

    // 广告位置标识
    private String placementName;

    // 广告ID
    private String adUnitId;

    // 广告宿主适配器（上层框架接口）
    private AdHost host;

    /**
     * 构造方法
     *
     * @param slot    广告位置
     * @param type    广告类型
     * @param id      广告ID
     * @param network 宿主适配器
     */
    public AdCallbackProxy(String slot, String type, String id, AdHost network) {
        // The argument order matters: slot, the first parameter, becomes placementName, and type,
        // the second, becomes adType. Swapping them would mislabel every report.
        adType = type;
        placementName = slot;
        adUnitId = id;
        host = network;
    }

    /**
     * 获取上报监听器
     */
    private StatusListener getReporter() {
        // With no host every event is dropped without any report.
        if (host != null)
            return host.getReporter();
        return null;
    }

    /**
     * 判断广告是否需要上报
     */
    private boolean isTracked() {
        // Without a host nothing counts as tracked. Otherwise the host decides whether this type
        // and unit id pair is its current unit.
        if (host != null)
            return host.isCurrentUnit(adType, adUnitId);
        return false;
    }

    /*
     * 广告展示失败回调
     */
    @Override
    public void onAdShowFailed() {
        if (getReporter() != null && isTracked())
            getReporter().onWarning(placementName, adType);
    }

    /*
     * 广告关闭回调
     */
    @Override
    public void onAdClosed() {
        if (getReporter() != null && isTracked())
            getReporter().onCancel(placementName, adType);
    }

    /**
     * 广告错误回调，错误码3单独上报
     */
    @Override
    public void onAdErrorCode(int code) {
        if (getReporter() != null) {
            // Unlike the other events, error codes skip the isTracked check. Code 3 goes only to
            // onSkip. Any other code is reported as onError and then onProgress carrying that
            // code, for example the 5 sent on a load timeout.
            if (code == 3)
                getReporter().onSkip(placementName, adType);
            else {
                getReporter().onError(placementName, adType);
                getReporter().onProgress(placementName, adType, code);
            }
        }
    }

    /**
     * 广告收益回调
     */
    @Override
    public void onAdRevenue(ProductBase t) {
        if (getReporter() != null && isTracked())
            getReporter().onSuccess(placementName, adType, t);
    }

    /**
     * 广告适配器准备就绪
     */
    @Override
    public void onAdReady(AdAdapter adapter) {
        // The adapter argument is not used; only the placement name and type are reported.
        if (getReporter() != null && isTracked())
            getReporter().onStarted(placementName, adType);
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdClick(String network) {
        if (getReporter() != null && isTracked())
            getReporter().onDetail(placementName, adType, network);
    }

    /**
     * 广告曝光回调
     */
    @Override
    public void onAdImpression(String network) {
        if (getReporter() != null && isTracked())
            getReporter().onResult(placementName, adType, network);
    }

    /*
     * 广告显示回调
     */
    @Override
    public void onAdShow() {
        if (getReporter() != null && isTracked())
            getReporter().onStopped(placementName, adType);
    }
}
