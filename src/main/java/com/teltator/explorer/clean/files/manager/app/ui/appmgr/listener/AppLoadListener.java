package com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener;

/**
 * Listens to the apps picked for uninstalling (AppSelectionManager).
 */
public interface AppLoadListener {
    void onSelectionChanged(boolean allSelected);

    /** one package was picked or dropped */
    void onAppChanged(String packageName);

    /** nothing is picked any more */
    void onAllCleared();
}
