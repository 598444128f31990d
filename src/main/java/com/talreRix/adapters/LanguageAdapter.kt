/*
 * Lists app languages with their own names and locale names, and marks the one in effect with a
 * check icon. The language in effect is the saved locale from Dependencies when one exists, and
 * otherwise the config's default locale; rows are matched to it by androidIdent. Only clicks on
 * unmarked rows reach the listener, so picking the current language does nothing.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.LanguageModel

class LanguageAdapter(private var onItemClickListener: OnItemClickListener): RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {
    var languagesList: ArrayList<LanguageModel>  = ArrayList()
    /**
     * Set in onCreateViewHolder, which always runs before any bind, and read by onBindViewHolder
     * for the locale lookups.
     */
    lateinit var mContext: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.language_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return languagesList.size
    }

    /**
     * Takes the caller's list itself rather than a copy, then redraws every row.
     */
    fun notifyData(collection: ArrayList<LanguageModel>){
        languagesList = collection
        notifyDataSetChanged()

    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = languagesList[position]
        holder.itemView.findViewById<TextView>(R.id.langName).text = item.name
        holder.itemView.findViewById<TextView>(R.id.localeName).text = item.localeName
        // The comparison is case-sensitive, so "en" and "EN" would not match.
        if(Dependencies.hasLocale(mContext) && item.androidIdent.equals(Dependencies.getLocale(mContext), ignoreCase = false)){
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
        }
        else if(!Dependencies.hasLocale(mContext) && item.androidIdent.equals(Dependencies.getConfig(mContext).defaultLocale!!.androidIdent, ignoreCase = false)){
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
        }
        else{
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.GONE
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives each row its own view type, so holders are never recycled
        // across positions.
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                if (itemView.findViewById<ImageView>(R.id.ivSelected).visibility == View.GONE) {
                    onItemClickListener.onItemClick(languagesList[adapterPosition], adapterPosition)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(languageModel: LanguageModel, position: Int)
    }
}
