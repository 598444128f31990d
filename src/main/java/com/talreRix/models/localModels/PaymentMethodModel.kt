/*
 * Holds a payment method's id and label plus a selection flag, empty or false by default.
 */
package com.talreRix.models.localModels

class PaymentMethodModel {
    var id: String = ""
    var method: String = ""
    var isSelected: Boolean = false
}
