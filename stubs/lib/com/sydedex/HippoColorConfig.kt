// Stand-in for the chat SDK's com.sydedex.HippoColorConfig: colours of the chat screens ("#rrggbb" strings).
package com.sydedex

class HippoColorConfig private constructor(val tabIndicatorColor: String?, val sendBtnBg: String?) {

    class Builder {
        private var tabIndicatorColor: String? = null
        private var sendBtnBg: String? = null

        fun hippoSelectedTabIndicatorColor(color: String?): Builder {
            tabIndicatorColor = color
            return this
        }

        fun hippoSendBtnBg(color: String?): Builder {
            sendBtnBg = color
            return this
        }

        fun build() = HippoColorConfig(tabIndicatorColor, sendBtnBg)
    }
}
