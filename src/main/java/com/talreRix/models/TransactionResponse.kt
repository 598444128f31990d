/*
 * Carries the server's reply to a transaction request: whether the transaction was created, the
 * buyer's name, and the transaction id.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionResponse {
    @SerializedName("transaction_created")
    @Expose
    var transactionCreated: Boolean? = null

    @SerializedName("buyer_name")
    @Expose
    var buyerName: String? = ""

    /**
     * Non-null and empty by default, so callers can read it without a null check.
     */
    @SerializedName("transaction_id")
    @Expose
    var transactionId: String = ""

}
