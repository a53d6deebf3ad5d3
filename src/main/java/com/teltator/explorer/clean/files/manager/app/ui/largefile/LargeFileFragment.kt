/*
 * Lists the large files of one category, taken from a shared snapshot and sorted largest first,
 * and deletes the ones the user selects after a confirmation dialog. Snapshots arrive through
 * LargeFileViewModel's LiveData into onDataLoaded, which rebuilds the list and the size totals,
 * clears the selection and refreshes the adapter. Selected positions live in one HashSet that the
 * fragment and the adapter share, while the fragment keeps the running byte count through adapter
 * callbacks. initViews must run before observeData, because onDataLoaded calls into the adapter.
 */
package com.teltator.explorer.clean.files.manager.app.ui.largefile

import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity
import com.teltator.explorer.clean.files.manager.app.ui.largefile.viewmodel.LargeFileViewModel
import com.teltator.explorer.clean.files.manager.data.largefile.LargeFileIndex
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile
import com.teltator.explorer.clean.files.manager.data.largefile.base.FileCounters
import com.teltator.explorer.clean.files.manager.utils.PackageUtils
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import com.safedk.android.utils.Logger
import com.tapjoy.sdk.R as SdkR

import io.reactivex.Observable

class LargeFileFragment : Fragment(), LargeFileAdapter.ItemActionListener {
    /**
     * Sum of totalBytes over every category in the last snapshot, reduced locally after each
     * deletion.
     */
    private var totalSize: Long = 0
    /**
     * Bytes of the currently selected files; the delete button is enabled only while this is above
     * zero.
     */
    private var selectedSize: Long = 0
    /**
     * Indexes into files, shared by reference with the adapter; they go stale whenever files is
     * rebuilt, so every reload clears them.
     */
    private val selectedList = HashSet<Int>()
    private var files: MutableList<BaseLargeFile> = ArrayList<BaseLargeFile>()
    /**
     * Category key into the snapshot maps; 0–3 pick specific icons, and 0 and 1 also remove
     * MediaStore rows on delete.
     */
    private var fileType: Int = 4
    private var currentTypeSize: Long = 0
    private lateinit var adapter: LargeFileAdapter
    /**
     * Null when the snapshot has no entry for fileType, which makes currentTypeSize zero.
     */
    private var currentStats: FileCounters? = null
    private var isSelectAll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so fileType is set before initViews passes it to the adapter.
        loadArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(2131558666, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        observeData()
    }

    private fun loadArguments() {
        // Falls back to category 4 when no arguments or key were supplied.
        fileType = arguments?.getInt(TYPE_ARG) ?: 4
    }

    private fun observeData() {
        // If this is null nothing is observed and the list stays empty.
        val liveData: LiveData<LargeFileIndex.Snapshot>? = LargeFileViewModel.liveData
        // Bound to the view lifecycle, so delivery stops when the view is destroyed.
        liveData?.observe(viewLifecycleOwner) { snapshot -> this.onDataLoaded(snapshot) }
    }

    private fun onDataLoaded(snapshot: LargeFileIndex.Snapshot) {
        currentStats = snapshot.statsByType[fileType]
        // Copies the map's values into a new mutable list; a missing category gives an empty list.
        files = snapshot.filesByType[fileType]?.values?.toMutableList() ?: ArrayList<BaseLargeFile>()
        // Descending by size, e.g. sizes 5, 20, 10 become 20, 10, 5.
        files.sortWith(Comparator { o1: BaseLargeFile, o2: BaseLargeFile -> o2.size.compareTo(o1.size) })

        totalSize = 0
        for (entry in snapshot.statsByType.values) {
            totalSize += entry.totalBytes.get()
        }

        // Size of this category alone, shown separately from the overall total.
        currentTypeSize = if (currentStats != null) currentStats!!.totalBytes.get() else 0

        // Selected positions refer to the old list
        resetSelection()
        updateSelectAllCheckbox()
        updateDeleteButton()
        updateSizeText()
        adapter.updateItems(files)
    }

