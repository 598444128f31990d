/*
 * Pages through a product's listing images, inflating one viewpager_imageview page per image and
 * loading its URL with Glide. The inflated page view is both added to the container and returned
 * as the page key, so isViewFromObject and destroyItem compare and remove that same view. Image
 * taps go to the callback set through setonItemClick.
 */
package com.talreRix.fragments.homepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.talreRix.R
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.models.product.ListingImage

class MyCustomPagerAdapter(
        var context: Context,
        var images: List<ListingImage>
) : PagerAdapter() {

    var callBack: OnListItemSelectedListeners? = null
    var layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, p1: Any): Boolean {
        // The root of viewpager_imageview must be a RelativeLayout, since any other key type makes
        // this cast, and the one in destroyItem, throw ClassCastException.
        return view === p1 as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView: View = layoutInflater.inflate(R.layout.viewpager_imageview, container, false)
        val imageView = itemView.findViewById<View>(R.id.imageViewPager) as ImageView
        container.addView(itemView)
        // A null or empty URL skips Glide entirely, so the ImageView keeps whatever the layout
        // gives it. A failed load falls back to default_image.
        if (images[position].getImageUrl != null && images[position].getImageUrl?.length != 0) {
            Glide.with(context)
                    .load(images[position].getImageUrl)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(imageView)
        }
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (callBack != null) {
                    callBack?.onListItemSelected("", null, position)
                }
            }
        })
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as RelativeLayout)
    }

    fun setonItemClick(callbckkk: OnListItemSelectedListeners) {
        callBack = callbckkk
    }
}
