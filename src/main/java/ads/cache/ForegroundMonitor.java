/*
 * Tracks whether the app's activities are in the foreground by listening to activity lifecycle
 * callbacks once registerCallbacks has hooked the monitor onto the Application. Each pause posts a
 * delayed check, and each resume cancels it and posts its own check; both run on a main-thread
 * handler, so a pause followed by a resume within the delay does not report backgrounding. When a
 * pause check fires while the monitor is still marked foreground and paused, it switches to
 * background and calls the listener's onBackgrounded. Otherwise the listener gets onActivityCheck
 * with the last resumed activity. The instance is a process-wide singleton.
 */
package ads.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import app.identity.AdIdentityManager;
import ads.log.Logger2;

import static com.android.support.content.StringDecoder.decode;

/**
 * Used to monitor if the application is in the foreground or if it has been backgrounded
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static ForegroundMonitor instance;
    private final Object lock;
    private Context appContext;
    private Listener listener;

    /**
     * Number of activities started and not yet stopped; it changes only in onActivityStarted and
     * onActivityStopped.
     */
    private AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * Held weakly so the monitor does not keep a finished activity from being collected; get() may
     * return null.
     */
    private WeakReference<Activity> resumedActivity = null;
    private Handler handler;
    private Runnable pendingPause;
    private ResumeRunnable resumeTask;
    private boolean foreground;
    private boolean paused;

    /**
     * Starts in the foreground and not paused, so the first pause check can report backgrounding.
     * Only the application context is kept, and it stays null when context is null.
     */
    private ForegroundMonitor(Context context) {
        lock = new Object();
        foreground = true;
        paused = false;
        handler = new Handler(Looper.getMainLooper());
        resumeTask = new ResumeRunnable();
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static void createInstance(Context context) {
        synchronized (ForegroundMonitor.class) {
            if (instance == null) {
                instance = new ForegroundMonitor(context);
            }
        }
    }

    /**
     * The context of the first call builds the instance; later calls ignore their context and
     * return the same object.
     */
    public static ForegroundMonitor getInstance(Context context) {
        synchronized (ForegroundMonitor.class) {
            if (instance == null) {
                createInstance(context);
            }
        }
        return instance;
    }

    /**
     * Reads the delay in milliseconds from a cached value; an empty or unparsable value gives 500
     * ms.
     */
    private long readDelay() {
        String cachedValue = AdIdentityManager.getInstance(appContext).getCachedValue(
                decode("")
        );
        if (!TextUtils.isEmpty(cachedValue)) {
            try {
                return Long.parseLong(cachedValue);
            } catch (Exception exc) {
            }
        }
        return 500;
    }

    public Activity getCurrentActivity() {
        return this.resumedActivity != null ? this.resumedActivity.get() : null;
    }

    /**
     * Unregistering first keeps the monitor from being registered twice when this is called more
     * than once.
     */
    public void registerCallbacks() {
        try {
            if (appContext instanceof Application) {
                ((Application) appContext).unregisterActivityLifecycleCallbacks(this);
                ((Application) appContext).registerActivityLifecycleCallbacks(this);
            }
        } catch (Exception | Error error) {
            Logger2.logError(
                    decode(""),
                    decode("") + error);
        }
    }

    /**
     * Marks paused and replaces any pending pause check with a new one due after readDelay(). With
     * 500 ms, a pause at t=0 and another at t=200 leave a single check, which fires at t=700.
     */
    void schedulePause() {
        this.paused = true;
        if (this.pendingPause != null) {
            this.handler.removeCallbacks(this.pendingPause);
        }
        this.pendingPause = new PauseRunnable(this);
        this.handler.postDelayed(this.pendingPause, readDelay());
    }

    /**
     * Clears paused and cancels the pending pause check, so a resume inside the delay prevents
     * onBackgrounded. Any earlier resume task is then replaced by one due after readDelay().
     */
    void scheduleResume() {
        this.foreground = true;
        this.paused = false;
        if (this.pendingPause != null) {
            this.handler.removeCallbacks(this.pendingPause);
        }
        synchronized (this.lock) {
            if (this.foreground) {
                this.handler.removeCallbacks(this.resumeTask);
                this.handler.postDelayed(this.resumeTask, readDelay());
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        if (this.activityCount != null) {
            this.activityCount.incrementAndGet();
        }
    }

    public void onActivityResumed(Activity activity) {
        this.resumedActivity = new WeakReference(activity);
        scheduleResume();
    }

    public void onActivityPaused(Activity activity) {
        schedulePause();
    }

    public void onActivityStopped(Activity activity) {
        if (this.activityCount != null) {
            this.activityCount.decrementAndGet();
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onActivityCheck(WeakReference<Activity> weakReference);

        void onBackgrounded();
    }

    /**
     * Runs on the main looper after the delay and reads and writes the monitor's flags under its
     * lock.
     */
    final class PauseRunnable implements Runnable {
        final ForegroundMonitor monitor;

        PauseRunnable(ForegroundMonitor monitor) {
            this.monitor = monitor;
        }

        public final void run() {
            synchronized (this.monitor.lock) {
                // Only a check that finds the app still marked foreground reports backgrounding.
                // Once foreground is false, later checks fall through to onActivityCheck until a
                // resume sets it back.
                if (foreground && paused) {
                    foreground = false;
                    if (listener != null) {
                        listener.onBackgrounded();
                    }
                } else if (listener != null) {
                    listener.onActivityCheck(resumedActivity);
                }
            }
        }
    }

    final class ResumeRunnable implements Runnable {
        public void run() {
            if (listener != null) {
                listener.onActivityCheck(resumedActivity);
            }
        }
    }
}
