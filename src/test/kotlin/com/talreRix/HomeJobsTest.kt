/*
 * Robolectric tests that drive the app's home screen and the explore, view-all, filter and search
 * screens against the in-memory data held by run.server.db. Each test gets a fresh AppRun in
 * setUp, which is stopped in tearDown. Tests that change config or server data do so before
 * opening the home screen. The helpers find views by their exact visible text and tap the nearest
 * clickable ancestor, then idle. type advances the main looper past the typing pause. titles
 * forces a tall layout so that every row is bound, and keeps only the texts that match listing
 * titles in the data.
 */
package com.talreRix

import com.talreRix.AppRun.Companion.texts
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.activity.ViewAllActivity
import com.talreRix.appdata.Keys
import com.talreRix.dialog.LocationPermissionDialog
import com.talreRix.fragments.FilterDialogFragment
import com.talreRix.fragments.SeeAllCatgeoryFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.homepage.SearchBottomSheetFragment
import com.talreRix.fragments.homepage.SearchFragment
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.locations.LocationUtils
import com.talreRix.questions.NewHomeFragment
import com.talreRix.service.AddressFetchService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home page, explore experts, view all listings with filters, search by text, category and place, location. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * Rebuilt for every test, so no screen, server data or config change carries over from one
     * test to the next.
     */
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
        // The LocationUtils coordinates are statics and outlive a test.
        // allowingLocationSavesTheDevicesPlaceWhichThePlaceSearchReads waits for LATITUDE to leave
        // 0.0, so zero has to be restored here.
        LocationUtils.LATITUDE = 0.0 // the device's place of an earlier test
        LocationUtils.LONGITUDE = 0.0
    }

    /**
     * JUnit runs this after every test, including one that fails.
     */
    @After
    fun tearDown() = run.stop()

    /**
     * JsonObject.add replaces an existing key, and toJsonTree turns a Kotlin value into JSON, for
     * example false into a JSON boolean. Call this before run.home() so the screens open with the
     * changed config.
     */
    private fun config(key: String, value: Any) = run.server.db.getAsJsonObject("app_config").add(key, Gson().toJsonTree(value))

    /**
     * The fragment in the frame_next container. The !! fails the test if that container is empty.
     */
    private fun top(a: Activity): Fragment = (a as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.frame_next)!!

    /**
     * Depth-first search that returns the first match in child order. An id of 0 accepts any id.
     */
    private fun find(root: View, text: String, id: Int = 0): View? {
        // A view that is INVISIBLE or GONE hides its whole subtree, so text off the screen never
        // matches.
        if (root.visibility != View.VISIBLE) return null
        // The comparison is an exact whole-text match, so "Filter" does not match "Filter (2)".
        if (root is TextView && root.text.toString() == text && (id == 0 || root.id == id)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text, id)?.let { return it }
        return null
    }

    /** Waits until the view shows the text. */
    private fun shows(root: () -> View, text: String, id: Int = 0) = run.until("'$text'") { find(root(), text, id) != null }

    /** Taps the view showing the text (or its nearest clickable parent). */
    private fun tap(root: View, text: String, id: Int = 0) {
        // The error lists every text under the root, to show what was on screen instead.
        var v: View? = find(root, text, id) ?: error("no '$text' in ${texts(root)}")
        // Climbs to the first ancestor with a click listener. If no ancestor has one, v ends as
        // null and the !! below fails.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        // The click's effects are processed before the caller looks for the next view.
        run.idle()
    }

    /** Types into the field and lets the screen's typing pause (800 ms) pass. */
    private fun type(field: EditText, text: String) {
        // setText fires the field's text watchers, which start the screen's typing pause.
        field.setText(text)
        // The main looper is paused under Robolectric, so its clock has to be moved on by hand.
        // 900 ms clears the 800 ms pause with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
    }

    /** The app's loader (DottedProgressDialog) is up: an answer is awaited. */
    private fun loading() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(android.R.id.content).let { c -> (c as ViewGroup).getChildAt(0) is ProgressBar } }

    /**
     * single() throws when no fragment of the type is shown, and also when two are, so a second
     * copy of a dialog fails the test.
     */
    private fun <T : Fragment> dialog(a: Activity, type: Class<T>): T =
        (a as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance(type).single()

    /**
     * nextStartedActivity removes the intent it returns, so successive calls read the started
     * screens in the order they were started.
     */
    private fun opened(from: Activity): android.content.Intent = shadowOf(from).nextStartedActivity ?: error("nothing opened")

    /** The titles of the listings the list shows, laid out tall enough for all of them. */
    private fun titles(list: RecyclerView): List<String> {
        // A 10000 px exact height lets the RecyclerView bind every row. Rows outside a normal
        // screen height would have no views, and their titles would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10000)
        // Keeps, in on-screen order, the texts that equal some listing's title in the server data.
        // Prices and other labels are dropped, and a title shown twice appears twice.
        return texts(list).filter { t -> run.server.db.getAsJsonArray("listings").any { it.asJsonObject["title"].asString == t } }
    }

    @Test
    fun homePageOpensTheTappedCategoryListingExpertAndCourse() {
        val home = run.home()
        val page = { top(home).requireView() }
        // The sections arrive after a server answer, so the test waits for an expert's name before
        // reading the page.
        shows(page, "Ivy Chen", R.id.expertNameGridTv)
        assertTrue(texts(page()).containsAll(listOf("Hi Ana", "Categories", "Featured", "Courses", "Popular places", "New York")))

        tap(page(), "Wellness")
        val category = opened(home)
        assertEquals(ViewAllActivity::class.java.name, category.component!!.className)
        assertEquals("Wellness", (category.getSerializableExtra("category_data") as CategoriesData.categoriesItem).name)
        tap(page(), "Yoga coaching")
        // A listing's product_id is passed as a String, while a course's id is passed as an Int
        // further on. getIntExtra's default of 0 would show up a mismatch in type.
        assertEquals(ProductDetailActivity::class.java.name to "1", opened(home).let { it.component!!.className to it.getStringExtra("product_id") })
        tap(page(), "Ivy Chen", R.id.expertNameGridTv)
        val expert = opened(home)
        assertEquals(Keys.SCREEN_TYPES.EXPERT_PROFILE to "e-3", expert.getIntExtra("profileScreenOpen", 0) to expert.getStringExtra("person_id"))
        tap(page(), "Yoga for Beginners")
        val course = opened(home)
        assertEquals(Keys.SCREEN_TYPES.COURSES_DETAILS to 1, course.getIntExtra("profileScreenOpen", 0) to course.getIntExtra("product_id", 0))
    }

    @Test
    fun leavingTheHomeTabBeforeItsAnswerAndComingBackShowsTheHomePage() {
        run.signIn()
        val start = run.launch()
        // Waits for the launch screen to start the next screen, whose intent then builds
        // HomePageActivity by hand.
        run.until("home") { shadowOf(start).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(HomePageActivity::class.java, shadowOf(start).nextStartedActivity).create().start()
        val home = screen.get() // the home page has asked for its sections; the user taps More before the answer
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        // Selects the last tab between start and resume, which is while the home tab's request is
        // still open.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        // Commits the tab switch at once, so the home fragment is already replaced when the
        // lifecycle goes on.
        home.supportFragmentManager.executePendingTransactions()
        screen.postCreate(null).resume().visible()
        // Lets the pending answer arrive while the More tab is shown.
        run.settle()
        tabs.getTabAt(0)!!.select()
        // The home page must still fill in with the answer that came while it was away.
        shows({ top(home).requireView() }, "Ivy Chen", R.id.expertNameGridTv)
    }

    @Test
    fun aPopularPlaceOnTheHomePageSearchesListingsNearIt() {
        val home = run.home()
        shows({ top(home).requireView() }, "New York")
        tap(top(home).requireView(), "New York")
        val search = top(home) as SearchFragment
        shows({ search.requireView() }, "3 results")
        assertEquals("New York, NY, USA", search.requireView().findViewById<TextView>(R.id.tvFilterAddress).text.toString())
        // The exact order on screen is asserted, not just the set of listings.
        assertEquals(listOf("Yoga coaching", "Advanced yoga", "Meditation sessions"), titles(search.requireView().findViewById(R.id.searchRV)))
    }

    @Test
    fun withoutTheLandingPageTheCardsHomeBooksTheListingsExpertPackages() {
        config("landing_page_enabled", false)
        config("marketplace_type", Keys.MARKETPLACE_TYPE.CONSULT)
        val home = run.home()
        val cards = top(home) as NewHomeFragment
        // The cards need the listing's answer before Book now can act, so the test waits for the
        // loader to close.
        run.until("the listing") { !loading() }
        cards.requireView().findViewById<View>(R.id.cvBookNow).performClick()
        val packages = opened(home)
        // The expert's id is passed in the product_id extra.
        assertEquals(Keys.SCREEN_TYPES.all_PACKAGES to "e-1", packages.getIntExtra("profileScreenOpen", 0) to packages.getStringExtra("product_id"))
    }

    @Test
    fun exploreShowsACategorysListingsAndItsSubCategoriesOpenTheirListings() {
        val home = run.home()
        shows({ top(home).requireView() }, "Consult")
        tap(top(home).requireView(), "Consult")
        val next = run.next(home)
        val explore = { top(next).requireView() }
        // Explore opens on Wellness's listings and its subcategory chips before any category is
        // chosen.
        shows(explore, "Listings in Wellness")
        shows(explore, "Meditation", R.id.chiptextview)
        tap(explore(), "Business")
        shows(explore, "Listings in Business")
        shows(explore, "Marketing advice")
        tap(explore(), "Finance", R.id.chiptextview)
        val listings = run.next(next)
        // The tapped chip's id is passed in the sub_category extra, and the title comes from the
        // chip's name.
        assertEquals(22, listings.intent.getIntExtra("sub_category", 0))
        assertEquals("Finance", listings.findViewById<TextView>(R.id.viewAllTitleTV).text.toString())
        // The list fills only after the answer, so both conditions are awaited.
        run.until("Finance's listings") { !loading() && titles(listings.findViewById(R.id.viewAllRV)).isNotEmpty() }
        assertEquals(listOf("Budget review"), titles(listings.findViewById(R.id.viewAllRV)))
    }

    @Test
    fun aCategoryWithManySubCategoriesShowsFiveAndTheRestUnderSeeAll() {
        val next = seeAll(run.home())
        val explore = top(next)
        // Stretching is one of the subcategories beyond the five shown, so there is no chip for
        // it.
        assertEquals(null, find(explore.requireView(), "Stretching", R.id.chiptextview))
        tap(explore.requireView(), "See all", R.id.chiptextview)
        // The See all sheet lives in the explore fragment's child manager, not the activity's.
        val sheet = explore.childFragmentManager.fragments.filterIsInstance<SeeAllCatgeoryFragment>().single()
        tap(sheet.requireView(), "Stretching")
        // The id of the Stretching subcategory added in seeAll.
        assertEquals(16, opened(next).getIntExtra("sub_category", 0))
    }

    /** Wellness with four more subcategories, its explore opened from the home's Consult and scrolled to "See all". */
    private fun seeAll(home: HomePageActivity): Activity {
        for ((id, name) in listOf(13 to "Pilates", 14 to "Tai chi", 15 to "Breathwork", 16 to "Stretching"))
            // Each added entry gets an id, a name and a parent_id of 1.
            run.server.db.getAsJsonArray("subcategories").add(JsonObject().apply { addProperty("id", id); addProperty("name", name); addProperty("parent_id", 1) })
        shows({ top(home).requireView() }, "Consult")
        tap(top(home).requireView(), "Consult")
        val next = run.next(home)
        // Breathwork being shown means the added subcategories have loaded.
        shows({ top(next).requireView() }, "Breathwork", R.id.chiptextview)
        // find only reaches chips the RecyclerView has bound, so the row is scrolled until the See
        // all chip has a view.
        top(next).requireView().findViewById<RecyclerView>(R.id.chipRecycalView).scrollToPosition(5)
        shows({ top(next).requireView() }, "See all", R.id.chiptextview)
        return next
    }

    @Test
    fun whereListingsGoThroughExpertsExploreListsACategorysExperts() {
        // With listingWorkflow set to 1, explore shows expert cards in place of listings.
        config("listingWorkflow", 1)
        val home = run.home()
        shows({ top(home).requireView() }, "Consult")
        tap(top(home).requireView(), "Consult")
        val next = run.next(home)
        shows({ top(next).requireView() }, "Sam Lee", R.id.expertNameGridTv)
        tap(top(next).requireView(), "Sam Lee", R.id.expertNameGridTv)
        assertEquals("e-2", opened(next).getStringExtra("person_id"))
    }

    /** Home, the category Wellness, its listings. */
    private fun wellness(): ViewAllActivity {
        val home = run.home()
        shows({ top(home).requireView() }, "Wellness")
        tap(top(home).requireView(), "Wellness")
        val listings = run.next(home) as ViewAllActivity
        // The page fills after its answer, so callers get it only once at least one listing title
        // shows.
        run.until("Wellness's listings") { titles(listings.findViewById(R.id.viewAllRV)).isNotEmpty() }
        return listings
    }

    @Test
    fun aFilterFieldLeftUnsetIsNotSentWithTheOneThatIsSet() {
        // Adds an optional dropdown filter field with one option to the first category. It is
        // never set. The check is advancedYoga's wait: with this field unset, the list must still
        // narrow to Advanced yoga alone.
        run.server.db.getAsJsonArray("categories")[0].asJsonObject.getAsJsonArray("listing_custom_fields").add(com.google.gson.JsonParser.parseString(
            """{"id": 104, "name": "Format", "entity_type": "Listing", "type": "DropdownField", "required": false, "search_filter": true, "custom_field_options": [{"id": 1041, "label": "Online", "title": "Online"}]}"""))
        advancedYoga(wellness())
    }

    /** Filters a category's listings by the Yoga subcategory and the Advanced level. */
    private fun advancedYoga(listings: ViewAllActivity) {
        val list = listings.findViewById<RecyclerView>(R.id.viewAllRV)
        tap(listings.window.decorView, "Filter")
        val filter = { dialog(listings, FilterDialogFragment::class.java).requireView() }
        shows(filter, "Yoga")
        tap(filter(), "Yoga")
        // Level is tapped before its option Advanced is chosen.
        tap(filter(), "Level")
        tap(filter(), "Advanced")
        tap(filter(), "Apply")
        // The wait compares exact lists, so any other listing left in the result keeps it waiting.
        run.until("the filtered listings") { !loading() && titles(list) == listOf("Advanced yoga") }
    }

    @Test
    fun viewAllListsACategoryInListOrGridAndFiltersBySubCategoryAndField() {
        val listings = wellness()
        val list = listings.findViewById<RecyclerView>(R.id.viewAllRV)
        // The list starts in list form.
        assertFalse(list.layoutManager is GridLayoutManager)
        tap(listings.window.decorView, "View")
        // The View menu is a PopupWindow outside the activity's views, so it is read from the
        // application shadow.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        tap(menu.contentView, "Grid")
        assertTrue(list.layoutManager is GridLayoutManager)

        advancedYoga(listings)
        val filter = { dialog(listings, FilterDialogFragment::class.java).requireView() }
        // The count covers the two choices, the subcategory and the level.
        assertEquals("Filter (2)", listings.findViewById<TextView>(R.id.viewAllFilterTV).text.toString())

        tap(listings.window.decorView, "Filter (2)")
        shows(filter, "Yoga")
        tap(filter(), "Clear")
        // More than one title shows that both filters were dropped.
        run.until("all listings again") { !loading() && titles(list).size > 1 }
        assertEquals("Filter", listings.findViewById<TextView>(R.id.viewAllFilterTV).text.toString())

        // the cleared level is not sent again with the next choice
        tap(listings.window.decorView, "Filter")
        shows(filter, "Yoga")
        tap(filter(), "Yoga")
        tap(filter(), "Apply")
        // Sorted, because only the set of listings is checked here.
        run.until("the yoga listings") { !loading() && titles(list).sorted() == listOf("Advanced yoga", "Yoga coaching") }
        // Only the subcategory counts now.
        assertEquals("Filter (1)", listings.findViewById<TextView>(R.id.viewAllFilterTV).text.toString())
    }

    @Test
    fun thePriceRangeFilterKeepsTheListingsInIt() {
        val listings = wellness()
        tap(listings.window.decorView, "Filter")
        val filter = { dialog(listings, FilterDialogFragment::class.java).requireView() }
        shows(filter, "Price")
        tap(filter(), "Price")
        val bar = filter().findViewById<CrystalRangeSeekbar>(R.id.rangeSeekBarPriceFilter)
        // Before the drag the range covers all prices, written with decimals.
        assertEquals("0.0-80.0", filter().findViewById<TextView>(R.id.etPriceFilter).text.toString())
        // Drags the upper thumb from the bar's right edge to 40% of its width.
        drag(bar, bar.width - 1f, bar.width * 0.4f)
        val range = filter().findViewById<TextView>(R.id.etPriceFilter).text.toString()
        // toInt needs a whole number after the dash. The starting "80.0" would throw.
        val max = range.substringAfter("-").toInt()
        // 0.4 of an 80 range is 32, and the check accepts 25 to 39 around it. The range text is
        // the failure message.
        assertTrue(range, max in 25..39)
        tap(filter(), "Apply")
        val list = listings.findViewById<RecyclerView>(R.id.viewAllRV)
        // Only the listings priced within the dragged range remain.
        run.until("listings up to $max") { !loading() && titles(list) == listOf("Meditation sessions", "Guided breathing") }
    }

    private fun drag(view: View, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX))
            // All three events share one down time and event time, at the view's vertical middle,
            // with no meta keys.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.height / 2f, 0))
        run.idle()
    }

    @Test
    fun searchFindsListingsByTextAndOpensThemOrItsCategories() {
        val home = run.home()
        searchTab(home)
        val search = top(home) as SearchFragment
        val view = { search.requireView() }
        // The search tab shows the categories before anything is typed.
        shows(view, "Business")
        tap(view(), "Business")
        assertEquals("Business", (opened(home).getSerializableExtra("category_data") as CategoriesData.categoriesItem).name)

        type(view().findViewById(R.id.searchByName), "yoga")
        shows(view, "2 results")
        // Sorted then reversed, the two titles compare without depending on their order on screen.
        assertEquals(listOf("Yoga coaching", "Advanced yoga"), titles(view().findViewById(R.id.searchRV)).sorted().reversed())
        tap(view(), "Advanced yoga")
        assertEquals("6", opened(home).getStringExtra("product_id"))

        type(view().findViewById(R.id.searchByName), "zumba")
        // The next typed text replaces the last one and finds nothing.
        shows(view, "Oops! No Listings found")
    }

    @Test
    fun inAMarketOfListingsAndCoursesTheSearchSwitchesToCourses() {
        val home = run.home()
        searchTab(home)
        val view = { top(home).requireView() }
        shows(view, "Consult")
        // The search type label is tapped to open the menu of types.
        tap(view(), "Consult")
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Courses")
        assertEquals("Courses", view().findViewById<TextView>(R.id.searchtypeTV).text.toString())
        type(view().findViewById(R.id.searchByName), "yoga")
        shows(view, "Yoga for Beginners")
        tap(view(), "Yoga for Beginners")
        // The course's id arrives as an Int.
        assertEquals(1, opened(home).getIntExtra("product_id", 0))
    }

    private fun searchTab(home: HomePageActivity) {
        // Clicks the tab's view as a user would, rather than selecting the tab in code.
        home.findViewById<TabLayout>(R.id.homeTabs).getTabAt(1)!!.view.performClick()
        run.idle()
    }

    /** The search tab's place search sheet, with the text typed. */
    private fun placeSearch(home: HomePageActivity, text: String): SearchBottomSheetFragment {
        searchTab(home)
        // Opens the place search sheet as a dialog fragment over the search tab.
        top(home).requireView().findViewById<View>(R.id.locationSearch).performClick()
        run.idle()
        val sheet = dialog(home, SearchBottomSheetFragment::class.java)
        type(sheet.requireView().findViewById(R.id.etSearch), text)
        return sheet
    }

    @Test
    fun aSearchedPlaceFindsTheListingsNearIt() {
        val home = run.home()
        val sheet = placeSearch(home, "zzz")
        // An unmatched text shows a message naming it.
        shows({ sheet.requireView() }, "No results for zzz")
        type(sheet.requireView().findViewById(R.id.etSearch), "brook")
        shows({ sheet.requireView() }, "Brooklyn")
        tap(sheet.requireView(), "Brooklyn")
        val view = { top(home).requireView() }
        shows(view, "Brooklyn, New York, NY, USA")
        run.until("listings near Brooklyn") { !loading() && titles(view().findViewById(R.id.searchRV)).isNotEmpty() }
        // The asserted order is the order on screen.
        assertEquals(listOf("Meditation sessions", "Guided breathing", "Yoga coaching"), titles(view().findViewById(R.id.searchRV)))
        assertTrue(texts(view().findViewById<View>(R.id.searchRV)).contains("9.53 kms away")) // Midtown is 9.5 km from Brooklyn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // past the keyboard's hiding, 200 ms after the pick
    }

    @Test
    fun allowingLocationSavesTheDevicesPlaceWhichThePlaceSearchReads() {
        val app = RuntimeEnvironment.getApplication()
        val home = run.home()
        val ask = dialog(home, LocationPermissionDialog::class.java)
        tap(ask.requireView(), "Allow")
        // The Allow button makes the activity ask for the permissions. The shadow records what was
        // asked.
        val request = shadowOf(home).lastRequestedPermission
        val both = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Both permissions are asked for, in this order.
        assertEquals(both.toList(), request.requestedPermissions.toList())
        // The grant is recorded so permission checks pass, and the result is then delivered to the
        // activity by hand.
        shadowOf(app).grantPermissions(*both)
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Each nextStartedService call removes one intent. first throws if AddressFetchService was
        // never started.
        val service = generateSequence { shadowOf(home).nextStartedService }.first { it.component?.className == AddressFetchService::class.java.name }

        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS on, the service can register for location updates.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The service is run from the intent the activity started, with flags 0 and start id 1.
        Robolectric.buildService(AddressFetchService::class.java, service).create().startCommand(0, 1)
        run.until("the location request") { shadowOf(locations).locationUpdateListeners.isNotEmpty() }
        // The fix goes to the listeners the service registered, stamped with the current time.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 42.3736; longitude = -71.1097; time = System.currentTimeMillis() })
        // The service saving the place changes LATITUDE from zero.
        run.until("the device's place") { LocationUtils.LATITUDE != 0.0 }

        val sheet = placeSearch(home, "usa")
        shows({ sheet.requireView() }, "Cambridge")
        val places = sheet.requireView().findViewById<RecyclerView>(R.id.rvSearchList)
        // Only the two names are kept, so that their order relative to each other is what gets
        // checked.
        assertEquals(listOf("Cambridge", "Back Bay"), texts(places).filter { it == "Cambridge" || it == "Back Bay" })
    }

    @Test
    fun aSheetOpenWhenTheScreenTurnsClosesInsteadOfCrashing() {
        val home = run.home()
        // explore's "see all" sheet
        val next = seeAll(home)
        // The sheet is open when the screen is recreated.
        tap(top(next).requireView(), "See all", R.id.chiptextview)
        val explore = run.recreate(next) as AppCompatActivity
        // The sheet would sit in a fragment's child manager, so every fragment's children are
        // searched.
        assertTrue(explore.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.none { it is SeeAllCatgeoryFragment })
        shows({ explore.window.decorView }, "Listings in Wellness")
        // the listings' filter
        tap(top(home).requireView(), "Wellness")
        val listings = run.next(home)
        tap(listings.window.decorView, "Filter")
        shows({ dialog(listings, FilterDialogFragment::class.java).requireView() }, "Yoga")
        // The filter is shown when the screen is recreated.
        val filtered = run.recreate(listings) as AppCompatActivity
        assertTrue(filtered.supportFragmentManager.fragments.none { it is FilterDialogFragment })
        // The recreated screen loads its listings again.
        run.until("Wellness's listings") { titles(filtered.findViewById(R.id.viewAllRV)).isNotEmpty() }
        // the search tab's place search sheet
        placeSearch(home, "brook")
        val turned = run.recreate(home) as HomePageActivity
        // The place search sheet is gone after the home screen is recreated.
        assertTrue(turned.supportFragmentManager.fragments.none { it is SearchBottomSheetFragment })
        shows({ top(turned).requireView() }, "Hi Ana") // the screen comes back on its home tab
    }

    @Test
    fun denyingTheLocationLooksNothingUp() {
        val home = run.home()
        tap(dialog(home, LocationPermissionDialog::class.java).requireView(), "Deny")
        // No permission was asked for.
        assertEquals(null, shadowOf(home).lastRequestedPermission)
        // The address service was never started.
        assertTrue(generateSequence { shadowOf(home).nextStartedService }.none { it.component?.className == AddressFetchService::class.java.name })
    }
}
