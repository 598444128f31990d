/*
 * Gathers request parameters through a chained builder into a string map and an object map; build
 * logs the string map and buildObj logs the object map before wrapping both.
 */
package com.talreRix.retrofit2

import com.talreRix.Utility.Utils

class CommonParams private constructor(builder: Builder)
{
    /**
     * This is the same map instance as the builder's, so later add calls still change it.
     */
    val map: HashMap<String, String> = builder.map
    val objMap: HashMap<String, Any> = builder.objMap

    class Builder
    {
        internal var map: HashMap<String, String> = HashMap()
        internal var objMap: HashMap<String, Any> = HashMap()

        fun add(key: String, value: Any): Builder
        {
            // The value is stored as its toString text, and a repeated key overwrites the earlier
            // value.
            map[key] = value.toString()
            return this
        }

        fun addObj(key: String, value: Any): Builder
        {
            objMap[key] = value
            return this
        }

        fun build(): CommonParams
        {
            Utils.logRequestBody(map)
            return CommonParams(this)
        }

        fun buildObj(): CommonParams
        {
            Utils.logRequestBody(objMap)
            return CommonParams(this)
        }
    }
}
