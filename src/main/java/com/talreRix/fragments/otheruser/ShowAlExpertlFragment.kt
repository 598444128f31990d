/*
 * Loads an expert's profile sections (reviews, feeds, listings, events and courses) page by page
 * from the server and shows each in its own list. getApiData picks a section by a string key. The
 * matching getAll method sends the session token, personID, that section's page counter and
 * PageSize. On success it appends the page to the matching list in data and calls that section's
 * set...Adapter method with a flag saying whether the page came back full. Each set method hides
 * the section's progress bar, creates its adapter on the first call, refreshes it with the whole
 * accumulated list after that, and shows or hides the section's view-all button. Taps on items
 * open detail screens through Transition with Bundle extras.
 */
package com.talreRix.fragments.otheruser

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.activity.ProductImageActivity
import com.talreRix.adapters.CommentAdapter
import com.talreRix.adapters.ListingVideoAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.community.MyPostAdapter
import com.talreRix.fragments.homepage.ProductListAdapter
import com.talreRix.fragments.homepage.groupSessions.GroupSessionAdapter
import com.talreRix.fragments.mycourses.FullVideoActivity
import com.talreRix.fragments.mycourses.courses.ViewAllAdapter
import com.talreRix.listeners.OnCommentDeletedListener
import com.talreRix.listeners.OnProductItemListeners
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.ExpertProfileModel
import com.talreRix.models.FeedData
import com.talreRix.models.PostImageVideoData
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.product.Comment
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import retrofit2.Call

/**
 * Open for subclassing; personID must be set before getApiData, and appConfig before
 * paginationScrool, because both are read without further checks.
 */
open class ShowAlExpertlFragment : BaseFragment() {

    /**
     * Each section has its own counter, sent as page_number by its getAll method, so loading one
     * section never shifts another section's page.
     */
    var ReviewsPageNo = 0
    var FeedsPageNo = 0
    var ListingPageNo = 0
    var EventsPageNo = 0
    var CoursesPageNo = 0
    /**
     * Unlike the section counters, PageNo starts at 1 and is changed only by the scroll listener
     * in paginationScrool; no request here sends it.
     */
    var PageNo = 1
    /**
     * PageSize is both the requested page_size and the test for the view-all buttons: with 5, a
     * page of 5 items shows the button and a page of 3 hides it.
     */
    @JvmField var PageSize = 5
    fun getPageSize() = PageSize
    /**
     * Default is empty, and getApiData makes no request for an empty or unknown key.
     */
    var showType = ""
    @JvmField var personID=""
    fun getPersonID() = personID
    /**
     * Lateinit, so it must be assigned before the scroll listener in paginationScrool reaches an
     * idle state, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Each adapter stays null until its section's first successful page; the set methods create it
     * on null and update it otherwise.
     */
    private var feedadapter: MyPostAdapter? = null
    private var commentAdapter: CommentAdapter? = null
    private var coursesAdapter: ViewAllAdapter? = null
    private var allProductAdapter: ProductListAdapter? = null
    private var listingAdapter: ProductListAdapter? = null
    private var eventsAdapter: GroupSessionAdapter? = null
    /**
     * Gates the scroll listener: PageNo advances only while this is true.
     */
    var isLoading: Boolean = false
    /**
     * Holds every page fetched so far for each section; success callbacks append to it and
     * adapters are always handed the full lists.
     */
    @JvmField var data: ExpertProfileModel = ExpertProfileModel()
    fun getData() = data
    @JvmField var appConfig: AppConfig? = null
    fun getAppConfig() = appConfig
    var mediaAdapter: ListingVideoAdapter?=null



