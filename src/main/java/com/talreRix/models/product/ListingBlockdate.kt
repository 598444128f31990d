package com.talreRix.models.product

import java.io.Serializable

/**
 * A blocked or booked date of a listing.
 */
class ListingBlockdate : Serializable
