package com.talreRix.models.product

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A review or comment on a listing, course or post, with its author.
 */
class Comment : Serializable {
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    /**
     * This is a Float with a default of 0, so a comment without stars reads as 0, not null.
     */
    @SerializedName("star_count")
    @Expose
    var starCount: Float = 0f

    @SerializedName("person")
    @Expose
    var person: Person? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
}
