package com.talreRix.fragments.login.socialLogin

/**
 * Told how a Facebook login ended: signed in, cancelled, or failed.
 */
interface OnFacebookLoginListener {
    /**
     * type is the login's source, FacebookLogin.FACEBOOK for a Facebook login.
     */
    fun onSocialLogin(type: Int, loginData: FacebookLoginData?)

    fun onCancel()

    fun onError()
}
