/*
 * Mutable holder for a string, an int, an optional JSONObject and text.
 */
package com.briteren.model

import org.json.JSONObject

class FragmentFlow(
    var fragmentType: String,
    var type: Int,
    var json: JSONObject? = null,
    var data: String? = ""
)
