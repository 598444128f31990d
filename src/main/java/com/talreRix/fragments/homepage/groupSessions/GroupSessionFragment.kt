/*
 * Shows a horizontal row of session categories and, under it, a vertical list of the sessions in
 * whichever category is selected. Categories are fetched once and kept in sessionCategoryList, and
 * the first one is selected automatically. Each selection sets the header and banner and requests
 * that category's sessions, which fill sessionData and the adapter. onViewCreated starts the
 * category request before setAdapter runs, so the session list is attached empty and filled when
 * the response arrives. Tapping a session opens its detail screen for a result, and a successful
 * return reloads the selected category.
 */
package com.talreRix.fragments.homepage.groupSessions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.adapters.ExplorTabAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.models.CategoriesData.categoriesItem
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.AppConfig.ListingShape
import com.talreRix.models.BaseModel
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_group_session.*

class GroupSessionFragment : BaseFragment() {
    // Starts as an empty item and is replaced by every selection; onActivityResult reloads
    // whatever it holds at that point.
    private var selectedCategory = categoriesItem()
    private val sessionCategoryList = arrayListOf<categoriesItem>()
    // Item clicks use the adapter position to index this list, so it has to hold the same rows, in
    // the same order, that were last given to the adapter.
    private val sessionData = arrayListOf<SessionTimeSlotModule>()
    private val sessionAdapter= GroupSessionAdapter()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_session, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvHeader.text = Dependencies.getConfig(baseActivity!!).sessionLabel
        // The empty-state text is built from string resources around the session label in the app
        // config.
        descTV.text = getString(R.string.no)+" "+Dependencies.getConfig(baseActivity!!).sessionLabel+" "+getString(R.string._found)
        getCategory()
        setAdapter()
    }

    private fun getCategory() {
        // The request is sent only while the cached list is empty, so a recreated view reuses the
        // categories from the earlier load. An empty server response leaves the cache empty, so
        // the next call requests again.
        if (sessionCategoryList.size == 0) {
            val request = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            request.build()
            RestClient.getApiInterface(context).getSessionCategory(request.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                override fun success(response: BaseModel) {
                    // The response can arrive after the view is destroyed, and the synthetic view
                    // references used below would then be missing.
                    if (view == null) return
                    val sessionCategory = response.toResponseModel(Array<categoriesItem>::class.java)
                    sessionCategoryList.clear()
                    sessionCategoryList.addAll(sessionCategory)
                    Dependencies.saveCoursesList(baseActivity!!, sessionCategoryList)
                    setcategoryAdapter(sessionCategoryList)
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }

            })
        } else {
            setcategoryAdapter(sessionCategoryList)
        }

    }

    private fun setcategoryAdapter(sessionCategory: ArrayList<categoriesItem>) {
        // With no categories, only the empty-state layout is shown, and nothing below indexes the
        // list.
        if (sessionCategory.isEmpty()) {
            noSessionRL.visibility = View.VISIBLE
            categoryOneRL.visibility=View.GONE
        } else {
            noSessionRL.visibility = View.GONE
            categoryOneRL.visibility=View.VISIBLE
            val layoutManager = LinearLayoutManager(baseActivity!!, LinearLayoutManager.HORIZONTAL, false)
            categoryRV.layoutManager = layoutManager
            val adapter = ExplorTabAdapter(baseActivity!!, sessionCategory, object : OnSubCategorySelected {
                override fun onSubCategorySelected(subCategoryName: String, arrayListSubCategory: ArrayList<ListingShape>, position: Int) {
                    // The tapped category is scrolled to a position 60 pixels from the start of
                    // the row, and its sessions are then loaded.
                    layoutManager.scrollToPositionWithOffset(position, 60)
                    setDataAccodingCat(sessionCategory[position])
                }
            })
            adapter.isFromSearch(false)
            categoryRV.adapter = adapter
            // The first category is selected without a tap. This is safe because the empty case
            // was handled above.
            setDataAccodingCat(sessionCategory[0])
        }
    }

    private fun setDataAccodingCat(subCategory: categoriesItem) {
        this.selectedCategory = subCategory
        headerTV.text=getString(R.string.showing_)+" "+Dependencies.getConfig(baseActivity!!).sessionLabel+" "+getString(R.string._in)+" "+selectedCategory.name
        // The banner is shown only when the URL is non-empty, but Glide loads into it in both
        // cases.
        if (subCategory.bannerUrl.isNotEmpty()) {
            ivNoImage.visibility = View.VISIBLE
        } else {
            ivNoImage.visibility = View.GONE
        }
        Glide.with(baseActivity!! as FragmentActivity)
                .load(subCategory.bannerUrl)
                .apply(
                        RequestOptions().placeholder(R.drawable.default_image))
                .into(ivNoImage)
        // Every selection, including a reload after returning from detail, sends a new session
        // request.
        getCategoryData(subCategory.id)
        // The click listener is set again on each selection, so it always refers to the latest
        // category.
        ivNoImage.setOnClickListener(View.OnClickListener {
            // The banner opens its link only when the URL contains "https". A null redirectionUrl
            // is ignored when the banner is tapped.
            subCategory.redirectionUrl?.let { url ->
                if (url.contains("https")) {
                    openUrls(url)
                }
            }

        })
    }

    private fun getCategoryData(categoryId: Int?) {
        // The current time is formatted in the device's default time zone, and the zone offset is
        // sent as a separate parameter.
        val textFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val sdf = SimpleDateFormat(textFormat, Locale.ENGLISH)
         val currentDate=sdf.format(System.currentTimeMillis())
        val request = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("category_id", categoryId!!)
                .add("current_date",currentDate)
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("offset",baseActivity!!.getCurrentTimezoneOffset())
        request.build()
        RestClient.getApiInterface(baseActivity!!).getSessionCategoryData(request.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(response: BaseModel) {
                val sessionData = response.toResponseModel(Array<SessionTimeSlotModule>::class.java)
                // The field is cleared and refilled in place rather than reassigned, so the click
                // callback in setAdapter keeps reading the current list.
                this@GroupSessionFragment.sessionData.clear()
                this@GroupSessionFragment.sessionData.addAll(sessionData)
                notifySessionData(this@GroupSessionFragment.sessionData)
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }

    private fun notifySessionData(sessionData: ArrayList<SessionTimeSlotModule>) {
        sessionAdapter.notifySessionData(sessionData)
    }

    private fun setAdapter() {
        rvSession.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        rvSession.adapter = sessionAdapter
        sessionAdapter.callback(object : GroupSessionAdapter.ItemCallback {
            override fun sessionDetail(position: Int) {
                // The position comes from the adapter and indexes the fragment's sessionData, so
                // both must hold the same rows.
                goToSessionDetail(sessionData[position])
            }

        })
    }

    private fun goToSessionDetail(sessionDetail: SessionTimeSlotModule?) {
        val bundle=Bundle()
        // Both the session and its id are force-unwrapped, so a null value throws before
        // navigation.
        bundle.putInt("session_id",sessionDetail!!.id!!)
        bundle.putInt("profileScreenOpen",Keys.SCREEN_TYPES.SESSION_DETAIL)
        // SESSION_DETAIL is used as the request code, and it is the value onActivityResult checks
        // before reloading.
        Transition.transitForResult(activity!!,NextActivity::class.java,Keys.SCREEN_TYPES.SESSION_DETAIL,bundle,false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the selected category's sessions after returning from the session detail screen
        if(resultCode== Activity.RESULT_OK && requestCode==Keys.SCREEN_TYPES.SESSION_DETAIL){
            // Calling this again resets the header and banner and fetches the category's sessions
            // a second time.
            setDataAccodingCat(selectedCategory)
        }
    }
}
