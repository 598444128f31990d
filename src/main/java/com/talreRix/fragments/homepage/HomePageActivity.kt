/*
 * Hosts the main tab bar and routes outside entry points (notification taps, deep links, calls
 * from the tab fragments) to NextActivity screens. tabTypes records the tab-type constant at each
 * tab position in the order tabs are added, so a TabLayout position maps back to a type.
 * tabFragments holds one fragment per type, built on first selection and reused after that. Every
 * tab switch goes through showTab, and unread counts and activity results are passed on to
 * whichever fragment is in R.id.frame_next at that moment.
 */
package com.talreRix.fragments.homepage

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.talreRix.R
import com.talreRix.Utility.DeeplinkingUtils
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Constants
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.community.CommunityFragment
import com.talreRix.fragments.homepage.groupSessions.GroupSessionFragment
import com.talreRix.fragments.mycourses.courses.CoursesExploreFragment
import com.talreRix.listeners.OnUnreadCount
import com.talreRix.models.BaseModel
import com.talreRix.models.notification.Notification
import com.talreRix.models.product.ProductDescription
import com.talreRix.questions.NewHomeFragment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import org.json.JSONObject

import java.util.Locale

/**
 * Main screen: a bottom tab bar switches the tab fragments in R.id.frame_next (the id the tabs
 * push their own screens into, as in NextActivity). The app config picks the tabs: the landing
 * page (HomeFragment) or, without it, the courses explorer for a courses-only marketplace
 * (type 2) and NewHomeFragment otherwise; group sessions only where the marketplace has sessions
 * (type 1 or 3).
 */
