/*
 * Shows another user's expert profile: onViewCreated prepares six section tabs and sends one
 * profile request, and the success callback fills the header, custom fields, section lists and tab
 * strip from the ExpertProfileModel read through getData(). Which tabs are added depends on which
 * lists came back non-empty and on the configured marketplace type. Selecting a tab collapses the
 * app bar and scrolls by the summed heights of the sections above. Clicks drive optimistic follow
 * toggling, per-section paging, sharing and the packages screen, and activity results patch an
 * edited post or restart chat login.
 */
package com.talreRix.fragments.otheruser

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.sydedex.ChatByUniqueIdAttributes
import com.sydedex.HippoConfig
import com.sydedex.database.CommonData
import com.sydedex.model.FuguPutUserDetailsResponse
import com.talreRix.CustomView.ProductDetailCustomView.ExpertProfileCustFields
import com.talreRix.R
import com.talreRix.Utility.DeeplinkingUtils
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Constants.State
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.fragments.community.MyPostAdapter
import com.talreRix.listeners.OnHippoLogin
import com.talreRix.models.AppConfig.ListingCustomField
import com.talreRix.models.BaseModel
import com.talreRix.models.ExpertProfileModel
import com.talreRix.models.FeedData
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.fragment_expert_profile.*
import kotlinx.android.synthetic.main.fragment_expert_profile.view.*

import kotlin.math.abs

/**
 * Inherits the data holder, person ID, page size, page counters, section adapters and getApiData
 * from ShowAlExpertlFragment. Implementing View.OnClickListener lets the single onClick below
 * handle every view wired up in onViewCreated.
 */
