/*
 * Shows a full-screen dialog where the user narrows a course list by subcategory, paid or free
 * type and price range, then hands the request parameters to the ViewAllCoursesFragment that
 * opened it. On first display it fetches the category config from the server and keeps the
 * subcategories of the category whose id equals seletecSubCategoryid. It then builds a left-hand
 * list of filter rows, and clicking a row switches the right-hand panel between the subcategory
 * list, the type radio group and the price range bar. Choices are kept in fields as the user makes
 * them. Apply turns them into a parameter map with a filter count, and Clear sends an empty map.
 * appConfig is lateinit and set only in the API success callback, so every list builder and panel
 * must run after that callback.
 */
package com.talreRix.fragments.mycourses.courses

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.adapters.AllCategoriesAdapter
import com.talreRix.adapters.FilterCategoryAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.Category
import com.talreRix.models.AppConfig.ListingCustomField
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import org.json.JSONArray

/**
 * The constructor arguments carry the screen to notify, the preselected subcategory id (-1 falls
 * back to categoryId) and the parent category id; when the dialog is re-created through the
 * no-argument path, viewAllfragment stays null and onCreateView closes it.
 */
class FilterCoursesDialog(
    var viewAllfragment: ViewAllCoursesFragment? = null,
    var seletecSubCategoryid: Int = 0,
    var categoryId: Int = 0
) : DialogFragment(),
    View.OnClickListener {
    /**
     * Price bounds are in the slider's display units, which are config values divided by 100;
     * makeResponseForAppliedFilter multiplies them by 100 again before sending.
     */
    private var priceMin: Long = 0
    /**
     * Full category list from the last successful fetch. It is filled only after appConfig is
     * assigned, so a non-empty list lets onViewCreated rebuild the UI without fetching again.
     */
    private var arrayListCategory = ArrayList<Category>()
    private lateinit var appConfig: AppConfig
    /**
     * Number of filter groups in effect, recomputed from zero on every Apply and passed to the
     * courses screen.
     */
    private var filterCount: Int = 0
    private var priceMax:Long = 0
    private var isFilterApplies = false
    private var isCategoryApply: Boolean = false
    /**
     * Becomes true only after the user moves the price range. Until then no price keys are sent
     * and the price panel shows the full config range.
     */
    private var isPriceApply: Boolean = false
    private var isSubCategoryApply: Boolean = false

    var mContext: Activity? = null
    var rootView: View? = null
    var filterAdapter: FilterCategoryAdapter? = null

    override fun getTheme(): Int {
        return R.style.Theme_FullScreenDialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Made again by the system, without the courses screen it filters: the dialog closes
        if (viewAllfragment == null) {
            dismiss()
            return null
        }

        mContext = activity!!
        dialog?.window!!.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity!!,
                R.color.transparent
            )
        )

        // Reuses rootView when it is set and otherwise inflates courses_filter without attaching
        // it, because the dialog attaches the returned view itself.
        return if (rootView == null) inflater.inflate(
            R.layout.courses_filter,
            container,
            false
        ) else rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.setOnClickListener(
            this,
            requireView().findViewById<Button>(R.id.applyFilter),
            requireView().findViewById<Button>(R.id.clearFilter)
        )
        // An empty list means no fetch has succeeded yet; otherwise the cached list is reused and
        // no request is made.
        if (arrayListCategory.isEmpty()) {
            getFiltersCategory(false)
        } else {
            setFilterUIAfterAPI(arrayListCategory)
        }
        requireView().findViewById<TextView>(R.id.titleBackTV).setOnClickListener(object :View.OnClickListener{
            /**
             * this for dismiss the Fragment
             */
            override fun onClick(p0: View?) {
                dismiss()
            }

        })


    }

    /**
     * this is api for get category or sub category Based on Selection
     */

    private fun getFiltersCategory(loadMore: Boolean) {
        // The request carries only the community id and the session token; the subcategory choice
        // is resolved locally from the response.
        val commonParams = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(mContext!!))
            .build()
        val responseCall = RestClient.getApiInterface(mContext).getCourseFilterCategory(commonParams.map)
       responseCall.enqueue(object :
            ResponseResolver<BaseModel?>(activity!!, false, true) {
           override fun success(baseModel: BaseModel?) {
               // Clearing first keeps a repeated success from appending the same categories twice.
               arrayListCategory.clear()
              appConfig = baseModel!!.toResponseModel(
                   AppConfig::class.java
               )
               arrayListCategory.addAll(appConfig.categories!!)
               // Example: with seletecSubCategoryid 12 and a category id 12 that has three
               // subcategories, those three go into subCategoryList. With no match the list stays
               // empty, so the subcategory row is left out and the type panel opens instead.
               for (i in 0 until (appConfig.categories?.size ?: 0)) {
                   if (seletecSubCategoryid == appConfig.categories!![i].id) {
                       subCategoryList.addAll(appConfig.categories!![i].subcategoriesList!!)
                   }
               }
               setFilterUIAfterAPI(subCategoryList)


           }

            // The failure can arrive after the dialog has detached, so the snackbar is shown only
            // while an activity exists, and any error it throws is ignored.
            override fun failure(error: APIError) {
                if (activity != null) {
                    try {
                        Utils.snackBar(
                            activity!!,
                            error.message
                        )
                    } catch (e: Exception) {
                    }
                }
            }

        })
    }

    /**
     * The parameter shadows the field of the same name, so the row list and the initial panel
     * depend on the list passed in (the subcategories after a fetch).
     */
    private fun setFilterUIAfterAPI(arrayListCategory:ArrayList<Category>) {
        requireView().findViewById<RecyclerView>(R.id.rvFilter).layoutManager = LinearLayoutManager(mContext)
        filterAdapter = FilterCategoryAdapter(mContext!!, getFilterList(arrayListCategory,true),object : FilterCategoryAdapter.FilterItemClicked{
            override fun onItemClicked(item: ListingCustomField, position:Int) {
                // The type codes match the ones getFilterList assigns: "0" subcategory, "1" course
                // type, "2" price.
                if(item.type.equals("0", ignoreCase = true)){
                    setSubCategoryForCategory()
                }else  if(item.type.equals("1", ignoreCase = true)){
                    setCoursesType()
                }else if(item.type.equals("2", ignoreCase = true)){
                    setPriceView()
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rvFilter).adapter = filterAdapter
        // The subcategory panel opens first when there are subcategories; otherwise the course
        // type panel opens.
        if (!arrayListCategory.isEmpty()) {
            setSubCategoryForCategory()
        } else {
            setCoursesType()
        }


    }

    /**
     *
     * this method is used for show the courses type options
     */
    private fun setCoursesType() {
        // Each panel method shows its own view and hides the other two, so exactly one right-hand
        // panel is visible.
        requireView().findViewById<RadioGroup>(R.id.coursesTypeRG).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.GONE
        // Checking Free rebuilds the left list without the price row, and unchecking restores it.
        // Both rebuilds pass the full category field, so the subcategory row appears whenever any
        // categories were fetched.
        requireView().findViewById<RadioButton>(R.id.freeRB).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                filterAdapter!!.changeList(getFilterList(arrayListCategory,false))
            }else{
                filterAdapter!!.changeList(getFilterList(arrayListCategory,true))
            }
        }

    }


    private fun setPriceView() {
        var isFirstTime = false
        Dependencies.getConfig(mContext!!)
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.GONE
        requireView().findViewById<RadioGroup>(R.id.coursesTypeRG).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.VISIBLE
        // Config prices are divided by 100 for display. Example: priceFilterMin 500 and
        // priceFilterMax 20000 give a 5.0 to 200.0 bar and the text "5.0-200.0".
        requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMinValue((appConfig.priceFilterMin / 100.toDouble()).toFloat())
        requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMaxValue((appConfig.priceFilterMax / 100.toDouble()).toFloat())
        // After an earlier user change, the saved bounds become the start thumbs, so reopening the
        // panel shows the last choice.
        if (isPriceApply) {
            requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMaxStartValue(priceMax.toFloat())
            requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMinStartValue(priceMin.toFloat())
            requireView().findViewById<AppCompatEditText>(R.id.etPriceFilter).setText("$priceMin-$priceMax")
        } else {
            requireView().findViewById<AppCompatEditText>(R.id.etPriceFilter).setText("${(appConfig.priceFilterMin / 100.toDouble()).toFloat()}-${(appConfig.priceFilterMax / 100.toDouble()).toFloat()}")
        }
        // The first callback fires on setup, so only later changes count as a user selection
        requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setOnRangeSeekbarChangeListener { minValue, maxValue ->
            if (isFirstTime) {
                // Values are stored in display units; the text field mirrors them as "min-max".
                priceMin = minValue as Long
                priceMax = maxValue as Long
                isPriceApply = true
                requireView().findViewById<AppCompatEditText>(R.id.etPriceFilter).setText("$minValue-$maxValue")
            }
            // The flag is local to this call, so each time the price panel opens, its first
            // callback is skipped again.
            isFirstTime = true

        }



    }

    private fun getFilterList(
        selectedCustomelist: ArrayList<Category>,
        showPrice:Boolean
    ): ArrayList<ListingCustomField> {
        // Row order is fixed: subcategory, course type, then price. Each row's type code drives
        // the click handling in setFilterUIAfterAPI.
        val list:ArrayList<ListingCustomField> = ArrayList<ListingCustomField>()
        if (!selectedCustomelist.isEmpty()) {
            // The subcategory row is added only for a non-empty list, and it starts out as the
            // selected row.
            list.add(ListingCustomField().apply { name = getString(R.string.subcategory_filter) }.apply { type = "0"
                 isSelected =  true })

        }
        list.add(ListingCustomField().apply { name = "${appConfig.coursesLabel} ${getString(R.string.type)}" }.apply {

            type = "1" ; isSelected =  false })
        // The price row needs both the caller's flag and the config switch. Example: an empty list
        // with showPrice false yields only the course type row.
        if(showPrice && appConfig.showPriceFilter!!){
            list.add(ListingCustomField().apply { name = getString(R.string.price) }.apply {

                type = "2" ; isSelected =  false })
        }

        return list
    }


    /**
     * Filled by the fetch. The adapter and the click handler both index this same list, so the
     * clicked position maps to the subcategory shown there.
     */
    private val subCategoryList: ArrayList<Category> = ArrayList()

    /**
     * this method is used for add the list of category
     * the currently selected subcategory is passed to the adapter to be highlighted
     *
     */
    private fun setSubCategoryForCategory() {

        requireView().findViewById<RadioGroup>(R.id.coursesTypeRG).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.VISIBLE

        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).layoutManager =
            LinearLayoutManager(mContext)
        // The current seletecSubCategoryid is passed to the adapter along with the list, so the
        // adapter receives the existing choice.
        var adapter = AllCategoriesAdapter(
            mContext!!,
            subCategoryList,
            object :
                OnListItemSelectedListeners {
                /**
                 * this method stores the subcategory clicked at position po
                 */

                override fun onListItemSelected(item: String, arrayCaregory: ArrayList<Any>?, po: Int) {
                    // Choosing a subcategory counts as a category filter and replaces the id that
                    // getSelectedCategoryIds sends.
                    isCategoryApply = true
                    seletecSubCategoryid =
                        subCategoryList[po].id!!
                }
            },
            true,
            seletecSubCategoryid
        )
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).adapter = adapter
    }

    /**
     * this method is to override the click event
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            com.diet.customer.R.id.llBack -> {
                dismiss()
            }
            com.diet.customer.R.id.applyFilter -> {
                // The slider is read even if it was never moved, but price keys are written only
                // when isPriceApply is set.
                priceMin =
                    requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).selectedMinValue as Long
                priceMax =
                    requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).selectedMaxValue as Long
                isFilterApplies = true
                makeResponseForAppliedFilter()

            }
            com.diet.customer.R.id.clearFilter -> {
                // Clear sends a map with no keys, false and a count of zero, then closes the
                // dialog.
                val map = CommonParams.Builder()
                viewAllfragment!!.applyFilter(map.map, false, 0)
                dismiss()
            }
        }

    }

    /**
     * this method is used to make the params for applied filter based on selected CategoryId, course type, PriceMin and PriceMax
     * and passes them to the courses fragment
     */
    private fun makeResponseForAppliedFilter() {
        filterCount = 0
     // Paid maps to 1 and Free to 0; with neither radio button checked the value is 2.
     var paidCourses: Int = if(requireView().findViewById<RadioButton>(R.id.paidRB).isChecked){
            1
        }else if(requireView().findViewById<RadioButton>(R.id.freeRB).isChecked){
            0
        }else{
            2
        }

        // Paid and Free together count as one filter group, so checking either adds one. Example:
        // Free checked with a moved price range and no subcategory chosen gives filterCount 2 and
        // paid_courses 0.
        if(requireView().findViewById<RadioButton>(R.id.paidRB).isChecked){
            filterCount++
        }else if(requireView().findViewById<RadioButton>(R.id.freeRB).isChecked){
            filterCount++
        }
        if(isPriceApply){
            filterCount++
        }
        if(isCategoryApply){
            filterCount++
        }

        // Every Apply asks for page 1, so the courses screen reloads from the start with the new
        // filter.
        val map = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(mContext!!))
            .add("category_ids", getSelectedCategoryIds())
            .add("page",1).add("paid_courses",paidCourses)
            // Only when the price filter is enabled, the user moved the range and the upper bound
            // is positive are the price keys written.
            if(appConfig.showPriceFilter!!){
                if(isPriceApply && priceMax>0){
                    // The prices are converted back to config units. Example: a range of 5 to 200
                    // is sent as price_min 500 and price_max 20000.
                    map.add("price_min", priceMin * 100).add("price_max", priceMax * 100)
                }
            }
            map.build()
        // The dialog closes right after handing over the map, the applied flag and the count.
        viewAllfragment!!.applyFilter(map.map, true,filterCount)
        dismiss()
    }

    /**
     * @return the selected subcategory id, or the category id when no subcategory (-1) is selected
     */
    private fun getSelectedCategoryIds(): JSONArray {

        val categoryIds = JSONArray()
        // The array always holds a single id. Example: seletecSubCategoryid -1 with categoryId 7
        // gives [7]; any other value, including the constructor default 0, is sent as it is.
        if (seletecSubCategoryid == -1) {
            categoryIds.put(categoryId)
        } else {
            categoryIds.put(seletecSubCategoryid)
        }
        return categoryIds
    }


}
