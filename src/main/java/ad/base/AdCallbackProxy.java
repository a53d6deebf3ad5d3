package ad.base;

import ads.sdk.ProductBase;
import ads.adapter.AdAdapter;
import ads.adapter.AdListener2;
import ads.adapter.AdNetwork;
import ads.tracking.StatusListener;

/**
 * 广告事件回调代理类
 * 统一转发广告生命周期事件到统计上报、埋点追踪
 */
public class AdCallbackProxy implements AdListener2 {

    // 广告ID
    private String adUnitId;

    // 广告位置标识
    private String placementName;

    // 广告类型
    private String adType;

    // 广告宿主适配器（上层框架接口）
    private AdNetwork host;

    /**
     * 构造方法
     *
     * @param slot    广告位置
     * @param id      广告ID
     * @param type    广告类型
     * @param network 宿主适配器
     */
    public AdCallbackProxy(String slot, String id, String type, AdNetwork network) {
        adUnitId = id;
        placementName = slot;
        adType = type;
        host = network;
    }

    /**
     * 获取上报监听器
     */
    private StatusListener getReporter() {
        if (host != null)
            return host.getReporter();
        return null;
    }

    /**
     * 判断广告是否需要上报
     */
    private boolean isTracked() {
        if (host != null)
            return host.isAvailable(adUnitId, adType);
        return false;
    }

    /*
     * 广告加载成功回调
     */
    @Override
    public void onAdLoaded() {
        if (getReporter() != null && isTracked())
            getReporter().onWarning(placementName, adUnitId);
    }

    /*
     * 广告关闭回调
     */
    @Override
    public void onAdClosed() {
        if (getReporter() != null && isTracked())
            getReporter().onCancel(placementName, adUnitId);
    }

    /**
     * 广告错误回调，错误码3单独上报
     */
    @Override
    public void onAdErrorCode(int code) {
        if (getReporter() != null) {
            if (code == 3)
                getReporter().onSkip(placementName, adUnitId);
            else {
                getReporter().onError(placementName, adUnitId);
                getReporter().onProgress(placementName, adUnitId, code);
            }
        }
    }

    /**
     * 广告加载结果回调
     */
    @Override
    public void onAdReward(ProductBase t) {
        if (getReporter() != null && isTracked())
            getReporter().onSuccess(placementName, adUnitId, t);
    }

    /**
     * 广告适配器准备就绪
     */
    @Override
    public void onAdAdapterReady(AdAdapter adapter) {
        if (getReporter() != null && isTracked())
            getReporter().onStarted(placementName, adUnitId);
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdClick(String adType) {
        if (getReporter() != null && isTracked())
            getReporter().onDetail(placementName, adUnitId, adType);
    }

    /**
     * 广告曝光回调
     */
    @Override
    public void onAdImpression(String revenue) {
        if (getReporter() != null && isTracked())
            getReporter().onResult(placementName, adUnitId, revenue);
    }

    /*
     * 广告显示回调
     */
    @Override
    public void onAdShow() {
        if (getReporter() != null && isTracked())
            getReporter().onStopped(placementName, adUnitId);
    }
}
