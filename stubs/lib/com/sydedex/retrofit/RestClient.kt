// Stand-in for the chat SDK's com.sydedex.retrofit.RestClient: no chat server here, so the requests are answered
// in memory from the stand-in's conversations.
package com.sydedex.retrofit

import android.os.Handler
import android.os.Looper
import com.sydedex.activity.FuguChatActivity
import com.sydedex.model.FuguConversation
import com.sydedex.model.FuguCreateConversationParams
import com.sydedex.model.FuguCreateConversationResponse
import com.sydedex.model.attachmentData.AttachmentDataList
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RestClient {

    fun getApiInterface(): ApiInterface = object : ApiInterface {
        override fun createConversation(params: FuguCreateConversationParams): Call<FuguCreateConversationResponse> {
            val conversation = FuguConversation()
            conversation.transactionId = params.transactionId.orEmpty()
            val key = FuguChatActivity.keyOf(conversation)
            FuguChatActivity.conversations.getOrPut(key) { conversation }
            val response = FuguCreateConversationResponse()
            response.data = FuguCreateConversationResponse.Data().apply { channelId = FuguChatActivity.channelIdOf(key) }
            return LocalCall(response)
        }

        override fun getAttachmentList(map: HashMap<String, String>): Call<ArrayList<AttachmentDataList>> {
            val all = FuguChatActivity.attachments(map["channel_id"])
            val start = maxOf((map["page_start"]?.toIntOrNull() ?: 0) - 1, 0)
            val count = map["row_count"]?.toIntOrNull() ?: all.size
            return LocalCall(ArrayList(all.drop(start).take(count)))
        }
    }

    /** A call answered with a body at hand, on the main thread like retrofit's. */
    private class LocalCall<T>(private val body: T) : Call<T> {
        /**
         * A call can run more than once here, while retrofit's calls throw IllegalStateException
         * on a second execute or enqueue.
         */
        private var executed = false
        private var canceled = false

        override fun execute(): Response<T> {
            executed = true
            return Response.success(body)
        }

        override fun enqueue(callback: Callback<T>) {
            executed = true
            Handler(Looper.getMainLooper()).post { if (!canceled) callback.onResponse(this, Response.success(body)) }
        }

        override fun isExecuted() = executed

        override fun cancel() {
            canceled = true
        }

        override fun isCanceled() = canceled

        override fun clone(): Call<T> = LocalCall(body)

        override fun request(): Request = throw UnsupportedOperationException("answered in memory")

        override fun timeout(): Timeout = Timeout.NONE
    }
}
