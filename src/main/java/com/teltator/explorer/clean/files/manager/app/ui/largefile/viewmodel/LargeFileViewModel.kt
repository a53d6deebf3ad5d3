/*
 * Holds one process-wide LiveData through which a LargeFileIndex snapshot is published to
 * observers.
 */
package com.teltator.explorer.clean.files.manager.app.ui.largefile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.teltator.explorer.clean.files.manager.data.largefile.LargeFileIndex

object LargeFileViewModel : ViewModel() {
    val liveData = MutableLiveData<LargeFileIndex.Snapshot>()
}
