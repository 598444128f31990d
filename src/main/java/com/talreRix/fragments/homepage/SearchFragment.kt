/*
 * Runs a search screen for listings and courses, by keyword, by location and by category. When the
 * view is created it reads the app config to choose the grid or list layout and the search type.
 * It then shows categories from a cached list or from the server, and if an address came in the
 * arguments it starts a listing search near that address. Typing schedules a query after an 800 ms
 * pause. Listing pages are appended to productArrayList and drawn through setViewTypeAdapter,
 * while each course page replaces courseList and is drawn by setCoursesAdapter. A scroll listener
 * guarded by isloading and islastPage asks for the next page, and onActivityResult patches or
 * removes the listing the user opened.
 */
package com.talreRix.fragments.homepage

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.Utility.placeapi.CustomPlacemodel
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.activity.ViewAllActivity
import com.talreRix.adapters.SearchCategoryAdapter
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.fragments.homepage.models.LocationsData
import com.talreRix.fragments.mycourses.courses.ViewAllAdapter
import com.talreRix.listeners.OnLocationSelectionListener
import com.talreRix.listeners.OnProductItemListeners
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.ListingShape
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.fragment_search.*
import kotlinx.android.synthetic.main.search_type.view.*

import org.json.JSONObject

/**
 * Acts as the click listener for its own views and as the location callback passed to
 * SearchBottomSheetFragment, which reports the chosen place through onSelectedLocatoin.
 */
class SearchFragment : BaseFragment(), View.OnClickListener, OnLocationSelectionListener {



    /**
     * Listing adapter, built anew by setAdapterGridlist each time setListGridAdapter runs.
     */
    private var adapter: ProductListAdapter? = null
    /**
     * Holds every listing page loaded for the current query. apiSearchUpdate only appends to it,
     * so each path that restarts at page 1 clears it first.
     */
    private val productArrayList = ArrayList<ProductDescription>()
    /**
     * Position of the listing last opened through goToDetailsScreen; onActivityResult uses it to
     * find the item to replace or remove.
     */
    private var clickPosi: Int = 0
    /**
     * Layout manager read by the pagination listener. setManager sets it to either a linear or a
     * two-column grid manager, which works because GridLayoutManager extends LinearLayoutManager.
     */
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Set when a page comes back empty; while true, the scroll listener requests no further pages.
     */
    private var islastPage: Boolean = false
    /**
     * True from the moment the scroll listener asks for a page until that request succeeds or
     * fails.
     */
    private var isloading: Boolean = false
    /**
     * Chooses the linear or grid manager in setManager and is handed to the listing adapter; it
     * starts from the config's defaultBrowseView.
     */
    private var isListView: Boolean = false
    /**
     * One-based number of the last requested page. New searches reset it to 1 and the scroll
     * listener increments it.
     */
    private var CURRENT_PAGE = 1
    /**
     * A non-null value means a location filter is active: apiSearchUpdate then sends coordinates,
     * and the adapter is told to show distances.
     */
    private var selectedAddress: String? = null
    /**
     * Coordinates of the selected place; set and cleared together with selectedAddress.
     */
    private var selectedLatLong: CustomPlacemodel.Location? = null
    private var mapListingAdapter: ProductListAdapter? = null
    private var maplayoutManager: LinearLayoutManager? = null
    private var appConfig: AppConfig? = null
    private val gson: Gson = GsonBuilder().create()
    /**
     * Last chosen display mode among grid, list and map. apiSearchUpdate passes it back to
     * setViewTypeAdapter, so a new page keeps the mode the user picked.
     */
    private var screenviewType = Keys.ScreenView.GRID_VIEW
    /**
     * JSON text of the area around the selected place; it is sent only when the config's
     * limitSearchDistance is true.
     */
    private var viewport: String? = null
    private var searchType = 2 // 1: listings, 2: courses
    /**
     * Holds only the most recent course page, because searchCourses clears it before adding.
     */
    private val courseList: ArrayList<CoursesData> = ArrayList()
    /**
     * Scratch list filled from a server response when the cached category list is empty.
     */
    private val categoryArrayList: ArrayList<CategoriesData.categoriesItem> = ArrayList()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * The order of calls matters here. setSearchType must run first because initUI and
     * setCategoryData both branch on searchType, and initUI creates the handlers and the listing
     * adapter before any search from the arguments can start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appConfig = Dependencies.getConfig(context!!)
        // equals with ignoreCase false is case-sensitive, so only the exact value "list" selects
        // the list layout.
        isListView = Dependencies.getConfig(getBaseActivity()!!).defaultBrowseView.equals("list", false)
        if (isListView) {
            screenviewType = Keys.ScreenView.LIST_VIEW
        }
        setSearchType()
        // With ADJUST_PAN the window slides up to keep the focused field visible when the keyboard
        // opens, instead of resizing the layout.
        getBaseActivity()!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initUI()
        setCategoryData()

