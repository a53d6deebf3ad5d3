/*
 * Posts at most one notification per dispatch call, and only while the app is in the background
 * and the screen is on and unlocked. dispatch first tries the handler for the prompt's type (4, 5
 * or 6). If that shows nothing, or the type is any other value, it falls back to a rotation over
 * notifyOrder. Every handler loads NotifyConfig and gives up when its section is absent. It then
 * checks a stored show count, the time since the last show and the time since first run, builds
 * NotifyParams for NotifyHelper and records the show in preferences, the only state kept between
 * calls.
 */
package com.teltator.explorer.clean.files.manager.notify;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.AppPrefs;
import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureMonitor;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatteryLevelProvider;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.notify.config.ConfigLoader;
import com.teltator.explorer.clean.files.manager.notify.config.NotifyConfig;
import com.teltator.explorer.clean.files.manager.notify.utils.NotifyUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsUtils;
import com.teltator.explorer.clean.files.manager.utils.ScreenStateUtils;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.manager.file.query.FileQueries;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Holds no mutable static state; every count, timestamp and last rotated type is read from and
 * written to preferences, so separate callers see the same throttling.
 */
public class PromptNotifier {
    /**
     * Log tag, used only for the debug message dispatch writes when the app is in the foreground.
     */
    private static final String TAG = StringDecoder.decode("");
    /**
     * Fixed rotation order for showFallbackNotification. Each entry is compared with the type
     * names checked in its loop, and the position of the stored last type decides where the next
     * pass starts. Arrays.asList gives a fixed-size list, so size() stays at the five entries
     * listed.
     */
    private static final List<String> notifyOrder = Arrays.asList(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    );

    /**
     * Request handed to dispatch. type 4, 5 or 6 selects showCacheNotification,
     * showSizeNotification or showTrashNotification; any other value goes straight to the
     * rotation. content is read only for type 4.
     */
    public static class NotifyPrompt {
        public int type;
        public String content;

        public NotifyPrompt(int type, String content) {
            this.type = type;
            this.content = content;
        }

        @Override
        public String toString() {
            // Used only in the foreground debug log; content is concatenated as is, so a null
            // content prints as null.
            return StringDecoder.decode("") + type + StringDecoder.decode("")
                    + content + "'}";
        }
    }

