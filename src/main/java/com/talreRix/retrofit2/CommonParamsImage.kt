/*
 * Collects request parameters through a chained builder into an insertion-ordered map and logs
 * them once at build time; the built object holds the builder's own map instance.
 */
package com.talreRix.retrofit2

import com.talreRix.Utility.Utils

class CommonParamsImage private constructor(builder: Builder) {
    val map: LinkedHashMap<String, Any>

    init {

        map = builder.map

    }

    class Builder {

        internal var map = LinkedHashMap<String, Any>()


        fun add(key: String, value: Any): Builder {

            map[key] = value

            return this

        }

        fun build(): CommonParamsImage {

            Utils.logRequestBody(map)

            return CommonParamsImage(this)

        }

    }
}
