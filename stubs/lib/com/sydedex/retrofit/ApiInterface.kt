// Stand-in for the chat SDK's com.sydedex.retrofit.ApiInterface: the chat requests the app makes.
package com.sydedex.retrofit

import com.sydedex.model.FuguCreateConversationParams
import com.sydedex.model.FuguCreateConversationResponse
import com.sydedex.model.attachmentData.AttachmentDataList
import retrofit2.Call

interface ApiInterface {
    /** Fields: channel_id, page_start (1-based; 0 = first page), row_count. */
    /** The conversation (channel) of a call, by its transaction id; made when missing. */
    fun createConversation(params: FuguCreateConversationParams): Call<FuguCreateConversationResponse>

    fun getAttachmentList(map: HashMap<String, String>): Call<ArrayList<AttachmentDataList>>
}
