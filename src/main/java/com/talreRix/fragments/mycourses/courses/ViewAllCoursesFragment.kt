/*
 * Shows a paged, vertically scrolling list of courses for one category, or for a sub-category
 * passed in the arguments, fetched from the courses API. onViewCreated reads the category, wires
 * the header, banner and list, requests page 1, then attaches a scroll listener that advances the
 * shared page counter limit and requests the next page at the bottom. Two request paths,
 * getAllCourses with category params and applyFilterApi with the map from FilterCoursesDialog,
 * both feed handelRespose, which replaces the list on page 1 and appends otherwise.
 * isFilterApplied and filterParam decide which path refresh and paging reuse, and loading stops
 * paging after an empty page.
 */
package com.talreRix.fragments.mycourses.courses

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class ViewAllCoursesFragment : BaseFragment() {


    /**
     * Category sent in category_ids; it starts as the category's own id and is replaced by the
     * "sub_category" argument when that key is present.
     */
    private var categoryID: Int = 0
    private var categoryData = CategoriesData.categoriesItem()
    private lateinit var allCoursesAdapter: ViewAllAdapter
    /**
     * The same list instance is handed to ViewAllAdapter in setAdapter, so it is cleared and
     * appended in place rather than reassigned.
     */
    private var allCoursesList: ArrayList<CoursesData>? = ArrayList()
    private var isPriceLowToHigh: Boolean = false
    private var isPriceHighToLow: Boolean = false
    private var isPopularSortApplied: Boolean = false
    private lateinit var mLayoutManager: LinearLayoutManager
    private var isNewToOld: Boolean = false
    private var isOldTonew: Boolean = false
    var isFilterApplied = false
    /**
     * Kept across openings so the dialog is reused; it is dropped only when the filter is removed
     * through applyFilter with isApply false.
     */
    private var filterfragment: FilterCoursesDialog? = null
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Current 1-based page number; page 1 replaces the list and higher pages append, and failure
     * handlers step it back so a retry asks for the same page.
     */
    var limit = 1
    /**
     * Set false once a page returns no items, which stops the scroll listener from requesting
     * further pages.
     */
    var loading: Boolean = true
    /**
     * Last filter map from the dialog, reused by refresh and paging; its "page" entry is
     * overwritten on each request.
     */
    var filterParam = HashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_view_all_courses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires a "category_data" argument; missing arguments or a value of another type throws
        // here.
        categoryData = arguments!!.getSerializable("category_data") as CategoriesData.categoriesItem
        categoryID = categoryData.id

        // A sub-category narrows only the course query; the filter dialog still receives the
        // parent id as well.
        if (arguments!!.containsKey("sub_category"))
                categoryID = arguments!!.getInt("sub_category")

        // setAdapter must run before any response arrives, because handelRespose calls notifyData
        // on the lateinit adapter.
        setHeader()
        setAdapter()
        getAllCourses()
        setPagination()

      requireView().findViewById<ImageView>(R.id.llFilter).setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("is_filter_applied", isFilterApplied)
            bundle.putInt("category_id", categoryData.id)

            // Built once with this fragment as host so the dialog can call applyFilter back; later
            // clicks only refresh its arguments and show it again.
            if (filterfragment == null) {
                filterfragment = FilterCoursesDialog(this, categoryData.id, categoryID)
            }
            filterfragment!!.arguments = bundle
            filterfragment!!.show(childFragmentManager, "")
        }

        // Initial empty-state text uses the config's listingLabel; handelRespose rewrites it with
        // coursesLabel when a result comes back empty.
        requireView().findViewById<TextView>(R.id.noCoursesTV).text =
            getString(R.string.oops) + " " + getString(R.string.no_) + " " + Dependencies.getConfig(activity!!).listingLabel + " " + getString(
                R.string._found
            )
    }

    private fun setDefaultSorting() {
        val defaultOrder = Dependencies.getConfig(getBaseActivity()!!).defaultSortType
        if (defaultOrder == 1) { //Price_Low_To_High
            isPriceLowToHigh = true
        } else if (defaultOrder == 2) { //Price_High_To_Low
            isPriceHighToLow = true
        } else if (defaultOrder == 3) { //Popular
            isPopularSortApplied = true
        } else if (defaultOrder == 4) { //new_to_old
            isNewToOld = true
        } else if (defaultOrder == 5) { // old_new
            isOldTonew = true
        }
    }

    fun getAllCourses() {

        // Unfiltered query: empty search text, the current page and a fixed paid_courses value.
        val builder = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(getBaseActivity()!!))
            .add("search_text", "")
            .add("page", limit)
            .add("paid_courses", 2)

        // category_ids is a JSON array holding one string, e.g. categoryID 12 is sent as ["12"].
        val id = JsonArray()
            id.add(categoryID.toString())

        builder.add("category_ids", id)


        builder.build()
        RestClient.getApiInterface(getBaseActivity()!!).getAllCourses(builder.map)
            .enqueue(object :
                ResponseResolver<BaseModel>(getBaseActivity()!!, limit == 1, true) {
                override fun success(baseModel: BaseModel) {
                    handelRespose(baseModel)
                }

                override fun failure(error: APIError) {
                    // Undoes the advance made by paging, e.g. a failed page 3 leaves limit at 2 so
                    // the next bottom scroll asks for page 3 again; page 1 is never decremented.
                    if (limit > 1) limit--
                    Utils.snackBar(getBaseActivity()!!, error.message, 0)
                }

            })
    }

    /**
     * Callback from the filter dialog: with isApply it stores the map, shows the count badge and
     * requests filtered page 1; otherwise it clears the list, drops the dialog so the next open
     * builds a new one, hides the badge and reloads unfiltered page 1.
     */
    fun applyFilter(hashMap: HashMap<String, String>, isApply: Boolean, filterCount: Int) {
        limit = 1
        if (isApply) {
            isFilterApplied = true
            requireView().findViewById<AppCompatTextView>(R.id.filterTV).text = "" + filterCount
            requireView().findViewById<AppCompatTextView>(R.id.filterTV).visibility = View.VISIBLE
            filterParam = hashMap
            applyFilterApi(hashMap)
        } else {
            allCoursesList!!.clear()
            filterfragment = null
            isFilterApplied = false
            requireView().findViewById<AppCompatTextView>(R.id.filterTV).text = "0"
            requireView().findViewById<AppCompatTextView>(R.id.filterTV).visibility = View.GONE
            getAllCourses()
        }
    }

    fun applyFilterApi(hashMap: HashMap<String, String>) {
        // Writes into the caller's map; because filterParam is that same map, the page entry stays
        // in it and is replaced on each call.
        hashMap["page"] = limit.toString()
        RestClient.getApiInterface(getBaseActivity()!!).getAllCourses(hashMap)
            .enqueue(object : ResponseResolver<BaseModel>(getBaseActivity()!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    handelRespose(baseModel)
                }

                override fun failure(error: APIError) {
                    if (limit > 1) limit--
                    Utils.snackBar(getBaseActivity()!!, error.message, 0)
                }
            })
    }

    private fun handelRespose(baseModel: BaseModel) {
       // Stops the spinner started by pull-to-refresh or by paging.
       requireView().findViewById<SwipeRefreshLayout>(R.id.courseRefresh).isRefreshing = false
        // Page 1 replaces the results so refreshes and filter changes do not duplicate items.
        if (limit == 1)
            allCoursesList!!.clear()

        val modelList = baseModel.toResponseModel(Array<CoursesData>::class.java)
        allCoursesList!!.addAll(modelList)
        // E.g. page 4 returning 0 items sets loading false, ending paging until a later non-empty
        // response sets it true again.
        loading = modelList.isNotEmpty()
        // The empty view depends on the accumulated list, so an empty later page keeps the items
        // already shown.
        if (allCoursesList!!.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.rlNoProduct).visibility = View.VISIBLE
            allCoursesAdapter.notifyData(allCoursesList!!)
            requireView().findViewById<TextView>(R.id.noCoursesTV).text =
                getString(R.string.no_) + " " + Dependencies.getConfig(getBaseActivity()!!).coursesLabel + " " + getString(
                    R.string._found
                )
        } else {
            requireView().findViewById<LinearLayout>(R.id.rlNoProduct).visibility = View.GONE
            allCoursesAdapter.notifyData(allCoursesList!!)
        }
    }

    private fun setAdapter() {
        mLayoutManager = LinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false)
       requireView().findViewById<RecyclerView>(R.id.rvAllCourses).layoutManager =
            mLayoutManager
        allCoursesAdapter = ViewAllAdapter(allCoursesList!!)
       requireView().findViewById<RecyclerView>(R.id.rvAllCourses).adapter =
            allCoursesAdapter
        allCoursesAdapter.onItemClickCallBack(object : ViewAllAdapter.ItemCallBack {
            override fun onClickItem(po: Int) {
                // The adapter position indexes the shared list the adapter was built from.
                goToCoursesDetail(allCoursesList!![po])
            }
        })

       requireView().findViewById<SwipeRefreshLayout>(R.id.courseRefresh)
            .setOnRefreshListener {
                // Refresh restarts at page 1 along whichever path is active, so applied filters
                // are kept.
                limit = 1
                if (isFilterApplied) {
                    applyFilterApi(filterParam)
                } else {
                    getAllCourses()
                }
            }
    }

    private fun setHeader() {
       requireView().findViewById<ImageView>(R.id.llSort).visibility = View.GONE
       requireView().findViewById<RelativeLayout>(R.id.llBack).setOnClickListener {
            getBaseActivity()!!.onBackPressed()
        }

       requireView().findViewById<TextView>(R.id.titleTV).text = categoryData.name
        setBanner(categoryData.bannerUrl, categoryData.redirectionUrl)
    }

    private fun setBanner(bannerurls: String, bannerredirecturls: String) {
        // Null, empty and the literal text "null" all hide the banner.
        if (bannerurls == null || bannerurls == "" || bannerurls == "null") {
           requireView().findViewById<LinearLayout>(R.id.bannerLL).visibility = View.GONE
        } else {
           requireView().findViewById<LinearLayout>(R.id.bannerLL).visibility = View.VISIBLE
            Glide.with(this).load(bannerurls).placeholder(R.drawable.default_image)
                .into(requireView().findViewById(R.id.bannerimage))

            // Without a redirect URL the banner is shown but not clickable.
            if (bannerredirecturls.isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.bannerimage).setOnClickListener {
                    val openURL = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(bannerredirecturls)
                    )
                    val bundle = Bundle()
                    // A "new_window" extra is attached to the VIEW intent for whichever app
                    // handles the URL.
                    bundle.putBoolean("new_window", true)
                    openURL.putExtras(bundle)
                    startActivity(openURL)
                }
            }
        }
    }

    // Loads the next page once the scroll view reaches its bottom
    private fun setPagination() {
        requireView().findViewById<NestedScrollView>(R.id.coursesScrollView)?.viewTreeObserver?.addOnScrollChangedListener(object :
            ViewTreeObserver.OnScrollChangedListener {

            override fun onScrollChanged() {
                try {
                    if (loading) {
                        // Bottom is reached when the last child's bottom minus (height + scrollY)
                        // is zero, e.g. bottom 2400, height 1800, scrollY 600 gives 0 and loads
                        // the next page.
                        if (requireView().findViewById<NestedScrollView>(R.id.coursesScrollView).getChildAt(
                                requireView().findViewById<NestedScrollView>(R.id.coursesScrollView).childCount - 1
                            ).bottom - (requireView().findViewById<NestedScrollView>(R.id.coursesScrollView).height + requireView().findViewById<NestedScrollView>(
                                R.id.coursesScrollView
                            ).scrollY)
                            == 0
                        ) {
                            // The page is advanced now; the request posted one second later reads
                            // limit when it runs.
                            limit += 1
                            requireView().findViewById<SwipeRefreshLayout>(R.id.courseRefresh).isRefreshing =
                                true
                            Handler().postDelayed({
                                if (isFilterApplied) {
                                    applyFilterApi(filterParam)
                                } else {
                                    getAllCourses()
                                }

                            }, 1000)
                        } else {
                            // Away from the bottom, any paging spinner is cleared.
                            requireView().findViewById<SwipeRefreshLayout>(R.id.courseRefresh).isRefreshing =
                                false
                        }
                    }
                    val scrollY =  requireView().findViewById<NestedScrollView>(R.id.coursesScrollView).getScrollY()
                    requireView().findViewById<NestedScrollView>(R.id.coursesScrollView).getScrollX()
                    // The scroll-to-top button appears only after more than 1000 px of vertical
                    // scroll.
                    if (scrollY > 1000)
                            requireView().findViewById<RelativeLayout>(R.id.rlScrollUp).visibility =
                            View.VISIBLE
                    else
                        requireView().findViewById<RelativeLayout>(R.id.rlScrollUp).visibility =
                            View.GONE
                } catch (e: Exception) {
                    // Any exception in the listener is printed and swallowed so scrolling keeps
                    // working.
                    e.printStackTrace()
                }
            }
        }.also { scrollListener = it })
        requireView().findViewById<RelativeLayout>(R.id.rlScrollUp).setOnClickListener {
            moveToTop()
        }
    }

    private fun goToCoursesDetail(data: CoursesData) {
        val coursesDetailFragment = CoursesDetailFragment()
        val bundle = Bundle()
        // The course id travels under the "product_id" key read by the detail fragment.
        bundle.putSerializable("product_id", data.courseId)
        coursesDetailFragment.arguments = bundle
        // The detail screen goes on the back stack in frame_next, so back returns to this list.
        addFragmentToBackStack(coursesDetailFragment, R.id.frame_next)
    }

    private fun moveToTop() {// Scroll To Top
        // fullScroll with FOCUS_UP jumps to the top of the scroll content.
        requireView().findViewById<NestedScrollView>(R.id.coursesScrollView).fullScroll(View.FOCUS_UP)
    }

    override fun onDestroyView() {
        // The view is already off the window here; the listener sits on the window's observer.
        scrollListener?.let {
            activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it)
        }
        // Clearing the field drops this fragment's reference to the listener once the view is
        // gone.
        scrollListener = null
        super.onDestroyView()
    }



}
