/*
 * Callback delivering a single total unread count as an integer.
 */
package com.talreRix.listeners

interface OnUnreadCount {
    fun totalCount(count: Int)
}
