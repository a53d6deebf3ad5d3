/*
 * Holds one shared set of junk scanners and the lists each one fills, and turns their results into
 * cleaning and size totals. Callers register listeners, then start each scan through an observe
 * method that hands the shared listener list to its scanner. They then poll allScannersDone or
 * isStopped, adjust or recompute the selected total, and call cleanSelected. adJunks and the
 * memory scanner take part only when ConfigManager.isEligibleUser() is true. reset clears scanner
 * state, results, listeners and the total so that a new round can begin.
 */
package com.teltator.explorer.clean.files.manager.junk;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkScanListener;
import com.teltator.explorer.clean.files.manager.scan.adcache.AdCacheScanTask;
import com.teltator.explorer.clean.files.manager.junk.scanner.apk.ObsoleteApkScanner;
import com.teltator.explorer.clean.files.manager.scan.appcache.AppCacheScanTask;
import com.teltator.explorer.clean.files.manager.junk.gallery.GalleryThumbScanner;
import com.teltator.explorer.clean.files.manager.junk.scanner.memory.MemoryJunkScanner;
import com.teltator.explorer.clean.files.manager.junk.scanner.residual.AppResidualScanner;
import com.teltator.explorer.clean.files.manager.junk.tmplog.TmpLogScanner;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 垃圾扫描管理类
 */
public class JunkManager {

	private long scanStartTime = 0;

	/**
	 * Set by getInstance before the singleton is built; the instance field context copies it at
	 * construction.
	 */
	private static Context appContext;

	private final List<JunkScanListener> listeners = new ArrayList<JunkScanListener>();

	/**
	 * Volatile, so a cancel made on one thread is seen by threads that poll isStopped.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Read once, when the singleton is constructed. That happens on the first InstanceHolder
	 * access inside getInstance, after appContext has been assigned; reading it earlier would give
	 * null.
	 */
	private Context context = appContext;

	private AppCacheScanTask cacheScanner;

	private AppResidualScanner residualScanner;

	private AdCacheScanTask adCacheScanner;

	private ObsoleteApkScanner apkScanner;

	private GalleryThumbScanner galleryThumbScanner;

	private TmpLogScanner logScanner;

	private MemoryJunkScanner memoryJunkScanner;

	/**
	 * 应用程序产生的垃圾
	 */
	private List<JunkItem> cacheJunks;

	/**
	 * APK安装包垃圾
	 */
	private List<JunkItem> apkJunks;

	/**
	 * 残留垃圾
	 */
	private List<JunkItem> residualJunks;

	/**
	 * 临时文件垃圾
	 */
	private List<JunkItem> tempJunks;

	/**
	 * AD垃圾
	 */
	private List<JunkItem> adJunks;

	/**
	 * 日志垃圾
	 */
	private List<JunkItem> logJunks;

	/**
	 * 空目录垃圾
	 */
	private List<JunkItem> emptyDirJunks;

	/**
	 * Sum of the sizes of selected items, maintained by computeTotalSize and updateTotalSize.
	 */
	private long totalSize = 0;

	public static JunkManager getInstance(Context context) {
		// The context argument is not used; the application instance from MyApp is stored instead.
		appContext = MyApp.getInstance();
		// Touching InstanceHolder here triggers its class initialisation, so the single instance
		// is created lazily and only once.
		return InstanceHolder.instance;
	}

