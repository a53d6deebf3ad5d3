package com.teltator.explorer.clean.files.manager.app.ui.appmgr.data;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppLoadListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps picked for batch uninstalling. Picked packages are uninstalled one after the other;
 * each one leaves the batch once it was uninstalled (markUninstalled) or its uninstall was dropped (markUninstallDropped).
 */
public class AppSelectionManager {

    private static AppSelectionManager instance;

    private final Set<String> selected = new LinkedHashSet<>();
    private final List<AppLoadListener> listeners = new ArrayList<>();

    private AppSelectionManager() {
    }

    public static synchronized AppSelectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppSelectionManager();
        }
        return instance;
    }

    /**
     * @return the picked packages still waiting to be uninstalled, in the order they were picked
     */
    public synchronized ArrayList<String> getSelectedPackages() {
        return new ArrayList<>(selected);
    }

    public synchronized boolean isSelected(String packageName) {
        return selected.contains(packageName);
    }

    public void select(String packageName) {
        synchronized (this) {
            if (!selected.add(packageName)) {
                return;
            }
        }
        notifyChanged(packageName);
    }

    public void unselect(String packageName) {
        synchronized (this) {
            if (!selected.remove(packageName)) {
                return;
            }
        }
        notifyChanged(packageName);
    }

    /**
     * The package was uninstalled: it is done and leaves the batch.
     */
    public void markUninstalled(String packageName) {
        leaveBatch(packageName);
    }

    /**
     * The uninstall was cancelled or failed: the package stays installed and leaves the batch.
     */
    public void markUninstallDropped(String packageName) {
        leaveBatch(packageName);
    }

    private void leaveBatch(String packageName) {
        synchronized (this) {
            selected.remove(packageName);
        }
        notifyChanged(packageName);
    }

    public void addListener(AppLoadListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(AppLoadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyChanged(String packageName) {
        boolean empty;
        synchronized (this) {
            empty = selected.isEmpty();
        }
        List<AppLoadListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (AppLoadListener listener : copy) {
            listener.onAppChanged(packageName);
            if (empty) {
                listener.onAllCleared();
            }
        }
    }
}
