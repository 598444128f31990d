/*
 * Single callback that receives a text when an image changes.
 */
package com.talreRix.listeners

interface OnImageChanged {
fun imageChanged(text:String)
}