	public void addListener(JunkScanListener listener) {
		// Guarded by the list itself because scanners receive this same list.
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void cancel() {
		// Only sets the flag. It stays true until a check finds all scanners finished, or until
		// resume or reset clears it.
		cancelled = true;
	}

	private JunkManager() {
		cacheJunks = new LinkedList<>();

		apkJunks = new LinkedList<>();

		residualJunks = new LinkedList<>();

		tempJunks = new LinkedList<>();

		logJunks = new LinkedList<>();

		emptyDirJunks = new LinkedList<>();

		adJunks = new LinkedList<>();

		// Each scanner receives the list it fills, so the getters below see its results directly.
		// memoryJunkScanner fills adJunks, adCacheScanner fills tempJunks, and galleryThumbScanner
		// fills emptyDirJunks.
		cacheScanner = new AppCacheScanTask(context, cacheJunks);

		residualScanner = new AppResidualScanner(context, residualJunks);

		adCacheScanner = new AdCacheScanTask(context, tempJunks);

		apkScanner = new ObsoleteApkScanner(context, apkJunks);

		galleryThumbScanner = new GalleryThumbScanner(context, emptyDirJunks);

		logScanner = new TmpLogScanner(context, logJunks);

		memoryJunkScanner = new MemoryJunkScanner(context, adJunks);

	}

	/**
	 * 垃圾清理
	 */
	public void cleanSelected() {
		scanStartTime = System.currentTimeMillis();

		//应用程序缓存文件
		for (JunkItem item : cacheJunks) {
			cleanIfChecked(item);
		}
		//系统APK安装包垃圾
		for (JunkItem item : apkJunks) {
			cleanIfChecked(item);
		}
		//残留垃圾
		for (JunkItem item : residualJunks) {
			cleanIfChecked(item);
		}
		//临时文件垃圾
		for (JunkItem item : tempJunks) {
			cleanIfChecked(item);
		}
		//日志垃圾
		for (JunkItem item : logJunks) {
			cleanIfChecked(item);
		}
		//空目录垃圾
		for (JunkItem item : emptyDirJunks) {
			cleanIfChecked(item);
		}
		//广告垃圾
		if(ConfigManager.isEligibleUser()) {
			// Items in adJunks are cleaned only for eligible users, matching the rule in
			// computeTotalSize.
			for (JunkItem item : adJunks) {
				cleanIfChecked(item);
			}
		}
	}

	/**
	 * 检测垃圾是否选中，选中清理此垃圾
	 *
	 * @param junkItem 垃圾类
	 */
	public void cleanIfChecked(JunkItem junkItem) {
		if (junkItem.isSelected()) {
			junkItem.clean();
		}
	}

	/**
	 * 计算选中垃圾的总大小
	 */
	public void computeTotalSize() {
		long size = 0;
		// Any exception stops the summing, and the partial sum reached so far is still stored
		// below.
		try {
			for (JunkItem item : cacheJunks) {
				if (item.isSelected()) {
					size += item.getSize();
				}
			}
			for (JunkItem item : apkJunks) {
				if (item.isSelected()) {
					size += item.getSize();
				}
			}
			for (JunkItem item : residualJunks) {
				if (item.isSelected()) {
					size += item.getSize();
				}
			}
			for (JunkItem item : tempJunks) {
				if (item.isSelected()) {
					size += item.getSize();
				}
			}
			for (JunkItem item : logJunks) {
				if (item.isSelected()) {
					size += item.getSize();
				}
			}
			for (JunkItem item : emptyDirJunks) {
				if (item.isSelected()) {
					size += item.getSize();
				}
			}
			if(ConfigManager.isEligibleUser()) {
				for (JunkItem item : adJunks) {
					if (item.isSelected()) {
						size += item.getSize();
					}
				}
			}
		} catch (Exception e) {
		}
		totalSize = size;
	}

	/**
	 * 获取临时文件垃圾
	 */
	public List<JunkItem> getTempJunks() {
		return tempJunks;
	}

	/**
	 * 获取应用程序缓存文件垃圾
	 */
	public List<JunkItem> getCacheJunks() {
		return cacheJunks;
	}

	/**
	 * 获取广告垃圾
	 */
	public List<JunkItem> getAdJunks() {
		return adJunks;
	}

	public List<JunkItem> getResidualJunks() {
		return residualJunks;
	}

	public List<JunkItem> getApkJunks() {
		return apkJunks;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * 获取日志垃圾
	 */
	public List<JunkItem> getLogJunks() {
		return logJunks;
	}

	/**
	 * 获取空路径垃圾
	 */
	public List<JunkItem> getEmptyDirJunks() {
		return emptyDirJunks;
	}

	/**
	 * 是否扫描了所有垃圾
	 */
	public boolean allScannersDone() {
		boolean done;
		// For eligible users the memory scanner must also finish. For other users it is left out,
		// since observeMemoryJunk never starts it for them.
		if(ConfigManager.isEligibleUser()) {
			done = adCacheScanner.isFinished() && cacheScanner.isFinished() && residualScanner.isFinished()
					&& galleryThumbScanner.isFinished() && apkScanner.isFinished()
					&& logScanner.isFinished() && memoryJunkScanner.isFinished();
		}else{
			done = adCacheScanner.isFinished() && cacheScanner.isFinished() && residualScanner.isFinished()
					&& galleryThumbScanner.isFinished() && apkScanner.isFinished()
					&& logScanner.isFinished();
		}
		if (done) {
			// Finishing all scans clears a pending cancel, so the next round starts uncancelled.
			cancelled = false;
		}
		return done;
	}

	/**
	 * 扫描是否被取消
	 */
	public boolean isStopped() {
		// Uses the same completion test as allScannersDone. It returns true only while a cancel is
		// pending and at least one counted scanner has not finished.
		if(ConfigManager.isEligibleUser()) {
			if (adCacheScanner.isFinished() && cacheScanner.isFinished() && residualScanner.isFinished()
					&& galleryThumbScanner.isFinished() && apkScanner.isFinished()
					&& logScanner.isFinished() && memoryJunkScanner.isFinished()) {
				cancelled = false;
			}
		}else{
			if (adCacheScanner.isFinished() && cacheScanner.isFinished() && residualScanner.isFinished()
					&& galleryThumbScanner.isFinished() && apkScanner.isFinished()
					&& logScanner.isFinished()) {
				cancelled = false;
			}
		}
		return cancelled;
	}

	/**
	 * 重置垃圾扫描数据
	 */
	public void reset() {
		cacheScanner.reset();
		residualScanner.reset();
		apkScanner.reset();
		adCacheScanner.reset();
		logScanner.reset();
		galleryThumbScanner.reset();
		memoryJunkScanner.reset();

		cacheJunks.clear();
		apkJunks.clear();
		residualJunks.clear();
		tempJunks.clear();
		logJunks.clear();
		emptyDirJunks.clear();
		adJunks.clear();

		// Listeners are dropped too, so they must be added again before the next observe call.
		listeners.clear();
		totalSize = 0;
		cancelled = false;
	}

	/**
	 * 扫描广告缓存垃圾
	 */
	public Disposable observeAdCache() {
		// Passes the shared listener list to the scanner and returns the scanner's Disposable for
		// the caller to hold.
		return adCacheScanner.startScan(listeners);
	}

	/**
	 * 扫描缓存垃圾
	 */
	public Disposable observeCache() {
		return cacheScanner.startScan(listeners);
	}

	/**
	 * 扫描APK垃圾
	 */
	public Disposable observeApk() {
		return apkScanner.startScan(listeners);
	}

	/**
	 * 扫描运行内存垃圾
	 */
	public Disposable observeMemoryJunk() {
		if(ConfigManager.isEligibleUser()) {
			return memoryJunkScanner.startScan(listeners);
		}
		// Users who are not eligible get null instead of a Disposable, so callers must check the
		// result before disposing it.
		return null;
	}

	/**
	 * 扫描残留垃圾
	 */
	public Disposable observeResidual() {
		return residualScanner.startScan(listeners);
	}

	/**
	 * 扫描相册缩略图垃圾
	 */
	public Disposable observeGalleryThumb() {
		return galleryThumbScanner.startScan(listeners);
	}

	/**
	 * 扫描日志垃圾
	 */
	public Disposable observeLog() {
		return logScanner.startScan(listeners);
	}

	/**
	 * 恢复垃圾扫描
	 */
	public void resume() {
		// Clears a cancel without touching scanner state or results.
		cancelled = false;
	}

	/**
	 * 更新垃圾大小
	 *
	 * @param junk 垃圾类
	 * @param changeUp 增加大小
	 */
	public void updateTotalSize(JunkItem junk, boolean changeUp) {
		// Locked on the class so concurrent selection changes do not lose updates. For example, a
		// total of 500 with an item of size 200 becomes 300 when changeUp is false.
		synchronized (JunkManager.class) {
			if (changeUp) {
				totalSize += junk.getSize();
			} else {
				totalSize -= junk.getSize();
			}
		}
	}

	private static class InstanceHolder {

		public static JunkManager instance = new JunkManager();
	}


}
