/*
 * Callback passing a nullable product ID and a nullable favourite value.
 */
package com.talreRix.listeners

interface onFavouriteitemselected {
fun markfavourite(productID: Int?, favorite: Int?)
}
