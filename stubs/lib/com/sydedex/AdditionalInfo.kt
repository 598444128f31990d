// Stand-in for the chat SDK's com.sydedex.AdditionalInfo: chat screen options (the stand-in uses the empty-list text).
package com.sydedex

class AdditionalInfo private constructor(val emptyChannelList: String?) {

    class Builder {
        private var emptyChannelList: String? = null

        fun hasChannelPager(hasPager: Boolean) = this

        fun prePaymentMethodFetched(fetched: Boolean) = this

        fun setEmptyChannelList(text: String?): Builder {
            emptyChannelList = text
            return this
        }

        fun replyOnFeedback(reply: Boolean) = this

        fun showEmptyChatBtn(show: Boolean) = this

        fun hasCreateNewChat(hasCreate: Boolean) = this

        fun build() = AdditionalInfo(emptyChannelList)
    }
}
