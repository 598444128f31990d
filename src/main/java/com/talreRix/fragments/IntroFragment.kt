/*
 * Shows one intro page whose layout and background color come from fragment arguments. newInstance
 * packs both ints into a Bundle, onCreate reads them back into fields, onCreateView picks the
 * layout from the page number, and onViewCreated paints the background with the stored color.
 */
package com.talreRix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talreRix.R

class IntroFragment : Fragment() {

    private var mBackgroundColor:Int = 0
    private var mPage:Int = 0

    companion object {

        private val BACKGROUND_COLOR:String = "backgroundColor"
        private val PAGE:String = "page"

        /**
         * Factory method for this fragment class.
         * Constructs a new fragment for the given page number.
         */
        fun newInstance(backgroundColor:Int, page:Int):IntroFragment {
            val fragment = IntroFragment()
            val args = Bundle()
            args.putInt(BACKGROUND_COLOR, backgroundColor)
            args.putInt(PAGE, page)
            fragment.arguments = args
            return fragment
        }
    }

    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required, and a missing one throws a RuntimeException instead of
        // defaulting to 0. If no arguments Bundle was set at all, the !! throws before this check
        // runs.
        if(!arguments!!.containsKey(BACKGROUND_COLOR)) {
            throw RuntimeException(
                "Fragment must contain a \"$BACKGROUND_COLOR\" argument!")
        }
        mBackgroundColor = arguments!!.getInt(BACKGROUND_COLOR)

        if(!arguments!!.containsKey(PAGE)) {
            throw RuntimeException("Fragment must contain a \"$PAGE\" argument!")
        }
        mPage = arguments!!.getInt(PAGE)

    }

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View? {

        var layoutResId:Int

        // Page 0 gets the first layout, and every other page number, including negatives, gets the
        // second.
        when(mPage) {

            0 -> layoutResId = R.layout.intro_fragment_layout_1

            else -> layoutResId = R.layout.intro_fragment_layout_2
        }

        // Uses the activity's inflater rather than the one passed in, so view is null when the
        // fragment is not attached to an activity.
        val view = activity?.layoutInflater?.inflate(layoutResId, container, false)

        view?.setTag(mPage)

        return view


    }

    override public fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Both layouts must contain a view with id intro_background, or findViewById returns null
        // and this call throws.
        view.findViewById<View>(R.id.intro_background).setBackgroundColor(
            mBackgroundColor)

    }

}
