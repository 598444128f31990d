/*
 * Builds the Explore screen, which shows category tabs and, for the chosen category, either a grid
 * of experts or a grid of listings with subcategory chips. onViewCreated loads the config, then
 * getCategory fetches categories from the API or reuses the saved list, and setcategoryAdapter
 * renders them as tabs. Picking a tab, or the first one on load, calls setDataAccodingCat, which
 * chooses getExpertsByCategory or getCategoryData from appConfig.listingWorkflow; each response
 * fills the shared rvBookExpert grid. selectedCategory is the state shared between tab selection
 * and the view-all, chip and see-all navigation, so those buttons act on whichever tab was last
 * chosen.
 */
package com.talreRix.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sydedex.HippoConfig
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.activity.ViewAllActivity
import com.talreRix.adapters.ExplorChipsAdapter
import com.talreRix.adapters.ExplorTabAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.expertProfileflow.ExpertProfileAdapter
import com.talreRix.fragments.homepage.ProductListAdapter
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.fragments.homepage.models.CategoriesData.categoriesItem
import com.talreRix.listeners.OnProductItemListeners
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.AppConfig.ListingShape
import com.talreRix.models.BaseModel
import com.talreRix.models.ExpertProfileData
import com.talreRix.models.ExploreData
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class ExploreFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onViewCreated before getCategory runs, because the category path reads listingsLabel
     * and listingWorkflow from it, sometimes synchronously.
     */
    private lateinit var appConfig: AppConfig
    /**
     * Reused buffers: getCategoryData clears and refills them on each response, so switching tabs
     * replaces the contents instead of appending to them.
     */
    private var onlineArrayList = ArrayList<ProductDescription>()
    private var popularArrayList = ArrayList<ProductDescription>()
    private lateinit var explorData: ExploreData
    /**
     * Subcategories of the current category; setChiplayout shows them as chips and the see-all
     * dialog receives the full list.
     */
    private var subcategorieList = ArrayList<ListingShape>()
    /**
     * Sent to ViewAllActivity by openToSubcatClick; getCategoryData sets it to true when a
     * response contains subcategories.
     */
    private var isSubCategory = false
    /**
     * Filled only by the first successful category request; while it still has items, later calls
     * to getCategory use the list saved in Dependencies instead.
     */
    private val categoryArrayList = ArrayList<CategoriesData.categoriesItem>()
    /**
     * Starts as an empty item, so the view-all buttons send that empty item until
     * setDataAccodingCat has run for a tab.
     */
    private var selectedCategory = CategoriesData.categoriesItem()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // rvOnlineExperts scrolls sideways; the adapters later attached to it keep this layout
        // manager.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val bookExpertRV: RecyclerView = requireView().findViewById(R.id.rvOnlineExperts)
        bookExpertRV.layoutManager = layoutManager

        Utils.setOnClickListener(
            this,
            requireView().findViewById<TextView>(R.id.bookviewAllTV),
            requireView().findViewById<TextView>(R.id.viewAllTV),
            requireView().findViewById<RelativeLayout>(R.id.coursesRL)
        )

        // This must come before getCategory: when a saved list exists, getCategory reaches
        // setDataAccodingCat synchronously, and that method reads appConfig.
        appConfig = Dependencies.getConfig(baseActivity!!)


        getCategory()
        requireView().findViewById<TextView>(R.id.coursesTV).text = appConfig.coursesLabel
        requireView().findViewById<TextView>(R.id.consultTV).text = appConfig.consultLabel
        headerBar()

    }

    /**
     * Pushes the category content up by the height of the bottom button bar so the bar does not
     * cover the last rows. The height is read when the method is called, so it is 0 if buttonLLL
     * has not been measured yet. The cast requires categoryOneRL to sit inside a RelativeLayout;
     * any other parent throws ClassCastException.
     */
    private fun setButtonMargan() {
        val layout = requireView().findViewById<LinearLayout>(R.id.buttonLLL)
        val layoutHeight: Int = layout.height
        val layoutRl: LinearLayout = requireView().findViewById(R.id.categoryOneRL)
        val params: RelativeLayout.LayoutParams =
            layoutRl.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, layoutHeight)
        requireView().findViewById<LinearLayout>(R.id.categoryOneRL).layoutParams = params
    }

    /**
     * Sets up the header for the current host and login state; onActivityResult calls it again so
     * the greeting and chat icon can catch up after a change.
     */
    private fun headerBar() {
        // Inside NextActivity the screen is a pushed page: a back arrow is shown, tapping the
        // header title goes back, and chat is hidden.
        if (baseActivity is NextActivity) {
            requireView().findViewById<ImageView>(R.id.backIV).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvHeader).setOnClickListener {
                baseActivity!!.onBackPressed()
            }
            requireView().findViewById<RelativeLayout>(R.id.chatRLL).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.backIV).visibility = View.GONE

            // header
            if (Dependencies.isUserLogin(baseActivity!!)) {
                requireView().findViewById<RelativeLayout>(R.id.chatRLL).visibility = View.VISIBLE
                (requireView().findViewById<TextView>(R.id.tvHeader)).text =
                    getString(R.string.hi) + " " + Dependencies.getCustomerInfo(baseActivity!!)!!.data!!.givenName
            } else {
                requireView().findViewById<TextView>(R.id.tvHeader).text =
                    getString(R.string.hi_welcome)
                requireView().findViewById<RelativeLayout>(R.id.chatRLL).visibility = View.GONE
            }
            requireView().findViewById<RelativeLayout>(R.id.chatRLL).setOnClickListener {
                // Login is checked again on each tap rather than at setup, so the tap follows the
                // login state at that moment.
                if (Dependencies.isUserLogin(baseActivity!!)) {
                    HippoConfig.getInstance()
                        .showConversations(baseActivity!!, getString(R.string.myconversation))
                } else {
                    baseActivity!!.showLoginDialog(
                        baseActivity!!,
                    )
                }
            }
        }

        // The bottom button bar is shown only when the landing page is disabled and
        // marketPlaceType equals 3; landingPageEnabled!! throws if the config leaves it null.
        if (!Dependencies.getConfig(baseActivity!!).landingPageEnabled!! && Dependencies.getConfig(
                baseActivity!!
            ).marketPlaceType == 3
        ) {
            requireView().findViewById<LinearLayout>(R.id.buttonLLL).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.buttonLLL).visibility = View.GONE
        }
    }


    /**
     * Handles the three views registered in onViewCreated; p0!! assumes the framework never passes
     * a null view.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            // Opens the full listing for the current tab; the "online" flag below is the only
            // difference between the two view-all buttons.
            R.id.bookviewAllTV -> {
                val bundle = Bundle()
                bundle.putSerializable("category_data", selectedCategory)
                Transition.startActivity(
                    baseActivity!!,
                    ViewAllActivity::class.java,
                    bundle,
                    false
                )
            }
            R.id.viewAllTV -> {
                val bundleOnline = Bundle()
                bundleOnline.putSerializable("category_data", selectedCategory)
                bundleOnline.putBoolean("online", true)
                Transition.startActivity(
                    baseActivity!!,
                    ViewAllActivity::class.java,
                    bundleOnline,
                    false
                )
            }
            R.id.coursesRL -> {
                // When this fragment was given a "category" argument, the button only goes back;
                // otherwise it opens the courses explore screen in NextActivity with a fade-in.
                if (arguments != null && arguments!!.containsKey("category")) {
                    baseActivity!!.onBackPressed()
                } else {
                    val bundle = Bundle()
                    bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_EXPLORE)
                    bundle.putString("category", "Courses")
                    Transition.startActivityfateIn(
                        baseActivity!!,
                        NextActivity::class.java,
                        bundle,
                        false
                    )
                }
            }
        }
    }

    /**
     * Loads the category list and hands it to setcategoryAdapter. The network path shows a
     * snackbar on failure and leaves the tabs unset.
     */
    private fun getCategory() {
        // if category saved is empty than we will call category APi
        if (categoryArrayList.isEmpty()) {
            val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            // build() fills params.map, which the request reads on the next line.
            params.build()

            RestClient.getApiInterface(context).getCategories(params.map)
                .enqueue(object :
                    ResponseResolver<BaseModel>(activity!!, true, true) {
                    override fun success(baseModel: BaseModel) {
                        // The response body is parsed as an array of categoriesItem and appended;
                        // the list is known to be empty here, so no duplicates can build up.
                        categoryArrayList.addAll(baseModel.toResponseModel(Array<categoriesItem>::class.java))
                        // Saving the list lets a later getCategory call on this instance skip the
                        // request and read it back through getCategoryList.
                        Dependencies.saveCategoryList(baseActivity!!, categoryArrayList)
                        setcategoryAdapter(categoryArrayList)
                    }

                    override fun failure(error: APIError) {
                        Utils.snackBar(activity!!, error.message, 0)
                    }
                })
        } else {
            // getCategoryList()!! throws if nothing was saved before.
            setcategoryAdapter(Dependencies.getCategoryList()!!)
        }
    }

    /**
     * The parameter shadows the field of the same name, so the tab callback indexes whichever list
     * was passed in. An empty list shows the no-listing panel and loads no data.
     */
    private fun setcategoryAdapter(categoryArrayList: ArrayList<categoriesItem>) {
        if (categoryArrayList.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.noListingRL).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.categoryOneRL).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.noListingRL).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.categoryOneRL).visibility = View.VISIBLE

            val linearLayoutManager =
                LinearLayoutManager(baseActivity!!, LinearLayoutManager.HORIZONTAL, false)
            val exporlTabAdapter = ExplorTabAdapter(
                baseActivity!!,
                categoryArrayList,
                object : OnSubCategorySelected {
                    override fun onSubCategorySelected(
                        subCategoryName: String,
                        arrayListSubCategory: ArrayList<ListingShape>,
                        position: Int,
                    ) {
                        // Scrolls the tapped tab to its position, offset 60 pixels from the start
                        // edge, so the tab stays in view.
                        linearLayoutManager.scrollToPositionWithOffset(position, 60)
                        setDataAccodingCat(categoryArrayList[position])
                    }
                }
            )
            exporlTabAdapter.isFromSearch(false)

            requireView().findViewById<RecyclerView>(R.id.categoryRV).layoutManager =
                linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.categoryRV).adapter = exporlTabAdapter

            // The first category is selected automatically, so the grid has content without a tap.
            setDataAccodingCat(categoryArrayList[0])
        }
    }


    /**
     * Records the chosen category, updates the title and banner, then starts the request that
     * matches the workflow. Example: with listingsLabel "Experts" and category name "Yoga", the
     * title reads "Experts", then the localized _in word, then "Yoga", separated by single spaces.
     */
    private fun setDataAccodingCat(subCategoryName: categoriesItem) {
        selectedCategory = subCategoryName
        requireView().findViewById<TextView>(R.id.tvBookExpertTitle).text =
            appConfig.listingsLabel + " " + getString(R.string._in) + " " + subCategoryName.name
        // If a category has no banner, the image view is hidden rather than left showing an old
        // banner or the placeholder.
        if (subCategoryName.bannerUrl.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.ivNoImage).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivNoImage).visibility = View.VISIBLE
            Glide.with(baseActivity!!)
                .load(subCategoryName.bannerUrl)
                .apply(RequestOptions().placeholder(R.drawable.default_image))
                .into(requireView().findViewById<ImageView>(R.id.ivNoImage))
        }
        // Workflow 1 lists experts for the category; any other value lists products and
        // subcategories through getCategoryData.
        if (appConfig.listingWorkflow == 1) {
            getExpertsByCategory(subCategoryName.id)
        } else {
            getCategoryData(subCategoryName.id)
        }
    }


    /**
     * Requests experts filtered by category, passing the session token and the activity's timezone
     * offset. On success, popularExpertsArray!! throws if the response omits it; on failure a
     * toast shows the error message.
     */
    private fun getExpertsByCategory(categoryId: Int) {
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("category_id", categoryId)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("offset", baseActivity!!.currentTimezoneOffset)
        params.build()

        RestClient.getApiInterface(baseActivity!!).getFilteredExpertData(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    explorData = baseModel.toResponseModel(ExploreData::class.java)
                    setExpertsAdapter(explorData.popularExpertsArray!!)
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    /**
     * Puts the experts into rvBookExpert as a two-column grid. That is the same view
     * setListingAdapter fills, so each request replaces whatever the other one showed.
     */
    private fun setExpertsAdapter(onlineExpertList: ArrayList<ExpertProfileData>) {
        val boxCollectionAdapter = ExpertProfileAdapter(onlineExpertList)
        val manager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvBookExpert).layoutManager = manager

        requireView().findViewById<RecyclerView>(R.id.rvBookExpert).adapter = boxCollectionAdapter

        boxCollectionAdapter.setOnItemClickListener(object :
            ExpertProfileAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                goToExpertProfile(onlineExpertList, position)
            }
        })
    }

    /**
     * Fills the horizontal rvOnlineExperts row; isFromHome is set on the adapter before it is
     * attached.
     */
    private fun setOnlineExpertsAdapter(onlineExpertList: ArrayList<ExpertProfileData>) {
        val boxCollectionAdapter = ExpertProfileAdapter(onlineExpertList)
        boxCollectionAdapter.isFromHome = true

        requireView().findViewById<RecyclerView>(R.id.rvOnlineExperts).adapter =
            boxCollectionAdapter

        boxCollectionAdapter.setOnItemClickListener(object :
            ExpertProfileAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                goToExpertProfile(onlineExpertList, position)
            }
        })
    }

    /**
     * Opens the expert profile inside NextActivity using the expert's id at the tapped position.
     * It waits for a result with request code 14.
     */
    private fun goToExpertProfile(
        onlineExpertList: ArrayList<ExpertProfileData>,
        position: Int,
    ) {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
        bundle.putString("person_id", onlineExpertList[position].id)
        bundle.putBoolean("is_back_sm_screen", true)
        Transition.transitForResult(
            baseActivity!!,
            NextActivity::class.java,
            14,
            bundle,
            false
        )
    }



    /**
     * Loads listings and subcategories for a category. categoryId!! throws on a null id.
     */
    private fun getCategoryData(categoryId: Int?) {
        // Hides the booking section during the request so the previous category's listings do not
        // stay on screen; success shows it again.
        requireView().findViewById<LinearLayout>(R.id.bookingLL).visibility = View.GONE
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("category_id", categoryId!!)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("offset", baseActivity!!.currentTimezoneOffset)
        params.build()

        RestClient.getApiInterface(baseActivity!!).getCategoryData(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    explorData = baseModel.toResponseModel(ExploreData::class.java)
                    requireView().findViewById<LinearLayout>(R.id.bookingLL).visibility =
                        View.VISIBLE

                    onlineArrayList.clear()
                    // Either list may be missing from the response; it then stays empty after the
                    // clear instead of failing.
                    if (explorData.onlineArrayList != null) {
                        onlineArrayList.addAll(explorData.onlineArrayList!!)
                    }
                    popularArrayList.clear()
                    if (explorData.popularlistingsArray != null) {
                        popularArrayList.addAll(explorData.popularlistingsArray!!)
                    }
                    subcategorieList.clear()

                    // Unlike the two lists above, categoryDataArrayList and subcategoriesList are
                    // asserted non-null, so a response without them throws inside success.
                    if (explorData.categoryDataArrayList!!.subcategoriesList!!.size > 0) {
                        isSubCategory = true
                        subcategorieList.addAll(explorData.categoryDataArrayList!!.subcategoriesList!!)
                    }
                    // Only the popular listings are rendered here; the online listings are stored
                    // in onlineArrayList but not shown by this method.
                    setListingAdapter(popularArrayList,requireView().findViewById(R.id.rvBookExpert))
                    setChiplayout(subcategorieList)
                    // Runs last, after the new content is set, and re-reads the bar height at that
                    // point.
                    setButtonMargan()
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }



    /**
     * Shows listings in the online row. Tapping an item opens ProductDetailActivity with request
     * code 7 and passes the product and its id; the chat action needs login, otherwise the login
     * dialog is shown.
     */
    private fun setOnlineListingAdapter(onlineArrayList: ArrayList<ProductDescription>) {
        val boxCollectionAdapter =
            ProductListAdapter(
                baseActivity!!,
                onlineArrayList,
                object : OnProductItemListeners {
                    override fun onListItemSelected(
                        action: String,
                        arrayListCategory: java.util.ArrayList<Any>?,
                        position: Int,
                    ) {
                        val bundle = Bundle()
                        bundle.putString("chekntent", "0")
                        bundle.putSerializable("product_detail", onlineArrayList[position])
                        bundle.putString("product_id", onlineArrayList[position].listingId.toString())
                        Transition.transitForResult(
                            baseActivity!!,
                            ProductDetailActivity::class.java,
                            7,
                            bundle,
                            false
                        )
                    }

                    override fun onChatClick(position: Int) {
                        if (Dependencies.isUserLogin(baseActivity!!)) {
                            baseActivity!!.checkExpertAvibality(onlineArrayList[position])
                        } else {
                            baseActivity!!.showLoginDialog(
                                baseActivity!!,
                            )
                        }
                    }

                },
                "",
                false
            )


        // Nested scrolling is turned off both directly and through ViewCompat, so the row moves
        // with its scrolling parent instead of catching the gestures itself.
        requireView().findViewById<RecyclerView>(R.id.rvOnlineExperts).isNestedScrollingEnabled =
            false
        ViewCompat.setNestedScrollingEnabled(
            requireView().findViewById<RecyclerView>(R.id.rvOnlineExperts),
            false
        )

        boxCollectionAdapter.isFromHome(true)
        // The whole online section is hidden when there is nothing to show, rather than showing an
        // empty row under its heading.
        if (onlineArrayList.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.onlineLL).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.onlineLL).visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.rvOnlineExperts).adapter = boxCollectionAdapter
    }



    /**
     * Shows subcategory chips, with at most five real chips. Example: 8 subcategories give chips
     * 0–4 plus a "see all" chip, 6 chips in total; 3 give just those 3. Exactly 5 still get the
     * "see all" chip.
     */
    private fun setChiplayout(subcatList: ArrayList<ListingShape>) {
        if (subcatList.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.chipRecycalView).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.chipRecycalView).visibility = View.VISIBLE
            val firstFineListing: java.util.ArrayList<ListingShape> = java.util.ArrayList()
            if (subcatList.size >= 5) {
                for (i in 0..4) {
                    firstFineListing.add(subcatList[i])
                }
                // extra "see all" chip, marked by id -1
                val dummyListing = ListingShape()
                dummyListing.name = getString(R.string.see_all)
                // Id -1 is how the chip callback tells the "see all" chip apart from real
                // subcategories.
                dummyListing.id = -1
                firstFineListing.add(dummyListing)
            } else {
                firstFineListing.addAll(subcatList)
            }

            val recyclerAdapter =
                ExplorChipsAdapter(baseActivity!!,
                    firstFineListing,
                    object : OnSubCategorySelected {
                        override fun onSubCategorySelected(
                            subCategoryName: String,
                            arrayListSubCategory: java.util.ArrayList<ListingShape>,
                            position: Int,
                        ) {
                            // The "see all" chip opens SeeAllCatgeoryFragment as a dialog with the
                            // full subcategory list, not just the five chips;
                            // selectedCategory.name!! throws if the current category has no name.
                            if (firstFineListing[position].id != null && firstFineListing[position].id == -1) {
                                val bundle = Bundle()
                                bundle.putParcelableArrayList(
                                    "listingData",
                                    subcatList
                                )
                                bundle.putString("categoryName", selectedCategory.name!!)
                                val seeAllFragment = SeeAllCatgeoryFragment(this@ExploreFragment)
                                seeAllFragment.arguments = bundle
                                seeAllFragment.show(childFragmentManager, "")
                            } else {
                                openToSubcatClick(position, firstFineListing)
                            }
                        }

                    })
            requireView().findViewById<RecyclerView>(R.id.chipRecycalView).adapter = recyclerAdapter
        }
    }

    /**
     * Opens ViewAllActivity filtered to one subcategory of the current category. It indexes the
     * list it is given, so the position must come from that same list; id!! throws for an item
     * without an id.
     */
    fun openToSubcatClick(position: Int, firstFineListing: java.util.ArrayList<ListingShape>) {
        val bundle = Bundle()
        bundle.putSerializable("category_data", selectedCategory)
        bundle.putBoolean("isSubCategory", isSubCategory)
        bundle.putString("subCategoryName", firstFineListing[position].name)
        bundle.putInt("sub_category", firstFineListing[position].id!!)
        Transition.startActivity(baseActivity!!, ViewAllActivity::class.java, bundle, false)
    }


    /**
     * Shows listings in the given RecyclerView as a two-column grid, with the same item and chat
     * handling as setOnlineListingAdapter. It also shows or hides the booking section depending on
     * whether the list is empty.
     */
    private fun setListingAdapter(
        productList: ArrayList<ProductDescription>,
        recycalView: RecyclerView,
    ) {
        val boxCollectionAdapter =
            ProductListAdapter(
                baseActivity!!,
                productList,
                object : OnProductItemListeners {
                    override fun onChatClick(position: Int) {
                        if (Dependencies.isUserLogin(baseActivity!!)) {
                            baseActivity!!.checkExpertAvibality(productList[position])
                        } else {
                            baseActivity!!.showLoginDialog(
                                baseActivity!!,
                            )
                        }
                    }

                    override fun onListItemSelected(
                        action: String,
                        arrayListCategory: java.util.ArrayList<Any>?,
                        position: Int,
                    ) {
                        val bundle = Bundle()
                        bundle.putString("chekntent", "0")
                        bundle.putSerializable("product_detail", productList[position])
                        bundle.putString("product_id", productList[position].listingId.toString())
                        Transition.transitForResult(
                            baseActivity!!,
                            ProductDetailActivity::class.java,
                            7,
                            bundle,
                            false
                        )
                    }
                },
                "",
                false
            )

        recycalView.isNestedScrollingEnabled =
            false
        ViewCompat.setNestedScrollingEnabled(
            recycalView,
            false
        )


        // The layout manager is set on every call, replacing the one set by any earlier adapter on
        // this view.
        recycalView.layoutManager =
            GridLayoutManager(context, 2)


        boxCollectionAdapter.isFromHome(false)
        if (productList.size == 0) {
            requireView().findViewById<LinearLayout>(R.id.bookingLL).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.bookingLL).visibility = View.VISIBLE
        }
        recycalView.adapter = boxCollectionAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 9 with RESULT_OK is acted on; headerBar re-reads the host and login
        // state. Results for codes 7 and 14, used by the launches in this class, are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            if (9 == requestCode) {
                headerBar()
            }
        }
    }

    /**
     * Sets the unread badge and may be called from a background thread, because the work is posted
     * to the UI thread. Example: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the
     * badge. requireView throws if the view has been destroyed by the time the block runs.
     */
    fun totalCount(count: Int) {
        baseActivity!!.runOnUiThread {
            if (count > 99) {
                requireView().findViewById<AppCompatTextView>(R.id.countTV).text = "99" + "+"
                requireView().findViewById<AppCompatTextView>(R.id.countTV).visibility = View.VISIBLE
            } else if (count > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.countTV).text = "" + count
                requireView().findViewById<AppCompatTextView>(R.id.countTV).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.countTV).visibility = View.GONE
            }
        }
    }
}
