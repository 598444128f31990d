package com.talreRix.Utility

import android.content.Context
import android.widget.EditText
import com.talreRix.R

/**
 * Checks one sign-up or login field at a time. Each check returns false for a bad value and, when
 * it shows errors, tells the user why in a snackbar on that field.
 */
class ValidateClass(private val context: Context) {

    /**
     * Counts raw characters. The password is not trimmed, so spaces count toward the six.
     */
    private val minPasswordLength = 6

    fun checkFirstName(editText: EditText): Boolean =
        check(editText.text.toString().trim().isNotEmpty(), true, editText, "Please enter your first name.")

    fun checkLastName(editText: EditText): Boolean =
        check(editText.text.toString().trim().isNotEmpty(), true, editText, "Please enter your last name.")

    /**
     * An empty field is reported with requiredMessage, a malformed address with email_field_invalid.
     */
    fun checkEmail(editText: EditText, requiredMessage: String, showError: Boolean): Boolean {
        val email = editText.text.toString().trim()
        // && stops at the first failing check, so an empty field shows only requiredMessage and
        // never the format error as well.
        return check(email.isNotEmpty(), showError, editText, requiredMessage)
                && check(Utils.isEmailValid(email), showError, editText, context.getString(R.string.email_field_invalid))
    }

    fun checkPhoneNumber(editText: EditText): Boolean =
        check(editText.text.toString().trim().isNotEmpty(), true, editText, context.getString(R.string.phone_field_required))

    /**
     * A password must have at least six characters.
     */
    fun checkPasswordString(showError: Boolean, editText: EditText, requiredMessage: String, invalidMessage: String): Boolean {
        // Unlike the other fields this is not trimmed, so leading or trailing spaces are kept.
        val password = editText.text.toString()
        return check(password.isNotEmpty(), showError, editText, requiredMessage)
                && check(password.length >= minPasswordLength, showError, editText, invalidMessage)
    }

    /**
     * Always returns valid. With showError false it is a silent check and nothing moves focus or
     * shows a snackbar.
     */
    private fun check(valid: Boolean, showError: Boolean, editText: EditText, message: String): Boolean {
        if (!valid && showError) {
            // Focus goes to the bad field before the snackbar is shown on it.
            editText.requestFocus()
            Utils.snackBar(context, message, editText)
        }
        return valid
    }
}
