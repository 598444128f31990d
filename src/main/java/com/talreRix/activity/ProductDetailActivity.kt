/*
 * Shows one listing. It draws at once from a listing passed in the intent, then always refetches
 * it. Each fetch replaces productDescription, redraws it through setUI and restarts the feed at
 * page 1. Feed pages arrive through ProductDetailActivityGetListingFeeds into postFeedListing,
 * whose addAll redraws the lazily built feed adapter. Every user action first checks isLoaded(),
 * since productDescription is lateinit. Booking runs through a login check, then a package check
 * or the paywall, and then opens NextActivity. A Timer rotates the image pager; it is cancelled
 * before each redraw and in onDestroy.
 */
package com.talreRix.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.talreRix.CustomView.ProductDetailCustomView.DetailsCustomeFields
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.adapters.CommentAdapter
import com.talreRix.adapters.ListingVideoAdapter
import com.talreRix.adapters.PackagesAdapter
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.dialog.AllCommentFragment
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.community.MyPostAdapter
import com.talreRix.fragments.homepage.MyCustomPagerAdapter
import com.talreRix.fragments.mycourses.FullVideoActivity
import com.talreRix.listeners.OnCommentDeletedListener
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.models.BaseModel
import com.talreRix.models.FeedData
import com.talreRix.models.product.Comment
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.Timer

/**
 * Listing detail, opened with "product_id" (the listing id as a String) and optionally the
 * listing itself as "product_detail". Tabs: about (0, with its videos and packages), reviews (1)
 * and feeds (2). Booking and sessions go through the package check and the paywall; chat goes
 * through Hippo login.
 */