    private fun initViews(view: View) {
        val context: Context? = getContext()
        // Starts with an empty list and requires an attached context; real items come from
        // onDataLoaded.
        adapter = LargeFileAdapter(context!!, ArrayList(), fileType, this, selectedList)

        val listRv = requireView().findViewById<RecyclerView>(R.id.M)
        listRv.setAdapter(adapter)
        listRv.setLayoutManager(LinearLayoutManager(context))

        val typeIcon = requireView().findViewById<ImageView>(R.id.A)
        val iconRes: Int
        // Unrecognised categories use the last icon.
        when (fileType) {
            0 -> iconRes = 2131231539
            1 -> iconRes = 2131231537
            2 -> iconRes = 2131231535
            3 -> iconRes = 2131231536
            else -> iconRes = 2131231538
        }
        typeIcon.setImageResource(iconRes)

        updateDeleteButton()

        requireView().findViewById<LinearLayout>(R.id.R).setOnClickListener{ v : View? -> this.onSelectAllClick(v)}
        requireView().findViewById<Button>(R.id.t).setOnClickListener{ v : View? -> this.onDeleteClick(v)}
    }

    private fun onSelectAllClick(v: View?) {
        Tracker.onClick(v)

        // Toggles select-all; for three files of 1, 2 and 3 bytes, selectedSize becomes 6, and
        // toggling off leaves it at 0 with the set emptied.
        isSelectAll = !isSelectAll
        selectedSize = 0
        if (isSelectAll) {
            for (i in files.indices) {
                selectedList.add(i)
                selectedSize += files.get(i).size
            }
        } else {
            selectedList.clear()
        }

        updateSelectAllCheckbox()
        updateDeleteButton()

        // Full refresh so every row redraws its checkbox from the shared set.
        adapter.notifyDataSetChanged()
    }

    /**
     * Adjusts the byte count by the item's size; the empty check reads the shared set the adapter
     * also holds and clears the select-all box when nothing remains.
     */
    override fun onSelectionChanged(selected: Boolean, position: Int) {
        if (selected) {
            selectedSize += files.get(position).size
        } else {
            selectedSize -= files.get(position).size
        }

        updateDeleteButton()
        if (selectedList.isEmpty()) {
            isSelectAll = false
            updateSelectAllCheckbox()
        }
    }

    override fun onFileClicked(file: BaseLargeFile) {
        val dialog: DialogFragment? = FileDetailDialog.newInstance(file)
        val fm = getFragmentManager()
        // The detail dialog is shown only when a fragment manager is available.
        if (fm != null) {
            dialog!!.show(fm, TAG)
        }
    }

    private fun onDeleteClick(v: View?) {
        Tracker.onClick(v)

        AlertDialog.Builder(getContext()!!)
            .setTitle(2131886377)
            .setMessage(2131887139)
            .setPositiveButton(getString(2131886376)) { dialog, which -> this.onConfirmDelete(dialog, which) }
            .setNegativeButton(getString(SdkR.string.cancel)) { dialog, which -> this.onCancelDelete(dialog, which) }
            .create().show()
        // The category event is logged when the dialog opens, not when deletion is confirmed.
        EventTracker.logEvent(
            when (fileType) {
                0 -> StringDecoder.decode("")
                1 -> StringDecoder.decode("")
                2 -> StringDecoder.decode("")
                3 -> StringDecoder.decode("")
                4 -> StringDecoder.decode("")
                else -> StringDecoder.decode("")
            }
        )
    }

    private fun onConfirmDelete(dialog: DialogInterface?, which: Int) {
        Tracker.onClick(dialog, which)

        // deleteSelected runs when the observable is subscribed, scheduled on the main thread so
        // its UI updates run there; the source emits nothing.
        Observable.create<Any> { _ -> this.deleteSelected() }
            .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun onCancelDelete(dialog: DialogInterface?, which: Int) {
        Tracker.onClick(dialog, which)

        dialog!!.dismiss()
    }

    private fun deleteSelected() {
        // Resolves positions to file objects now, because resetSelection below clears the
        // positions.
        val toDelete: MutableList<BaseLargeFile> = ArrayList<BaseLargeFile>()
        for (pos in selectedList) {
            toDelete.add(files.get(pos))
        }

        val contentResolver = requireContext().getContentResolver()
        // File and MediaStore removal happens on the io scheduler, and errors are only printed;
        // the UI updates below continue without waiting for it.
        Observable.just(1)
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ integer -> deleteFromMediaStore(toDelete, this, contentResolver, integer) }, { error: Throwable -> error.printStackTrace() })