        if (arguments != null) {
            if (arguments!!.containsKey("address")) {
                location = arguments!!.getSerializable("address") as LocationsData.LocationItem
                selectedAddress = location.location
                selectedAddress = location.location
                selectedLatLong = CustomPlacemodel.Location(location.latitude!!.toDouble(),
                    location.longitude!!.toDouble())

                selectedLatLong!!.lat = location.latitude!!.toDouble()
                selectedLatLong!!.lng = location.longitude!!.toDouble()
                boundingBox = location.boundingbox

                // Gson serialises the bounding box object, and the pass through JSONObject
                // produces the compact JSON string kept as viewport.
                val boundingboxString = gson.toJson(boundingBox)

                viewport = JSONObject(boundingboxString).toString()


                // Shows the place name and the control that clears the location filter.
                tvFilterAddress.text = location.location
                rl_Deletelocation.visibility = View.VISIBLE
                // initUI has just emptied the search box, so this first request searches by
                // location alone, on page 1.
                apiSearchUpdate(searchByName!!.text.toString(), CURRENT_PAGE)

            }
        }
        // Enables the search type switcher; the text watcher dims it again as soon as the search
        // box changes.
        setSearchTypeView(true)

    }


    /* The search type follows the marketplace type; marketplace type 3 lets the user
    * switch between both search types and starts with the listings search */
    private fun setSearchType() {
        // marketPlaceType 1 means listings only and 2 means courses only. For 3, searchType is
        // rewritten to 1 below so the rest of the code sees one of the two search types.
        searchType = Dependencies.getConfig(getBaseActivity()!!).marketPlaceType

        when (searchType) {
            1 ->
                searchTypeLL.visibility = View.GONE
            // Courses have no location search, so both the switcher and the location button are
            // hidden.
            2 -> {
                searchTypeLL.visibility = View.GONE
                locationSearch.visibility = View.GONE
            }
            3 -> {
                searchType = 1
                searchTypeLL.visibility = View.VISIBLE
                // With both types offered, the switcher label starts on the listings label,
                // matching searchType 1.
                searchtypeTV.text = appConfig!!.consultLabel
            }
        }
    }

    /**
     * Shows the categories for the current searchType. It reads the list cached in Dependencies
     * and calls the server only when that list is empty; a fetched list is saved, so later calls
     * skip the network.
     */
    private fun setCategoryData() {
        if (searchType == 1) {

            val categoryArrayListPreference = Dependencies.getCategoryList()!!
            if (categoryArrayListPreference.isEmpty()) {

                val paramBuilder = CommonParams.Builder()
                    .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                paramBuilder.build()

                val call = RestClient.getApiInterface(context)
                    .getCategories(paramBuilder.map)

                call.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                    override fun success(result: BaseModel) {
                        categoryArrayList.clear()
                        val customCategoryModel = result.toResponseModel(Array<CategoriesData.categoriesItem>::class.java)
                        categoryArrayList.addAll(customCategoryModel)
                        Dependencies.saveCategoryList(getBaseActivity()!!, categoryArrayList)
                        // The listings branch shows the list read back from Dependencies after
                        // saving it. The courses branch below shows categoryArrayList directly.
                        val categoryArrayListPreference = Dependencies.getCategoryList()!!
                        setcategoryAdapter(categoryArrayListPreference, false)
                    }

                    override fun failure(error: APIError) {
                        // A failed fetch only shows a snackbar, and the category view keeps
                        // whatever it showed before.
                        Utils.snackBar(activity!!, error.message, 0)
                    }
                })
            } else {
                setcategoryAdapter(Dependencies.getCategoryList()!!, false)
            }

        } else if (searchType == 2) {

            val categoryArrayListPreference = Dependencies.getCoursesList()!!
            if (categoryArrayListPreference.isEmpty()) {

                val paramBuilder = CommonParams.Builder()
                    .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                paramBuilder.build()

                val call = RestClient.getApiInterface(context)
                    .getCoursesCategory(paramBuilder.map)

                call.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                    override fun success(result: BaseModel) {
                        categoryArrayList.clear()
                        val customCategoryModel = result.toResponseModel(Array<CategoriesData.categoriesItem>::class.java)
                        categoryArrayList.addAll(customCategoryModel)
                        Dependencies.saveCoursesList(getBaseActivity()!!, categoryArrayList)
                        setcategoryAdapter(categoryArrayList, true)
                    }

                    override fun failure(error: APIError) {
                        Utils.snackBar(activity!!, error.message, 0)
                    }
                })
            } else {
                setcategoryAdapter(Dependencies.getCoursesList()!!, true)
            }
        }
    }

    /*show the category list; a click opens the listings or the courses of that category*/
    private fun setcategoryAdapter(categoryArrayList: ArrayList<CategoriesData.categoriesItem>, isCourses: Boolean) {

        // Hides search results and shows the category grid in their place.
        searchRV.visibility = View.GONE
        categoryRV.visibility = View.VISIBLE
        resultRL.visibility = View.GONE

        // The click handler checks searchType at click time, not the isCourses flag the adapter
        // was built with. A type switch made afterwards therefore changes where the click leads.
        categoryRV!!.adapter = SearchCategoryAdapter(getBaseActivity()!!, categoryArrayList, object : OnSubCategorySelected {
            override fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: ArrayList<ListingShape>, position: Int) {
                if (searchType == 1) {
                    val bundle = Bundle()
                    // A listing category opens ViewAllActivity. A course category opens
                    // NextActivity for a result under COURSES_VIEW_ALL, which onActivityResult
                    // here ignores because it acts only on request code 7.
                    bundle.putSerializable("category_data", categoryArrayList.get(position))
                    Transition.startActivity(getBaseActivity()!!, ViewAllActivity::class.java, bundle, false)
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("category_data", categoryArrayList.get(position))
                    bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_VIEW_ALL)
                    Transition.transitForResult(getBaseActivity()!!, NextActivity::class.java, Keys.SCREEN_TYPES.COURSES_VIEW_ALL,
                        bundle, false)
                }
            }

        }, isCourses)
            .also { it.isFromSearch(true) }
    }

    /**
     * Wires clicks, the search box, the hint and the location button. setHandlers must run before
     * the text watcher is attached, because the watcher dereferences searchHandler with !!.
     */
    private fun initUI() {

        Utils.setOnClickListener(this, deleteText, rl_Deletelocation, ivGrid, locationSearch, ivList, ivLocation,
            searchTypeLL)
        // The box is cleared before the watcher is attached, so this clearing does not start a
        // search.
        searchByName.setText("")
        tvFilterAddress.text = ""
        setAdapterGridlist()
        setHandlers()



        searchByName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                getBaseActivity()!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

                // Cancelling the pending run means only the last edit inside an 800 ms window
                // sends a query. For example, typing "a", "ab" and "abc" quickly posts three runs
                // but sends one request, for "abc".
                searchHandler!!.removeCallbacks(searchRunnable)
                val searchText = s.toString().length

                if (searchText >= 1) {
                    deleteText.visibility = View.VISIBLE
                    // Any change to the text dims and disables the search type switcher; clicking
                    // deleteText is what re-enables it.
                    setSearchTypeView(false)
                    if (searchHandler != null && searchRunnable != null) {
                        searchHandler!!.postDelayed(searchRunnable, 800)
                    }
                } else if (s.toString().isEmpty()) {

                    setSearchTypeView(false)
                    courseList.clear()
                    productArrayList.clear()
                    nodataFound.visibility = View.GONE
                    searchRV.visibility = View.GONE
                    deleteText.visibility = View.GONE
                    categoryRV!!.visibility = View.VISIBLE
                    resultRL.visibility = View.GONE
                    // With a location filter still set, the page counter restarts at 1 so the next
                    // search begins from the first page.
                    if (tvFilterAddress.text.toString().isNotEmpty()) {
                        CURRENT_PAGE = 1
                        productArrayList.clear()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        //to give customised search hint text
        searchByName.hint = appConfig!!.communityCustomizationsByLocal!!.searchPlaceholder

        // When mainSearch is configured, an empty placeholder falls back to the built-in
        // filter_search string.
        if (!appConfig!!.marketplaceConfigurations!!.mainSearch.isNullOrEmpty()) {
            if (appConfig!!.communityCustomizationsByLocal!!.searchPlaceholder!!.isEmpty()) {
                searchByName.hint = getString(R.string.filter_search)
            } else {
                searchByName.hint = appConfig!!.communityCustomizationsByLocal!!.searchPlaceholder
            }
            locationSearchVisibility()
        }
        // Runs after locationSearchVisibility, so for courses the location button ends up hidden
        // whatever mainSearch says.
        setLocationSearchView()

    }

    /**
     * Location search is offered only for listings, and then only as far as mainSearch allows.
     * Courses and any other search type hide it.
     */
    private fun setLocationSearchView() {
        if (searchType == 2) {
            locationSearch.visibility = View.GONE

        } else if (searchType == 1) {
            locationSearchVisibility()
        } else {
            locationSearch.visibility = View.GONE
        }
    }

    /**
     * Created in setHandlers. The text watcher posts searchRunnable to this handler with an 800 ms
     * delay and removes any earlier post first.
     */
    private var searchHandler: Handler? = null
    private var searchRunnable: Runnable? = null
    /**
     * "keyword_and_location" shows both controls, "keyword" hides the location button, and
     * "location" hides the text bar. Any other value leaves visibility as it was.
     */
    private fun locationSearchVisibility() {
        if (appConfig!!.marketplaceConfigurations!!.mainSearch == "keyword_and_location") {
            locationSearch.visibility = View.VISIBLE
            searchBar.visibility = View.VISIBLE

        } else if (appConfig!!.marketplaceConfigurations!!.mainSearch == "keyword") {
            locationSearch.visibility = View.GONE
        } else if (appConfig!!.marketplaceConfigurations!!.mainSearch == "location") {
            searchBar.visibility = View.GONE
        }
    }

    /**
     * Starts as an empty popup so that isShowing can be checked before the first real one exists;
     * searchTypePopupWindow replaces it each time it opens.
     */
    private var searchTypePopup = PopupWindow()
    /**
     * Dims the switcher to half opacity and makes it ignore taps while false.
     */
    private fun setSearchTypeView(visible: Boolean) {
        if (visible) {
            searchTypeLL.alpha = 1f
            searchTypeLL.isClickable = true
        } else {
            searchTypeLL.alpha = .5f
            searchTypeLL.isClickable = false
        }
    }

    /**
     * Calls setManager first so the layout matches isListView, then binds a new ProductListAdapter
     * to the same productArrayList object.
     */
    private fun setAdapterGridlist() {
        setManager()
        adapter = ProductListAdapter(getBaseActivity()!!, productArrayList, object : OnProductItemListeners {
            override fun onChatClick(position: Int) {
                // Chatting requires a logged-in user; otherwise the login dialog is shown.
                if (Dependencies.isUserLogin(getBaseActivity()!!)) {
                    getBaseActivity()!!.checkExpertAvibality(productArrayList[position])
                } else {
                    getBaseActivity()!!.showLoginDialog(getBaseActivity()!!)
                }
            }

            override fun onListItemSelected(item: String, arrayListCategory: ArrayList<Any>?, postion: Int) {
                goToDetailsScreen(postion)
            }
        }, "", isListView).also { it.isFromHome(false) }
        searchRV.adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clearing the text also fires the watcher's empty branch, which clears both result
            // lists.
            com.diet.customer.R.id.deleteText -> {
                searchByName.setText("")
                setSearchTypeView(true)
                deleteText.visibility = View.GONE
                nodataFound.visibility = View.GONE
                categoryRV!!.visibility = View.VISIBLE
                resultRL.visibility = View.GONE
                if (searchByName.text.isNotEmpty() && tvFilterAddress.text.isNotEmpty()) {
                    CURRENT_PAGE = 1
                    apiSearchUpdate(searchByName!!.text.toString(), CURRENT_PAGE)
                }
            }
            com.diet.customer.R.id.ivList -> {
                // List and grid set the flag, rebuild the layout manager and redraw with the
                // chosen mode.
                isListView = true
                setManager()
                setViewTypeAdapter(true, Keys.ScreenView.LIST_VIEW)
            }

            com.diet.customer.R.id.ivGrid -> {
                isListView = false
                setManager()
                setViewTypeAdapter(true, Keys.ScreenView.GRID_VIEW)

            }
            com.diet.customer.R.id.ivLocation -> {
                // Map mode also uses the linear manager, and setViewTypeAdapter hides the result
                // list for it.
                isListView = true
                setManager()
                setViewTypeAdapter(true, Keys.ScreenView.MAP_VIEW)
            }
            // Removes the location filter. If the box still has text, that query is rerun from
            // page 1 without coordinates; otherwise the screen goes back to categories.
            com.diet.customer.R.id.rl_Deletelocation -> {
                rl_Deletelocation.visibility = View.GONE
                selectedAddress = null
                selectedLatLong = null
                viewport = null
                tvFilterAddress.text = ""

                productArrayList.clear()
                CURRENT_PAGE = 1
                if (searchByName.text.toString().length >= 1) {
                    val query = searchByName.text.toString()
                    apiSearchUpdate(query, 1)
                } else {
                    nodataFound.visibility = View.GONE
                    searchRV.visibility = View.GONE
                    categoryRV!!.visibility = View.VISIBLE
                    resultRL.visibility = View.GONE
                }

            }

            // Focus is cleared before the bottom sheet opens. The chosen place comes back through
            // onSelectedLocatoin, because this fragment is passed as the listener.
            com.diet.customer.R.id.locationSearch -> {
                searchByName.clearFocus()
                val fragment = SearchBottomSheetFragment(this)
                fragment.show(this.activity!!.supportFragmentManager, fragment.tag)
            }

            com.diet.customer.R.id.searchTypeLL -> {

                searchTypePopupWindow()
            }

        }
    }

    /**
     * A new popup is built only when none is showing, so repeated taps do not stack popups.
     */
    private fun searchTypePopupWindow() {

        if (!searchTypePopup.isShowing) {
            searchTypePopup = PopupWindow(getBaseActivity()!!)

            val layout = LayoutInflater.from(getBaseActivity()!!).inflate(R.layout.search_type, null)
            searchTypePopup.contentView = layout

            searchTypePopup.isOutsideTouchable = true
            // Outside touches are allowed but the popup is not focusable, so taps outside reach
            // the touch interceptor as ACTION_OUTSIDE.
            searchTypePopup.isFocusable = false

            //to show custom label text
            layout.courseTV.text = appConfig!!.coursesLabel
            layout.consultTV.text = appConfig!!.consultLabel

            //to set the initial selected background and text
            if (searchType == 2) {
                layout.courseTV.background = ContextCompat.getDrawable(getBaseActivity()!!, R.drawable.button_rounded)
                layout.courseTV.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.white))
                layout.consultTV.background = ContextCompat.getDrawable(getBaseActivity()!!, R.color.white)
                layout.consultTV.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.black))
            } else {
                layout.consultTV.background = ContextCompat.getDrawable(getBaseActivity()!!, R.drawable.button_rounded)
                layout.consultTV.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.white))
                layout.courseTV.background = ContextCompat.getDrawable(getBaseActivity()!!, R.color.white)
                layout.courseTV.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.black))
            }

            layout.courseTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Choosing courses sets searchType 2, hides the sort bar and the location
                    // search, and loads course categories. Results already shown are left as they
                    // are.
                    searchType = 2
                    searchTypePopup.dismiss()
                    sortTabLL.visibility = View.GONE
                    searchtypeTV.text = appConfig!!.coursesLabel
                    setLocationSearchView()
                    setCategoryData()
                }

            })
            layout.consultTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Choosing listings mirrors the courses branch with searchType 1, which makes
                    // location search available again.
                    searchType = 1
                    searchTypePopup.dismiss()
                    sortTabLL.visibility = View.GONE
                    searchtypeTV.text = appConfig!!.consultLabel
                    setLocationSearchView()
                    setCategoryData()
                }

            })

            searchTypePopup.setBackgroundDrawable(BitmapDrawable())

            // Under the "ar" locale the popup is shifted 280 pixels left of the anchor; other
            // locales use the default position.
            if (Dependencies.getLocale(getBaseActivity()!!).equals("ar")) {
                searchTypePopup.showAsDropDown(searchTypeLL, -280, 0)
            } else
                searchTypePopup.showAsDropDown(searchTypeLL)

            searchTypePopup.setTouchInterceptor(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // A touch outside records the category tutorial flag, closes the popup and
                    // consumes the event. Other touches pass through.
                    if (event!!.action == MotionEvent.ACTION_OUTSIDE) {
                        Dependencies.saveCatogeryTutorial(getBaseActivity()!!, true)

                        searchTypePopup.dismiss()
                        return true
                    }
                    return false
                }

            })
        }
    }

    /**
     * Bounding box of the place passed in the arguments; it is only used to build viewport.
     */
    private var boundingBox: LocationsData.Boundingbox? = null

    /**
     * Replaced in onViewCreated when the arguments carry an "address" entry.
     */
    private var location = LocationsData.LocationItem()
    /**
     * Records the chosen mode in screenviewType and tints the active icon. List and grid redraw
     * the results through setListGridAdapter, while map only hides the list. The sort bar is shown
     * in every case.
     */
    private fun setViewTypeAdapter(isPaging: Boolean, screen_view: String) {
        sortTabLL.visibility = View.VISIBLE
        screenviewType = screen_view
        if (screen_view == Keys.ScreenView.MAP_VIEW) {
            searchRV.visibility = View.GONE
            unSelectedIcons(ivGrid, ivList)
            selectedIcon(ivLocation)
        } else if (screen_view == Keys.ScreenView.LIST_VIEW) {
            searchRV.visibility = View.VISIBLE
            unSelectedIcons(ivGrid, ivLocation)
            selectedIcon(ivList)
            setListGridAdapter(isPaging)
        } else if (screen_view == Keys.ScreenView.GRID_VIEW) {
            unSelectedIcons(ivLocation, ivList)
            selectedIcon(ivGrid)
            searchRV.visibility = View.VISIBLE
            setListGridAdapter(isPaging)
        }
        // Each call replaces the earlier scroll listener, so only one is active on the
        // RecyclerView.
        pagination()
    }

    /**
     * Tints the icon's wrapped drawable with the accent color to mark the active mode.
     */
    private fun selectedIcon(ivSelected: ImageView) {
        var drawable = DrawableCompat.wrap(ivSelected.drawable)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context!!, R.color.colorAccent))
    }

    /**
     * Tints both given icons dark grey; both must be non-null or !! throws.
     */
    private fun unSelectedIcons(ivIcon: ImageView?, ivIcon2: ImageView?) {
        var drawable = DrawableCompat.wrap(ivIcon!!.drawable)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context!!, R.color.dark_grey))

        drawable = DrawableCompat.wrap(ivIcon2!!.drawable)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context!!, R.color.dark_grey))
    }

    /**
     * Requests the next page once scrolling stops with the last item on screen. For example, with
     * 20 items loaded, the first visible position at 14 and 6 children visible, 6 + 14 >= 20, so
     * page 2 is requested.
     */
    private fun pagination() {
        searchRV.clearOnScrollListeners()
        searchRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.e("Current position=", "" + mLayoutManager!!.findFirstVisibleItemPosition())
                    val visibleItemCount = mLayoutManager!!.childCount
                    val totalItemCount = mLayoutManager!!.itemCount
                    val firstVisibleItemPosition = mLayoutManager!!.findFirstVisibleItemPosition()
                    // An empty page sets islastPage, and an open request keeps isloading true;
                    // either stops a new request.
                    if (!islastPage && !isloading) {
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                            // isloading is set here and blocks further page requests until the
                            // current one returns.
                            isloading = true
                            CURRENT_PAGE++
                            if (searchType == 2) {
                                // For courses the next page replaces what is shown, because
                                // searchCourses clears courseList before adding.
                                searchCourses(searchByName!!.text.toString(), CURRENT_PAGE)
                            } else {
                                apiSearchUpdate(searchByName!!.text.toString(), CURRENT_PAGE)
                            }
                        }
                    }
                }

            }
        })
    }


    /**
     * Stores the picked place and the string form of its viewport, shows the clear control, and
     * reruns the current text as a fresh page-1 search near that place.
     */
    override fun onSelectedLocatoin(location: String, latlong: CustomPlacemodel.Geometry) {
        selectedAddress = location
        selectedLatLong = latlong.location
        viewport = latlong.viewport.toString()
        tvFilterAddress.text = location
        rl_Deletelocation.visibility = View.VISIBLE
        CURRENT_PAGE = 1
        productArrayList.clear()
        apiSearchUpdate(searchByName!!.text.toString(), 1)

    }

    /**
     * The runnable reads the search text when it runs, not when it was posted. It resets to page 1
     * and clears earlier listings before searching.
     */
    private fun setHandlers() {

        searchRunnable = Runnable {
            var query: String = searchByName.text!!.toString()
            CURRENT_PAGE = 1
            productArrayList.clear()
            if (searchType == 2) {
                searchCourses(query, CURRENT_PAGE)
            } else {
                // A typed listing search is sent only when the fragment has arguments that lack an
                // "address" key. With null arguments, or with an address argument, the runnable
                // sends nothing.
                if (arguments != null) {
                    if (!arguments!!.containsKey("address")) {
                        apiSearchUpdate(query, CURRENT_PAGE)
                    }
                }
            }
        }
        // A no-argument Handler binds to the calling thread's looper, which here is the main
        // thread, since this runs from onViewCreated.
        searchHandler = Handler()
    }

    /**
     * The CURRENT_PAGE parameter shadows the field of the same name, so this method sends the
     * number it was given.
     */
    private fun searchCourses(query: String, CURRENT_PAGE: Int) {
        val paramBuilder = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(getBaseActivity()!!))
            .add("search_text", query)
            .add("page", CURRENT_PAGE)
        paramBuilder.build()

        val call = RestClient.getApiInterface(getBaseActivity()!!).getAllCourses(paramBuilder.map)
        call.enqueue(object : ResponseResolver<BaseModel>(getBaseActivity()!!, true, true) {
            override fun success(result: BaseModel) {
                isloading = false
                courseList.clear()
                val coursesModels = result.toResponseModel(Array<CoursesData>::class.java)
                courseList.addAll(coursesModels)
                // An empty page sets islastPage, and because courseList was cleared,
                // setCoursesAdapter then shows the no-data message.
                islastPage = coursesModels.size <= 0
                setCoursesAdapter()
            }

            override fun failure(error: APIError) {
                isloading = false
                Utils.snackBar(getBaseActivity()!!, error.message, 0)
            }
        })
    }

    private lateinit var courseAdapter: ViewAllAdapter
    private var mGoogleMap: GoogleMap? = null
    /**
     * Shows courseList, or a no-data message when it is empty. With results, it installs a new
     * vertical layout manager and a new ViewAllAdapter on every call.
     */
    private fun setCoursesAdapter() {
        if (courseList.size == 0) {
            nodataFound.visibility = View.VISIBLE
            searchRV.visibility = View.GONE
            resultRL.visibility = View.GONE
            if (searchType == 1) {
                // The no-data text is built from string resources plus the listings or courses
                // label, depending on searchType.
                tvNoListingFound.text = getString(R.string.oops) + " " + getString(R.string.no_) + " " + Dependencies.getConfig(activity!!).listingsLabel + " " + getString(R.string._found)
            } else {
                tvNoListingFound.text = getString(R.string.no_) + " " + appConfig!!.coursesLabel + " " + getString(R.string._found)
            }
        } else {
            sortTabLL.visibility = View.GONE
            nodataFound.visibility = View.GONE
            searchRV.visibility = View.VISIBLE
            resultRL.visibility = View.GONE
            // The count reflects only the current course page, since courseList holds one page at
            // a time.
            resultCountTV.text = courseList.size.toString() + " " + getString(R.string.search_result)

            searchRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            courseAdapter = ViewAllAdapter(courseList)

            searchRV.adapter = courseAdapter

            courseAdapter.onItemClickCallBack(object : ViewAllAdapter.ItemCallBack {
                override fun onClickItem(po: Int) {
                    val coursesData = courseList[po]
                    goToCoursesDetail(coursesData)
                }
            })
            searchRV.adapter = courseAdapter
        }
    }

    /**
     * Opens course details in NextActivity, passing courseId under the "product_id" key as an int.
     */
    private fun goToCoursesDetail(coursesData: CoursesData) {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_DETAILS)
        bundle.putInt("product_id", coursesData.courseId)
        Transition.startActivity(activity!!, NextActivity::class.java, bundle, false)

    }

    /** Product List Service Call **/
    private fun apiSearchUpdate(query: String, limit: Int) {
        // The limit argument is sent as the page number. Results are appended, so each caller
        // clears productArrayList before asking for page 1.
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("person_id", Dependencies.getPersonID(context!!))
                .add("session_token", Dependencies.getSessionToken(context!!))
                .add("page", limit)
                .add("search_text", query)

        // Without a location filter the request carries ordering keys; with one it carries the
        // coordinates instead.
        if (selectedAddress == null) {
            params
                    .add("order", "ASC")
                    .add("order_by", "comment")
                    .add("order", "DESC")
                    .add("order_by", "title")
                    .add("order", "ASC")
        } else {
            // selectedAddress and selectedLatLong are set and cleared together, so selectedLatLong
            // is non-null in this branch.
            params
                    .add("latitude", selectedLatLong!!.lat)
                    .add("longitude", selectedLatLong!!.lng)
        }

        // The comparison with true treats a null setting the same as false.
        if (appConfig!!.marketplaceConfigurations!!.limitSearchDistance == true) {
            if (!(viewport.isNullOrEmpty())) {
                params.add("viewport", viewport.toString())
            }
        }

        params.build()
        val call = RestClient.getApiInterface(context).getListing(params.map)
        call.enqueue(object : ResponseResolver<BaseModel>(getActivity()!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // isloading is cleared in both callbacks, so the scroll listener can request again
                // whether the page arrived or failed.
                isloading = false
                val listingResponse = baseModel.toResponseModel(Array<ProductDescription>::class.java)
                productArrayList.addAll(listingResponse)
                // An empty page marks the end of the results, and the screen is redrawn in the
                // current display mode.
                islastPage = listingResponse.size <= 0
                setViewTypeAdapter(islastPage, screenviewType)
            }

            override fun failure(error: APIError) {
                isloading = false
                // The fragment may have been detached by the time the response arrives, so the
                // snackbar is shown only when an activity is still attached.
                if (activity != null) {
                    Utils.snackBar(activity!!, error.message, 0)
                }
            }
        })
    }

    /**
     * Shows either the no-data message or the results with the sort bar and the count. It then
     * rebuilds the adapter and feeds it the whole productArrayList, so the count covers every
     * loaded page.
     */
    private fun setListGridAdapter(isPaging: Boolean) {
        categoryRV!!.visibility = View.GONE
        if (productArrayList.size == 0) {
            nodataFound.visibility = View.VISIBLE
            searchRV.visibility = View.GONE
            sortTabLL.visibility = View.GONE
            resultRL.visibility = View.GONE
            if (searchType == 1) {
                tvNoListingFound.text = getString(R.string.oops) + " " + getString(R.string.no_) + " " + Dependencies.getConfig(activity!!).listingsLabel + " " + getString(R.string._found)
            } else {
                tvNoListingFound.text = getString(R.string.no_) + " " + appConfig!!.coursesLabel + " " + getString(R.string._found)
            }
        } else {
            nodataFound.visibility = View.GONE
            searchRV.visibility = View.VISIBLE
            sortTabLL.visibility = View.VISIBLE
            resultRL.visibility = View.VISIBLE
        }

        setAdapterGridlist()

        resultCountTV.text = productArrayList.size.toString() + " " + getString(R.string.search_result)
        adapter?.updateList(productArrayList, isListView)
        // Distances are shown only while a location filter is active.
        adapter!!.isShowDistance(selectedAddress != null)
        // A later page keeps the list at its last item, near the new items; page 1 starts at the
        // top.
        if (CURRENT_PAGE > 1) searchRV.layoutManager?.scrollToPosition(productArrayList.size - 1)
    }

    /**
     * Request code 7 is the one goToDetailsScreen uses. A review status replaces the opened
     * listing, a delete status removes it, and a close status changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && 7 == requestCode) {
            val status = data!!.getIntExtra("status", 0)
            if (status == Codes.PostEditEvent.review) {
                val product_detail = data.getSerializableExtra("favlist") as ProductDescription
                // The returned listing takes isFeatured and distance from the stored copy before
                // it replaces that copy.
                product_detail.isFeatured = productArrayList[clickPosi].isFeatured
                product_detail.distance = productArrayList[clickPosi].distance
                productArrayList[clickPosi] = product_detail
                adapter!!.updateListItem(productArrayList, clickPosi)
            } else if (status == Codes.PostEditEvent.delete) {
                // removeAt shifts later items down, and notifyItemRemoved tells the adapter to
                // animate just that row.
                productArrayList.removeAt(clickPosi)
                adapter!!.notifyItemRemoved(clickPosi)
            } else if (status == Codes.PostEditEvent.close) {
            }
        }
    }

    /**
     * The grid layout uses two columns. Both managers are stored in mLayoutManager, which the
     * pagination listener reads.
     */
    private fun setManager() {
        if (isListView) {
            mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            searchRV.layoutManager = mLayoutManager
        } else {
            mLayoutManager = GridLayoutManager(context, 2)
            searchRV.layoutManager = mLayoutManager
        }
    }

    /**
     * Stores the position for onActivityResult, then opens the detail screen for a result with
     * request code 7. Any exception, such as an out-of-range position, is caught and the tap does
     * nothing.
     */
    private fun goToDetailsScreen(postion: Int) {
        try {
            val bundle = Bundle()
            bundle.putString("chekntent", "0")
            clickPosi = postion
            bundle.putSerializable("product_detail", productArrayList[postion])
            bundle.putString("product_id", productArrayList[postion].listingId.toString())
            Transition.transitForResult(activity!!, ProductDetailActivity::class.java,
                7, bundle, false)

        } catch (e: Exception) {
        }
    }

    /**
     * Guards setDataOnMap so the map-loaded and marker-click listeners are installed on the first
     * non-empty call only.
     */
    var isFirstTime = false
    /**
     * Markers in the same order as the listings that have a latitude; it is cleared and refilled
     * on each call.
     */
    var markerList = ArrayList<Marker>()

    /**
     * With no listings it only shows the no-data view. Otherwise it clears the map and adds a red
     * marker for each listing whose latitude is non-null, titled with the listing's name and its
     * address.
     */
    private fun setDataOnMap(productArrayList: ArrayList<ProductDescription>) {

        if (productArrayList.isEmpty()) {
            nodataFound.visibility = View.VISIBLE

        } else {
            mGoogleMap!!.clear()

            markerList.clear()

            var latLngBuilder = LatLngBounds.Builder()
            for (i in 0 until productArrayList.size) {
                if (productArrayList[i].location!!.latitude != null) {
                    var marker = mGoogleMap!!.addMarker(MarkerOptions().position(
                        LatLng(productArrayList[i].location!!.latitude!!, productArrayList[i].location!!.longitude!!))
                        .title(productArrayList[i].title).snippet(productArrayList[i].location!!.googleAddress!!)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))

                    latLngBuilder.include(marker.position)

                    markerList.add(marker)

                }
            }

            // On the first call the map gets 150 px of bottom padding. Once the map has loaded,
            // the camera moves to the first listing at zoom 12 and the first marker's info window
            // opens.
            if (!isFirstTime) {
                isFirstTime = true
                mGoogleMap!!.setPadding(0, 0, 0, 150)
                mGoogleMap!!.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
                    override fun onMapLoaded() {
                        mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            LatLng(productArrayList[0].location!!.latitude!!, productArrayList[0].location!!.longitude!!), 12f))

                        markerList[0].showInfoWindow()
                    }
                })

                // Set a listener for marker click.
                mGoogleMap!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                    // Returning false keeps the map's default marker behaviour: the camera moves
                    // to the marker and its info window opens.
                    override fun onMarkerClick(marker: Marker): Boolean {
                        markerList.lastIndexOf(marker)
                        return false
                    }
                })
            }
        }
    }


    /**
     * Clearing the box fires the text watcher's empty branch, which empties both result lists
     * before the views are torn down.
     */
    override fun onDestroyView() {
        searchByName.setText("")
        tvFilterAddress.text = ""
        super.onDestroyView()
    }

}
