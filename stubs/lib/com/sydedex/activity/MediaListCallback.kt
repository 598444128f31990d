// Stand-in for the chat SDK's com.sydedex.activity.MediaListCallback: puts a page of shared media into MediaListActivity.
package com.sydedex.activity

import android.app.Activity
import com.sydedex.model.attachmentData.AttachmentDataList
import com.sydedex.retrofit.APIError
import com.sydedex.retrofit.ResponseResolver

class MediaListCallback(
    activity: Activity,
    private val pageStart: Int,
    private val mediaListActivity: MediaListActivity,
    showLoader: Boolean,
    isCancelable: Boolean
) : ResponseResolver<ArrayList<AttachmentDataList>>(activity, showLoader, isCancelable) {

    override fun success(t: ArrayList<AttachmentDataList>?) {
        val page = t ?: ArrayList()
        with(mediaListActivity) {
            apiInProgress = false
            if (pageStart == 0) dataList.clear()
            dataList.addAll(page)
            isNextPage = page.size >= row_count
            if (mediaAdapter == null) setAdapter() else mediaAdapter!!.notifyDataSetChanged()
        }
    }

    override fun failure(error: APIError?) {
        mediaListActivity.apiInProgress = false
        if (mediaListActivity.mediaAdapter == null) mediaListActivity.setAdapter()
    }
}