        // Totals shrink by the selection before it is reset, e.g. total 100 MB, category 40 MB,
        // selected 15 MB give 85 MB and 25 MB.
        totalSize -= selectedSize
        currentTypeSize -= selectedSize
        updateSizeText()

        // Formatted from selectedSize before resetSelection sets it to zero.
        val sizeText = SizeFormatter.formatSize(selectedSize)
        val message = getString(2131886634, sizeText)

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show()
        showResult(message)

        resetSelection()
        updateSelectAllCheckbox()
        updateDeleteButton()

        // Removed by object, not index, so the order of removals does not matter.
        for (file in toDelete) {
            files.remove(file)
        }

        adapter.updateItems(files)
    }

    private fun updateSizeText() {
        // The formatted size comes as two parts, with index 0 and index 1 going into separate text
        // views.
        val size = SizeFormatter.formatSizeParts(currentTypeSize)
        requireView().findViewById<TextView>(R.id.d0).setText(size[0])
        requireView().findViewById<TextView>(R.id.e0).setText(size[1])

        val all = SizeFormatter.formatSize(totalSize)
        val textView = requireView().findViewById<TextView>(R.id.h0)
        textView.setText(String.format(getString(2131886639), all))
    }

    private fun resetSelection() {
        selectedSize = 0
        selectedList.clear()
        isSelectAll = false
    }

    private fun showResult(message: String?) {
        // The result screen is launched only while the hosting activity is still usable.
        if (!PackageUtils.isActivityGone(getActivity())) {
            val intent = Intent(getActivity(), DoneResultActivity::class.java)
            // Passes the fixed value 4 and the deletion message to the result activity.
            intent.putExtra(StringDecoder.decode(""), 4)
            intent.putExtra(StringDecoder.decode(""), message)
            startActivityLogged(this, intent)
        }
    }

    private fun updateDeleteButton() {
        val button = requireView().findViewById<Button>(R.id.t)
        val formattedSize = SizeFormatter.formatSize(selectedSize)
        // The label carries the selected size, so it changes with every selection change.
        button.setText(getString(2131886633, formattedSize))
        button.setEnabled(selectedSize > 0)
    }

    private fun updateSelectAllCheckbox() {
        requireView().findViewById<AppCompatCheckBox>(R.id.z).setChecked(isSelectAll)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG: String = LargeFileFragment::class.java.getSimpleName()
        /**
         * Argument key shared by newInstance and loadArguments.
         */
        private val TYPE_ARG: String = StringDecoder.decode("")

        //实例化fragment
        fun newInstance(fileType: Int): LargeFileFragment {
            // The category travels in the arguments bundle, so loadArguments reads it back when
            // the fragment is recreated.
            val fragment = LargeFileFragment()
            val args = Bundle()
            args.putInt(TYPE_ARG, fileType)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Runs on an io thread; each file is deleted, then for category 0 (video) or 1 (images)
         * the MediaStore rows matching its filePath are removed too.
         */
        private fun deleteFromMediaStore(filesToDelete: MutableList<BaseLargeFile>?, fragment: LargeFileFragment, contentResolver: ContentResolver, i: Int) {
            for (file in filesToDelete!!) {
                file.deleteFile()
                if (fragment.fileType == 0 || fragment.fileType == 1) {
                    contentResolver.delete(if (fragment.fileType == 0) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringDecoder.decode(""), arrayOf<String?>(file.filePath))
                }
            }
        }

        fun startActivityLogged(fragment: Fragment, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            // A null intent returns without starting anything; the log line is written either way.
            if (intent == null) {
                return
            } else {
                fragment.startActivity(intent)
            }
        }
    }
}
