/*
 * Shows a dropdown popup under an anchor view for switching the home screen between list, grid and
 * map views, and reports the chosen entry through onMenuSelection. A single instance lives in the
 * companion object. Each getInstance call replaces the shared context, and every later method
 * reads that context, casting it to Activity. So getInstance must receive an Activity before
 * displayPopupWindow runs. setOnItemSelection has to be called before any entry is tapped, because
 * the click handlers dereference the callback with !!.
 */
package com.talreRix.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys

import kotlinx.android.synthetic.main.popup_detail.view.*

class HomeMenuDialog {

    // Nullable, but the click handlers use it with !!, so a tap before setOnItemSelection throws.
    private var clickCallBack: onMenuSelection? = null
    private var isPostListingAllowed: Boolean = false

    // Static state: the instance is created once and reused, while mContext is overwritten on
    // every getInstance call.
    companion object {
        var mContext: Context? = null
        var homeMenuDialog: HomeMenuDialog? = null

        fun getInstance(context: Context?): HomeMenuDialog? {
            mContext = context
            if (null == homeMenuDialog) {
                homeMenuDialog = HomeMenuDialog()
            }
            return homeMenuDialog
        }
    }

    // Map entry hidden when the map is showing and not removed by config. Otherwise the current
    // mode is highlighted and the map entry follows the config. For example, mapViewShow=true with
    // mapRemoved=true takes the else branch, highlights list or grid from isListViewShow, and
    // hides the map entry.
    fun displayPopupWindow(anchorView: View, isListViewShow: Boolean, mapViewShow: Boolean) {
        val activity = mContext as Activity
        val popup = PopupWindow(mContext)
        val layout = activity.layoutInflater.inflate(R.layout.popup_detail, null)
        popup.contentView = layout
        // Set content width and height
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        popup.width = WindowManager.LayoutParams.WRAP_CONTENT
        if (mapViewShow && !Dependencies.getConfig(mContext!!).mapRemoved) {
            layout.mapTV.visibility = View.GONE
            layout.listTV.visibility = View.VISIBLE
            layout.GridTV.visibility = View.VISIBLE
        } else {
            if (isListViewShow) {
                layout.listTV.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAccent))
                layout.listTV.setTintedCompoundDrawable(R.drawable.ic_list, R.color.colorAccent)
                layout.GridTV.setTextColor(ContextCompat.getColor(mContext!!, R.color.grey_light))
                layout.GridTV.setTintedCompoundDrawable(R.drawable.ic_grid, R.color.grey_light)
            } else {
                layout.GridTV.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAccent))
                layout.GridTV.setTintedCompoundDrawable(R.drawable.ic_grid, R.color.colorAccent)
                layout.listTV.setTintedCompoundDrawable(R.drawable.ic_list, R.color.grey_light)
                layout.listTV.setTextColor(ContextCompat.getColor(mContext!!, R.color.grey_light))
            }
            if (Dependencies.getConfig(mContext!!).mapRemoved) {
                layout.mapTV.visibility = View.GONE
            } else {
                layout.mapTV.visibility = View.VISIBLE
            }
        }
        if (Dependencies.isUserLogin(mContext!!)) {
            if (Dependencies.getCustomerInfo(mContext!!)?.data?.isPostListingAllowed!!) {
                layout.postListing.visibility = View.VISIBLE
            } else {
                layout.postListing.visibility = View.GONE
            }
        } else {
            layout.postListing.visibility = View.GONE
        }
        layout.postListing.visibility = View.GONE
        // Outside touches, focus and a non-null background together let the popup close on a tap
        // outside it or on back.
        popup.isOutsideTouchable = true

        popup.isFocusable = true
        popup.setBackgroundDrawable(BitmapDrawable())
        // Show anchored to button
        popup.showAsDropDown(anchorView)

        // Each handler dismisses the popup before reporting. The position codes are 4 for post
        // listing, 0 for list, 1 for grid and 3 for map.
        layout.postListing.setOnClickListener {
            popup.dismiss()
            clickCallBack!!.onItemSelection(4, "Postlisting")
        }

        layout.listTV.setOnClickListener {
            popup.dismiss()
            clickCallBack!!.onItemSelection(0, Keys.ScreenView.LIST_VIEW)
        }

        layout.GridTV.setOnClickListener {
            popup.dismiss()
            clickCallBack!!.onItemSelection(1, Keys.ScreenView.GRID_VIEW)
        }

        layout.mapTV.setOnClickListener {
            popup.dismiss()
            clickCallBack!!.onItemSelection(3, Keys.ScreenView.MAP_VIEW)
        }

    }

    fun setOnItemSelection(onMenuSelection: onMenuSelection) {
        this.clickCallBack = onMenuSelection
    }

    /**
     * public interface to send call back
     */
    interface onMenuSelection {
        fun onItemSelection(position: Int, type: String)
    }

    // Loads the icon and passes it with the resolved colour to Utils.tintDrawable. The result is
    // placed on the left of the text with 12 px padding, so the icon colour matches the text
    // colour set beside it.
    private fun TextView.setTintedCompoundDrawable(drawableRes: Int, tintRes: Int) {
        val icon = ContextCompat.getDrawable(mContext!!, drawableRes)!!
        val tintedIcon = Utils.tintDrawable(icon, ContextCompat.getColor(mContext!!, tintRes))
        this.setCompoundDrawablesWithIntrinsicBounds(
            tintedIcon,
            null,
            null,
            null
        )
        this.compoundDrawablePadding = 12
    }

}
