/*
 * Singleton that moves media files into a trash area and back, deletes them, and lists them
 * grouped by directory. Files of one type tag are moved into a mirror tree under cacheDir and
 * found again by scanning that tree. Files of the other type are renamed in place and tracked by
 * their paths in a JSON index file under trashDir. Each move or restore rewrites that index,
 * refreshes the cached group lists and updates MediaStore. init must be called before the first
 * getInstance, and the four group lists are cached in fields that the getters fill on first use.
 */
package com.teltator.explorer.clean.files.manager.scan.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文件清理管理类
 */
public class FileCleaner {
	private static final String TAG = "";
	private static FileCleaner instance;

	private static Context context;
	private String cacheDir = null;
	private String trashDir = null;

	/**
	 * Cached results of scanCache, loadTrashIndex, queryImages and queryVideos; null means not
	 * loaded yet.
	 */
	private List<FileGroup> scannedFiles = null;
	private List<FileGroup> trashIndexGroups = null;
	private List<FileGroup> imageGroups = null;
	private List<FileGroup> videoGroups = null;

	/**
	 * Uses external storage plus the package name when the external storage state matches the
	 * decoded value, and otherwise the app's internal files directory. It then creates the base,
	 * cache and trash directories under that location.
	 */
	private FileCleaner() {
		String storagePath;

		if(Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
			storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("") + context.getPackageName();
		}else {
			storagePath = context.getFilesDir().getAbsolutePath();
		}

		FileUtils.createDirectory(storagePath);

		cacheDir = storagePath + StringDecoder.decode("");
		FileUtils.createDirectory(cacheDir);
		trashDir = storagePath + StringDecoder.decode("");
		FileUtils.createDirectory(trashDir);
	}
	
	/**
	 * Double-checked locking builds the single instance on the first call. The constructor reads
	 * context in both branches, so it throws a NullPointerException unless init has run first.
	 */
	public static FileCleaner getInstance() {
		if (instance == null) {
			synchronized (FileCleaner.class) {
				if(instance == null) {
					instance = new FileCleaner();
				}
			}
		}
		return instance;
	}

	public static void init(final Context ctx) {
		// The static field stores the application context, not ctx itself.
		context = ctx.getApplicationContext();
	}
	
	/**
	 * Returns null both when the index file is missing and when its contents do not parse as a
	 * JSON array, so callers cannot tell these two cases apart.
	 */
	private JSONArray readTrashIndex() {
		String indexPath = trashDir + StringDecoder.decode("");
		File index = new File(indexPath);
		if (!index.exists()) {
			return null;
		}

		String trashIndex = FileUtils.readFileToString(index);
		try {
			return new JSONArray(trashIndex);
		} catch (JSONException e) {
			return null;
		}
	}

	private void writeTrashIndex(JSONArray newTrash) {
		String indexPath = trashDir + StringDecoder.decode("");
		FileUtils.writeStringToFile(newTrash.toString(), indexPath, false);
	}
	
	/**
	 * New paths go first and the old entries follow, then the whole array is rewritten. An empty
	 * list still rewrites the array, which creates the index file if it is absent. Duplicates are
	 * not filtered.
	 */
	private void addToTrashIndex(List<String> files) {
		JSONArray trash = new JSONArray();
		for (String s : files) {
			trash.put(s);
		}
		
		JSONArray oldTrash = readTrashIndex();
		if (oldTrash != null && oldTrash.length() > 0) {
			for(int i = 0; i < oldTrash.length(); i++) {
				trash.put(oldTrash.optString(i));
			}
		}
		writeTrashIndex(trash);
	}

	private void removeFromTrashIndex(List<String> files) {
		JSONArray oldTrash = readTrashIndex();
		// No index file yet, so there is nothing to remove
		if (oldTrash == null) {
			return;
		}
		JSONArray newTrash = new JSONArray();

		// Keeps each entry that is not exactly one of the given paths; for example, old [a, b, c]
		// minus [b] writes [a, c].
		for (int i = 0; i < oldTrash.length(); i++) {
			String s = oldTrash.optString(i);
			if (!files.contains(s)) {
				newTrash.put(s);
			}
		}
		
		writeTrashIndex(newTrash);
	}

	private static void notifyMediaScanner(String file) {
		Intent intent = new Intent(StringDecoder.decode(""));
		intent.setData(Uri.parse(StringDecoder.decode("") + file));
		context.sendBroadcast(intent);
	}
	
