/*
 * Provides the shared machinery for one ad adapter. initialize binds a context and config and
 * creates a main-looper handler. Subclasses then drive loads through setLoadState, which arms or
 * cancels a timeout message that ends in onTimeout. Load results pass through the notify methods,
 * which tag the payload and hand it first to the event listener and then to the host's callback. A
 * static map shared by all instances stores elapsed-time stamps per key, and isExpired compares
 * them with the cache duration. Price, name, keys and readiness checks come from the attached
 * config, with fixed fallbacks when no config is attached.
 */
package ad.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ads.sdk.AdManager;
import ads.AdPlacement;
import ads.sdk.ProductDetails;
import ads.sdk.ProductDetailsScaled;
import ads.adapter.AdAdapter;
import ads.adapter.AdAdapterListener;
import ads.adapter.AdHost;
import ads.cache.ForegroundMonitor;
import app.config.ConfigItem;
import analytics.dispatch.EventDispatcher;
import analytics.dispatch.EventListener;
import app.identity.AdIdentityManager;
import ads.log.Logger2;
import app.storage.StatsDatabase;
import ads.tracking.EventValidator;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.android.support.content.a.a;

/**
 * 广告基础抽象类
 * 负责广告加载、缓存、超时管理、刷新调度以及事件分发
 */
public abstract class BaseAd implements AdAdapter {

    // 全局请求时间缓存，key=广告唯一标识, value=记录时的elapsedRealtime(ms)
    private static Map<Object, Long> lastRequestTimes = new ConcurrentHashMap<>();

    // 广告配置信息
    protected ConfigItem adConfig;

    // 上下文对象
    protected Context context;

    // 事件监听器，用于统计/回调
    protected EventListener listener;

    // 广告宿主适配器（上层框架接口）
    protected AdHost adHost;

    // 主线程Handler，用于延迟任务、超时回调
    protected Handler handler = null;

    // 广告当前加载状态：true=正在加载，false=空闲
    private boolean loading = false;

    // 价格 eCPM
    private double ecpm;

    // 加载状态码（超时时为4）
    private int state = 0;

    /**
     * Holds -1 until a subclass stores a size code through setBannerSize.
     */
    private int bannerSize = -1;

    // 自动刷新任务（队列至主线程执行）
    private Runnable refreshRunnable = new Runnable() {
        // Runs notifyRefresh on whatever thread executes it. scheduleRefresh reuses this single
        // instance, so handler.removeCallbacks can find a pending copy.
        @Override
        public void run() {
            // 通知外部广告可以刷新/加载
            notifyRefresh();
        }
    };

    @Override
    public abstract String getPlacementId();

    /**
     * 构造通用广告Key
     */
    protected String buildKey(String type) {
        return buildDetailedKey(type, false);
    }

    /**
     * 构造详细广告Key，可选是否带广告位ID
     */
    protected String buildDetailedKey(String type, boolean withSlots) {

        // Parts are joined in a fixed order (name, placement id, ad type) with a(...) pieces
        // between them. The slot id is appended only when asked, so keys built with and without it
        // never match each other.
        String ad = getName() + a("") + getPlacementId() + a("") + getAdType();
        if (withSlots)
            ad += a("") + getSlotId();
        return a("") + ad + a("") + type + a("");
    }