class HomePageActivity : BaseActivity(), OnUnreadCount, TabLayout.OnTabSelectedListener {
    /**
     * Indexed by tab position and filled in addTab order; without the sessions tab the positions
     * shift, so TAB_MORE sits at position 3 instead of 4, and a position is never taken as a type
     * constant directly.
     */
    private val tabTypes = ArrayList<Int>()
    /**
     * Keyed by tab type; an entry stays until it is overwritten, as searchTabFromLocationSelected
     * does for TAB_SEARCH.
     */
    private val tabFragments = HashMap<Int, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_page)
        Utils.forceLocale(this, Locale(Dependencies.getLocale(this)))
        val config = Dependencies.getConfig(this)
        val tabLayout = findViewById<TabLayout>(R.id.homeTabs)
        // Tabs are added unselected, so no fragment is built while the bar is assembled;
        // showTab(TAB_HOME) below makes the first selection.
        addTab(tabLayout, TAB_HOME, "Home")
        addTab(tabLayout, TAB_SEARCH, "Search")
        // A null or empty postsLabel falls back to "Community"; sessionLabel works the same way
        // for the sessions tab.
        addTab(tabLayout, TAB_COMMUNITY, if (config.postsLabel.isNullOrEmpty()) "Community" else config.postsLabel)
        // For a courses-only marketplace the sessions tab is left out and tabTypes ends up with
        // four entries.
        if (config.marketPlaceType != Keys.MARKETPLACE_TYPE.COURSES)
            addTab(tabLayout, TAB_SESSIONS, if (config.sessionLabel.isNullOrEmpty()) "Sessions" else config.sessionLabel)
        addTab(tabLayout, TAB_MORE, getString(R.string.more))
        tabLayout.addOnTabSelectedListener(this)
        // Must come after every addTab call, because showTab finds the tab's position through
        // tabTypes.
        showTab(TAB_HOME)
        startAddressService()
        // Utils.initializeHippo gives a guest a device chat user, so Support opens for a guest too.
        Utils.initializeHippo(this, this, null, false)
        // Handles a notification in the launching intent; onNewIntent covers the ones that arrive
        // while this activity already exists.
        openNotification(intent)
        if (config.deepLinkingData?.isEnabled == true)
            DeeplinkingUtils.getInstance(this)!!.fetchDeepLinkData(this, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads the passed intent directly, since super.onNewIntent does not replace what
        // getIntent() returns.
        if (intent != null) openNotification(intent)
    }

    private fun addTab(tabLayout: TabLayout, type: Int, title: String) {
        tabTypes.add(type)
        // The type and the tab are appended together, so the index in tabTypes always equals the
        // tab position.
        tabLayout.addTab(tabLayout.newTab().setText(title), false)
    }

    private fun getTabFragment(type: Int): Fragment {
        // getOrPut builds the fragment only when the type has no cached entry yet.
        return tabFragments.getOrPut(type) {
            val config = Dependencies.getConfig(this)
            when (type) {
                // Example: landingPageEnabled null with a COURSES marketplace gives
                // CoursesExploreFragment, and landingPageEnabled true gives HomeFragment whatever
                // the marketplace type is.
                TAB_HOME -> if (config.landingPageEnabled == true) HomeFragment()
                else if (config.marketPlaceType == Keys.MARKETPLACE_TYPE.COURSES) CoursesExploreFragment() else NewHomeFragment()
                // An empty Bundle gives the search fragment non-null arguments when it is opened
                // without a location.
                TAB_SEARCH -> SearchFragment().also { it.arguments = Bundle() }
                TAB_COMMUNITY -> CommunityFragment()
                TAB_SESSIONS -> GroupSessionFragment()
                else -> MoreFragment()
            }
        }
    }

    private fun showTab(type: Int) {
        // The type must have a tab: for TAB_SESSIONS in a courses-only marketplace, indexOf
        // returns -1, getTabAt returns null and the !! throws.
        val tab = findViewById<TabLayout>(R.id.homeTabs).getTabAt(tabTypes.indexOf(type))!!
        // Selecting a tab that is already selected fires only the empty onTabReselected, so
        // calling onTabSelected directly still swaps in the cached fragment, for example a new
        // search fragment.
        if (tab.isSelected) onTabSelected(tab) else tab.select()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Converts the position back to a type, then puts that type's cached fragment into
        // R.id.frame_next.
        replaceFragmentToTab(supportFragmentManager, getTabFragment(tabTypes[tab.position]), R.id.frame_next)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Left empty, so tapping the current tab keeps its screen unchanged.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Opens the search tab with the given arguments (e.g. "address", a location picked on home).
     */
    fun searchTabFromLocationSelected(bundle: Bundle) {
        // A new instance replaces the cached search fragment so that it reads the new bundle; the
        // previous instance is dropped from the cache.
        val fragment = SearchFragment()
        fragment.arguments = bundle
        tabFragments[TAB_SEARCH] = fragment
        showTab(TAB_SEARCH)
    }

    /**
     * Back from the subscription web page (deep link callFrom=profile): shows the user's plan.
     */
    fun moveToProfileWithSubscriptionScreen() {
        // Switches to the More tab first, so the tab bar shows it when the subscription screen
        // closes.
        showTab(TAB_MORE)
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.MY_SUBSCRIPTION)
        bundle.putString("callFrom", "profile")
        // MY_SUBSCRIPTION is also the request code, and its result reaches the More tab fragment
        // through onActivityResult.
        Transition.transitForResult(this, NextActivity::class.java, Keys.SCREEN_TYPES.MY_SUBSCRIPTION, bundle, false)
    }

    /**
     * Loads the listing and opens the schedule (SCHEDULE) or live-session (SESSION_ENROLL) screen
     * for it.
     */
    fun moveToAppoitmentSessionScreen(listingId: String, screenType: Int) {
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("person_id", Dependencies.getPersonID(this))
            .add("session_token", Dependencies.getSessionToken(this))
            .add("listing_id", listingId)
            .add("offset", currentTimezoneOffset)
            .build()
        RestClient.getApiInterface(this).getListingDetails(params.map).enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
            override fun success(baseModel: BaseModel) {
                // Only the first listing is used; an empty array opens nothing and shows no
                // message.
                val list = baseModel.toResponseModel(Array<ProductDescription>::class.java)
                if (list.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putSerializable("listingData", list[0])
                    bundle.putInt("profileScreenOpen", screenType)
                    // The screen type serves both as the screen NextActivity opens and as the
                    // request code.
                    Transition.transitForResult(this@HomePageActivity, NextActivity::class.java, screenType, bundle, false)
                }
            }

            override fun failure(error: APIError) {
                Utils.snackBar(this@HomePageActivity, error.message, Codes.SnackBarType.ERROR)
            }
        })
    }

    /**
     * Resumes the checkout saved by CheckoutFragment (type and item) before the subscription page.
     */
    fun moveToCheckOutScreenScreen() {
        val type = Dependencies.getCheckoutType(this)
        // Any type below 1 opens nothing.
        if (type < 1) return
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.DEEPLINK_CHECKOUT)
        bundle.putInt("category", type)
        // A courses checkout carries the saved course under "Courses"; every other type carries
        // the saved listing under "product_detail".
        if (type == Keys.CHECKOUT.COURSES)
            bundle.putSerializable("Courses", Dependencies.getCheckOutCoursesDetail(this))
        else
            bundle.putSerializable("product_detail", Dependencies.getcheckoutListingDetail(this))
        Transition.startActivity(this, NextActivity::class.java, bundle, false)
    }

    /**
     * A push tapped while the app was in the background arrives here as "notification_data";
     * it opens the screen the notification type names, else the notification list.
     */
    private fun openNotification(intent: Intent) {
        // Returns without doing anything when the intent has no notification extra.
        val notification = intent.getSerializableExtra("notification_data") as Notification? ?: return
        // Removing the extra means a later read of this same Intent object finds nothing, so the
        // notification is not opened twice.
        intent.removeExtra("notification_data")
        val bundle = Bundle()
        // A null meta parses as "{}", so each optInt below yields 0; a SessionReminder without
        // meta opens SESSION_DETAIL with session_id 0.
        val meta = JSONObject(notification.meta?.toString() ?: "{}")
        when (notification.notificationType) {
            Constants.NotificationType.bookingStateChange, Constants.NotificationType.rescheduleRequest, Constants.NotificationType.rescheduleResult, Constants.NotificationType.AppointmentReminder -> {
                // The id is passed as a string, so a transaction_id of 42 becomes "42" and a
                // missing one becomes "0".
                bundle.putString("bookingId", meta.optInt("transaction_id").toString())
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BOOKING_DETAIL)
            }
            Constants.NotificationType.SessionReminder, Constants.NotificationType.SessionStarted -> {
                bundle.putBoolean("isBuy", true)
                bundle.putInt("session_id", meta.optInt("session_id"))
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
            }
            Constants.NotificationType.courseDataChanged -> {
                bundle.putInt("product_id", meta.optInt("course_id"))
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.MY_COURSEDETAIL)
            }
            else -> bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.NOTIFICATION)
        }
        // Every branch, including the fallback to the notification list, opens NextActivity with
        // profileScreenOpen set.
        Transition.startActivity(this, NextActivity::class.java, bundle, false)
    }

    /**
     * Only the three home-tab variants receive the count, and only while their view exists; on any
     * other tab the count is dropped.
     */
    override fun totalCount(count: Int) {
        when (val fragment = supportFragmentManager.findFragmentById(R.id.frame_next)) {
            is HomeFragment -> if (fragment.view != null) fragment.totalCount(count)
            is NewHomeFragment -> if (fragment.view != null) fragment.totalCount(count)
            is CoursesExploreFragment -> if (fragment.view != null) fragment.totalCount(count)
        }
    }

    /**
     * Results of screens the tabs open through this activity go on to the shown tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment currently in the frame gets the result, not every cached tab fragment.
        supportFragmentManager.findFragmentById(R.id.frame_next)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * These values are keys into tabTypes and tabFragments, not tab positions.
         */
        private const val TAB_HOME = 0
        private const val TAB_SEARCH = 1
        private const val TAB_COMMUNITY = 2
        private const val TAB_SESSIONS = 3
        private const val TAB_MORE = 4
    }
}
