/*
 * A dialog's submit and cancel buttons, each passed the Dialog, which may be null.
 */
package com.talreRix.listeners

import android.app.Dialog

interface DialogButtonCallBack {
    fun onSubmit(dialogFragment: Dialog?)

    fun onCancel(dialogFragment: Dialog?)
}