    /**
     * 生成唯一UUID
     */
    protected String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 按延迟在主线程执行任务，延迟不大于0时立即执行
     */
    private void postWithDelay(Runnable runnable, boolean b) {
        // getRefreshDelay returns 0, so the runnable currently runs at once on the calling thread.
        // The flag b is only passed through to it.
        long delay = getRefreshDelay(b);
        Logger2.logVerboseAlways(a(""), a("") + delay);
        if (delay <= 0) {
            if (runnable != null)
                runnable.run();
        } else {
            // Before initialize the handler is null and a delayed task is dropped. Removing first
            // keeps at most one pending copy of the same runnable.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, delay);
            }
        }
    }

    /**
     * 广告事件回调代理对象
     */
    protected AdAdapterListener getCallback() {
        // Null until setHost supplies a host; every caller here checks for null before
        // dispatching.
        if (adHost != null)
            return adHost.getListener(this);
        return null;
    }

    /**
     * 获取重试次数
     */
    protected int getRetryCount() {
        if (adConfig != null)
            return adConfig.getMaxAttempts();
        // Zero when no config is attached; updatePrice passes this value to the stats lookup.
        return 0;
    }

    /**
     * 获取缓存有效期（ms）
     * 未配置时默认30分钟
     */
    private long getCacheDuration() {
        long val = adConfig != null ? adConfig.getCacheDuration() : 0;
        // A missing config or a non-positive setting both fall back to 30 * 60 * 1000 = 1,800,000
        // ms.
        if (val <= 0)
            val = 30 * 60 * 1000;
        return val;
    }

    /**
     * 获取加载超时时间（ms）
     * 未配置时默认1分钟
     */
    private long getTimeout() {
        long dur = adConfig != null ? adConfig.getLoadTimeout() : 0;
        // Same fallback rule as the cache duration: 0 or a negative setting gives 60,000 ms.
        if (dur <= 0)
            dur = 60 * 1000;
        return dur;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 当前前台页面，没有时为null
     */
    protected Activity getHostActivity() {
        // Without a context no foreground lookup is made and null is returned.
        return context != null ? ForegroundMonitor.getInstance(context).getCurrentActivity() : null;
    }

    /**
     * 展示广告用的上下文：优先前台页面，其次应用上下文
     */
    protected Context getHostContext() {
        Activity activity = getHostActivity();
        return activity != null ? activity : context;
    }

    /**
     * 最近的前台页面已销毁时，晚到的加载结果不再使用
     */
    protected boolean isDestroyed() {
        Activity activity = getHostActivity();
        // False when no foreground page is known, so results are still used in that case.
        return activity != null && activity.isDestroyed();
    }

    /**
     * 获取配置中的底价
     */
    protected double getPriceFloor() {
        return adConfig != null ? adConfig.getPriceFloor() : 0;
    }

    /**
     * 获取广告位ID
     */
    protected String getSlotId() {
        // Null without config. updatePrice uses it as the stats key, and buildDetailedKey appends
        // it on request.
        return adConfig != null ? adConfig.getAdUnitId() : null;
    }

    /**
     * 检查广告是否被屏蔽
     * 按平台及广告形式判断
     */
    private boolean isBlocked() {
        // Blocked when the placement id matches the first compared a(...) value and the ad type
        // matches any of the next three. It is also blocked when the placement id alone matches
        // the last compared value.
        if (TextUtils.equals(a(""), getPlacementId()) &&
                (TextUtils.equals(a(""), getAdType()) ||
                        TextUtils.equals(a(""), getAdType()) ||
                        TextUtils.equals(a(""), getAdType())))
            return true;

        if (TextUtils.equals(a(""), getPlacementId()))
            return true;
        return false;
    }

    /**
     * 获取配置中的广告形式
     */
    @Override
    public String getAdType() {
        // Null without config; isBlocked, onTimeout and the keys all compare or embed this value.
        return adConfig != null ? adConfig.getFormat() : null;
    }

    /**
     * 获取解析后的广告名称
     * 优先级：配置签名 > 前缀+名称 > 名称
     */
    protected String getResolvedName() {
        return resolveName(null);
    }

    /**
     * 解析广告名称
     * 明确传入的名字优先
     * 其次配置签名
     * 再次前缀加名称
     * 最后名称
     */
    protected String resolveName(String name) {

        String sign = null;
        // A non-empty argument wins outright and skips both the lookup and the log. Null and empty
        // strings both fall through.
        if (!TextUtils.isEmpty(name))
            sign = name;
        else {
            if (adConfig != null)
                sign = adConfig.getPlacement();

            // An empty placement from config is treated like a missing one. For example, host
            // prefix p and name n give pn; with no prefix the result is just n.
            if (TextUtils.isEmpty(sign)) {
                String pre = AdIdentityManager.getInstance(context).getHost();
                if (!TextUtils.isEmpty(pre))
                    sign = pre + getName();
                else
                    sign = getName();
            }

            // Wrapped in try because adConfig.getKey() throws when no config is attached; a
            // failure only skips the log.
            try {
                Logger2.logVerboseAlways(a(""),
                        getPlacementId() + a("") +
                                getAdType() + a("") +
                                adConfig.getKey() + a("") + sign + a(""));
            } catch (Exception ex) {
            }
        }

        return sign;
    }

    /**
     * Whether the host's event validator blocks loading this ad.
     */
    protected boolean isLoadBlocked() {
        // Returns exactly the validator's isValidEvent answer for the config's key, network and
        // format, each null without config. With no validator the result is false.
        EventValidator tracking = AdManager.getInstance(context).getEventListener();
        boolean ret = false;
        if (tracking != null) {
            ret = tracking.isValidEvent(
                    adConfig != null ? adConfig.getKey() : null,
                    adConfig != null ? adConfig.getNetwork() : null,
                    adConfig != null ? adConfig.getFormat() : null);
        }
        return ret;
    }

    /**
     * 判断广告缓存是否过期
     * 屏蔽广告永不过期
     */
    protected boolean isExpired(Object key) {
        // Blocked ads report not expired, whatever time is recorded.
        if (isBlocked()) {
            Logger2.logVerbose(a(""), buildKey(a("")));
            return false;
        }

        try {

            // 获取上次请求时间
            Long last = lastRequestTimes.get(key);
            // 首次请求视为过期
            long lastTime = last != null ? last : 0;
            // A key with no recorded time counts as expired, so the first check for any key
            // returns true.
            if (lastTime <= 0)
                return true;
            long current = SystemClock.elapsedRealtime();
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
            // Example: recorded at 1,000,000 ms and checked at 2,900,000 ms gives 1,900,000, which
            // exceeds the default 1,800,000, so the result is expired.
            return (current - lastTime) > getCacheDuration();

        } catch (Exception ex) {
            // Any failure, such as a null key rejected by ConcurrentHashMap, falls through to
            // report expired.
            Logger2.logError(a(""), a("") + ex);
        }
        return true;
    }

    protected boolean isLoaded() {
        // Only state 2 counts as loaded. setLoadState stores whatever code callers pass, and a
        // timeout stores 4.
        return state == 2;
    }

    @Override
    public boolean hasExpired() {
        // No time is checked here: true only when the config format equals one a(...) value, and
        // false without config.
        if (adConfig != null)
            return TextUtils.equals(a(""), adConfig.getFormat());
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // Always false at this level.
        return false;
    }

    /**
     * 判断广告是否正在加载
     */
    protected synchronized boolean isLoading() {
        // Synchronized with setLoadState so readers see the latest flag.
        return loading;
    }

    @Override
    public boolean isEnabled() {
        if (adConfig != null)
            return TextUtils.equals(a(""), adConfig.getFormat());
        return false;
    }

    /**
     * 获取广告eCPM价格
     */
    @Override
    public double getPrice() {
        // Starts at 0 and changes only through resetPrice and updatePrice.
        return ecpm;
    }

    @Override
    public boolean isRewarded() {
        if (adConfig != null)
            return TextUtils.equals(a(""), adConfig.getFormat());
        return false;
    }

    /*
     * 广告加载超时处理
     * 将状态标记为超时，回调通知
     */
    protected void onTimeout() {

        Logger2.logVerboseAlways(a(""),
                getPlacementId() + a("") +
                        getAdType() + a("") +
                        adConfig.getKey() + a(""));

        // Clears loading and cancels any queued timeout message before anyone is notified, so one
        // armed timeout yields one report.
        setLoadState(false, 4);
        // Both branches send the same code 5, each for two ad types. Other types get no callback
        // but still reach the listener below.
        if (TextUtils.equals(getAdType(), a("")) ||
                TextUtils.equals(getAdType(), a(""))) {
            if (getCallback() != null)
                getCallback().onAdErrorCode(5);
        } else if (TextUtils.equals(getAdType(), a("")) ||
                TextUtils.equals(getAdType(), a(""))) {
            if (getCallback() != null)
                getCallback().onAdErrorCode(5);
        }
        // The statistics listener hears of the failure for every ad type.
        if (this.listener != null)
            this.listener.onLoadFailed(
                    context,
                    getName(),
                    getPlacementId(),
                    getAdType(),
                    a(""),
                    null);
    }

    @Override
    public boolean supportsBanner() {
        if (adConfig != null)
            return TextUtils.equals(a(""), adConfig.getFormat());
        return false;
    }

    /**
     * 广告SDK初始化
     * 绑定上下文，注册超时Handler，初始化事件监听
     */
    @Override
    public void initialize(Context context, ConfigItem conf) {
        // Must run before any load. Without it handler stays null, so setLoadState arms no timeout
        // and delayed refreshes are dropped.
        this.context = context;
        adConfig = conf;
        listener = EventDispatcher.getInstance();
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 1000 is handled, matching the message setLoadState posts. Other
                // messages return false for default handling.
                if (msg != null && msg.what == 1000) {
                    onTimeout();
                    return true;
                }
                return false;
            }
        });

        // MaxAdsAdapter is initialized only when tracking is enabled for this context.
        if (AdIdentityManager.getInstance(this.context).isTrackingEnabled())
            MaxAdsAdapter.initialize(this.context);

    }

    /**
     * 校验广告配置合法性
     */
    protected boolean isConfigValid() {
        // Requires a config with a non-empty ad unit id. Each failed check is logged and returns
        // false.
        if (adConfig == null) {
            Logger2.logError(a(""), a(""));
            return false;
        }
        if (TextUtils.isEmpty(adConfig.getAdUnitId())) {
            Logger2.logError(a(""), a(""));
            return false;
        }
        return true;
    }

    /**
     * 记录请求时间（缓存时效控制）
     */
    protected void recordTime(Object key) {
        // Overwrites any earlier time for the key. A null key throws inside ConcurrentHashMap and
        // is ignored, so isExpired keeps returning true for it.
        try {
            // 存入当前时间
            lastRequestTimes.put(key, SystemClock.elapsedRealtime());
        } catch (Exception ex) {
        }
    }

    /**
     * 清除指定广告的缓存时间
     */
    protected void removeTime(Object key) {
        // After removal the next isExpired call for this key returns true, unless the ad is
        // blocked.
        try {
            lastRequestTimes.remove(key);
        } catch (Exception | Error ex) {
        }
    }

    /**
     * 广告视图替换
     * 继承布局属性、层级位置
     */
    protected void replaceView(View oldView, View newView) {
        Logger2.logVerbose(a(""), a(""));
        // Does nothing unless both views exist.
        if (oldView == null || newView == null)
            return;
        newView.setPadding(oldView.getPaddingStart(), oldView.getPaddingTop(), oldView.getPaddingEnd(), oldView.getPaddingBottom());
        // 继承上一个广告视图id
        newView.setId(oldView.getId());
        // Missing params are replaced by WRAP_CONTENT in both directions, so addView always
        // receives params.
        ViewGroup.LayoutParams lp = oldView.getLayoutParams();
        if (lp == null)
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        // 父容器替换旧视图
        ViewGroup parent = (ViewGroup) oldView.getParent();
        if (parent != null) {
            // The index is read before removal, since afterwards the old view is no longer a
            // child, and the new view takes the same slot. With no parent, the new view gets the
            // copied padding and id but is not attached.
            int index = parent.indexOfChild(oldView);
            parent.removeView(oldView);
            parent.addView(newView, index, lp);
        }
    }

    /**
     * 加载结果回调：设置标签并分发事件
     */
    protected void notifyNativeLoaded(String key, AdPlacement binding, String tag) {

        // The tag is set before dispatch so both listener and callback see it.
        if (binding != null)
            binding.setTag(tag);

        // A null binding makes toJson throw. The try only skips the log, and dispatch still
        // happens with null.
        try {
            Logger2.logVerbose(a(""),
                    a("") + binding.toJson().toString(2));
        } catch (Exception ex) {
        }

        // The listener receives the data first, then the callback reports it as revenue. The three
        // notify methods differ only in payload type and listener method.
        if (this.listener != null)
            this.listener.onOfferData(context, key, binding);
        if (getCallback() != null)
            getCallback().onAdRevenue(binding);
    }

    /**
     * 加载结果回调：设置标签并分发事件
     */
    protected void notifySplashLoaded(String key, ProductDetails reward, String tag) {
        if (reward != null)
            reward.setTag(tag);
        // 转换为JSON
        try {
            Logger2.logVerbose(a(""),
                    a("") + reward.toJson().toString(2));
        } catch (Exception ex) {
        }

        if (this.listener != null)
            this.listener.onUserData(context, key, reward);

        // 核心回调
        if (getCallback() != null)
            getCallback().onAdRevenue(reward);
    }

    /**
     * 加载结果回调：设置标签并分发事件
     */
    protected void notifyBannerLoaded(String key, ProductDetailsScaled status, String tag) {
        if (status != null)
            status.setTag(tag);
        // 转换为JSON
        try {
            Logger2.logVerbose(a(""),
                    a("") + status.toJson().toString(2));
        } catch (Exception ex) {
        }

        if (this.listener != null)
            this.listener.onSessionData(context, key, status);

        if (getCallback() != null)
            getCallback().onAdRevenue(status);
    }

    /**
     * 通知广告可刷新
     */
    private void notifyRefresh() {
        // Reports readiness through the host's callback; with no host nothing happens.
        if (getCallback() != null)
            getCallback().onAdReady(this);
    }

    /**
     * 安排延迟刷新
     */
    protected void scheduleRefresh(boolean wait) {
        postWithDelay(refreshRunnable, wait);
    }

    /**
     * 获取刷新延迟
     */
    private long getRefreshDelay(boolean wait) {
        // Always 0 whatever the flag, so postWithDelay runs tasks synchronously.
        return 0;
    }

    /*
     * 重置收益
     */
    protected void resetPrice() {
        ecpm = 0;
    }

    /*
     * 更新收益
     */
    protected void updatePrice(double price) {
        // When price is not positive, the fallback order is the stats sum for this slot and retry
        // count (only if a floor exists), then floor / 1000.
        double floor = getPriceFloor();
        if (price <= 0 && floor > 0) {
            price = StatsDatabase.getInstance(context)
                    .sumDuration(getSlotId(), getRetryCount());
        }
        // Example: floor 2.0, price 0 and a stats sum of 0 give an ecpm of 0.002. A non-positive
        // price with no floor becomes 0.
        if (price <= 0)
            price = floor / 1000;
        ecpm = price;
        Logger2.logVerbose(a(""),
                a("") + getPlacementId() + a("") + getAdType() + a("") + ecpm);
    }

    @Override
    public ConfigItem getAdInfo() {
        return adConfig;
    }

    protected void setBannerSize(int sizeCode) {
        this.bannerSize = sizeCode;
    }

    @Override
    public boolean isAppOpenReady() {
        return false;
    }

    protected synchronized void setLoadState(boolean load, int stat) {
        // Only a start with code 1 clears the previous price; other codes keep it.
        if (load && stat == 1)
            resetPrice();
        state = stat;
        loading = load;
        // Starting a load replaces any pending timeout with a fresh one, 60,000 ms by default. Any
        // non-loading call cancels it, so onTimeout fires only if no such call arrives first.
        if (load && handler != null) {
            handler.removeMessages(1000);
            handler.sendEmptyMessageDelayed(1000, getTimeout());

            Logger2.logVerboseAlways(a(""),
                    getPlacementId() + a("") +
                            getAdType() + a("") +
                            adConfig.getKey() + a("") + getTimeout());
        } else if (handler != null) {
            handler.removeMessages(1000);

            Logger2.logVerboseAlways(a(""),
                    getPlacementId() + a("") +
                            getAdType() + a("") +
                            adConfig.getKey() + a(""));
        }
    }

    @Override
    public boolean isInterstitial() {
        if (adConfig != null)
            return TextUtils.equals(a(""), adConfig.getFormat());
        return false;
    }

    @Override
    public void setHost(AdHost host) {
        // Until this is set, getCallback returns null and all callback dispatch is skipped.
        this.adHost = host;
    }
}
