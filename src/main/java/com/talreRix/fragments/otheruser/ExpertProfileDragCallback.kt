/*
 * Stops the user from dragging the AppBarLayout by touch, because canDrag always returns false.
 */
package com.talreRix.fragments.otheruser

import com.google.android.material.appbar.AppBarLayout

class ExpertProfileDragCallback : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return false
    }
}
