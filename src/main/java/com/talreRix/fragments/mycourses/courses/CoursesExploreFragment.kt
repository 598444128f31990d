/*
 * Shows the course explore screen: a horizontal strip of course categories, a banner for the
 * chosen category, subcategory chips, and "popular" and "highest rated" course lists.
 * onViewCreated calls getCategory, which fetches categories from the API only while the cached
 * list is empty, then setcategoryAdapter selects the first category. Each selection goes through
 * setDataAccodingCat and getCategoryData, whose response refills the shared lists and redraws the
 * three sections. selectedCategory is shared state: later navigation to the view-all and see-all
 * screens reads it. totalCount updates the chat badge and can be called from any thread.
 */
package com.talreRix.fragments.mycourses.courses

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sydedex.HippoConfig
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.adapters.ExplorTabAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.listeners.OnSubCatCoursesSelected
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.AppConfig.ListingShape
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.courses.CoursesExplore
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_courses_explor.*

class CoursesExploreFragment : BaseFragment(), View.OnClickListener {

    // The category most recently passed to setDataAccodingCat. Until the first category is
    // selected it holds an empty default item, so the view-all button sends that empty item.
    private var selectedCategory: CategoriesData.categoriesItem = CategoriesData.categoriesItem()
    // Holds the categories that the API returned. It is a field rather than view state, so it
    // survives view recreation and lets getCategory skip the network call once it has items.
    private val coursesCategoryList = ArrayList<CategoriesData.categoriesItem>()
    // This list and the next are cleared and refilled in place on each category load, and the new
    // adapters are handed these same list instances.
    private val popularCoursesList = ArrayList<CoursesData>()
    private val highestRatedCoursesList = ArrayList<CoursesData>()
    // Holds every subcategory of the current category; the chips show at most five of them, while
    // the see-all sheet receives this full list.
    private var subcategorieList = ArrayList<CategoriesData.categoriesItem>()
    private var coursesExpolerData = CoursesExplore();

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_courses_explor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps on these three views are routed to onClick below.
        Utils.setOnClickListener(this, consultRL, tvHeader, viewAllBT)
        // These sections stay hidden until the loaded data or headerBar decides to show them.
        populerLL.visibility = View.GONE
        topRatedLL.visibility = View.GONE
        buttonLL.visibility = View.GONE
        // Builds the empty-state text from the configured courses label, e.g. "No" + " " + label +
        // " " + "found" with the app's own strings.
        descTV.text = getString(R.string.no) + " " + Dependencies.getConfig(activity!! as Context).coursesLabel + " " + getString(R.string._found)
        consult.text = Dependencies.getConfig(baseActivity!!).consultLabel
        courses.text = Dependencies.getConfig(baseActivity!!).coursesLabel
        // getCategory may finish at once from the cache or later from the network, so headerBar
        // must not depend on category data.
        getCategory()
        headerBar()
    }

    private fun headerBar() {
        // When the host is NextActivity, this screen acts as a pushed page: the header becomes a
        // back button and chat is hidden.
        if (baseActivity is NextActivity) {
            backIV.visibility = View.VISIBLE
            tvHeader.setOnClickListener {
                baseActivity!!.onBackPressed()
            }
            chatRLL.visibility = View.GONE
        } else {
            backIV.visibility = View.GONE
            if (Dependencies.isUserLogin(baseActivity!!)) {
                chatRLL.visibility = View.VISIBLE
                // This assumes that stored customer info with non-null data exists whenever the
                // user is logged in; otherwise the !! throws.
                tvHeader.text = getString(R.string.hi) + " " + Dependencies.getCustomerInfo(baseActivity!!)!!.data!!.givenName
            } else {
                tvHeader.text = getString(R.string.hi_welcome)
                chatRLL.visibility = View.GONE
            }
            // Logged-in users get the Hippo conversation list; guests are shown the login dialog
            // instead.
            chatTV.setOnClickListener {
                if (Dependencies.isUserLogin(baseActivity!!)) {
                    HippoConfig.getInstance().showConversations(baseActivity!! as Activity, getString(R.string.myconversation))
                } else {
                    baseActivity!!.showLoginDialog(baseActivity!! as Activity)
                }
            }
        }
        // The bottom button bar appears only when the landing page is disabled and marketPlaceType
        // is 3; landingPageEnabled must be non-null.
        if (!Dependencies.getConfig(baseActivity!!).landingPageEnabled!! && Dependencies.getConfig(baseActivity!!).marketPlaceType == 3) {
            buttonLL.visibility = View.VISIBLE
        } else {
            buttonLL.visibility = View.GONE
        }
    }

    // Sets the category area's bottom margin to buttonLL's current height so the button bar does
    // not cover content. The height is read at call time, so an unmeasured bar yields 0.
    private fun setButtonMargan() {
        val layoutParams = buttonLL.height
        val params = categoryOneRL.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, layoutParams)
        categoryOneRL.layoutParams = params
    }

    private fun getCategory() {
        if (coursesCategoryList.size == 0) {
            val params = CommonParams.Builder()
                    .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            params.build()
            val apiService = RestClient.getApiInterface(context).getCoursesCategory(params.map)
            // On success the categories are cached, persisted through Dependencies and shown; on
            // failure only a snackbar appears and the empty-state views remain as set.
            apiService.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    // The response body is parsed as an array of categories and appended to the
                    // cache.
                    val items = baseModel.toResponseModel(Array<CategoriesData.categoriesItem>::class.java as Class<Array<CategoriesData.categoriesItem>>)
                    coursesCategoryList.addAll(items)
                    Dependencies.saveCoursesList(baseActivity!!, coursesCategoryList)
                    setButtonMargan()
                    setcategoryAdapter(coursesCategoryList)
                }

                override fun failure(error: APIError) {
                    Utils.snackBar(activity!!, error.message, 0)
                }
            })
        } else {
            // The cached path redraws the strip without calling setButtonMargan.
            setcategoryAdapter(coursesCategoryList)
        }

    }

    // An empty list shows the "no courses" view. Otherwise it builds the horizontal category strip
    // and immediately selects index 0, so a category's data starts loading as soon as the strip is
    // shown.
    private fun setcategoryAdapter(coursesCategoryList: ArrayList<CategoriesData.categoriesItem>) {
        if (coursesCategoryList.isEmpty()) {
            noCourseRL.visibility = View.VISIBLE
            categoryOneRL.visibility = View.GONE
        } else {
            noCourseRL.visibility = View.GONE
            categoryOneRL.visibility = View.VISIBLE

            val manger = LinearLayoutManager(baseActivity!!, RecyclerView.HORIZONTAL, false)
            val adapter = ExplorTabAdapter(baseActivity!!, coursesCategoryList, object : OnSubCategorySelected {
                override fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: ArrayList<ListingShape>, position: Int) {
                    // Scrolls the tapped tab to the start with a 60 px offset, then loads the
                    // category at that position.
                    manger.scrollToPositionWithOffset(position, 60)
                    setDataAccodingCat(coursesCategoryList[position])
                }
            })
            adapter.isFromSearch(false)
            categoryRV.layoutManager = manger
            categoryRV.adapter = adapter
            setDataAccodingCat(coursesCategoryList[0])
        }
    }

    private fun setDataAccodingCat(subCategoryName: CategoriesData.categoriesItem) {
        selectedCategory = subCategoryName
        // The banner is only ever made visible here; Glide shows default_image while the URL
        // loads.
        if (subCategoryName.bannerUrl.isNotEmpty()) {
            ivNoImage.visibility = View.VISIBLE
        }
        Glide.with(baseActivity!!).load(subCategoryName.bannerUrl).apply(RequestOptions().placeholder(R.drawable.default_image)).into(ivNoImage)
        // A tap on the banner opens the category's redirectionUrl, if it has one.
        ivNoImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                subCategoryName.redirectionUrl?.let { openUrls(it) }
            }

        })
        getCategoryData(subCategoryName.id)
    }

    // Requests the explore data for one category, sending community id, category id, session token
    // and the device timezone offset. categoryId must be non-null or the !! throws.
    private fun getCategoryData(categoryId: Int?) {
        val params = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID).add("category_id", categoryId!!)
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("offset", baseActivity!!.getCurrentTimezoneOffset())
        params.build()
        val apiService = RestClient.getApiInterface(baseActivity!!).getCoursesCategoryData(params.map)
        apiService.enqueue(object : ResponseResolver<BaseModel>(baseActivity!! as Activity, true, true) {
            override fun success(baseModel: BaseModel) {
                // The whole response replaces the previous one; the null checks below leave a
                // section empty instead of failing.
                coursesExpolerData = baseModel.toResponseModel(CoursesExplore::class.java)
                popularCoursesList.clear()
                if (coursesExpolerData.popularCoursesList != null) {
                    popularCoursesList.addAll(coursesExpolerData.popularCoursesList!!)
                }
                highestRatedCoursesList.clear()
                if (coursesExpolerData.highestRatedCourses != null) {
                    highestRatedCoursesList.addAll(coursesExpolerData.highestRatedCourses!!)
                }
                subcategorieList.clear()
                // Unlike the course lists, categooryData and its subcategories must be non-null
                // here.
                if (coursesExpolerData.categooryData!!.subcategories!!.size > 0) {
                    subcategorieList.addAll(coursesExpolerData.categooryData!!.subcategories!!)
                }
                // All three sections are rebuilt from the freshly filled lists, so switching
                // categories replaces every section.
                setpopularCoursesAdapter(popularCoursesList)
                sethighestRatedAdapter(highestRatedCoursesList)
                setChiplayout(subcategorieList)

            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }

    // Hides the chip row when there are no subcategories. Otherwise it builds a chip list, e.g. 8
    // subcategories give 6 chips (indexes 0–4 plus see-all) and 3 give 3 chips.
    private fun setChiplayout(subcategorieList: ArrayList<CategoriesData.categoriesItem>) {
        if (subcategorieList.isEmpty()) {
            subCategoryRView.visibility = View.GONE
        } else {
            subCategoryRView.visibility = View.VISIBLE
            val subCategoryList = ArrayList<CategoriesData.categoriesItem>()
            // With five or more entries, show the first five plus a "see all" item (id -1)
            if (subcategorieList.size >= 5) {
                for (pos in 0 until 5) {
                    subCategoryList.add(subcategorieList[pos])
                }
                val categoriesItem = CategoriesData.categoriesItem()
                categoriesItem.name = getString(R.string.see_all)
                categoriesItem.id = -1

                subCategoryList.add(categoriesItem)


            } else {
                subCategoryList.addAll(subcategorieList)

            }
            val adapter = CoursesChipAdapter(baseActivity!!, subCategoryList, object : OnSubCatCoursesSelected {
                override fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: ArrayList<CategoriesData.categoriesItem>, position: Int) {
                    // position indexes the chip list, not the full list. The id -1 marker opens
                    // the bottom sheet with the full subcategory list and the selected category's
                    // name, which must be non-null.
                    if (subCategoryList[position].id == -1) {
                        val bundle = Bundle()
                        bundle.putString("categoryName", selectedCategory.name!!)
                        val seeAllCoursesBottomSheet = SeeAllCoursesCategoryFragment(this@CoursesExploreFragment, subcategorieList)
                        seeAllCoursesBottomSheet.arguments = bundle
                        seeAllCoursesBottomSheet.show(childFragmentManager, "")
                    } else {
                        // The chip list copies a prefix of the full list, so a real chip's
                        // position means the same subcategory in both lists.
                        openToSubcatClick(position, subCategoryList)
                    }
                }

            })
            subCategoryRView.adapter = adapter
        }
    }

    // Mirrors setpopularCoursesAdapter: an empty list hides the section, and a tap opens the
    // course at the tapped index.
    private fun sethighestRatedAdapter(highestArrayList: ArrayList<CoursesData> = ArrayList()) {
        if (highestArrayList.isEmpty()) {
            topRatedLL.visibility = View.GONE
        } else {
            topRatedLL.visibility = View.VISIBLE
            val adapter = CoursesExploreAdapter(highestArrayList)
            highestRView.adapter = adapter
            adapter.onItemClickCallBack(object : CoursesExploreAdapter.ItemCallBack {
                override fun onClickItem(po: Int) {
                    goToCoursesDetail(highestArrayList[po])
                }
            })
        }
    }

    // On HomePageActivity it starts NextActivity on the course-details screen and passes
    // product_id as an Int. On any other host it pushes CoursesDetailFragment into frame_next,
    // with product_id stored as a Serializable.
    private fun goToCoursesDetail(data: CoursesData) {
        if (activity is HomePageActivity) {
            val bundle = Bundle()
            bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_DETAILS)
            bundle.putInt("product_id", data.courseId)
            Transition.startActivity(baseActivity!!, NextActivity::class.java, bundle, false)
        } else {
            val fragmentFour = CoursesDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("product_id", data.courseId)
            fragmentFour.arguments = bundle
            addFragmentToBackStack(fragmentFour, R.id.frame_next)
        }
    }

    private fun setpopularCoursesAdapter(onlineArrayList: ArrayList<CoursesData> = ArrayList()) {
        if (onlineArrayList.isEmpty()) {
            populerLL.visibility = View.GONE
        } else {
            populerLL.visibility = View.VISIBLE
            val adapter = CoursesExploreAdapter(onlineArrayList)
            populerRView.adapter = adapter
            adapter.onItemClickCallBack(object : CoursesExploreAdapter.ItemCallBack {
                override fun onClickItem(po: Int) {
                    goToCoursesDetail(onlineArrayList[po])
                }
            })
        }
    }

    // Opens the view-all screen filtered to one subcategory within selectedCategory. It is public,
    // and this fragment instance is passed to the see-all sheet.
    fun openToSubcatClick(position: Int, subcategorieList: ArrayList<CategoriesData.categoriesItem>) {
        val viewAllCoursesFragment = ViewAllCoursesFragment()
        val bundle = Bundle()
        bundle.putSerializable("category_data", selectedCategory)
        bundle.putInt("sub_category", subcategorieList[position].id)
        viewAllCoursesFragment.arguments = bundle
        addFragmentToBackStack(viewAllCoursesFragment, R.id.frame_next)
    }

    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.consultRL -> {
                // A "category" argument means this screen was opened through the explore route, so
                // consult goes back. Without one, it opens NextActivity's explore screen with
                // category "Courses".
                if (arguments != null) {
                    if (arguments!!.containsKey("category")) {
                        baseActivity!!.onBackPressed()
                    } else {
                        val bundle = Bundle()
                        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPLORE)
                        bundle.putString("category", "Courses")
                        Transition.startActivityfateIn(activity!!, NextActivity::class.java, bundle, false)
                    }
                }else{
                    val bundle = Bundle()
                    bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPLORE)
                    bundle.putString("category", "Courses")
                    Transition.startActivityfateIn(activity!!, NextActivity::class.java, bundle, false)
                }

            }

            // The header acts as back only inside NextActivity.
            R.id.tvHeader -> {
                if (baseActivity is NextActivity) {
                    baseActivity!!.onBackPressed()
                }
            }
            // Opens the view-all screen for selectedCategory and expects a result under request
            // code COURSES_VIEW_ALL.
            R.id.viewAllBT -> {
                var bundle = Bundle()
                bundle.putSerializable("category_data", selectedCategory)
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_VIEW_ALL)
                Transition.transitForResult(baseActivity!!, NextActivity::class.java, Keys.SCREEN_TYPES.COURSES_VIEW_ALL, bundle, false)
            }

        }
    }

    // Updates the badge on the UI thread, so callers on other threads are fine. For example, 150
    // shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
    fun totalCount(count: Int) {
        baseActivity!!.runOnUiThread {
            if (count > 99) {
                countTV.text = "99+"
                countTV.visibility = View.VISIBLE
            } else if (count > 0) {
                countTV.text = "$count"
                countTV.visibility = View.VISIBLE
            } else {
                countTV.visibility = View.GONE
            }
        }
    }

}
