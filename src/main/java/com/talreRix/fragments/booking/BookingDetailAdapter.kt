/*
 * Lists the fields of a booking. A field whose type is exactly FileUpload is shown as a file row
 * with a name and a type icon, and any other field is shown as a name/value pair. The file name,
 * the extension and the icon code come from helper methods on the BaseFragment passed in, which
 * the adapter calls while binding. Taps on a file row are forwarded as the row's adapter position
 * to a listener registered through setOnItemClickListener.
 */
package com.talreRix.fragments.booking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat.getDrawable
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.myBooking.MybookingModel
import kotlinx.android.synthetic.main.booking_detail_adapter.view.*

class BookingDetailAdapter(
    var fieldsList: ArrayList<MybookingModel.Fields>,
    var baseFragment: BaseFragment
) :
    RecyclerView.Adapter<BookingDetailAdapter.ViewHolder>() {
    // Assigned in onCreateViewHolder, which RecyclerView runs before a holder is ever bound, so
    // the getDrawable calls in onBindViewHolder have a context.
    private lateinit var mContext: Context
    // Stays null until setOnItemClickListener is called, and a tap on a file row before then
    // throws from the !! in ViewHolder.
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.booking_detail_adapter,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fieldsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: MybookingModel.Fields = fieldsList[position]
        // The null-aware call combined with == true sends a null type to the name/value branch, as
        // it does any type other than exactly FileUpload.
        if (model.type?.equals("FileUpload") == true) {
            holder.itemView.fieldvalueTV.visibility = View.GONE
            holder.itemView.fieldNameTV.visibility = View.GONE
            holder.itemView.fileRL.visibility = View.VISIBLE
            // Dots are stripped from whatever getfileExt returns, so an extension of .pdf reaches
            // getViewType as pdf. Its integer result picks the icon below.
            val extension = baseFragment.getfileExt(model.finalValue).replace(".", "")
            var enumType = baseFragment.getViewType(extension)
            holder.itemView.fileNameTV.setText(baseFragment.getFileName(model.finalValue))

            // Pick the icon matching the file kind reported by the fragment
            when (enumType) {
                // Codes 0 through 7 each map to a specific icon. Code 9 and any unlisted code fall
                // back to the generic file icon, and code 11 hides the icon.
                0 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_png
                    )
                )
                1 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_pdf
                    )
                )
                2 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_doc
                    )
                )
                3 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_mp4
                    )
                )
                4 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_mp3
                    )
                )
                5 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_csv
                    )
                )
                6 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_zip
                    )
                )
                7 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_ppt
                    )
                )
                9 -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_file
                    )
                )
                11 -> holder.itemView.fileIconIV.visibility = View.GONE
                else -> holder.itemView.fileIconIV.setImageDrawable(
                    getDrawable(
                        mContext,
                        R.drawable.ic_file
                    )
                )


            }


        } else {
            // Both text views are made visible again because a recycled holder may last have been
            // bound to a file row, which hid them. For the same reason the file row is hidden
            // here.
            holder.itemView.fieldvalueTV.visibility = View.VISIBLE
            holder.itemView.fieldNameTV.visibility = View.VISIBLE
            holder.itemView.fieldvalueTV.setText(model.finalValue)
            holder.itemView.fieldNameTV.setText(model.cname)
            holder.itemView.fileRL.visibility = View.GONE
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {

            // The listener receives adapterPosition, which RecyclerView reports as NO_POSITION
            // (-1) when the holder is not bound or its position is still pending.
            itemView.filenameRL.setOnClickListener {
                onItemClickListener!!.onItemClick(
                    adapterPosition
                )
            }

        }
    }


    // Implemented by the host to react to file-row taps, where the Int is the tapped row's index
    // in fieldsList.
    interface OnItemClickListener {
        fun onItemClick(promoData: Int)
    }


}
