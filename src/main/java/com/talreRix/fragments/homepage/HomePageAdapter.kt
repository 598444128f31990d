/*
 * Builds the home page as a vertical list of sections, one row per CategoryListings entry, each
 * with a title, a nested horizontal RecyclerView, an optional "view all" link and an optional
 * explore button. onBindViewHolder creates the section's child adapter on first bind and stores it
 * on the model, then picks which stored adapter to attach from the section's data and
 * marketplaceType. The row's click listeners, set once in ViewHolder, call the navigation methods,
 * which start ViewAllActivity or NextActivity through Transition. onCreateViewHolder fills
 * marginParams, which binding then assigns to each nested list. Category rows shown to a
 * logged-out user also trigger the tutorial popup.
 */
package com.talreRix.fragments.homepage

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ViewAllActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.fragments.expertProfileflow.ExpertProfileAdapter
import com.talreRix.fragments.homepage.models.CategoryListings
import com.talreRix.fragments.mycourses.courses.CoursesExploreAdapter
import com.talreRix.listeners.OnListItemSelectedListeners

import java.io.Serializable

/**
 * Every method dereferences arrayListCategory with !!, so it must be non-null before the
 * RecyclerView asks for the item count or binds a row.
 */
class HomePageAdapter(private var mContext: Context,
                      internal var arrayListCategory: ArrayList<CategoryListings>?,
                      var onListItemSelectedListeners: OnListItemSelectedListeners?,
                      var seletedID: Int) : RecyclerView.Adapter<HomePageAdapter.ViewHolder>() {
    /**
     * Full width, wrap height, top margin of _55dp; rebuilt on every onCreateViewHolder, and the
     * latest object is the one assigned to rows as they bind.
     */
    var marginParams: RelativeLayout.LayoutParams? = null
    /**
     * Holds the nested list of the most recently bound category row, used as the tutorial popup's
     * anchor.
     */
    var viewCatogery: View? = null
    /**
     * Starts as an empty window so the isShowing check works before any tutorial has been built.
     */
    var popup = PopupWindow()
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Child adapters are built once per section and cached on the model, so rebinding a
        // recycled row reuses the same adapter. Only one adapter kind is built per bind, checked
        // in the order category, location, listing, course, expert.
        if (arrayListCategory!![position].catogeryAdapter == null && arrayListCategory!![position].catogeryData != null) {
            // Category sections must carry a non-null marketplaceType, or this throws.
            arrayListCategory!![position].catogeryAdapter = CategeryAdapter(mContext, arrayListCategory!![position].catogeryData!!.categoriesList, onListItemSelectedListeners,arrayListCategory!![position].marketplaceType!!)
        } else if (arrayListCategory!![position].locationAdapter == null && arrayListCategory!![position].locationsData != null) {
            arrayListCategory!![position].locationAdapter = LocationAdapter(mContext, arrayListCategory!![position].locationsData!!.locationList, onListItemSelectedListeners,0)

        } else if (arrayListCategory!![position].itemAdapter == null && arrayListCategory!![position].listingData != null) {
            // The row position is passed to the listing adapter as a string.
            arrayListCategory!![position].itemAdapter = HomePageListingAdapter(mContext, arrayListCategory!![position].listingData!!.listings, onListItemSelectedListeners, position.toString())
        } else if (arrayListCategory!![position].courseAdapter == null && arrayListCategory!![position].coursesData != null) {
            arrayListCategory!![position].courseAdapter = CoursesExploreAdapter(arrayListCategory!![position].coursesData!!.coursesList!!)
            // On a course click, the course at the clicked index in this section's list is sent to
            // the listener as a one-element list under "Courses".
            arrayListCategory!![position].courseAdapter!!.onItemClickCallBack { pos ->
                val passDataList = ArrayList<Any>()
                passDataList.add(arrayListCategory!![position].coursesData!!.coursesList!![pos])
                onListItemSelectedListeners!!.onListItemSelected("Courses", passDataList, pos)
            }
        } else if (arrayListCategory!![position].expertAdapter == null && arrayListCategory!![position].expertdate != null) {
            // The lambda below captures this list, so clicks index the expert list that existed
            // when the adapter was created.
            val experts = arrayListCategory!![position].expertdate!!.expertList!!
            arrayListCategory!![position].expertAdapter = ExpertProfileAdapter(experts).also { it.isFromHome = true }
            arrayListCategory!![position].expertAdapter!!.setOnItemClickListener(object : ExpertProfileAdapter.OnItemClickListener {
                override fun onItemClick(view: View, pos: Int) {
                    onListItemSelectedListeners!!.onListItemSelected("Expert", arrayListOf<Any>(experts[pos]), pos)
                }
            })
        }

        viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).visibility = View.VISIBLE
        // Display order is category, then location, then either the course and expert branch
        // (marketplaceType null or not 1) or the listing branch (marketplaceType 1).
        if (arrayListCategory!![position].catogeryData != null) {
            viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).visibility = View.VISIBLE
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, 0)
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).layoutParams = marginParams
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).adapter = arrayListCategory!![position].catogeryAdapter
            viewCatogery = viewHolder.itemView.findViewById(R.id.rvItems)
            // Called on every bind of a category row while logged out; workingHoursPopupWindow
            // decides whether anything is shown.
            if (!Dependencies.isUserLogin(mContext)) {
                workingHoursPopupWindow(viewCatogery!!)
            }
        } else if (arrayListCategory!![position].locationsData != null) {
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).layoutParams = marginParams
            viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).adapter = arrayListCategory!![position].locationAdapter
        } else if (arrayListCategory!![position].marketplaceType == null || arrayListCategory!![position].marketplaceType != 1) {
            if (arrayListCategory!![position].courseAdapter != null) {
                viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).layoutParams = marginParams
                viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).adapter = arrayListCategory!![position].courseAdapter
                viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).visibility = View.VISIBLE
            } else if (arrayListCategory!![position].expertAdapter != null) {
                viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).layoutParams = marginParams
                viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).adapter = arrayListCategory!![position].expertAdapter
                viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).visibility = View.VISIBLE
            } else {
                // Rows hidden here are set back to visible at the start of the next bind, so a
                // recycled row shows again for later sections.
                viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).visibility = View.GONE
                viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).visibility = View.GONE
            }
        } else if (arrayListCategory!![position].itemAdapter != null) {
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).layoutParams = marginParams
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).adapter = arrayListCategory!![position].itemAdapter
            viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).visibility = View.GONE
            viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).visibility = View.GONE
        }
        viewHolder.itemView.findViewById<TextView>(R.id.categoryTV).text = arrayListCategory!![position].title
        // Nested scrolling is turned off both directly and through ViewCompat, so the inner list
        // does not dispatch nested scrolls to its parents.
        viewHolder.itemView.findViewById<RecyclerView>(R.id.rvItems).isNestedScrollingEnabled = false
        ViewCompat.setNestedScrollingEnabled(viewHolder.itemView.findViewById(R.id.rvItems), false)
        // The link is shown only for a positive catID, the same test goToCategoryListing applies
        // before navigating.
        if (arrayListCategory!![position].catID > 0) {
            viewHolder.itemView.findViewById<TextView>(R.id.viewAll).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.viewAll).visibility = View.GONE
        }
        // The button label comes from the model, so each section can word it differently.
        if (arrayListCategory!![position].showExploreButton) {
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.exploreButtonRL).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.exploreButton).text = arrayListCategory!![position].showExploreButtonText
        } else {
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.exploreButtonRL).visibility = View.GONE
        }
    }

    /**
     * Opens ViewAllActivity for a result with request code 8. mContext must be a HomePageActivity
     * and categoriesDataList must be non-null, or the casts and !! throw.
     */
    internal fun goToCategoryListing(position: Int) {
        if (arrayListCategory!![position].catID > 0) {
            val bundle = Bundle()
            bundle.putString("chekntent", "0")
            bundle.putSerializable("category_data", arrayListCategory!![position].categoriesDataList!! as Serializable)
            Transition.Transition.transitForResult(mContext as HomePageActivity, ViewAllActivity::class.java, 8, bundle, false)
        }
    }

    /**
     * Opens NextActivity on the courses explore screen for a result with request code 14; mContext
     * must be an Activity.
     */
    internal fun goToAllCourses(position: Int) {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_EXPLORE)
        Transition.Transition.transitForResult(mContext as Activity, NextActivity::class.java, 14, bundle, false)
    }

    /**
     * Each new holder replaces marginParams, so rows bound afterwards share the newest params
     * object.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePageAdapter.ViewHolder {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        marginParams = params
        marginParams!!.setMargins(0, mContext.resources.getDimensionPixelSize(R.dimen._55dp), 0, 0)
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.home_product_view, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Throws if arrayListCategory is null.
     */
    override fun getItemCount(): Int {
        return arrayListCategory!!.size
    }

    /**
     * Opens NextActivity on the explore screen with startActivity, so no result comes back, unlike
     * the other two navigation methods.
     */
    internal fun goToAllListing() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPLORE)
        Transition.Transition.startActivity(mContext as Activity, NextActivity::class.java, bundle, false)
    }

    /**
     * Listeners are attached once per holder and read adapterPosition at click time, so they act
     * on whichever section the holder currently shows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<View>(R.id.viewAll).setOnClickListener { goToCategoryListing(adapterPosition) }
            itemView.findViewById<View>(R.id.exploreButtonRL).setOnClickListener {
                // marketplaceType 1 or 4 opens all listings; any other value, including null,
                // opens all courses.
                if (arrayListCategory!![adapterPosition].marketplaceType != null && arrayListCategory!![adapterPosition].marketplaceType == 1) {
                    goToAllListing()
                } else if (arrayListCategory!![adapterPosition].marketplaceType != null && arrayListCategory!![adapterPosition].marketplaceType == 4) {
                    goToAllListing()
                } else {
                    goToAllCourses(adapterPosition)
                }
            }
        }
    }

    // Shows the one-time category tutorial below the anchor view
    fun workingHoursPopupWindow(anchorView: View) {
        // Builds the popup only when the tutorial flag is not yet saved and no popup is showing,
        // so repeated binds do not stack windows.
        if (!Dependencies.getCatogeryTutorial(mContext) && !popup.isShowing) {
            popup = PopupWindow(mContext)
            val layout = LayoutInflater.from(mContext).inflate(R.layout.catogery_tutorial_popup, null)
            popup.contentView = layout
            // Set content width and height
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Closes the popup window when touch outside of it - when looses focus
            popup.isOutsideTouchable = true
            // Not focusable, so the list underneath keeps receiving input while the tutorial is
            // shown.
            popup.isFocusable = false

            // Both ways of closing the popup save the flag, so the tutorial does not appear again.
            layout.findViewById<Button>(R.id.gotIT).setOnClickListener {
                Dependencies.saveCatogeryTutorial(mContext, true)
                popup.dismiss()
            }
            popup.setBackgroundDrawable(BitmapDrawable())
            popup.showAsDropDown(anchorView)
            // An outside touch saves the flag and dismisses the popup while consuming the event;
            // every other event returns false and is handled normally.
            popup.setTouchInterceptor { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    Dependencies.saveCatogeryTutorial(mContext, true)
                    popup.dismiss()
                    return@setTouchInterceptor true
                }
                false
            }
        }
    }
}
