/*
 * Finds apps from a fixed table that are installed on the device, scans external storage folders
 * tied to a chosen app, and sorts the files found into named categories for display and cleanup.
 * loadClearableApps builds the entries a screen shows; startScan then takes one entry's key, turns
 * it into candidate directories with buildCandidatePaths and walks each with scanFiles, which
 * hands every file to classifyFile. Every scan fills one map from category name to items, which
 * getCategorySummary later totals. The other functions open or delete files, start screens, and
 * expose the lookup tables and category names, all decoded once when the object is first used.
 */
package com.teltator.explorer.clean.files.manager.appclear

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.appclear.act.ApplicationClearActivity
import com.teltator.explorer.clean.files.manager.appclear.act.SimilarPhotoDetailActivity
import com.teltator.explorer.clean.files.manager.info.ClearItem
import com.teltator.explorer.clean.files.manager.info.ClearableApp
import com.teltator.explorer.clean.files.manager.info.CategorySummary
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile
import com.teltator.explorer.clean.files.manager.utils.PackageUtils
import com.safedk.android.utils.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ApplicationClearManager {
    @JvmField val tempDirPath: String = StringDecoder.decode("");
    @JvmField val thumbnailDirPath: String = StringDecoder.decode("");
    @JvmField val logDirPath: String = StringDecoder.decode("");
    @JvmField val adCacheDirPath: String = StringDecoder.decode("");
    @JvmField val apkDirPath: String = StringDecoder.decode("");
    @JvmField val downloadDirPath: String = StringDecoder.decode("");
    @JvmField val obbDirPath: String = StringDecoder.decode("");
    @JvmField val backupDirPath: String = StringDecoder.decode("");
    @JvmField val rootFolderName: String = StringDecoder.decode("");
    @JvmField val cacheRootDirName: String = StringDecoder.decode("");
    /**
     * The five category names are the keys of the scan result map; classifyFile files items under
     * them and getCategorySummary matches them with TextUtils.equals.
     */
    val mediaCategory: String = StringDecoder.decode("");
    val otherCategory: String = StringDecoder.decode("");
    val systemCategory: String = StringDecoder.decode("");
    val downloadCategory: String = StringDecoder.decode("");
    val documentCategory: String = StringDecoder.decode("");
    /**
     * Each key is the same key used by labelResIds and iconResIds. loadClearableApps passes the
     * value to the installed-package check, while buildCandidatePaths uses it as a directory name
     * under external storage.
     */
    private val packageDirMap: HashMap<String, String> = hashMapOf<String, String>(StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""));
    /**
     * Keyed like packageDirMap; a key missing here makes loadClearableApps throw on the !! lookup,
     * and the catch there drops that app from the list.
     */
    private val labelResIds: HashMap<String, Int> = hashMapOf<String, Int>(StringDecoder.decode("") to 2131887317, StringDecoder.decode("") to 2131886478, StringDecoder.decode("") to 2131886618, StringDecoder.decode("") to 2131887375, StringDecoder.decode("") to 2131886707, StringDecoder.decode("") to 2131887032, StringDecoder.decode("") to 2131887307, StringDecoder.decode("") to 2131887149, StringDecoder.decode("") to 2131886643, StringDecoder.decode("") to 2131887318);
    private val iconResIds: HashMap<String, Int> = hashMapOf<String, Int>(StringDecoder.decode("") to 2131231459, StringDecoder.decode("") to 2131231362, StringDecoder.decode("") to 2131231386, StringDecoder.decode("") to 2131231468, StringDecoder.decode("") to 2131231395, StringDecoder.decode("") to 2131231453, StringDecoder.decode("") to 2131231455, StringDecoder.decode("") to 2131231454, StringDecoder.decode("") to 2131231391, StringDecoder.decode("") to 2131231460);
    /**
     * classifyFile compares only the text after the last separator of a file's path against these
     * names, so each entry has to be a whole basename, not a path or a pattern.
     */
    private val systemFileList: List<String> = listOf<String>(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
    /**
     * The HashSet copies give constant-time contains checks for every file classifyFile sees
     * during a scan.
     */
    private val systemFileSet: HashSet<String> = HashSet<String>(systemFileList);
    private val mediaFileList: List<String> = listOf<String>(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
    private val mediaFileSet: HashSet<String> = HashSet<String>(mediaFileList);
    private val documentFileList: List<String> = listOf<String>(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
    private val documentFileSet: HashSet<String> = HashSet<String>(documentFileList);
    private val downloadFileList: List<String> = listOf<String>(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
    private val downloadFileSet: HashSet<String> = HashSet<String>(downloadFileList);
    private val packageLabelMap: Map<String, String> = mapOf<String, String>(StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""), StringDecoder.decode("") to StringDecoder.decode(""));
    /**
     * Depth is counted from 0 at each candidate root, so directories at depths 0 through 6 are
     * listed, seven levels in all.
     */
    private const val maxScanDepth: Int = 6;
    private var dataDirName: String = StringDecoder.decode("");
    private var obbDirName: String = StringDecoder.decode("");
    private var mediaDirName: String = StringDecoder.decode("");
    val storageRootPath: String = StringDecoder.decode("");

    @JvmStatic
    fun loadClearableApps(context: Context): List<ClearableApp> {
        val pm: PackageManager = context.getPackageManager();
        val summaries: ArrayList<ClearableApp> = ArrayList<ClearableApp>();
        for (entry in ApplicationClearManager.packageDirMap.entries) {
            // Apps that are not installed get no entry and so can never be passed to startScan
            // from this list.
            if (PackageUtils.isPackageInstalled(entry.value, pm)) {
                try {
                    // getString throws for an unknown resource id and the !! throws when the key
                    // has no label; both are caught below, so one bad entry skips that app without
                    // stopping the loop.
                    val name: String = context.getString(ApplicationClearManager.labelResIds[entry.key]!!);
                    val resId: Int = ApplicationClearManager.iconResIds[entry.key]!!;
                    // The class array tells the ClearableApp which screen handles it; every entry
                    // built here points to ApplicationClearActivity.
                    val extras: Array<Class<*>> = arrayOf<Class<*>>(ApplicationClearActivity::class.java);
                    summaries.add(ClearableApp(entry.key, name, resId, extras, true));
                } catch (e: Exception) {
                    e.printStackTrace();
                }

            }
        }

        return summaries;
    }

    // Walks the directory tree up to maxScanDepth levels and sorts every file into result.
    private fun scanFiles(dir: File, depth: Int, result: HashMap<String, MutableList<ClearItem>>) {
        // Candidate paths that do not exist on this device end the walk at once instead of
        // failing.
        if (!dir.exists()) {
            return;
        } else if (depth > maxScanDepth) {
            return;
        }

        // listFiles returns null when the path is not a readable directory, so an unreadable
        // folder is skipped like an empty one.
        val children: Array<File>? = dir.listFiles();
        if (children == null || children.isEmpty()) {
            return;
        }

        // Anything that is not a plain file is treated as a directory and recursed into; the
        // exists and listFiles checks in the next call filter out the rest.
        for (file in children) {
            if (file.isFile) {
                classifyFile(file, result);
            } else {
                scanFiles(file, depth + 1, result);
            }

        }
    }

    private fun getLastPathSegment(path: String?): String {
        var idx: Int;
        // Finds the last occurrence of the decoded separator; a null path yields -1 so both cases
        // go through the same branch.
        idx = if (path == null) -1 else path.lastIndexOf(StringDecoder.decode(""));
        if (path == null || idx == -1) {
            return "";
        } else {
            // Returns the text after the separator, so a path ending in the separator gives an
            // empty result.
            return path.substring(idx + 1);
        }

    }

    private fun toContentUri(file: File, context: Context): Uri {
        val result: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the app's package name plus a decoded suffix; it has to match a
            // provider declared in the manifest, and getUriForFile throws IllegalArgumentException
            // for files outside that provider's configured paths.
            result = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode(""), file);
        } else {
            result = Uri.fromFile(file);
        }

        return result;
    }

    // Collects the external storage directories to scan for the given key.
    private fun buildCandidatePaths(packageName: String): MutableList<String> {
        val possibleDirName: String? = ApplicationClearManager.packageDirMap.get(packageName);
        val candidates: ArrayList<String> = ArrayList<String>();
        // Keys absent from packageDirMap yield an empty list, so startScan then returns an empty
        // map without touching storage.
        if (possibleDirName == null) {
            return candidates;
        }

        val sdRoot: File = Environment.getExternalStorageDirectory().absoluteFile;
        // The first candidate uses the mapped directory name; the next five build paths from the
        // key itself under the external storage root.
        candidates.add(sdRoot.toString() + StringDecoder.decode("") + possibleDirName);
        candidates.add(sdRoot.toString() + "/" + packageName);
        candidates.add(sdRoot.toString() + StringDecoder.decode("") + packageName);
        candidates.add(sdRoot.toString() + StringDecoder.decode("") + packageName);
        candidates.add(sdRoot.toString() + StringDecoder.decode("") + packageName);
        candidates.add(sdRoot.toString() + StringDecoder.decode("") + packageName);
        // Two special keys each add one extra root folder to the scan beyond the six standard
        // candidates.
        if (TextUtils.equals(packageName, ApplicationClearManager.cacheRootDirName)) {
            candidates.add(sdRoot.toString() + StringDecoder.decode(""));
        }

        if (TextUtils.equals(packageName, ApplicationClearManager.rootFolderName)) {
            candidates.add(sdRoot.toString() + StringDecoder.decode(""));
        }

        return candidates;
    }

    // Unmatched files fall into the other category, except those whose name matches the skipped suffix.
    private fun classifyFile(file: File, result: HashMap<String, MutableList<ClearItem>>) {
        val basename: String = getLastPathSegment(file.getAbsolutePath());
        var category: String;
        var list: MutableList<ClearItem>;
        val filePath: String = file.getAbsolutePath();
        val fileName: String = file.getName();
        val length: Long = file.length();
        val time: Long = file.lastModified();
        // The checks run in a fixed order and the first match wins, so a basename listed both as
        // system and as media is always filed as system.
        if (systemFileSet.contains(basename)) {
            category = systemCategory;
        } else if (mediaFileSet.contains(basename)) {
            category = mediaCategory;
        } else if (documentFileSet.contains(basename)) {
            category = documentCategory;
        } else if (downloadFileSet.contains(basename)) {
            category = downloadCategory;
        } else {
            // A file with no match whose name has the decoded suffix gets an empty category and is
            // dropped by the check below; every other unmatched file goes to otherCategory.
            category = if (fileName.endsWith(StringDecoder.decode(""))) "" else otherCategory;
        }

        if (TextUtils.isEmpty(category)) {
            return;
        }
        // The category list is created on first use, so result only gets keys for categories that
        // actually received at least one file.
        list = result.get(category) ?: mutableListOf<ClearItem>();
        // Each item stores its size and modification time as read at scan time, so the totals in
        // getCategorySummary reflect that moment, not later changes.
        list.add(ClearItem(category, filePath, fileName, length, time, basename, false));
        result.put(category, list);
    }

    fun deleteFile(path: String): Boolean {
        val file: File = File(path);
        // Directories and missing paths return false without any attempt, so this never removes a
        // folder.
        if (!file.exists() || !file.isFile()) {
            return false;
        }

        // The result is File.delete's own answer, which is false when the file could not be
        // removed.
        return file.delete();
    }

    fun getIconResIdMap(): HashMap<String, Int> {
        // Returns the map itself, not a copy, so any caller that changes it also changes what
        // loadClearableApps looks up.
        return ApplicationClearManager.iconResIds;
    }

    fun getLabelResIdMap(): HashMap<String, Int> {
        return ApplicationClearManager.labelResIds;
    }

    fun getDocumentCategoryName(): String {
        return ApplicationClearManager.documentCategory;
    }

    fun getDownloadCategoryName(): String {
        return ApplicationClearManager.downloadCategory;
    }

    fun getMediaCategoryName(): String {
        return ApplicationClearManager.mediaCategory;
    }

    fun getOtherCategoryName(): String {
        return ApplicationClearManager.otherCategory;
    }

    fun getSystemCategoryName(): String {
        return ApplicationClearManager.systemCategory;
    }

    /**
     * The count comes from the item list's size and the total from summing each item's size. For
     * example, two items of 100 and 250 bytes under the category give CategorySummary(350, 2).
     */
    fun getCategorySummary(category: String, scanResult: Map<String, List<ClearItem>>?): CategorySummary {
        var totalSize: Long;
        val sizeMap: HashMap<String, CategorySummary> = HashMap<String, CategorySummary>();
        // A null scan result and a category with no entry both end with CategorySummary(0, 0) from
        // the fallback below.
        if (scanResult != null) {
            totalSize = 0;
            for (entry in scanResult.entries) {
                // Only the entry whose key equals the requested category is summed; sizes from
                // other categories never enter the total.
                if (TextUtils.equals(entry.key, category)) {
                    val items: List<ClearItem> = entry.value;
                    for (item in items) {
                        totalSize = totalSize + item.size;
                    }

                    sizeMap.put(category, CategorySummary(totalSize, entry.value.size));
                }
            }

        }

        val summary: CategorySummary? = sizeMap.get(category);
        if (summary == null) {
            return CategorySummary(0, 0);
        }

        return summary;
    }

    fun openFile(context: Context, item: ClearItem) {
        // The MIME type is looked up by the item's file name; when there is no match, a decoded
        // default type is used so the intent always carries a type.
        val mime: String? = BaseLargeFile.getMimeTypes().get(item.fileName);
        val fileMime: String = if (mime == null) StringDecoder.decode("") else mime;
        val contentUri: Uri = toContentUri(File(item.filePath), context);
        val intent: Intent = Intent(StringDecoder.decode(""));
        // The read grant lets the receiving app open the content Uri from toContentUri, which it
        // could not read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(contentUri, fileMime);
        try {
            // Errors from starting the activity, such as no app being able to handle the type, are
            // swallowed, so the call does nothing when nothing can open the file.
            safeStartActivity(context, intent);
        } catch (e: Exception) {
        }

    }

    fun openSimilarPhotoDetail(context: Context, data: String) {
        // Unlike openFile, this call has no try block, so any exception from starting the detail
        // screen reaches the caller.
        val intent: Intent = Intent(context, SimilarPhotoDetailActivity::class.java);
        intent.putExtra(StringDecoder.decode(""), data);
        safeStartActivity(context, intent);
    }

    /**
     * The returned map holds only categories that received files, so an unknown key or missing
     * folders give an empty map rather than null.
     */
    suspend fun startScan(packageName: String): HashMap<String, MutableList<ClearItem>> {
        val classifiedResult: HashMap<String, MutableList<ClearItem>> = HashMap<String, MutableList<ClearItem>>();
        // The whole directory walk runs on the IO dispatcher, and the candidate folders are
        // scanned one after another into the same map, so files from different folders merge under
        // shared category keys.
        withContext(Dispatchers.IO) {
            for (dirPath in buildCandidatePaths(packageName)) {
                scanFiles(File(dirPath), 0, classifiedResult);
            }

        }
        // The map is returned only after withContext finishes, so the caller gets a complete
        // result that no other code is still writing to.
        return classifiedResult;
    }

    // Logs the call before starting the activity; a null intent is ignored.
    @JvmStatic
    fun safeStartActivity(context: Context, intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Exceptions from startActivity are not caught here and reach the caller, which is why
        // openFile wraps this call in a try block.
        context.startActivity(intent);
    }

}
