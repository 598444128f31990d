/*
 * Renders a list of PersonCustomField entries as file-upload rows in a RecyclerView. Each row
 * shows the field name, with an asterisk mark added when the field is required, and the stored
 * file name. It also shows a panel chosen by the entry's upload event: a type icon once the file
 * is uploaded, a progress panel while the upload is in progress, and neither otherwise.
 * updateAdapter swaps in a new list and redraws every row. Tapping a row's choose-file area passes
 * that row's current adapter position to the supplied listener, and the adapter itself leaves the
 * list unchanged on a tap.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Codes
import com.talreRix.listeners.OnCustomeFieldTextChangedListener
import com.talreRix.models.AppConfig.PersonCustomField

/**
 * The list is nullable, but every read asserts it is non-null, so it must be set before the
 * RecyclerView asks for a count or binds a row.
 */
class FileUploadAdapter(private val context: Context, private var arrayListFileUpload: ArrayList<PersonCustomField>?,
                        private val customFieldTextListener: OnCustomeFieldTextChangedListener)
    : RecyclerView.Adapter<FileUploadAdapter.ViewHolder>() {

    /**
     * Keeps a reference to the given list rather than copying its entries, so later edits to that
     * list appear on the next bind or refresh.
     */
    fun updateAdapter(arrayListFileUpload: ArrayList<PersonCustomField>) {
        this.arrayListFileUpload = arrayListFileUpload
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once per inflated row, so binding only has to set their state.
     */
    inner class ViewHolder(itemVIew: View): RecyclerView.ViewHolder(itemVIew){
        val param1: OnCustomeFieldTextChangedListener? = null
        var tvFileUploadHeading: TextView = itemVIew.findViewById(R.id.tvFileUploadHeading)
        val imageDoc: ImageView = itemVIew.findViewById(R.id.imageDoc)
        var tvFileType: TextView = itemVIew.findViewById(R.id.tvFileType)
        val rlChooseFile: LinearLayout = itemVIew.findViewById(R.id.rlChooseFile)

        init {
            tvFileUploadHeading = itemVIew.findViewById(R.id.tvFileUploadHeading)
        }

        var rlProgressBar: RelativeLayout? = itemVIew.findViewById<View>(R.id.rlProgressBar) as RelativeLayout
        var rlImageDoc: RelativeLayout? = itemVIew.findViewById<View>(R.id.rlImageDoc) as RelativeLayout
        var viewDividerFileupload: View? = itemVIew.findViewById(R.id.viewDividerFileupload)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_custom_field_file_upload, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val data = arrayListFileUpload!![i]
        // The divider is hidden only for the first row; both branches set visibility explicitly
        // because a recycled holder keeps the previous row's state.
        if (holder.adapterPosition == 0) {
            holder.viewDividerFileupload?.visibility = View.GONE
        } else {
            holder.viewDividerFileupload?.visibility = View.VISIBLE
        }
        holder.tvFileUploadHeading.text = data.name
        // The required flag is asserted non-null, and the asterisk is added after the plain name
        // is set, so each rebind starts again from the bare name.
        if (data.required!!) {
            Utils.setAsterRistikMark(holder.tvFileUploadHeading, holder.tvFileUploadHeading.text.toString())
        }
        holder.tvFileType.text = arrayListFileUpload!![holder.adapterPosition].filenName
        // There are three states: UPLOADED shows the image panel, IN_PROGESS shows only the
        // progress panel, and any other event hides both panels.
        if (arrayListFileUpload!![holder.adapterPosition].evnet == Codes.Event.UPLOADED) {
            holder.rlProgressBar?.visibility = View.GONE
            holder.rlImageDoc?.visibility = View.VISIBLE

            // With NONE the image panel stays visible but the icon and file name are hidden.
            if (arrayListFileUpload!![holder.adapterPosition].viewType == Codes.ViewType.NONE) {
                holder.imageDoc.visibility = View.GONE
                holder.tvFileType.visibility = View.GONE
            } else {
                holder.imageDoc.visibility = View.VISIBLE
                holder.tvFileType.visibility = View.VISIBLE

                // Maps the view type code to an icon; for example, 1 selects ic_pdf. Codes that
                // are not listed, such as 8 or 10, fall to else and get the generic ic_file icon,
                // the same as 9.
                when (arrayListFileUpload!![holder.adapterPosition].viewType) {
                    0 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_png))
                    }
                    1 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pdf))
                    }
                    2 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_doc))
                    }
                    3 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mp4))
                    }
                    4 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mp3))
                    }
                    5 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_csv))
                    }
                    6 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_zip))
                    }
                    7 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ppt))
                    }
                    9 -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file))
                    }
                    // Code 11 hides the icon and file name and shows the progress and image panels
                    // together.
                    11 -> {
                        holder.imageDoc.visibility = View.GONE
                        holder.tvFileType.visibility = View.GONE
                        holder.rlProgressBar?.visibility = View.VISIBLE
                        holder.rlImageDoc?.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.imageDoc.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_file))
                    }
                }
            }
        } else if (arrayListFileUpload!![holder.adapterPosition].evnet == Codes.Event.IN_PROGESS) {
            holder.rlImageDoc?.visibility = View.GONE
            holder.rlProgressBar?.visibility = View.VISIBLE
        } else {
            holder.rlImageDoc?.visibility = View.GONE
            holder.rlProgressBar?.visibility = View.GONE
        }

        // Reads adapterPosition when the click happens, not the bound index i, so the listener
        // gets the row's position even if items have moved since binding.
        holder.rlChooseFile.setOnClickListener {
            customFieldTextListener.onCustomeFieldTextChanged(holder.adapterPosition)
        }

    }

    /**
     * Logs the whole list every time the count is queried.
     */
    override fun getItemCount(): Int {
        Log.e("arrayListFile", arrayListFileUpload!!.toString())
        return arrayListFileUpload!!.size
    }


}
