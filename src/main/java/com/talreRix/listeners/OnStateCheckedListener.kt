/*
 * Callback receiving a States list when a state is checked.
 */
package com.talreRix.listeners

import com.talreRix.models.localModels.States

interface OnStateCheckedListener {
    fun onStateChecked(mArrayItems: ArrayList<States>)
}
