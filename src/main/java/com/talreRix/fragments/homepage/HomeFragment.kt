/*
 * Builds the home tab: a greeting, shortcut rows for consult, courses and chat, a vertical list of
 * landing-page sections, and a banner pager that advances on its own. onViewCreated loads the
 * config and calls inits, which fetches the landing data; setLandingData then fills allListingList
 * in a fixed order, and setBanner and setPostListingAdapter bind that data to the views. Taps on
 * any section go to one listener that picks the target screen from a type string. The fields
 * allListingList, landingPageData and timer are shared across calls, and onPause and onResume stop
 * and restart the banner timer. A second path, apiSimplePageData, pages products into
 * productArrayList and shows them as a two-column grid; in this file it runs only from
 * onActivityResult.
 */
package com.talreRix.fragments.homepage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.diet.customer.R as CustomerR
import com.facebook.react.bridge.UiThreadUtil
import com.sydedex.HippoConfig
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.activity.ViewAllActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.models.BannersData
import com.talreRix.fragments.homepage.models.CategoryListings
import com.talreRix.fragments.homepage.models.LandingPageData
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.listeners.OnProductItemListeners
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.ExpertProfileData
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.product.ListingImage
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_experts.*

class HomeFragment : BaseFragment(), View.OnClickListener {
    // Created by setPostListingAdapter once landing data is shown. getAdapter and onActivityResult
    // dereference it with !!, so they need landing data to have been bound first.
    private var categoryAdapter: HomePageAdapter? = null
    // Assigned only in setSinmpleAdapter. Reading it before then throws
    // UninitializedPropertyAccessException, and the non-landing branch of onActivityResult reads
    // it.
    private lateinit var listingAdapter: ProductListAdapter
    // Set in onViewCreated before inits runs, because inits, setLandingData and onActivityResult
    // all read it.
    private lateinit var appConfig: AppConfig
    private var isShowCatogeryTutotial = false
    // Holds the last successful landing response. The reuse path in getLandingPageData, the banner
    // timer task and onResume all dereference it and its bannersData with !!.
    var landingPageData: LandingPageData? = null
    // Holds the products for the simple grid across pages. A non-empty list also makes
    // apiSimplePageData skip the network call, so onActivityResult clears it to force a reload.
    private val productArrayList = ArrayList<ProductDescription>()
    // Created only when a banner has more than one image. Cancelling it does not set it back to
    // null, and onResume uses the non-null value as the sign that rotation was running.
    var timer: Timer? = null