class ProductDetailActivity : BaseActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Set either from the intent extra or from the first listing the server returns. Reading it
     * before either has happened throws, which is why isLoaded() guards the actions.
     */
    lateinit var productDescription: ProductDescription
    /**
     * Page number sent as page_number for the feeds request. It is set back to 1 each time the
     * listing details load.
     */
    var feedlimit = 1
    var isLoading = false
    var lastItemCount = 0
    /**
     * Holds the tab last chosen in onTabSelected. It stays 0 until the user picks another tab.
     */
    var selectedTabPosition = 0
    /**
     * Sent as listing_id in the details, reviews, feeds and favourite requests. It is an empty
     * string when the intent carries no "product_id".
     */
    private var listingId = ""
    /**
     * Only one rotation timer exists at a time. setImages cancels the old one before creating
     * another, and onDestroy cancels it.
     */
    private var timer: Timer? = null
    /**
     * Stays null until the posts tab is first opened. Until then addAll stores feeds without
     * redrawing, and the adapter shows them once it is built on this same list.
     */
    private var feedAdapter: MyPostAdapter? = null

    /** Pages land here through ProductDetailActivityGetListingFeeds; the feed list is redrawn on each. */
    val postFeedListing: ArrayList<FeedData> = object : ArrayList<FeedData>() {
        // Only addAll is overridden, so add, remove or clear change the list without notifying the
        // adapter.
        override fun addAll(elements: Collection<FeedData>): Boolean {
            val added = super.addAll(elements)
            feedAdapter?.notifyData(this)
            return added
        }
    }

    /**
     * The lists, tabs and click handlers are set up before setUI, because setUI writes into these
     * views and sets the list adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        listingId = intent.getStringExtra("product_id") ?: ""
        val tabs = findViewById<TabLayout>(R.id.pdTabs)
        // When the config gives no about or posts label, "About" and "Posts" are used instead.
        tabs.addTab(tabs.newTab().setText(label(Dependencies.getConfig(this).aboutLabel, "About")))
        tabs.addTab(tabs.newTab().setText(getString(R.string.reviews)))
        tabs.addTab(tabs.newTab().setText(label(Dependencies.getConfig(this).postsLabel, "Posts")))
        tabs.addOnTabSelectedListener(this)
        findViewById<RecyclerView>(R.id.pdCommentsRV).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pdFeedsRV).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.pdVideosRV).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.pdPackagesRV).layoutManager = LinearLayoutManager(this)
        // Pagination watches the outer NestedScrollView's scroll changes rather than the feed
        // RecyclerView itself.
        findViewById<NestedScrollView>(R.id.scroolNested).viewTreeObserver
            .addOnScrollChangedListener(ProductDetailActivityPostPaginationListener(this))
        findViewById<View>(R.id.pdBackTV).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.ivBookmark).setOnClickListener { markFavourite() }
        findViewById<View>(R.id.pdBookBT).setOnClickListener { bookAppointment() }
        findViewById<View>(R.id.pdSessionBT).setOnClickListener { bookSession() }
        findViewById<View>(R.id.pdChatBT).setOnClickListener { startChat() }
        findViewById<View>(R.id.pdAuthorTV).setOnClickListener { goToExpertProfile() }
        findViewById<View>(R.id.pdViewAllReviewsTV).setOnClickListener { viewAllComments() }
        // This is null when the extra is absent. An extra of another type throws a
        // ClassCastException here.
        val passed = intent.getSerializableExtra("product_detail") as ProductDescription?
        if (passed != null) {
            productDescription = passed
            setUI()
        }
        // The details are fetched even when a listing was passed in, so the screen is redrawn with
        // the server's copy.
        getListingDetails()
    }

    private fun getListingDetails() {
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("person_id", Dependencies.getPersonID(this))
            .add("session_token", Dependencies.getSessionToken(this))
            .add("listing_id", listingId)
            .add("offset", currentTimezoneOffset)
            .build()
        RestClient.getApiInterface(this).getListingDetails(params.map).enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
            override fun success(baseModel: BaseModel) {
                // Only the first listing in the returned array is used. An empty array leaves the
                // current listing, or the unloaded state, as it was.
                val list = baseModel.toResponseModel(Array<ProductDescription>::class.java)
                if (list.isNotEmpty()) {
                    productDescription = list[0]
                    setUI()
                    // A fresh details load restarts the feeds from page 1 as a non-paginated
                    // request.
                    feedlimit = 1
                    getListingFeeds(false)
                }
            }

            override fun failure(error: APIError) {
                Utils.snackBar(this@ProductDetailActivity, error.message, Codes.SnackBarType.ERROR)
            }
        })
    }

    /**
     * This can run twice: once for the passed listing and once for the fetched one. That is why
     * each step replaces its views and adapters rather than adding to them.
     */
    private fun setUI() {
        val config = Dependencies.getConfig(this)
        val data = productDescription
        findViewById<TextView>(R.id.pdTitleTV).text = data.title
        // The custom slot price replaces the base price when customSlotPricingEnabled is set. For
        // example, "$" and 25.00 show "$25.00".
        findViewById<TextView>(R.id.pdPriceTV).text =
            data.currencySymbol + if (data.customSlotPricingEnabled) data.customePriceInDecimals else data.priceInDecimals
        // A missing name part becomes empty and trim drops the stray space. A given name of "Ann"
        // with no family name shows "Ann".
        findViewById<TextView>(R.id.pdAuthorTV).text =
            "${data.person?.givenName ?: ""} ${data.person?.familyName ?: ""}".trim()
        setRating()
        findViewById<TextView>(R.id.pdDescriptionTV).text = data.description
        findViewById<View>(R.id.ivBookmark).visibility = if (config.favouriteListingsEnabled) View.VISIBLE else View.GONE
        setBookmarkIcon()
        findViewById<TextView>(R.id.pdBookBT).text = label(data.appointmentLabel, config.appointmentLabel)
        findViewById<TextView>(R.id.pdSessionBT).text = label(data.sessionLabel, config.sessionLabel)
        findViewById<TextView>(R.id.pdChatBT).text = label(config.consultLabel, getString(R.string.start_chat))
        // The book and session buttons appear only when the listing allows appointments or
        // sessions.
        findViewById<View>(R.id.pdBookBT).visibility = if (data.appointmentsAllowed) View.VISIBLE else View.GONE
        findViewById<View>(R.id.pdSessionBT).visibility = if (data.sessionsAllowed) View.VISIBLE else View.GONE
        setImages()
        setCustomFields()
        setVideos()
        setPackages()
        setComments()
    }

    private fun setRating() {
        val data = productDescription
        // An average of 4.5 with 12 reviews reads "4.5 (12 " followed by the reviews string and
        // ")". Null values show as 0.0 and 0.
        findViewById<TextView>(R.id.pdRatingTV).text = "${data.listAvgRating ?: 0.0} (${data.reviewCount ?: 0} ${getString(R.string.reviews)})"
    }

    private fun setBookmarkIcon() {
        // A null isFavorite counts as not a favourite.
        val icon = if (productDescription.isFavorite == true) R.drawable.ic_bookmark_btn_selected else R.drawable.ic_bookmark_btn
        findViewById<AppCompatImageView>(R.id.ivBookmark).setImageDrawable(ContextCompat.getDrawable(this, icon))
    }

    private fun setImages() {
        val images = productDescription.listingImages ?: return
        val adapter = MyCustomPagerAdapter(this, images)
        adapter.callBack = object : OnListItemSelectedListeners {
            override fun onListItemSelected(item: String, arrayListCategory: ArrayList<Any>?, postion: Int) {
                // All image URLs are saved comma-joined through Dependencies. Only the tapped
                // position travels in the bundle.
                Dependencies.saveListOfImages(this@ProductDetailActivity, images.joinToString(",") { it.getImageUrl })
                val bundle = Bundle()
                bundle.putInt("position", postion)
                Transition.startActivity(this@ProductDetailActivity, ProductImageActivity::class.java, bundle, false)
            }
        }
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // The previous timer is cancelled so a second setUI does not leave two timers paging.
        // Auto-paging starts only with more than one image, first after 4000 ms and then every
        // 4000 ms.
        timer?.cancel()
        if (images.size > 1) {
            timer = Timer()
            timer!!.schedule(ProductDetailActivityTimerTask(this), 4000, 4000)
        }
    }

    private fun setCustomFields() {
        val layout = findViewById<LinearLayout>(R.id.pdCustomFieldsLL)
        // Old field views are removed so a redraw does not duplicate them.
        layout.removeAllViews()
        for (field in productDescription.customFieldValues ?: emptyList()) {
            // Fields with a null or empty value are left out.
            if (field.finalValue.isNullOrEmpty()) continue
            // The field's type string chooses the renderer, and any unknown type is drawn as a
            // text field. For checkboxes, the value's elements are copied into a new ArrayList.
            val view = when (field.type) {
                "DescriptionField" -> DetailsCustomeFields(this).renderDescription(field)
                "NumericField" -> DetailsCustomeFields(this).renderNuberField(field)
                "DateField" -> DetailsCustomeFields(this).renderDateField(field)
                "CheckboxField" -> DetailsCustomeFields(this).renderCheckBoxFields(field, ArrayList(field.finalValue!!.toList()))
                else -> DetailsCustomeFields(this).renderTextField(field)
            }
            layout.addView(view)
        }
    }

    private fun setVideos() {
        val videos = productDescription.listingVideosList
        val list = findViewById<RecyclerView>(R.id.pdVideosRV)
        // An empty video list hides the row, but the adapter is still set.
        list.visibility = if (videos.isEmpty()) View.GONE else View.VISIBLE
        val adapter = ListingVideoAdapter(videos, true)
        adapter.setOnItemClickListener(object : ListingVideoAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val bundle = Bundle()
                // The position indexes the same videos list that the adapter was given.
                bundle.putString("VideoIdURL", videos[position].videoUrl)
                bundle.putInt("VideoType", Keys.VIDEO_TYPE.OTHER)
                Transition.startActivity(this@ProductDetailActivity, FullVideoActivity::class.java, bundle, false)
            }
        })
        list.adapter = adapter
    }

    /** The expert's packages that cover this listing; buying one goes on to the expert's packages. */
    private fun setPackages() {
        val packages = productDescription.packageList
        val list = findViewById<RecyclerView>(R.id.pdPackagesRV)
        // The packages list is hidden when there are no packages or when the config turns packages
        // off.
        list.visibility = if (packages.isEmpty() || !Dependencies.getConfig(this).packagesEnabled) View.GONE else View.VISIBLE
        val adapter = PackagesAdapter(packages, productDescription.currencySymbol)
        adapter.setOnItemClickListener(object : PackagesAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Any package tap opens the expert's full package list, whatever position was
                // tapped.
                openPackages()
            }
        })
        list.adapter = adapter
    }

    private fun setComments() {
        val comments = productDescription.comments ?: ArrayList()
        // Only the first three reviews are previewed, or fewer if there are fewer. The preview's
        // delete and edit callbacks do nothing here.
        findViewById<RecyclerView>(R.id.pdCommentsRV).adapter = CommentAdapter(this, ArrayList(comments.take(3)),
            -1, Dependencies.getPersonID(this), object : OnCommentDeletedListener {
                override fun onCommentDeleted(comment: Comment, position: Int) {
                }

                override fun onCommentEdit(comment: Comment, position: Int) {
                }
            }, "Allcomment")
        // Exactly one of these two shows: the no-reviews text when the list is empty, otherwise
        // the view-all link.
        findViewById<View>(R.id.pdNoReviewsTV).visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.pdViewAllReviewsTV).visibility = if (comments.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Called by the review screens after a review was deleted there, with the server's new list.
     */
    fun updateCommentList(comments: ArrayList<Comment>, status: Int) {
        productDescription.comments = comments
        productDescription.reviewCount = comments.size
        // The average is rounded to one decimal. Stars 5, 4 and 4 average 4.333, times 10 is
        // 43.33, which rounds to 43, giving 4.3. An empty list gives 0.0.
        productDescription.listAvgRating = if (comments.isEmpty()) 0.0 else Math.round(comments.map { it.starCount.toDouble() }.average() * 10) / 10.0
        setRating()
        setComments()
    }

    private fun viewAllComments() {
        // The sheet's bundle reads productDescription, so nothing happens before it loads.
        if (!isLoaded()) return
        val params = CommonParams.Builder()
            .add("listing_id", listingId)
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID).build()
        RestClient.getApiInterface(this).viewAllComments(params.map).enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
            override fun success(baseModel: BaseModel) {
                // The review count comes from the fetched list, while the average comes from the
                // response's listAvgRating rather than being computed locally.
                val comments = ArrayList(baseModel.toResponseModel(Array<Comment>::class.java).asList())
                val bundle = Bundle()
                bundle.putSerializable("commentData", comments)
                // A null listing id is passed as 0.
                bundle.putInt("product_id", productDescription.listingId ?: 0)
                bundle.putInt("review_count", comments.size)
                bundle.putString("conversation_name", productDescription.title)
                bundle.putDouble("avg_rarting", baseModel.listAvgRating)
                val fragment = AllCommentFragment()
                fragment.arguments = bundle
                fragment.show(supportFragmentManager, "")
            }

            override fun failure(error: APIError) {
                Utils.snackBar(this@ProductDetailActivity, error.message, Codes.SnackBarType.ERROR)
            }
        })
    }

    /**
     * Asks for 10 feeds from page feedlimit. The callback class receives isPagination along with
     * this activity.
     */
    fun getListingFeeds(isPagination: Boolean) {
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(this))
            .add("listing_id", listingId)
            .add("page_number", feedlimit)
            .add("page_size", 10).build()
        RestClient.getApiInterface(this).getListingFeeds(params.map)
            .enqueue(ProductDetailActivityGetListingFeeds(this, isPagination, this, false, true))
    }

    private fun setFeedAdapter() {
        // The adapter is built once. Later pages reach it through postFeedListing.addAll.
        if (feedAdapter != null) return
        feedAdapter = MyPostAdapter(this, postFeedListing, object : MyPostAdapter.OnItemClickListener {
            override fun onDetailClick(languageModel: FeedData, position: Int) {
                openFeed(languageModel, null)
            }

            override fun onCommentClick(languageModel: FeedData, position: Int) {
                openFeed(languageModel, false)
            }

            override fun onListingClick(languageModel: FeedData, position: Int) {
            }

            override fun onLikeClick(languageModel: FeedData, position: Int) {
                // A like tap from a user who is not logged in does nothing.
                if (Dependencies.isUserLogin(this@ProductDetailActivity)) likeDisLike(languageModel)
            }

            override fun onShareClick(languageModel: FeedData, position: Int) {
                shareFeedpost(languageModel)
            }

            override fun onImageOpenClick(languageModel: FeedData, position: Int, linearLayout: View) {
                // Null image URLs are saved as an empty string.
                Dependencies.saveListOfImages(this@ProductDetailActivity, languageModel.imageUrls?.joinToString(",") ?: "")
                val bundle = Bundle()
                bundle.putInt("position", position)
                Transition.startActivity(this@ProductDetailActivity, ProductImageActivity::class.java, bundle, false)
            }
        })
        findViewById<RecyclerView>(R.id.pdFeedsRV).adapter = feedAdapter
    }

    /**
     * A null commentOpen leaves the "commentOpen" extra out. false sets it explicitly.
     */
    private fun openFeed(feed: FeedData, commentOpen: Boolean?) {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.FEED_DETAIL)
        bundle.putSerializable("customer_data", feed)
        if (commentOpen != null) bundle.putBoolean("commentOpen", commentOpen)
        // The feed detail opens for a result under the request code POST_DETAIL.
        Transition.transitForResult(this, NextActivity::class.java, Codes.Request.POST_DETAIL, bundle, false)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        selectedTabPosition = tab.position
        // Each tab shows exactly one of the three sections. The feed adapter is built the first
        // time tab 2 is shown.
        findViewById<View>(R.id.pdAboutLL).visibility = if (tab.position == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.pdReviewsLL).visibility = if (tab.position == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.pdFeedsRV).visibility = if (tab.position == 2) View.VISIBLE else View.GONE
        if (tab.position == 2) setFeedAdapter()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    private fun markFavourite() {
        if (!isLoaded()) return
        if (!Dependencies.isUserLogin(this)) {
            showLoginDialog(this)
            return
        }
        // This toggles the favourite: a current favourite sends enable 0, anything else sends 1.
        // The same value goes to ProductDetailActivityMarkFavApi.
        val favorite = if (productDescription.isFavorite == true) 0 else 1
        val params = CommonParams.Builder()
            .add("listing_id", listingId)
            .add("person_id", Dependencies.getPersonID(this))
            .add("session_token", Dependencies.getSessionToken(this))
            .add("enable", favorite)
            .build()
        RestClient.getApiInterface(this).updatefavourite(params.map)
            .enqueue(ProductDetailActivityMarkFavApi(this, favorite, this, true, true))
    }

    /**
     * This is true once productDescription has been assigned, either from the intent or from the
     * server.
     */
    private fun isLoaded() = this::productDescription.isInitialized

    private fun bookAppointment() {
        if (!isLoaded()) return
        // The checks run in order: login first, then the package check with type 1 when packages
        // are enabled, otherwise the appointment paywall directly.
        if (!Dependencies.isUserLogin(this)) showLoginDialog(this)
        else if (Dependencies.getConfig(this).packagesEnabled) checkPackagesSubscriber(1)
        else openAppoitemnetPayWallDialogs()
    }

    private fun bookSession() {
        if (!isLoaded()) return
        // Without packages, a session goes straight to the enrolment screen with no paywall.
        if (!Dependencies.isUserLogin(this)) showLoginDialog(this)
        else if (Dependencies.getConfig(this).packagesEnabled) checkPackagesSubscriber(2)
        else goToSession()
    }

    private fun startChat() {
        if (!isLoaded()) return
        if (!Dependencies.isUserLogin(this)) showLoginDialog(this)
        else Utils.initializeHippo(this, null, ProductDetailActivityHippoListener(this, true), true)
    }

    /**
     * type 1: appointment, type 2: session; the answer leads to the paywall or straight on.
     */
    private fun checkPackagesSubscriber(type: Int) {
        // A null authorId is sent as an empty author_id.
        val params = CommonParams.Builder()
            .add("person_id", Dependencies.getPersonID(this))
            .add("author_id", productDescription.authorId ?: "")
            .add("session_token", Dependencies.getSessionToken(this))
            .add("type", type)
            .build()
        // ProductDetailActivityCheckPackagesSubscriber receives the type, so it knows whether to
        // continue to an appointment or a session.
        RestClient.getApiInterface(this).checkPackageSubscribed(params.map)
            .enqueue(ProductDetailActivityCheckPackagesSubscriber(this, type, this, true, true))
    }

    /**
     * After the Hippo login: consult the listing's expert (pre-payment when the listing asks for it).
     */
    fun goToCheckOut() {
        checkExpertAvibality(productDescription)
    }

    fun gotoSceduleBooking() {
        val bundle = Bundle()
        bundle.putSerializable("listingData", productDescription)
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SCHEDULE)
        // The screen type is used both as NextActivity's screen selector and as the request code.
        Transition.transitForResult(this, NextActivity::class.java, Keys.SCREEN_TYPES.SCHEDULE, bundle, false)
    }

    fun goToSession() {
        val bundle = Bundle()
        bundle.putSerializable("listingData", productDescription)
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_ENROLL)
        Transition.transitForResult(this, NextActivity::class.java, Keys.SCREEN_TYPES.SESSION_ENROLL, bundle, false)
    }

    fun openAppoitemnetPayWallDialogs() {
        val data = productDescription
        // A free listing skips the paywall. A price of "0.00" parses to 0, so booking opens at
        // once.
        val price = if (data.customSlotPricingEnabled) data.customePriceInDecimals else data.priceInDecimals
        if (price.toFloat() <= 0) {
            gotoSceduleBooking()
            return
        }
        openPayWall(data.currencySymbol + price, Dependencies.getConfig(this).listingLabel) { gotoSceduleBooking() }
    }

    fun openSessionPayWallDialogs() {
        // The session paywall always uses priceInDecimals, even when custom slot pricing is on.
        val price = productDescription.priceInDecimals
        if (price.toFloat() <= 0) {
            goToSession()
            return
        }
        openPayWall(productDescription.currencySymbol + price, Dependencies.getConfig(this).sessionLabel) { goToSession() }
    }

    private fun openPayWall(price: String, label: String, onPay: () -> Unit) {
        val person = productDescription.person
        // The dialog shows the expert's name, the price string and the label.
        val dialog = PaywallDialogs("${person?.givenName} ${person?.familyName}", price, label)
        dialog.show(supportFragmentManager, "")
        // Pay continues to the step passed as onPay, while subscribe opens the expert's packages.
        dialog.onItemClickCallBack(object : PaywallDialogs.ItemCallBack {
            override fun onClickPayButton() {
                onPay()
            }

            override fun onClickSubscriberButton() {
                openPackages()
            }
        })
    }

    private fun openPackages() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.all_PACKAGES)
        // Here "product_id" carries the author's id, not the listing id.
        bundle.putString("product_id", productDescription.authorId)
        bundle.putString("username", "")
        bundle.putSerializable("product_detail", productDescription)
        Transition.transitForResult(this, NextActivity::class.java, Keys.SCREEN_TYPES.all_PACKAGES, bundle, false)
    }

    private fun goToExpertProfile() {
        // The tap does nothing until the listing has loaded and has an author.
        val authorId = if (isLoaded()) productDescription.authorId else null
        if (authorId == null) return
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
        bundle.putString("person_id", authorId)
        bundle.putBoolean("is_back_sm_screen", true)
        Transition.startActivity(this, NextActivity::class.java, bundle, false)
    }

    /**
     * The opener gets the listing back (favourite and reviews may have changed) as "favlist".
     */
    override fun onBackPressed() {
        // A result is set only once the listing has loaded. Otherwise the opener gets the default
        // result.
        if (isLoaded()) {
            val data = Intent()
            data.putExtra("status", Codes.PostEditEvent.review)
            data.putExtra("favlist", productDescription)
            setResult(Activity.RESULT_OK, data)
        }
        super.onBackPressed()
    }

    /**
     * Both null and an empty string fall back.
     */
    private fun label(value: String?, fallback: String) = if (value.isNullOrEmpty()) fallback else value

    override fun onDestroy() {
        // Cancelling the timer stops the page-turning task after the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }
}