class ExpertProfileFragment : ShowAlExpertlFragment(), View.OnClickListener {
    /**
     * Filled once in onViewCreated with six tabs tagged 0 to 5. setTabs adds only some of them to
     * the TabLayout, and onTabSelected dispatches on the tag rather than the position, so tags
     * must keep matching the when branches there.
     */
    private val tabList = arrayListOf<TabLayout.Tab>()
    /**
     * Must be non-null for onActivityResult to write an edited post back into the feed list and
     * refresh that row.
     */
    private var feedadapter:MyPostAdapter?=null
    /**
     * Position in getData().feedsList of the post whose edited copy is expected back under request
     * code 13; starts at -1.
     */
    private var postClickItem = -1
    /**
     * Holds the profile's custom fields for setCustomFieldUI. Each successful load appends to it
     * without clearing, and an empty list hides the More toggle.
     */
    private var customFieldsList = arrayListOf<ListingCustomField>()
    /**
     * Read with !! by goToCheckOut and createChat for the author ID, listing ID and author email,
     * so it must be set before either runs.
     */
    private var listingDetail: ProductDescription? = null
    /**
     * Sent as "username" in the profile request alongside person_id; it is empty when the argument
     * is absent.
     */
    private var expertName: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_expert_profile, container, false)
    }

    /**
     * Order matters here. appConfig must be assigned before the tab labels are read from it, and
     * personID and expertName must come from the arguments before getExpertProfile builds its
     * request. Tabs are only created here; setTabs adds them to the strip once data has loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appConfig = Dependencies.getConfig(baseActivity!!)
        tabList.add(requireView().tabLayout.newTab().setText(getAppConfig()!!.aboutLabel).setTag(0))
        tabList.add(
            requireView().tabLayout.newTab().setText(getAppConfig()!!.listingsLabel).setTag(1)
        )
        tabList.add(requireView().tabLayout.newTab().setText(getString(R.string.media)).setTag(2))
        tabList.add(requireView().tabLayout.newTab().setText(getAppConfig()!!.postsLabel).setTag(3))
        tabList.add(requireView().tabLayout.newTab().setText(getAppConfig()!!.coursesLabel).setTag(4))
        tabList.add(requireView().tabLayout.newTab().setText(getAppConfig()!!.sessionLabel).setTag(5))
        // Both values fall back to empty strings when their keys are missing, but the fragment
        // itself must have been given an arguments bundle.
        personID = arguments!!.getString("person_id", "")
        expertName = arguments!!.getString("username", "")
        // A tag of 0 means the custom fields are collapsed and 1 means they are expanded. This
        // starting value matches the hidden expertCustomFields set just below.
        moreRL.tag = 0
        Utils.setOnClickListener(
            this,
            moreRL,
            backIV,
            followTV,
            viewAlListingTV,
            viewAllCoursesButton,
            viewAllReviewButton,
            viewAlFeedButton,
            shareIV,
            reviewRL,
            viewPlanTV,
            viewAllevent
        )
        // Asynchronous: everything that depends on profile data happens in its success callback.
        // The lines after this show config-based labels before any profile arrives.
        getExpertProfile()
        scroolHandlingwithImage()
        expertCustomFields.visibility = View.GONE

        shareOptionEnable()
        // The follow button appears only for a logged-in user, because the follow requests send
        // the session token.
        if (Dependencies.isUserLogin(baseActivity!!)) {
            followTV.visibility = View.VISIBLE
        } else {
            followTV.visibility = View.GONE
        }
        tvCourse.text = Dependencies.getConfig(baseActivity!!).coursesLabel
        // setProfileData writes this same text again after the profile loads.
        viewAlListingTV.text = getString(R.string.view_more_) + " " + getAppConfig()!!.listingsLabel
    }

    /**
     * Runs once per successful load, after setProfileData. Each section either gets its tab and
     * adapter or has its layout hidden, so the strip offers only sections with content. An adapter
     * is told more pages may exist when the returned list fills a page: with a page size of 10, a
     * list of 10 passes true and a list of 7 passes false.
     */
    private fun setTabs() {
        val appConfig = Dependencies.getConfig(baseActivity!!)

        // The About tab is left out only when the description, the reviews and the custom fields
        // are all empty.
        var skipFirstTab =
            getData().profileData!!.description.isEmpty() && getData().reviewList.isEmpty() && getData().profileData!!.customFieldsList!!.isEmpty()

        if (!skipFirstTab) {
            requireView().tabLayout.addTab(tabList[0])
        }
        // Tabs are appended in the order About, Posts, Listings, Courses, Sessions, so their strip
        // positions differ from their tag numbers.
        if (getData().feedsList.isNotEmpty()) {
            requireView().tabLayout.addTab(tabList[3])
            setFeedAdapter(getData().feedsList.size == getPageSize())
        } else {
            requireView().feedLL.visibility = View.GONE
        }

        if (getData().listingsList.isNotEmpty()) {

            // Listings get a tab only for marketplace types 1 and 3; for every other type the
            // section is hidden even when listings were returned.
            if (appConfig.marketPlaceType == 1 || appConfig.marketPlaceType == 3) {
                requireView().tabLayout.addTab(tabList[1])
                setListingAdapter(getData().listingsList.size == getPageSize())
            } else {
                requireView().listingLL.visibility = View.GONE
            }

        } else {
            requireView().listingLL.visibility = View.GONE
        }

        // The media section is always hidden here, and tabList[2] is never added to the strip.
        requireView().mediaLL.visibility = View.GONE
        requireView().aboutTitle.text = Dependencies.getConfig(activity!!).aboutLabel

        // Courses are considered only for marketplace types 2 and 3; for type 1,
        // marketPlaceTypeHandling hides the section later.
        if (appConfig.marketPlaceType == 2 || appConfig.marketPlaceType == 3) {
            if (getData().coursesList.isNotEmpty()) {
                if (appConfig.marketPlaceType == 2 || appConfig.marketPlaceType == 3) {
                    requireView().tabLayout.addTab(tabList[4])
                    setCoursesAdapter(getData().coursesList.size == getPageSize())
                } else {
                    requireView().coursesLL.visibility = View.GONE
                }

            } else {
                requireView().coursesLL.visibility = View.GONE
            }
        }
        // Sessions get a tab only for marketplace types 1 and 3, and that branch explicitly makes
        // eventLL visible.
        if (getData().eventsList.isNotEmpty()) {
            if (appConfig.marketPlaceType == 3 || appConfig.marketPlaceType == 1) {
                requireView().tabLayout.addTab(tabList[5])
                setEventAdapter(getData().eventsList.size == getPageSize())
                requireView().eventLL.visibility = View.VISIBLE
            } else {
                requireView().eventLL.visibility = View.GONE
            }
        } else {
            requireView().eventLL.visibility = View.GONE
        }
        // Each target offset sums the heights of the sections stacked above the chosen one, as
        // measured at the moment of the tap. For example, with About at 400 px, Reviews at 300 px
        // and Feed at 500 px, the Listings tab (tag 1) scrolls to y = 1200.
        requireView().tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Collapses the header first, so the section the tab scrolls to is not left under
                // the expanded app bar.
                requireView().app_bar.setExpanded(false)
                when (tab.tag) {
                    0 -> {
                        // The About tab scrolls to a fixed y of 50 instead of a computed height.
                        requireView().nestedScrollView.scrollTo(0, 50)
                    }
                    1 -> {
                        requireView().nestedScrollView.scrollTo(
                            0,
                            requireView().aboutLL.height + requireView().reviewsLL.height + requireView().feedLL.height
                        )
                    }

                    2 -> {
                        requireView().nestedScrollView.scrollTo(
                            0,
                            requireView().aboutLL.height + requireView().reviewsLL.height + requireView().feedLL.height
                        )
                    }
                    // The posts feed sits directly after About and Reviews, so its offset skips
                    // the feed's own height.
                    3 -> {
                        requireView().nestedScrollView.scrollTo(
                            0,
                            requireView().aboutLL.height + requireView().reviewsLL.height
                        )
                    }
                    4 -> {
                        requireView().nestedScrollView.scrollTo(
                            0,
                            requireView().aboutLL.height + requireView().reviewsLL.height + requireView().feedLL.height + requireView().mediaLL.height + requireView().listingLL.height
                        )
                    }
                    // Sessions come last, so their offset adds every section above, including
                    // courses.
                    5 -> {
                        requireView().nestedScrollView.scrollTo(
                            0,
                            requireView().aboutLL.height + requireView().reviewsLL.height + requireView().feedLL.height + requireView().mediaLL.height + requireView().listingLL.height + requireView().coursesLL.height
                        )
                    }
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Without any section tabs the app bar is locked and the sticky header is hidden
        if (requireView().tabLayout.tabCount == 0) {
            val appBarLayout = requireView().app_bar
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior as AppBarLayout.Behavior
            // The drag callback is installed only when no tab was added; the behaviour is then
            // assigned back to the layout params.
            behavior.setDragCallback(ExpertProfileDragCallback())
            params.behavior = behavior
            requireView().nestedScrollViewUperCL.visibility = View.GONE
            requireView().userImageTopIV.visibility = View.GONE
        }
    }

    /**
     * Last state passed to onToolBarChnage. Comparing against it makes the callback fire only when
     * the state changes, not on every offset update.
     */
    private var mCurrentState: State = State.IDLE
    /**
     * Classifies app bar offsets into toolbar states. The bar counts as collapsed once the
     * absolute offset is within 70 px of the full scroll range. With a range of 500, an offset of
     * -430 or beyond collapses and -429 stays idle.
     */
    private fun scroolHandlingwithImage() {
        requireView().app_bar.addOnOffsetChangedListener((object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                if (i == 10) {
                    if (mCurrentState !== State.EXPANDED) {
                        onToolBarChnage(State.EXPANDED)
                    }
                    mCurrentState = State.EXPANDED
                } else {
                    if (abs(i).toFloat() >= appBarLayout!!.totalScrollRange.toFloat() - 70) {
                        if (mCurrentState !== State.COLLAPSED) {
                            onToolBarChnage(State.COLLAPSED)
                        }
                        mCurrentState = State.COLLAPSED
                    } else {
                        if (mCurrentState !== State.IDLE) {
                            onToolBarChnage(State.IDLE)
                        }
                        mCurrentState = State.IDLE
                    }
                }
            }
        }))
    }

    /**
     * Shows the share button only when deep linking is enabled in the config. Any exception while
     * reading it, including the !! on a missing deepLinkingData, hides the button instead of
     * crashing.
     */
    private fun shareOptionEnable() {
        try {
            val deepLinkingData = Dependencies.getConfig(baseActivity!!).deepLinkingData!!
            if (deepLinkingData.isEnabled) {
                requireView().shareIV.visibility = View.VISIBLE
            } else {
                requireView().shareIV.visibility = View.GONE
            }
        } catch (e: Exception) {
            requireView().shareIV.visibility = View.GONE
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.moreRL -> {
                // A tag of 0 expands the fields, turning the icon to 270 degrees and the label to
                // Less; any other tag collapses them back to 90 degrees and More.
                if (requireView().moreRL.tag == 0) {
                    requireView().moreRL.tag = 1
                    iconMore.rotation = 270f
                    moreLessTv.text = getString(R.string.less)
                    expertCustomFields.visibility = View.VISIBLE
                } else {
                    iconMore.rotation = 90f
                    requireView().moreRL.tag = 0
                    moreLessTv.text = getString(R.string.more)
                    expertCustomFields.visibility = View.GONE
                }
            }
            R.id.backIV -> {
                baseActivity!!.onBackPressed()
            }
            R.id.shareIV -> {
                shareListing()
            }
            // Does nothing when no reviews were loaded. Otherwise it collapses the header and
            // scrolls past the About block plus the rating row's height.
            R.id.reviewRL -> {
                if (getData().reviewList.isNotEmpty()) {
                    requireView().app_bar.setExpanded(false)
                    requireView().nestedScrollView.scrollTo(
                        0,
                        (requireView().aboutLL.height + requireView().reviewRL.height)
                    )
                }

            }
            R.id.followTV -> {
                // Optimistic update: the follow flag, the expert's follower count and the viewer's
                // followedPeopleCount change and are saved locally before the request is sent. The
                // request's failure callback only shows a snackbar. For example, an expert with 12
                // followers whom the viewer follows drops to 11, and Follow shows at once.
                var customerInfo = Dependencies.getCustomerInfo(baseActivity!!)!!

                if (getData().profileData!!.viewerFollows) {
                    getData().profileData!!.viewerFollows = false
                    getData().profileData!!.followersCount -= 1
                    customerInfo.data!!.followedPeopleCount -= 1
                    followUnfollow()
                } else {
                    getData().profileData!!.viewerFollows = true
                    getData().profileData!!.followersCount += 1
                    customerInfo.data!!.followedPeopleCount += 1
                    followfollow()
                }
                // The customer info is saved before setFollow, and setFollow reads followersCount,
                // which was just adjusted above.
                Dependencies.saveCustomerInfo(baseActivity!!, customerInfo)
                setFollow(getData().profileData!!.viewerFollows)
            }
            // Each "view more" button hides itself, shows its spinner, advances that section's
            // page counter and calls getApiData with a section key. The counter goes up before the
            // request, so getApiData sees the next page number.
            R.id.viewAlListingTV -> {
                listingProgress.visibility = View.VISIBLE
                viewAlListingTV.visibility = View.GONE
                ListingPageNo++
                getApiData("listing")
            }
            R.id.viewAllCoursesButton -> {
                coursesProgress.visibility = View.VISIBLE
                viewAllCoursesButton.visibility = View.GONE
                CoursesPageNo++
                getApiData("courses")
            }
            R.id.viewAllReviewButton -> {
                reviewProgress.visibility = View.VISIBLE
                viewAllReviewButton.visibility = View.GONE
                ReviewsPageNo++
                getApiData("review")
            }
            R.id.viewAlFeedButton -> {
                feedProgress.visibility = View.VISIBLE
                viewAlFeedButton.visibility = View.GONE
                FeedsPageNo++
                getApiData("feeds")
            }
            // The same paging pattern for sessions, using the "events" key and EventsPageNo.
            R.id.viewAllevent -> {
                eventsProgress.visibility = View.VISIBLE
                viewAllevent.visibility = View.GONE
                EventsPageNo++
                getApiData("events")
            }
            R.id.viewPlanTV -> {
                viewAllPackage()
            }
        }
    }

    /**
     * Opens NextActivity on the all-packages screen. The expert's person ID travels under
     * "product_id" and the username is sent blank.
     */
    private fun viewAllPackage() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.all_PACKAGES)
        bundle.putString("product_id", getPersonID())
        bundle.putString("username", "")
        bundle.putBoolean("is_back_sm_screen", true)
        // The packages screen reads a listing of the expert as "product_detail" (its consultation).
        bundle.putSerializable("product_detail", getData().listingsList.firstOrNull())
        // The all_PACKAGES value is also used as the request code; onActivityResult here acts only
        // on codes 13 and 9.
        Transition.transitForResult(
            baseActivity!!,
            NextActivity::class.java,
            Keys.SCREEN_TYPES.all_PACKAGES,
            bundle,
            false
        )
    }

    /**
     * Both branches build an expert dynamic link from the username, with a blank third argument.
     * The profile image URL is passed only when it is non-empty, and an empty string is passed
     * otherwise.
     */
    private fun shareListing() {
        if (getData().profileData!!.imageUrl.isEmpty()) {
            DeeplinkingUtils
                .getInstance(baseActivity!!)!!
                .createDynamicLinkExpert(getData().profileData!!.userName!!, "","")
        } else {
            DeeplinkingUtils
                .getInstance(baseActivity!!)!!
                .createDynamicLinkExpert(getData().profileData!!.userName!!, getData().profileData!!.imageUrl,"")
        }
    }

    /**
     * Sends the unfollow request with the session token and target person ID. Success needs no UI
     * work, because onClick has already updated the counts and the button.
     */
    private fun followUnfollow() {
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("target_person_id", getPersonID())
            .build()
        RestClient.getApiInterface(activity!!).getExpertUnFollow(params.map)
            .enqueue(object :
                ResponseResolver<BaseModel>(activity!! as Activity?, true, true) {
                override fun success(baseModel: BaseModel) {

                }

                override fun failure(error: APIError) {
                    Utils.snackBar((activity as Activity?)!!, error.message)
                }
            })
    }

    /**
     * The same as followUnfollow, but sent to the follow endpoint.
     */
    private fun followfollow() {
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("target_person_id", getPersonID())
            .build()

        RestClient.getApiInterface(activity!!).getExpertFollow(params.map)
            .enqueue(object :
                ResponseResolver<BaseModel>(activity!! as Activity?, true, true) {
                override fun success(baseModel: BaseModel) {

                }

                override fun failure(error: APIError) {
                    Utils.snackBar((activity as Activity?)!!, error.message)
                }
            })
    }

    /**
     * The small top avatar shows only in the collapsed state; expanded and idle both hide it.
     */
    private fun onToolBarChnage(expanded: State) {
        when (expanded) {
            State.EXPANDED -> {
                requireView().userImageTopIV.visibility = View.GONE
            }
            State.COLLAPSED -> {
                requireView().userImageTopIV.visibility = View.VISIBLE
            }
            else -> {
                requireView().userImageTopIV.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the app bar until the response arrives. On success it reveals the app bar and
     * allViewLL, parses the model, then runs setProfileData, setCustomFieldUI, setTabs and
     * marketPlaceTypeHandling in that order. Because marketPlaceTypeHandling runs last, its hiding
     * overrides visibility set by the earlier steps, such as eventLL from setTabs or buttonLL from
     * setProfileData.
     */
    private fun getExpertProfile() {
        requireView().app_bar.visibility = View.GONE
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("person_id", getPersonID())
            .add("username", expertName)
            .add("page_size", getPageSize())
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .build()

        RestClient.getApiInterface(activity!!).getExpertProfile(params.map)
            .enqueue(object :
                ResponseResolver<BaseModel>(activity!! as Activity?, true, true) {
                override fun success(baseModel: BaseModel) {
                    // The response can arrive after the fragment's view is gone. Returning early
                    // here stops requireView() from throwing IllegalStateException.
                    if (view == null) return
                    requireView().app_bar.visibility = View.VISIBLE
                    requireView().allViewLL.visibility = View.VISIBLE
                    // Stores the parsed model in the inherited data field, which every later
                    // getData() call reads.
                    data = baseModel.toResponseModel(ExpertProfileModel::class.java)
                    // customFieldsList must not be null in the response, because of the !!.
                    customFieldsList.addAll(getData().profileData!!.customFieldsList!!)
                    setProfileData()
                    setCustomFieldUI()
                    setTabs()
                    marketPlaceTypeHandling()
                }

                override fun failure(error: APIError) {
                    if (view == null) return
                    Utils.snackBar((activity as Activity?)!!, error.message)
                }
            })
    }

    /**
     * Type 1 hides the course count and the courses section. Type 2 hides the consultation stats,
     * the listings and the sessions. Other types change nothing in this when. Separately, when
     * packages are disabled in the config, the package button, spacer and price are hidden even if
     * the expert offers packages.
     */
    private fun marketPlaceTypeHandling() {
        when (getAppConfig()!!.marketPlaceType) {
            1 -> {
                // For courses
                requireView().coursesCountTV.visibility = View.GONE
                requireView().coursesLL.visibility = View.GONE
            }
            2 -> {
                requireView().consultationDoneTV.visibility = View.GONE
                requireView().consultationsStartPriceTV.visibility = View.GONE

                //For listing
                requireView().listingLL.visibility = View.GONE
                requireView().listingCountTV.visibility = View.GONE

                //For Event
                requireView().eventLL.visibility = View.GONE
                requireView().tvEvent.visibility = View.GONE

            }
        }

        if (!getAppConfig()!!.packagesEnabled) {
            requireView().buttonLL.visibility = View.GONE
            requireView().bottomSpace.visibility = View.GONE
            requireView().consultationsStartPriceTV.visibility = View.GONE
        }


    }

    /**
     * Fills the header and section titles from profileData, then sets up the review list. Many
     * reads use !!, so the response must carry these fields.
     */
    private fun setProfileData() {
        val appConfig = Dependencies.getConfig(baseActivity!!)
        // The same image loads, circle-cropped, into both the large avatar and the small toolbar
        // avatar.
        if (getData().profileData!!.imageUrl.isNotEmpty()) {
            Glide.with(activity!!).load(getData().profileData!!.imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder))
                .circleCrop().into(requireView().userImageIV)
            Glide.with(activity!!).load(getData().profileData!!.imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder))
                .circleCrop().into(requireView().userImageTopIV)
        } else {
            // No profile image: show the initials instead
            try {
                // Builds initials from the first letter of the given and family names: "ana" and
                // "lee" give "al", which is drawn upper-cased as "AL" through the activity's
                // getRequestOptions. A null or empty name part throws, the catch swallows it, and
                // the avatars keep whatever they already showed.
                val dialogName = getData().profileData!!.givenName!!.substring(0, 1)
                    .plus(getData().profileData!!.familyName!!.substring(0, 1))

                if (dialogName.length >=2) {
                    Glide.with(baseActivity!!).asBitmap()
                        .apply(
                            baseActivity!!.getRequestOptions(
                                dialogName.trim().substring(0, 2).toUpperCase(),
                                8
                            )
                        )
                        .load("").circleCrop().into(requireView().userImageTopIV)
                    Glide.with(baseActivity!!).asBitmap()
                        .apply(
                            baseActivity!!.getRequestOptions(
                                dialogName.trim().substring(0, 2).toUpperCase(),
                                30
                            )
                        )
                        .load("").circleCrop().into(requireView().userImageIV)
                } else {
                    requireView().userImageTopIV.setImageResource(R.drawable.ic_profile_placeholder)
                    requireView().userImageIV.setImageResource(R.drawable.ic_profile_placeholder)
                }
            } catch (e: Exception) {

            }
        }

        // coverPictureUrl must not be null. When it is empty, the cover keeps its layout default.
        // Otherwise the LIGHTEN filter keeps the lighter of each photo and accent-colour channel,
        // tinting the cover toward the accent.
        if (getData().profileData!!.coverPictureUrl!!.isNotEmpty()) {
            Glide.with(activity!!).load(getData().profileData!!.coverPictureUrl)
                .apply(RequestOptions().placeholder(R.drawable.other_user_placeholder))
                .into(requireView().coverImage)
            requireView().coverImage.setColorFilter(
                ContextCompat.getColor(activity!!, R.color.colorAccent),
                PorterDuff.Mode.LIGHTEN
            )
        }

        // Each section title reads "<label> <by string> <given name> <family name>", using the
        // labels from the config.
        requireView().listingby.text =
            appConfig.listingsLabel + " " + getString(R.string.by) + " " + getData().profileData!!.givenName + " " + getData().profileData!!.familyName
        requireView().tvCourse.text =
            appConfig.coursesLabel + " " + getString(R.string.by) + " " + getData().profileData!!.givenName + " " + getData().profileData!!.familyName
        requireView().feedsTitle.text =
            getAppConfig()!!.postsLabel + " " + getString(R.string.by) + " " + getData().profileData!!.givenName + " " + getData().profileData!!.familyName
        requireView().eventTitle.text =
            getAppConfig()!!.sessionLabel + " " + getString(R.string.by) + " " + getData().profileData!!.givenName + " " + getData().profileData!!.familyName

        requireView().nameTV.text =
            getData().profileData!!.givenName + " " + getData().profileData!!.familyName

        requireView().viewAlListingTV.text =
            getString(R.string.view_more_) + " " + appConfig.listingsLabel
        requireView().viewAllCoursesButton.text =
            getString(R.string.view_more_) + " " + appConfig.coursesLabel
        requireView().viewAlFeedButton.text =
            getString(R.string.view_more_) + " " + appConfig.postsLabel
        requireView().viewAllevent.text =
            getString(R.string.view_more_) + " " + appConfig.sessionLabel

        // An empty description hides the About text view rather than leaving it blank.
        if (getData().profileData!!.description.isNotEmpty()) {
            requireView().aboutTV.text = getData().profileData!!.description
        } else {
            requireView().aboutTV.visibility = View.GONE
        }
        // With the map removed, the location view is made INVISIBLE, so it keeps its space.
        // Otherwise it shows only when a non-empty address exists, and once locationData is
        // present its address must not be null. When neither case matches, the view is left as the
        // layout set it.
        if (appConfig.mapRemoved) {
            requireView().locationTV.visibility = View.INVISIBLE

        } else if (getData().profileData!!.locationData != null && getData().profileData!!.locationData!!.address!!.isNotEmpty()) {
            requireView().locationTV.visibility = View.VISIBLE
            requireView().locationTV.text = getData().profileData!!.locationData!!.address
        }

        setFollow(getData().profileData!!.viewerFollows)
        // authorOnDuty chooses between the online icon and the not-available icon.
        if (getData().profileData!!.authorOnDuty) {
            requireView().onlineUserLIV.setImageDrawable(
                ContextCompat.getDrawable(
                    baseActivity!!,
                    R.drawable.ic_online
                )
            )
        } else {

            requireView().onlineUserLIV.setImageDrawable(
                ContextCompat.getDrawable(
                    baseActivity!!,
                    R.drawable.ic_no_avbl
                )
            )
        }
        // Produces text such as "(5 <reviews string>)" from reviewsCount.
        requireView().reviewTV.text =
            "(" + getData().profileData!!.reviewsCount.toString() + " " + getString(R.string.reviews) + ")"
        requireView().ratingCountTV.text = getData().profileData!!.ratingDecimals

        // Each count line shows only when its count is above zero. For example, 3 courses gives "3
        // <coursesLabel> <publish_ string>", while 0 hides the line.
        if (getData().profileData!!.coursesCount > 0) {
            requireView().coursesCountTV.text =
                getData().profileData!!.coursesCount.toString() + " " + appConfig.coursesLabel + " " + getString(
                    R.string.publish_
                )
        } else {
            requireView().coursesCountTV.visibility = View.GONE
        }

        if (getData().profileData!!.totalBookings > 0) {
            requireView().consultationDoneTV.text =
                getData().profileData!!.totalBookings.toString() + " " + appConfig.appointmentLabel + " " + getString(
                    R.string.done
                )
        } else {
            requireView().consultationDoneTV.visibility = View.GONE
        }
        if (getData().profileData!!.listingsCount > 0) {
            requireView().listingCountTV.visibility = View.VISIBLE
            requireView().listingCountTV.text =
                getData().profileData!!.listingsCount.toString() + " " + Dependencies.getConfig(
                    activity!!
                ).listingsLabel + " " + getString(R.string.publish_)
        } else {
            requireView().listingCountTV.visibility = View.GONE
        }

        if (getData().profileData!!.eventCount > 0) {
            requireView().tvEvent.visibility = View.VISIBLE
            requireView().tvEvent.text =
                getData().profileData!!.eventCount.toString() + " " + Dependencies.getConfig(
                    activity!!
                ).sessionLabel + " " + getString(R.string.hosted)
        } else {
            requireView().tvEvent.visibility = View.GONE
        }

        // When the expert offers packages, the package button shows. The starting-price line
        // appears only when packageMinPrice is above zero, as the currency symbol followed by
        // packagePriceInDecimals. bottomSpace turns INVISIBLE here, so it still reserves its
        // height.
        if (getData().profileData!!.expertPackages) {
            requireView().buttonLL.visibility = View.VISIBLE
            requireView().bottomSpace.visibility = View.INVISIBLE
            requireView().consultationsStartPriceTV.visibility = View.VISIBLE
            if (getData().profileData!!.packageMinPrice > 0) {
                requireView().consultationsStartPriceTV.text =
                    getString(R.string.subscription_plan_statring) + " " + getData().profileData!!.currencySymbol + getData().profileData!!.packagePriceInDecimals
            } else {
                requireView().consultationsStartPriceTV.visibility = View.GONE
            }

        } else {
            requireView().buttonLL.visibility = View.GONE
            requireView().bottomSpace.visibility = View.GONE
            requireView().consultationsStartPriceTV.visibility = View.GONE
        }
        // As with the other sections, a full first page of reviews tells the adapter more may
        // exist.
        setReviewAdapter(getData().reviewList.size == getPageSize())
    }

    /**
     * The follower count comes from the model, not from the argument, so callers must update
     * followersCount first, as onClick does. A followed expert shows the un-follow text in accent
     * colour on status_bg; otherwise Follow shows in white on a rounded button.
     */
    private fun setFollow(viewerFollows: Boolean) {
        requireView().followerCountTV.text = getData().profileData!!.followersCount.toString()
        if (viewerFollows) {
            requireView().followTV.text = getString(R.string.un_follow)
            requireView().followTV.setTextColor(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.colorAccent
                )
            )
            requireView().followTV.background = ContextCompat.getDrawable(
                baseActivity!!,
                R.drawable.status_bg
            )
        } else {
            requireView().followTV.text = getString(R.string.follow)
            requireView().followTV.setTextColor(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.white
                )
            )
            requireView().followTV.background = ContextCompat.getDrawable(
                baseActivity!!,
                R.drawable.button_rounded
            )
        }
    }

    /**
     * Clears the container, then adds one rendered view per field, each with the container's own
     * LinearLayout params. Field types outside this when are skipped. DropdownField uses the same
     * text renderer as TextField.
     */
    private fun setCustomFieldUI() {
        requireView().expertCustomFields.removeAllViews()
        var params = requireView().expertCustomFields.layoutParams as LinearLayout.LayoutParams
        if (customFieldsList.isNotEmpty()) {
            for (i in customFieldsList.indices) {
                when (customFieldsList[i].type) {
                    "DropdownField" -> {
                        requireView().expertCustomFields.addView(
                            ExpertProfileCustFields(baseActivity!!).renderTextField(
                                customFieldsList[i]
                            ), params
                        )
                    }
                    "NumericField" -> {
                        requireView().expertCustomFields.addView(
                            ExpertProfileCustFields(baseActivity!!).renderNuberField(
                                customFieldsList[i]
                            ), params
                        )
                    }
                    "FileUpload" -> {
                        requireView().expertCustomFields.addView(
                            ExpertProfileCustFields(baseActivity!!).renderFileFields(
                                customFieldsList[i]
                            ), params
                        )
                    }
                    "DescriptionField" -> {
                        requireView().expertCustomFields.addView(
                            ExpertProfileCustFields(baseActivity!!).renderDescription(
                                customFieldsList[i]
                            ), params
                        )
                    }
                    "TextField" -> {
                        requireView().expertCustomFields.addView(
                            ExpertProfileCustFields(baseActivity!!).renderTextField(
                                customFieldsList[i]
                            ), params
                        )
                    }
                    "CheckboxField" -> {
                        val list = arrayListOf<String>()
                        // A null finalValue becomes an empty list, so the checkbox renderer always
                        // receives a list.
                        for (s in customFieldsList[i].finalValue ?: emptyArray()) {
                            list.add(s)
                        }
                        requireView().expertCustomFields.addView(
                            ExpertProfileCustFields(baseActivity!!).renderCheckBoxFields(
                                customFieldsList[i],
                                list
                            ), params
                        )
                    }
                    "DateField" -> {
                        requireView().expertCustomFields.addView(
                            ExpertProfileCustFields(baseActivity!!).renderDateField(
                                customFieldsList[i]
                            ), params
                        )
                    }
                }
            }
        } else {
            // With no custom fields, the More toggle is hidden along with the container.
            moreRL.visibility = View.GONE
            expertCustomFields.visibility = View.GONE
        }
    }

    /**
     * Request 13 with RESULT_OK replaces the post at postClickItem with the returned
     * "customer_data" FeedData and notifies the adapter for that position. Request 9 with
     * RESULT_OK restarts the chat login with goToChat false, so no chat opens afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (13 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (feedadapter != null && postClickItem < getData().feedsList.size) {
                    getData().feedsList[postClickItem] =
                        data!!.getSerializableExtra("customer_data") as FeedData
                    feedadapter!!.notifyDataItem(getData().feedsList, postClickItem)
                }
            }
        } else if (9 == requestCode && resultCode == Activity.RESULT_OK) {
            initHippo(false)
        }
    }

    /**
     * Refuses to message yourself by comparing the listing author's ID with the logged-in person's
     * ID; otherwise it opens the chat through createChat.
     */
    fun goToCheckOut() {
        if (!this.listingDetail!!.person!!.id.equals(Dependencies.getPersonID(baseActivity!!))) {
            createChat()
        } else {
            showToast(getString(R.string.you_cannot_send_a_message_to_yourself))
        }
    }

    /**
     * Opens the chat after a successful login only when goToChat is true; a login error shows a
     * generic toast through the given fragment.
     */
    private inner class HippoLoginListener(
        private val fragment: ExpertProfileFragment,
        private val goToChat: Boolean
    ) : OnHippoLogin {

        override fun onLoginListener() {
            if (goToChat) {
                createChat()
            }
        }

        override fun onErrorListener() {
            fragment.showToast(fragment.getString(R.string.something_went_wrong))
        }
    }


    /**
     * When chat user details already exist, this opens a conversation for this listing. The
     * conversation is tagged "New Conversation", uses bot insertion and a single-channel
     * transaction, and is routed to the author's email when one is present. Otherwise it calls
     * initHippo with goToChat set to true.
     */
    private fun createChat() {
        if (CommonData.getUpdatedDetails() != null
            && CommonData.getUpdatedDetails().data != null
        ) {
            val uniqueId = ArrayList<String>()
            uniqueId.add("New Conversation")
            val chatDetailsBuilder = ChatByUniqueIdAttributes.Builder()
            // The listing ID, turned into a string, serves as the chat transaction ID, so each
            // listing maps to its own conversation.
            chatDetailsBuilder.setTransactionId(listingDetail!!.listingId.toString() + "")
            chatDetailsBuilder.setUserUniqueKey(HippoConfig.getInstance().userData.userUniqueKey)
            chatDetailsBuilder.setTags(uniqueId)
            chatDetailsBuilder.setInsertBotId(true)
            if (!TextUtils.isEmpty(listingDetail!!.authorEmail)) {
                chatDetailsBuilder.setAgentEmail(listingDetail!!.authorEmail)
            }
            chatDetailsBuilder.setSingleChannelTransactionId(true)
            val chatDetails = chatDetailsBuilder.build()
            HippoConfig.getInstance().openChatByUniqueId(chatDetails)
        } else {
            initHippo(true)
        }
    }

    /**
     * Starts chat setup through Utils.initializeHippo, handing it a login listener built from this
     * fragment and the goToChat flag.
     */
    private fun initHippo(goToChat: Boolean) {
        Utils.initializeHippo(
            baseActivity!!,
            null,
            ExpertProfileHippoLoginListener(this, goToChat),
            false
        )
    }

}