    // The synthetic view properties used below, such as coursesRL and categoryOneRV, resolve
    // against this layout's ids.
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_experts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // appConfig must be set before inits runs, because inits reads
        // appConfig.landingPageEnabled and the labels.
        appConfig = Dependencies.getConfig(baseActivity!!)
        inits()
    }

    /**
     * Initializations of views
     */
    private fun inits() {
        // Registers this fragment as the click handler for the three rows; onClick tells them
        // apart by view id.
        Utils.setOnClickListener(
            this as View.OnClickListener,
            coursesRL,
            consultnowww,
            chatRL
        )
        // The landing page loads only when the config flag is true. A null flag throws, and with
        // false nothing is loaded on this path.
        if (appConfig.landingPageEnabled!!) {
            getLandingPageData()
        }

        if (Dependencies.isUserLogin(baseActivity!!)) {
            chatRL.visibility = View.VISIBLE

            // When logged in, the "hi" string and the stored customer's givenName are joined with
            // a space. Customer info and its data must be present, or the !! throws.
            hiWithName.text =
                (getString(R.string.hi) + " " + Dependencies.getCustomerInfo(baseActivity!!)!!.data!!.givenName)
        } else {
            hiWithName.text = getString(R.string.hi_welcome)
            chatRL.visibility = View.GONE
        }

        // This reads marketPlaceType from a fresh getConfig call rather than from appConfig. Only
        // value 3 shows the courses and consult row.
        if (Dependencies.getConfig(baseActivity!!).marketPlaceType == 3) {
            courseCousultLL.visibility = View.VISIBLE
        } else {
            courseCousultLL.visibility = View.GONE
        }

        // Both labels come from the config and are reused in the "view all" button texts built in
        // setLandingData.
        consultHomeTV.text = appConfig.consultLabel
        coursesHomeTV.text = appConfig.coursesLabel
    }

    private fun goToChat() {
        if (Dependencies.isUserLogin(baseActivity!!)) {
            // Logged-in users get the conversation list, titled with the myconversation string;
            // anyone else gets the login dialog.
            HippoConfig.getInstance().showConversations(baseActivity!!, getString(R.string.myconversation))
        } else {
            baseActivity!!.showLoginDialog(baseActivity!!)
        }
    }

    override fun onClick(view: View?) {
        // view must not be null. The ids are compared against the customer module's R class
        // (CustomerR), not this package's R.
        when (view!!.id) {
            CustomerR.id.consultnowww -> {

                goToExplor()

            }
            CustomerR.id.coursesRL -> {
                goToCourses()
            }
            CustomerR.id.chatRL -> {
                goToChat()
            }

        }
    }

    // Opens NextActivity with "profileScreenOpen" set to EXPLORE and no request code. The fallback
    // view-all button in setLandingData also uses it.
    private fun goToExplor() {
        val bundle = Bundle()

        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPLORE)
        Transition.startActivity(
            activity!!,
            NextActivity::class.java,
            bundle,
            false
        )
    }

    private fun goToCourses() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_EXPLORE)
        // Uses request code 14, which onActivityResult in this file does not act on.
        Transition.transitForResult(
            baseActivity!!,
            NextActivity::class.java,
            14,
            bundle,
            false
        )

    }

    // Holds the sections shown in categoryOneRV, in display order. A non-empty list tells
    // getLandingPageData the data is already built.
    private var allListingList = ArrayList<CategoryListings>()

    private fun getLandingPageData() {
        // When sections already exist, for example because this fragment instance outlived its
        // view, they and the banner are rebound to the new views with no network call. This
        // depends on landingPageData having been set by the same earlier response.
        if (allListingList.size > 0) {
            setPostListingAdapter(allListingList, landingPageData!!)
            setBanner(landingPageData!!.bannersData)
        } else {
            // The request carries the community id, the session token and the time zone offset
            // from currentTimezoneOffset. The built params.map is then handed to
            // getLandingPageData.
            val params = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("offset", currentTimezoneOffset)
            params.build()
            val callLandingPageData =
                RestClient.getApiInterface(baseActivity!!).getLandingPageData(params.map)
            callLandingPageData.enqueue(object :
                ResponseResolver<BaseModel>(baseActivity, true, true) {
                override fun success(data: BaseModel) {
                    if (activity == null) return // the user left the tab before the answer: it asks again on return
                    // The response is converted to LandingPageData and stored in the field so that
                    // the reuse path, onResume and the banner timer can read it later.
                    landingPageData = data.toResponseModel(
                        LandingPageData::class.java
                    )
                    Log.e("data====", landingPageData!!.bannersData!!.images!!.size.toString() + "")
                    val landingPageData = landingPageData
                    setLandingData(landingPageData!!)
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
        }
    }

    // Sections are only appended, never cleared, so this relies on allListingList being empty when
    // it runs, which getLandingPageData ensures. Example: type 3, categories present, two
    // categoryListings, no courseCategories, empty categoryCoursesList, locations present, no
    // experts, and one singleCatListingList entry. The result is six sections in this order:
    // categories, listing 0, the empty course placeholder, locations, listing 1, and single
    // category 0.
    private fun setLandingData(landingPageData: LandingPageData) {
        val marketPlaceType = Dependencies.getConfig(
            baseActivity!!
        ).marketPlaceType
        // Index in singleCatListingList from which the per-category sections start;
        // the first entry is skipped when it was already shown as the leading section
        var singleCatListStart = 0
        // Marketplace types 1 and 3 get listing sections; types 2 and 3 get course sections
        // further down.
        if (1 == marketPlaceType || 3 == marketPlaceType) {
            // The category section stores the whole categories object in catogeryData, and its
            // title must not be null. It also sets isShowCatogeryTutotial.
            if (landingPageData.categories != null) {
                isShowCatogeryTutotial = true
                val categoryListings = CategoryListings()
                categoryListings.marketplaceType = 1
                categoryListings.title = landingPageData.categories!!.title!!
                categoryListings.catogeryData = landingPageData.categories
                allListingList.add(categoryListings)
            }
            // categoryListings itself must not be null, even when it is empty. Its entry 0 becomes
            // the leading listing section with an explore button labelled "view all" plus
            // listingsLabel.
            if (landingPageData.categoryListings!!.size > 0) {
                val categoryListings = CategoryListings()
                categoryListings.marketplaceType = 1
                categoryListings.title = landingPageData.categoryListings!![0].title
                categoryListings.listingData = landingPageData.categoryListings!![0]
                categoryListings.showExploreButton = true
                categoryListings.showExploreButtonText =
                    getString(R.string.view_all_) + " " + appConfig.listingsLabel
                allListingList.add(categoryListings)
            } else {
                // When categoryListings is empty, single-category entry 0 leads instead, titled by
                // its category name. singleCatListStart becomes 1 so the loop further down starts
                // at entry 1. Example: three entries give a leading section from 0, and the loop
                // adds 1 and 2.
                if (landingPageData.singleCatListingList!!.size > 0) {
                    val categoryListings = CategoryListings()
                    categoryListings.marketplaceType = 1
                    categoryListings.title = landingPageData.singleCatListingList!![0].categoriesDataList!!.name
                    categoryListings.listingData = landingPageData.singleCatListingList!![0]
                    categoryListings.showExploreButton = true
                    categoryListings.showExploreButtonText =
                        getString(R.string.view_all_) + " " + appConfig.listingsLabel
                    allListingList.add(categoryListings)
                    singleCatListStart = 1
                } else {
                    // With no listings at all, an entry with an empty title and null listingData
                    // is still added, so an explore-button section stays in the list.
                    val categoryListings = CategoryListings()
                    categoryListings.marketplaceType = 1
                    categoryListings.title = ""
                    categoryListings.listingData = null
                    categoryListings.showExploreButton = true
                    categoryListings.showExploreButtonText =
                        getString(R.string.view_all_) + " " + appConfig.listingsLabel
                    allListingList.add(categoryListings)
                }
            }
        }

        if (2 == marketPlaceType || 3 == marketPlaceType) {
            if (landingPageData.courseCategories != null) {
                isShowCatogeryTutotial = true
                val categoryListings = CategoryListings()
                categoryListings.marketplaceType = 2
                categoryListings.title = landingPageData.courseCategories!!.title!!
                categoryListings.catogeryData = landingPageData.courseCategories
                allListingList.add(categoryListings)
            }
            // This mirrors the listing logic. Course entry 0 leads, with an explore text built
            // from coursesLabel, and categoryCoursesList must not be null.
            if (landingPageData.categoryCoursesList!!.size > 0) {
                val categoryListings = CategoryListings()
                categoryListings.marketplaceType = 2
                categoryListings.title = landingPageData.categoryCoursesList!![0].title
                categoryListings.coursesData = landingPageData.categoryCoursesList!![0]
                categoryListings.showExploreButton = true

                categoryListings.showExploreButtonText =
                    getString(R.string.view_all_) + " " + appConfig.coursesLabel
                allListingList.add(categoryListings)


            } else {
                // A placeholder course section is always added when there are no courses, so types
                // 2 and 3 always have at least one course entry.
                val categoryListings = CategoryListings()
                categoryListings.marketplaceType = 2
                categoryListings.title = ""
                categoryListings.coursesData = null
                categoryListings.showExploreButton = true

                categoryListings.showExploreButtonText =
                    getString(R.string.view_all_) + " " + appConfig.coursesLabel
                allListingList.add(categoryListings)
            }
        }


        if (1 == marketPlaceType || 3 == marketPlaceType) {
            // The locations section comes after the leading listing and course sections. Its
            // entries are what the "Location" click branch indexes into.
            if (landingPageData.locationsData != null) {
                val categoryListings = CategoryListings()
                categoryListings.marketplaceType = 1
                categoryListings.title = landingPageData.locationsData!!.title!!
                categoryListings.locationsData = landingPageData.locationsData
                allListingList.add(categoryListings)
            }
        }


        if (1 == marketPlaceType || 3 == marketPlaceType) {
            if (landingPageData.categoryListings!!.size > 0) {

                // The loop starts at 1 because entry 0 already leads. Example: three
                // categoryListings add sections for entries 1 and 2 here.
                for (i in 1 until landingPageData.categoryListings!!.size) {
                    val categoryListings = CategoryListings()
                    categoryListings.marketplaceType = 1
                    categoryListings.title = landingPageData.categoryListings!![i].title
                    categoryListings.listingData = landingPageData.categoryListings!![i]
                    allListingList.add(categoryListings)
                }
            }
            if (landingPageData.singlecategoryExpertList != null) {

                // Expert sections use marketplaceType 4 and carry the category id and category
                // object. Unlike the loop below, every entry here must have categoriesDataList, or
                // the !! throws.
                for (i in 0 until landingPageData.singlecategoryExpertList!!.size) {
                    val categoryListings = CategoryListings()
                    categoryListings.marketplaceType = 4
                    categoryListings.title = landingPageData.singlecategoryExpertList!![i].categoriesDataList!!.name
                    categoryListings.expertdate = landingPageData.singlecategoryExpertList!![i]
                    categoryListings.catID = landingPageData.singlecategoryExpertList!![i].categoriesDataList!!.id
                    categoryListings.categoriesDataList =
                        landingPageData.singlecategoryExpertList!![i].categoriesDataList!!
                    allListingList.add(categoryListings)
                }


            }
            if (landingPageData.singleCatListingList != null) {
                for (i in singleCatListStart until landingPageData.singleCatListingList!!.size) {

                    // Entries without category data are skipped rather than failing.
                    if (landingPageData.singleCatListingList!![i].categoriesDataList != null) {
                        val categoryListings = CategoryListings()
                        categoryListings.marketplaceType = 1
                        categoryListings.title = landingPageData.singleCatListingList!![i].categoriesDataList!!.name!!
                        categoryListings.catID = landingPageData.singleCatListingList!![i].categoriesDataList!!.id
                        categoryListings.categoriesDataList = landingPageData.singleCatListingList!![i].categoriesDataList!!
                        categoryListings.listingData = landingPageData.singleCatListingList!![i]
                        allListingList.add(categoryListings)
                    }

                }
            }


        }
        if (2 == marketPlaceType || 3 == marketPlaceType) {
            if (landingPageData.categoryCoursesList!!.size > 0) {
                // The remaining courses, from index 1, are appended after all listing-type
                // sections. For type 3 this puts the first course section near the top and the
                // rest at the bottom.
                for (i in 1 until landingPageData.categoryCoursesList!!.size) {
                    val categoryListings = CategoryListings()
                    categoryListings.marketplaceType = 2
                    categoryListings.title = landingPageData.categoryCoursesList!![i].title
                    categoryListings.coursesData = landingPageData.categoryCoursesList!![i]

                    allListingList.add(categoryListings)
                }
            }
        }

        // The banner is bound after the sections are built. It is bound whether or not any
        // sections exist.
        setBanner(landingPageData.bannersData)


        setPostListingAdapter(allListingList, landingPageData)
        if (Dependencies.getConfig(baseActivity!!).landingPageEnabled!!) {
            // The view-all fallback is wired only when no sections were built for type 2, and it
            // routes to the explore screen.
            if (allListingList.isEmpty() && 2 == marketPlaceType) {
                viewAllCoursesRL.visibility = View.VISIBLE
                viewAllListing.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        goToExplor()
                    }
                })
            }
        }
    }

    private fun setPostListingAdapter(
        categoryListings: ArrayList<CategoryListings>,
        landingPageData: LandingPageData
    ) {
        // A new vertical layout manager and adapter are created on every call, so rebinding after
        // a view is recreated attaches fresh objects to the new RecyclerView.
        val layoutManager = LinearLayoutManager(baseActivity!!)
        layoutManager.isSmoothScrollbarEnabled = true
        categoryOneRV.layoutManager = layoutManager

        categoryOneRV.isNestedScrollingEnabled = false
        ViewCompat.setNestedScrollingEnabled(categoryOneRV, false)

        // Routes by type. "Location", "Category1" and "Category2" use position as an index into
        // landingPageData's lists. "Courses", "Expert" and any other type read only element 0 of
        // commonData and ignore position.
        val listingItemClickListener = object : OnListItemSelectedListeners {
            override fun onListItemSelected(
                type: String,
                commonData: ArrayList<Any>?,
                position: Int
            ) {
                if (type == "Location") {
                    // A location without a latitude is ignored. The cast requires the host
                    // activity to be a HomePageActivity, or it throws ClassCastException.
                    if (landingPageData.locationsData!!.locationList!![position].latitude != null) {
                        val bundle = Bundle()
                        bundle.putSerializable("address", landingPageData.locationsData!!.locationList!![position])
                        (baseActivity as HomePageActivity).searchTabFromLocationSelected(bundle)
                    }
                } else if (type == "Category1") {
                    val bundle = Bundle()
                    // Logs an analytics event with the category id, its name, and the name plus
                    // "_Type"; for example, a category named "Art" sends "Art_Type".
                    Utils.firebaseEvent(
                        activity!!,
                        landingPageData.categories!!.categoriesList!![position].id.toString(),
                        landingPageData.categories!!.categoriesList!![position].name.toString(),
                        landingPageData.categories!!.categoriesList!![position].name + "_Type",
                    )
                    // Category taps open ViewAllActivity with "chekntent" "0", the selected
                    // category, and request code 8.
                    bundle.putString("chekntent", "0")
                    bundle.putSerializable("category_data", landingPageData.categories!!.categoriesList!![position])
                    Transition.transitForResult(baseActivity!!, ViewAllActivity::class.java, 8, bundle, false)
                } else if (type == "Category2") {


                    val bundle = Bundle()
                    // COURSES_VIEW_ALL serves both as the screen type in the bundle and as the
                    // request code.
                    bundle.putSerializable("category_data", landingPageData.courseCategories!!.categoriesList!![position])
                    bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_VIEW_ALL)
                    Transition.transitForResult(
                        baseActivity!!,
                        NextActivity::class.java,
                        Keys.SCREEN_TYPES.COURSES_VIEW_ALL,
                        bundle,
                        false
                    )
                } else if (type == "Courses") {
                    val list = commonData as ArrayList<CoursesData>
                    val bundle = Bundle()

                    bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_DETAILS)
                    // Here "product_id" is stored as an Int course id; the product branch below
                    // stores the same key as a String.
                    bundle.putInt("product_id", list[0].courseId)

                    Transition.startActivity(
                        activity!!,
                        NextActivity::class.java,
                        bundle,
                        false
                    )


                } else if (type == "Expert") {
                    val list = commonData as ArrayList<ExpertProfileData>
                    // The expert id must not be null. It opens the profile through
                    // goToExpertProfile.
                    goToExpertProfile(list[0].id!!)
                } else {
                    // Any type not matched above is treated as a product list. This opens
                    // ProductDetailActivity with the listing id as a string and request code 7.
                    val list = commonData as ArrayList<ProductDescription>
                    val bundle = Bundle()
                    bundle.putString("chekntent", "0")
                    bundle.putString("product_id", list[0].listingId.toString())
                    Transition.transitForResult(baseActivity!!, ProductDetailActivity::class.java, 7, bundle, false)
                }
            }
        }
        // The final 0 argument is passed to HomePageAdapter as given, and the adapter is kept in
        // categoryAdapter for getAdapter and onActivityResult.
        categoryAdapter = HomePageAdapter(baseActivity!!, categoryListings, listingItemClickListener, 0)
        categoryOneRV.adapter = categoryAdapter
    }

    private fun goToExpertProfile(experID: String) {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
        bundle.putString("person_id", experID)
        // Opens the expert profile screen with is_back_sm_screen set to true and request code 14.
        bundle.putBoolean("is_back_sm_screen", true)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, 14, bundle, false)
    }

    private fun setBanner(bannersData: BannersData?) {
        try {
            // An empty image list or a missing pager hides the banner row. A null bannersData or
            // null images throws inside the try and is swallowed, so in that case no banner is set
            // up and visibility is left as it was.
            if (bannersData!!.images!!.isEmpty() || viewpager == null) {
                bannerRL.visibility = View.GONE
            } else {
                // Each image URL string is wrapped in a ListingImage through getImageUrl, because
                // MyCustomPagerAdapter takes ListingImage items.
                val tempList = ArrayList<ListingImage>()
                for (i in 0 until bannersData.images!!.size) {
                    val listingImage = ListingImage()
                    listingImage.getImageUrl = bannersData.images!![i]
                    tempList.add(listingImage)
                }
                val myCustomPagerAdapter = MyCustomPagerAdapter(baseActivity!!, tempList)
                viewpager.adapter = myCustomPagerAdapter
                myCustomPagerAdapter.setonItemClick(object : OnListItemSelectedListeners {
                    override fun onListItemSelected(
                        type: String,
                        commonData: ArrayList<Any>?,
                        position: Int
                    ) {
                        // Banner clicks are not handled
                    }
                })
                // Links the tab layout to the pager with autoRefresh true, so the tabs follow the
                // adapter's pages.
                tabLayout.setupWithViewPager(viewpager, true)
                startImageTimer(bannersData)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun startImageTimer(bannersData: BannersData?) {
        if (bannersData != null) {
            // Only a banner with more than one image rotates. The first tick runs at once (delay
            // 0), and later ticks follow every 4000 ms.
            if (bannersData.images!!.size > 1) {
                timer = Timer()
                timer!!.schedule(createTimerTask(), 0, 4000)
            }
        }
    }

    // Timer runs the task on its own background thread, so the page change is posted to the UI
    // thread. Wrap-around example: with three images on page 2, the check 3 > 3 fails and the
    // pager returns to page 0. The task reads landingPageData, not the bannersData passed to
    // startImageTimer.
    private fun createTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                UiThreadUtil.runOnUiThread {
                    if (viewpager != null) {
                        if (landingPageData!!.bannersData!!.images!!.size > (viewpager.currentItem + 1)) {
                            viewpager!!.currentItem = viewpager!!.currentItem + 1
                        } else {
                            viewpager!!.currentItem = 0
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A cancelled java.util.Timer cannot schedule again; it throws IllegalStateException. So a
        // new Timer is created rather than reusing the old one, and this needs landingPageData
        // with bannersData set.
        if (timer != null) {
            stopImageTImer()
            startImageTimer(landingPageData!!.bannersData!!)
        }
    }

    override fun onPause() {
        // The timer stops before super.onPause, so no page change is posted while the fragment is
        // paused.
        stopImageTImer()
        super.onPause()
    }

    private fun stopImageTImer() {
        if (timer != null) {
            // cancel stops future runs and purge drops the cancelled tasks from the queue. The
            // field keeps its reference, which is what onResume checks.
            timer!!.cancel()
            timer!!.purge()
        }
    }

    /*
    Simple listing page without landing data
     */
    private fun apiSimplePageData(queryKey: String, lastPage: Int) {
        // A non-empty list is rebound without a request. Otherwise page lastPage is fetched for
        // the search text queryKey, together with the person id and session token.
        if (productArrayList.isNotEmpty()) {
            setSinmpleAdapter(productArrayList)
        } else {
            val params = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("person_id", Dependencies.getPersonID(baseActivity!!))
                .add("session_token", Dependencies.getSessionToken(baseActivity!!)).add("page", lastPage)
                .add("search_text", queryKey)
            params.build()
            val callAllPageData =
                RestClient.getApiInterface(baseActivity!!).getListing(params.map)

            callAllPageData.enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
                override fun success(data: BaseModel) {
                    // The response is read as an array of products and appended, and then the
                    // whole accumulated list is rebound.
                    val obj =
                        data.toResponseModel(
                            Array<ProductDescription>::class.java
                        )
                    productArrayList.addAll(obj)
                    setSinmpleAdapter(productArrayList)
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
        }
    }

    private fun setSinmpleAdapter(productList: ArrayList<ProductDescription>) {
        // Shows the empty-state view only when the list has no items; the grid is still bound
        // either way.
        if (productList.size == 0) {
            noListingFoundLL.visibility = View.VISIBLE
        } else {
            noListingFoundLL.visibility = View.GONE
        }


        val listingItemClickListener = object : OnProductItemListeners {
            override fun onChatClick(position: Int) {
                // The chat callback passes the product at that position in productArrayList to
                // checkExpertAvibality.
                baseActivity!!.checkExpertAvibality(productArrayList[position])
            }

            override fun onListItemSelected(
                type: String,
                commonData: ArrayList<Any>?,
                position: Int
            ) {
                val bundle = Bundle()
                bundle.putString("chekntent", "0")
                // Sends the whole product as a Serializable along with its listing id as a string.
                // The callbacks index productArrayList, while the id comes from productList; in
                // the shown calls these are the same list.
                bundle.putSerializable("product_detail", productArrayList[position] as Serializable?)
                bundle.putString("product_id", productList[position].listingId.toString())
                Transition.transitForResult(baseActivity!!, ProductDetailActivity::class.java, 7, bundle, false)


            }
        }
        val layoutManager =
            GridLayoutManager(baseActivity!!, 2)
        categoryOneRV.layoutManager = layoutManager
        categoryOneRV.isNestedScrollingEnabled = false
        ViewCompat.setNestedScrollingEnabled(categoryOneRV, false)


        // The adapter is built on the productArrayList field, not the productList parameter, and
        // isFromHome(true) is set before it is attached.
        listingAdapter =
            ProductListAdapter(baseActivity!!, productArrayList!!, listingItemClickListener, "", false)
        listingAdapter.isFromHome(true)
        categoryOneRV.adapter = listingAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 9 is handled here. Codes 7, 8 and 14 from the screens opened above are
        // passed only to super.
        if (9 == requestCode) {
            if (appConfig.landingPageEnabled!!) {
                // In landing mode this only redraws the existing sections and does not reload the
                // data.
                categoryAdapter!!.notifyDataSetChanged()
            } else {
                // The list must be cleared first, because apiSimplePageData skips the request
                // while the list has items. It then refetches page 1 with an empty search.
                productArrayList.clear()
                listingAdapter!!.updateList(productArrayList, false)
                apiSimplePageData("", 1)
            }
        }
    }

    fun totalCount(totalCoutn: Int) {
        // Can be called from any thread, because the UI update is posted to the UI thread.
        // requireView throws if the fragment's view no longer exists when the runnable runs.
        baseActivity!!.runOnUiThread(java.lang.Runnable {
            // Counts from 1 to 99 show as the number, so 5 shows "5". Any count above 99 shows
            // "99+", so 150 shows "99+". Zero or a negative count hides the badge.
            if (totalCoutn > 0 && totalCoutn <= 99) {
                requireView().findViewById<AppCompatTextView>(com.talreRix.R.id.countTV).text = "" + totalCoutn
                requireView().findViewById<AppCompatTextView>(com.talreRix.R.id.countTV).visibility = View.VISIBLE
            } else if (totalCoutn > 99) {
                requireView().findViewById<AppCompatTextView>(com.talreRix.R.id.countTV).text = "99+"
                requireView().findViewById<AppCompatTextView>(com.talreRix.R.id.countTV).visibility = View.VISIBLE
            } else {
                requireView().findViewById<AppCompatTextView>(com.talreRix.R.id.countTV).visibility = View.GONE
            }
        })
    }

    // Throws if called before setPostListingAdapter has created the adapter.
    fun getAdapter(): HomePageAdapter {
        return categoryAdapter!!
    }
}
