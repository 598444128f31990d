// Stand-in for the chat SDK's com.sydedex.model.FuguCreateConversationParams: the request that opens a call's conversation.
package com.sydedex.model

class FuguCreateConversationParams {
    var transactionId: String? = null
}
