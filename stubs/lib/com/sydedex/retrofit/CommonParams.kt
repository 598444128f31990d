// Stand-in for the chat SDK's com.sydedex.retrofit.CommonParams: request fields as strings.
package com.sydedex.retrofit

class CommonParams private constructor(val map: HashMap<String, String>) {

    class Builder {
        private val map = HashMap<String, String>()

        fun add(key: String, value: Any?): Builder {
            map[key] = value.toString()
            return this
        }

        fun build() = CommonParams(map)
    }
}
