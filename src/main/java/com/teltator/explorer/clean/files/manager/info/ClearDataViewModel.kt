/*
 * Holds one app-wide LiveData map of clear item lists keyed by string.
 */
package com.teltator.explorer.clean.files.manager.info

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

object ClearDataViewModel : ViewModel() {
    var liveData = MutableLiveData<HashMap<String, List<ClearItem>>>()

}
