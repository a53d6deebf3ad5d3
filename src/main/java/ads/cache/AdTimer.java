package ads.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import analytics.dispatch.EventTracker;
import app.identity.AdIdentityManager;
import ads.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AdTimer implements ForegroundMonitor.Listener {
    private long startTime = 0L;
    private volatile boolean active = false;
    private Context context;

    private static AdTimer instance;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            active = false;
            startTime = 0L;
            params = null;
        }
    };
    private Map<String, Object> params;

    private AdTimer(Context context) {
        this.context = context;
    }

    private static void createInstance(Context context) {
        synchronized (AdTimer.class) {
            if (instance == null) {
                instance = new AdTimer(context);
            }
        }
    }

    public static AdTimer getInstance(Context context) {
        synchronized (AdTimer.class) {
            if (instance == null) {
                createInstance(context);
            }
        }
        return instance;
    }

    private long getTimeout() {
        String s = AdIdentityManager.getInstance(context).getCachedValue(com.android.support.content.StringDecoder.decode(""));
        if (!TextUtils.isEmpty(s)) {
            try {
                return Long.parseLong(s);
            } catch (Exception e) {
            }
        }
        return 2500L;
    }

    private long getGraceTimeout() {
        // ⭐ 返回实际窗口+1秒
        return getTimeout() + 1000L;
    }

    private boolean isEnabled() {
        String s = AdIdentityManager.getInstance(context).getCachedValue(com.android.support.content.StringDecoder.decode(""));
        if (!TextUtils.isEmpty(s)) {
            try {
                return Boolean.parseBoolean(s);
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    public void onBackgrounded() {
        Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode(""));
        if (!isEnabled()) {
            return;
        }

        if (active) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCheck(WeakReference<Activity> ref) {
        String name = "";
        if (ref != null) {
            Activity activity = ref.get();
            if (activity != null) {
                name = com.android.support.content.StringDecoder.decode("") + activity.getClass();
            }
        }
        Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode("") + name);
        if (!isEnabled()) {
            return;
        }

        if (!active) {
            return;
        }

        if (startTime > 0) {
            long t = System.currentTimeMillis() - startTime;
            boolean b = t < getTimeout();

            Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode("") + t + com.android.support.content.StringDecoder.decode("") + b);
            startTime = 0L;

            if (b) {
                if (params != null) {
                    params.put(com.android.support.content.StringDecoder.decode(""), t);
                }
                EventTracker.sendEvent(context, com.android.support.content.StringDecoder.decode(""), null, params);
                EventTracker.sendMapEvent(context, com.android.support.content.StringDecoder.decode(""), null, params, false);
                EventTracker.sendBundleToServiceDefault(context, com.android.support.content.StringDecoder.decode(""), null, params);
                EventTracker.sendMapToTrackerDefault(context, com.android.support.content.StringDecoder.decode(""), null, params);
                EventTracker.sendBundleEventDefault(context, com.android.support.content.StringDecoder.decode(""), null, params);
                Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode("") + params);
                // ⭐ 最后才重置(不影响上报)
                params = null;
            }

        } else {
            startTime = System.currentTimeMillis();
        }
    }

    public void register() {
        ForegroundMonitor.getInstance(context).setListener(this);
    }

    public void start(Map<String, Object> map) {
        if (!isEnabled()) {
            return;
        }

        this.params = map;

        Logger2.logVerboseAlways(com.android.support.content.StringDecoder.decode(""), com.android.support.content.StringDecoder.decode(""));

        active = true;

        // ⭐ 使用扩展的超时时间
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, getGraceTimeout());
    }
}