	/**
	 * Deletes MediaStore rows whose data column equals one of the paths, with up to 500
	 * placeholders per delete call. For example, 1200 paths give three deletes, covering 0-499,
	 * 500-999 and 1000-1199. Null or empty input does nothing.
	 */
	private static void removeMediaRows(Uri uri, List<String> files) {
		if (files == null || files.isEmpty()) {
			return;
		}

		final int batchSize = 500;
		for (int start = 0; start < files.size(); start += batchSize) {
			List<String> batch = files.subList(start, Math.min(start + batchSize, files.size()));
			StringBuilder query = new StringBuilder();
			String[] args = new String[batch.size()];
			for (int i = 0; i < batch.size(); i++) {
				if (i > 0) {
					query.append(" OR ");
				}
				query.append(MediaStore.MediaColumns.DATA).append("=?");
				args[i] = batch.get(i);
			}
			Log.e(TAG, (StringDecoder.decode("") + query.toString()));
			context.getContentResolver().delete(uri, query.toString(), args);
		}
	}

	/**
	 * Buckets files by parentPath in first-seen order. For example, /a/1, /b/2, /a/3 gives [/a: 1,
	 * 3] then [/b: 2], and files keep their input order within each bucket.
	 */
	private static List<FileGroup> groupByDirectory(List<ScanFile> files) {
		Map<String, FileGroup> groups = new LinkedHashMap<>();
		FileGroup g;

		for (ScanFile s : files) {
			g = groups.get(s.parentPath);

			if (g == null) {
				g = new FileGroup();
				groups.put(s.parentPath, g);
				g.directory = s.parentPath;
			}

			g.files.add(s);
		}
		return new ArrayList<>(groups.values());
	}

	/**
	 * 移动文件到回收站，图片文件用重命名移动
	 */
	public final int moveToTrash(List<ScanFile> files) {
		// Returns how many files were actually moved. Any file whose move fails is skipped and
		// left out of both the count and the MediaStore cleanup.
		int imageCount = 0, videoCount = 0;
		List<String> imagesToTrash = new ArrayList<>();
		List<String> videosToTrash = new ArrayList<>();
		List<String> trashIndex = new ArrayList<>();

		for (ScanFile sf : files) {
			if (TextUtils.equals(sf.type, StringDecoder.decode(""))) {
				// Mirrors the original absolute path under cacheDir with a suffix added, so
				// restoreFromTrash can rebuild the original path by slicing the string.
				String cacheFile = cacheDir + sf.path + StringDecoder.decode("");
				String cachePath = new File(cacheFile).getParentFile().getAbsolutePath();
				FileUtils.createDirectory(cachePath);

				// renameTo can fail, for example across file systems, so the code falls back to
				// copy then delete; on an IOException the file is skipped.
				if (new File(sf.path).renameTo(new File(cacheFile))) {
					// Only the MediaStore list gets this entry. The trash index is not used for
					// this type, which scanCache finds instead.
					imagesToTrash.add(sf.path);
				} else {
					try {
						FileUtils.copyFile(new File(sf.path), new File(cacheFile));
						FileUtils.deleteFile(new File(sf.path));
						imagesToTrash.add(sf.path);
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
				}

				imageCount++;
			} else if (TextUtils.equals(sf.type, StringDecoder.decode(""))) {
				// This type is renamed in place by appending a suffix, and the index records the
				// renamed path; a failed rename is skipped without a retry.
				String trashedVideo = sf.path + StringDecoder.decode("");
				String trashedVideoPath = new File(trashedVideo).getParentFile().getAbsolutePath();
				FileUtils.createDirectory(trashedVideoPath);

				if (new File(sf.path).renameTo(new File(trashedVideo))) {
					videosToTrash.add(sf.path);
					trashIndex.add(trashedVideo);
					videoCount++;
				}
			}
		}

		// The index update and cache refresh run before the MediaStore deletes, and those deletes
		// use the original paths.
		addToTrashIndex(trashIndex);
		refreshCaches();
		removeMediaRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagesToTrash);
		removeMediaRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videosToTrash);

