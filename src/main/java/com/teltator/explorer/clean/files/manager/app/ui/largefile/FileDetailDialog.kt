/*
 * Dialog that shows the name, date, size and path of one BaseLargeFile, with one button to close
 * and one to open the file. newInstance packs the file into the arguments as a Parcelable, and
 * onViewCreated reads it back and fills the text views. onResume then forces a fixed window size.
 * If the file is absent, the fields fall back to epoch-zero date, zero size and an empty path.
 */
package com.teltator.explorer.clean.files.manager.app.ui.largefile

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter
import java.text.DateFormat
import java.util.Date

class FileDetailDialog : DialogFragment() {
    private var file: BaseLargeFile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.Dialog_AppTheme)
        setCancelable(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the activity's inflater with a null parent instead of the supplied inflater and
        // container; returns null when the fragment has no activity.
        val v: View? = activity?.layoutInflater?.inflate(R.layout.view_delete_files_popup_window, null)

        return v
    }

    override fun onResume() {
        super.onResume()
        // Get existing layout params for the window
        val params = dialog!!.window!!.attributes
        // Fixed dialog size of 280 x 248 dp
        params.width = DeviceUtils.dpToPx(getContext(), 280f)
        params.height = DeviceUtils.dpToPx(getContext(), 248f)
        // Assigning the attributes back to the window applies the new size. It is done in onResume
        // because the dialog window exists by then.
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, StringDecoder.decode(""))
        super.onViewCreated(view, savedInstanceState)

        // Null when the arguments or the parcelable are missing; every field below has its own
        // fallback for that case.
        file =
            arguments?.getParcelable(fileArgKey)
        requireView().findViewById<TextView>(R.id.b0).text = file?.name
        // lastModified is taken as epoch milliseconds and formatted with the default locale's date
        // style.
        requireView().findViewById<TextView>(R.id.Z).text = DateFormat.getDateInstance()
            .format(Date(file?.lastModified ?: 0L))
        requireView().findViewById<TextView>(R.id.g0).text = SizeFormatter.formatSize(file?.size ?: 0L)
        requireView().findViewById<TextView>(R.id.f0).text = file?.filePath ?: ""
        requireView().findViewById<TextView>(R.id.X).setOnClickListener(View.OnClickListener { v ->
            Tracker.onClick(v)
            dismiss()
        })
        requireView().findViewById<TextView>(R.id.j0).setOnClickListener(View.OnClickListener { v ->
            Tracker.onClick(v)
            // openFile needs a Context, so this throws if the dialog has been detached; the dialog
            // is closed after the open request.
            file?.openFile(getContext() ?: throw NullPointerException(StringDecoder.decode("")))
            dismiss()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Key under which onViewCreated looks up the file parcelable.
         */
        private val fileArgKey = StringDecoder.decode("")
        private val TAG = FileDetailDialog::class.java.simpleName

        /**
         * Builds the dialog with the file in its arguments, so the file is read back in
         * onViewCreated.
         */
        fun newInstance(file: BaseLargeFile): FileDetailDialog {
            val dialog =
                FileDetailDialog()
            val args = Bundle()
            args.putParcelable(StringDecoder.decode(""), file)
            dialog.arguments = args
            return dialog
        }
    }
}
