/*
 * Connects the fragment to the shared JunkManager scanner. When the manager's isStopped returns
 * false, onStart starts a fresh scan. It resets the manager, registers this presenter as listener
 * and subscribes one observable per junk category into a CompositeDisposable. When isStopped
 * returns true, onStart only registers as listener. The manager's onJunkFound and
 * onCategoryFinished callbacks update the attached view. Once allScannersDone is true, the view
 * receives the final total.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscan;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.junk.JunkManager;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import io.reactivex.disposables.CompositeDisposable;

public class JunkScanPresenterImpl implements JunkScanPresenter, JunkScanListener {
    private static final String TAG = "";
    private Context context;
    private JunkScanView view;
    /**
     * True only when this presenter started the scan in onStart. onJunkFound adds each item to the
     * manager's total only then; otherwise it just redisplays the current total.
     */
    private boolean scanning = false;
    /**
     * Holds every category subscription. A disposed CompositeDisposable disposes anything added
     * later at once, so subscriptions made after detachView or release do not stay active.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public JunkScanPresenterImpl(Context context) {
        this.context = context;
    }

    private void subscribeAdCache() {
        disposables.add(JunkManager.getInstance(context).observeAdCache());
    }

    private void subscribeAppCache() {
        disposables.add(JunkManager.getInstance(context).observeCache());
    }

    private void subscribeObsoleteApk() {
        disposables.add(JunkManager.getInstance(context).observeApk());
    }

    private void subscribeMemoryJunk() {
        // memory junk is only scanned when the remote config enables it
        if (ConfigManager.isEligibleUser()) {
            disposables.add(JunkManager.getInstance(context).observeMemoryJunk());
        }
    }

    private void subscribeAppResidual() {
        disposables.add(JunkManager.getInstance(context).observeResidual());
    }

    private void subscribeGalleryThumb() {
        disposables.add(JunkManager.getInstance(context).observeGalleryThumb());
    }

    private void subscribeTmpLog() {
        disposables.add(JunkManager.getInstance(context).observeLog());
    }

    /**
     * The view check matters because the manager can call back after detachView has cleared the
     * view.
     */
    @Override
    public void onJunkFound(JunkItem junk) {
        Logger2.debug(TAG, StringDecoder.decode("") + junk);
        if (scanning) {
            JunkManager.getInstance(context).updateTotalSize(junk, true);
        }
        if (view != null) {
            view.showTotalSize(JunkManager.getInstance(context).getTotalSize());
        }
    }

    @Override
    public void attachView(JunkScanView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        disposables.dispose();
        view = null;
    }

    /**
     * Ignored while no view is attached, so a category finishing after detach neither ticks a row
     * nor triggers the finish check.
     */
    @Override
    public void onCategoryFinished(JunkType type) {
        if (view != null) {
            view.onJunkTypeScanned(type);
            if (JunkManager.getInstance(context).allScannersDone()) {
                long totalSize = JunkManager.getInstance(context).getTotalSize();
                view.onScanFinished(totalSize);
            }
        }
    }

    /**
     * The listener is registered before any category is subscribed, so callbacks fired by the new
     * subscriptions can reach this presenter.
     */
    @Override
    public void onStart() {
        if (!JunkManager.getInstance(context.getApplicationContext()).isStopped()) {
            scanning = true;
            JunkManager.getInstance(context.getApplicationContext()).reset();
            JunkManager.getInstance(context.getApplicationContext()).addListener(this);
            JunkManager.getInstance(context.getApplicationContext()).cancel();
            subscribeAppCache();
            subscribeAppResidual();
            subscribeAdCache();
            subscribeObsoleteApk();
            subscribeGalleryThumb();
            subscribeTmpLog();
            subscribeMemoryJunk();
        } else {
            scanning = false;
            JunkManager.getInstance(context.getApplicationContext()).addListener(this);
        }
    }

    /**
     * Called from the fragment's onDestroy before detachView; disposes the category subscriptions,
     * then calls the manager's resume.
     */
    @Override
    public void release() {
        if (disposables != null) {
            disposables.dispose();
        }
        JunkManager.getInstance(context.getApplicationContext()).resume();
    }
}
