/*
 * Lets the user pick either a category or, when launched with is_sub_categories, a listing shape
 * of the currently active category, and hands the picked label back to the caller as a result
 * extra. Both lists come from Dependencies' active filter list. A listing-shape pick also updates
 * each shape's isFilterApplied flag and writes the list back with setActiveFilterList before
 * returning the label under sub_category. A category pick returns the label under category.
 * Leaving through back instead clears every isSelected flag in the saved config and finishes
 * without setting a result.
 */
package com.talreRix.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.adapters.AllCategoriesAdapter
import com.talreRix.adapters.AllSubCategoriesAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.AppConfig.Category
import com.talreRix.models.AppConfig.ListingShape

class AllCategories : BaseActivity(), View.OnClickListener {
    var arrayListCategory: java.util.ArrayList<Category>? = null
    var arrayListSubCategories: java.util.ArrayList<ListingShape>? = null
    /**
     * Read from the is_filter_activity extra and passed unchanged to whichever adapter
     * invokeAdapter builds.
     */
    private var isFilterActivty = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_all_categories)
        getBundleExtras()
        setOnclickListeners()
        setInitialUI()
        invokeAdapter()

    }

//  get bundle Extras.
    private fun getBundleExtras() {
        isFilterActivty = intent.getBooleanExtra("is_filter_activity", false)

    }

//  set click listeners.
    private fun setOnclickListeners() {
        Utils.setOnClickListener(this, findViewById(R.id.llBack))
    }

//  set initial ui
    private fun setInitialUI() {
        // Uses the same is_sub_categories extra as invokeAdapter, so the heading always matches
        // the kind of list shown.
        if (intent.getBooleanExtra("is_sub_categories", false)) {
            findViewById<TextView>(R.id.tvHeading).text = getString(R.string.select_listing_type)
        } else {
            findViewById<TextView>(R.id.tvHeading).text = getString(R.string.select_categorie)
        }
    }

//  onBackPressed Pressed.
    override fun onBackPressed() {
        // Resets selection on both levels, categories and their listing shapes, then saves the
        // config once; when categories is null nothing is saved. The !! on listingShapes throws if
        // any category has none.
        val appConfig = Dependencies.getConfig(this)

        if(appConfig.categories!=null){
            for (i in 0 until appConfig.categories!!.size) {
                appConfig.categories!![i].isSelected = false

                for (j in 0 until appConfig.categories!![i].listingShapes!!.size) {
                        appConfig.categories!![i].listingShapes!![j].isSelected = false
                }
            }

            Dependencies.saveConfig(this, appConfig)
        }

        finish()
    }

//  invoke adapter of categories or subCategories
    private fun invokeAdapter() {
        val isSubCategories = intent.getBooleanExtra("is_sub_categories", false)
        // Starts as an empty list, so if no active entry is selected or filter-applied the adapter
        // receives an empty list; the loop below replaces it with the first matching entry's
        // listingShapes.
        arrayListSubCategories = java.util.ArrayList()
        if (isSubCategories) {
            val bundle = Bundle()
            findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(this)
            val activeFilterList = Dependencies.getActiveFilterList()
            for (i in 0 until activeFilterList!!.size) {
                if (activeFilterList[i].isSelected || activeFilterList[i].isFilterApplied) {
                    arrayListSubCategories = activeFilterList[i].listingShapes
                    break
                }
            }
            val allSubCategoriesAdapter = AllSubCategoriesAdapter(this, arrayListSubCategories!!, object : OnSubCategorySelected {
                // Called with the adapter's own list and the tapped position; the list is stored,
                // the shared active filter list is updated, and the activity then returns the name
                // and finishes.
                override fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: java.util.ArrayList<ListingShape>, positon: Int) {
                    arrayListSubCategories = arrayListSubCategory
                    val active = Dependencies.getActiveFilterList()

                    // Example: a filter-applied category with three shapes and positon 1 ends with
                    // only index 1 set, because every pass clears index j and then sets index 1
                    // again.
                    for (i in 0 until active!!.size) {
                        for (j in 0 until active[i].listingShapes!!.size) {
                            // Inside the inner loop this clears index j on each pass. When the
                            // category has a filter applied, the tapped position is then set again.
                            active[i].listingShapes!![j].isFilterApplied=false
                            if (active[i].isFilterApplied)
                                active[i].listingShapes!![positon].isFilterApplied = true
                        }

                        // Only the first selected or filter-applied category takes the adapter's
                        // list as its listingShapes. The break stops the outer loop, so later
                        // categories are not visited at all.
                        if (active[i].isSelected || active[i].isFilterApplied) {
                            active[i].listingShapes = arrayListSubCategories
                            break
                        }
                    }
                    arrayListCategory = active
                    // The active filter list is saved before setResult and finish, so the caller
                    // can read the updated flags when the result arrives.
                    Dependencies.setActiveFilterList(this@AllCategories, active)
                    bundle.putString("sub_category", subCategoryName)
                    val categoryIntent = Intent()
                    categoryIntent.putExtras(bundle)
                    setResult(RESULT_OK, categoryIntent)
                    finish()
                }

            }, isFilterActivty,0)
            findViewById<RecyclerView>(R.id.rvCategory).adapter = allSubCategoriesAdapter
        } else {
            val bundle = Bundle()
            val activeFilterList = Dependencies.getActiveFilterList()
            findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(this)

            // On this path the callback only returns the label; the active filter list is not
            // changed.
            val allCategoriesAdapter = AllCategoriesAdapter(this,activeFilterList!!,object : OnListItemSelectedListeners {
                override fun onListItemSelected(item: String, arrayListCategory: java.util.ArrayList<Any>?, postion: Int) {
                    bundle.putString("category", item)
                    val categoryIntent = Intent()
                    categoryIntent.putExtras(bundle)
                    setResult(RESULT_OK, categoryIntent)
                    finish()
                }
            },isFilterActivty,0)
            findViewById<RecyclerView>(R.id.rvCategory).adapter=allCategoriesAdapter
        }

    }

//  onClickCallback.
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.llBack->onBackPressed()
        }
    }

//  Hide keyboard.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN and compares raw screen coordinates with the focused EditText's
        // on-screen rectangle. The event is always passed on to super, so normal touch handling
        // still runs.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
