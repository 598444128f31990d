/*
 * Lists a course's downloadable files and web links, and starts file downloads. Once the view
 * exists, it reads the course id from the arguments, sets up the shared header and posts the
 * session token and course id to the course-resources endpoint. The reply is parsed into an array
 * of ResourcesData. An empty array shows the no-resources panel; otherwise one row per file and
 * one row per link is inflated into a single container. Tapping a file's download icon checks
 * storage permissions and passes that file's URL and name to BackgroundDownloadService.
 */
package com.talreRix.fragments.mycourses

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.talreRix.R
import com.talreRix.Utility.downloadfiles.BackgroundDownloadService
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.listeners.PermCallback
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.ResourcesData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class ResourcesFragment : BaseFragment(), PermCallback {
    /**
     * Sent as course_id; it stays 0 until onViewCreated runs, and it is also 0 when the argument
     * is missing.
     */
    var coursesId = 0;
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_resources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment created without an arguments bundle throws here. This must run before
        // getResoureses, which sends the id.
        coursesId = arguments!!.getInt("product_id",0)
        setHeader()
        getResoureses()
    }

    private fun setHeader() {
        requireView().findViewById<TextView>(R.id.tvHeading).text = getString(R.string.resources_title)
        requireView().findViewById<RelativeLayout>(R.id.llBack).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.header_logout).visibility = View.GONE

         requireView().findViewById<RelativeLayout>(R.id.llBack).setOnClickListener {
             baseActivity!!.onBackPressed()
         }
    }

    private fun getResoureses() {
        val params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("course_id", coursesId)
                .build()
        RestClient.getApiInterface(baseActivity!!).coursesResources(params.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // The reply can arrive after the view is destroyed, and requireView would then
                // throw, so the result is dropped.
                if (this@ResourcesFragment.view == null) return
                val resourcesData = baseModel.toResponseModel(Array<ResourcesData>::class.java)
                // An empty array only reveals the panel and adds no rows.
                if (resourcesData.size == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.noResourcesRL).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.noResourcesRL).visibility = View.GONE
                    setResourcesView(resourcesData)
                }
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }

    private fun setResourcesView(resourcesDataList: Array<ResourcesData>) {
        for (resourcesData in resourcesDataList) {
            // Marks whether this group's first file row has been built, so the lesson title shows
            // once per group. For example, three files give the title on row one and hide it on
            // rows two and three.
            var topicName = false
            // Both fileResources and linkResources must be non-null for every group, or the
            // non-null assertions throw.
            for (i in 0 until resourcesData.fileResources!!.size) {
                val itemView = LayoutInflater.from(baseActivity!!).inflate(R.layout.resourses_item_layout, null)
                itemView.findViewById<RelativeLayout>(R.id.fileRL).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.linkRL).visibility = View.GONE

                if (topicName==false) {
                    itemView.findViewById<TextView>(R.id.lessonNameTV).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.lessonNameTV).text = resourcesData.title
                    topicName = true
                } else {
                    itemView.findViewById<TextView>(R.id.lessonNameTV).visibility = View.GONE
                }

                // The URL must contain a dot, because lastIndexOf returns -1 without one and
                // substring then throws. For example, "notes.pdf" gives ".pdf".
                val filename = resourcesData.fileResources!![i].resourceUrl!!
                // File extension, including the dot, used to pick the file icon
                val fEx = filename.substring(resourcesData.fileResources!![i].resourceUrl!!.lastIndexOf("."))
                baseActivity!!.getImageinDrawale(fEx, itemView.findViewById(R.id.fileIconIV))
                itemView.findViewById<TextView>(R.id.fileNameTV).text = resourcesData.fileResources!![i].name!!
                // The index is within this group's fileResources only. downloadFiles reads it back
                // and uses it with the same group, which the click lambda captures.
                itemView.findViewById<ImageView>(R.id.downloadIV).tag = i
                itemView.findViewById<ImageView>(R.id.downloadIV).setOnClickListener { downloadFiles(itemView, resourcesData) }
                // Rows are appended and the container is never cleared, so each call adds to any
                // rows already present.
                requireView().findViewById<LinearLayout>(R.id.resourcesLL).addView(itemView)
            }
            var linkName = false
            for (i in 0 until resourcesData.linkResources!!.size) {
                val itemView = LayoutInflater.from(baseActivity!!).inflate(R.layout.resourses_item_layout, null)
                itemView.findViewById<RelativeLayout>(R.id.fileRL).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.linkRL).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.lessonNameTV).visibility = View.GONE

                // The same first-row flag applies to links: the link heading appears above the
                // group's first link only.
                if (linkName == false) {
                    itemView.findViewById<TextView>(R.id.linkTitleTv).visibility = View.VISIBLE
                    linkName = true
                } else {
                    itemView.findViewById<TextView>(R.id.linkTitleTv).visibility = View.GONE
                }

                itemView.findViewById<TextView>(R.id.link).text = resourcesData.linkResources!![i].resourceUrl
                requireView().findViewById<LinearLayout>(R.id.resourcesLL).addView(itemView)
            }
        }
    }

    private fun downloadFiles(view: View, resourcesData: ResourcesData) {
        // Request code 999 goes to checkPermissions. The download starts only when that call
        // returns true; the permission callbacks below are empty, so a later grant does not resume
        // it.
        if (baseActivity!!.checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 999, this)) {
            val position = view.findViewById<ImageView>(R.id.downloadIV).tag as Int
            val intent = Intent(baseActivity!!, BackgroundDownloadService::class.java)
            intent.putExtra("fileUrl", resourcesData.fileResources!![position].resourceUrl)
            intent.putExtra("filename", resourcesData.fileResources!![position].name)
            // The service gets the URL and display name as the fileUrl and filename extras.
            baseActivity!!.startService(intent);
        }
    }

    /**
     * Neither outcome is handled; the user must tap the download icon again after granting.
     */
    override fun permDenied(resultCode: Int) {}

    override fun permGranted(resultCode: Int) {}
}