    /**
     * Needs the view to exist, since requireView throws IllegalStateException otherwise; it also
     * reads appConfig with !!.
     */
    private fun paginationScrool() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.svRefreshPage).setOnRefreshListener {
            // Pull-to-refresh only stops the spinner; it does not reload any section.
            requireView().findViewById<SwipeRefreshLayout>(R.id.svRefreshPage).isRefreshing = false
        }
        requireView().findViewById<RecyclerView>(R.id.itemRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checked only once scrolling settles, so a fling leads to a single check rather
                // than one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

                    if (isLoading) {
                        // Example: 5 visible children, first visible at 15 and 20 items gives 20
                        // >= 20, so PageNo goes up by one; a first position of -1 (nothing laid
                        // out) is excluded.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount && pastVisiblesItems >= 0) {
                            PageNo++
                        }
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.viewAlListingTV).setText(resources.getString(R.string.view_more_)+" "+appConfig!!.listingsLabel)
    }

    /**
     * Keys must match exactly, e.g. "review" and not "reviews"; any other string makes no request.
     */
    fun getApiData(showType: String) {
        when (showType) {
            "events" -> getAllEvents()
            "review" -> getAllReview()
            "feeds" -> getAllFeeds()
            "listing" -> getAllListing()
            "courses" -> getAllCourses()
        }
    }

    /**
     * activity!! throws if the fragment is detached when this is called; the request asks for page
     * ReviewsPageNo of size PageSize.
     */
    private fun getAllReview() {
        var params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("person_id", personID)
                .add("page_number", ReviewsPageNo)
                .add("page_size", PageSize).build()

        val response: Call<BaseModel> = RestClient.getApiInterface(activity!!)
                .getExpertAllReviwes(params.map)

        response.enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {

            override fun success(baseModel: BaseModel) {
                // The response can arrive after the view is destroyed; returning here keeps
                // requireView in setReviewAdapter from throwing.
                if (view == null) return
                val model = baseModel.toResponseModel(Array<Comment>::class.java)
                // addAll appends, so repeated calls build up the list rather than replace it.
                data.reviewList.addAll(model)
                // Full-page test: with PageSize 5, 5 reviews pass true (button shown) and 4 pass
                // false (button hidden).
                setReviewAdapter(model.size == PageSize)
            }

            override fun failure(error: APIError) {
                if (view == null) return
                // On failure only the spinner is hidden and a snackbar shows the message; lists
                // and adapters stay as they were.
                requireView().findViewById<ProgressBar>(R.id.reviewProgress).visibility=View.GONE
                Utils.snackBar(activity!!, error.message)
            }
        })
    }

    /**
     * An empty list hides the whole reviews block, and the button is left untouched in that case;
     * otherwise the adapter is created once and updated after that.
     */
    fun setReviewAdapter(isShowReview: Boolean){
        requireView().findViewById<ProgressBar>(R.id.reviewProgress).visibility=View.GONE
        if (data.reviewList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.reviewsLL).visibility=View.GONE
        }else{
            if (commentAdapter == null) {
                // The edit and delete callbacks have empty bodies, so those actions change nothing
                // on this screen; -1 and "Allcomment" are passed as they stand.
                commentAdapter = CommentAdapter(baseActivity!!,  data.reviewList, -1,Dependencies.getPersonID(baseActivity!!), object : OnCommentDeletedListener {
                    override fun onCommentEdit(comment: Comment, postion: Int) {

                    }

                    override fun onCommentDeleted(comment: Comment, postion: Int) {
                    }
                },"Allcomment")
                requireView().findViewById<RecyclerView>(R.id.reviewRecyclerView).adapter = commentAdapter
            } else {
                // Receives the full accumulated list, not just the new page.
                commentAdapter!!.updateAdapter(data.reviewList)
            }
            if (!isShowReview){
                requireView().findViewById<TextView>(R.id.viewAllReviewButton).visibility=View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.viewAllReviewButton).visibility=View.VISIBLE

            }
        }

    }



    /**
     * Same request pattern as reviews, with FeedsPageNo and the feeds endpoint.
     */
    private fun getAllFeeds() {
        var params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("person_id", personID)
                .add("page_number", FeedsPageNo)
                .add("page_size", PageSize).build()

        val response: Call<BaseModel> = RestClient.getApiInterface(activity!!)
                .getExpertAllFeeds(params.map)

        response.enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {

            override fun success(baseModel: BaseModel) {
                // Guards against a response that lands after the view is gone, as in the other
                // sections.
                if (view == null) return
                val model = baseModel.toResponseModel(Array<FeedData>::class.java)
                data.feedsList.addAll(model)
                setFeedAdapter(model.size == PageSize)

            }

            override fun failure(error: APIError) {
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.feedProgress).visibility=View.GONE

                Utils.snackBar(activity!!, error.message)
            }
        })
    }

    /**
     * Unlike reviews, there is no empty check: an empty feed still gets an adapter, and the button
     * follows the flag.
     */
    fun setFeedAdapter(isShowbutton: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.feedProgress).visibility=View.GONE
        if (feedadapter == null ) {
            feedadapter = MyPostAdapter(baseActivity!!, data.feedsList, object : MyPostAdapter.OnItemClickListener {
                override fun onImageOpenClick(languageModel: FeedData, imagePostion: Int, view: View) {
                    OpenFullImages(languageModel,imagePostion,view)
                }

                override fun onDetailClick(languageModel: FeedData, postion: Int) {
                    val b = Bundle()
                    // Detail and comment taps both open NextActivity as FEED_DETAIL with request
                    // code 13; the comment tap also adds commentOpen set to false.
                    b.putInt("profileScreenOpen", Keys.SCREEN_TYPES.FEED_DETAIL)
                    b.putSerializable("customer_data", languageModel)
                    Transition.transitForResult(baseActivity!!, NextActivity::class.java, 13,b,false)
                }

                override fun onCommentClick(languageModel: FeedData, postion: Int) {
                    val b = Bundle()
                    b.putInt("profileScreenOpen", Keys.SCREEN_TYPES.FEED_DETAIL)
                    b.putSerializable("customer_data", languageModel)
                    b.putBoolean("commentOpen",false)
                    Transition.transitForResult(baseActivity!!, NextActivity::class.java, 13,b,false)
                }

                override fun onShareClick(feed: FeedData, postion: Int) {
                    baseActivity!!.shareFeedpost(feed)
                }

                override fun onLikeClick(languageModel: FeedData, postion: Int) {
                    // Likes by a logged-out user are ignored without any prompt.
                    if (Dependencies.isUserLogin(baseActivity!!)) {
                        baseActivity!!.likeDisLike(languageModel)
                    }
                }

                override fun onListingClick(languageModel: FeedData, postion: Int) {
                    val b = Bundle()
                    // Opens the post author's expert profile with request code 14.
                    b.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
                    b.putString("person_id", languageModel.authorId)
                    b.putBoolean("is_back_sm_screen",true)
                    Transition.transitForResult(baseActivity!!, NextActivity::class.java, 14,b,false)

                }

            })
            requireView().findViewById<RecyclerView>(R.id.feedsRV).adapter = feedadapter
        } else {
            feedadapter!!.notifyData(data.feedsList)
        }
        if (!isShowbutton){
            requireView().findViewById<TextView>(R.id.viewAlFeedButton).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.viewAlFeedButton).visibility=View.VISIBLE

        }
    }

    /**
     * Chooses between the video player and the image viewer based on the tapped position.
     */
    private fun OpenFullImages(languageModel: FeedData, imagePostion: Int, view: View) {
        // Example: a post with one video and three images plays the first video when index 0 is
        // tapped, and opens the image viewer at position 2 when index 2 is tapped.
        if (languageModel.videoDataList.size != 0 && imagePostion==0) {
            val b = Bundle()
            b.putString("VideoIdURL", (languageModel.videoDataList.get(0) as PostImageVideoData).url)
            b.putInt("VideoType", 1)
            Transition.startActivity(activity!!, FullVideoActivity::class.java, b,false)
        } else {
            // !! throws NullPointerException if the post has no image list.
            val imageUrls = languageModel.imageUrls!!
            val builder = StringBuilder()
            // Joins the URLs with a trailing comma, so ["a","b"] becomes "a,b,". The string is
            // stored through Dependencies.saveListOfImages, and only the position goes in the
            // intent extras.
            for (url in imageUrls) {
                builder.append(url).append(",")
            }
            Dependencies.saveListOfImages(baseActivity!!, builder.toString())
            val intent = Intent(activity, ProductImageActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("position", imagePostion)
            intent.putExtras(bundle)
            // Uses a shared-element transition from the tapped view under the name "robot"; the
            // animation links to the target view that uses the same transition name.
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, "robot").toBundle())
        }
    }


    /**
     * Same request pattern, with ListingPageNo and the listings endpoint.
     */
    private fun getAllListing() {
        var params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("person_id", personID)
                .add("page_number", ListingPageNo)
                .add("page_size", PageSize).build()

        val response: Call<BaseModel> = RestClient.getApiInterface(activity!!)
                .getExpertAllListing(params.map)

        response.enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {

            override fun success(baseModel: BaseModel) {
                // Skips UI work once the view is destroyed.
                if (view == null) return
                val model = baseModel.toResponseModel(Array<ProductDescription>::class.java)
                data.listingsList.addAll(model)
                setListingAdapter(model.size == PageSize)
            }

            override fun failure(error: APIError) {
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.listingProgress).visibility=View.GONE
                Utils.snackBar(activity!!, error.message)
            }
        })
    }

    /**
     * The whole update is wrapped so that any exception shows an "error " toast instead of
     * crashing; the layout manager is set only when the adapter is first created.
     */
    fun setEventAdapter(isShowbutton: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.eventsProgress).visibility=View.GONE
        try{
            if (eventsAdapter == null) {
                requireView().findViewById<RecyclerView>(R.id.eventRV).layoutManager = LinearLayoutManager(baseActivity!!, LinearLayoutManager.VERTICAL, false)
                eventsAdapter = GroupSessionAdapter()
                eventsAdapter!!.callback(object : GroupSessionAdapter.ItemCallback {
                    override fun sessionDetail(postion: Int) {
                        goToSessionDetail(postion)
                    }
                })
                // The adapter gets its data before it is attached to the RecyclerView.
                eventsAdapter!!.notifySessionData(data.eventsList)
                requireView().findViewById<RecyclerView>(R.id.eventRV).adapter = eventsAdapter
            } else {
                eventsAdapter!!.notifySessionData(data.eventsList)
            }
            if (!isShowbutton){
                requireView().findViewById<TextView>(R.id.viewAllevent).visibility=View.GONE

            }else{
                requireView().findViewById<TextView>(R.id.viewAllevent).visibility=View.VISIBLE

            }
        }
        catch (ex:Exception){
            showToast("error ")
        }

    }

    private fun goToSessionDetail(postion: Int) {
        val b = Bundle()
        // The position indexes the accumulated eventsList; an out-of-range position throws, and
        // nothing here catches it.
        b.putSerializable("session_id", data.eventsList[postion].id)
        b.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
        // SESSION_DETAIL serves as both the screen type and the request code.
        Transition.transitForResult(activity!!, NextActivity::class.java, Keys.SCREEN_TYPES.SESSION_DETAIL, b,false)

    }


    /**
     * Same request pattern, with EventsPageNo and the events endpoint.
     */
    private fun getAllEvents() {
        var params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("person_id", personID)
                .add("page_number", EventsPageNo)
                .add("page_size", PageSize).build()

        val response: Call<BaseModel> = RestClient.getApiInterface(activity!!).getExpertAllEvents(params.map)

        response.enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {

            override fun success(baseModel: BaseModel) {
                // Returns early when the view no longer exists.
                if (view == null) return

                val model = baseModel.toResponseModel(Array<SessionTimeSlotModule>::class.java)
                data.eventsList.addAll(model)
                setEventAdapter(model.size == PageSize)

            }

            override fun failure(error: APIError) {
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.eventsProgress).visibility=View.GONE
                Utils.snackBar(activity!!, error.message)
            }
        })
    }

    /**
     * Like feeds, there is no empty-list branch; a vertical layout manager is set only on first
     * creation.
     */
    fun setListingAdapter(isShowAllButton: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.listingProgress).visibility=View.GONE
        if (listingAdapter == null ) {
            requireView().findViewById<RecyclerView>(R.id.listingRecyclerView).layoutManager = LinearLayoutManager(baseActivity!!, LinearLayoutManager.VERTICAL, false)
            listingAdapter = ProductListAdapter(baseActivity!!, data.listingsList, object : OnProductItemListeners{
                override fun onListItemSelected(item: String, arrayListCategory: ArrayList<Any>?, postion: Int) {
                    goToDetailsScreen(postion)
                }

                // A logged-in user's tap passes the listing at that position to
                // checkExpertAvibality; otherwise the login dialog is shown.
                override fun onChatClick(position: Int) {
                    if (Dependencies.isUserLogin(baseActivity!!)) {
                        val model = data.listingsList[position]
                        baseActivity!!.checkExpertAvibality(model)
                    } else {
                        baseActivity!!.showLoginDialog(baseActivity!!)
                    }
                }

            },"",true)
            requireView().findViewById<RecyclerView>(R.id.listingRecyclerView).adapter = listingAdapter
        } else {
            // Passes the whole accumulated list, with true as given.
            listingAdapter!!.updateList(data.listingsList,true)
        }
        if (!isShowAllButton){
            requireView().findViewById<TextView>(R.id.viewAlListingTV).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.viewAlListingTV).visibility=View.VISIBLE

        }
    }

    /**
     * Sends both the listing object and its id as a String, with request code 7; any exception,
     * such as a bad index, is printed and swallowed, so the tap does nothing.
     */
    private fun goToDetailsScreen(postion: Int) {
        try {
            val bundle = Bundle()
            bundle.putString("chekntent","0")
            bundle.putSerializable("product_detail", data.listingsList[postion])
            bundle.putString("product_id", data.listingsList[postion].listingId.toString())
            Transition.transitForResult(baseActivity!!, ProductDetailActivity::class.java, 7, bundle,false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same request pattern, with CoursesPageNo and the courses endpoint.
     */
    private fun getAllCourses() {
        var params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("person_id", personID)
                .add("page_number", CoursesPageNo)
                .add("page_size", PageSize).build()

        val response: Call<BaseModel> = RestClient.getApiInterface(activity!!).getExpertAllCourses(params.map)

        response.enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {

            override fun success(baseModel: BaseModel) {
                // Stops when the view has already been destroyed.
                if (view == null) return
                val model = baseModel.toResponseModel(Array<CoursesData>::class.java)
                data.coursesList.addAll(model)
                setCoursesAdapter(model.size == PageSize)
            }

            override fun failure(error: APIError) {
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.coursesProgress).visibility=View.GONE
                Utils.snackBar(activity!!, error.message)
            }
        })
    }

    fun setCoursesAdapter(isShowbutton: Boolean){
        requireView().findViewById<ProgressBar>(R.id.coursesProgress).visibility=View.GONE
        // An empty list hides the courses block. A non-empty list sets it VISIBLE explicitly, so a
        // block hidden earlier comes back once courses arrive.
        if (data.coursesList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.coursesLL).visibility=View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.coursesLL).visibility=View.VISIBLE
            if (coursesAdapter == null) {
                coursesAdapter = ViewAllAdapter(data.coursesList)
                // The learn-more option is set before the adapter is attached.
                coursesAdapter!!.showLearnMore(true)
                requireView().findViewById<RecyclerView>(R.id.expertCoursesRV).adapter = coursesAdapter
                coursesAdapter!!.onItemClickCallBack(object : ViewAllAdapter.ItemCallBack {
                    override fun onClickItem(po: Int) {
                        // The position is looked up in the accumulated coursesList, so it is valid
                        // across all loaded pages.
                        goToCoursesDetail(data.coursesList.get(po))
                    }
                })
            } else {
                coursesAdapter!!.notifyData(data.coursesList)
            }
            if (!isShowbutton){
                requireView().findViewById<TextView>(R.id.viewAllCoursesButton).visibility=View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.viewAllCoursesButton).visibility=View.VISIBLE

            }
        }
    }

    /**
     * The parameter data shadows the fragment's data field inside this method. courseId is put as
     * an Int under "product_id", while listing details put a String under the same key.
     */
    private fun goToCoursesDetail(data: CoursesData) {
        val b = Bundle()
        b.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_DETAILS)
        b.putInt("product_id", data.courseId)
        Transition.startActivity(activity!!, NextActivity::class.java, b,false)
    }

}
