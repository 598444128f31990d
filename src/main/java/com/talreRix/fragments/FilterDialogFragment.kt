/*
 * Shows a full-screen filter dialog for a listings screen and passes the chosen filters back to
 * the host ViewAllActivity as request parameters. When the view is created it reads location and a
 * category id from the arguments and loads the active filter categories from the server, or reuses
 * a list already loaded by this instance. It then builds a left-hand list of filter entries;
 * clicking an entry swaps the right-hand panel to a subcategory list, a price range seekbar, or a
 * checkbox, dropdown, numeric or date editor. Choices live in fields of this fragment: a
 * subcategory id, price bounds with a flag, and three maps keyed by custom field id. Save turns
 * these into a parameter map, and Clear empties them and sends an empty map.
 */
package com.talreRix.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.talreRix.CustomView.ProductPostingCustomView.CustomFieldPostingNumericView
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.activity.ViewAllActivity
import com.talreRix.adapters.AllCategoriesAdapter
import com.talreRix.adapters.FilterCategoryAdapter
import com.talreRix.adapters.FilterCheckBoxAdapter
import com.talreRix.adapters.FilterRadioButtonAdapter
import com.talreRix.adapters.ServiceTypeAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.listeners.SeekBarListener
import com.talreRix.locations.LocationUtils
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.Category
import com.talreRix.models.AppConfig.CustomFieldOption
import com.talreRix.models.AppConfig.ListingCustomField
import com.talreRix.models.AppConfig.ListingShape
import com.talreRix.models.BaseModel
import com.talreRix.models.ServiceData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call

/**
 * The host is taken as a constructor argument and receives the result through applyFilter. Because
 * every constructor parameter has a default, Kotlin also generates the no-argument constructor the
 * system uses when it recreates the fragment, and in that case homeActivity is null.
 */
class FilterDialogFragment(var homeActivity: ViewAllActivity? = null) : DialogFragment(), View.OnClickListener {
    var rootView: View? = null
    /**
     * -1 means no listing shape is chosen; getSelectedListingShapeIds sends this value as it
     * stands, and Clear resets it.
     */
    private var selectedListingShapeId: Int = -1
    /**
     * -1 means no subcategory is chosen, so getSelectedCategoryIds sends categoryId instead.
     */
    private var seletecSubCategoryid = -1
    private var arrayListCategory: java.util.ArrayList<Category> = java.util.ArrayList()
    /**
     * Custom fields of the category or subcategory being shown; getCustomFieldJsonArray walks this
     * list to build the custom_fields parameter.
     */
    private var selectedCustomField: java.util.ArrayList<ListingCustomField> = java.util.ArrayList()
    private var categoryId = 0
    private var lat: String = ""
    private var long: String = ""
    private var banner_url: String = ""
    private var banner_redirecturl: String = ""
    private lateinit var mContext: FragmentActivity
    private var arrayListShapeCategories: java.util.ArrayList<ListingShape> = java.util.ArrayList()
    private var seletecCategory: Category? = null
    val arraySubListCategory = java.util.ArrayList<Category>()

