/*
 * Shows full-screen, swipeable images in a ViewPager, taking the image source from intent extras:
 * a single link, the posted image list, the host person's image from a ProductDescription, or the
 * full image list from Dependencies. Each path builds a FullScreenImageAdapter whose
 * OnImageChanged callback writes into the position label, then sets the adapter on the pager and
 * picks a start page. The header is restyled dark, and the back control calls onBackPressed. Taps
 * outside a focused EditText clear its focus and hide the keyboard.
 */
package com.talreRix.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.adapters.FullScreenImageAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.listeners.OnImageChanged
import com.talreRix.models.product.ProductDescription

class ProductImageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled only by setImageInScreen and stays null on the other display paths.
     */
    private var allImagesList: ArrayList<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_image)
        initView()
        this.setOnClickListeners()
        // The extras are checked in this order, so is_single_image wins when several flags are
        // set; with none set, the full image list is shown.
        if (intent.getBooleanExtra("is_single_image", false)) {
            setViewForSingleImage()
        } else if (intent.getBooleanExtra("is_from_post_listing", false)) {
            showPostedImage()
        } else if (intent.getBooleanExtra("is_from_home", false)) {
            showHostImagePreview()
        } else {
            setImageInScreen()
        }
    }

    private fun setViewForSingleImage() {
        // The image_link extra becomes the only page, and no position label is set here until the
        // adapter reports a change.
        val imgUrl = intent.getStringExtra("image_link")
        val imageList = ArrayList<String>()
        imageList.add(imgUrl)

        val adapter = FullScreenImageAdapter(this, imageList, true, object : OnImageChanged {
            override fun imageChanged(img_url: String) {
                findViewById<TextView>(R.id.tvImageCurrentPostion).setText(img_url)
            }
        })
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<ViewPager>(R.id.pager).setCurrentItem(0)
    }

    /**
     * Paints the header and shadow black and swaps in a white back icon for the image viewer.
     */
    private fun  initView(){
        findViewById<RelativeLayout>(R.id.rlHeader).setBackgroundColor(ContextCompat.getColor(this,R.color.black))
        findViewById<View>(R.id.vwShadow).setBackgroundColor(ContextCompat.getColor(this,R.color.black))
        findViewById<ImageView>(R.id.ivBack).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_back_white))
    }

    private fun showPostedImage() {
        val imagesList = Dependencies.getPostedImageList(this)
        val imgarr = ArrayList<String>()
        // Start page from the caller, 0 by default; it indexes the filtered list, not the raw one.
        val position = intent.getIntExtra("position", 0)
        var isOnlyImage: Boolean
        // Empty strings are dropped, e.g. ["a", "", "b"] gives 2 pages and a label of 1/2; the !!
        // throws if Dependencies returns null.
        for (str in imagesList!!) {
            if (str != "")
                imgarr.add(str)
        }
        // True only when exactly one non-empty URL remains; the adapter receives it.
        isOnlyImage = imgarr.size == 1
        // The label starts at 1/N even when position is not 0; later it shows whatever text the
        // adapter passes to imageChanged.
        findViewById<TextView>(R.id.tvImageCurrentPostion).setText(1.toString() + "/" + imgarr.size)
        val adapter = FullScreenImageAdapter(this, imgarr, isOnlyImage, object : OnImageChanged {
            override fun imageChanged(img_url: String) {
                findViewById<TextView>(R.id.tvImageCurrentPostion).setText(img_url)
            }
        })
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<ViewPager>(R.id.pager).setCurrentItem(position)
    }

    private fun showHostImagePreview() {
        val imgarr = ArrayList<String>()
        // Needs the ProductDescription extra keyed by its class name; the cast and the !! throw if
        // the extra, person or imageUrl is missing.
        val productDesc = intent.getSerializableExtra(ProductDescription::class.java.name) as ProductDescription
        imgarr.add(productDesc.person?.imageUrl!!)
        findViewById<TextView>(R.id.tvImageCurrentPostion).setText(1.toString() + "/" + imgarr.size)
        val adapter = FullScreenImageAdapter(this, imgarr, true, object : OnImageChanged {
            override fun imageChanged(img_url: String) {
                findViewById<TextView>(R.id.tvImageCurrentPostion).setText(img_url)
            }
        })
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<ViewPager>(R.id.pager).setCurrentItem(0)
    }

    private fun setImageInScreen() {
        // Same filtering and start position as showPostedImage, but the source is getAllImageList,
        // and the unfiltered list is kept in allImagesList.
        allImagesList = Dependencies.getAllImageList(this)
        val imgarr = ArrayList<String>()
        val position = intent.getIntExtra("position", 0)
        var isOnlyImage: Boolean
        for (str in allImagesList!!) {
            if (str != "")
                imgarr.add(str)
        }
        isOnlyImage = imgarr.size == 1
        findViewById<TextView>(R.id.tvImageCurrentPostion).setText(1.toString() + "/" + imgarr.size)
        val adapter = FullScreenImageAdapter(this, imgarr, isOnlyImage, object : OnImageChanged {
            override fun imageChanged(img_url: String) {
                findViewById<TextView>(R.id.tvImageCurrentPostion).setText(img_url)
            }
        }
        )
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<ViewPager>(R.id.pager).setCurrentItem(position)
    }


    private fun  setOnClickListeners(){
        // Registers llBack so its clicks reach this activity's onClick.
        Utils.setOnClickListener(this, findViewById<RelativeLayout>(R.id.llBack))
    }

    override fun onClick(v: View?) {
        // v can be null, in which case the else branch does nothing.
        when(v?.id){
            // This matches against the id from com.diet.customer.R, not com.talreRix.R.
            com.diet.customer.R.id.llBack->{
                onBackPressed()
            }
            else->{}
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so each tap is evaluated once, at its start.
        if (event.getAction() === MotionEvent.ACTION_DOWN) {
            val v = getCurrentFocus()
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Compares the tap's raw coordinates with the field's global visible rectangle; a
                // tap inside the field keeps focus and the keyboard.
                if (!outRect.contains(event.getRawX().toInt(), event.getRawY().toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(event)
    }
}
