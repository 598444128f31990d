// Stand-in for the chat SDK's com.sydedex.retrofit.ResponseResolver: a retrofit callback split into success and failure.
package com.sydedex.retrofit

import android.app.Activity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ResponseResolver<T>(
    activity: Activity?,
    showLoader: Boolean?,
    isCancelable: Boolean?
) : Callback<T> {

    abstract fun success(t: T?)

    abstract fun failure(error: APIError?)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) success(response.body()) else failure(APIError(response.code(), response.message()))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        failure(APIError(0, t.message))
    }
}
