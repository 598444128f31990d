/*
 * Plain holder without Gson annotations, pairing a category name with its adapter and a string
 * list that is never null.
 */
package com.talreRix.fragments.homepage.models

import com.talreRix.fragments.homepage.HomePageListingAdapter

import java.util.ArrayList

class CustomCatogeryData {

    var catogeryName: String? = null
    var itemAdapter: HomePageListingAdapter? = null
    val itemList: ArrayList<String> = arrayListOf()
}
