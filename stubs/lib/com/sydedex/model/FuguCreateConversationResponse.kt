// Stand-in for the chat SDK's com.sydedex.model.FuguCreateConversationResponse: the conversation (channel) created.
package com.sydedex.model

class FuguCreateConversationResponse {
    var data: Data? = null

    class Data {
        var channelId: Long? = null
    }
}
