/*
 * Shows a paged community feed in a RecyclerView under a SwipeRefreshLayout and opens profile,
 * detail, video and image screens from its items. onViewCreated attaches the layout manager and
 * the paging scroll listener, then either fetches page 1 or rebinds the cached list.
 * getHomeFeedsData requests page feedlimit, appends the result to postFeedListing and hands the
 * list to setFeedAdapter. setFeedAdapter chooses between the empty state, refreshing the attached
 * adapter, or building a new adapter with click handlers. The shared state is feedlimit,
 * isLoading, postFeedListing and postClickItem, and onActivityResult uses it to patch or reload
 * the feed after other screens return.
 */
package com.talreRix.fragments.community

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductImageActivity
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.mycourses.FullVideoActivity
import com.talreRix.models.BaseModel
import com.talreRix.models.FeedData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import retrofit2.Call

class CommunityFragment : BaseFragment() {

    /**
     * Gates paging: the scroll listener only requests another page while this is true. It starts
     * false, so paging can't begin before the first successful response. It becomes false once a
     * response returns an empty page.
     */
    private var isLoading = false
    /**
     * Holds the list size just before the latest page was appended.
     */
    private var lastItemCount = 0
    private var feedadapter: MyPostAdapter? = null
    /**
     * A field of the fragment rather than the view, so onViewCreated can reuse its items without
     * fetching again.
     */
    var postFeedListing: ArrayList<FeedData> = ArrayList()
    /**
     * 1-based page number sent as "page". It is reset to 1 on refresh and reload, and raised by
     * one each time the scroll reaches the end.
     */
    private var feedlimit = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager =
            LinearLayoutManager(baseActivity!!, LinearLayoutManager.VERTICAL, false).apply {
                isSmoothScrollbarEnabled = true
            }
        requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).isNestedScrollingEnabled =
            false
        // The paging listener is attached before any data arrives; it does nothing until isLoading
        // turns true.
        setPaginationChange(layoutManager)

        // An empty list means a first load, so page 1 is fetched; otherwise the kept items are
        // shown again.
        if (postFeedListing.isEmpty()) {
            feedlimit = 1
            getHomeFeedsData(true)
        } else {
            // The new view's RecyclerView has no adapter, so the identity check in setFeedAdapter
            // fails and a fresh adapter is built for the kept list.
            setFeedAdapter(postFeedListing, true)
            requireView().findViewById<RecyclerView>(R.id.feedRecyclerView)
                .setAdapter(feedadapter)
        }
        setScrollListeners()
        requireView().findViewById<TextView>(R.id.tvCommunity).text =
            Dependencies.getConfig(baseActivity!!).postsLabel
    }

    /**
     * This method will use for the set Scroll Listeners
     */
    private fun setScrollListeners() {
        //Swipe to refresh work here
        requireView().findViewById<SwipeRefreshLayout>(R.id.svHomePage)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // With page 1, the success handler clears the old items before adding new
                    // ones, so a refresh replaces the feed instead of appending to it.
                    feedlimit = 1
                    getHomeFeedsData(true)
                }
            })
    }

    private fun getHomeFeedsData(pagination: Boolean) {
        // The spinner also acts as a lock, because the scroll listener refuses to load another
        // page while isRefreshing is true.
        requireView().findViewById<SwipeRefreshLayout>(R.id.svHomePage).isRefreshing = true
        val builder = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("page", feedlimit)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
        builder.build()
        val call: Call<BaseModel> =
            RestClient.getApiInterface(baseActivity!!).getHomeFeedPageData(builder.map)
        call.enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, false, true) {
            override fun success(baseModel: BaseModel) {
                // The view may already be gone when the response arrives
                if (this@CommunityFragment.view?.findViewById<SwipeRefreshLayout>(R.id.svHomePage) != null) {
                    // Page 1 replaces the list and later pages append. For example, a refresh with
                    // 30 items loaded clears them, and a 10-item page 1 leaves 10.
                    if (feedlimit == 1) {
                        postFeedListing.clear()
                    }
                    requireView().findViewById<SwipeRefreshLayout>(R.id.svHomePage).isRefreshing =
                        false
                    val data = baseModel.toResponseModel(Array<FeedData>::class.java)
                    // Every caller passes true, so this is false exactly when the page came back
                    // empty. For example, if page 4 returns 0 items, paging stops until a refresh
                    // brings back a non-empty page.
                    isLoading = !(pagination && data.isEmpty())
                    lastItemCount = postFeedListing.size
                    postFeedListing.addAll(data)
                    setFeedAdapter(postFeedListing, pagination)
                }
            }
            override fun failure(error: APIError) {
                // Any failure, including one on a later page, hides the list and shows the
                // empty-state layout. isLoading and feedlimit are left as they were.
                if (this@CommunityFragment.view?.findViewById<LinearLayout>(R.id.noPostFoundLL) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.svHomePage).isRefreshing =
                        false
                    requireView().findViewById<LinearLayout>(R.id.noPostFoundLL).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).visibility =
                        View.GONE
                    Utils.snackBar(baseActivity!!, error.message, 0)
                }
            }
        })

    }

    /**
     * Community adapter set here
     */
    private fun setFeedAdapter(list: ArrayList<FeedData>, isPaginateOn: Boolean) {
        //Home Feed setup
        if (list.isEmpty()) {
            // An empty list changes the empty-state text and shows it, built from the configured
            // posts label. The RecyclerView's visibility is left unchanged.
            requireView().findViewById<LinearLayout>(R.id.noPostFoundLL).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.noPostTV).text =
                getString(R.string.no_) + " " + Dependencies.getConfig(baseActivity!!).postsLabel + " " + getString(
                    R.string._posts_to_show
                )
            // This adapter has no listener and is never attached, so the next non-empty result
            // fails the identity check below and takes the last branch.
            feedadapter = MyPostAdapter(baseActivity!!, list, null)
        } else if (isPaginateOn && feedadapter != null &&
            requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).adapter === feedadapter
        ) {
            // This branch runs only when the attached adapter is the current one, so the grown
            // list is pushed into it instead of replacing it.
            requireView().findViewById<LinearLayout>(R.id.noPostFoundLL).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).visibility =
                View.VISIBLE
            feedadapter!!.notifyData(list)
        } else {
            requireView().findViewById<LinearLayout>(R.id.noPostFoundLL).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).visibility =
                View.VISIBLE
            // This branch covers the first load, a rebuilt view and recovery from the empty state.
            // It builds a new adapter whose listener routes each click to another screen.
            feedadapter = MyPostAdapter(baseActivity!!, list,
                object : MyPostAdapter.OnItemClickListener {
                    override fun onListingClick(languageModel: FeedData, position: Int) {
                        val bundle = Bundle()
                        // Opens the author's profile with request code 14, which onActivityResult
                        // doesn't handle.
                        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
                        bundle.putString("person_id", languageModel.authorId)
                        bundle.putBoolean("is_back_sm_screen", true)
                        Transition.transitForResult(
                            baseActivity!!, NextActivity::class.java, 14, bundle, false
                        )
                    }
                    override fun onImageOpenClick(languageModel: FeedData, imagePostion: Int, view: View) {
                        OpenFullImages(languageModel, imagePostion, view)
                    }
                    override fun onDetailClick(languageModel: FeedData, position: Int) {
                        // The clicked index is kept so a code-13 result can replace exactly this
                        // entry.
                        postClickItem = position
                        val bundle = Bundle()
                        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.FEED_DETAIL)
                        bundle.putSerializable("customer_data", languageModel)
                        Transition.transitForResult(
                            baseActivity!!,
                            NextActivity::class.java,
                            13,
                            bundle,
                            false
                        )
                    }
                    override fun onCommentClick(languageModel: FeedData, position: Int) {
                        postClickItem = position
                        val bundle = Bundle()
                        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.FEED_DETAIL)
                        bundle.putSerializable("customer_data", languageModel)
                        // Opens the same detail screen as onDetailClick and also passes
                        // commentOpen as false.
                        bundle.putBoolean("commentOpen", false)
                        Transition.transitForResult(
                            baseActivity!!,
                            NextActivity::class.java,
                            13,
                            bundle,
                            false
                        )
                    }
                    override fun onShareClick(feed: FeedData, position: Int) {
                        baseActivity!!.shareFeedpost(feed)
                    }
                    override fun onLikeClick(languageModel: FeedData, position: Int) {
                        // If no user is logged in, a like tap does nothing here.
                        if (Dependencies.isUserLogin(baseActivity!!)) {
                            baseActivity!!.likeDisLike(languageModel)
                        }
                    }
                })
            requireView().findViewById<RecyclerView>(R.id.feedRecyclerView).adapter = feedadapter
        }
    }

    private fun setPaginationChange(layoutManager: LinearLayoutManager) {
        requireView().findViewById<RecyclerView>(R.id.feedRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The end-of-list check runs only once scrolling has settled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Log.e(
                            "Current position=",
                            "" + layoutManager.findFirstVisibleItemPosition()
                        )
                        val visibleItemCount = layoutManager.childCount
                        val totalItemCount = layoutManager.itemCount
                        val completelyVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition()

                        // A page is loaded when the visible child count plus the first visible
                        // position reaches the item count. For example, 5 + 16 >= 20 triggers a
                        // load, but only if isLoading is true and no load is already in progress.
                        if (isLoading && visibleItemCount + completelyVisibleItemPosition >= totalItemCount && !requireView().findViewById<SwipeRefreshLayout>(R.id.svHomePage).isRefreshing) {
                            // A negative position means nothing is laid out, so no page is
                            // requested.
                            if (completelyVisibleItemPosition >= 0) {
                                feedlimit += 1
                                getHomeFeedsData(true)
                            }
                        }
                    }
                }

            })
    }


    /**
     * Stays -1 until a detail or comment click sets it.
     */
    private var postClickItem = -1
    private fun OpenFullImages(languageModel: FeedData, position: Int, view: View) {
        // For posts with videos, position 0 opens the first video. Other positions count videos
        // first, then images.
        if (languageModel.videoDataList.size != 0 && position == 0) {
            val intent = Bundle()
            intent.putString(
                "VideoIdURL", languageModel.videoDataList[0].url
            )
            intent.putInt("VideoType", 1)
            Transition.startActivity(requireActivity(), FullVideoActivity::class.java, intent, false)
        } else {
            // Each URL is followed by a comma, so "a" and "b" become "a,b,". The joined string is
            // stored through Dependencies instead of being put in the intent.
            var imageURLS = ""
            for (i in languageModel.imageUrls!!) {
                imageURLS = "$imageURLS$i,"
            }
            Dependencies.saveListOfImages(baseActivity!!, imageURLS)

            val intent = Intent(activity, ProductImageActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(
                "position",
                position - languageModel.videoDataList.size
            )
            intent.putExtras(bundle)
            // The tapped view is shared under the transition name "robot", which the opened screen
            // must use for the animation to connect.
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, view, "robot").toBundle()
            )
        }
    }

    /**
     * Code 13 replaces the edited post in place, code 9 rebinds the current list, and code 7
     * reloads page 1 after a login or a like change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            13 -> {
                if (resultCode == Activity.RESULT_OK && feedadapter != null) {
                    // This needs postClickItem to be a valid index set by a detail or comment
                    // click, and a non-null data intent that carries "customer_data".
                    postFeedListing[postClickItem] =
                        data!!.getSerializableExtra("customer_data") as FeedData
                    feedadapter!!.notifyDataItem(
                        postFeedListing, postClickItem
                    )
                }
            }
            9 -> {
                setFeedAdapter(postFeedListing, true)
            }
            7 -> {
                // A code-7 result must carry a data intent; a missing extra reads as 0.
                val isLogin = data!!.getIntExtra("login", 0)
                val isLike = data.getIntExtra("status", 0)
                if (isLogin == 1) {
                    feedlimit = 1
                    getHomeFeedsData(true)
                } else {
                    if (isLike == Codes.PostEditEvent.POST_LIKE) {
                        feedlimit = 1
                        getHomeFeedsData(true)
                    }
                }
            }
            else -> {
            }
        }
    }
}
