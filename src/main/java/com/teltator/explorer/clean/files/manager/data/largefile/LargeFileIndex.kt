/*
 * Keeps an in-memory index of files of at least 2 MB on external storage, grouped by extension
 * into five type ids with a byte total and file count per type. startScan runs runScan on a new
 * thread, which walks storage and hands each file to a fixed thread pool. When the walk has ended
 * and every task has finished, status becomes 2 and scanRoot puts the storage tree under a
 * DirectoryWatcher. From then on, watcher events are queued on a single-thread executor that adds
 * or removes single entries. statsByType and filesByType are the shared state, read through
 * getSnapshot.
 */
package com.teltator.explorer.clean.files.manager.data.largefile

import android.os.Environment
import android.os.FileObserver
import android.util.Log
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile
import com.teltator.explorer.clean.files.manager.data.largefile.base.FileCounters
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object LargeFileIndex {

    private val TAG = LargeFileIndex::class.java.simpleName

    /**
     * Counts finished scan tasks and is compared with pendingFiles to detect the end of a scan.
     * runScan replaces the object rather than zeroing it.
     */
    private var indexedFiles = AtomicInteger()

    /**
     * Stays 0 until the first scan starts.
     */
    private var status = AtomicInteger()

    /**
     * Counts files queued by the walk in runScan. It is only final once scanComplete is true.
     */
    private var pendingFiles = 0
    private var scanComplete = false
    /**
     * Only ever set to true here. So the storage tree is put under watch after the first completed
     * scan and not again on later scans.
     */
    private var rootScanStarted = false

    /**
     * Snapshot of the per-type counters and indexed files
     */
    class Snapshot(
        val statsByType: HashMap<Int, FileCounters>,
        val filesByType: HashMap<Int, ConcurrentHashMap<String, BaseLargeFile>>
    )

    /**
     * resetIndex replaces these values. A Snapshot taken earlier keeps the old objects.
     */
    private val statsByType = HashMap<Int, FileCounters>()
    private val filesByType = HashMap<Int, ConcurrentHashMap<String, BaseLargeFile>>()

    /**
     * Object initializers run in textual order, so this block must stay after the two maps it
     * fills.
     */
    init {
        resetIndex()
    }

    // Empty counters and file maps for every type
    @Synchronized
    private fun resetIndex() {
        for (type in BaseLargeFile.getTypeIndices()) {
            statsByType[type] = FileCounters(type)
            filesByType[type] = ConcurrentHashMap()
        }
    }

    /**
     * Lookups are exact string matches with no case folding. A name matching several sets takes
     * the first in the order video, image, audio, doc.
     */
    private val videoExtensions = listOf(StringDecoder.decode("d42b894f84e6"), StringDecoder.decode("8637"), StringDecoder.decode("f061"), StringDecoder.decode("b4268f83"), StringDecoder.decode("8a1f9232"), StringDecoder.decode("b54b8be6"), StringDecoder.decode("e605adae89"), StringDecoder.decode("59c2a628b692"), StringDecoder.decode("3a3a"), StringDecoder.decode("6ffe718d"), StringDecoder.decode("8d99771e"))
    private val videoExtensionSet = HashSet<String>(videoExtensions)
    private val imageExtensions = listOf(StringDecoder.decode("92958e5a9c"), StringDecoder.decode("4bf8316afc"), StringDecoder.decode("20e1706c7f"), StringDecoder.decode("26067b385c8719"), StringDecoder.decode("86"), StringDecoder.decode("ab984ebf5f97d7"), StringDecoder.decode("682e"), StringDecoder.decode("68527e2757"), StringDecoder.decode("6b1a"), StringDecoder.decode("83"), StringDecoder.decode("67035160fd"), StringDecoder.decode("21414dd68d95"), StringDecoder.decode("67f639d16ca2"), StringDecoder.decode("c89d39"), StringDecoder.decode("5c17b12ec2"), StringDecoder.decode("51f533f9fb"), StringDecoder.decode("5519e5"), StringDecoder.decode("aa814d8a"), StringDecoder.decode("c456aa5ff226"), StringDecoder.decode(""), StringDecoder.decode(""))
    private val imageExtensionSet = HashSet<String>(imageExtensions)
    private val audioExtensions = listOf(StringDecoder.decode("408905"), StringDecoder.decode("8ed3"), StringDecoder.decode("4e50fe"), StringDecoder.decode("cd0d42"), StringDecoder.decode("d9e141"), StringDecoder.decode("14d95c"), StringDecoder.decode("cf2996"))
    private val audioExtensionSet = HashSet<String>(audioExtensions)
    private val docExtensions = listOf(StringDecoder.decode("735b74"), StringDecoder.decode("25f7c6"), StringDecoder.decode("9a0938"), StringDecoder.decode("4d00"), StringDecoder.decode("b1fed7"), StringDecoder.decode("e4080b"), StringDecoder.decode("10d9f7"), StringDecoder.decode("3cf39e70b1"), StringDecoder.decode("d4ba761d0e"), StringDecoder.decode("1be4d5"), StringDecoder.decode("7a3f2a0ab2"), StringDecoder.decode("62"), StringDecoder.decode("1205f6e716"), StringDecoder.decode("3e1aa3b1"), StringDecoder.decode("835f4e8f3b"))
    private val docExtensionSet = HashSet<String>(docExtensions)

    /**
     * One thread per available processor. The same pool is reused by every scan.
     */
    private val threadCount = Runtime.getRuntime().availableProcessors()
    private val scanPool = Executors.newFixedThreadPool(threadCount)

    /**
     * A single thread, so watcher events are applied one at a time in arrival order.
     */
    private val callbackExecutor = Executors.newSingleThreadExecutor()

    private val watcher = DirectoryWatcher(Environment.getExternalStorageDirectory().absolutePath, FileObserver.ALL_EVENTS)

    /**
     * Each callback only queues work, so the thread delivering file events is not held up by index
     * updates.
     */
    init {
        watcher.listener = object : DirectoryWatcher.Listener {
            override fun onMovedOut(path: String) {
                callbackExecutor.execute { removePath(path) }
            }

            override fun onDeleted(path: String) {
                callbackExecutor.execute { removePath(path) }
            }

            override fun onCreated(path: String) {
                callbackExecutor.execute { addPath(path) }
            }

            override fun onMovedIn(path: String) {
                callbackExecutor.execute { addPath(path) }
            }
        }
    }

    /**
     * A new or moved-in directory only gets observers through watchTree; files already inside it
     * are not indexed by this call.
     */
    private fun addPath(path: String) {
        val file = File(path)

        // The item may be gone again by the time the queued callback runs.
        if (!file.exists()) {
            return
        }

        if (file.isFile) {
            indexFile(file)
        } else {
            watcher.watchTree(path)
        }
    }

    /**
     * The type is derived from the path's extension, so the entry is found only under the same
     * extension used when it was indexed.
     */
    private fun removePath(path: String) {
        val extension = getFileExtension(path)
        // Type ids: 0 video, 1 image, 2 audio, 3 doc, 4 other
        val type: Int = when {
            videoExtensionSet.contains(extension) -> 0
            imageExtensionSet.contains(extension) -> 1
            audioExtensionSet.contains(extension) -> 2
            docExtensionSet.contains(extension) -> 3
            else -> 4
        }

        val typeFiles = filesByType[type]

        // Paths never indexed, such as directories or files under 2 MB, return here without taking
        // the lock.
        if (typeFiles == null || typeFiles[path] == null) {
            return
        }

        // Uses the same monitor as resetIndex, getSnapshot and scanRoot, so a removal does not
        // interleave with them.
        synchronized(this) {
            // Read again under the lock. The stored size is subtracted because the file may no
            // longer exist to measure.
            val file = typeFiles[path]
            if (file != null) {
                statsByType[file.type]?.apply {
                    totalBytes.addAndGet(-file.size)
                    fileCount.decrementAndGet()
                }
            }
            typeFiles.remove(path)
        }
    }

    /**
     * One task per file found by scanDirectory, run on scanPool.
     */
    class FileIndexTask(private val file: File) : Runnable {
        override fun run() {
            recordFile(file)
        }
    }

    /**
     * Every task counts toward indexedFiles, including files too small to index, so the total can
     * reach pendingFiles. Example: with 3 files queued and the walk over, the third task to finish
     * sees 3 == 3 and completes the scan.
     */
    private fun recordFile(file: File) {
        indexFile(file)

        indexedFiles.incrementAndGet()

        if (scanComplete && indexedFiles.get() == pendingFiles) {
            Log.d(TAG, StringDecoder.decode("372192ad8b58922096979d8d99705eda08836d56134c73a86b07b11f5d2f9cacd61f58295cd0"))
            // 2 = scan completed
            status.set(2)

            scanRoot()
        }
    }

    private fun indexFile(file: File) {
        // Only files of at least 2 MB are indexed
        if (file.length() < 2097152L)
            return

        val extension = getFileExtension(file.name)
        val largeFile = when {
            videoExtensionSet.contains(extension) -> VideoLargeFile()
            imageExtensionSet.contains(extension) -> ImageLargeFile()
            audioExtensionSet.contains(extension) -> AudioLargeFile()
            docExtensionSet.contains(extension) -> DocLargeFile()
            else -> OtherLargeFile()
        }

        with(largeFile) {
            name = file.name
            setExtension(extension)
            // length() is read again and returns 0 if the file vanished after the check above.
            size = file.length()
            lastModified = file.lastModified()
            filePath = file.absolutePath

            // Keyed by absolute path, the same key removePath looks up. Indexing the same path
            // again replaces the map entry.
            filesByType[type]?.put(filePath, this)

            statsByType[type]?.apply {
                totalBytes.addAndGet(size)
                fileCount.incrementAndGet()
            }
        }
    }

    /**
     * Returns the text after the last occurrence of the decoded separator, or an empty string when
     * name is null or has no separator.
     */
    private fun getFileExtension(name: String?): String {
        val lastIndexOf = name?.lastIndexOf(StringDecoder.decode("7f")) ?: -1

        return if (name == null || lastIndexOf == -1) {
            ""
        } else name.substring(lastIndexOf + 1)

    }

    /**
     * Both runScan and a pool task can reach here for the same scan. The lock plus the flag make
     * watchTree run once.
     */
    private fun scanRoot() {
        synchronized(this) {
            if (!rootScanStarted) {
                val rootDirectory = Environment.getExternalStorageDirectory().absolutePath
                watcher.watchTree(rootDirectory)

                rootScanStarted = true
            }
        }
    }

    /**
     * Clears the counters, the flag and the maps before setting status 1, so readers see an empty
     * index while the walk runs.
     */
    private fun runScan() {
        Log.d(TAG, StringDecoder.decode("0b62f90cc76ef093958b92f111b8434ffd4d81"))
        pendingFiles = 0
        indexedFiles = AtomicInteger()
        scanComplete = false
        resetIndex()

        // 1 = scan running
        status.set(1)

        val rootDirectory = Environment.getExternalStorageDirectory()

        // With no storage root, or an empty one, nothing is queued and the check below completes
        // the scan at once with 0 files.
        if (rootDirectory != null) {
            scanDirectory(rootDirectory, 0)
        }

        Log.d(TAG, StringDecoder.decode("3427daf5a9678ebbb3c18d41a4a4b029ea") + pendingFiles)

        // Set only after the walk, so no task can match the count while files are still being
        // queued.
        scanComplete = true

        // Rare edge case where we completed before we knew we did
        if (indexedFiles.get() == pendingFiles) {
            Log.d(TAG, StringDecoder.decode("3d4cb11a04a431e1430567c9e26288f8a527dc01e717d161d5767178e6cbf5dbd858b8484380ed06d7876c53c1d16962"))
            status.set(2)

            scanRoot()
        }
    }

    /**
     * RECURSIVE - Scans the given directory for files, recording them into the
     * global index.  Only goes recursive to a max of 5
     */
    private fun scanDirectory(dir: File, depth: Int) {
        // Depth 0 is the storage root. Files are queued from directories at depths 0 to 5, and
        // recursion stops before depth 6.
        if (!dir.exists() || depth > 5) {
            return
        }

        // A directory that cannot be listed is skipped.
        val children = dir.listFiles() ?: return

        for (child in children) {
            if (child.isFile) {
                // Counted on the walking thread before the task is handed to the pool.
                pendingFiles++

                // Let the thread pool handle cascading out the work to additional threads
                scanPool.execute(FileIndexTask(child))
            } else if (depth < 5) {
                scanDirectory(child, depth + 1)
            }
        }
    }

    @Synchronized
    fun getSnapshot(): Snapshot {
        // Copies only the outer maps. The FileCounters and per-type ConcurrentHashMaps are shared
        // and keep changing with indexing and removal until the next resetIndex swaps them out.
        return Snapshot(HashMap(statsByType), HashMap<Int, ConcurrentHashMap<String, BaseLargeFile>>(filesByType))
    }

    /**
     * Returns the live counter, not a copy, so callers can poll it for progress.
     */
    fun getStatus(): AtomicInteger {
        return status
    }

    /**
     * Returns at once. Each call creates a new single-thread executor and starts a fresh scan.
     */
    fun startScan() {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            runScan()
        }
    }
}
