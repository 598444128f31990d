/*
 * Gson model for one titled group of course resources, matching the sample JSON inside the class.
 * Files and links are parsed into two separate lists of nested objects.
 */
package com.talreRix.models.courses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON sample is an array, so each array element parses into one ResourcesData.
 */
class ResourcesData {
    //    [{"title":"Respurces","file_resources":[{"name":"resource text","resource_type":1,"resource_url":"/path/to/file1"}
//        ,{"name":"Name2","resource_type":2,"resource_url":"/path/to/file2"}],"link_resources":[]}]
    @SerializedName("title")
    @Expose
    val title: String? = null

    /**
     * Null when file_resources is missing; an empty JSON array gives an empty list instead.
     */
    @SerializedName("file_resources")
    @Expose
    var fileResources: List<FileResources>? = null

    @SerializedName("link_resources")
    @Expose
    var linkResources: List<LinkResource>? = null

    /**
     * FileResources has the same three fields as LinkResource, so the two kinds are told apart
     * only by the list that holds them.
     */
    inner class FileResources {
        @SerializedName("resource_type")
        @Expose
        var resourceType: Int? = null
        @SerializedName("name")
        @Expose
        var name: String? = null
        @SerializedName("resource_url")
        @Expose
        var resourceUrl: String? = null

    }

    /**
     * The resourceType of a link is read from the JSON as is, with no check in this class.
     */
    inner class LinkResource {
        @SerializedName("resource_type")
        @Expose
        var resourceType: Int? = null
        @SerializedName("name")
        @Expose
        var name: String? = null
        @SerializedName("resource_url")
        @Expose
        var resourceUrl: String? = null

    }
}
