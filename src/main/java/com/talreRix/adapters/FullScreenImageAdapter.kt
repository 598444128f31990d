/*
 * Pages through a list of image URL strings full screen, inflating one layout per page and loading
 * each image with Glide over a placeholder. The pager calls instantiateItem to build and attach a
 * page and destroyItem to detach it. Both of these, and isViewFromObject, treat the page root as a
 * RelativeLayout. Every page that is built also registers a scroll listener, which reports a
 * counter text such as "3/5" through the OnImageChanged callback.
 */
package com.talreRix.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.listeners.OnImageChanged
import java.net.URL

// Using ViewPager for Swipe view

class FullScreenImageAdapter(
    private val _activity: Activity,
    private val _imagePaths: ArrayList<String>, private var single: Boolean = false, var param: OnImageChanged
) : PagerAdapter() {
    private var imgDisplay: ImageView? = null
    private var inflater: LayoutInflater? = null
    private var position: Int? = 0
    override fun getCount(): Int {
        return _imagePaths.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Replaces the current thread's StrictMode policy with one that permits all operations
        // before the loads start.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        this.position = position
        inflater = _activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewLayout: View = inflater!!.inflate(R.layout.layout_fullscreen_image, container, false)
        imgDisplay = viewLayout.findViewById<View>(R.id.imgDisplay) as ImageView
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        try {
            if(single) {
                // A string that is not a valid URL makes the URL constructor throw. The outer
                // catch then prints the trace, and the page is still attached without a Glide
                // load.
                val url = URL(_imagePaths[position])
                Glide.with(_activity).load(url).apply(
                    RequestOptions()
                        .placeholder(R.drawable.default_image)
                ).into(imgDisplay!!)
            }
            else{
                val url = URL(_imagePaths[position])
                // Here any Glide error is swallowed silently, whereas in the single branch it
                // reaches the outer catch and is printed.
                try {
                    Glide.with(_activity).load(url).apply(
                        RequestOptions()
                            .placeholder(R.drawable.default_image)
                    ).into(imgDisplay!!)
                } catch (e:Exception){
                }


            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        val viewPager = container as ViewPager
        viewPager.addView(viewLayout)
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Shows a one-based counter; with five paths and position 2 this sends "3/5".
                param.imageChanged("${position + 1}/${_imagePaths.size}")
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        return viewLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as RelativeLayout)
    }

}