    /**
     * Posts the type-4 notification when there are fewer than cache.maxTimes recorded shows, more
     * than intervalSeconds since the stored last show, and at least firstRunDelaySeconds since
     * first run. Returns true only after posting, which makes dispatch stop. Returns false
     * otherwise, and dispatch then falls through to the rotation.
     */
    private static boolean showCacheNotification(Context context, String content) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        // A missing config or missing cache section returns false quietly, which dispatch handles
        // exactly like a failed time gate.
        if (config == null || config.cache == null) return false;
        int times = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        long lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        // Seconds are multiplied by 1000L so the product is a long, e.g. intervalSeconds 86400
        // gives 86,400,000 ms. With nothing stored, lastShow defaults to 0, so the elapsed time
        // equals the current epoch time and this gate passes on the first show. The comparison
        // here is strict (>), while the rotation handlers use >=.
        if (times < config.cache.maxTimes
                && System.currentTimeMillis() - lastShow > config.cache.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.cache.firstRunDelaySeconds * 1000L) {
            // The prompt content is resolved through NotifyUtils.resolveText. A null or empty
            // content, or one that resolves to empty, is replaced by a fixed decoded string before
            // formatting.
            String target = null;
            if (!TextUtils.isEmpty(content)) {
                target = NotifyUtils.resolveText(context, content);
            }
            if (TextUtils.isEmpty(target)) {
                target = StringDecoder.decode("");
            }
            // The format result is parsed with Html.fromHtml at setText, so markup in the format
            // string around the target is rendered rather than shown literally.
            String desc = String.format(
                    context.getString(2131886779), target);
            // The builder only collects fields; NotifyHelper does the posting. This layout id is
            // shared with the size and trash handlers, and those three also set an alert image,
            // unlike the rotation handlers.
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558836)
                    .setIconRes(2131231756)
                    .setBadgeRes(2131231346)
                    .setTitle(context.getString(2131886781))
                    .setText(Html.fromHtml(desc))
                    .setSummary(context.getString(2131886780))
                    .setButtonText(context.getString(2131886777))
                    .setExtraIconRes(2131231747)
                    .setAlertImageRes(2131231722)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            // Bookkeeping happens only after posting. The count rises by one toward maxTimes and
            // the current time is written under two preference keys.
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Type-5 counterpart of showCacheNotification, with the same three gates on the largeFile
     * section. The size shown in the text is generated at random here, not measured from any file.
     */
    private static boolean showSizeNotification(Context context, String content) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        if (config == null || config.largeFile == null) return false;
        int times = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        long lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (times < config.largeFile.maxTimes
                && System.currentTimeMillis() - lastShow > config.largeFile.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.largeFile.firstRunDelaySeconds * 1000L) {
            // Random size from 200 to 799 MiB, since nextInt(600) yields 0..599. For example, 100
            // gives 300 * 1,048,576 = 314,572,800 bytes. The largest value, 799 MiB = 837,812,224
            // bytes, still fits in an int.
            int delta = (200 + new Random().nextInt(600)) * 1024 * 1024;
            // The first two entries of the formatted parts fill the two placeholders of the
            // description format.
            String[] sizeInfo = SizeFormatter.formatSizeParts(delta);
            String desc = String.format(
                    context.getString(2131886809), sizeInfo[0], sizeInfo[1]);
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558836)
                    .setIconRes(2131231757)
                    .setBadgeRes(2131231346)
                    .setTitle(context.getString(2131886811))
                    .setText(Html.fromHtml(desc))
                    .setSummary(context.getString(2131886810))
                    .setButtonText(context.getString(2131886806))
                    .setExtraIconRes(2131231739)
                    .setAlertImageRes(2131231758)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Entry point for prompts. The whole body sits in a catch of Exception, so a failure in config
     * loading, preferences or notification building is printed and swallowed and never reaches the
     * caller.
     */
    public static void dispatch(Context context, NotifyPrompt prompt) {
        try {
            if (null == prompt) return;
            MyApp.getInstance();
            // While the app is in the foreground nothing is posted; the prompt is only logged and
            // then dropped.
            if (MyApp.isAppInForeground()) {
                Log.d(TAG, StringDecoder.decode("") + prompt.toString());
                return;
            }

            // A locked keyguard or an off screen also drops the prompt. It is not queued, so it is
            // shown only if the caller dispatches again later.
            if (ScreenStateUtils.isKeyguardLocked(context) ||
                    !ScreenStateUtils.isScreenOn(context)) return;
            // A typed handler that returns false lets control fall through to the rotation, so a
            // type-4 prompt can end up showing, for example, the battery notification instead.
            if (prompt.type == 4 && showCacheNotification(context, prompt.content)) return;
            if (prompt.type == 5 && showSizeNotification(context, prompt.content)) return;
            if (prompt.type == 6 && showTrashNotification(context)) return;
            if (showFallbackNotification(context)) return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks notifyOrder in a circle starting just after the type stored last, posts the first type
     * whose handler accepts, and stores that type's name so the next call starts after it. Returns
     * false when no handler accepts in the whole pass.
     */
    private static boolean showFallbackNotification(Context context) {
        String lastShownType = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getStringPref(
                context, StringDecoder.decode(""), "");
        // indexOf gives -1 when nothing is stored or the stored name is not in the list. Keeping
        // -1 makes the first candidate index 0.
        int startIndex = notifyOrder.indexOf(lastShownType);
        if (startIndex < 0) startIndex = -1;
        // Rotate through the notification types, starting after the one shown last.
        for (int i = 0; i <= notifyOrder.size(); i++) {
            // The loop runs size()+1 times, so the first candidate is tried again at the end. For
            // example, a last type at index 2 visits 3, 4, 0, 1, 2, 3, and no stored type visits
            // 0, 1, 2, 3, 4, 0.
            int idx = (startIndex + 1 + i) % notifyOrder.size();
            String type = notifyOrder.get(idx);
            // Because && short-circuits, a handler runs only when the current entry names its
            // type. The rotation string is written only after that handler reports a post.
            if (StringDecoder.decode("").equals(type)
                    && showScanNotification(context)) {
                com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putStringPref(context,
                        StringDecoder.decode(""), type);
                return true;
            }
            if (StringDecoder.decode("").equals(type)
                    && showBatteryNotification(context)) {
                com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putStringPref(context,
                        StringDecoder.decode(""), type);
                return true;
            }
            if (StringDecoder.decode("").equals(type)
                    && showStorageUsageNotification(context)) {
                com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putStringPref(context,
                        StringDecoder.decode(""), type);
                return true;
            }
            // The last two types are eligible only while AppPrefs.hasMatchingValue is true,
            // re-checked on each iteration. Otherwise their slots are passed over and the loop
            // moves on.
            if (AppPrefs.hasMatchingValue(context)) {
                if (StringDecoder.decode("")
                        .equals(type) && showOverheatNotification(context)) {
                    com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putStringPref(context,
                            StringDecoder.decode(""), type);
                    return true;
                }
                if (StringDecoder.decode("").equals(type)
                        && showBoostNotification(context)) {
                    com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putStringPref(context,
                            StringDecoder.decode(""), type);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses a two-level throttle. The first stored time is compared with the config-wide
     * minIntervalSeconds and a second stored time with scan.intervalSeconds. A junk clean recorded
     * by AppSettings within scan.intervalSeconds also suppresses the post, as does being within
     * firstRunDelaySeconds of first run.
     */
    private static boolean showScanNotification(Context context) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        if (config == null || config.scan == null) return false;
        long lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        // Early exit under the config-wide minimum. For example, minIntervalSeconds 1800 with a
        // show ten minutes ago gives 600,000 < 1,800,000 ms, so the method returns false and no
        // preference changes.
        if (System.currentTimeMillis() - lastShow < config.minIntervalSeconds * 1000L) return false;
        int times = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        // lastShow is reused for a second key; from here on it holds the scan-specific time used
        // in the interval gate below.
        lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (times < config.scan.maxTimes
                && System.currentTimeMillis() - lastShow >= config.scan.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getLastJunkCleanTime()
                >= config.scan.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.scan.firstRunDelaySeconds * 1000L) {
            // Title and text are plain resource strings with no formatted value, so no HTML
            // parsing is applied.
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558837)
                    .setTitle(context.getString(2131886785))
                    .setText(context.getString(2131886783))
                    .setSummary(context.getString(2131886784))
                    .setButtonText(context.getString(2131886782))
                    .setExtraIconRes(2131231738)
                    .setIconRes(2131231760)
                    .setBadgeRes(2131231348)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Same gating as showScanNotification, applied to the storage section and the last junk clean
     * time. The text reports how much of the storage is in use.
     */
    private static boolean showStorageUsageNotification(Context context) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        if (config == null || config.storage == null) return false;
        long lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (System.currentTimeMillis() - lastShow < config.minIntervalSeconds * 1000L) return false;
        int times = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (times < config.storage.maxTimes
                && System.currentTimeMillis() - lastShow >= config.storage.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getLastJunkCleanTime()
                >= config.storage.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.storage.firstRunDelaySeconds * 1000L) {
            // Both figures come from FileQueries; their difference is taken as the used amount.
            long total = FileQueries.getTotalStorage(context);
            long free = FileQueries.getFreeStorage(context);
            // Used percentage, rounded up. Total 64,000,000,000 with free 16,000,000,000 gives
            // 0.75 → 75. Free 15,900,000,000 gives 75.16 → 76. The cast to double keeps the
            // division from truncating to zero.
            int ps = (int) Math.ceil((total - free) / (double) total * 100);
            String target = String.format(
                    context.getString(2131886786), ps + StringDecoder.decode(""));
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558837)
                    .setTitle(context.getString(2131886762))
                    .setText(Html.fromHtml(target))
                    .setSummary(context.getString(2131886787))
                    .setButtonText(context.getString(2131886760))
                    .setExtraIconRes(2131231739)
                    .setIconRes(2131231761)
                    .setBadgeRes(2131231354)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Reads the temperature first and returns false before touching any preference when it is
     * below cpuCool.temperature. The time gates match the other rotation handlers but use the last
     * cool time from AppSettings.
     */
    private static boolean showOverheatNotification(Context context) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        if (config == null || config.cpuCool == null) return false;
        int temperature = (int) TemperatureMonitor.getInstance().getTemperature();
        // Readings of 0 or below, or 100 or above, are replaced by a random 40..49, since
        // nextInt(10) yields 0..9, and the threshold below is applied to that value. The int cast
        // truncates, e.g. 45.8 becomes 45.
        if (temperature <= 0 || temperature >= 100) {
            temperature = new java.util.Random().nextInt(10) + 40;
        }
        if (temperature < config.cpuCool.temperature) return false;
        long lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (System.currentTimeMillis() - lastShow < config.minIntervalSeconds * 1000L) return false;
        int times = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (times < config.cpuCool.maxTimes
                && System.currentTimeMillis() - lastShow >= config.cpuCool.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getLastCoolTime()
                >= config.cpuCool.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.cpuCool.firstRunDelaySeconds * 1000L) {
            // The number shown is whatever passed the threshold, including a substituted random
            // value.
            String target = String.format(
                    context.getString(2131886788), temperature + StringDecoder.decode(""));
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558837)
                    .setTitle(context.getString(2131886763))
                    .setText(Html.fromHtml(target))
                    .setSummary(context.getString(2131886789))
                    .setButtonText(context.getString(2131886763))
                    .setExtraIconRes(2131231740)
                    .setIconRes(2131231762)
                    .setBadgeRes(2131231349)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Posts only when the battery level is at or below battery.batteryLevel. For example, with
     * threshold 20, level 35 returns false at once while level 20 goes on to the time gates. Those
     * gates use the last battery saver time.
     */
    private static boolean showBatteryNotification(Context context) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        if (config == null || config.battery == null) return false;
        if (BatteryLevelProvider.getBatteryLevel(context) > config.battery.batteryLevel) return false;
        long lastShow = PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (System.currentTimeMillis() - lastShow < config.minIntervalSeconds * 1000L) return false;
        int times = PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        lastShow = PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (times < config.battery.maxTimes
                && System.currentTimeMillis() - lastShow >= config.battery.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getLastBatterySaverTime()
                >= config.battery.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.battery.firstRunDelaySeconds * 1000L) {
            // c is a random 0..9 formatted into the text; no device reading feeds it.
            int c = new java.util.Random().nextInt(10);
            String target = String.format(
                    context.getString(2131886790), c + StringDecoder.decode(""));
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558837)
                    .setTitle(context.getString(2131886785))
                    .setText(Html.fromHtml(target))
                    .setSummary(context.getString(2131886791))
                    .setButtonText(context.getString(2131886782))
                    .setExtraIconRes(2131231746)
                    .setIconRes(2131231759)
                    .setBadgeRes(2131231347)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Reachable only through the rotation while AppPrefs.hasMatchingValue holds. It is gated like
     * the other rotation handlers on the boost section and the last boost time, and its title and
     * text are fixed resource strings.
     */
    private static boolean showBoostNotification(Context context) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        if (config == null || config.boost == null) return false;
        long lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (System.currentTimeMillis() - lastShow < config.minIntervalSeconds * 1000L) return false;
        int times = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        lastShow = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (times < config.boost.maxTimes
                && System.currentTimeMillis() - lastShow >= config.boost.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getLastBoostTime()
                >= config.boost.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.boost.firstRunDelaySeconds * 1000L) {
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558837)
                    .setTitle(context.getString(2131886795))
                    .setText(context.getString(2131886793))
                    .setSummary(context.getString(2131886794))
                    .setButtonText(context.getString(2131886792))
                    .setExtraIconRes(2131231747)
                    .setIconRes(2131231764)
                    .setBadgeRes(2131231351)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Type-6 handler, gated like showCacheNotification: a count cap, a strict interval and the
     * first-run delay on the trash section. It has no config-wide minimum interval and uses fixed
     * resource texts.
     */
    private static boolean showTrashNotification(Context context) {
        NotifyConfig config = ConfigLoader.loadConfig(context);
        if (config == null || config.trash == null) return false;
        int times = com.teltator.explorer.clean.files.manager.utils.PrefsUtils.getIntPref(
                context, StringDecoder.decode(""), 0);
        long lastShow = PrefsUtils.getLongPref(
                context, StringDecoder.decode(""), 0L);
        if (times < config.trash.maxTimes
                && System.currentTimeMillis() - lastShow > config.trash.intervalSeconds * 1000L
                && System.currentTimeMillis() - AppSettings.getInstance().getFirstRunTime()
                >= config.trash.firstRunDelaySeconds * 1000L) {
            NotifyHelper.showNotification(context, new NotifyHelper.NotifyParams()
                    .setLayoutId(2131558836)
                    .setIconRes(2131231755)
                    .setBadgeRes(2131231347)
                    .setTitle(context.getString(2131886771))
                    .setText(context.getString(2131886769))
                    .setSummary(context.getString(2131886770))
                    .setButtonText(context.getString(2131886767))
                    .setExtraIconRes(2131231746)
                    .setAlertImageRes(2131231754)
                    .setAction(StringDecoder.decode("")
                    ).setTag(StringDecoder.decode("")));
            // As in the other handlers, the count and the two timestamps are written only after
            // the notification has been handed to NotifyHelper.
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putIntPref(context,
                    StringDecoder.decode(""), times + 1);
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            com.teltator.explorer.clean.files.manager.utils.PrefsUtils.putLongPref(context,
                    StringDecoder.decode(""), System.currentTimeMillis());
            return true;
        }
        return false;
    }
}