		return imageCount + videoCount;
	}
	
	public final int restoreFromTrash(List<ScanFile> files) {
		int imagesMoved = 0, videosMoved = 0;
		List<String> names = new ArrayList<>();

		for (ScanFile sf : files) {
			if (TextUtils.equals(sf.type, StringDecoder.decode(""))) {
				// sf.path must lie under cacheDir, as paths from scanCache do. The slice drops the
				// cacheDir prefix and the last five characters; with a 10-character cacheDir and a
				// 40-character path, it keeps characters 10 to 34.
				String name = sf.path.substring(cacheDir.length(), sf.path.length() - 5);
				File restoredFile = new File(sf.path);
				File originalFile = new File(name);
				// The original parent directory must exist before either renameTo or the copy can
				// place the file there.
				FileUtils.createDirectory(originalFile.getParent());
				
				if (restoredFile.renameTo(originalFile)) {
					notifyMediaScanner(name);
				}  else {
					try {
						FileUtils.copyFile(restoredFile, originalFile);
						FileUtils.deleteFile(restoredFile);
						notifyMediaScanner(name);
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
				}
				imagesMoved++;
			} else if (TextUtils.equals(sf.type, StringDecoder.decode(""))) {
				// Drops the last five characters to get the path from before trashing. The trashed
				// path is the one collected, because the index stores that path.
				String name = sf.path.substring(0, sf.path.length() - 5);
				if (new File(sf.path).renameTo(new File(name))) {
					names.add(sf.path);
					notifyMediaScanner(name);
					videosMoved++;
				}
			}
		}

		removeFromTrashIndex(names);
		refreshCaches();
		return imagesMoved + videosMoved;
	}

	/**
	 * Deletes both types from disk but removes only the renamed-in-place type from the index. The
	 * cached lists are not refreshed here, so callers need refreshCaches to see the change.
	 */
	public final void deleteFiles(List<ScanFile> files) {
		List<String> names = new ArrayList<>();
		
		for (ScanFile sf : files) {
			if (TextUtils.equals(sf.type, StringDecoder.decode(""))) {
				FileUtils.deleteFile(new File(sf.path));
			} else if (TextUtils.equals(sf.type, StringDecoder.decode(""))) {
				FileUtils.deleteFile(new File(sf.path));
				names.add(sf.path);
			}
		}

		removeFromTrashIndex(names);
	}

	/**
	 * scanCache runs before loadTrashIndex; the image and video query caches are left as they are.
	 */
	public final void refreshCaches() {
		scanCache();
		loadTrashIndex();
	}

	/**
	 * 获取子目录列表
	 */
	public final List<FileGroup> scanCache() {
		// Every file anywhere under cacheDir becomes an entry with its on-disk modification time.
		List<File> imageFiles = FileUtils.listFilesRecursively(new File(cacheDir));
		List<ScanFile> files = new ArrayList<>();
		ScanFile sf;
		for (File f : imageFiles) {
			sf = new ScanFile(f.getAbsolutePath(), StringDecoder.decode(""), f.lastModified());
			files.add(sf);
		}

		scannedFiles = groupByDirectory(files);
		return scannedFiles;
	}

	public final List<FileGroup> loadTrashIndex() {
		JSONArray trash = readTrashIndex();
		// With no readable index, null is returned and trashIndexGroups keeps its previous value.
		if (trash == null) {
			return null;
		}
		List<ScanFile> files = new ArrayList<>();

		for(int i = 0; i < trash.length(); i++) {
			// Index entries carry no time, so modifiedTime is 0.
			ScanFile sf = new ScanFile(trash.optString(i), StringDecoder.decode(""), 0);
			files.add(sf);
		}
		trashIndexGroups = groupByDirectory(files);
		return trashIndexGroups;
	}

	public final List<FileGroup> queryImages() {
		ContentResolver cr = context.getContentResolver();
		// All columns are requested, and the path and time columns are looked up by name for each
		// row. A null cursor returns null without touching imageGroups.
		Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, StringDecoder.decode(""));

		if (c == null) {
			return null;
		}

		List<ScanFile> files = new ArrayList<>();
		ScanFile sf;

		while (c.moveToNext()) {
			sf = new ScanFile(c.getString(c.getColumnIndex(StringDecoder.decode(""))), StringDecoder.decode(""), c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
			files.add(sf);
		}
		c.close();

		imageGroups = groupByDirectory(files);
		return imageGroups;
	}
	
	/**
	 * Works like queryImages but against the video table, and fills videoGroups.
	 */
	public final List<FileGroup> queryVideos() {
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, StringDecoder.decode(""));

		if (c == null) {
			return null;
		}

		List<ScanFile> files = new ArrayList<>();
		ScanFile sf;

		while (c.moveToNext()) {
			sf = new ScanFile(c.getString(c.getColumnIndex(StringDecoder.decode(""))), StringDecoder.decode(""), c.getLong(c.getColumnIndex(StringDecoder.decode(""))));
			files.add(sf);
		}
		c.close();

		videoGroups = groupByDirectory(files);
		return videoGroups;
	}

	/**
	 * Scans only on first use, then returns the cached list until refreshCaches or scanCache runs
	 * again.
	 */
	public final List<FileGroup> getScannedFiles() {
		if (scannedFiles == null) {
			scanCache();
		}
		return scannedFiles;
	}

	/**
	 * loadTrashIndex can leave this field null, so each call retries until a readable index
	 * exists.
	 */
	public final List<FileGroup> getTrashIndexGroups() {
		if (trashIndexGroups == null) {
			loadTrashIndex();
		}
		return trashIndexGroups;
	}

	/**
	 * If the cursor is null, imageGroups stays null and each call retries the query.
	 */
	public final List<FileGroup> getImageGroups() {
		if (imageGroups == null) {
			queryImages();
		}
		return imageGroups;
	}

	public final List<FileGroup> getVideoGroups() {
		if (videoGroups == null) {
			queryVideos();
		}
		return videoGroups;
	}

}
