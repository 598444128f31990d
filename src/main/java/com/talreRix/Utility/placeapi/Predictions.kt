package com.talreRix.Utility.placeapi

import com.google.gson.annotations.SerializedName

/**
 * One place suggested by Places autocomplete.
 */
class Predictions {
    /**
     * place_id is the key a Places details request takes.
     */
    @SerializedName("place_id")
    var placeId: String? = null

    /**
     * This is null when the response omits it. Both texts inside may also be null.
     */
    @SerializedName("structured_formatting")
    var structuredFormatting: StructuredFormatting? = null

    /**
     * mainText is the place's name, e.g. "Central Park"; secondaryText where it is, e.g.
     * "New York, NY, USA".
     */
    class StructuredFormatting {
        @SerializedName("main_text")
        var mainText: String? = null

        @SerializedName("secondary_text")
        var secondaryText: String? = null
    }
}
