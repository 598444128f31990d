// Stand-in for the chat SDK's com.sydedex.HippoInitCallback: the answer to HippoConfig.initHippoConfig.
package com.sydedex

interface HippoInitCallback {
    fun onPutUserResponse()

    fun onErrorResponse()

    fun hasData()
}
