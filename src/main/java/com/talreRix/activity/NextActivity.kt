/*
 * Hosts a single screen chosen by an integer intent extra. onCreate inflates the layout, applies a
 * locale, then reads "profileScreenOpen", and setFragment maps that value to a fragment placed in
 * the frame_next container. Each created fragment gets the activity's whole intent extras as its
 * arguments, so any data the caller attached travels with the selector. The frame_next container
 * is the shared state: back handling checks which fragment sits there, and activity results are
 * forwarded to that same fragment.
 */
package com.talreRix.activity

import android.content.Intent
import android.os.Bundle

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys.SCREEN_TYPES
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.dialog.SelectBuildTypeFragment
import com.talreRix.fragments.BookingConfirmFragment
import com.talreRix.fragments.ExploreFragment
import com.talreRix.fragments.booking.BookingDetailFragment
import com.talreRix.fragments.booking.FilterResultFragment
import com.talreRix.fragments.checkout.CheckoutAdditionInfoFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.fragments.community.PostDetailFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.homepage.groupSessions.MyEnrollSessionFragment
import com.talreRix.fragments.homepage.groupSessions.SessionDetailFragment
import com.talreRix.fragments.homepage.notification.NotificationFragment
import com.talreRix.fragments.mycourses.AboutFragment
import com.talreRix.fragments.mycourses.BeginQuizFragment
import com.talreRix.fragments.mycourses.MyCoursesDetailFragment
import com.talreRix.fragments.mycourses.MyCoursesFragment
import com.talreRix.fragments.mycourses.QuizResultFragment
import com.talreRix.fragments.mycourses.TextLessonFragment
import com.talreRix.fragments.mycourses.courses.CoursesDetailFragment
import com.talreRix.fragments.mycourses.courses.CoursesExploreFragment
import com.talreRix.fragments.mycourses.courses.ViewAllCoursesFragment
import com.talreRix.fragments.otheruser.ExpertProfileFragment
import com.talreRix.fragments.otheruser.ShowAlExpertlFragment
import com.talreRix.fragments.packages.AllPackagesFragment
import com.talreRix.fragments.packages.MyPackagesFragment
import com.talreRix.fragments.packages.PackageDoneFragment
import com.talreRix.fragments.session.LiveSessionFragment
import com.talreRix.fragments.session.ScheduleConsultationFragment
import com.talreRix.fragments.subscription.MySubscriptionFragment
import com.talreRix.fragments.subscription.SubscriptionFragment

import java.util.Locale

/**
 * Every screen shown here lives in the R.id.frame_next container of activity_next, and both
 * overrides below look only at that container.
 */
class NextActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_next)
        // Runs before setFragment, so the locale is already forced when the first fragment is
        // added.
        Utils.forceLocale(this, Locale(Dependencies.getLocale(this)))
        // A missing extra yields 0, which is passed on like any other value; if no SCREEN_TYPES
        // constant equals 0, no branch matches and the frame stays empty.
        setFragment(intent.getIntExtra("profileScreenOpen", 0))
    }

    /**
     * The Int from onCreate arrives boxed as Any?, so each == below is an equals check against a
     * SCREEN_TYPES constant. The chain is tried top to bottom and only the first match adds a
     * fragment. If two constants shared a value, the later branch could never run, so new screen
     * types need a distinct value. A value matching nothing, or matching SUBSCRIPTION, adds
     * nothing.
     */
    private fun setFragment(scr: Any?) {

        // The build-type selection screen is handled first; its branch follows the same pattern as
        // the rest.
        if (scr == SCREEN_TYPES.BUILD_CONFIG) {
            val fragment = SelectBuildTypeFragment()
            // The fragment receives the entire extras bundle, including the "profileScreenOpen"
            // selector itself, not just the keys it reads.
            fragment.arguments = intent!!.extras
            // Each branch passes the activity's support fragment manager and the same container
            // id, so whichever screen is chosen ends up in frame_next, where onBackPressed and
            // onActivityResult look for it.
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        } else if (scr == SCREEN_TYPES.FILTER_RESULT) {
            // For example, if the intent carries the value of SCREEN_TYPES.FILTER_RESULT, the two
            // earlier checks fail, this branch creates a FilterResultFragment with the intent
            // extras, and the chain stops here.
            val fragment = FilterResultFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        } else if (scr == SCREEN_TYPES.FEED_DETAIL) {
            val fragment = PostDetailFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }  else if (scr == SCREEN_TYPES.SUBSCRIPTION) {
            // no screen is opened for this type

        }  else if (scr == SCREEN_TYPES.EXPERT_PROFILE) {
            val fragment = ExpertProfileFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        } else if (scr == SCREEN_TYPES.EXPLORE) {
            val fragment = ExploreFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        } else if (scr == SCREEN_TYPES.MY_COURSES) {
            val fragment = MyCoursesFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        } else if (scr == SCREEN_TYPES.BEGIN_QUIZ) {
            val fragment = BeginQuizFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.COURSES_DETAILS) {
            val fragment = CoursesDetailFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.COURSES_ABOUT) {
            val fragment = AboutFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.COURSES_EXPLORE) {
            val fragment = CoursesExploreFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.COURSES_VIEW_ALL) {
            val fragment = ViewAllCoursesFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.QUIZ_RESULT) {
            val fragment = QuizResultFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.SCHEDULE) {
            val fragment = ScheduleConsultationFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.SESSION_ENROLL) {
            val fragment = LiveSessionFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.all_PACKAGES) {
            val fragment = AllPackagesFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.MY_PACKAGES) {
            val fragment = MyPackagesFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.PACKAGES_DONE) {
            val fragment = PackageDoneFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.TEXT_LESSON) {
            val fragment = TextLessonFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.SUBSCRIPTION_BUY) {
            val fragment = SubscriptionFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.MY_SUBSCRIPTION) {
            val fragment = MySubscriptionFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }  else if (scr == SCREEN_TYPES.DEEPLINK_CHECKOUT) {
            // CheckoutFragment is reached through the DEEPLINK_CHECKOUT type, while
            // CHECKOUT_FIELDS further down opens CheckoutAdditionInfoFragment; the two are
            // separate constants and separate screens.
            val fragment = CheckoutFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }
        else if (scr == SCREEN_TYPES.NOTIFICATION) {
            val fragment = NotificationFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.MY_COURSEDETAIL) {
            val fragment = MyCoursesDetailFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.BOOKING_DETAIL) {
            val fragment = BookingDetailFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.CHECKOUT_FIELDS) {
            val fragment = CheckoutAdditionInfoFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.SESSION_DETAIL) {
            val fragment = SessionDetailFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }
        else if (scr == SCREEN_TYPES.EXPERT_SHOW_ALL) {
            // This branch and the one after it sit below the others, so they are reached only
            // after every earlier comparison has failed.
            val fragment = ShowAlExpertlFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }else if (scr == SCREEN_TYPES.MY_SESSION) {
            // This is the last branch; no else follows, so an unmatched value falls through
            // silently with no error and no default screen.
            val fragment = MyEnrollSessionFragment()
            fragment.arguments = intent!!.extras
            addFragmentToActivity(supportFragmentManager, fragment, R.id.frame_next)

        }
    }

    /**
     * Back behaviour depends on the fragment currently in frame_next, not on which screen
     * setFragment first added.
     */
    override fun onBackPressed() {
        // The result is null when the frame is empty, and the is check below is then false, so
        // default back handling applies.
        val frg = supportFragmentManager.findFragmentById(R.id.frame_next)
        // When a BookingConfirmFragment is showing, back does not return to the previous entry; it
        // opens HomePageActivity through Transition.transit.
        if (frg is BookingConfirmFragment) {
            // The two true flags and the null argument are passed through to Transition.transit
            // unchanged, and super.onBackPressed is not called on this path.
            Transition.transit(this, HomePageActivity::class.java, true, null, true)
        } else
            super.onBackPressed()
    }

    /**
     * Results from activities started by hosted fragments come back to this activity, which relays
     * them to the fragment below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The base class handles the result first, before the relay to the hosted fragment.
        super.onActivityResult(requestCode, resultCode, data)
        // Only the fragment currently in frame_next is looked up; other fragments held by the
        // manager do not get the result.
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_next)
        // The safe call skips forwarding when the frame holds no fragment, for example after an
        // unmatched screen type in setFragment.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }
}
