/*
 * Turns each value into a text RequestBody through its toString and collects the parts by key in a
 * HashMap. Order is not kept, and a repeated key replaces the earlier entry.
 */
package com.talreRix.retrofit2

import okhttp3.RequestBody

class RequestBodyParams private constructor(builder: Builder) {

    val map: HashMap<String, RequestBody>

    init {

        map = builder.map

    }


    class Builder {

        internal var map: HashMap<String, RequestBody> = HashMap()


        fun add(key: String, value: Any): Builder {

            map[key] = RetrofitUtils.getRequestBodyFromString(value.toString())

            return this

        }

        fun build(): RequestBodyParams {

            return RequestBodyParams(this)

        }

    }


}
