/*
 * Watches a directory tree and reports file changes to one Listener as created, deleted, moved in
 * or moved out. watchTree walks the tree from a root and makes one DirObserver per directory. Each
 * DirObserver joins the event name to its own directory and passes the absolute path to the outer
 * onEvent. That method maps the FileObserver event type to a Listener call, synchronously on the
 * thread that delivered it. The watchers list is the shared state, and it is changed only under
 * synchronized(this) in watchTree.
 */
package com.teltator.explorer.clean.files.manager.data.largefile

import android.os.FileObserver
import android.util.Log
import com.teltator.explorer.clean.files.manager.StringDecoder
import java.io.File
import java.util.ArrayList
import java.util.Stack

class DirectoryWatcher(private val path: String, private val eventMask: Int) : FileObserver(path, eventMask) {

    companion object {
        private val TAG = DirectoryWatcher::class.java.simpleName
    }

    /**
     * Holds one observer per watched directory, across every tree passed to watchTree, including
     * trees from earlier calls.
     */
    private val watchers = ArrayList<DirObserver>()

    /**
     * Events handled while this is null are dropped.
     */
    var listener: Listener? = null

    override fun onEvent(event: Int, s: String?) {
        val relativePath = s
        if (relativePath != null) {
            // Drop the flag bits (such as the one a directory's events carry) to match the event types
            var event = event and FileObserver.ALL_EVENTS
            // Existence is checked when the event is handled, not when it happened. For names from
            // DirObserver this is an absolute path.
            val fileExists =  File(relativePath).exists()

            // Example: if a file is deleted and already recreated under the same path, the
            // listener gets onCreated rather than onDeleted.
            if (fileExists && event == FileObserver.DELETE) {
                // Surface a deletion as the change if the item exists and a deletion event was captured
                event = FileObserver.CREATE
            }

            // Event types not listed here, such as MODIFY or CLOSE_WRITE, produce no listener
            // call.
            when (event) {
                FileObserver.CREATE -> listener?.onCreated(relativePath)
                FileObserver.DELETE, FileObserver.DELETE_SELF -> listener?.onDeleted(relativePath)
                FileObserver.MOVE_SELF ->
                    if (relativePath.isNotEmpty()) {
                        listener?.onDeleted(relativePath)
                    }
                FileObserver.MOVED_TO -> listener?.onMovedIn(relativePath)
                FileObserver.MOVED_FROM -> listener?.onMovedOut(relativePath)
            }
        }
    }

    /**
     * Inner class, so it can forward into the enclosing watcher's onEvent. rootPath is also what
     * watchTree matches when dropping stale observers.
     */
    inner class DirObserver(val rootPath: String, private val mask: Int) : FileObserver(rootPath, mask) {
        override fun onEvent(event: Int, s: String?) {
            val relativePath = s
            if (relativePath != null) {
                // Example: rootPath /storage/Movies and name a.mp4 give /storage/Movies/a.mp4.
                val absolutePath = rootPath + File.separator + relativePath
                this@DirectoryWatcher.onEvent(event, absolutePath)
            }
        }
    }

    /**
     * Walks depth-first with an explicit stack instead of recursion. Any exception is logged and
     * the method returns, possibly leaving new observers in the list unstarted.
     */
    fun watchTree(rootPath: String) {
        try {
            synchronized(this) {
                // A tree watched again gets new observers: stop and drop those already in it
                val stale = watchers.filter { it.rootPath == rootPath || it.rootPath.startsWith(rootPath + File.separator) }
                for (watcher in stale) {
                    watcher.stopWatching()
                }
                watchers.removeAll(stale)

                val pending = Stack<DirEntry>()
                pending.push(DirEntry(rootPath, 0))

                while (!pending.isEmpty()) {
                    val entry = pending.pop()
                    // Every popped directory gets an observer before the depth check. So
                    // directories at depth 5 are watched but their children are not: the root plus
                    // five levels.
                    watchers.add(DirObserver(entry.path, FileObserver.ALL_EVENTS))

                    // Stop descending past our maximum depth
                    if (entry.depth >= 5) {
                        continue
                    }

                    val dir = File(entry.path)
                    // listFiles gives null for unreadable directories, which leaves that branch
                    // unwalked.
                    val children = dir.listFiles()

                    if (children != null) {
                        // Queue up the valid directories
                        for (child in children) {
                            try {
                                // Two directory names are skipped at every level. A
                                // SecurityException on one child is printed and the loop goes on
                                // to the next child.
                                if (child.isDirectory && child.name != StringDecoder.decode("49bfe4632c2044") && child.name != StringDecoder.decode("39ab794628772ea248a8c13d"))
                                    pending.push(DirEntry(child.path, entry.depth + 1))
                            } catch (se: SecurityException) {
                                se.printStackTrace()
                            }
                        }
                    }
                }

                // Once the whole tree is collected, start watching it
                for (watcher in watchers) {
                    // This runs over the whole list, so observers kept from earlier watchTree
                    // calls on other trees are started again too.
                    watcher.startWatching()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
        }
    }

    /**
     * Depth counts from the root passed to watchTree, which is depth 0.
     */
    class DirEntry(val path: String, val depth: Int)

    interface Listener {
        fun onMovedOut(path: String)
        fun onDeleted(path: String)
        fun onCreated(path: String)
        fun onMovedIn(path: String)
    }
}
