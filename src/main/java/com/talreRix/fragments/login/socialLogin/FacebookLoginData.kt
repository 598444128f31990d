package com.talreRix.fragments.login.socialLogin

/**
 * The Facebook profile fields the app signs in with; a field Facebook didn't share is "".
 */
class FacebookLoginData(
    var socialUserID: String,
    var firstName: String?,
    var lastName: String?,
    var email: String?,
    var picBig: String?
)
