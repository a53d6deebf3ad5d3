/*
 * Turns system broadcasts into prompts for PromptNotifier. One receiver object is registered under
 * two filters: one for unlock, power and low-storage actions, and one for package add and remove
 * with the package data scheme. onReceive maps the action through toPrompt and dispatches the
 * result with the application context. register and unregister check the registered flag, so
 * calling either of them twice has no further effect.
 */
package com.teltator.explorer.clean.files.manager.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * 监听系统广播，按事件派发提示通知（PromptNotifier）：
 * 解锁、接通电源 → 轮换提示；安装应用 → 缓存提示（内容为包名）；
 * 存储空间不足 → 大文件提示；卸载应用 → 残留垃圾提示
 */
public class NotifyReceiverRegistrar {

    /** 与 PromptNotifier.dispatch 中的提示类型一致 */
    private static final int TYPE_ROTATION = 0;
    private static final int TYPE_CACHE = 4;
    private static final int TYPE_LARGE_FILE = 5;
    private static final int TYPE_TRASH = 6;

    /**
     * The application context is kept, so the registration holds no Activity; unregister must be
     * called on the same instance.
     */
    private final Context context;
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // This check is needed because a switch on a null String would throw
            // NullPointerException in toPrompt.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            PromptNotifier.NotifyPrompt prompt = toPrompt(intent);
            if (prompt != null) {
                PromptNotifier.dispatch(ctx.getApplicationContext(), prompt);
            }
        }
    };

    public NotifyReceiverRegistrar(Context context) {
        this.context = context.getApplicationContext();
    }

    private static PromptNotifier.NotifyPrompt toPrompt(Intent intent) {
        String action = intent.getAction();
        // EXTRA_REPLACING is true when the add or remove is part of an app update, so updates
        // produce no prompt.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        switch (action) {
            case Intent.ACTION_USER_PRESENT:
            case Intent.ACTION_POWER_CONNECTED:
                return new PromptNotifier.NotifyPrompt(TYPE_ROTATION, null);
            case Intent.ACTION_PACKAGE_ADDED:
                if (replacing) {
                    return null;
                }
                Uri added = intent.getData();
                return new PromptNotifier.NotifyPrompt(TYPE_CACHE,
                        added == null ? null : added.getSchemeSpecificPart());
            case Intent.ACTION_PACKAGE_REMOVED:
                if (replacing) {
                    return null;
                }
                return new PromptNotifier.NotifyPrompt(TYPE_TRASH, null);
            case Intent.ACTION_DEVICE_STORAGE_LOW:
                return new PromptNotifier.NotifyPrompt(TYPE_LARGE_FILE, null);
            default:
                return null;
        }
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_USER_PRESENT);
        systemFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        systemFilter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        context.registerReceiver(receiver, systemFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter without a data scheme does not
        // match intents with data, so these actions need their own filter.
        packageFilter.addDataScheme("package");
        // Both filters use the same receiver, so the single unregisterReceiver call removes both
        // registrations.
        context.registerReceiver(receiver, packageFilter);
        registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; it is ignored so the flag still resets.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        registered = false;
    }
}
