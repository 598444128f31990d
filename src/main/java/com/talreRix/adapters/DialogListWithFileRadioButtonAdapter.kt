/*
 * Shows a list of File entries as single-choice radio rows inside a dialog. Each row's label is
 * the entry's type, and its icon reflects isSelected. Tapping a row clears isSelected on every
 * entry and sets it on the tapped one. It then reports the whole list and the holder's adapter
 * position to the listener, and redraws all rows so only one shows as on.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.listeners.OnFileItemSelectedListeners
import com.talreRix.models.localModels.File

class DialogListWithFileRadioButtonAdapter(var context: Context, private var onFileItemSelectedListeners: OnFileItemSelectedListeners, private var listOfFile: ArrayList<File>) : RecyclerView.Adapter<DialogListWithFileRadioButtonAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_with_list_and_radio_buttons, parent, false))
    }

    override fun getItemCount(): Int {
        return listOfFile.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        viewHolder.itemView.findViewById<TextView>(R.id.dialog_list_button_tv_name).text = listOfFile[position].type

        // Both branches set a drawable, so a recycled row never keeps the previous row's radio
        // state.
        if (listOfFile[position].isSelected)
            viewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivButtonOff).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_button_on))
        else
            viewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivButtonOff).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_radio_button_off))

        // The flag is set through the position captured at bind time, while the listener gets
        // adapterPosition. The two agree as long as the list hasn't changed since binding.
        viewHolder.itemView.setOnClickListener { v ->
            for (i in listOfFile.indices) {
                listOfFile[i].isSelected = false
            }
            listOfFile[position].isSelected = true
            onFileItemSelectedListeners.onFileItemSelected(listOfFile, viewHolder.adapterPosition)

            notifyDataSetChanged()
        }

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
