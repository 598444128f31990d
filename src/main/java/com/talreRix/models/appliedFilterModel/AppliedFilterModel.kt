/*
 * Holds a user's applied filter choices as one Serializable object: price bounds, category and
 * listing-shape id lists, custom field selections and banner links.
 */
package com.talreRix.models.appliedFilterModel

import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

class AppliedFilterModel:Serializable{
    var  isAllcategoryFilterApplied=false
    var priceMax=0L
    var priceMin=0L
    var categoriesID:ArrayList<Int>?=null
    var  listingShapeID:ArrayList<Int>?=null
    var isAllListingShapeFilterApplied=false
    var  customFieldMap:LinkedHashMap<Int,ArrayList<Int>>?=null
    var banner_url="";
    var banner_redierect_url="";
}
