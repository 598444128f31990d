/*
 * Shows checkout packages as checkable rows, each with a title and a one-line summary of the
 * sessions, appointments and courses left. onCreateViewHolder caches the context and the unit
 * labels from the app config. onBindViewHolder then empties the shared sessionAppointmentCount
 * text and calls the session, appointment and course setters in that order, each adding its part,
 * before writing the result into leftTV. A checkbox tap stores the row position and reports it
 * through clickCalBack, which must be set with onItemClickCallBack before any tap.
 */
package com.talreRix.fragments.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.AppConfig.CustomFieldOption
import com.talreRix.models.product.PackagesData

class CheckoutPackagesAdapter(var packagesList: ArrayList<PackagesData>): RecyclerView.Adapter<CheckoutPackagesAdapter.ViewHolder>() {
    /**
     * Holds one inflated checkout_packages_layout row, and its init wires the checkbox once per
     * holder rather than on every bind.
     */
    inner class ViewHolder(itemView:View?):RecyclerView.ViewHolder(itemView!!){

        init {
            itemView!!.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
                selectPackages=adapterPosition
                // Throws if no callback has been registered. It passes true whether the tap
                // checked or unchecked the box.
                clickCalBack !!.onItemCheck(adapterPosition,true)
            }
        } }
    private var selectPackages=-1
    private var courseLable:String = ""
    private lateinit var appoitmentLable:String
    private lateinit var sessionLable:String
    /**
     * Bind-time buffer shared by all rows, so it is valid only during the bind that filled it and
     * is reset at the start of each bind.
     */
    var sessionAppointmentCount:String = ""
    var clickCalBack:ItemCallBack?=null
    private var marketPlaceType: Int = -1
    private var mContext: Context? = null
     /**
      * The labels are lateinit and are assigned here, so a holder must be created before any bind
      * reads them.
      */
     override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
         mContext = parent.context
         courseLable = Dependencies.getConfig(mContext!!).courseLable
         appoitmentLable = Dependencies.getConfig(mContext!!).appointmentLabel
         sessionLable = Dependencies.getConfig(mContext!!).sessionLabel
         marketPlaceType = Dependencies.getConfig(mContext!!).marketPlaceType
         return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.checkout_packages_layout, parent, false))
     }
    /**
     * Replaces the whole list and redraws every row, which is how new checked states reach the
     * checkboxes.
     */
    fun notifyData(packagesList:ArrayList<PackagesData>){
        this.packagesList=packagesList
        notifyDataSetChanged()
    }
    override fun getItemCount() = packagesList.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       val data=packagesList[position]
        sessionAppointmentCount=""
        holder.itemView.findViewById<CheckBox>(R.id.checkbox).visibility=View.VISIBLE
        // The checked state is set on each bind because recycled views keep the previous row's
        // state.
        holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked=data.isChecked
        holder.itemView.findViewById<TextView>(R.id.listingNameTV).visibility=View.GONE
        holder.itemView.findViewById<TextView>(R.id.coursesNameTV).visibility=View.GONE
        holder.itemView.findViewById<TextView>(R.id.packageNameTV).text= data!!.title

        // Order matters: each setter adds ", " only when earlier text exists. For example, 2
        // sessions, 0 appointments and 1 course give "2 <session label> <left>, 1 <course label>
        // <left>".
        setSessionCount(data,holder)
        setAppoitmentcount(data,holder)
        setCoursesCount(data,holder)
        holder.itemView.findViewById<TextView>(R.id.leftTV).text=sessionAppointmentCount

    }

    private fun setCoursesCount(data: PackagesData, holder: ViewHolder) {
        // The count is compared as text, so only a value whose string form is exactly "0" hides
        // the section.
        if (data.coursesCount.toString()=="0"){
            holder.itemView.findViewById<RelativeLayout>(R.id.rlCourses).visibility=View.GONE
        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.rlCourses).visibility=View.VISIBLE
            sessionAppointmentCount = if (sessionAppointmentCount.isNotEmpty()){
                sessionAppointmentCount+ ", "
            }
            else{
                sessionAppointmentCount
            }

            // long course labels start on a new line
            if (courseLable.length>15) {
                // The newline goes before the whole accumulated summary, so session and
                // appointment text move down along with the course text.
                sessionAppointmentCount =
                    "\n" + sessionAppointmentCount + data.coursesLeft + " " + courseLable + " " + mContext!!.getString(R.string.left)
            }else {
                sessionAppointmentCount =
                    sessionAppointmentCount + data.coursesLeft + " " + courseLable + " " + mContext!!.getString(R.string.left)
            }
        }
    }

    private fun setAppoitmentcount(data: PackagesData, holder: ViewHolder) {

        if (data.appointmentsCount.toString()=="0"){
            holder.itemView.findViewById<RelativeLayout>(R.id.rlAppointments).visibility=View.GONE
        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.rlAppointments).visibility=View.VISIBLE
            sessionAppointmentCount = if (sessionAppointmentCount.isNotEmpty()){
                sessionAppointmentCount+ ", "
            }
            else{
                sessionAppointmentCount
            }

                sessionAppointmentCount =
                    sessionAppointmentCount + data.appointmentsLeft + " " + appoitmentLable + " " + mContext!!.getString(R.string.left)
        }

    }


    /**
     * This runs first in a bind, so it assigns its text directly and starts the summary, leaving
     * no ", " in front.
     */
    private fun setSessionCount(data: PackagesData, holder: ViewHolder) {
        if (data.sessionsCount.toString()=="0"){
            holder.itemView.findViewById<RelativeLayout>(R.id.rlSession).visibility=View.GONE
        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.rlSession).visibility=View.VISIBLE

            sessionAppointmentCount = if (sessionAppointmentCount.isNotEmpty()){
                sessionAppointmentCount+ ", "
            }
            else{
                sessionAppointmentCount
            }

                sessionAppointmentCount =
                    data.sessionsLeft.toString() +  " " + sessionLable + " " + mContext!!.getString(R.string.left)
        }
    }

    private fun getListingName(listingIds: List<CustomFieldOption>?): String{
        return when(listingIds!!.size){

            1->{
                return listingIds[0].title!!
            }
            2->{
                return listingIds[0].title +" "+ mContext!!.getString(R.string.and) +" "+listingIds[1].title
            }
            else ->{
                return listingIds[0].title+", "+listingIds[1].title+" "+ mContext!!.getString(R.string.and)+" "+(listingIds.size-2)+" "+mContext!!.getString(R.string.more)
            }
        }
    }

    /**
     * Implemented by the host to learn which package row was tapped.
     */
    interface ItemCallBack{
        fun onItemCheck(po:Int,isCheck:Boolean)
    }

    /**
     * Must be called before the list can be tapped, because the click handler dereferences the
     * callback with !!.
     */
    fun onItemClickCallBack(callBack:ItemCallBack){
        clickCalBack=callBack
    }

}
