/*
 * Builds the "More" menu screen, showing and hiding menu rows according to login state, the stored
 * app config and the stored customer info. When the view is created it applies the stored locale,
 * registers this fragment as click listener for the menu rows, and then fills the screen through
 * setUI. setUI also runs in onResume and after a successful login result with request code 9, so
 * on first display it runs twice. setUI refreshes the shared appConfig field on each run. onClick
 * sends each tapped row to its own activity, and several rows pass a "profileScreenOpen" screen
 * type to NextActivity.
 */
package com.talreRix.fragments.homepage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.sydedex.activity.CampaignActivity
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.BookmarkActivity
import com.talreRix.activity.ChangeLanguageActivity
import com.talreRix.activity.MyBookingActivity
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProfileActivity
import com.talreRix.activity.TellFriendActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys.SCREEN_TYPES
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.CustomerDetail.CustomerModel
import java.util.Locale

class MoreFragment : BaseFragment(), View.OnClickListener {
    /**
     * Cached config; it stays null until setUI first runs, and every later read in setUI happens
     * after setUI has assigned it.
     */
    private var appConfig: AppConfig? = null

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the stored locale code and hands it to Utils.forceLocale before setUI builds any
        // text from string resources.
        val locale = Dependencies.getLocale(activity!!)
        val selectedLocale = Locale(locale)
        com.talreRix.Utility.Utils.forceLocale(activity!!, selectedLocale)
        val views = arrayOf<View>(
                requireView().findViewById<RelativeLayout>(R.id.llMyBooking),
                requireView().findViewById<RelativeLayout>(R.id.llCources),
                requireView().findViewById<RelativeLayout>(R.id.llBookmark),
                requireView().findViewById<RelativeLayout>(R.id.llMyProfile),
                requireView().findViewById<RelativeLayout>(R.id.llTellFiend),
                requireView().findViewById<RelativeLayout>(R.id.llSupport),
                requireView().findViewById<RelativeLayout>(R.id.notificationRL),
                requireView().findViewById<TextView>(R.id.tvLanguage),
                requireView().findViewById<TextView>(R.id.tvSignIN),
                requireView().findViewById<RelativeLayout>(R.id.subscriptionRL),
                requireView().findViewById<RelativeLayout>(R.id.mypackagesRL),
            requireView().findViewById<RelativeLayout>(R.id.announcementRL),
            requireView().findViewById<RelativeLayout>(R.id.mySession))
        // Routes taps on all thirteen views to onClick, which has a branch for each of these IDs.
        // A view left out of this array gets no click handling.
        com.talreRix.Utility.Utils.setOnClickListener(this, *views)
        setUI()
    }

    private fun setUI() {
        requireView().findViewById<TextView>(R.id.appVersionTV).setText(getString(R.string.app_version) + " " + "2.4")
        // Reloaded on every call, so a config changed in another screen shows up the next time
        // onResume runs.
        appConfig = Dependencies.getConfig(baseActivity!!)
        requireView().findViewById<TextView>(R.id.tvCources).setText(getString(R.string.my) + " " + appConfig!!.coursesLabel)
        requireView().findViewById<TextView>(R.id.tvBooking).setText(getString(R.string.my) + " " + appConfig!!.bookingsLabel)
        requireView().findViewById<TextView>(R.id.tvSession).setText(getString(R.string.my) + " " + appConfig!!.sessionLabel)
        // Shows the first three characters, uppercased, of the stored locale string, or of the
        // default locale name when none is stored. For example "english" becomes "ENG". The string
        // must have at least three characters for substring to succeed.
        requireView().findViewById<TextView>(R.id.tvLanguage).setText(if (Dependencies.hasLocale(activity!!))
            Dependencies.getStringLocale(activity!!).substring(0, 3).uppercase(Locale.getDefault())
        else
            Dependencies.getConfig(activity!!).defaultLocale!!.localeName!!.substring(0, 3).uppercase(Locale.getDefault()))
        if (Dependencies.isUserLogin(context!!)) {
            requireView().findViewById<TextView>(R.id.tvSignIN).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.llTellFiend).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvFollowing).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.llMyList).setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.llMyProfile).setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.notificationRL).setVisibility(View.VISIBLE)
            val customerModel = Dependencies.getCustomerInfo(activity!!)
            // Name, badge and avatar are filled only when customer info and its data exist. The
            // following-count line after this block reads the data again without that check.
            if (customerModel?.data != null) {
                requireView().findViewById<TextView>(R.id.tvName).setText(customerModel.data?.givenName + " " + customerModel.data?.familyName)
                setnotificationCount(customerModel)
                try {
                    // A null image is not equal to "", so it also takes the Glide load path and
                    // falls back to the placeholder.
                    if (customerModel.data?.image != "") {
                        // The signature uses the current time, so the Glide cache key differs on
                        // each call and the avatar is fetched again rather than served from cache.
                        Glide.with(activity!!).load(customerModel.data?.image)
                                .apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder))
                                .circleCrop().signature(ObjectKey(System.currentTimeMillis().toString())).into(requireView().findViewById<AppCompatImageView>(R.id.ivProfile))
                    } else {
                        // No profile image: show the initials instead
                        try {
                            // Initials come from the trimmed first letter of each name. For
                            // example " anna " and "lee" give "AL". An empty or null name throws,
                            // and the inner catch then leaves the image view unchanged.
                            val firstNameLetter = customerModel.data!!.givenName!!.trim { it <= ' ' }.substring(0, 1).uppercase(Locale.getDefault())
                            val lastNameLetter = customerModel.data!!.familyName!!.trim { it <= ' ' }.substring(0, 1).uppercase(Locale.getDefault())
                            val letter = firstNameLetter + lastNameLetter
                            Glide.with(activity!!).asBitmap()
                                    .apply(baseActivity!!.getRequestOptions(letter, 52))
                                    .load("").circleCrop().into(requireView().findViewById<AppCompatImageView>(R.id.ivProfile))
                        } catch (exception: Exception) {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            requireView().findViewById<TextView>(R.id.tvFollowing).setText(getString(R.string.following) + " " + Dependencies.getCustomerInfo(baseActivity!!)!!.data!!.followedPeopleCount)
            // The bookmark row set here can still be hidden later by the marketPlaceType 2 branch,
            // because that branch runs afterwards.
            if (appConfig!!.favouriteListingsEnabled) {
                com.talreRix.Utility.Utils.setVisibility(View.VISIBLE, requireView().findViewById<RelativeLayout>(R.id.llBookmark))
            } else {
                com.talreRix.Utility.Utils.setVisibility(View.GONE, requireView().findViewById<RelativeLayout>(R.id.llBookmark))
            }
            val hasSubscriptionPlans = Dependencies.getCustomerInfo(activity!!)!!.data!!.hasSubscriptionPlans!!
            if (hasSubscriptionPlans) {
                requireView().findViewById<RelativeLayout>(R.id.subscriptionRL).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<RelativeLayout>(R.id.subscriptionRL).setVisibility(View.GONE)
            }
            // With packages disabled in config, the packages row appears only for customers who
            // have purchased packages. With packages enabled, it always appears.
            if (!Dependencies.getConfig(activity!!).packagesEnabled) {
                val packagesPurchased = Dependencies.getCustomerInfo(activity!!)!!.data!!.packagesPurchased!!
                if (!packagesPurchased) {
                    requireView().findViewById<RelativeLayout>(R.id.mypackagesRL).setVisibility(View.GONE)
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.mypackagesRL).setVisibility(View.VISIBLE)
                }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.mypackagesRL).setVisibility(View.VISIBLE)
            }
            // Type 1 hides the courses row. Type 2 hides the bookmark, bookings and session rows.
            // Any other value leaves them as set above.
            when (appConfig!!.marketPlaceType) {
                1 -> requireView().findViewById<RelativeLayout>(R.id.llCources).setVisibility(View.GONE)
                2 -> {
                    requireView().findViewById<RelativeLayout>(R.id.llBookmark).setVisibility(View.GONE)
                    requireView().findViewById<RelativeLayout>(R.id.llMyBooking).setVisibility(View.GONE)
                    requireView().findViewById<RelativeLayout>(R.id.mySession).setVisibility(View.GONE)
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvSignIN).setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.llTellFiend).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvFollowing).setVisibility(View.GONE)
            requireView().findViewById<LinearLayout>(R.id.llMyList).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.llMyProfile).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.notificationRL).setVisibility(View.GONE)
        }
        // Runs after the login branch, so the share-app flag alone decides the final visibility of
        // the tell-a-friend row in both login states.
        if (appConfig!!.shareAppEnabled) {
            requireView().findViewById<RelativeLayout>(R.id.llTellFiend).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.llTellFiend).setVisibility(View.GONE)
        }
        // Visibility of the language label depends only on the multilingual flag, which the double
        // bang requires to be non-null.
        val isMultilingual = appConfig!!.isMultilingual!!
        if (isMultilingual) {
            requireView().findViewById<TextView>(R.id.tvLanguage).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.tvLanguage).setVisibility(View.GONE)
        }
    }

    /**
     * Shows the unread badge with the count capped for display.
     */
    private fun setnotificationCount(customerModel: CustomerModel) {
        // For example, 0 hides the badge, 150 shows "99+" and 7 shows "7". A negative count falls
        // through to the else branch and is shown as a number.
        if (customerModel.data!!.notificationCount == 0) {
            requireView().findViewById<TextView>(R.id.notificationCountTv).setVisibility(View.GONE)
        } else if (customerModel.data!!.notificationCount > 99) {
            requireView().findViewById<TextView>(R.id.notificationCountTv).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.notificationCountTv).text = "99+"
        } else {
            requireView().findViewById<TextView>(R.id.notificationCountTv).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.notificationCountTv).text = customerModel.data!!.notificationCount.toString()
        }
    }

    override
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.llMyBooking ->Transition.startActivity(activity!!, MyBookingActivity::class.java)
            // Screens hosted in NextActivity are chosen by the "profileScreenOpen" value, and the
            // same SCREEN_TYPES constant is passed as the request code.
            R.id.notificationRL -> {
                val notificationBundle = Bundle()
                notificationBundle.putInt("profileScreenOpen", SCREEN_TYPES.NOTIFICATION)
                Transition.transitForResult(baseActivity!!, NextActivity::class.java, SCREEN_TYPES.NOTIFICATION, notificationBundle, false)
            }
            R.id.llCources -> goToMyCourses()
            R.id.llBookmark -> Transition.startActivity(activity!!, BookmarkActivity::class.java)
            R.id.llMyProfile -> Transition.startActivity(activity!!, ProfileActivity::class.java)
            R.id.llTellFiend -> Transition.startActivity(activity!!, TellFriendActivity::class.java)
            R.id.llSupport -> {
                Utils.openHelpChannel(activity!!)
                // Logs an analytics event after the help channel is opened.
                com.talreRix.Utility.Utils.firebaseEvent(activity!!, "3", "SupportScreen", "Support side menu")
            }
            R.id.tvLanguage -> Transition.startActivity(activity!!, ChangeLanguageActivity::class.java)
            R.id.subscriptionRL -> {
                val bundle = Bundle()
                bundle.putInt("profileScreenOpen", SCREEN_TYPES.MY_SUBSCRIPTION)
                // Tells the subscription screen it was opened from this profile menu.
                bundle.putString("callFrom", "profile")
                Transition.transitForResult(baseActivity!!, NextActivity::class.java, SCREEN_TYPES.MY_SUBSCRIPTION, bundle, false)
            }
            R.id.tvSignIN -> goTOLoginFragment()
            R.id.mypackagesRL -> goTOpackages()
            R.id.announcementRL ->Transition.startActivity(baseActivity!!, CampaignActivity::class.java)
            R.id.mySession -> {
                val mSessionBundle = Bundle()
                mSessionBundle.putInt("profileScreenOpen", SCREEN_TYPES.MY_SESSION)
                Transition.transitForResult(baseActivity!!, NextActivity::class.java, SCREEN_TYPES.MY_SESSION, mSessionBundle, false)
            }
        }
    }

    /**
     * Opens NextActivity on the packages screen type. The request code passed is
     * SCREEN_TYPES.MY_COURSES, the same one goToMyCourses uses.
     */
    private fun goTOpackages() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", SCREEN_TYPES.MY_PACKAGES)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, SCREEN_TYPES.MY_COURSES, bundle, false)
    }

    private fun goToMyCourses() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", SCREEN_TYPES.MY_COURSES)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, SCREEN_TYPES.MY_COURSES, bundle, false)
    }

    /**
     * Opens login with request code 9, the code onActivityResult checks before refreshing the
     * screen.
     */
    private fun goTOLoginFragment() {
        val bundle = Bundle()
        // Flag read by LoginSignUpActivity, passed as true from this menu.
        bundle.putBoolean("is_back_sm_screen", true)
        Transition.transitForResult(baseActivity!!, LoginSignUpActivity::class.java, 9, bundle, false)
    }

    override
    /**
     * Redraws from the currently stored config and customer info each time the fragment returns to
     * the foreground.
     */
    fun onResume() {
        super.onResume()
        setUI()
    }

    override
    /**
     * Only request code 9 with RESULT_OK triggers a refresh here. Other results rely on the setUI
     * call in onResume.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (9 == requestCode && resultCode == Activity.RESULT_OK) {
            setUI()
        }
    }
}
