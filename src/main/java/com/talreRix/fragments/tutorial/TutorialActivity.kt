/*
 * Shows a three-page swipeable tutorial made of TutorialItemFragment instances in a TabAdapter,
 * with a dots indicator and a header that follows the selected page. onCreate inflates the layout
 * and then calls setViewPagerAdapter, which wires up the pager, the indicator, the page listener
 * and the start button. Both the start button and back presses record the tutorial through
 * Dependencies.saveAppTutorial. The start button then moves to LoginSignUpActivity with a "Login"
 * signature, while back needs two presses within two seconds to leave.
 */
package com.talreRix.fragments.tutorial

import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.booking.TabAdapter
import com.talreRix.fragments.login.LoginSignUpActivity
import kotlinx.android.synthetic.main.activity_tutorial.*

class TutorialActivity : BaseActivity() {

    //Set after a first back press; a second press within two seconds exits
    private var doubleBackToExitPressedOnce: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        setViewPagerAdapter()
    }

    // Pages are added in order, so each fragment's adapter index is its "position" argument minus
    // one: the fragments get 1, 2 and 3, while onPageSelected sees 0, 1 and 2.
    private fun setViewPagerAdapter() {
        val adapter =
            TabAdapter(
                supportFragmentManager
            )
        val firstPage = TutorialItemFragment()
        val bundle1 = Bundle()
        bundle1.putInt("position", 1)
        firstPage.arguments = bundle1
        val secondPage = TutorialItemFragment()
        val bundle2 = Bundle()
        bundle2.putInt("position", 2)
        secondPage.arguments = bundle2
        val thirdPage =
            TutorialItemFragment()
        val bundle3 = Bundle()
        bundle3.putInt("position", 3)
        thirdPage.arguments = bundle3
        adapter.addFragment(firstPage, "")
        adapter.addFragment(secondPage, "")
        adapter.addFragment(thirdPage, "")
        tutorialViewpager.adapter = adapter
        // With three pages, a limit of three keeps every page's fragment alive, so swiping never
        // recreates them.
        tutorialViewpager.offscreenPageLimit = 3
        dotsIndicator.setViewPager(tutorialViewpager)
        // The first header is set here because the listener below only reacts to later page
        // selections, not to the page shown at start.
        headerTV.text = getString(R.string.tutorial_header_one)
        tutorialViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Index 2, the third page, falls to else and builds its header from two strings
                // around the configured postsLabel, joined by single spaces.
                when (position) {
                    0 -> headerTV.text = getString(R.string.tutorial_header_one)
                    1 -> headerTV.text = getString(R.string.tutorial_header_two)
                    else -> headerTV.text =
                        getString(R.string.get_) + " " + Dependencies.getConfig(this@TutorialActivity).postsLabel + " " + getString(R.string._tutorial_header_three)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        getStartBT.setOnClickListener {
            Dependencies.saveAppTutorial(this@TutorialActivity, true)
            val bundle = Bundle()
            bundle.putString("signature", "Login")
            Transition.transit(this@TutorialActivity, LoginSignUpActivity::class.java, true, bundle,true)
        }
    }

    override fun onBackPressed() {
        // This runs on every press, including a first press that does not leave the screen.
        Dependencies.saveAppTutorial(this,true)
        if (doubleBackToExitPressedOnce!!) {
            super.onBackPressed()
            return
        }
        // A first press only arms the flag and shows a toast; a second press while the flag is
        // still true runs the normal back handling.
        doubleBackToExitPressedOnce = true
        Toast.makeText(this,getString(R.string.please_click_again),Toast.LENGTH_SHORT).show()
        // The flag is cleared after 2000 ms, so a second press at 2.5 s counts as a new first
        // press.
        Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)

    }


}
