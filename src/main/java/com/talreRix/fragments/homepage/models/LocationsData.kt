/*
 * Gson model of the homepage locations block: a title and a list of LocationItem entries, each
 * with an image, title, location, coordinates and a Boundingbox made of two latlng corners.
 * Coordinates stay strings exactly as the JSON gives them, so callers must parse them before using
 * them as numbers.
 */
package com.talreRix.fragments.homepage.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class LocationsData : Serializable {

    @Expose
    @SerializedName("main_title")
    var title: String? = null
        private set

    @Expose
    @SerializedName("locations")
    var locationList: ArrayList<LocationItem>? = null
        private set

    class LocationItem : Serializable {

        @SerializedName("image_url")
         var imageURL: String? = null
             private set
         @SerializedName("title")
         var title: String? = null
             private set
         @SerializedName("location")
         var location: String? = null
             private set
         @SerializedName("longitude")
         var longitude: String? = null
             private set
         @SerializedName("latitude")
         var latitude: String? = null
             private set
         @SerializedName("boundingbox")
         var boundingbox: Boundingbox? = null
             private set
    }

    class Boundingbox:Serializable{


        /**
         * Starts as an empty latlng, so northeast is non-null, with null lat and lng, when the key
         * is absent.
         */
        @SerializedName("northeast")
        val northeast = latlng()

        @SerializedName("southwest")
        val southwest = latlng()
    }

    class latlng : Serializable {

        @SerializedName("lat")
         var latitude: String? = null
             private set

        @SerializedName("lng")
         var longitude: String? = null
             private set
    }
}