    /**
     * isCategoryApply and isPriceApply each add one to filterCount. isFilterApplies is set on Save
     * and makes setFilterUIAfterAPI rebuild the list from selectedCustomField.
     */
    private var isCategoryApply: Boolean = false
    private var isFilterApplies: Boolean = false
    private var isPriceApply: Boolean = false
    /**
     * Price bounds in the seekbar's units, which are the configured limits divided by 100. They
     * are multiplied by 100 again when sent.
     */
    private var priceMin: Long = 0
    private var priceMax: Long = 0
    var filterCount: Int = 0
    var serviceTypeArrayList: java.util.ArrayList<ServiceData> = java.util.ArrayList()
    var serviceTypePosition = -1
    /**
     * Each map is keyed by custom field id. A numeric field maps to [min, max], and a dropdown
     * field maps to the chosen option id. A checkbox field maps to the option most recently
     * checked, and unchecking any option removes that field's entry.
     */
    val numberHashtable = hashMapOf<Int, ArrayList<Double>>()
    val dropDownHashtable = hashMapOf<Int, Int>()
    val checkBoxHashtable = hashMapOf<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, and onCreate comes before that point.
        setStyle(STYLE_NO_FRAME, R.style.AppThemeDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Made again by the system, without the list it filters: the dialog closes
        if (homeActivity == null) {
            dismiss()
            return null
        }
        // mContext is lateinit, and every method below uses it, so none of them may run before
        // this assignment.
        mContext = activity!!
        // Replaces the window's default background with a transparent drawable, so only the
        // inflated layout is drawn.
        dialog!!.window!!.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity!!,
                R.color.transparent
            )
        )
        return if (rootView == null) {
            inflater.inflate(R.layout.activity_filter_new, container, false)
        } else
            rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The caller must pass "lat" and "lang" as strings; "lang" holds the longitude.
        lat = arguments!!.getString("lat")!!
        long = arguments!!.getString("lang")!!
        // Defaults to 0 when the key is absent. Categories are matched against this id.
        categoryId = arguments!!.getInt("category_id", 0)
        if (arguments!!.containsKey("serviceTypePosition")) {
            serviceTypePosition = arguments!!.getInt("serviceTypePosition", -1)

        }

        setOnClickListener()
        // On the first show the list is empty, so a request is made. A list already filled by an
        // earlier load on this instance is drawn again without a request.
        if (arrayListCategory.isEmpty()) {
            apiActiveGetFilters(false)
        } else {
            setFilterUIAfterAPI(arrayListCategory)
        }

        requireView().findViewById<TextView>(R.id.titleBackTV).setOnClickListener {
            dismiss()
        }

    }

    private fun setOnClickListener() {
        val views = arrayOf(
                requireView().findViewById<Button>(R.id.btnSaveFilter),
                requireView().findViewById<Button>(R.id.btnClearFilter)
        )
        Utils.setOnClickListener(this, *views)
    }


    /**
     * Calls the getActiveFilters API to load all filters
     */
    private fun apiActiveGetFilters(isClear: Boolean) {
        // Shown while the request runs and hidden in success.
        requireView().findViewById<ProgressBar>(R.id.progressBR).visibility = View.VISIBLE
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("session_token", Dependencies.getSessionToken(mContext))
                .build()
        val responseCall: Call<BaseModel> = RestClient.getApiInterface(mContext).getActiveFilters(params.map)
        responseCall.enqueue(object : ResponseResolver<BaseModel?>(activity!!, false, true) {
            override fun success(_baseModel: BaseModel?) {
                // The response can arrive after the dialog's view is gone, and requireView would
                // then throw IllegalStateException.
                if (this@FilterDialogFragment.view == null) return
                requireView().findViewById<ProgressBar>(R.id.progressBR).visibility = View.GONE
                arrayListCategory.clear()
                val config = (_baseModel!!.toResponseModel(AppConfig::class.java))

                // The server's categories replace any earlier list. If several categories match
                // categoryId, the loop keeps the last one.
                arrayListCategory.addAll(config.categories!!)
                for (i in config.categories!!.indices) {
                    if (categoryId == config.categories!!.get(i).id) {
                        seletecCategory = config.categories!!.get(i)
                    }
                }
                // The price settings from the response are written into the stored config, because
                // setPriceView, getFilterList and makeResponseForAppliedFilter all read them
                // through Dependencies.getConfig.
                val config1 = Dependencies.getConfig(mContext)
                config1.showPriceFilter = config.showPriceFilter
                config1.priceFilterMax = config.priceFilterMax
                config1.priceFilterMin = config.priceFilterMin
                Dependencies.saveConfig(mContext, config1)
                config.showPriceFilter = Dependencies.getConfig(mContext).showPriceFilter
                setFilterUIAfterAPI(arrayListCategory)

            }

            override fun failure(error: APIError?) {
                if (activity != null) {
                    try {
                        Utils.snackBar(activity!!, error!!.message)
                    } catch (ignored: Exception) {
                    }
                }
            }
        })
    }

    /**
     * Setting all view populated data after API call successful
     */
    private fun setFilterUIAfterAPI(_arrayListCategory: ArrayList<Category>) {
        // Draws the left-hand list with only the built-in Subcategory and Price entries, before
        // any custom fields are known.
        setCategory(arrayListOf())
        for (i in _arrayListCategory.indices) {
            if (categoryId == _arrayListCategory.get(i).id) {
                seletecCategory = _arrayListCategory.get(i)
            }
        }

        // When the category has subcategories, each one is copied into a new Category with its
        // name, id, shapes and custom fields, and the subcategory panel opens. Custom fields
        // appear only after a subcategory is picked. Without subcategories, the price panel opens
        // and the category's own custom fields fill the list.
        if (!seletecCategory!!.subcategoriesList.isNullOrEmpty()) {
            // Cleared first so that drawing the dialog again does not add the subcategories twice.
            arraySubListCategory.clear()
            if (!seletecCategory!!.subcategoriesList.isNullOrEmpty()) {
                for (i in seletecCategory!!.subcategoriesList!!.indices) {
                    val category = Category()
                    category.name = seletecCategory!!.subcategoriesList!!.get(i).name
                    category.id = seletecCategory!!.subcategoriesList!!.get(i).id
                    category.listingShapes = seletecCategory!!.subcategoriesList!!.get(i).listingShapes
                    category.listingCustomFields = seletecCategory!!.subcategoriesList!!.get(i).listingCustomFields
                    arraySubListCategory.add(category)
                }
            }
            setSubCategoryForCategory()
        } else {
            setPriceView()
            selectedCustomField = seletecCategory!!.listingCustomFields!!
            setCategory(seletecCategory!!.listingCustomFields!!)

        }

        // After a Save, the list is rebuilt from the fields last in use. In the subcategory path,
        // this brings back the chosen subcategory's fields in place of the list that only has the
        // built-in entries.
        if (isFilterApplies) {
            setCategory(selectedCustomField)
        }

    }


    private fun makeResponseForAppliedFilter() {

        // The count ends up as the number of custom_fields entries, plus one for a chosen
        // subcategory and one for a moved price range. The increments inside
        // getCustomFieldJsonArray are overwritten at the assignment below. Example: subcategory
        // picked, price moved, and one dropdown and one numeric field set gives 2 + 1 + 1 = 4.
        filterCount = 0
        LocationUtils.getCurrentLocation(mContext)
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("person_id", Dependencies.getPersonID(mContext))
                .add("session_token", Dependencies.getSessionToken(mContext))
        // Holds a single id: the subcategory if one was picked, otherwise the category.
        params.add("category_ids", getSelectedCategoryIds())
                .add("page", 1)
        val array: JSONArray = getCustomFieldJsonArray()
        if (array.length() > 0) {
            params.add("custom_fields", array)
        }

        filterCount = array.length()
        if (isCategoryApply) {
            filterCount = filterCount + 1
        }
        if (isPriceApply) {
            filterCount = filterCount + 1

        }

        // Price bounds are sent only when the config shows the price filter, the seekbar was moved
        // after opening, and the maximum is above 0. Example: a range of 10 to 250 is sent as
        // price_min 1000 and price_max 25000.
        if (Dependencies.getConfig(mContext).showPriceFilter!!) {
            if (priceMax > 0 && isPriceApply) {
                // prices are sent in cents
                params.add("price_min", priceMin * 100).add("price_max", priceMax * 100)
            }
        }

        params.build()
        // The host receives the built map and the count, and then the dialog closes.
        homeActivity!!.applyFilter(params.map, true, filterCount)
        dismiss()
    }

    /**
     * Returns a one-element array holding selectedListingShapeId. As a side effect it replaces
     * arrayListCategory with the stored active filter list.
     */
    private fun getSelectedListingShapeIds(): JSONArray {
        arrayListCategory = Dependencies.getActiveFilterList()!!
        val arrayIdsShapes = JSONArray()
        arrayIdsShapes.put(selectedListingShapeId)
        return arrayIdsShapes
    }

    /**
     * Has the same side effect on arrayListCategory. Example: categoryId 12 with no subcategory
     * gives [12]; picking subcategory 40 gives [40].
     */
    private fun getSelectedCategoryIds(): JSONArray {
        arrayListCategory = Dependencies.getActiveFilterList()!!
        val arrayIds = JSONArray()
        if (seletecSubCategoryid == -1) {
            arrayIds.put(categoryId)
        } else {
            arrayIds.put(seletecSubCategoryid)
        }
        return arrayIds
    }

    /**
     * Method used to get json array of custom fields selected
     */
    private fun getCustomFieldJsonArray(): JSONArray {
        // Builds one {"id", "values"} object per field that has a stored choice. TextField and
        // DateField entries add nothing, so fields of those types never reach the request.
        val arrayAttributes = JSONArray()
        for (i in selectedCustomField.indices) {
            val customField = JSONObject()
            when (selectedCustomField[i].type) {
                "TextField" -> {
                }
                "CheckboxField" -> {
                    val checkboxAnraray = JSONArray()
                    // A checkbox field contributes at most one value, because the map holds a
                    // single option id per field.
                    if (checkBoxHashtable.containsKey(selectedCustomField[i].id)) {
                        checkboxAnraray.put(checkBoxHashtable[selectedCustomField[i].id])
                        filterCount++
                    }
                    if (checkboxAnraray.length()>0){
                        customField.put("id", selectedCustomField.get(i).id)
                        customField.put("values", checkboxAnraray)
                        arrayAttributes.put(customField)
                    }
                }
                "NumericField" -> {

                    // Example: field 7 set to 5.0..20.0 becomes {"id":7,"values":[5.0,20.0]}.
                    if (numberHashtable.containsKey(selectedCustomField[i].id)) {
                        val numericArray = JSONArray()
                        val numericValues = numberHashtable[selectedCustomField[i].id]!!
                        numericArray.put(numericValues[0])
                        numericArray.put(numericValues[1])
                        customField.put("id", selectedCustomField.get(i).id)
                        customField.put("values", numericArray)
                        if(numericArray.length()>0)
                        arrayAttributes.put(customField)

                        filterCount++
                    }

                }
                "DropdownField" -> {
                    val dropdownAnraray = JSONArray()
                    // A dropdown field with no stored choice adds no entry.
                    if (dropDownHashtable.containsKey(selectedCustomField[i].id)) {
                        dropdownAnraray.put(dropDownHashtable[selectedCustomField[i].id])
                        if (dropdownAnraray.length()>0){
                            customField.put("id", selectedCustomField.get(i).id)
                            customField.put("values", dropdownAnraray)
                            arrayAttributes.put(customField)
                        }
                        filterCount++

                    }

                }
                "DateField" -> {
                }
            }


        }

        return arrayAttributes
    }

    override fun onClick(v: View?) {

        // Save and Clear are the buttons registered in setOnClickListener.
        when (v?.id) {
            com.diet.customer.R.id.llBack -> {
                dismiss()

            }
            com.diet.customer.R.id.btnSaveFilter -> {
                // Save acts only after the categories have loaded. The seekbar bounds are read on
                // every Save, but they are sent only if isPriceApply was set by moving the
                // seekbar.
                if (arrayListCategory.isNotEmpty()) {
                    priceMin = requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).getSelectedMinValue() as Long
                    priceMax = requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).getSelectedMaxValue() as Long
                    isFilterApplies = true
                    makeResponseForAppliedFilter()
                }
            }
            com.diet.customer.R.id.btnClearFilter -> {
                if (arrayListCategory.isNotEmpty()) {
                    // Every stored choice and flag is reset, so the next Save starts from nothing.
                    selectedListingShapeId = -1
                    seletecSubCategoryid = -1
                    numberHashtable.clear()
                    dropDownHashtable.clear()
                    checkBoxHashtable.clear()
                    isCategoryApply = false
                    isFilterApplies = false
                    isPriceApply = false
                    // An empty parameter map with a count of 0 tells the host to drop every
                    // filter; the local choices above are dropped with it.
                    val params = CommonParams.Builder()
                    homeActivity!!.applyFilter(params.map, false, 0)
                    banner_url = ""
                    banner_redirecturl = ""
                    dismiss()

                }
            }

        }
    }

    /**
     * Rebuilds the left-hand list. A click dispatches on the entry's type: "0" and "2" are the
     * built-in Subcategory and Price entries made in getFilterList, and any other type opens the
     * editor for that custom field.
     */
    private fun setCategory(selectedCustomelist: ArrayList<ListingCustomField>) {
        requireView().findViewById<RecyclerView>(R.id.rvFilter).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvFilter).adapter = FilterCategoryAdapter(
                mContext,
                getFilterList(selectedCustomelist), object : FilterCategoryAdapter.FilterItemClicked {
            override fun onItemClicked(item: ListingCustomField, position: Int) {
                if (item.type.equals("0", ignoreCase = true)) {
                    setSubCategoryForCategory()
                } else if (item.type.equals("2", ignoreCase = true)) {
                    setPriceView()
                } else {
                    addCustomViews(item, position)

                }
            }

        })
    }

    /**
     * Hides the other panels and sets the seekbar limits from the stored config in hundredths.
     * Example: priceFilterMin 500 and priceFilterMax 100000 give a range of 5.0 to 1000.0. If a
     * price was applied earlier, the thumbs and text go back to the saved bounds; otherwise the
     * text shows the full range, for example "5.0-1000.0".
     */
    private fun setPriceView() {
        requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupDateField).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.VISIBLE
        val config = Dependencies.getConfig(mContext)
        requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMinValue((config.priceFilterMin / 100.0).toFloat())
        requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMaxValue((config.priceFilterMax / 100.0).toFloat())
        if (isPriceApply) {
            requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMaxStartValue(priceMax.toFloat())
            requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setMinStartValue(priceMin.toFloat())
            requireView().findViewById<AppCompatEditText>(R.id.etPriceFilter).setText(priceMin.toString() + "-" + priceMax.toString())

        } else {
            requireView().findViewById<AppCompatEditText>(R.id.etPriceFilter).setText((config.priceFilterMin / 100.0).toFloat().toString() + "-" + (config.priceFilterMax / 100.0).toFloat())
        }
        // the listener fires once on registration; only later changes count as a price filter
        var isFirstTime = false
        // Each later change stores both bounds, marks the price as applied and shows them as
        // "min-max", for example "10-250".
        requireView().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter).setOnRangeSeekbarChangeListener { minValue, maxValue ->
            if (isFirstTime) {
                priceMin = minValue as Long
                priceMax = maxValue as Long
                isPriceApply = true
                requireView().findViewById<AppCompatEditText>(R.id.etPriceFilter).setText(minValue.toString() + "-" + maxValue.toString())
            }
            isFirstTime = true
        }


    }

    /**
     * Clears every right-hand panel and shows an editor only for fields marked as search filters.
     * For a numeric field, the rendered view reports each change through valueListener, which
     * replaces that field's [min, max] pair in numberHashtable.
     */
    private fun addCustomViews(item: ListingCustomField, position: Int) {
        requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupDateField).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE

        if (item.searchFilter == true) {
            when (item.type) {
                "TextField" -> {
                }
                "CheckboxField" -> {
                    setCheckBoxAdapter(item, position)
                }
                "NumericField" -> {
                    requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).addView(
                            CustomFieldPostingNumericView(mContext)
                                    .render(
                                            item.categoryPos, item, arrayListCategory, item.listTypePos
                                            , param = object : SeekBarListener {
                                        override fun valueListener(fieldID: Int, minInt: Double, maxint: Double) {
                                            val numericValues = arrayListOf<Double>()
                                            numericValues.add(minInt)
                                            numericValues.add(maxint)
                                            numberHashtable.put(fieldID, numericValues)
                                            Log.e("numberHashtable==",""+numberHashtable)
                                        }
                                    }

                                            , isFilterActivity = true,
                                            value = "",
                                            isNewFilter = true
                                    )
                    )
                }
                "DropdownField" -> {
                    setDropDownAdapter(item, position)
                }
                "DateField" -> {
                    setDateFieldView(item, position)
                }
            }
        }
    }

    /**
     * Shows the start and end date boxes, and each box opens a date picker for itself.
     */
    private fun setDateFieldView(item: ListingCustomField, position: Int) {
        requireView().findViewById<Group>(R.id.groupDateField).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).removeAllViews()
        requireView().findViewById<AppCompatEditText>(R.id.etStartDate).setOnClickListener {
            val editText = requireView().findViewById<AppCompatEditText>(R.id.etStartDate)
            openCalendar(editText, item, position, true)
        }

        requireView().findViewById<AppCompatEditText>(R.id.etEndDate).setOnClickListener {
            val editText = requireView().findViewById<AppCompatEditText>(R.id.etEndDate)
            openCalendar(editText, item, position, false)
        }

    }


    private fun openCalendar(et: AppCompatEditText, item: ListingCustomField, position: Int, isMin: Boolean) {
        // The calendar starts at the current date, so the picker opens there. The listener then
        // moves the same calendar to the picked day and writes it to the box in "dd MMM yyyy" form
        // with English month names.
        val myCalendar: Calendar = Calendar.getInstance()
        val date = DatePickerDialog.OnDateSetListener { view1, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "dd MMM yyyy"
            val serverFormat = "yyyy-MM-dd"
            val sdf = SimpleDateFormat(myFormat, Locale.ENGLISH)
            val sdfServer = SimpleDateFormat(serverFormat, Locale.ENGLISH)

            et.setText(sdf.format(myCalendar.time))
        }

        DatePickerDialog(
                mContext, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * Lists the field's options as radio buttons. Each click stores the option id under the field
     * id and replaces any earlier one, so only the last pick is sent.
     */
    private fun setDropDownAdapter(item: ListingCustomField, position: Int) {
        requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.groupDateField).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE
        val singlePricingChoiceAdapter = FilterRadioButtonAdapter(mContext,
                item.customFieldOptions!!, object : FilterRadioButtonAdapter.FilterRadioButtonListener {
            override fun onItemClicked(itemField: CustomFieldOption, pos: Int, selected: Boolean) {
                dropDownHashtable.put(item.id!!, itemField.id!!)
                Log.e("dropDownHashtable==",""+dropDownHashtable)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).adapter = singlePricingChoiceAdapter

    }

    /**
     * Lists the field's options as checkboxes. Checking stores that option id for the field,
     * replacing any earlier one. Unchecking any option removes the field's entry, even when
     * another option is still shown as checked.
     */
    private fun setCheckBoxAdapter(item: ListingCustomField, position: Int) {
        requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.groupDateField).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE
        val singlePricingChoiceAdapter = FilterCheckBoxAdapter(
                mContext, item.customFieldOptions!!
                , object : FilterCheckBoxAdapter.FilterCheckBoxListener {
            override fun onItemClicked(itemField: CustomFieldOption, pos: Int, selected: Boolean) {
                if (selected) {
                    checkBoxHashtable.put(item.id!!, itemField.id!!)
                } else if (checkBoxHashtable.containsKey(item.id!!)) {
                    checkBoxHashtable.remove(item.id!!)
                }
                Log.e("checkBoxHashtable==",""+checkBoxHashtable)
                if (checkBoxHashtable.isNotEmpty()) {
                }

            }

        })
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).adapter = singlePricingChoiceAdapter
    }


    /**
     * Order of entries: Subcategory (type "0", marked selected) if the category has subcategories,
     * then Price (type "2") if the config shows it, then the given fields that are search filters.
     * Example: subcategories present, price shown, and fields [A searchable, B not] give
     * [Subcategory, Price, A]. A non-empty list also becomes selectedCustomField.
     */
    private fun getFilterList(selectedCustomelist: ArrayList<ListingCustomField>): ArrayList<ListingCustomField> {
        val listCustomFieldPartBuilder: ArrayList<ListingCustomField> = ArrayList()
        if (seletecCategory!!.subcategoriesList!!.isNotEmpty()) {
            val customField = ListingCustomField()
            customField.name = getString(R.string.subcategory_filter)
            customField.type = "0"
            customField.setSelected(true)
            listCustomFieldPartBuilder.add(customField)
        }


        if (Dependencies.getConfig(mContext).showPriceFilter!!) {
            val customField = ListingCustomField()
            customField.name = getString(R.string.price)
            customField.type = "2"
            customField.setSelected(false)
            listCustomFieldPartBuilder.add(customField)
        }
        if (selectedCustomelist.isNotEmpty()) {
            selectedCustomField = selectedCustomelist
            val listCustomField: ArrayList<ListingCustomField> = ArrayList()
            for (i in 0 until selectedCustomelist.size) {
                selectedCustomelist[i].setSelected(false)
                selectedCustomelist[i].id = selectedCustomelist[i].id
                if (selectedCustomelist[i].searchFilter) {
                    listCustomField.add(selectedCustomelist[i])
                }
            }

            if (listCustomField.size > 0) {
                listCustomFieldPartBuilder.addAll(listCustomField)
            }
        }
        return listCustomFieldPartBuilder

    }

    /**
     * Lists serviceTypeArrayList with serviceTypePosition highlighted, and stores the position of
     * each row that is tapped.
     */
    private fun setServiceTypeAdapter() {
        requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.groupDateField).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).layoutManager = LinearLayoutManager(mContext)
        val adapter = ServiceTypeAdapter(serviceTypeArrayList, serviceTypePosition)
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).adapter = adapter
        adapter.setOnClickCallBacK(object : OnSubCategorySelected {
            override fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: ArrayList<ListingShape>, position: Int) {
                serviceTypePosition = position
            }
        })

    }

    /**
     * The adapter highlights seletecSubCategoryid. Picking a row marks the category as applied,
     * records that subcategory's id and shapes, makes its custom fields the current ones, and
     * redraws the left-hand list with them.
     */
    private fun setSubCategoryForCategory() {

        requireView().findViewById<LinearLayout>(R.id.llCustomFieldFilterContent).removeAllViews()
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.groupDateField).visibility = View.GONE
        requireView().findViewById<Group>(R.id.groupPriceFilter).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).layoutManager = LinearLayoutManager(mContext)
        val adapter = AllCategoriesAdapter(mContext, arraySubListCategory,
                object : OnListItemSelectedListeners {
                    override fun onListItemSelected(item: String, arrayListCategory: ArrayList<Any>?, po: Int) {
                        isCategoryApply = true
                        arrayListShapeCategories.clear()
                        seletecSubCategoryid = arraySubListCategory[po].id!!
                        Log.e("seletecSubCategoryid===",""+seletecSubCategoryid)
                        arrayListShapeCategories.addAll(arraySubListCategory[po].listingShapes!!)
                        selectedCustomField = arraySubListCategory[po].listingCustomFields!!
                        setCategory(arraySubListCategory[po].listingCustomFields!!)
                    }
                }
                , true, seletecSubCategoryid)
        requireView().findViewById<RecyclerView>(R.id.rvSubFilter).adapter = adapter
    }
}
