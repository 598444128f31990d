/*
 * Callback delivering a selected ProductDescription and its position in the list.
 */
package com.talreRix.listeners

import com.talreRix.models.product.ProductDescription

interface OnProductSelectedListener {
    fun onProductSelected(productID: ProductDescription, posi: Int)
}
