/*
 * Loads the scanned junk into titled groups at construction, reports the selected size to the
 * view, and performs the clean. attachView must run before updateSelectedSize or startCleaning,
 * because both call the view directly. startCleaning reads the selected total and has the view
 * start its animation. On an io thread it then cleans, adds the total to the stored freed bytes,
 * and waits on delayLatch until the view's timer releases it or 3 seconds pass. Only then does the
 * formatted size go back to the view on the main thread.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult;

import android.content.Context;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.teltator.explorer.clean.files.manager.junk.JunkManager;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JunkScanResultPresenterImpl implements JunkScanResultPresenter {
  private static final String TAG = "";
  private final CompositeDisposable disposables = new CompositeDisposable();
  private Context context;
  private JunkScanResultView view;
  /**
   * Count of one, so a single releaseLatch opens it; it is never reset, so a later await in the
   * same presenter returns at once.
   */
  private CountDownLatch delayLatch;
  private List<MultiCheckJunkScanResultItem> items;

  public JunkScanResultPresenterImpl(Context context) {
    this.context = context;
    delayLatch = new CountDownLatch(1);
    loadJunkItems();
  }

  /**
   * Groups are added in a fixed order, from cache, APK, temp, residual, log and empty folders to
   * ads, and an empty category adds no group, so the list holds between zero and seven groups.
   */
  private void loadJunkItems() {
    items = new LinkedList<>();
    List<JunkItem> junkItems = new ArrayList<>(JunkManager.getInstance(context).getCacheJunks());
    if (junkItems.size() > 0) {
      MultiCheckJunkScanResultItem item
          = new MultiCheckJunkScanResultItem(context.getString(R.string.junkscan_title_cache),
          junkItems);
      items.add(item);
    }

    junkItems = new ArrayList<>(JunkManager.getInstance(context).getApkJunks());
    if (junkItems.size() > 0) {
      MultiCheckJunkScanResultItem item
          = new MultiCheckJunkScanResultItem(context.getString(R.string.junkscan_title_apk),
          junkItems);
      items.add(item);
    }

    junkItems = new ArrayList<>(JunkManager.getInstance(context).getTempJunks());
    if (junkItems.size() > 0) {
      MultiCheckJunkScanResultItem item
          = new MultiCheckJunkScanResultItem(context.getString(R.string.junkscan_title_temp),
          junkItems);
      items.add(item);
    }

    junkItems = new ArrayList<>(JunkManager.getInstance(context).getResidualJunks());
    if (junkItems.size() > 0) {
      MultiCheckJunkScanResultItem item
              = new MultiCheckJunkScanResultItem(context.getString(R.string.junkscan_title_residual),
              junkItems);
      items.add(item);
    }

    junkItems = new ArrayList<>(JunkManager.getInstance(context).getLogJunks());
    if (junkItems.size() > 0) {
      MultiCheckJunkScanResultItem item
              = new MultiCheckJunkScanResultItem(context.getString(R.string.junkscan_title_log),
              junkItems);
      items.add(item);
    }

    junkItems = new ArrayList<>(JunkManager.getInstance(context).getEmptyDirJunks());
    if (junkItems.size() > 0) {
      MultiCheckJunkScanResultItem item
              = new MultiCheckJunkScanResultItem(context.getString(R.string.junkscan_title_empty_dir),
              junkItems);
      items.add(item);
    }

      junkItems = new ArrayList<>(JunkManager.getInstance(context).getAdJunks());
      // The ad group also needs ConfigManager.isEligibleUser(); otherwise its items are left out
      // of the list.
      if (junkItems.size() > 0 && ConfigManager.isEligibleUser()) {
          MultiCheckJunkScanResultItem item
                  = new MultiCheckJunkScanResultItem(context.getString(R.string.junkscan_title_ad),
                  junkItems);
          items.add(item);
      }
  }

    private void cleanJunkFiles(long totalSize, ObservableEmitter emitter) throws Exception {
        JunkManager.getInstance(context).cleanSelected();

        // formatSizeParts gives the number at index 0 and the unit at index 1, the layout every
        // view method expects.
        String[] junkSizeParts = SizeFormatter.formatSizeParts(totalSize);
        // 记录累计释放的空间
        long oldSize = AppSettings.getInstance().getTotalFreedBytes();
        long newSize = totalSize + oldSize;
        // Running total across cleans: 150 MB freed now on top of 1000 MB stored becomes 1150 MB.
        AppSettings.getInstance().setTotalFreedBytes(newSize);

        // The boolean result is ignored, so a timeout and a release both go on to the emit; the
        // wait only holds the result back until the animation has run about 3 seconds.
        delayLatch.await(3, TimeUnit.SECONDS);

        // Only onNext is sent; an exception from cleanSelected or the wait goes to the error
        // consumer in startCleaning, which logs it, and then no result reaches the view.
        emitter.onNext(junkSizeParts);
    }

    private void onCleanDone(String[] junkSizeParts) throws Exception {
        notifyCleanResult(junkSizeParts);
    }

    @Override
    public void attachView(JunkScanResultView view) {
        this.view = view;
    }

    @Override
    public void releaseLatch() {
        delayLatch.countDown();
    }
    @Override
    public List<MultiCheckJunkScanResultItem> getJunkItems() {
        return items;
    }

    public void notifyCleanResult(String[] junkSizeParts) {
        view.showCleanResult(junkSizeParts);
    }

    @Override
    public void updateSelectedSize() {
        JunkManager.getInstance(context).computeTotalSize();
        long selectedSize = JunkManager.getInstance(context).getTotalSize();

        String[] junkSizeParts = SizeFormatter.formatSizeParts(selectedSize);
        Log.d(TAG, StringDecoder.decode("") + junkSizeParts[0] + junkSizeParts[1]);

        // Zero bytes disables the button, yet the parts are still passed, so the label and size
        // show the zero value.
        if (selectedSize > 0) {
            view.showCleanButton(true, junkSizeParts);
        } else {
            view.showCleanButton(false, junkSizeParts);
        }
        // 显示总大小
        view.showJunkSize(junkSizeParts);
    }

    @Override
    public void startCleaning() {
        AppSettings.getInstance().recordJunkCleanTime();

        // hide clean button
        view.hideCleanButton();

        EventTracker.trackEvent(StringDecoder.decode(""));

        // perform animation
        long totalSize = JunkManager.getInstance(context).getTotalSize();
        view.showCleaningAnimation(totalSize);
        // subscribeOn moves cleanJunkFiles, with its delete and wait, off the main thread;
        // observeOn brings the result back so onCleanDone can touch views.
        disposables.add(Observable.<String[]>create(emitter -> cleanJunkFiles(totalSize, emitter))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(junkSizeParts -> onCleanDone(junkSizeParts),
                throwable -> LogHelper.error(TAG, throwable.getLocalizedMessage())));
    }

    @Override
    public void onStart() {
    }
}
